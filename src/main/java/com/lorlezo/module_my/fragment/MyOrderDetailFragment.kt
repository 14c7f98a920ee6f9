package com.lorlezo.module_my.fragment

import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.lorlezo.lib_model.base.fragment.BasePaymentFragment
import com.lorlezo.lib_model.bean.find.AddOrderData
import com.lorlezo.lib_model.bean.find.OrderDetailData
import com.lorlezo.lib_model.bean.find.OrderSynBean
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.help.GlideHelp
import com.lorlezo.module_my.R
import com.lorlezo.module_my.contract.OrderDetailContract
import com.lorlezo.module_my.presenter.OrderDetailPresenter
import kotlinx.android.synthetic.main.fragment_my_order_detail.*
import org.greenrobot.eventbus.EventBus

/**
 * The view of [OrderDetailPresenter] (extra "order_id"): the order's goods (picture, name), amount,
 * number, time and pay state; an unpaid order (pay_status "0") offers 去支付, which checks the
 * order's coupon and then pays through the base class. Paying never succeeds here: the failure is
 * shown as a toast and the order stays unpaid.
 */
class MyOrderDetailFragment : BasePaymentFragment<String, OrderDetailContract.View, OrderDetailContract.Presenter>(),
    OrderDetailContract.View {

    private val mPresenter = OrderDetailPresenter()

    private var orderId = ""

    private var orderData: OrderDetailData? = null

    override fun getPresenter(): OrderDetailPresenter = mPresenter

    override fun initLayoutId(): Int = R.layout.fragment_my_order_detail

    override fun initView() {
        orderId = arguments?.getString("order_id") ?: ""
        tv_order_go_pay.clickWithTrigger {
            orderData?.let { mPresenter.checkCouponIsUse(orderId, it) }
        }
    }

    override fun initData() {
        // The presenter's refresh() loads nothing: the order is fetched by its id here.
        mPresenter.getOrderDetail(orderId)
    }

    override fun setOrderDetailData(data: OrderDetailData) {
        orderData = data
        ll_order_detail.visible()
        Glide.with(this).load(data.thumb_url).apply(GlideHelp.roundedCornersOptions()).into(iv_order_goods_img)
        tv_order_goods_name.text = data.goods_name
        tv_order_amount.text = "¥${data.order_amount ?: ""}"
        tv_order_number.text = "订单编号：${data.orderid ?: ""}"
        tv_order_time.text = "下单时间：${formatTime(data.ctime)}"
        // "0" is unpaid: only then can the order be paid from here.
        if (data.pay_status == "0") {
            tv_order_pay_status.text = getString(R.string.order_wait_pay)
            tv_order_go_pay.visible()
        } else {
            tv_order_pay_status.text = getString(R.string.order_paid)
            tv_order_go_pay.gone()
        }
    }

    /**
     * ctime is in seconds (e.g. "1700000000" → "2023-11-15 06:13" in UTC+8); any other text is shown
     * as it is.
     */
    private fun formatTime(ctime: String?): String {
        val seconds = ctime?.toLongOrNull() ?: return ctime ?: ""
        return TimeUtils.millis2String(seconds * 1000, "yyyy-MM-dd HH:mm")
    }

    /**
     * The coupon check passed: the order is paid as the order it already is on the server.
     */
    override fun startPay(item: OrderDetailData) {
        startPay(AddOrderData().apply {
            orderid = item.orderid
            order_amount = item.order_amount
            pay_type = item.pay_type
            ctime = item.ctime
            goods_id = item.goods_id
        })
    }

    /**
     * The order's own pay type ("1" Alipay, otherwise WeChat).
     */
    override fun getPayType(): String = orderData?.pay_type ?: ""

    override fun onPayResult(payMode: Int, success: Boolean, errorMsg: String, goodsType: Int, bean: OrderSynBean?) {
        if (success) {
            EventBus.getDefault().post("pay_sucess")
            mPresenter.getOrderDetail(orderId)
        } else if (payMode == PAY_MODE_ALIPAY) {
            showError("支付宝支付：$errorMsg")
        } else {
            showError("微信支付：$errorMsg")
        }
    }
}
