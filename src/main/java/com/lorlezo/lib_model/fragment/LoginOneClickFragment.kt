/*
 * Runs the carrier one-click phone-number login and sends the user on to the right next screen.
 * initView installs two auth-page layouts built by getDialogPortraitConfig and getDialogOConfig,
 * then starts loginAuth. When the SDK returns a token, it goes to LoginOneClickPresenter, and the
 * presenter's success comes back through loginSuccess. loginSuccess looks at the logged-in user's
 * and the tourist's question banks (TiKuOnLineHelper) to choose between the bank-picker and the
 * home page. Every exit path ends in onBackPressed, which closes the SDK auth page and then this
 * fragment's activity.
 */
package com.lorlezo.lib_model.fragment

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import cn.jiguang.verifysdk.api.AuthPageEventListener
import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jiguang.verifysdk.api.JVerifyUIConfig
import cn.jiguang.verifysdk.api.LoginSettings
import cn.jiguang.verifysdk.api.PrivacyBean

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SizeUtils
import com.lorlezo.lib_model.Constants
import com.lorlezo.lib_model.R
import com.lorlezo.lib_model.base.BaseApplication
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.contract.LoginOneClickContract
import com.lorlezo.lib_model.dialog.OneClickPrivacyDialog
import com.lorlezo.lib_model.dialog.waitdialog.PromptDialog
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.presenter.LoginOneClickPresenter
import com.lorlezo.lib_model.util.NightModeUtil
import com.lorlezo.lib_model.util.UserUtils
import com.wind.me.xskinloader.SkinManager

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus

/**
 * 本机号码一键登录Fragment
 */
class LoginOneClickFragment : BasePresenterFragment<String, LoginOneClickContract.View, LoginOneClickContract.Presenter>(), LoginOneClickContract.View {


    /**
     * Read from the "from_type_" argument in initView and empty until then. loginSuccess compares
     * it with "welcome" to decide whether to post ONLINE_REFRESH_TAB, and goChooseSelectTiKu
     * passes it on as the picker's "from_type_".
     */
    var from: String = ""
    /**
     * Kept as the concrete presenter type so initView can call toLoginByOneClick directly;
     * getPresenter returns the same instance to the base class.
     */
    var mPresenter: LoginOneClickPresenter = LoginOneClickPresenter()

    override fun getPresenter(): IPresenter<LoginOneClickContract.View> {
        return mPresenter
    }

    override fun initLayoutId(): Int = R.layout.fragment_login_one_click

    override fun initView() {
        from = arguments?.getString("from_type_", "") ?: ""
        // Both layouts must be set before loginAuth below opens the auth page. The first comes
        // from getDialogPortraitConfig and the second from getDialogOConfig.
        JVerificationInterface.setCustomUIWithConfig(getDialogPortraitConfig(), getDialogOConfig())
        val loginSettings = LoginSettings()
        // Auto-finish is turned off, so this class closes the auth page itself through
        // dismissLoginAuthActivity in onBackPressed.
        loginSettings.setAutoFinish(false)
        loginSettings.setTimeout(6000)
        loginSettings.setAuthPageEventListener(object : AuthPageEventListener() {
            override fun onEvent(code: Int, msg: String) {
                // Every auth-page event hides any loading dialog that showLoadingDialog put up,
                // whether or not the code is 1.
                hideDialog()
                when (code) {
                    1 -> {
                        //点击返回按钮
                        onBackPressed()
                    }
                }
            }
        })
        // content is the token the presenter logs in with. Only code 6000 reaches the presenter;
        // every other code except 6002 falls back to SMS login.
        JVerificationInterface.loginAuth(mActivity, loginSettings) { code, `content`, operator, oprToken ->
            when (code) {
                6000 -> {//支持一键登录
                    //登录完成之后执行后续的其他操作
                    mPresenter.toLoginByOneClick(content)
                }
                // Nothing runs here, so the auth page stays open and the user can still choose
                // another option on it.
                6002 -> {
                    //用户取消登录
                }
                else -> {
                    // Applies only while the host activity is not finishing. PRO_IS_FINISH is
                    // written into arguments before jumpSmsLogin, because that method forwards the
                    // same bundle to LoginActivity; the screen then closes itself.
                    if (!mActivity?.isFinishing!!) {
                        arguments?.putBoolean("PRO_IS_FINISH", true)
                        //跳转到短信登录
                        jumpSmsLogin()
                        onBackPressed()
                    }

                }
            }
        }
    }

    /**
     * Forwards the whole arguments bundle, so LoginActivity receives from_type_ and any flag set
     * above. This screen is not closed here; the caller decides that.
     */
    fun jumpSmsLogin() {
        ARouter.getInstance()
                .build("/lib_model/LoginActivity")
                .with(arguments)
                .navigation(mActivity)
    }

    /**
     * The dialog is built on the activity that BaseApplication reports as top, not on mActivity.
     * The setDialog/dialog pair from the base class is what hideDialog later dismisses.
     */
    private fun showLoadingDialog() {
        setDialog(PromptDialog(BaseApplication.instance?.getTopActivity()?.get()))
        dialog?.showLoading("登录中", true)
    }

    /**
     * The login button does not log in right away. The listener shows OneClickPrivacyDialog with
     * the SDK's viewList, and only its know-click shows the loading dialog and calls
     * callback.login(). If that dialog is dismissed any other way, no login happens.
     */
    private fun getDialogPortraitConfig(): JVerifyUIConfig {
        val builder = JVerifyUIConfig.Builder()
        //授权弹窗
        builder.setLoginActionListener { _, activity, viewList, callback ->
            val oneClickPrivacyDialog = OneClickPrivacyDialog(activity)
            oneClickPrivacyDialog.show()
            oneClickPrivacyDialog.setData(viewList, true)
            oneClickPrivacyDialog.setKnowClick {
                //同意协议后继续登录
                showLoadingDialog()
                callback.login()
            }
        }
        // Resources are passed by name, so the night-mode names must exist alongside the day
        // names. The same check is repeated below for the button and the logo.
        if (NightModeUtil.isNightMode()) {
            builder.setAuthBGImgPath("bg_login_night")
        } else {
            builder.setAuthBGImgPath("bg_login")
        }
        builder.setPrivacyText("我已阅读并同意", "，未注册的手机号验证成功后将自动注册")//隐私描述
        builder.setAppPrivacyColor(SkinManager.get()
                .getColor(R.color.color_999999), SkinManager.get().getColor(R.color.blue_3982f7))//隐私描述文字颜色
        builder.setPrivacyOffsetY(40)//隐私描述位置
        builder.setPrivacyOffsetX(30)//隐私描述位置水平偏移值
        builder.setPrivacyTextCenterGravity(false)//隐私栏是否相对于父布局在中间
        builder.setPrivacyCheckboxHidden(false)//隐私描述前的checkbox是否隐藏
        builder.setPrivacyWithBookTitleMark(false) // 隐私栏协议文字是否添加书名号
        builder.setCheckedImgPath("checked_icon")//复选框选中图片
        builder.setUncheckedImgPath("uncheck_icon")//复选框未选中的图片
        builder.setNeedCloseAnim(false)//设置从授权页到运营商页面的默认关闭动画
        // The agreement entries come from getPrivacyList, so both layouts show the same two links.
        builder.setPrivacyNameAndUrlBeanList(getPrivacyList())//用户协议
        builder.setPrivacyTextSize(12)//隐私描述文字大小
        builder.setPrivacyCheckboxInCenter(true)//隐私描述左侧复选框居中
        builder.setPrivacyCheckboxSize(14)//勾选框大小
        if (NightModeUtil.isNightMode()) {
            builder.setLogBtnImgPath("selector_login_btn_normal_night")
        } else {
            builder.setLogBtnImgPath("selector_login_btn_normal")
        }
        builder.setLogBtnTextColor(SkinManager.get().getColor(R.color.white_ffffff))
        builder.setLogBtnText("本机号码一键登录")
        builder.setLogBtnTextSize(16)
        builder.setLogBtnOffsetY(305)
        builder.setLogBtnWidth(307)
        builder.setLogBtnHeight(45)
        //手机号码
        builder.setNumberColor(SkinManager.get().getColor(R.color.black_000000))
        builder.setNumberSize(36)
        builder.setNumFieldOffsetY(225)
        builder.setNumberTextBold(true)
        //logo
        builder.setLogoWidth(97)
        builder.setLogoHeight(97)
        if (NightModeUtil.isNightMode()) {
            builder.setLogoImgPath("icon_launcher_c_night")
        } else {
            builder.setLogoImgPath("icon_launcher_c")
        }
        builder.setLogoHidden(false)
        //状态栏
        builder.setStatusBarTransparent(true)
        builder.setStatusBarDarkMode(true)
        //导航栏
        builder.setNavText("")
        builder.setNavReturnBtnHidden(true)
        builder.setNavTransparent(true)
        builder.setSloganHidden(true)
        builder.setNeedCloseAnim(true)
        builder.setNeedStartAnim(false)

        // The close icon takes the full nav-bar height, and 20dp of left padding keeps it off the
        // screen edge.
        val navBtnLp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val navBtn = ImageView(mActivity)
        navBtn.setImageDrawable(SkinManager.get().getDrawable(R.drawable.icon_close_9))
        navBtn.setPadding(SizeUtils.dp2px(20f), 0, 0, 0)
        navBtn.layoutParams = navBtnLp
        // The close button and the default nav return button, hidden above, are different paths. A
        // tourist with no saved question bank is sent to the bank-picker; otherwise the screen
        // just closes.
        builder.addNavControlView(navBtn) { _, _ ->
            val ytkTiKu = TiKuOnLineHelper.touristsTiKu//游客添加进去的题库
            if (ytkTiKu.isNullOrEmpty()) {
                goChooseSelectTiKu()
            } else {
                onBackPressed()
            }
        }
        val smsLoginTVLp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Placed 370dp from the top and centred horizontally, which puts it under the login button
        // in this layout.
        smsLoginTVLp.setMargins(0, SizeUtils.dp2px(370f), 0, 0)
        smsLoginTVLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
        smsLoginTVLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        val smsLoginTV = TextView(mActivity)
        smsLoginTV.text = "短信验证码或密码登录"
        smsLoginTV.setTextColor(SkinManager.get().getColor(R.color.color_333333))
        smsLoginTV.textSize = 14f
        smsLoginTV.layoutParams = smsLoginTVLp
        // Opens SMS login but leaves this screen open, unlike the failure branch in initView.
        builder.addCustomView(smsLoginTV, false) { _, _ ->
            jumpSmsLogin()
        }
        val unLoginTV = TextView(mActivity)
        unLoginTV.text = "遇到问题无法登录"
        val unLoginTVLp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        unLoginTVLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
        unLoginTVLp.addRule(RelativeLayout.CENTER_HORIZONTAL)
        // Anchored to the bottom with 100dp of margin, so its spacing does not depend on screen
        // height.
        unLoginTVLp.bottomMargin = SizeUtils.dp2px(100f)
        unLoginTV.layoutParams = unLoginTVLp
        builder.addCustomView(unLoginTV, false) {_, _ ->
            ARouter.getInstance().build("/lib_model/UnLoginActivity").navigation(mActivity)
        }
        return builder.build()
    }

    /**
     * Same flow and listeners as getDialogPortraitConfig in a tighter layout. The logo is hidden,
     * the button and number sit near the top (number at 10, button at dp2px(30f)), the SMS link is
     * at 145dp, and the problem link is red, 13sp and 80dp from the bottom.
     */
    private fun getDialogOConfig(): JVerifyUIConfig {
        val builder = JVerifyUIConfig.Builder()
        //授权弹窗
        builder.setLoginActionListener { _, activity, viewList, callback ->
            val oneClickPrivacyDialog = OneClickPrivacyDialog(activity)
            oneClickPrivacyDialog.show()
            oneClickPrivacyDialog.setData(viewList, true)
            // As in the other layout, login goes on only after the privacy dialog is accepted.
            oneClickPrivacyDialog.setKnowClick {
                //同意协议后继续登录
                showLoadingDialog()
                callback.login()
            }
        }
        if (NightModeUtil.isNightMode()) {
            builder.setAuthBGImgPath("bg_login_night")
        } else {
            builder.setAuthBGImgPath("bg_login")
        }
        builder.setPrivacyText("我已阅读并同意", "，未注册的手机号验证成功后将自动注册")//隐私描述
        builder.setAppPrivacyColor(SkinManager.get()
                .getColor(R.color.color_999999), SkinManager.get().getColor(R.color.blue_3982f7))//隐私描述文字颜色
        builder.setPrivacyOffsetY(40)//隐私描述位置
        builder.setPrivacyOffsetX(30)//隐私描述位置水平偏移值
        builder.setPrivacyTextCenterGravity(false)//隐私栏是否相对于父布局在中间
        builder.setPrivacyCheckboxHidden(false)//隐私描述前的checkbox是否隐藏
        builder.setPrivacyWithBookTitleMark(false) // 隐私栏协议文字是否添加书名号
        builder.setCheckedImgPath("checked_icon")//复选框选中图片
        builder.setUncheckedImgPath("uncheck_icon")//复选框未选中的图片
        builder.setPrivacyNameAndUrlBeanList(getPrivacyList())//用户协议
        builder.setPrivacyTextSize(12)//隐私描述文字大小
        builder.setPrivacyCheckboxInCenter(true)//隐私描述左侧复选框居中
        builder.setPrivacyCheckboxSize(14)//勾选框大小
        if (NightModeUtil.isNightMode()) {
            builder.setLogBtnImgPath("selector_login_btn_normal_night")
        } else {
            builder.setLogBtnImgPath("selector_login_btn_normal")
        }
        builder.setLogBtnTextColor(SkinManager.get().getColor(R.color.white_ffffff))
        builder.setLogBtnText("本机号码一键登录")
        builder.setLogBtnOffsetY(SizeUtils.dp2px(30f))
        builder.setLogBtnWidth(307)
        builder.setLogBtnHeight(45)
        //手机号码
        builder.setNumberColor(SkinManager.get().getColor(R.color.black_000000))
        builder.setNumberSize(36)
        builder.setNumFieldOffsetY(10)
        builder.setNumberTextBold(true)
        //logo
        builder.setLogoHidden(true)
        //状态栏
        builder.setStatusBarTransparent(true)
        builder.setStatusBarDarkMode(true)
        //导航栏
        builder.setNavText("")
        builder.setNavReturnBtnHidden(true)
        builder.setNavTransparent(true)
        builder.setSloganHidden(true)
        builder.setNeedCloseAnim(true)
        builder.setNeedStartAnim(false)

        val navBtnLp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val navBtn = ImageView(mActivity)
        navBtn.setImageDrawable(SkinManager.get().getDrawable(R.drawable.icon_close_9))
        navBtn.setPadding(SizeUtils.dp2px(20f), 0, 0, 0)
        navBtn.layoutParams = navBtnLp
        // Same rule as the other layout: no tourist bank sends the user to the picker, otherwise
        // the screen closes.
        builder.addNavControlView(navBtn) { _, _ ->
            val ytkTiKu = TiKuOnLineHelper.touristsTiKu//游客添加进去的题库
            if (ytkTiKu.isNullOrEmpty()) {
                goChooseSelectTiKu()
            } else {
                onBackPressed()
            }
        }
        val smsLoginTVLp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        smsLoginTVLp.setMargins(0, SizeUtils.dp2px(145f), 0, 0)
        smsLoginTVLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
        smsLoginTVLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        val smsLoginTV = TextView(mActivity)
        smsLoginTV.text = "短信验证码或密码登录"
        smsLoginTV.setTextColor(SkinManager.get().getColor(R.color.color_333333))
        smsLoginTV.textSize = 13f
        smsLoginTV.layoutParams = smsLoginTVLp
        builder.addCustomView(smsLoginTV, false) { _, _ ->
            jumpSmsLogin()
        }
        val unLoginTV = TextView(mActivity)
        unLoginTV.setTextColor(SkinManager.get().getColor(R.color.color_e85f5a))
        unLoginTV.textSize = 13f
        unLoginTV.text = "遇到问题无法登录"
        val unLoginTVLp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        unLoginTVLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
        unLoginTVLp.addRule(RelativeLayout.CENTER_HORIZONTAL)
        unLoginTVLp.bottomMargin = SizeUtils.dp2px(80f)
        unLoginTV.layoutParams = unLoginTVLp
        builder.addCustomView(unLoginTV, false) {_, _ ->
            ARouter.getInstance().build("/lib_model/UnLoginActivity").navigation(mActivity)
        }
        return builder.build()
    }

    /**
     * The "login_success" string posted first is the same one receiveEvent reacts to by closing
     * the screen. Example: from is "welcome", userTiKu is empty and touristsTiKu holds one bank.
     * The tourist bank is copied to userTiKu and saved, and the save callback opens the home page
     * without posting ONLINE_REFRESH_TAB.
     */
    override fun loginSuccess() {
        EventBus.getDefault().post("login_success")
        val userTiKu = TiKuOnLineHelper.userTiKu
        val touristsTiKu = TiKuOnLineHelper.touristsTiKu
        // Neither the account nor the tourist session has a bank, so the user must pick one first.
        if (userTiKu.isNullOrEmpty() && touristsTiKu.isNullOrEmpty()) {
            goChooseSelectTiKu()
        } else {
            if (userTiKu.isNullOrEmpty()) {
                // userTiKu is set before the save finishes, so code that reads it meanwhile
                // already sees the tourist bank. addDispose ties the save to this fragment's
                // lifetime.
                TiKuOnLineHelper.userTiKu = touristsTiKu
                addDispose(TiKuOnLineHelper.saveTouristsTiKuToUser(touristsTiKu) {
                    if (from == "welcome") {
                        openHomePage()
                    } else {
                        EventBus.getDefault().post("ONLINE_REFRESH_TAB")
                        openHomePage()
                    }
                })
            } else {
                // The account already has banks, so the current tab is restored from the user's
                // last app type and id instead of copying tourist data.
                TiKuOnLineHelper.currentTabApptype = UserUtils.getUserLastAppType()
                TiKuOnLineHelper.currentTabAppId = UserUtils.getUserLastAppId()
                // Coming from "welcome", no refresh event is posted. In every other case
                // ONLINE_REFRESH_TAB goes out before the home page opens.
                if (from == "welcome") {
                    openHomePage()
                } else {
                    EventBus.getDefault().post("ONLINE_REFRESH_TAB")
                    openHomePage()
                }
            }
        }
    }

    /**
     * Closes only in onArrival, which means after ARouter reports that the picker route was
     * reached. If navigation fails, this screen stays open.
     */
    fun goChooseSelectTiKu() {
        ARouter.getInstance()
                .build("/online/TiKuOnlineChooseInterestingActivity")
                .withString("from_type_", from)
                .navigation(mActivity, object : NavCallback(){
                    override fun onArrival(postcard: Postcard?) {
                        onBackPressed()
                    }
                })
    }

    /**
     * Same pattern as goChooseSelectTiKu: the screen closes only after the home page route
     * arrives.
     */
    fun openHomePage() {
        ARouter.getInstance().build("/app/HomePageActivity").navigation(mActivity, object: NavCallback() {
            override fun onArrival(postcard: Postcard?) {
                onBackPressed()
            }
        })
    }

    /**
     * Order matters: the first entry's third argument is "和" and the last one's is empty, matching
     * the prefix and suffix text set by setPrivacyText.
     */
    private fun getPrivacyList(): List<PrivacyBean> {
        val privacys = ArrayList<PrivacyBean>()
        privacys.add(PrivacyBean("用户协议、", Constants.userAgreementUrl, "和"))
        privacys.add(PrivacyBean("隐私政策", Constants.privacyUrl, ""))
        return privacys
    }

    /**
     * The SDK auth page is dismissed before the host activity finishes, so it does not stay on
     * screen after the activity is gone.
     */
    fun onBackPressed() {
        JVerificationInterface.dismissLoginAuthActivity()
        finishActivity()
    }

    /**
     * Any other event string is ignored.
     */
    override fun receiveEvent(selectTagEvent: String) {
        if (selectTagEvent == "login_success") {
            onBackPressed()
        }
    }
}
