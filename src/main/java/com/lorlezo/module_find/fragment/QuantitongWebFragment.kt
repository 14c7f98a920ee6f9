/*
 * Shows a web page in a WebView and turns a spec the user picks on that page into an order. The
 * page calls sendData on the object registered as "android". InJavaScript reads property_id from
 * the JSON and posts QUANTITONG_CALL on the default EventBus with that id as its value. onEvent
 * receives the event on the main thread. For a logged-in user, getGoodsInfoAndPay then fetches the
 * goods detail for goods_id, picks the matching spec and opens the confirm-order route. initData
 * loads only the url that initView read from the arguments.
 */
package com.lorlezo.module_find.fragment

import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.RelativeLayout
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.JsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.Event.EventEnum
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.find.GoodsDetailData
import com.lorlezo.lib_model.bean.find.GoodsOneItemData
import com.lorlezo.lib_model.contract.EmptyContract
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.presenter.EmptyPresenter
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_find.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class QuantitongWebFragment :
        BasePresenterFragment<String, EmptyContract.View, EmptyContract.Presenter>(),
        EmptyContract.View, View.OnClickListener {
    /**
     * Read from the "url" argument. While it is null or empty, the WebView is neither configured
     * nor given the JavaScript bridge.
     */
    var url: String? = null
    var goodsDetailData: GoodsDetailData? = null
    var fullTitleDetail: GoodsDetailData? = null
    /**
     * app_id and app_type fall back to TiKuOnLineHelper's current values when absent from the
     * arguments. They are handed to the bridge and to the order route.
     */
    var app_id: String = ""
    var app_type: String = ""
    /**
     * Stays empty without a "goods_id" argument, and then spec events are ignored without any
     * request.
     */
    var goods_id: String = ""
    /**
     * Read from the "is_shop" argument and passed as the second argument of getAllInOneInfo.
     */
    var isServiceId: String = "1"

    var mPresenter = EmptyPresenter()

    override fun getPresenter(): IPresenter<EmptyContract.View> {
        return mPresenter
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_quantitong_detail_web
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventEnum) {
        // Other event kinds are ignored, and a QUANTITONG_CALL arriving while logged out does
        // nothing.
        when (event) {
            EventEnum.QUANTITONG_CALL -> {
                if (UserUtils.isLogin()) {
                    getGoodsInfoAndPay(event.value)
                }
            }
            else -> {

            }
        }
    }

    private fun getGoodsInfoAndPay(value: Any?) {
        // Only a String value is treated as the spec id sent by the page; any other value is
        // dropped.
        if (value is String) {
            val property_id = value
            if (goods_id.checkNotEmpty()) {
                showWaitDialog("加载中")
                // The request runs on the IO scheduler and its result is handled on the main
                // thread. Both the success and the error path hide the wait dialog before doing
                // anything else.
                addDispose(AllModelSingleton.getFindModel().getAllInOneInfo(goods_id, isServiceId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ result ->
                            hideDialog()
                            val json = result.toString()
                            // The raw result is turned into a string and parsed into
                            // GoodsDetailData. The parsed object is kept in fullTitleDetail and
                            // also passed on to the order route.
                            fullTitleDetail = TiKuOnLineHelper.jsonConvertToGoodDetails(json)
                            val goodsPayInfo = fullTitleDetail
                            if (goodsPayInfo != null) {
                                // Only the first one_list and two_list entries are searched. If no
                                // spec matches, the first spec is used: for example, id "7" among
                                // specs "3" and "5" falls back to "3".
                                val oneData = goodsPayInfo.one_list[0].two_list[0].three_list.firstOrNull {
                                    it.property_id == property_id
                                } ?: goodsPayInfo.one_list[0].two_list[0].three_list[0]
                                // A spec with is_count "1" caps the purchase at its count, for
                                // example count "2" gives 2. Any other value leaves the cap at
                                // Int.MAX_VALUE.
                                val current_max_count = if ("1" == oneData.is_count) {
                                    oneData.count.toInt()
                                } else {
                                    Int.MAX_VALUE
                                }
                                val idList = goodsPayInfo.one_list[0].two_list[0].three_list as ArrayList<GoodsOneItemData>
                                // Unlike oneData, this list keeps only exact matches, so it can be
                                // empty. In that case img_url becomes "".
                                val tempList = idList.filter {
                                    it.property_id == property_id
                                } as ArrayList<GoodsOneItemData>
                                val img_url = if (tempList.isEmpty()) {
                                    ""
                                } else {
                                    tempList[0].img_url ?: ""
                                }
                                // The order is opened with quantity 1, the parsed detail, the cap
                                // and the matching specs. The navigation callbacks are all empty,
                                // so nothing follows arrival or failure.
                                ARouterUtils.gotoConfirmOrderWithAgreement(
                                        1,
                                        fullTitleDetail,
                                        "",
                                        current_max_count,
                                        tempList,
                                        false,
                                        "",
                                        app_id,
                                        app_type,
                                        img_url
                                )?.navigation(
                                        mActivity, object : NavigationCallback {
                                    override fun onFound(postcard: Postcard?) {
                                    }

                                    override fun onLost(postcard: Postcard?) {
                                    }

                                    override fun onArrival(postcard: Postcard?) {
                                    }

                                    override fun onInterrupt(postcard: Postcard?) {
                                    }
                                })
                            }

                        }, { error ->
                            hideDialog()
                            // WebManager.setThrowable turns the error into the toast text.
                            ToastUtils.showShort(WebManager.setThrowable(error))
                        })
                )
            }
        }
    }

    override fun initView() {
        arguments?.let {
            url = it.getString("url", "")
            app_id = it.getString("app_id", TiKuOnLineHelper.currentAppId)
            app_type = it.getString("app_type", TiKuOnLineHelper.currentAppType)
            goods_id = it.getString("goods_id", "")
            isServiceId = it.getString("is_shop", "1")
            LogUtils.d("zhangsan", "url", url)
        }
        url?.let {
            if (it.checkNotEmpty()) {
                // The bridge is built with the app_id, app_type and goods_id values read just
                // above.
                initWebView(requireView().findViewById<WebView>(R.id.webview))
            }
        }
        // Top padding equal to the status bar height keeps the title bar below the status bar.
        requireView().findViewById<RelativeLayout>(R.id.rl_title_bar_layout).setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        requireView().findViewById<RelativeLayout>(R.id.rl_back_layout).clickWithTrigger {
            finishActivity()
        }
        LogUtils.d("zhangsan", "web页面初始化结束")
    }

    override fun initData() {
        url?.let {
            loadUrl(it)
        }
    }

    fun initWebView(webView: WebView) {
        // Page scripts reach the bridge as window.android. Of its constructor values, sendData
        // uses none.
        webView.addJavascriptInterface(InJavaScript(app_id, app_type, goods_id), "android")
        val ws = webView.settings
        ws.javaScriptEnabled = true
        ws.allowFileAccess = true
        ws.setSupportZoom(true)
        ws.builtInZoomControls = true
        ws.displayZoomControls = false
        ws.useWideViewPort = true
        ws.loadWithOverviewMode = true
        // LOAD_NO_CACHE makes every load come from the network instead of the cache.
        ws.cacheMode = WebSettings.LOAD_NO_CACHE
        ws.domStorageEnabled = true
    }


    fun loadUrl(url: String?) {
        if (url != null) {
            requireView().findViewById<WebView>(R.id.webview).loadUrl(url)
        }
    }

    fun callJsMethod(methodName: String, vararg params: String) {
        // Each argument is wrapped in single quotes: callJsMethod("f", "a", "b") builds
        // javascript:f('a','b'). With no arguments, the prefix and postfix still give f('').
        val p = params.joinToString("','", prefix = "'", postfix = "'")
        var call = "javascript:$methodName($p)"
        LogUtils.i("zhangsan", "url", call)
        requireView().findViewById<WebView>(R.id.webview).loadUrl(call)
    }

    override fun onClick(v: View?) {

    }

    class InJavaScript(private var app_id: String, private var app_type: String, private var goodsId: String) {

        /**
         * 接收网页传来的数据，将其中的规格ID通过EventBus发出
         */
        @JavascriptInterface
        fun sendData(data: String?) {
            LogUtils.i("zhangsan", data)
            // JavascriptInterface methods run on a WebView background thread. Posting through
            // EventBus lets onEvent handle the spec on the main thread.
            data?.let {
                try {
                    val property_id = JsonUtils.getString(data, "property_id")
                    if (property_id.checkNotEmpty()) {
                        // The id is stored on the enum constant itself before posting, and onEvent
                        // reads it back from event.value.
                        EventBus.getDefault().post(EventEnum.QUANTITONG_CALL.apply {
                            value = property_id
                        })
                    }
                } catch (e: java.lang.Exception) {
                    // JSON that cannot be read is only printed, so no event is posted.
                    e.printStackTrace()
                }
            }
        }
    }
}
