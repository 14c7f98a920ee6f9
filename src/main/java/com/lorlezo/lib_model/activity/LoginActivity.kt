/*
 * LoginActivity hosts LoginFragment, and the fragment calls loginSuccess once a login succeeds.
 * There are three paths. An account that already has question banks restores its last tab and
 * opens home. If neither the account nor the guest has banks, the choose-interest screen opens. If
 * only the guest has banks, they are copied to the account and saved behind a wait dialog, and
 * home opens in the save callback. Each navigation finishes this activity when it arrives, and
 * onDestroy disposes the pending save.
 */
package com.lorlezo.lib_model.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.lib_model.fragment.LoginFragment
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.util.UserUtils
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus

/**
 * 短信验证码 / 密码登录 (route /lib_model/LoginActivity). The extras (from_type_, PRO_IS_FINISH)
 * are the fragment's arguments.
 */
class LoginActivity : BaseFragmentActivity() {

    /**
     * This is read from the intent on every access, and a missing extra gives "", which
     * openHomePage treats like any origin other than "welcome".
     */
    private val from: String
        get() = intent.getStringExtra("from_type_") ?: ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHideDefaultayout()
    }

    override fun initFragment(): Fragment {
        return LoginFragment().apply { arguments = intent.extras }
    }

    /**
     * After login the account gets the guest's question banks when it has none (or the user picks
     * some when neither has any), then the home page opens.
     */
    fun loginSuccess() {
        // Closes the one-click login screen left below this one.
        EventBus.getDefault().post("login_success")
        val userTiKu = TiKuOnLineHelper.getUserTiKu()
        val touristsTiKu = TiKuOnLineHelper.getTouristsTiKu()
        if (!userTiKu.isNullOrEmpty()) {
            // This restores the tab the user last had open, so home starts on it.
            TiKuOnLineHelper.currentTabApptype = UserUtils.getUserLastAppType()
            TiKuOnLineHelper.currentTabAppId = UserUtils.getUserLastAppId()
            openHomePage()
        } else if (touristsTiKu.isEmpty()) {
            goChooseSelectTiKu()
        } else {
            // The local list is set at once, but home opens only after the save callback runs.
            TiKuOnLineHelper.setUserTiKu(touristsTiKu)
            showWaitDialog("")
            saveTiKuDisposable = TiKuOnLineHelper.saveTouristsTiKuToUser(touristsTiKu) {
                hideDialog()
                openHomePage()
            }
        }
    }

    fun goChooseSelectTiKu() {
        ARouter.getInstance()
                .build("/online/TiKuOnlineChooseInterestingActivity")
                .withString("from_type_", from)
                .navigation(this, object : NavCallback() {
                    override fun onArrival(postcard: Postcard?) {
                        finish()
                    }
                })
    }

    private fun openHomePage() {
        if (from != "welcome") {
            EventBus.getDefault().post("ONLINE_REFRESH_TAB")
        }
        ARouter.getInstance().build("/app/HomePageActivity").navigation(this, object : NavCallback() {
            override fun onArrival(postcard: Postcard?) {
                finish()
            }
        })
    }

    /**
     * This holds the guest-bank save so that onDestroy can cancel it, which stops its callback
     * from hiding a dialog or navigating from a destroyed activity.
     */
    private var saveTiKuDisposable: Disposable? = null

    override fun onDestroy() {
        saveTiKuDisposable?.dispose()
        saveTiKuDisposable = null
        super.onDestroy()
    }
}
