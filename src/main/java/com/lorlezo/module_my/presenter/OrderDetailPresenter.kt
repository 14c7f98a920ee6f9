/*
 * Fetches an order's details and checks its coupon before payment, passing each success to the
 * view on the main thread. Both requests run on the io scheduler and have empty error handlers, so
 * a failure produces no view call at all.
 */
package com.lorlezo.module_my.presenter

import android.annotation.SuppressLint

import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.find.OrderDetailData
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.model.FindModel
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_my.contract.OrderDetailContract

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class OrderDetailPresenter : BasePresenter<OrderDetailContract.View>(),
    OrderDetailContract.Presenter {

    /**
     * Shared by both requests and taken from AllModelSingleton at construction.
     */
    private var findModel: FindModel = AllModelSingleton.getFindModel()

    /**
     * Intentionally empty: data loads only when getOrderDetail is called.
     */
    override fun refresh() {

    }

    @SuppressLint("CheckResult")
    override fun getOrderDetail(order_id: String) {
        findModel
            .getOrderDetail(order_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    mView.setOrderDetailData(it)
                }, {
                }
            )
    }

    /**
     * The check runs with the user id tied to the current pay app id. Its result value is ignored:
     * any success calls startPay with the caller's item, and an error silently stops the flow.
     */
    @SuppressLint("CheckResult")
    override fun checkCouponIsUse(orderId: String, item: OrderDetailData) {
        findModel
            .checkCouponIsUse(
                orderId,
                UserUtils.getUserIDByAppId(TiKuOnLineHelper.getCurrentPayAppId())
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mView.startPay(item)
            }, {
            })
    }
}
