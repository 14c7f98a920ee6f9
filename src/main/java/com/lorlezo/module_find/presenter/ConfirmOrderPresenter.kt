/*
 * Presenter for the order-confirmation screen. It checks that a payment type and address are
 * chosen, then submits the order and hands the result to the view for payment. It also loads the
 * default address, delivery fee, coupons and deduction orders. Requests run on the IO scheduler,
 * deliver on the main thread and are registered with addDispose. State is shared between calls:
 * addOrder and getDeliveryPrice rebuild the same addressList, getCouponUnList reuses the coupons
 * cached by getCouponList, and appId/appType come from initData, so initData must run before
 * addOrder.
 */
package com.lorlezo.module_find.presenter

import android.os.Bundle

import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.find.AddOrderData
import com.lorlezo.lib_model.bean.find.AddressData
import com.lorlezo.lib_model.bean.find.CouponItemBean
import com.lorlezo.lib_model.bean.find.DeliveryAddressBean
import com.lorlezo.lib_model.bean.find.GoodLevelOrderBean
import com.lorlezo.lib_model.bean.find.GoodsDetailData
import com.lorlezo.lib_model.bean.find.GoodsOneItemData
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.detailAppType
import com.lorlezo.lib_model.extensions.emptyWithDefault
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.model.TiKuLineModel
import com.lorlezo.lib_model.util.SharedPreferencesUtil
import com.lorlezo.module_find.contract.ConfirmOrderContract
import com.tencent.mmkv.MMKV

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.Serializable

class ConfirmOrderPresenter : BasePresenter<ConfirmOrderContract.View>(), ConfirmOrderContract.Preseneter {

    /**
     * Coupon requests go through model and the rest through mLineModel; both are read from the
     * same singleton property.
     */
    private var model: TiKuLineModel = AllModelSingleton.iiKuLineModel
    /**
     * Usable coupons from the last non-group load. A failed load replaces them with an empty list.
     */
    private var mCouponList = mutableListOf<CouponItemBean>()

    /**
     * Cache for getGoodsDeductionOrders; a null or empty value makes the next call hit the
     * network.
     */
    var discountOrder: MutableList<GoodLevelOrderBean>? = null
    private var mLineModel = AllModelSingleton.iiKuLineModel
    /**
     * Rebuilt from scratch before each serialization, so each request only carries the addresses
     * passed to that call.
     */
    val addressList: ArrayList<DeliveryAddressBean> = arrayListOf()
    /**
     * Holds the last successful order response; it is set in pay and reset to null when submission
     * fails.
     */
    var addOrderData :AddOrderData? = null
    var mOrderId = ""
    var appId = ""
    var appType = ""

    override fun initData(bundle: Bundle?) {
        // Both values pass through detailAppId/detailAppType even when the bundle or its key is
        // missing.
        appId = bundle?.getString("app_id").detailAppId()
        appType = bundle?.getString("app_type").detailAppType()
    }

    override fun refresh() {

    }

    override fun addOrder(goodsData: GoodsDetailData,addr_id:String,fee:String,goods_quantity:String,
                          order_amount:String,user_code:String,code_discount:String,code_user_id:String,
                          goods_rebate_mony:String,offline_coupons:String,address: MutableList<AddressData>,
                          coupon_receive_id:String?,input_name:String?,input_code:String?,
                          market_id:String?,group_activity_id:String?,
                          order_img:String,property_id:String) {
        // Validation order matters: the payment-type toast wins over the address toast, and
        // nothing is sent unless both checks pass.
        if (mView.getPayType() == "0"){
            ToastUtils.showShort("请选择支付类型")
        }else if (!mView.addressIsOk()){
            ToastUtils.showShort("请选择地址")
        }else{
            // Each AddressData becomes addr_id plus buy_num as a string. For example, buy_num 2
            // and 1 on two addresses produce a two-entry JSON array with quantities "2" and "1".
            addressList.clear()
            address.forEach {
                val addressOrderBean = DeliveryAddressBean().apply {
                    this.addr_id = it.addr_id
                    this.quantity = it.buy_num.toString()
                }
                addressList.add(addressOrderBean)
            }
            // Arguments are positional. Null goods fields become "", and order_img falls back to
            // the goods thumb_url through emptyWithDefault.
            val disposable = mLineModel.addOrder(
                mView.getPayType(),
                goodsData.service_type,
                "1",
                "1",
                goods_quantity,
                goodsData.goods_id?:"",
                order_amount,
                goodsData.discount_range?:"",
                "0",
                fee,
                addr_id,
                goodsData.coupon?:"",
                user_code,
                code_discount,
                code_user_id,
                goods_rebate_mony,
                offline_coupons,
                Gson().toJson(addressList),
                coupon_receive_id,
                input_name,
                input_code,
                appId,
                appType,
                market_id,
                group_activity_id,
                order_img.emptyWithDefault(goodsData.thumb_url),
                property_id
            ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mOrderId = it.orderid
                    // pay calls startPayMent before ctime is saved under the order id key.
                    pay(it)
                    SharedPreferencesUtil.getInstance().putValue(it.orderid, it.ctime)
                },{
                    // Clearing addOrderData means a previous order's data is not kept after a
                    // failed submission.
                    addOrderData = null
                    ToastUtils.showShort(WebManager.setThrowable(it))
                })
            addDispose(disposable)
        }

    }

    override fun getDefaultAddress() {
        val disposable = mLineModel.getDefaultAddress().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                // The address is always passed with false as the second argument.
                mView.setAddressInfo(it, false)
            },{

            })
        addDispose(disposable)
    }


    private fun pay(bean: AddOrderData) {
        addOrderData = bean
        // Order id, agreement, course type, goods id and appType are all stored before
        // startPayMent, so they are in place when the view is told to pay.
        SharedPreferencesUtil.getInstance().putValue("order_item_order_id", bean.orderid)
        SharedPreferencesUtil.getInstance().putObject("agreement_bean", bean.agreement as Serializable)
        SharedPreferencesUtil.getInstance().putValue("order_from_type", bean.courseType)
        SharedPreferencesUtil.getInstance().putValue("order_goods_id", bean.goods_id)
        MMKV.defaultMMKV().encode("order_app_type",appType)
        mView.startPayMent(bean)
    }

    override fun getDeliveryPrice(goods_id: String,address: MutableList<AddressData>,
                                  goods_info:ArrayList<GoodsOneItemData>){
        // This shares addressList with addOrder, so it overwrites whatever list the last
        // submission built.
        addressList.clear()
        address.forEach {
            val addressOrderBean = DeliveryAddressBean().apply {
                this.addr_id = it.addr_id
                this.quantity = it.buy_num.toString()
            }
            addressList.add(addressOrderBean)
        }
        val disposable = mLineModel.getDeliveryPrice(goods_id,Gson().toJson(addressList),Gson().toJson(goods_info)).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                // Only the fee field of the response reaches the view.
                mView.calculateTotalDeliveryPrice(it.fee)
            },{

            })
        addDispose(disposable)
    }

    override fun getCouponList(money:String, goodsId: String,isGroup: Boolean) {
        val disposable = model.getCouponList(
            money, goodsId, "0", 1, 2000
        ).subscribeOn(
            Schedulers.io()
        ).observeOn(AndroidSchedulers.mainThread()).subscribe({
            // group orders keep the previously loaded coupons
            if (!isGroup) mCouponList = it
            mView.showCouponList(mCouponList)
        },{
            // This also runs for group orders, so a failure drops any coupons cached earlier.
            mCouponList = mutableListOf()
            mView.showCouponList(mCouponList)
        })
        addDispose(disposable)
    }

    override fun getCouponList(): MutableList<CouponItemBean> {
        // The cached list itself is returned, so changes made by the caller alter the presenter's
        // state.
        return mCouponList
    }

    override fun getCouponUnList(money:String, goodsId: String) {
        mView.showWaitDialog("加载中")
        val disposable = model.getCouponList(
            money, goodsId, "1", 1, 2000
        ).subscribeOn(
            Schedulers.io()
        ).observeOn(AndroidSchedulers.mainThread()).subscribe({
            mView.hideDialog()
            // The popup pairs the cached mCouponList with the fresh result, so it only shows
            // usable coupons if getCouponList has loaded them first.
            mView.showCouponPop(mCouponList,it)
        },{
            mView.hideDialog()
            mView.showCouponPop(mCouponList,mutableListOf())
        })
        addDispose(disposable)
    }

    /**
     * 获取商品订单抵扣信息
     */
    override fun getGoodsDeductionOrders(goods_id: String,goods_type: String){
        // If the server returns an empty list, the cache stays empty and every later call fetches
        // again.
        if (discountOrder.isNullOrEmpty()) {
            mView.showWaitDialog("")
            val disposable = mLineModel.goodsDeductionOrders(goods_id,goods_type).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({
                    mView.hideDialog()
                    discountOrder = it.list
                    // A null list from the response is shown as an empty list.
                    mView.showDiscountOrder(discountOrder ?: mutableListOf())
                }, {
                    mView.hideDialog()
                    // On failure the view gets no list and discountOrder keeps its previous value.
                    it.printStackTrace()
                })
            addDispose(disposable)
        } else {
            mView.showDiscountOrder(discountOrder ?: mutableListOf())
        }
    }
}
