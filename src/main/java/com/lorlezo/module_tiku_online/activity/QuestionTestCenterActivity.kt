package com.lorlezo.module_tiku_online.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.module_tiku_online.fragment.test_center.QuestionTestCenterFragment

/**
 * Answering a test-centre chapter (route /online/QuestionTestCenterActivity); the fragment has its
 * own title bar, and back goes to it (it leaves through its own submit check).
 */
class QuestionTestCenterActivity : BaseFragmentActivity() {
    private val mFragment by lazy { QuestionTestCenterFragment() }

    override fun initFragment(): Fragment = mFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHideDefaultayout()
    }

    override fun onBackPressed() {
        mFragment.onBackPressed()
    }
}
