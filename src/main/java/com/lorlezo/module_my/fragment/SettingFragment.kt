/*
 * Shows the settings screen and turns each row tap into a dialog, a routed screen, or a call to
 * the SettingPresenter. initView wires the click listeners and fills each label and switch from
 * stored state. Presenter results come back through changeFail and showShareDialog, and a
 * "night_mode_change" event refreshes the theme label. Logout and cache clearing do their work
 * inside callbacks, and the Rx work they start is handed to disposables so it can be released. The
 * answer-submission disposable kept in a field is disposed in onDestroyView.
 */
package com.lorlezo.module_my.fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.igexin.sdk.PushManager
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.CustomDialog
import com.kongzue.dialog.v3.TipDialog
import com.lorlezo.lib_common.PermissionManager
import com.lorlezo.lib_model.Constants
import com.lorlezo.lib_model.VideoGlobal
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.bean.fushi.ChuShiUnlockBean
import com.lorlezo.lib_model.download.AliyunDownloadManager
import com.lorlezo.lib_model.extensions.applyNightMode
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.greendao.gen.TiKuOnlineTabInfoDao
import com.lorlezo.lib_model.help.DialogHelper
import com.lorlezo.lib_model.help.SqLiteHelper
import com.lorlezo.lib_model.help.SubmitAnswerHelper
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.help.UnlockHelper
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.AppTypeUtil
import com.lorlezo.lib_model.util.NightModeUtil
import com.lorlezo.lib_model.util.SpMMKVDrawUtil
import com.lorlezo.lib_model.util.UMEventUtils
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.lib_model.util.Util
import com.lorlezo.module_my.R
import com.lorlezo.module_my.contract.SettingConstract
import com.lorlezo.module_my.presenter.SettingPresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_setting.*
import org.greenrobot.eventbus.EventBus

/**
 * Gets its data and callbacks through SettingConstract.View, and handles every plain row tap in
 * the single onClick below.
 */
class SettingFragment : BasePresenterFragment<String,SettingConstract.View,SettingConstract.Presenter>(),SettingConstract.View, View.OnClickListener  {
    var presenter: SettingPresenter = SettingPresenter()
    /**
     * The base fragment reads the presenter through this override, so it returns the same instance
     * that onClick calls directly.
     */
    override fun getPresenter(): com.lorlezo.lib_model.base.interfaces.IPresenter<SettingConstract.View> = presenter
    private var unlockHelper:UnlockHelper?=null
    /**
     * Set only by logout from SubmitAnswerHelper and disposed in onDestroyView; the local of the
     * same name in clearCache is a different value.
     */
    private var submitDisposable: CompositeDisposable? = null
    /**
     * Listeners are attached before the label and switch state is filled in, so setRandomSynState
     * and setPushState attach their own check listeners after setting isChecked.
     */
    override fun initView() {
        unlockHelper= UnlockHelper(mActivity)
        setting_answer_remove.setOnClickListener(this)
        setting_function_introduction_layout.setOnClickListener(this)
        setting_to_score_layout.setOnClickListener(this)
        setting_share_layout.setOnClickListener(this)
        setting_feedBack_layout.setOnClickListener(this)
        setting_user_agreement_layout.setOnClickListener(this)
        setting_user_privacy_layout.setOnClickListener(this)
        setting_about_layout.setOnClickListener(this)
        setting_logout_btn.setOnClickListener(this)
        setting_develope_layout.setOnClickListener(this)
        setting_clear_answer_layout.setOnClickListener(this)
        setting_cancel_layout.setOnClickListener(this)
        setting_day_night.setOnClickListener(this)
        switch_random_syn.applyNightMode()
        switch_push_button.applyNightMode()
        setting_clear_cache_layout.clickWithTrigger {
            // Clearing needs storage permission first; the denial callback is empty, so a refused
            // permission leaves the screen unchanged with no message.
            PermissionManager.storage(mActivity as Activity, {
                showClearCacheDialog()
            }, {
            })
        }
        //设置做对不移除弹窗状态
        setAnswerRemoveState()
        //设置抽查历史同步状态
        setRandomSynState()
        //设置推送状态
        setPushState()
        // Sets the theme label once here; later changes arrive through receiveEvent.
        refreshNightStatus()
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.setting_answer_remove->{//做对移除
                // The label is updated right away, before the presenter stores the new value; if
                // storing fails, changeFail puts the label back to the saved count.
                DialogHelper.showWrongRemoveDialog(mActivity) {
                    setRemoveWrongState(it)
                    presenter.changeRemoveWrongState(it)
                }
            }
            R.id.setting_function_introduction_layout->{//功能介绍
                val functionIntroduceUrl = Constants.functionIntroduceUrl
                ARouter.getInstance().build("/my/FunctionIntroductionActivity")
                    .withString("title", "功能介绍")
                    .withString("url", functionIntroduceUrl)
                    .navigation(mActivity)
            }
            R.id.setting_feedBack_layout->{//意见反馈
                ARouter.getInstance().build("/my/FeedBackActivity").navigation(mActivity)
            }
            R.id.setting_user_agreement_layout->{//用户协议
                ARouter.getInstance().build("/module_model/WebViewActivity").withString("web_view_title", "用户协议").withString("web_view_url", Constants.userAgreementUrl).navigation(mActivity)
            }
            R.id.setting_user_privacy_layout->{//隐私条款
                ARouter.getInstance().build("/module_model/WebViewActivity").withString("web_view_title", "隐私政策").withString("web_view_url", Constants.privacyUrl).navigation(mActivity)
            }
            R.id.setting_about_layout->{//关于
                ARouter.getInstance().build("/my/AboutActivity").navigation(mActivity)
            }
            R.id.setting_to_score_layout->{//赞一个
                toMarket("")
            }
            R.id.setting_share_layout->{//分享
                //友盟统计
                UMEventUtils.onEvent("user_setting_share_app", HashMap<String, String>())
                presenter.shareApp()
            }
            R.id.setting_logout_btn->{//退出登录
                // Logout is refused offline, so the answer upload in logout always starts with a
                // connection.
                if (NetworkUtils.isConnected()) {
                    DialogHelper.showDialog(mActivity, "是否确定退出登录",
                            "取消",
                            "确定",
                            rightBtnColor = R.color.red_f16e69,
                            cancelEnable = true) {
                        if (it) {
                            logout()
                        }
                    }
                } else {
                    ToastUtils.showShort("离线状态禁止退出")
                }
            }
            R.id.setting_develope_layout->{//开发选项
                //友盟统计
                UMEventUtils.onEvent("test1", hashMapOf("arg1" to "params1","arg2" to "params2"))
                ARouter.getInstance().build("/my/DelevopActivity").navigation(mActivity)
            }
            R.id.setting_clear_answer_layout->{
                //清空答题记录
                val list = SqLiteHelper.getTiKuOnlineDao().queryBuilder().where(
                    TiKuOnlineTabInfoDao.Properties.App_id.eq(TiKuOnLineHelper.getCurrentAppId()),
                    TiKuOnlineTabInfoDao.Properties.App_type.eq(TiKuOnLineHelper.getCurrentAppType())
                ).list()
                if (list.size > 0) {
                    // Asks twice: the first dialog also returns whether wrong-question records
                    // should be cleared, and only the second, red-button confirmation shows the
                    // wait dialog and calls the presenter.
                    DialogHelper.showClearAllQuestionDialog(mActivity, list[0].title.toString(), true) { isConfirm, isClearWrong ->
                        if (isConfirm) {
                            DialogHelper.showDialog(mActivity, "清空成功后，当前题库下全部题目的作答记录都将清空，且无法找回。当前题库"+list[0].title+"，确定要清空吗？", "取消", "确定清空", true, R.color.red) {
                                if (it) {
                                    showWaitDialog("")
                                    presenter.clearAllQuestionHistory(isClearWrong)
                                }
                            }
                        }
                    }
                } else {
                    ToastUtils.showShort("获取当前题库失败")
                }
            }
            R.id.setting_cancel_layout->{
                ARouter.getInstance().build("/my/AccountCancellationActivity").navigation(mActivity)
            }
            R.id.setting_day_night->{
                DialogHelper.showThemeListDialog(mActivity)
            }
        }
    }
    /**
     * System mode wins over the stored night flag, so with system mode on the label reads "follow
     * system" whatever isNightMode returns.
     */
    private fun refreshNightStatus() {
        if (NightModeUtil.isSystemMode()) {
            setting_tv_day_night.text = "跟随系统"
        } else {
            if (NightModeUtil.isNightMode()) {
                setting_tv_day_night.text = "夜间"
            } else {
                setting_tv_day_night.text = "白天"
            }
        }
    }

    /**
     * 退出登录
     */
    fun logout() {
        // Tells the presenter first; local logout and the navigation that follows run in the
        // UserUtils.logOut callback.
        presenter.loginOut()
            UserUtils.logOut {//退出登陆
                try {
                    // Stores the upload disposable in the field so onDestroyView can cancel it; a
                    // thrown exception is only printed and logout still goes on.
                    submitDisposable = SubmitAnswerHelper.submitAllUserAnswer()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // With no tourist question bank the user is sent to the login screen, and this
                // activity finishes only once that screen arrives; otherwise the app stays in
                // guest mode, broadcasts two refresh events and finishes at once.
                if (TiKuOnLineHelper.getTouristsTiKu().isNullOrEmpty()) {
                    ARouterUtils.gotoLoginActivity(mActivity, object : NavigationCallback {
                        override fun onFound(postcard: Postcard?) {
                        }

                        override fun onLost(postcard: Postcard?) {
                        }

                        override fun onArrival(postcard: Postcard?) {
                            mActivity.finish()
                        }

                        override fun onInterrupt(postcard: Postcard?) {
                        }
                    })
                } else {
                    ToastUtils.showShort("退出登录成功")
                    EventBus.getDefault().post("logout_success")
                    EventBus.getDefault().post("ONLINE_REFRESH_TAB")
                    mActivity.finish()
                }
            }
    }

    private fun toMarket(marketPkg: String) {
        val uri = Uri.parse("market://details?id=" + AppUtils.getAppPackageName())
        val marketIntent = Intent(Intent.ACTION_VIEW, uri)
        // Only on the device whose model string equals "Redmi 8A" is the intent limited to the
        // store package named here.
        if (Build.MODEL == "Redmi 8A") {
            marketIntent.setPackage("com.xiaomi.market")
        }
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // When no app can handle the intent, the exception is only printed and nothing is shown.
        try {
            mActivity.startActivity(marketIntent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 设置做对不移除弹窗状态
     */
    private fun setAnswerRemoveState() {
        // The stored count is turned into a string to match the cases in setRemoveWrongState; for
        // example a count of 0 becomes "0" and falls to the "not removed" text.
        setRemoveWrongState(TiKuOnLineHelper.getWrongRemoveCount().toString())
    }

    /**
     * 设置抽查历史同步状态
     */
    private fun setRandomSynState() {
        // On only when the stored value is exactly "2"; any other value, including null, leaves
        // the switch off.
        switch_random_syn.isChecked = TiKuOnLineHelper.getRDHistorySyn() == "2"
        // Returning true consumes the touch, so a logged-out user cannot flip the switch.
        switch_random_syn.setOnTouchListener { v, event ->
            !UserUtils.isLogin()
        }
        // Turning the switch on needs confirmation, while turning it off is sent to the presenter
        // straight away.
        switch_random_syn.setOnCheckedChangeListener { view, isChecked ->
            if (isChecked) {
                DialogHelper.showDialog(mActivity,"打开后，每次进入自定义组题时，都会继续使用上一次的组题范围。", "取消", "确定", false){
                    if (it) {
                        presenter.changeRandomSynState(isChecked)
                    } else {
                        // The listener is removed first so that resetting isChecked does not fire
                        // this handler again. The recursive call then restores the switch from the
                        // unchanged stored value, which is off for a user who just tried to turn
                        // it on, and attaches the listeners again.
                        switch_random_syn.setOnCheckedChangeListener(null)
                        setRandomSynState()
                    }
                }
            } else {
                presenter.changeRandomSynState(isChecked)
            }
        }
    }

    /**
     * 设置推送状态
     */
    private fun setPushState() {
        // The switch starts from the stored preference, and each change saves it again before the
        // push SDK is told.
        switch_push_button.isChecked = Util.getIsAllowPush()
        switch_push_button.setOnCheckedChangeListener { view, isChecked ->
            Util.changeIsAllowPush(isChecked)
            changePush(isChecked)
        }
    }
    /**
     * 转换推送状态
     */
    private fun changePush(isPush: Boolean) {
        if (isPush) {
            // Push is turned on or off through the push SDK's PushManager for the host activity.
            PushManager.getInstance().turnOnPush(mActivity)
        } else {
            PushManager.getInstance().turnOffPush(mActivity)
        }
    }
    /**
     * Only "1", "2" and "3" have their own text; any other string, including "0", shows the "not
     * removed" text.
     */
    private fun setRemoveWrongState(status: String) {
        when (status) {
            "1" -> {
                setting_tv_answer_remove.text =  "做对 1 次移出"
            }
            "2" -> {
                setting_tv_answer_remove.text = "连续做对 2 次移出"
            }
            "3" -> {
                setting_tv_answer_remove.text = "连续做对 3 次移出"
            }
            else-> {
                setting_tv_answer_remove.text = "做对不移出"
            }
        }
    }

    /**
     * Called after a failed change, so the label goes back to the stored count instead of the
     * value the user just chose.
     */
    override fun changeFail() {
        setRemoveWrongState(TiKuOnLineHelper.getWrongRemoveCount().toString())
    }

    /**
     * The unlock helper is reused as a share sheet with its title replaced; it is null only before
     * initView runs, and then nothing is shown.
     */
    override fun showShareDialog(item: ChuShiUnlockBean) {
        unlockHelper?.init(item)
                ?.setHideTitle("分享至")
                ?.showUnlock()
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_setting
    }

    internal fun showClearCacheDialog() {
        CustomDialog.show((mActivity as AppCompatActivity), R.layout.dialog_clear_cache) { d, v ->
            var str = ""
            // Only the warning color differs between night and day themes, so the red hint stays
            // readable on either background.
            str = if (NightModeUtil.isNightMode()) {
                "同时清除已下载的课程视频 <font color= \"#9C4744\">（会删除此设备上所有已下载的示例课程视频，稍后可重新下载，请慎重选择）</font>"
            } else {
                "同时清除已下载的课程视频 <font color= \"#ED6B67\">（会删除此设备上所有已下载的示例课程视频，稍后可重新下载，请慎重选择）</font>"
            }
            // From Android N on, the flag-taking fromHtml is used; older versions fall back to the
            // single-argument form.
            val text: Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY)
            } else {
                Html.fromHtml(str)
            }
            v.findViewById<TextView>(R.id.tv_des).text = text
            v.findViewById<View>(R.id.tv_cancel).clickWithTrigger {
                d.doDismiss()
            }
            v.findViewById<View>(R.id.tv_sure_clear).clickWithTrigger {
                d.doDismiss()
                // The "also clear videos" choice is the box's ticked state. The view is still
                // reachable after doDismiss, so reading it afterwards works.
                clearCache(v.findViewById<CheckBox>(R.id.cb_clear_video).isChecked)
            }
        }
                .setAlign(BaseDialog.ALIGN.DEFAULT)
                .show()
    }

    /**
     * 清除缓存
     */
    internal fun clearCache(isClearVideo: Boolean) {
        // The wait dialog stays up until the Observable below emits or fails, and both paths hide
        // it.
        showWaitDialog("正在清除,请稍等...")
        //清除内存缓存 请求需要在主线程
        Glide.get(mActivity).clearMemory()
        // Memory caches are cleared on the calling main thread; disk work is done inside the
        // Observable on the io scheduler.
        SpMMKVDrawUtil.clear()
        val submitDisposable = Observable.create<Boolean> { e ->
            //清除磁盘缓存 请求需要在子线程
            Glide.get(mActivity).clearDiskCache()
            FileUtils.delete(AppTypeUtil.imageCutOutPath)
            // Downloaded videos, their database rows, the download manager and the in-memory
            // download list are cleared only when the box was ticked and isOnlyLogin is true;
            // otherwise only the image caches go.
            if (isClearVideo && UserUtils.isOnlyLogin()) {
                SqLiteHelper.getCacheVideoBeanDao().deleteAll()
                FileUtils.deleteAllInDir(AppTypeUtil.videoDownLoadPath)
                val instance = AliyunDownloadManager.getInstance(mActivity.applicationContext)
                instance.release()
                VideoGlobal.mDownloadMediaLists.clear()
            }
            // Delays the result by one second, so the wait dialog is shown for at least that long
            // even when there is little to delete.
            SystemClock.sleep(1000)
            e.onNext(true)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                hideDialog()
                showClearOverDialog()
            }) {
                hideDialog()
                showClearOverDialog()
            }
        // This disposable is passed to addDispose; it is not the submitDisposable field.
        addDispose(submitDisposable)
    }

    private fun showClearOverDialog() {
        // The finished dialog uses its own layout as a custom view instead of tip text.
        TipDialog.build((mActivity as AppCompatActivity))
                .setCustomView(LayoutInflater.from(mActivity).inflate(R.layout.dialog_clear_over, null))
                .show()
    }

    override fun receiveEvent(selectTagEvent: String) {
        // Only "night_mode_change" is handled here; any other event string is ignored.
        when (selectTagEvent) {
            "night_mode_change" -> {//夜间模式切换
                refreshNightStatus()
            }
        }
    }

    override fun onDestroyView() {
        // Disposes the answer upload started by logout, if any, before the base fragment tears
        // down its view.
        submitDisposable?.dispose()
        super.onDestroyView()
    }

    internal fun showClearSuccessDialog() {}

}
