package com.lorlezo.lib_model.service

import com.google.gson.JsonObject
import com.lorlezo.lib_model.bean.BaseListObjectDto
import com.lorlezo.lib_model.bean.BaseObjectDto
import com.lorlezo.lib_model.bean.find.GoodsItemData
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Shop calls on the pay server: goods lists, the all-in-one goods detail, orders.
 */
interface FindService {

    /**
     * 分类下的商品
     */
    @GET("/pay/goods_list")
    fun getShopList(@Query("cate_id") cate_id: String?,
                    @Query("app_id") app_id: String?,
                    @Query("app_type") app_type: String?,
                    @Query("page") page: Int,
                    @Query("pagesize") pagesize: Int): Observable<BaseListObjectDto<GoodsItemData>>

    /**
     * 全能班商品详情（is_service_id "1" 时 goods_id 是服务 id）；原样的 JSON
     */
    @GET("/pay/all_in_one_info")
    fun getAllInOneInfo(@Query("goods_id") goods_id: String?,
                        @Query("is_service_id") is_service_id: String?): Observable<BaseObjectDto<JsonObject>>

    /**
     * 订单使用的优惠券是否仍可用（不可用时返回错误）
     */
    @GET("/pay/check_coupon")
    fun checkCouponIsUse(@Query("order_id") order_id: String?,
                         @Query("user_id") user_id: String?): Observable<BaseObjectDto<Any>>
}
