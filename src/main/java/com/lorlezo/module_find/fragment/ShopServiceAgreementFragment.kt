/*
 * Shows a service-agreement page in a Tencent X5 WebView and handles the agree button according to
 * where the screen was opened from. initWebView loads the "web_view_url" argument after passing it
 * through urlWithNight. initView then reads "from_type_" to set up the button. From "order_detail"
 * the button is hidden, and from "confirm_order" it just closes the screen. From anywhere else it
 * rebuilds the confirm-order route from the purchase arguments and closes this screen once the
 * route arrives. initData and onClick do nothing.
 */
package com.lorlezo.module_find.fragment

import android.view.View
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.find.GoodsDetailData
import com.lorlezo.lib_model.bean.find.GoodsOneItemData
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.urlWithNight
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.widget.RoundButton
import com.lorlezo.module_find.R
import com.lorlezo.module_find.contract.ShopServiceAgreementContract
import com.lorlezo.module_find.presenter.ShopServiceAgreementPresenter
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

class ShopServiceAgreementFragment : BasePresenterFragment<String, ShopServiceAgreementContract.View, ShopServiceAgreementContract.Presenter>(),
        ShopServiceAgreementContract.View,
        View.OnClickListener {
    var mPresenter = ShopServiceAgreementPresenter()

    override fun getPresenter(): IPresenter<ShopServiceAgreementContract.View> {
        return mPresenter
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_shop_service_agreement
    }

    override fun initView() {
        initWebView()
        arguments?.let {
            // A missing "from_type_" counts as "shop_detail". Any value except "order_detail"
            // shows the button.
            when (it.getString("from_type_", "shop_detail")) {
                "order_detail" -> {
                    requireView().findViewById<RoundButton>(R.id.btn_agree).gone()
                }
                else -> {
                    requireView().findViewById<RoundButton>(R.id.btn_agree).clickWithTrigger {
                        arguments?.let {
                            // The source is read again from the arguments when the button is
                            // clicked, not captured during setup.
                            when (it.getString("from_type_", "shop_detail")) {
                                "confirm_order" -> {
                                    finishActivity()
                                }
                                else -> {
                                    // Missing values default to a buy count of 1, a max count of 1
                                    // and is_from_group false. The string extras stay null except
                                    // good_order_img, which falls back to "".
                                    val buyNum = it.getInt("shop_buy_num", 1)
                                    // The selected goods and the chosen spec list come back from
                                    // the arguments as Serializable objects cast to their types.
                                    val selectGoodsInfo = it.getSerializable("shop_select_goods_info") as GoodsDetailData
                                    val selectGoodsStr = it.getString("shop_select_goods_str", "")
                                    val maxBuyCount = it.getInt("shop_max_buy_count", 1)
                                    val selectOneList = it.getSerializable("shop_select_one_list") as ArrayList<GoodsOneItemData>
                                    val isFromGroup = it.getBoolean("is_from_group", false)
                                    val group_activity_id = it.getString("group_activity_id")
                                    val currentAppId = it.getString("app_id")
                                    val currentAppType = it.getString("app_type")
                                    val good_order_img = it.getString("good_order_img") ?: ""
                                    // getFloat returns 0 when "shop_discount_price" is absent,
                                    // while a missing "shop_discount_type" gives null.
                                    ARouterUtils.goToConfirmOrderActivity(
                                            buyNum,
                                            selectGoodsInfo,
                                            selectGoodsStr,
                                            maxBuyCount,
                                            selectOneList,
                                            isFromGroup,
                                            group_activity_id,
                                            currentAppId,
                                            currentAppType,
                                            good_order_img,
                                            it.getFloat("shop_discount_price"),
                                            it.getString("shop_discount_type")
                                    ).navigation(mActivity, object : NavigationCallback {
                                        override fun onFound(postcard: Postcard?) {
                                        }

                                        override fun onLost(postcard: Postcard?) {
                                        }

                                        override fun onArrival(postcard: Postcard?) {
                                            // The agreement screen closes only on arrival. If the
                                            // route is lost or interrupted, it stays open.
                                            finishActivity()
                                        }

                                        override fun onInterrupt(postcard: Postcard?) {
                                        }
                                    })
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * 初始化web view
     */
    private fun initWebView() {
        arguments?.let {
            // Without a "web_view_url" argument, the WebView is left unconfigured and nothing is
            // loaded.
            val webViewUrl = it.getString("web_view_url", null)
            webViewUrl?.let { url ->
                val webSettings = requireView().findViewById<WebView>(R.id.web_view).settings
                requireView().findViewById<WebView>(R.id.web_view).removeJavascriptInterface("searchBoxJavaBridge_") //屏蔽部分安全漏洞
                webSettings.javaScriptEnabled = true
                webSettings.allowFileAccess = true
                webSettings.setSupportZoom(true)
                webSettings.builtInZoomControls = true
                webSettings.displayZoomControls = false
                webSettings.useWideViewPort = true
                webSettings.loadWithOverviewMode = true
                // 0: 允许混合内容
                webSettings?.mixedContentMode = 0
                // The URL passes through urlWithNight before loading.
                requireView().findViewById<WebView>(R.id.web_view).loadUrl(url.urlWithNight())
                // An empty WebViewClient is installed, and it is set after loadUrl has already
                // been called.
                requireView().findViewById<WebView>(R.id.web_view).webViewClient = object : WebViewClient() {}
            }
        }

    }

    override fun initData() {

    }

    override fun onClick(v: View?) {

    }
}
