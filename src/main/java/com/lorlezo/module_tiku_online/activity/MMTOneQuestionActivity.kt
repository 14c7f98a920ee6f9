/*
 * Hosts an MMTOneQuestionFragment with the status bar hidden and setHideDefaultayout applied, and
 * hands every back press to that fragment.
 */
package com.lorlezo.module_tiku_online.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.BarUtils
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.module_tiku_online.fragment.man_machine_test.MMTOneQuestionFragment

/**
 *@描述 人机对话页面
 */
class MMTOneQuestionActivity : BaseFragmentActivity(){
    /**
     * Lazy, so initFragment and onBackPressed reach the same instance.
     */
    private val mFragment by lazy { MMTOneQuestionFragment() }
    override fun initFragment(): Fragment {
        return mFragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BarUtils.setStatusBarVisibility(mActivity, false)
        setHideDefaultayout()
    }

    /**
     * super is not called, so back never closes the activity by itself and only the fragment's
     * handling runs.
     */
    override fun onBackPressed() {
        mFragment.onBackPressed()
    }

}
