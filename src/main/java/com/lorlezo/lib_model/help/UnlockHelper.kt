/*
 * Drives the unlock flow for locked content. A configuration call (init, unlockQuestionMedia,
 * unlockEnglishSheet, unlockShopGoods or shareQQAndWx) copies unlock settings into mutable fields,
 * then showUnlock chooses a route: stop because the item is already unlocked, show a multi-product
 * list, open the shop page, or take a free route chosen by unlock_type. The free routes are direct
 * unlock, WeChat/QQ share, service account, invite, official account, app-market review, goods
 * poster or an H5 page. Results reach Callback partly straight from share listeners and partly
 * from onResume, which reads the isPraiseShare and isWxShare flags set before the user left the
 * app. The helper observes the host activity's lifecycle: ON_CREATE creates the
 * CompositeDisposable that network and QR-code work is added to, and ON_DESTROY disposes it.
 */
package com.lorlezo.lib_model.help

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ViewUtils
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.jakewharton.rxbinding2.view.RxView
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.CustomDialog
import com.lorlezo.lib_common.PermissionManager
import com.lorlezo.lib_common.utils.GlideApp
import com.lorlezo.lib_model.Constants
import com.lorlezo.lib_model.R
import com.lorlezo.lib_model.bean.app.UnlockBean
import com.lorlezo.lib_model.bean.en.EnSheetBean
import com.lorlezo.lib_model.bean.find.GoodsDetailData
import com.lorlezo.lib_model.bean.tiku.TiKuMediaBean
import com.lorlezo.lib_model.dialog.OfficialAccountDialog
import com.lorlezo.lib_model.dialog.PickUpNewPeopleDialog
import com.lorlezo.lib_model.dialog.PositiveUnlockDialog
import com.lorlezo.lib_model.extensions.checkEmpty
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.FormatUtils
import com.lorlezo.lib_model.util.ShareUtils
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.lib_model.util.WxTeacherServiceUtil
import com.lorlezo.lib_model.widget.RoundButton

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

/**
 * A non-null constructor context must be an AppCompatActivity, because the init block and
 * onDestroy cast it to register and unregister the lifecycle observer. With a null context nothing
 * is registered, compositeDisposable stays null and showUnlock returns at once.
 */
class UnlockHelper(context: Context?) : LifecycleObserver {


    /**
     * Every dialog, share and navigation call reads this field, and most of them cast it to
     * AppCompatActivity. Registration happens once in the init block with the constructor value,
     * while onDestroy unregisters from whatever this field holds at that time.
     */
    var context: Context? = context

    /**
     * Null until ON_CREATE is dispatched. Each compositeDisposable?.add(...) call before that
     * skips evaluating its argument, so the request or QR-code job is never started. After
     * ON_DESTROY disposes it, RxJava disposes anything still added immediately.
     */
    var compositeDisposable: CompositeDisposable? = null


    /**
     * Set through listener(). Every outcome is delivered with a safe call, so an unset callback
     * just drops the result.
     */
    var callback: Callback? = null

    /**
     * Only the exact value "1" makes showUnlock return without showing anything; null or any other
     * value continues.
     */
    var is_unlock: String? = "0"//是否已解锁 0否 1是
    /**
     * Read by showFree, which also handles "50" (goods poster) and "60" (H5 page). Any other
     * value, including null, ends in an unknown-type toast.
     */
    var unlock_type: String? = "1"//解锁方式 0直接解锁 1分享解锁 10服务号 20推荐注册 30关注公众号 40应用市场好评
    var service_id: String? = ""//购买解锁课程id
    var unlock_title: String? = ""//分享标题

    var unlock_img: String? = ""//分享图片

    var unlock_top_img: String? = ""//分享图片
    var unlock_head: String? = ""//分享副标题

    var unlock_share_url: String? = ""//跳转链接
    var invite_url: String? = ""//推荐注册h5
    /**
     * showRegister passes this and unlock_invite_num to PickUpNewPeopleDialog, substituting "0"
     * when either is null or empty.
     */
    var invite_num: String? = "0"//推荐注册解锁任务数量
    var praise_title_a: String? = "去好评"//好评弹框主标题
    var praise_title_b: String? = "取消"//好评弹框副标题
    var unlock_invite_num: String? = "0"//推荐注册弹窗副标题
    var donw_time: String? = ""//倒计时


    var wx_num: String? = ""//服务号 展示的微信号

    //通过接口判断是否购买
    var is_pay: Boolean? = null

    //是否是置顶弹框
    var is_top = "1"

    var tabKey: String = ""
    var tabType: String = ""
    var appId: String = ""
    var appType: String = ""
    /**
     * Together with appId, appType and tabKey, these two form the getUnlockList query when
     * unlock_mode is "3" or "4". unlockQuestionMedia sets the type to "tk_media" and
     * unlockEnglishSheet sets it to "sheet", each pairing it with that item's id.
     */
    var double_unlock_type: String? = ""
    var double_chapter_id: String? = ""
    //小程序链接url
    var minUrl: String? = ""

    // 是否是权益通 0否 1是
    var is_quantitong: String = "0"

    // 权益通跳转商品
    var quantitong_service_id: String = ""

    // 权益通h5
    var quantitong_url: String = ""

    // 权益通文字描述
    var quantitong_text: String = ""

    /**
     * Shown as the heading of the bottom share dialog unless hideShareTitle is true. Replace it
     * through setHideTitle before calling showUnlock.
     */
    var hint_title = "分享可免费解锁"

    // 解锁类型 1分享解锁 0直接解锁 2购买解锁 3多商品解锁
    var unlock_mode: String? = ""

    // 解锁提示文案
    var service_prompt_title: String? = ""

    // 分享的h5链接
    var h5_share_url: String? = ""

    /**
     * onShareSuccess and onMarketSuccess must be implemented; the other methods default to doing
     * nothing. onMarketSuccess comes only from onResume, and onDirectUnlock only from unlock_type
     * "0". onShareSuccess comes either from a share listener for non-WEIXIN results or from
     * onResume after a plain WeChat friend share.
     */
    interface Callback {
        fun onShareSuccess()

        fun onShareFailed() {}

        fun onShareCancel() {}

        fun onMarketSuccess()

        fun onMarketFailed() {}

        fun onDirectUnlock() {}
    }

    /**
     * Returns this so it chains with init and listener. The text matters only for the bottom share
     * dialog.
     */
    fun setHideTitle(hideTitle: String) : UnlockHelper{
        this.hint_title = hideTitle
        return this
    }

    /**
     * Kept so resetPositiveUnlockDialog can re-apply layout params while the dialogs are showing.
     * Each field is replaced by a new instance every time its route runs.
     */
    var positiveUnlockDialog: PositiveUnlockDialog? = null
    var mPickUpDialog: PickUpNewPeopleDialog? = null
    var gzhDialog: OfficialAccountDialog? = null
    /**
     * Copies every unlock setting from the bean, overwriting earlier state, and returns this for
     * chaining. isPay defaults to true, which lets showUnlock fall back to buying when service_id
     * is set. minUrl, hideShareTitle, shareCancelable and goodDetails are not touched, so values
     * from earlier calls remain.
     */
    fun init(bean: UnlockBean, isPay: Boolean? = true): UnlockHelper {
        this.is_unlock = bean.is_unlock
        this.unlock_type = bean.unlock_type
        this.service_id = bean.service_id
        this.unlock_title = bean.unlock_title
        this.unlock_img = bean.unlock_img
        this.unlock_top_img = bean.unlock_top_img
        this.unlock_head = bean.unlock_head
        this.unlock_share_url = bean.unlock_share_url
        this.invite_url = bean.invite_url
        this.invite_num = bean.invite_num
        this.praise_title_a = bean.praise_title_a
        this.praise_title_b = bean.praise_title_b
        this.unlock_invite_num = bean.unlock_invite_num
        this.donw_time = bean.down_time
        this.wx_num = bean.wx_num

        this.is_pay = isPay

        this.is_top = bean.is_top
        this.tabKey = bean.tabKey
        this.tabType = bean.tabType ?: ""

        // Missing quantitong fields get defaults: is_qtt and qtt_service_ids become "0", and
        // qtt_url and qtt_text become empty.
        this.is_quantitong = bean.is_qtt ?: "0"
        this.quantitong_service_id = bean.qtt_service_ids ?: "0"
        this.quantitong_url = bean.qtt_url ?: ""
        this.quantitong_text = bean.qtt_text ?: ""
        this.unlock_mode = bean.unlock_mode
        this.service_prompt_title = bean.service_prompt_title
        this.appId = bean.appId
        this.appType = bean.appType
        this.double_unlock_type = bean.double_unlock_type
        this.double_chapter_id = bean.double_chapter_id
        this.h5_share_url = bean.h5_share_url
        return this
    }

    /**
     * Passed to setCancelable of the bottom share dialog only. The header-image dialog is always
     * non-cancelable and the goods poster is always cancelable.
     */
    var shareCancelable = false
    /**
     * 分享弹框 点击外部是否可以取消
     */
    fun setShareCancelable_2(cancelable : Boolean): UnlockHelper {
        this.shareCancelable = cancelable
        return this
    }

    /**
     * 需要解锁的
     */
    fun shareQQAndWx(unlock_top_img: String?, unlock_title: String?, unlock_head: String?, unlock_img: String?, unlock_share_url: String?, min_url: String?, hide_title: Boolean):UnlockHelper {
        // Forces unlock_type and unlock_mode to "1", so a later showUnlock goes straight to
        // showFree and one of the two share dialogs. The exception is when is_unlock is still "1"
        // from an earlier configuration.
        this.unlock_type = "1"
        this.unlock_mode = "1"
        this.unlock_top_img = unlock_top_img
        this.unlock_title = unlock_title
        this.unlock_head = unlock_head
        this.unlock_img = unlock_img
        this.unlock_share_url = unlock_share_url
        this.minUrl = min_url
        this.hideShareTitle = hide_title
        return this
    }
    /**
     * When true, showShareDialog hides both titles and the quantitong tip.
     */
    var hideShareTitle = false

    /**
     * Only unlockShopGoods assigns it. showAgencyShareShop checks isInitialized and leaves the
     * poster content unfilled when it was never set.
     */
    lateinit var goodDetails: GoodsDetailData
    /**
     * 分享商品到QQ和微信
     */
    fun shareShopDetails(goodDetails: GoodsDetailData): UnlockHelper {

        // Maps goods fields onto the share fields and hides the share titles. The goods object is
        // not stored here, so the "50" poster route still needs unlockShopGoods.
        this.shareQQAndWx(
            goodDetails.unlock_top_img_url,
            goodDetails.goods_name,
            goodDetails.goods_desc,
            goodDetails.thumb_url,
            goodDetails.goods_h5_url,
            goodDetails.min_url,
            true

        )

        return this
    }

    /**
     * Takes the unlock settings from the goods data and stores the data for the poster route.
     * unlock_mode, is_unlock and service_id are not changed here and keep their earlier values.
     */
    fun unlockShopGoods(goodDetails: GoodsDetailData): UnlockHelper {
        this.goodDetails = goodDetails
        this.unlock_type = goodDetails.unlock_type
        this.unlock_title = goodDetails.unlock_title

        this.unlock_img = goodDetails.unlock_img_url
        this.unlock_head = goodDetails.unlock_head

        this.unlock_share_url = goodDetails.unlock_url
        this.h5_share_url = goodDetails.unlock_h5_url

        this.unlock_top_img = goodDetails.unlock_top_img_url

        // With is_pay false, the fallback branch of showUnlock always goes to showFree, even when
        // service_id is set.
        this.is_pay = false
        return this
    }

    /**
     * 应用市场好评是否真实调用
     */
    var isPraiseShare = false

    /**
     * 分享之后是否真的分享（虽然未判断是否真的分享了，先这样处理）
     */
    var isWxShare = false


    /**
     * Same role as init, but for a question-bank media item; is_pay is left as it was.
     */
    fun unlockQuestionMedia(bean: TiKuMediaBean, appId: String, appType: String, tabKey: String): UnlockHelper {
        this.is_unlock = bean.is_unlock()
        this.unlock_type = bean.getUnlock_type()
        this.service_id = bean.getService_id()
        this.unlock_title = bean.getUnlock_title()
        this.unlock_img = bean.getUnlock_img()
        this.unlock_top_img = bean.getUnlock_top_img()
        this.unlock_head = bean.getUnlock_head()
        this.unlock_share_url = bean.getUnlock_share_url()
        this.is_top = bean.is_top()
        this.unlock_mode = bean.getUnlock_mode()
        this.appId = appId
        this.appType = appType
        this.tabKey = tabKey
        this.double_unlock_type = "tk_media"
        this.double_chapter_id = bean.getId()
        this.h5_share_url = bean.getH5_share_url()
        return this
    }

    fun unlockEnglishSheet(bean: EnSheetBean): UnlockHelper {
        this.is_unlock = bean.is_unlock
        this.unlock_type = bean.unlock_type
        this.service_id = bean.service_id
        this.unlock_title = bean.unlock_title
        this.unlock_img = bean.unlock_img
        this.unlock_top_img = bean.unlock_top_img
        this.unlock_head = bean.unlock_head
        this.unlock_share_url = bean.unlock_share_url
        this.is_top = bean.is_top
        this.unlock_mode = bean.unlock_mode
        this.service_prompt_title = bean.service_prompt_title
        this.h5_share_url = bean.h5_share_url
        // Only the exact string "1" counts as paid. Null or anything else yields false, which
        // sends the fallback branch of showUnlock to showFree.
        this.is_pay = bean.is_pay == "1"
        this.appId = bean.app_id
        this.appType = bean.app_type
        this.tabKey = bean.tab_key
        this.double_unlock_type = "sheet"
        this.double_chapter_id = bean.sheet_id
        return this
    }

    /**
     * Unlocks the sheet [sheet_id] of type [sheet_category] in the current question bank: its
     * unlock settings come with the sheet's info.
     */
    fun goUnlock(sheet_id: String, sheet_category: String) {
        // Fetches the sheet's unlock data on the io scheduler and, on the main thread, passes it
        // to init (so is_pay becomes true) and then to showUnlock. Failures appear as a toast
        // built by WebManager.setThrowable. Before ON_CREATE the request is not made at all.
        compositeDisposable?.add(
            AllModelSingleton.getIiKuLineModel()
                .getSheetListInfo(sheet_id, sheet_category, TiKuOnLineHelper.getCurrentAppId() ?: "", TiKuOnLineHelper.getCurrentAppType() ?: "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ init(it).showUnlock() }, { ToastUtils.showShort(WebManager.setThrowable(it)) })
        )
    }

    /**
     * Returns this so it can end a configuration chain.
     */
    fun listener(callback: Callback): UnlockHelper {
        this.callback = callback

        return this

    }

    /**
     * Decides the route in a fixed order: already unlocked, multi-product modes "3"/"4", purchase
     * mode "2", share mode "1", then a fallback. Example: unlock_mode "" with service_id "25" and
     * is_pay null goes to showBuy, because a null is_pay counts as true. The same setup with
     * is_pay false, or with service_id "0", goes to showFree.
     */
    fun showUnlock() {
        context?.let { context ->
            if (this.is_unlock?.let { is_lock ->
                    is_lock == "1"
                } == true) {
                return
            }
            // The unlock list is fetched asynchronously and shown by DialogHelper. The lambda
            // given to DialogHelper calls showFree with the fields as they are then. Nothing else
            // happens on this path, whatever service_id or is_pay hold.
            if (this.unlock_mode == "3" || this.unlock_mode == "4") {
                compositeDisposable?.add(
                    AllModelSingleton.getIiKuLineModel()
                        .getUnlockList(appId, appType, double_unlock_type, tabKey, double_chapter_id)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            DialogHelper.showDoubleBuyLockDialog(
                                context,
                                it,
                                appId,
                                appType
                            ) {
                                showFree()
                            }
                        }, {
                            ToastUtils.showShort(WebManager.setThrowable(it))
                        })
                )
                return
            }

            if (this.unlock_mode == "2") {
                // Mode "2" refuses an empty or "0" product id with a toast instead of opening the
                // shop page.
                if (this.service_id.isNullOrEmpty() || this.service_id == "0") {
                    ToastUtils.showShort("获取商品信息失败")
                    return
                }
                showBuy(context)
                return
            } else if (this.unlock_mode == "1") {
                showFree()
                return
            }
            // 未设置购买状态时按需购买处理
            if (!this.service_id.isNullOrEmpty() && this.service_id != "0" && (this.is_pay ?: true)) {
                showBuy(context)
            } else {
                showFree()
            }
        }
    }

    /**
     * Opens the shop detail page for service_id with the current appId and appType; a null id does
     * nothing.
     */
    private fun showBuy(context: Context) {
        this.service_id?.let { service_id ->
            ARouterUtils.goToShopDetailActivity(service_id, 1, appId, appType, context)
        }
    }

    /**
     * 判断解锁方式
     */
    internal fun showFree() {
        // Dispatches on unlock_type. Every handled branch returns, so the final toast is reached
        // only for a value with no branch, including null.
        when (this.unlock_type) {
            "0" -> {
                this.callback?.onDirectUnlock()
                return
            }
            "1" -> {
                // An empty header image selects the bottom sheet. Any header image selects the
                // centered dialog that displays it.
                if (this.unlock_top_img.checkEmpty()) {
                    showShareDialog()
                } else {
                    //有头图 走图片显示样式
                    showShareCenterDialog()
                }
                return
            }
            "10" -> {
                showWxService()
                return
            }

            "20" -> {
                showRegister()
                return
            }
            "30" -> {
                showShareGzhDialog()
                return
            }
            "40" -> {
                showMarketDialog()
                return
            }
            "50" -> {
                // Needs goodDetails from unlockShopGoods to fill the poster.
                showAgencyShareShop()
                return
            }
            "60" -> {
                // Opens the in-app web view at h5_share_url. No callback is fired on this route.
                ARouter.getInstance()
                    .build("/module_model/WebViewActivity")
                    .withString("web_view_title", "活动详情")
                    .withString("web_view_url", this.h5_share_url)
                    .navigation(context)
                return
            }
        }
        ToastUtils.showShort("未知解锁类型:${this.unlock_type}")
    }


    /**
     * 服务号处理
     */
    private fun showWxService() {

        // Delegates to WxTeacherServiceUtil with unlock_img. Nothing happens with a null context,
        // and no callback is fired from here.
        context?.let { context ->

            WxTeacherServiceUtil.showWxService(context,unlock_img)
        }
    }

    /**
     * 好评处理
     */

    private fun showMarketDialog() {
        // The dialog gets the review image, the button texts and the quantitong settings.
        // resetLayoutParams is called after show(). The dialog's click runs goApplicationMarket,
        // whose outcome onResume reports later.
        positiveUnlockDialog =
            PositiveUnlockDialog(
                context,
                unlock_img,
                praise_title_a,
                praise_title_b,
                "1" == is_quantitong,
                quantitong_url,
                quantitong_service_id,
                quantitong_text
            )
        positiveUnlockDialog?.show()
        positiveUnlockDialog?.resetLayoutParams()


        positiveUnlockDialog?.setOnClickListener {
            goApplicationMarket()
        }
    }

    /**
     * Re-applies layout params to whichever of the three tracked dialogs is currently showing;
     * null or hidden dialogs are skipped. Local copies keep the null checks valid for the calls
     * that follow them.
     */
    fun resetPositiveUnlockDialog() {

        val positiveUnlockDialog = this.positiveUnlockDialog
        if (positiveUnlockDialog != null && positiveUnlockDialog.isShowing) {
            positiveUnlockDialog.resetLayoutParams()
        }
        val mPickUpDialog = this.mPickUpDialog
        if (mPickUpDialog != null && mPickUpDialog.isShowing) {
            mPickUpDialog.resetLayoutParams()
        }
        val gzhDialog = this.gzhDialog
        if (gzhDialog != null && gzhDialog.isShowing) {
            gzhDialog.resetLayoutParams()
        }
    }

    /**
     * Opens this app's page in a market app and arms isPraiseShare. The timestamp is saved first
     * so onResume can measure how long the user stayed away.
     */
    private fun goApplicationMarket() {
        try {
            SPUtils.getInstance().put("praise_share_time", TimeUtils.getNowMills())
            val uri: Uri = Uri.parse("market://details?id=${AppUtils.getAppPackageName()}")
            val goToMarket = Intent(Intent.ACTION_VIEW, uri)
            // On one device model, the intent is pinned to a fixed market package.
            if ("Redmi 8A" == Build.MODEL) {
                goToMarket.setPackage("com.xiaomi.market")
            }
            // NEW_TASK lets startActivity work even when context is not an activity.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Without a market app startActivity throws, and a null context throws at the !!. Both
            // land in the catch, which clears isPraiseShare and reports onMarketFailed at once.
            context!!.startActivity(goToMarket)
            isPraiseShare = true
        } catch (e: Exception) {
            ToastUtils.showShort("请下载应用宝进行好评解锁!")
            this.callback?.onMarketFailed()
            isPraiseShare = false
        }
    }


    /**
     * 关注公众号处理
     */
    private fun showShareGzhDialog() {
        // Shows the follow-account dialog with unlock_img and the quantitong settings. Its click
        // shares unlock_img as a picture to WeChat through goToWx, or shows a toast when there is
        // no image.
        LogUtils.d("xiaoming", this, "UnlockHelper.showShareGzhDialog")
        this.gzhDialog = OfficialAccountDialog(context, unlock_img, "1" == is_quantitong, quantitong_url, quantitong_service_id, quantitong_text)
        this.gzhDialog?.show()
        this.gzhDialog?.resetLayoutParams()
        this.gzhDialog?.setOnClickListener {
            if (!unlock_img.isNullOrEmpty()) {
                goToWx(unlock_img)
            } else {
                ToastUtils.showShort("分享图片不存在")
            }

        }
    }

    var d: Disposable? = null
    /**
     * Holds the Glide request manager that goToWx uses to load the picture as a bitmap.
     */
    var glideManager: RequestManager? = null


    /**
     * 显示分享弹框
     */
    private fun showShareDialog() {

        // A bottom-aligned, full-width sheet with cancel, WeChat friend, WeChat moments and QQ
        // buttons. It is shown only when context is an AppCompatActivity; otherwise nothing
        // appears.
        context?.let { context ->
            if (context is AppCompatActivity) {
                CustomDialog.show(context, R.layout.pop_share_wx_qq) { dialog, view ->
                    if (hideShareTitle) {
                        view.findViewById<View>(R.id.hint_title).gone()
                        view.findViewById<View>(R.id.hint_son_title).gone()
                        view.findViewById<View>(R.id.tv_quantitong_tips).gone()
                    } else {
                        view.findViewById<TextView>(R.id.hint_title).text = hint_title

                        val tvQuantitongTips = view.findViewById<TextView>(R.id.tv_quantitong_tips)
                        // The quantitong tip is shown only for is_quantitong "1". It is clickable
                        // only when its URL is non-empty and passes RegexUtils.isURL.
                        if ("1" == is_quantitong) {
                            tvQuantitongTips.visible()
                            tvQuantitongTips.text = getQuantitongSpan(quantitong_text)
                            if (quantitong_url.checkNotEmpty() && RegexUtils.isURL(quantitong_url)) {
                                tvQuantitongTips.clickWithTrigger {
                                    gotoQuantitongH5(context, quantitong_url,quantitong_service_id)
                                    dialog.doDismiss()
                                }
                            }
                        }

                        view.findViewById<View>(R.id.hint_son_title).gone()
                    }
                    // throttleFirst drops repeat taps within 300 ms, so a quick double tap starts
                    // a single action.
                    RxView.clicks(view.findViewById(R.id.tv_cancel))
                        .throttleFirst(300, TimeUnit.MILLISECONDS).subscribe { it ->
                            dialog.doDismiss()
                            this.callback?.onShareCancel()
                        }
                    // Each share button starts the share before dismissing. The outcome arrives
                    // later through mShareListener or onResume.
                    RxView.clicks(view.findViewById(R.id.ll_wx_friend))
                        .throttleFirst(300, TimeUnit.MILLISECONDS).subscribe { it ->
                            shareWXAndQQ(ShareUtils.SHARE_TYPE.WEIXIN)
                            dialog.doDismiss()

                        }
                    RxView.clicks(view.findViewById(R.id.ll_wx_around))
                        .throttleFirst(300, TimeUnit.MILLISECONDS).subscribe { it ->
                            shareWXAndQQ(ShareUtils.SHARE_TYPE.WEIXIN_CIRCLE)
                            dialog.doDismiss()

                        }
                    RxView.clicks(view.findViewById(R.id.ll_qq_class))
                        .throttleFirst(300, TimeUnit.MILLISECONDS).subscribe { it ->
                            shareWXAndQQ(ShareUtils.SHARE_TYPE.QQ)
                            dialog.doDismiss()

                        }
                }.setCancelable(shareCancelable)
                    .setAlign(BaseDialog.ALIGN.BOTTOM)
                    .setCustomLayoutParams(
                        RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                    )
            }

        }
    }

    /**
     * 显示 微信 QQ 分享弹窗 样式
     */
    private fun showShareCenterDialog() {

        // A centered, non-cancelable dialog for configurations with a header image, which Glide
        // loads into riv_top.
        context?.let { context ->
            if (context is AppCompatActivity) {
                //有头图的分享 弹窗和普通的分享弹窗有较大差异
                CustomDialog.show(context, R.layout.dialog_share_wx_qq_center) { dialog, view ->

                    GlideApp.with(view)
                        .load(unlock_top_img)
                        .apply(GlideHelp.defaultFixOptions())
                        .into(view.findViewById<ImageView>(R.id.riv_top))
                    // Closing here dismisses without calling onShareCancel, unlike the cancel
                    // button of the bottom sheet.
                    view.findViewById<RelativeLayout>(R.id.rl_close).clickWithTrigger {
                        dialog.doDismiss()
                    }
                    view.findViewById<View>(R.id.ll_wx_friend).clickWithTrigger {
                        shareWXAndQQ(ShareUtils.SHARE_TYPE.WEIXIN)
                        dialog.doDismiss()

                    }
                    view.findViewById<View>(R.id.ll_wx_around).clickWithTrigger {

                        shareWXAndQQ(ShareUtils.SHARE_TYPE.WEIXIN_CIRCLE)
                        dialog.doDismiss()

                    }
                    view.findViewById<View>(R.id.ll_qq_class).clickWithTrigger {
                        shareWXAndQQ(ShareUtils.SHARE_TYPE.QQ)
                        dialog.doDismiss()
                    }

                }.setCancelable(false)

            }
        }
    }

    /**
     * 分享qq和微信
     */
    internal fun shareWXAndQQ(v: ShareUtils.SHARE_TYPE) {
        // Picks the share route by type; every route casts context to AppCompatActivity. The share
        // image falls back to Constants.shareImageUrl when unlock_img is null or empty.
        var img_url = if (unlock_img.isNullOrEmpty()) Constants.shareImageUrl else unlock_img
        if (v == ShareUtils.SHARE_TYPE.QQ) {
            ShareUtils.shareQQ(
                this.context as AppCompatActivity,
                unlock_title,
                unlock_head,
                img_url,
                unlock_share_url,
                mShareListener
            )
        } else {
            // Moments and QQ shares report success straight from mShareListener.
            if (v == ShareUtils.SHARE_TYPE.WEIXIN_CIRCLE) {
                ShareUtils.shareWeiXinCircle(
                    this.context as AppCompatActivity,
                    unlock_title,
                    unlock_head,
                    img_url,
                    unlock_share_url,
                    mShareListener
                )
            } else if (v == ShareUtils.SHARE_TYPE.WEIXIN) {
                // With minUrl set, the friend share becomes a mini-program share and isWxShare is
                // not set.
                if (minUrl.checkNotEmpty()) {
                    var path = ""
                    var id = ""
                    try {
                        // minUrl holds key:value pairs joined by "||", so
                        // "app_id:abc||path:pages/a" yields id "abc" and path "pages/a". A pair
                        // without ":" throws on item[1], and the catch ends the loop at that pair.
                        // A value containing ":" keeps only the part before its own colon.
                        minUrl!!.split("||").forEach {
                            val item = it.split(":")
                            if (item[0] == "app_id") {
                                id = item[1]
                            } else if (item[0] == "path") {
                                path = item[1]
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // If either key is missing, nothing is shared and no callback fires.
                    if (id.checkNotEmpty() && path.checkNotEmpty()) {
                        ShareUtils.shareWxMini(
                            this.context as AppCompatActivity,
                            path,
                            path,
                            id,
                            unlock_head,
                            img_url,
                            unlock_share_url,
                            mShareListener
                        )
                    }
                } else {
                    ShareUtils.shareWeiXin(
                        this.context as AppCompatActivity,
                        unlock_title,
                        unlock_head,
                        img_url,
                        unlock_share_url,
                        mShareListener
                    )
                    // mShareListener ignores WEIXIN successes, so this flag is what makes onResume
                    // report onShareSuccess after the user returns. onCancel and onError clear it
                    // again.
                    isWxShare = true
                }
            }
        }
    }

    /**
     * 分享小程序 对外公用
     */
    fun shareWxOrMin(minUrl: String?) {
        // Stores minUrl even when it is null, then shares a mini-program only when both app_id and
        // path are present. The format is the same as in shareWXAndQQ, but pairs without ":" are
        // skipped and a repeated key keeps its last value.
        this.minUrl = minUrl
        minUrl?.let { url ->
            val img_url = if (unlock_img.isNullOrEmpty()) Constants.shareImageUrl else unlock_img
            val payMap: MutableMap<String, String> = mutableMapOf()

            url.split("||").forEach { config ->
                val data = config.split(":")
                if (data.size > 1) {
                    payMap[data[0]] = data[1]
                }
            }
            val path = payMap["path"] ?: ""
            val id = payMap["app_id"] ?: ""

            // This route sets no isWxShare flag, so success is reported only if mShareListener
            // reports a non-WEIXIN result.
            if (path.checkNotEmpty() && id.checkNotEmpty()) {
                ShareUtils.shareWxMini(
                    this.context as AppCompatActivity,
                    path,
                    path,
                    id,
                    unlock_title,
                    unlock_head,
                    img_url,
                    mShareListener
                )
            }
        }
    }

    /**
     * 判断本地是否安装微信 的客户端
     */
    private fun goToWx(img_url: String?) {
        // Shares a picture to WeChat, with results going to mShareGzhListener. The install check
        // asks the package manager for WeChat's launch intent; null means WeChat is not installed,
        // and only a toast is shown.
        LogUtils.d("xiaoming", "UnlockHelper.goToWx", img_url)
        if (context!!.packageManager.getLaunchIntentForPackage("com.tencent.mm") == null) {
            ToastUtils.showShort("您还未下载微信客户端")
        } else {
            if (TextUtils.isEmpty(img_url)) {
                // An empty img_url shares the default image URL instead of loading a bitmap.
                ShareUtils.sharePicWeiXin(context as AppCompatActivity, Constants.shareImageUrl, mShareGzhListener)
            } else {
                glideManager = GlideApp.with(context as AppCompatActivity)
                glideManager?.asBitmap()
                    ?.load(img_url)
                    ?.into(
                        object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                LogUtils.d("xiaoming", this, "UnlockHelper.onResourceReady", "resource", false)
                                // A recycled bitmap is skipped silently; otherwise the share is
                                // posted to the UI thread. A failed load only logs, so neither a
                                // share nor a callback happens.
                                if (!resource.isRecycled) {
                                    ViewUtils.runOnUiThread {
                                        ShareUtils.sharePicWeiXin(context as AppCompatActivity, resource, mShareGzhListener)
                                    }
                                }
                            }

                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                LogUtils.d("xiaoming", this, "UnlockHelper.onLoadFailed")
                                super.onLoadFailed(errorDrawable)
                            }

                            override fun onLoadStarted(placeholder: Drawable?) {
                                LogUtils.d("xiaoming", this, "UnlockHelper.onLoadStarted")
                                super.onLoadStarted(placeholder)
                            }
                        })
            }

        }
    }

    private fun showAgencyShareShop() {
        // Builds a goods poster from the user's avatar and name, the goods image, prices, labels
        // and a QR code, then offers to share it as a picture or save it. Like the other dialogs,
        // it appears only for an AppCompatActivity context.
        context?.let { context ->
            if (context is AppCompatActivity) {

                CustomDialog.show(context, R.layout.pop_agency_share_shop) { dialog, view ->
                    if (this::goodDetails.isInitialized) {
                        GlideApp.with(view)
                            .load(UserUtils.Static.getUserIcon())
                            .apply(GlideHelp.defaultOptions())
                            .into(view.findViewById<ImageView>(R.id.clv_avatar))
                        view.findViewById<TextView>(R.id.tv_user_name).text = UserUtils.Static.getUserName()
                        // Uses the first entry of goodDetails.img; a null or empty list loads an
                        // empty string.
                        val imgUrl = if (goodDetails.img.isNullOrEmpty()) {
                            ""
                        } else {
                            goodDetails.img!![0].url
                        }
                        GlideApp.with(view)
                            .load(imgUrl)
                            .apply(GlideHelp.fitCenterOptions())
                            .into(view.findViewById<ImageView>(R.id.riv_shop_img))

                        // Groupon goods show the group size, the groupon price as the main price
                        // ("¥0" is passed to formatPrice when it is null) and the discount range
                        // as the old price. Other goods show the discount range over the original
                        // range.
                        if (goodDetails.is_groupon() == "1") {
                            view.findViewById<View>(R.id.rb_group_num).visible()
                            view.findViewById<RoundButton>(R.id.rb_group_num).text =
                                "${goodDetails.groupon_person_num}人拼团价"

                            view.findViewById<TextView>(R.id.tv_discount_price).text =
                                FormatUtils.formatPrice(goodDetails.groupon_price ?: "¥0")
                            view.findViewById<TextView>(R.id.tv_price).text =
                                FormatUtils.formatPrice(goodDetails.price_discount_range)
                        } else {
                            view.findViewById<View>(R.id.rb_group_num).gone()
                            view.findViewById<TextView>(R.id.tv_discount_price).text =
                                FormatUtils.formatPrice(goodDetails.price_discount_range)
                            view.findViewById<TextView>(R.id.tv_price).text =
                                FormatUtils.formatPrice(goodDetails.price_range)
                        }
                        // tv_price is always struck through, whichever branch filled it.
                        view.findViewById<TextView>(R.id.tv_price)?.paint?.flags =
                            Paint.STRIKE_THRU_TEXT_FLAG
                        var flag = StringBuilder().apply {

                            var list = hashMapOf<Int, String>(
                                Pair(0, "①"),
                                Pair(1, "②"),
                                Pair(2, "③")
                            )
                            // Only the first three labels are shown, each on its own line after a
                            // circled numeral; with four labels, the fourth is dropped.
                            goodDetails.label_set?.forEachIndexed { index, s ->
                                if (list.size > index) {
                                    this.append(list[index])
                                    this.append(s)
                                    this.append("\n")
                                }
                            }
                        }
                        view.findViewById<TextView>(R.id.tv_label).text = flag.toString()
                        view.findViewById<TextView>(R.id.tv_goods_name).text =
                            goodDetails.goods_name


                        // The QR code is encoded on the io scheduler and loaded on the main
                        // thread. The job is held by compositeDisposable, so it is cancelled on
                        // ON_DESTROY and never started before ON_CREATE.
                        compositeDisposable?.add(
                            Observable.create(ObservableOnSubscribe<Bitmap> {
                                // The content is goods_h5_url followed by "&big_user_id=" and the
                                // big user id. The size is 73 dp converted to pixels.
                                val bitmap: Bitmap? = QRCodeEncoder.syncEncodeQRCode(
                                    goodDetails.goods_h5_url + "&big_user_id=" + UserUtils.Static.getBigUserID(),
                                    BGAQRCodeUtil.dp2px(
                                        this.context,
                                        73F
                                    )
                                )
                                if (bitmap != null) {
                                    it.onNext(bitmap)
                                } else {
                                    it.onError(Throwable("生成二维码失败"))
                                }
                                // The create emitter ignores onComplete after onError, so only one
                                // terminal event reaches the subscriber.
                                it.onComplete()
                            }).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                    GlideApp.with(view)
                                        .load(it)
                                        .apply(GlideHelp.fitCenterOptions())
                                        .into(view.findViewById<ImageView>(R.id.riv_qr_code))
                                }, {
                                    ToastUtils.showShort(it.message)
                                })
                        )

                    }

                    RxView.clicks(view.findViewById(R.id.tv_cancel))
                        .throttleFirst(300, TimeUnit.MILLISECONDS).subscribe { it ->
                            dialog.doDismiss()
                            this.callback?.onShareCancel()
                        }
                    // Each share renders rl_top_layout to a bitmap at tap time, so the picture
                    // contains the QR code only if it had loaded by then.
                    RxView.clicks(view.findViewById(R.id.ll_wx_friend))
                        .throttleFirst(300, TimeUnit.MILLISECONDS).subscribe { it ->
                            ShareUtils.sharePicWeiXin(
                                this.context as AppCompatActivity,
                                ImageUtils.view2Bitmap(view.findViewById<View>(R.id.rl_top_layout)),
                                mShareListener
                            )
                            // Only the friend share arms isWxShare; the moments share relies on
                            // mShareListener's result instead.
                            isWxShare = true
                            dialog.doDismiss()

                        }
                    RxView.clicks(view.findViewById(R.id.ll_wx_around))
                        .throttleFirst(300, TimeUnit.MILLISECONDS).subscribe { it ->
                            ShareUtils.sharePicWeiXinCircle(
                                this.context as AppCompatActivity,
                                ImageUtils.view2Bitmap(view.findViewById<View>(R.id.rl_top_layout)),
                                mShareListener
                            )
                            dialog.doDismiss()

                        }
                    // Saving needs storage permission. Once it is granted, the dialog closes and
                    // the poster is written as a PNG named with the current time; a null result
                    // shows the failure toast.
                    RxView.clicks(view.findViewById(R.id.ll_down_img))
                        .throttleFirst(300, TimeUnit.MILLISECONDS).subscribe { i ->
                            PermissionManager.storage(
                                this.context as AppCompatActivity,
                                {
                                    dialog.doDismiss()
                                    val saveImage = BitmapUtils.saveImage(
                                        view.findViewById<View>(R.id.rl_top_layout),
                                        "xj_${TimeUtils.getNowString()}.png", this.context
                                    )
                                    if (saveImage != null) {
                                        ToastUtils.showShort("成功保存图片到：${saveImage.absolutePath}")
                                    } else {
                                        ToastUtils.showShort("图片保存失败")
                                    }

                                }, {
                                    ToastUtils.showShort("保存图片必须允许使用相关权限")
                                })

                        }

                }.setCancelable(true)
                    .setAlign(BaseDialog.ALIGN.BOTTOM)
                    .setCustomLayoutParams(
                        RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                    )

            }

        }
    }

    /**
     * Used only by the invite route. It shows a toast for the result and never calls callback, so
     * invite shares do not unlock through this helper.
     */
    private val mPickUpShareListener = object : ShareUtils.ShareListener {

        override fun onReuslt(type: ShareUtils.SHARE_TYPE?) {
            ToastUtils.showShort("分享成功")
        }

        override fun onCancel(type: ShareUtils.SHARE_TYPE?) {
            ToastUtils.showShort("分享取消")
        }

        override fun onError(type: ShareUtils.SHARE_TYPE?, throwable: Throwable?) {
            ToastUtils.showShort("分享失败")
        }
    }

    private fun showRegister() {

        // Shows the invite dialog with the task counts. Its share action sends invite_url to
        // WeChat, taking unlock_img as it is, without the default-image fallback used elsewhere.
        mPickUpDialog =
            PickUpNewPeopleDialog(
                context,
                unlock_img,
                if (this.unlock_invite_num.isNullOrEmpty()) "0" else this.unlock_invite_num,
                if (invite_num.isNullOrEmpty()) "0" else this.invite_num
            )
        mPickUpDialog?.setShareListener {
            ShareUtils.shareWeiXin(
                context as AppCompatActivity,
                unlock_title,
                unlock_head,
                unlock_img,
                invite_url,
                mPickUpShareListener
            )
        }
        mPickUpDialog?.show()
        mPickUpDialog?.resetLayoutParams()

    }

    /**
     * Listener for picture shares from goToWx. It reports onShareSuccess for non-WEIXIN results
     * only and, unlike mShareListener, leaves isWxShare alone on cancel or error.
     */
    private val mShareGzhListener = object : ShareUtils.ShareListener {

        override fun onReuslt(type: ShareUtils.SHARE_TYPE?) {
            if (type != ShareUtils.SHARE_TYPE.WEIXIN) {
                this@UnlockHelper.callback?.onShareSuccess()
            }
        }

        override fun onCancel(type: ShareUtils.SHARE_TYPE?) {
            ToastUtils.showShort("分享取消")
        }

        override fun onError(type: ShareUtils.SHARE_TYPE?, throwable: Throwable?) {
            ToastUtils.showShort("分享失败")
        }
    }

    /**
     * Listener for link, mini-program and poster shares. WEIXIN successes are skipped here because
     * onResume reports them through isWxShare; other types call onShareSuccess directly.
     */
    private val mShareListener = object : ShareUtils.ShareListener {

        override fun onReuslt(type: ShareUtils.SHARE_TYPE) {
            LogUtils.d("xiaoming", this, "UnlockHelper.onReuslt", "分享成功")

            if (type != ShareUtils.SHARE_TYPE.WEIXIN) {
                this@UnlockHelper.callback?.onShareSuccess()
            }
        }

        // A share that did not happen must not count as one on the next resume.
        override fun onCancel(type: ShareUtils.SHARE_TYPE) {
            isWxShare = false
            ToastUtils.showShort("分享取消")
        }

        override fun onError(type: ShareUtils.SHARE_TYPE, throwable: Throwable) {
            isWxShare = false
            ToastUtils.showShort("分享失败")
        }
    }

    // 所有属性初始化完成后再注册生命周期，避免注册时同步回调的 onCreate 被后续初始化覆盖
    init {
        // A context that is not an AppCompatActivity makes the constructor throw at this cast.
        context?.let {
            (it as AppCompatActivity).lifecycle.addObserver(this)
        }
    }

    /*******************
     * 声明周期
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate(owner: LifecycleOwner) {
        LogUtils.d("xiaoming", "unlock", "组件生命周期ON_CREATE")
        // Creates a fresh container on each ON_CREATE. Everything added to it is cancelled
        // together in onDestroy.
        compositeDisposable = CompositeDisposable()
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume(owner: LifecycleOwner) {
        LogUtils.d("xiaoming", "unlock", "组件生命周期ON_RESUME")
        // A pending market review takes priority; isWxShare is examined only when no review is
        // pending.
        if (isPraiseShare) {
            when {
                // Success needs more than 5000 ms since praise_share_time. Saved at 10000 and
                // resumed at 16000 gives 6000, so onMarketSuccess fires and the flag is cleared.
                // Resumed at 13000 gives 3000, so onMarketFailed fires, the flag stays set and the
                // next resume checks again.
                TimeUtils.getNowMills() - SPUtils.getInstance().getLong("praise_share_time") > 5 * 1000 -> {
                    isPraiseShare = false
                    this.callback?.onMarketSuccess()
                    LogUtils.d("xiaoming", "unlock", "应用市场解锁成功")
                }
                else -> {
                    this.callback?.onMarketFailed()
                }
            }
        } else if (isWxShare) {
            // Cleared before the callback, so each plain WeChat share is reported at most once.
            isWxShare = false
            this.callback?.onShareSuccess()
        }
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        LogUtils.d("xiaoming", "unlock", "组件生命周期ON_DESTROY")
        // Cancels pending requests and the QR-code job, then unregisters so no further lifecycle
        // events reach this helper.
        compositeDisposable?.dispose()
        context?.let { context ->
            (context as AppCompatActivity).lifecycle.removeObserver(this)
        }
    }


    companion object {

        /**
         * Opens the quantitong H5 page with the current question-bank app id and type, each empty
         * when unknown. An empty URL does nothing.
         */
        fun gotoQuantitongH5(context: Context, quantitongUrl: String,qtt_service_ids : String) {
            if (quantitongUrl.checkNotEmpty()) {
                ARouterUtils.gotoQuantitonH5(
                    context,
                    quantitongUrl,
                    TiKuOnLineHelper.getCurrentAppId() ?: "",
                    TiKuOnLineHelper.getCurrentAppType() ?: "",
                    qtt_service_ids
                )
            }
        }

        /**
         * Underlines the whole text; null becomes an empty span.
         */
        fun getQuantitongSpan(text: String?): SpannableStringBuilder {
            val spannable = SpanUtils().append(text ?: "")
                .setUnderline()
                .create()
            return spannable
        }
    }

}
