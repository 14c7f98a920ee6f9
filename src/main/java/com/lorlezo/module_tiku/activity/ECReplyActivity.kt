package com.lorlezo.module_tiku.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.module_tiku.fragment.ECReplyFragment

/**
 * An error report with its replies (route /module_tiku/ECReplyActivity, the report as
 * "ERROR_C_STR").
 */
class ECReplyActivity : BaseFragmentActivity() {
    override fun initFragment(): Fragment = ECReplyFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaultTitle("纠错详情")
    }
}
