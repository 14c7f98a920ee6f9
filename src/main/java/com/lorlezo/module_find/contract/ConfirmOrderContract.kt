/*
 * Declares the contract between the order confirmation screen and its presenter. The presenter
 * requests coupons, the default address, delivery prices and deduction orders, and places the
 * order through addOrder. The view answers through callbacks that show coupons, discount orders
 * and address info, compute the delivery cost and start payment.
 */
package com.lorlezo.module_find.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.find.AddOrderData
import com.lorlezo.lib_model.bean.find.AddressData
import com.lorlezo.lib_model.bean.find.CouponItemBean
import com.lorlezo.lib_model.bean.find.GoodLevelOrderBean
import com.lorlezo.lib_model.bean.find.GoodsDetailData
import com.lorlezo.lib_model.bean.find.GoodsOneItemData
import org.json.JSONException

interface ConfirmOrderContract{
    interface View : IBaseView {
        fun addressIsOk():Boolean
        /**
         * This overload takes the price split into a base price, a first weight and an additional
         * price; the next overload takes a single price.
         */
        fun calculateTotalDeliveryPrice(price: String,first_weight: String,additional_price: String)
        fun calculateTotalDeliveryPrice(price: String)
        fun getPayType(): String
        /**
         * Implementations may throw JSONException while starting payment, so callers of
         * startPayMent must handle it.
         */
        @Throws(JSONException::class)
        fun startPayMent(addOrderData: AddOrderData)
        fun showCouponList(list: List<CouponItemBean>)
        fun showDiscountOrder(list: List<GoodLevelOrderBean>)
        fun setAddressInfo(addressInfo: AddressData, isAddNew: Boolean)
        fun showCouponPop(useList: List<CouponItemBean>, unUseList: List<CouponItemBean>)

    }
    interface Preseneter: IPresenter<View> {

        /**
         * Unlike the overload below, this one returns a list, possibly null, instead of starting a
         * request.
         */
        fun getCouponList(): List<CouponItemBean>?
        fun getCouponList(money: String, goodsId: String, isGroup: Boolean)
        fun getDefaultAddress()
        fun getCouponUnList(money: String, goodsId: String)
        fun getDeliveryPrice(goods_id: String,address: MutableList<AddressData>,goods_info: ArrayList<GoodsOneItemData>)

        fun addOrder(goodsData: GoodsDetailData, addr_id: String, fee: String, goods_quantity: String, order_amount: String, user_code: String, code_discount: String, code_user_id: String, goods_rebate_mony: String, offline_coupons: String, address: MutableList<AddressData>, coupon_receive_id: String?,input_name: String?, input_code: String?, market_id: String?, group_activity_id: String?,order_img: String, property_id: String)
        fun getGoodsDeductionOrders(goods_id: String, goods_type: String)

    }
}
