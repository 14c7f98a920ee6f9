/*
 * Exposes shop and order requests as Observables of their payload. Service replies pass through
 * WebManager.flatResult, so a "200" reply emits one value and any other code fails with an
 * ApiException. The order detail, however, is fetched through the model held by AllModelSingleton
 * instead of this service.
 */
package com.lorlezo.lib_model.model

import com.google.gson.JsonObject
import com.lorlezo.lib_model.bean.find.GoodsItemData
import com.lorlezo.lib_model.bean.find.OrderDetailData
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.service.FindService
import io.reactivex.Observable

/**
 * Wraps FindService; each method unwraps the reply with WebManager.flatResult.
 */
class FindModel(private val mService: FindService) {

    /**
     * 分类下的商品
     */
    fun getShopList(cate_id: String?, app_id: String?, app_type: String?, page: Int, pagesize: Int): Observable<ArrayList<GoodsItemData>> {
        // cate_id selects the category, and page and pagesize are forwarded unchanged.
        return mService.getShopList(cate_id, app_id, app_type, page, pagesize)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 全能班商品详情（is_service_id "1" 时 goods_id 是服务 id）；原样的 JSON
     */
    fun getAllInOneInfo(goods_id: String?, is_service_id: String?): Observable<JsonObject> {
        return mService.getAllInOneInfo(goods_id, is_service_id)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 订单详情 (the pay server's order_info as TiKuLineService sends it)
     */
    fun getOrderDetail(order_id: String?): Observable<OrderDetailData> {
        // mService is not used here; a null order_id becomes "" before the call, and any error
        // comes from that other model's stream.
        return AllModelSingleton.getIiKuLineModel().getOrderDetail(order_id ?: "")
    }

    /**
     * 订单使用的优惠券是否仍可用（不可用时返回错误）
     */
    fun checkCouponIsUse(order_id: String?, user_id: String?): Observable<Any> {
        // A "200" reply emits one item; any other code reaches onError carrying the server's
        // message.
        return mService.checkCouponIsUse(order_id, user_id)
            .flatMap { WebManager.flatResult(it) }
    }
}
