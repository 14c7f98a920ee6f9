/*
 * Hosts the home screen as a single HomePageFragment and handles app-level events around it.
 * onCreate sets the status bar style from the night mode and records a start time for logged-in
 * users. initFragment builds the fragment from the launch intent's push bundle, and onNewIntent
 * hands later push intents to that same fragment. Saved fragment state is stripped on save and
 * super.onCreate receives null, so fragments are not restored from saved state. Back presses go
 * through a two-press exit that does nothing while paused.
 */
package com.lorlezo.lorlezo.activity

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent

import androidx.fragment.app.Fragment

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lorlezo.fragment.HomePageFragment
import com.lorlezo.lib_common.utils.StatusBarUtil
import com.lorlezo.lib_model.base.BaseApplication
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.lib_model.help.DaKaHelper
import com.lorlezo.lib_model.util.NightModeUtil
import com.lorlezo.lib_model.util.UserUtils
import com.umeng.socialize.UMShareAPI

class HomePageActivity : BaseFragmentActivity() {
    private var firstTime: Long = 0
    /**
     * Set true in onResume and false in onPause; pressAgainExit returns early while it is false.
     */
    private var isForground = true
    lateinit var mFragment: HomePageFragment
    override fun onCreate(savedInstanceState: Bundle?) {
        // Null is passed instead of savedInstanceState so the base class gets no state to restore,
        // which matches the fragment keys removed in onSaveInstanceState.
        super.onCreate(null)
        setHideDefaultayout()
        // 设置主页状态栏颜色
        if (NightModeUtil.isNightMode()) {
            StatusBarUtil.setDarkMode(mActivity)
        } else {
            StatusBarUtil.setLightMode(mActivity)
        }
        if (UserUtils.isOnlyLogin()) {
            SPUtils.getInstance("appUseTime").put("use_app_start_time_by_user", TimeUtils.getNowMills())
        }
    }

    override fun onPause() {
        super.onPause()
        isForground = false
    }

    override fun onResume() {
        super.onResume()
        isForground = true
    }

    override fun initFragment(): Fragment {
        val data = intent.getBundleExtra("jpush_json_str")
        mFragment = HomePageFragment.getInstance(data)
        return mFragment
    }

    override fun onNewIntent(intent: Intent?) {
        // setIntent runs first so getIntent later returns the new intent; the isInitialized check
        // skips delivery if initFragment has not run yet.
        setIntent(intent)
        super.onNewIntent(intent)
        if (::mFragment.isInitialized) {
            mFragment.handleOpenJPushMessage(intent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.remove("android:support:fragments")
        removeCachedFragments(outState);
    }

    private fun removeCachedFragments(outState: Bundle) {
        // Fragment state may also be nested under the saved-state registry key, so both fragment
        // keys are removed there too; a missing bundle is skipped.
        val bundle = outState.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key")
        bundle?.let {
            it.remove("android:support:fragments")
            it.remove("android:fragments")
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //记录用户学习时间
            DaKaHelper.recordUserStudyTime()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onBackPressed() {
        pressAgainExit()
    }

    /**
     * 再按一次退出程序
     */
    private fun pressAgainExit() {
        LogUtils.d("huanghai", this, "HomePageActivity.pressAgainExit", "pressAgainExit")
        if (!isForground) {//如果在后台就不退出
            return
        }
        // firstTime starts at 0, so the first press always shows the toast; e.g. a second press
        // 1500 ms later exits, while one 2500 ms later shows the toast again and restarts the
        // window.
        if (System.currentTimeMillis() - firstTime >= 2000) {
            ToastUtils.showShort("再按一次退出程序")
            firstTime = System.currentTimeMillis()
        } else {
            val application = BaseApplication.instance
            application?.exitAllActivity()
            AppUtils.exitApp()
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return super.dispatchTouchEvent(ev)
    }

    override fun onDestroy() {
        super.onDestroy()
        val application = BaseApplication.instance
        application?.unRegisterAppFrontBack()
    }

}
