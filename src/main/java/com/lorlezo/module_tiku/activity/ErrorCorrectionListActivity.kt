package com.lorlezo.module_tiku.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.module_tiku.fragment.ErrorCorrectionListFragment

/**
 * The error reports of a question (route /module_tiku/ErrorCorrectionListActivity); the fragment
 * has its own title bar.
 */
class ErrorCorrectionListActivity : BaseFragmentActivity() {
    override fun initFragment(): Fragment = ErrorCorrectionListFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHideDefaultayout()
    }
}
