/*
 * Turns an advertisement's jump link into app actions: in-app router navigation, EventBus
 * messages, live-room login, web pages, external apps, or WeChat mini programs. jumpActivityNew is
 * the entry point; it branches on the link type, parses "lorlezo" scheme query strings into typed
 * parameters, and hands them to handleEvent, getRouter or the live SDK. Separately, showAdDialog
 * fetches popup data, then showGoToDialog shows an image dialog whose cover click copies a contact
 * or opens QQ, a QQ group, WeChat or a mini program after a two-second wait. Successful launches
 * are reported back through addOpenAdDialogNumber. The object keeps no state of its own; current
 * question-bank type and id are read from and written to TiKuOnLineHelper.
 */
package com.lorlezo.lib_model.util

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Patterns
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.percentlayout.widget.PercentRelativeLayout
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.bokecc.sdk.mobile.live.DWLive
import com.bokecc.sdk.mobile.live.pojo.LoginInfo
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.CustomDialog
import com.kongzue.dialog.v3.WaitDialog
import com.lorlezo.lib_common.utils.GlideApp
import com.lorlezo.lib_model.Event.EventMessage
import com.lorlezo.lib_model.R
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.lib_model.extensions.checkEmpty
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.getWindowHeightPx
import com.lorlezo.lib_model.extensions.getWindowWidthPx
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.model.AllModelSingleton
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import java.net.URI
import java.util.concurrent.TimeUnit

/**
 * 点击推荐广告后进行的跳转
 */
object ADJumpUtils {

    /**
     * Type "1" handles app-scheme links, "2" opens a web URL in the in-app WebView, and "3" opens
     * a URL externally or copies a WeChat id; any other type does nothing.
     */
    @SuppressLint("CheckResult")
    fun jumpActivityNew(url: String, type: String, context: Context) {
        // An empty link means the ad has no jump target.
        if (url.isEmpty()) {
            return
        }
        // A link starting with "{" looks like a JSON payload rather than a URI, so it is ignored
        // rather than fed to URI parsing.
        if (url.startsWith("{")) {
            return
        }
        val newUrl = url.replace(Regex("\\s"), "")
        when (type) {
        //调取协议
            "1" -> {
                // A malformed URI ends the jump silently after printing the stack trace.
                val uri = try {
                    URI(newUrl)
                } catch (e: java.net.URISyntaxException) {
                    e.printStackTrace()
                    return
                }
                LogUtils.d("tag_dev", this, "ADJumpUtils.jumpActivityNew", "schema", uri.scheme)
                LogUtils.d("tag_dev", this, "ADJumpUtils.jumpActivityNew", "host", uri.host)
                LogUtils.d("tag_dev", this, "ADJumpUtils.jumpActivityNew", "query", uri.query)
                // weixin links are handed off in full to handleWxEvent, which reads app_id and
                // path from the query and launches a mini program.
                if ("weixin" == uri.scheme) {
                    handleWxEvent(context, newUrl)
                    return
                }
                // Only the app's own "lorlezo" scheme continues past this point; every parameter
                // the app actions need comes from the query.
                if ("lorlezo" != uri.scheme) {
                    return
                }
                if (uri.query.checkEmpty()) {
                    return
                }
                // URI.query is already percent-decoded, so an encoded "&" or "=" inside a value
                // splits here; for "a=b=c" only "b" is kept, a pair without "=" is dropped, and a
                // repeated key keeps its last value.
                val queryMap = mutableMapOf<String, String>()
                if (uri.query.checkNotEmpty()) {
                    val splits = uri.query.split("&")
                    splits.forEach { querystr ->
                        val single = querystr.split("=")
                        if (single.size>1){
                            queryMap[single[0]] = single[1]
                        }
                    }
                }

                LogUtils.d("tag_dev", this, "ADJumpUtils.jumpActivityNew", "queryMap", queryMap.toString())
                // Converts prefixed values to typed ones; for "count=_int_3&vip=_boolean_1&name=x"
                // the map becomes {count=3, vip=true, name="x"}. Insertion order follows queryMap,
                // and getRouter later copies these types into the Postcard extras.
                val paramsMap = linkedMapOf<String, Any?>()
                queryMap.entries.forEach { (key, value) ->
                    if (value.startsWith("_int_")) {
                        val intValue = try {
                            value.replace("_int_", "").toInt()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            0
                        }
                        paramsMap[key] = intValue
                    } else if (value.startsWith("_boolean_")) {
                        val booleanValue = try {
                            // Only the digit "1" after the prefix means true; "_boolean_true"
                            // yields false.
                            value.replace("_boolean_", "") == "1"
                        } catch (e: Exception) {
                            e.printStackTrace()
                            false
                        }
                        paramsMap[key] = booleanValue
                    } else if (value.startsWith("_long_")) {
                        val longValue = try {
                            value.replace("_long_", "").toLong()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            0L
                        }
                        paramsMap[key] = longValue
                    } else if (value.startsWith("_float_")) {
                        val floatVale = try {
                            value.replace("_float_", "").toFloat()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            0f
                        }
                        paramsMap[key] = floatVale
                    }else{
                        paramsMap[key] = value
                    }
                }
                // These guards compare with the String "1", so they match only an unprefixed
                // value; "_int_1" becomes an Int and never matches. Logged-out users get no
                // feedback, the jump just stops.
                if ("1" == paramsMap["is_login"] && !UserUtils.isLogin()) {
                    return
                }
                if ("1" == paramsMap["i_s"] && !UserUtils.isLogin()) {
                    return
                }
                // The URI host selects the action family; unknown hosts do nothing.
                when (uri.host) {
                    "Event" -> {
                        // handleEvent returns true when it fully handled the code; on false,
                        // including when a tiku jump cannot be performed, the raw event_code
                        // string is still broadcast below.
                        if (handleEvent(context, paramsMap)) {
                            return
                        }
                        // The cast gives null if event_code was sent with a type prefix, in which
                        // case nothing is posted.
                        val eventCode = paramsMap["event_code"] as? String
                        if (eventCode.checkNotEmpty()) {
                            EventBus.getDefault().post(eventCode)
                        }

                    }
                    "Router" -> {
                        val clasName = paramsMap["class_name"] as? String
                        // Course purchase skips the generic router and goes through ARouterUtils
                        // with service_id and is_shop; is_shop must end up numeric, or
                        // String.toInt throws NumberFormatException.
                        if (clasName == "/course/CourseBuyActivity"){
                            val goods_id = paramsMap["service_id"] as? String
                            val goods_type = (paramsMap["is_shop"] as? String).checkNullOrEmptyReturn0().toInt()
                            ARouterUtils.goToShopDetailActivity(goods_id, goods_type, context = context)

                        }else if (clasName == "/module_tiku/TiKuSheetDetailsActivity"){
                            val sheetType = paramsMap["sheet_type"] as? String
                            // Sheet type "80" redirects to a different detail screen, reusing the
                            // same parameters.
                            if (sheetType == "80"){
                                getRouter("/module_tiku/TestSheetDetailsActivity",paramsMap).navigation(context)
                                return
                            }
                            // Reaching this branch means clasName equalled a non-null literal, so
                            // the !! cannot fail here.
                            getRouter(clasName!!, paramsMap).navigation(context)
                        } else {
                            if (clasName.checkNotEmpty()) {
                                getRouter(clasName!!, paramsMap).navigation(context)
                            }
                        }
                    }
                    //直播
                    "CourseLive" -> {
                        // A live jump needs rooms_id as a plain string; the viewer name comes from
                        // the logged-in user.
                        val roomsId = paramsMap["rooms_id"] as? String
                        if (roomsId.checkNotEmpty()) {
                            val loginInfo = LoginInfo()
                            loginInfo.roomId = roomsId
                            //存放自己注册直播账号时的 userId或使用 DWLiveEngine 获取的试用用户 token中的 userId
                            loginInfo.userId = "YOUR_CC_USER_ID"
                            loginInfo.viewerName = UserUtils.getUserName()
                            // The wait dialog is only shown when the context is a
                            // BaseFragmentActivity; the login result goes to ADJumpLoginListener,
                            // which receives the same context.
                            if (context is BaseFragmentActivity) {
                                context.showWaitDialog("加载中")
                            }
                            DWLive.getInstance().startLogin(loginInfo, ADJumpLoginListener(context))
                        }
                    }
                    else -> {
                    }
                }
            }
        //跳转地址
            "2" -> {
                // A link passes if either the Android web-URL pattern or URLUtil accepts it; the
                // title shown is fixed.
                if (Patterns.WEB_URL.matcher(url).matches() || URLUtil.isValidUrl(url)) {
                    ARouter.getInstance().build("/module_model/WebViewActivity")
                            .withString("web_view_title", "示例应用")
                            .withString("web_view_url", url)
                            .navigation(context)
                }
            }
        //外部跳转链接
            "3" -> {
                if (Patterns.WEB_URL.matcher(url).matches() || URLUtil.isValidUrl(url)) {
                    val intent = Intent()
                    intent.action = "android.intent.action.VIEW"
                    val content_url = Uri.parse(url)
                    intent.data = content_url
                    context.startActivity(intent)
                }else if (url.startsWith("weixin://?")){
                    //拿到微信号
                    val content_url = url.split("?")
                    if (content_url.size>1){
                        val weixin = content_url[1]
                        // The id is copied before WeChat is launched, so the clipboard is filled
                        // and the toast shown even when the launch fails.
                        val cmb = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        val clipData = ClipData.newPlainText("Label", weixin)
                        cmb.setPrimaryClip(clipData)
                        ToastUtils.showShort("已复制微信号到剪切板")
                        // Launches WeChat's launcher activity by explicit component; NEW_TASK lets
                        // this work from a non-activity context, and a missing app surfaces as
                        // ActivityNotFoundException.
                        try{
                            //打开微信应用
                            val intent = Intent(Intent.ACTION_MAIN)
                            //启动微信应用的组件
                            val cmp = ComponentName("com.tencent.mm",
                                    "com.tencent.mm.ui.LauncherUI")
                            intent.addCategory(Intent.CATEGORY_LAUNCHER)
                            intent.addFlags(Intent
                                    .FLAG_ACTIVITY_NEW_TASK)
                            intent.component = cmp
                            context.startActivity(intent)
                        }catch (e: ActivityNotFoundException){
                            ToastUtils.showShort("未安装微信")
                        }
                    }
                }
            }
        }
    }

    /**
     * 跳转链接弹窗
     * @param type 类型：wechat微信/qq/qq群/miniprogram小程序
     * @param imgUrl 弹窗图片地址
     * @param copyText 复制文本
     * @param qqGroupKey qq群key
     * @param miniKey 小程序原始key
     * @param miniPath 小程序路径
     */
    @SuppressLint("CheckResult")
    private fun showGoToDialog(
            context: AppCompatActivity,
            type: String?,
            imgUrl: String?,
            copyText: String?,
            qqGroupKey: String?,
            miniKey: String?,
            miniPath: String?,
            t_id: String?

    ) {
        // Without an image the dialog has nothing to show, so no dialog appears at all.
        if (imgUrl.checkEmpty()) {
            return
        }
        // Tapping the outer bounds or the ad container dismisses the dialog; only the cover view
        // triggers the contact action.
        CustomDialog.show(context, R.layout.dialog_ad_goto) { dialog, v ->
                val rlRectBounds: PercentRelativeLayout = v.findViewById(R.id.rl_rect_bounds)
                rlRectBounds.setOnClickListener {
                    dialog.doDismiss()
                }
                val rl_ad_con: RelativeLayout = v.findViewById(R.id.rl_ad_con)
                rl_ad_con.setOnClickListener {
                    dialog.doDismiss()
                }
                val iv_ad_img: ImageView = v.findViewById(R.id.iv_ad_img)
                iv_ad_img.setOnClickListener {

                }
                // The dialog width is the shorter screen side minus 100 px, so it fits in both
                // orientations.
                val windowWidth = Math.min(context!!.getWindowWidthPx(),
                        context!!.getWindowHeightPx()) - 100
                // Keeps a 375:422 aspect ratio; on a 1080x2340 screen the width is 980 and the
                // height 980*422/375 = 1102 after integer division.
                val height = windowWidth * 422 / 375
                rlRectBounds.layoutParams = RelativeLayout.LayoutParams(windowWidth, height)
                val riv: ImageView = v.findViewById(R.id.iv_ad_img)
                load(context, riv, imgUrl!!)
                val llClose: LinearLayout = v.findViewById(R.id.ll_close)
                llClose.clickWithTrigger {
                    dialog.doDismiss()
                }
                val viewCover = v.findViewById<View>(R.id.view_cover)
                // clickWithTrigger is used for the close button and the cover; an unrecognised
                // type does nothing on click.
                viewCover.clickWithTrigger {
                    when (type) {
                        "wechat" -> {
                            //复制到剪切板
                            ClipboardUtils.copyText(copyText.orEmpty())
                            WaitDialog.show(context, "微信号复制成功，正在为您打开微信...")
                            // Each branch waits two seconds on a timer before acting so the wait
                            // message stays visible, then runs on the main thread where dialogs
                            // and activity launches must happen.
                            Observable.timer(2, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe {
                                        //跳转微信
                                        WaitDialog.dismiss()
                                        val wxApi = WXAPIFactory.createWXAPI(context,
                                                Util.getAppKey(context, Util.APPKEYTYPE.WX_KEY))
                                        // The WeChat branch opens the app and counts the click
                                        // even when copyText was null, since the copied text is
                                        // then empty.
                                        wxApi.openWXApp()
                                        dialog.doDismiss()
                                        addOpenAdDialogNumber(t_id)
                                    }
                        }
                        "qq" -> {
                            //复制到剪切板
                            ClipboardUtils.copyText(copyText.orEmpty())
                            WaitDialog.show(context, "QQ号复制成功，正在为您打开QQ...")
                            Observable.timer(2, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe {
                                        WaitDialog.dismiss()
                                        // The QQ, QQ group and mini-program branches count the
                                        // click only when their key is present; the dialog closes
                                        // either way.
                                        if (copyText.checkNotEmpty()) {
                                            joinQQ(context, copyText!!)
                                            addOpenAdDialogNumber(t_id)
                                        }
                                        dialog.doDismiss()
                                    }
                        }
                        "qqgroup" -> {
                            //跳转QQ群
                            WaitDialog.show(context, "正在为您跳转至QQ群...")
                            Observable.timer(2, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe {
                                        WaitDialog.dismiss()
                                        if (qqGroupKey.checkNotEmpty()) {
                                            joinQQGroup(context, qqGroupKey!!)
                                            addOpenAdDialogNumber(t_id)
                                        }
                                        dialog.doDismiss()
                                    }
                        }
                        "miniprogram" -> {
                            WaitDialog.show(context, "正在为您打开...")
                            Observable.timer(2, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe {
                                        WaitDialog.dismiss()
                                        if (miniKey.checkNotEmpty()) {
                                            joinWxMini(context, miniKey, miniPath)
                                            addOpenAdDialogNumber(t_id)
                                        }
                                        dialog.doDismiss()
                                    }
                        }
                    }
                }

        }
                .setAlign(BaseDialog.ALIGN.DEFAULT)
                .setCustomLayoutParams(RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    /**
     * 添加广告跳转弹框统计
     */
    @SuppressLint("CheckResult")
    private fun addOpenAdDialogNumber(t_id: String?) {
        // Without a template id there is nothing to count.
        if (t_id.checkEmpty()) {
            return
        }
        // Fire-and-forget report; both callbacks are empty so success and network errors are
        // silently consumed, and the error callback keeps RxJava from routing a failure to its
        // global handler.
        AllModelSingleton.getIiKuLineModel().addAdDialogOpenNum(t_id!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                }, {

                })
    }

    /**
     * 加入QQ
     */
    private fun joinQQ(context: Context, qqNum: String) {
        // Any failure to resolve the mqqwpa URI, including ActivityNotFoundException when QQ is
        // absent, is caught and reported by toast.
        try {
            val url = "mqqwpa://im/chat?chat_type=wpa&uin=$qqNum"//uin是发送过去的qq号码
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showShort("请检查是否安装QQ")
        }

    }

    /**
     * 加入QQ群
     */
    private fun joinQQGroup(context: Context, key: String): Boolean {
        val intent = Intent()
        // The group key is appended unescaped to the end of a prebuilt URI.
        intent.data = Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D$key")
        // 设置此Flag后，在加群界面按返回会返回手Q主界面
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The Boolean result is ignored by the dialog caller, which counts the click whenever the
        // key is non-empty.
        return try {
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            // 未安装手Q或安装的版本不支持
            ToastUtils.showShort("请检查是否安装QQ")
            false
        }
    }

    /**
     * Loads the popup image with Glide; context must be non-null because of the !! below, and
     * ADJumpLoadListener observes the load result.
     */
    private fun load(
            context: Context?,
            image: ImageView,
            imgUrl: String
    ) {

        // fitCenter keeps the whole image inside the sized view; a failed load shows the system
        // error icon, and HIGH priority favours this request over others queued.
        var options: RequestOptions = RequestOptions()
                .fitCenter()
                .error(android.R.drawable.stat_notify_error)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
        GlideApp.with(context!!)
                .load(imgUrl)
                .listener(ADJumpLoadListener())
                .apply(options)
                .into(image)
    }

    /**
     * 跳转小程序
     */
    private fun joinWxMini(context: Context, app_id: String?, path: String?) {
        // The WeChat app key comes from Util and is needed before a request can be sent.
        val wxApi = WXAPIFactory.createWXAPI(context,
                Util.getAppKey(context, Util.APPKEYTYPE.WX_KEY))
        val req = WXLaunchMiniProgram.Req()
        if (app_id.checkEmpty()) {
            return
        }
        //拿到微信提供的小程序原始ID
        val wxMiniId = app_id
        req.userName = wxMiniId
        // Without a path WeChat opens the mini program's home page.
        if (path.checkNotEmpty()) {
            req.path = path//拉起小程序页面的可带参路径，不填默认拉起小程序首页
        }
        // Always the release build of the mini program.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE//可选打开 开发版，体验版和正式版
        wxApi.sendReq(req)
    }

    private fun handleWxEvent(context: Context, url: String) {
        val wxApi = WXAPIFactory.createWXAPI(context,
                Util.getAppKey(context, Util.APPKEYTYPE.WX_KEY))
        val req = WXLaunchMiniProgram.Req()
        // jumpActivityNew already parsed this same string with URI, so this constructor does not
        // throw when called from there.
        val uri = URI(url)
        if (uri.query.checkEmpty()) {
            return
        }
        val queryMap = mutableMapOf<String, String>()
        LogUtils.d("tag_dev", this, "ADJumpUtils.jumpActivityNew", "queryMap", queryMap.toString())
        val splits = uri.query.split("&")
        splits.forEach { querystr ->
            val single = querystr.split("=")
            if (single.size>1){
                queryMap[single[0]] = single[1]
            }
        }
        // Without app_id no request is sent and the call ends quietly.
        if (queryMap["app_id"].checkNotEmpty()) {
            req.userName = queryMap["app_id"]
            if (queryMap["path"].checkNotEmpty()) {
                req.path = queryMap["path"]//拉起小程序页面的可带参路径，不填默认拉起小程序首页
            }
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE//可选打开 开发版，体验版和正式版
            wxApi.sendReq(req)
        }
    }

    /**
     * 处理一些需要通信的广播消息
     * @param context Context
     * @param paramsMap LinkedHashMap<String, Any?>
     */
    @SuppressLint("CheckResult")
    private fun handleEvent(context: Context, paramsMap: LinkedHashMap<String, Any?>): Boolean {
        // Returns true when an event code was handled, or intentionally consumed even if its
        // required parameter was missing; false lets the caller broadcast the raw code.
        val eventCode = paramsMap["event_code"] as? String
        if (eventCode.checkNotEmpty() && eventCode != null) {
            when (eventCode) {
                "jump_course_video_list_loading" -> {
                    val cateId = paramsMap["cate_id"] as? String
                    if (cateId.checkNotEmpty()) {
                        ARouter.getInstance().build("/course/CourseVideoListActivity")
                                .withString("cate_id", cateId)
                                .navigation(context)
                    }
                    // Returns true even when cate_id is missing, so the raw code is not broadcast.
                    return true
                }
                "jump_sheet_group_loading" -> {
                    val categoryId = paramsMap["category_id"] as? String
                    val appType = paramsMap["app_type"] as? String
                    val appId = paramsMap["app_id"] as? String
                    if (categoryId.checkNotEmpty()) {
                        ARouter.getInstance().build("/online/MockaoGroupActivity")
                                .withString("category_id", categoryId)
                                .withString("app_id", appId)
                                .withString("app_type", appType)
                                .navigation(context)
                    }
                    return true
                }
                "jump_forum_tab" -> {
                    val appType = paramsMap["app_type"] as? String
                    val cateId = paramsMap["cate_id"] as? String
                    // Asks the home page to switch to the forum tab; picture-in-picture is told to
                    // exit first, then the home activity is brought forward.
                    val message = EventMessage(10002, appType.orEmpty())
                    message.msg1 = cateId.orEmpty()
                    EventBus.getDefault().post("EXIT_PICTURE_IN_PICTURE")
                    EventBus.getDefault().post(message)
                    ARouter.getInstance().build("/app/HomePageActivity").navigation(context)
                    return true
                }
                "jump_shop_list" -> {
                    val appType = paramsMap["app_type"] as? String
                    val cateId = paramsMap["cate_id"] as? String
                    // 未指定题库类型时使用当前题库
                    val shopAppType = if (appType.checkNotEmpty()) appType else TiKuOnLineHelper.getCurrentAppType()
                    if (shopAppType == null) {
                        return false
                    }
                    val message = EventMessage(10001, shopAppType)
                    if (cateId != null) {
                        message.msg1 = cateId
                    }
                    EventBus.getDefault().post("EXIT_PICTURE_IN_PICTURE")
                    EventBus.getDefault().post(message)
                    ARouter.getInstance().build("/app/HomePageActivity").navigation(context)
                    return true
                }
                "jump_sheet_detail_loading" -> {
                    val sheetId = paramsMap["sheet_id"] as? String
                    val sheetType = paramsMap["sheet_type"] as? String
                    val isLevel = paramsMap["is_level"] as? String
                    val appType = paramsMap["app_type"] as? String
                    val appId = paramsMap["app_id"] as? String
                    // Both sheet id and type are required; is_level defaults to "0".
                    if (sheetId.checkNotEmpty() && sheetType.checkNotEmpty()) {
                        ARouterUtils.goSheetDetail(context, sheetId!!, sheetType!!, appId, appType, isLevel ?: "0")
                    }
                    return true
                }
                "jump_tiku_home_loading",
                "jump_tiku_home",
                "jump_rand_loading" -> {
                    val appType = paramsMap["app_type"] as? String
                    val appId = paramsMap["app_id"] as? String
                    val tabKey = paramsMap["tab_key"] as? String
                    val bookId = paramsMap["book_id"] as? String
                    val randName = paramsMap["rand_name"] as? String
                    // The three tiku codes all need app_type; without it the caller broadcasts the
                    // raw code instead.
                    if (appType.isNullOrEmpty()) {
                        return false
                    }
                    // The random-practice jump stores rand_name in TiKuOnLineHelper, then opens
                    // RandomActivity without checking the user's banks.
                    if (eventCode == "jump_rand_loading") {
                        TiKuOnLineHelper.setJumpRandName(randName)
                        ARouter.getInstance().build("/online/RandomActivity")
                                .withString("app_id", appId)
                                .withString("app_type", appType)
                                .withString("book_id", bookId)
                                .navigation(context)
                        return true
                    }
                    // An app_type with no known tab info aborts and falls back to broadcasting.
                    val tiKuTabInfo = TiKuOnLineHelper.getTiKuTabInfo(appType) ?: return false
                    var isNeedJump = false
                    // Logged-in users are checked against their own banks, others against the
                    // tourist banks.
                    val onlineTabInfo = if (UserUtils.isOnlyLogin()) {
                        TiKuOnLineHelper.getUserTiKu()
                    } else {
                        TiKuOnLineHelper.getTouristsTiKu()
                    }
                    // isNeedJump becomes true if any listed bank has the same type; return@forEach
                    // only skips to the next item.
                    onlineTabInfo.forEach {
                        if (it.app_type == tiKuTabInfo.app_type) {
                            isNeedJump = true
                            return@forEach
                        }
                    }

                    // The current tab is switched before the event is posted so listeners see the
                    // new type, id and optional tab key.
                    if (isNeedJump) {
                        TiKuOnLineHelper.setCurrentTabApptype(tiKuTabInfo.app_type)
                        TiKuOnLineHelper.setCurrentTabAppId(tiKuTabInfo.app_id)
                        if (tabKey.checkNotEmpty()) {
                            TiKuOnLineHelper.setCurrentTabTabKey(tabKey)
                        }
                        EventBus.getDefault().post(eventCode)
                        return true
                    }
                    // A bank the user has not added is not switched to; the caller then broadcasts
                    // the code anyway.
                    return false
                }
                else -> return false
            }
        }
        // Reached when event_code is missing, empty or not a String.
        return false
    }

    /**
     * 给router设置参数
     * @param className String
     * @param paramsMap LinkedHashMap<String, Any?>
     * @return Postcard
     */
    private fun getRouter(className: String, paramsMap: LinkedHashMap<String, Any?>):Postcard{
        // Copies every parameter into the Postcard extras using the type parsed in
        // jumpActivityNew; values of other types are dropped.
        val router = ARouter.getInstance().build(className)
        paramsMap.entries.forEach { (key, value) ->
            when {
                // class_name and is_login control routing and are not passed on; every other key,
                // including i_s, is.
                key == "class_name" -> {
                }
                key == "is_login" -> {
                }
                value is String -> {
                    router.withString(key, value)
                }
                value is Int -> {
                    router.withInt(key, value)
                }
                value is Long -> {
                    router.withLong(key, value)
                }
                value is Float -> {
                    router.withFloat(key, value)
                }
                value is Boolean -> {
                    router.withBoolean(key, value)
                }
            }
        }
        // When the link names a different bank type, a switch is requested and the result is
        // announced by toast in the callback.
        val appType = paramsMap["app_type"] as? String ?: ""
        // For app_type "5" while the current type is "3", a switch to "5" is requested, while the
        // Postcard still carries "5" from the map.
        if (appType.checkNotEmpty() && appType != TiKuOnLineHelper.getCurrentAppType()) {
            TiKuOnLineHelper.changeTiKuByAppType(appType) {
                LogUtils.d("tag_dev", this, "ADJumpUtils.getRouter","跳转协议切换题库",appType,it)
                if (it) {
                    ToastUtils.showShort("已为您切换至相应题库")
                }else{
                    ToastUtils.showShort("您未添加相应题库，展示数据可能异常")
                }
            }
        }
        // app_id and app_type are filled from TiKuOnLineHelper only when the link did not supply
        // them, so target screens always receive both keys.
        if (!router.extras.containsKey("app_id")){
            router.withString("app_id", TiKuOnLineHelper.getCurrentAppId())
        }
        if (!router.extras.containsKey("app_type")) {
            router.withString("app_type", TiKuOnLineHelper.getCurrentAppType())
        }
        return router
    }

    /**
     * Fetches popup content for a jump type, optional teacher group id and QQ group id, then shows
     * the contact dialog; a null or empty jumpType does nothing.
     */
    @SuppressLint("CheckResult")
    fun showAdDialog(context: AppCompatActivity, jumpType: String?, teacherGroupId: String?, qqgroup_id: String?) {
        if (jumpType.checkEmpty()) {
            return
        }
        // The wait dialog is dismissed on both success and error, so it never stays on screen
        // after the request ends.
        WaitDialog.show(context, "加载中")
        AllModelSingleton.getIiKuLineModel().getAdDialogInfo(jumpType!!, teacherGroupId
                .orEmpty(), qqgroup_id.orEmpty())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    WaitDialog.dismiss()
                    // The response's contact fields fill both the copy text and QQ group key, and
                    // contact_path fills both mini-program arguments; which one is used depends on
                    // type.
                    showGoToDialog(
                            context,
                            it.type,
                            it.contact_popimg,
                            it.contact,
                            it.contact_path,
                            it.contact,
                            it.contact_path,
                            it.t_id
                    )
                }, {
                    WaitDialog.dismiss()
                })
    }
}
