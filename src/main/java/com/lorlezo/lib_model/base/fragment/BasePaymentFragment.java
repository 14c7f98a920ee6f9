package com.lorlezo.lib_model.base.fragment;

import com.lorlezo.lib_model.base.interfaces.IPresenter;
import com.lorlezo.lib_model.bean.find.AddOrderData;
import com.lorlezo.lib_model.bean.find.OrderSynBean;

/**
 * A fragment that pays for an order created on the server. Paying needs the WeChat app or the
 * Alipay SDK, and neither is available here, so every payment ends unpaid: onPayResult reports
 * the failure for the chosen pay mode.
 */
public abstract class BasePaymentFragment<T, V, P extends IPresenter<V>> extends BasePresenterFragment<T, V, P> {
    public static final int PAY_MODE_WEIXIN = 1;
    public static final int PAY_MODE_ALIPAY = 2;

    /**
     * The pay type picked on screen ("1" Alipay, otherwise WeChat).
     */
    public abstract String getPayType();

    public abstract void onPayResult(int payMode, boolean success, String errorMsg, int goodsType, OrderSynBean bean);

    public void startPay(AddOrderData addOrderData) {
        int payMode = "1".equals(getPayType()) ? PAY_MODE_ALIPAY : PAY_MODE_WEIXIN;
        onPayResult(payMode, false, "支付服务不可用", 0, null);
    }
}
