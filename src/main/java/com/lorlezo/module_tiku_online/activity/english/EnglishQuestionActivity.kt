/*
 * Hosts an EnglishQuestionFragment full screen over a skinned window background with the status
 * bar hidden. Back presses go only to the fragment.
 */
package com.lorlezo.module_tiku_online.activity.english

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorlezo.lib_common.utils.StatusBarUtil
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.fragment.english.EnglishQuestionFragment
import com.wind.me.xskinloader.SkinManager

class EnglishQuestionActivity : BaseFragmentActivity() {
    /**
     * Lazy, so initFragment and onBackPressed share one instance.
     */
    private val mFragment by lazy { EnglishQuestionFragment() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHideDefaultayout()
        // The decor view's background is set through SkinManager rather than directly.
        SkinManager.get().setViewBackground(window.decorView, R.drawable.bg_english_sheet)
        StatusBarUtil.hideStatusBar(this)
    }

    override fun initFragment(): Fragment {
        return mFragment
    }

    /**
     * super is not called, so the fragment alone handles back.
     */
    override fun onBackPressed() {
        mFragment.onBackPressed()
    }
}
