package com.lorlezo.module_my.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.find.OrderDetailData

/**
 * An order's details and paying it once its coupon is confirmed still usable.
 */
interface OrderDetailContract {
    interface View : IBaseView {
        fun setOrderDetailData(data: OrderDetailData)
        fun startPay(item: OrderDetailData)
    }

    interface Presenter : IPresenter<View> {
        fun getOrderDetail(order_id: String)
        fun checkCouponIsUse(orderId: String, item: OrderDetailData)
    }
}
