/*
 * Hosts a new FeedBackFragment without arguments and sets the fixed title "意见反馈" once the base
 * class's onCreate has finished.
 */
package com.lorlezo.module_my.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.module_my.fragment.FeedBackFragment

/**
 * Sending feedback (route /my/FeedBackActivity, no extras).
 */
class FeedBackActivity : BaseFragmentActivity() {
    override fun initFragment(): Fragment = FeedBackFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaultTitle("意见反馈")
    }
}
