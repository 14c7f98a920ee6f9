/*
 * Runs the launch screen: it closes if it is not the task root, checks the app signature, applies
 * the stored day/night mode, and then routes the user. Routing shows the privacy dialog on first
 * launch or while the policy is unaccepted; after agreement it initialises further SDKs and
 * one-click verification, whose callback continues to goToMain. goToMain picks the home page for
 * logged-in or guest users and a login screen otherwise, while gotoHomePage may send tablet users
 * without a password to set one first. Each route clears the "isOnce" flag and finishes this
 * activity only once the target screen is reached.
 */
package com.lorlezo.lorlezo.activity

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.WindowManager

import cn.jiguang.verifysdk.api.JVerificationInterface

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.ScreenUtils
import com.lorlezo.lorlezo.MyApplication
import com.lorlezo.lorlezo.R
import com.lorlezo.lorlezo.contract.SplashContract
import com.lorlezo.lorlezo.presenter.SplashPresenter
import com.lorlezo.lib_model.base.BaseApplication
import com.lorlezo.lib_model.base.activity.BasePresenterActivity
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.dialog.PrivacyProtocolDialog
import com.lorlezo.lib_model.help.DialogHelper
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.util.NightModeUtil
import com.lorlezo.lib_model.util.RestartUtils
import com.lorlezo.lib_model.util.SharedPreferencesUtil
import com.lorlezo.lib_model.util.SignCheck
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.lib_model.util.Util

import me.jessyan.autosize.internal.CancelAdapt

import org.greenrobot.eventbus.EventBus

class SplashActivity : BasePresenterActivity<String, SplashContract.View, SplashContract.Presenter>(), SplashContract.View, CancelAdapt {
    private var mPresenter = SplashPresenter()

    override fun getPresenter(): IPresenter<SplashContract.View> {
        return mPresenter
    }

    override fun initLayout(): Int {
        return R.layout.activity_splash
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // 记录应用状态
        RestartUtils.getInstance().appStatus = 2
        ScreenUtils.setFullScreen(this)
        super.onCreate(savedInstanceState)
        // When launched into a task that already has activities below it, this splash just closes
        // instead of running the startup flow again.
        if (!isTaskRoot) {
            finish()
            return
        }
        val check = SignCheck(application, "AA:1B:52:91:CE:7B:F9:E9:CE:0A:58:7A:AC:35:F4:14:EE:88:06:C0")
        // On a failed check startPage never runs, and the dialog's listener finishes the activity.
        if (check.check()) {
            if (NightModeUtil.isNightMode()) {
                NightModeUtil.setNightMode()
            } else {
                NightModeUtil.setDayMode()
            }
            startPage()
        } else {
            DialogHelper.showDialog(mActivity, "请前往官方渠道下载正版 app", "取消", "知道了", false, listener = {
                finish()
            })
        }
        //判断如果当前设置是系统模式，需要判断系统是否在深色模式
        if (NightModeUtil.isSystemMode()) {
            // Runs whatever the signature result; UI_MODE_NIGHT_UNDEFINED changes nothing, yet the
            // night_mode_change event is still posted.
            val flag = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
            when (flag) {
                Configuration.UI_MODE_NIGHT_NO -> {
                    NightModeUtil.setDayMode()
                }
                Configuration.UI_MODE_NIGHT_YES -> {
                    NightModeUtil.setNightMode()
                }
            }
            EventBus.getDefault().post("night_mode_change")
        }
    }

    private fun startPage() {
        val aBoolean = SharedPreferencesUtil.getInstance().getValue("isOnce", true) as Boolean
        // isOnce defaults to true, so the dialog shows on first launch and keeps showing until
        // some navigation reaches its target, as well as whenever the policy is not accepted.
        if (aBoolean || !Util.getUserAgreePrivacyPolicy()) {
            val privacyProtocolDialog = PrivacyProtocolDialog(this) { agree ->
                Util.setUserAgreePrivacyPolicy(agree)
                if (agree) {
                    //初始化其他服务
                    MyApplication.getMyApplication().initOtherSDK()
                    // goToMain runs whatever code and message the init callback reports.
                    JVerificationInterface.init(this) { code, message ->
                        goToMain()
                    }
                } else {
                    finishActivity()
                }
            }
            privacyProtocolDialog.show()
        } else {
            // A failure in the first goToMain is retried once; an exception from the retry is not
            // caught.
            try {
                goToMain()
            } catch (e: Exception) {
                goToMain()
            }
        }
    }

    fun gotoHomePage() {
        //判断是否设置登录密码
        val psd = SharedPreferencesUtil.getInstance().getValue("LOCAL_PASSWORD", "") as String
        var isPsd = false
        // A password counts as set if the stored flag is "1" or the local password string is
        // non-empty.
        if (SharedPreferencesUtil.getInstance().getValue("is_have_password", "0") == "1" || psd.isNotEmpty()) {
            isPsd = true
        }
        //判断设置密码是否是平板端
        val isPad = UserUtils.getLoginType() == "1" && !isPsd && isPad() && DeviceUtils.isTablet()
        if (isPad) {
            ARouter.getInstance().build("/lib_model/ModifyUserPsdActivity").withString("mobile", UserUtils.getUserPhone()).withString("form_type", "2")
                    .withBoolean("isChooseTiKu", "1"==UserUtils.getUserInfo()?.is_choose_apptype).navigation(mActivity, object : NavCallback(){
                        override fun onArrival(postcard: Postcard?) {
                            SharedPreferencesUtil.getInstance().putValue("isOnce", false)
                            finishActivity()
                        }

                    })
        } else {
            ARouter.getInstance().build("/app/HomePageActivity").navigation(mActivity, object : NavCallback(){
                override fun onArrival(postcard: Postcard?) {
                    SharedPreferencesUtil.getInstance().putValue("isOnce", false)
                    finishActivity()
                }

            })
        }
    }

    private fun goToMain() {
        if (UserUtils.isOnlyLogin()) {
            gotoHomePage()
        } else {
            // A user who is not logged in but has a non-empty guest question bank still goes to
            // the home page.
            if (TiKuOnLineHelper.getTouristsTiKu().isNotEmpty()) {
                //游客模式
                gotoHomePage()
            } else {
                // When one-click verification is unavailable, the regular login screen opens with
                // PRO_IS_FINISH set; otherwise the one-click login screen opens.
                if (!JVerificationInterface.checkVerifyEnable(BaseApplication.context())) {
                    ARouter.getInstance().build("/lib_model/LoginActivity").withString("from_type_", "welcome").withBoolean("PRO_IS_FINISH", true).navigation(mActivity,  object : NavCallback(){
                        override fun onArrival(postcard: Postcard?) {
                            SharedPreferencesUtil.getInstance().putValue("isOnce", false)
                            finishActivity()
                        }

                    })
                } else {
                    ARouter.getInstance().build("/lib_model/LoginOneClickActivity").withString("from_type_", "welcome").navigation(mActivity, object : NavCallback(){
                        override fun onArrival(postcard: Postcard?) {
                            SharedPreferencesUtil.getInstance().putValue("isOnce", false)
                            finishActivity()
                        }

                    })
                }

            }

        }
    }

    private fun isPad(): Boolean {
        val wm = mActivity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val displayMetrics = DisplayMetrics()
        display.getMetrics(displayMetrics)
        // Diagonal in inches from pixels divided by dpi on each axis: e.g. 1200x1920 at 240 dpi
        // gives 5 and 8 inches, sqrt(89) is about 9.43, a pad; 1080x2340 at 400 dpi gives 2.7 and
        // 5.85, sqrt(41.51) is about 6.44, not a pad.
        val x: Double = Math.pow((displayMetrics.widthPixels / displayMetrics.xdpi).toDouble(), 2.0)
        val y: Double = Math.pow((displayMetrics.heightPixels / displayMetrics.ydpi).toDouble(), 2.0)
        // 屏幕尺寸
        val screenInches: Double = Math.sqrt(x + y)
        // 大于7尺寸则为Pad
        return screenInches >= 7.0
    }





}
