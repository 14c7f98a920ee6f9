/*
 * Hosts a new DeveloperModeFragment without passing on any intent extras. The fixed title is set
 * after the base onCreate has run.
 */
package com.lorlezo.module_my.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.module_my.fragment.DeveloperModeFragment

/**
 * Developer mode (route /my/DelevopActivity).
 */
class DelevopActivity : BaseFragmentActivity() {
    override fun initFragment(): Fragment = DeveloperModeFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaultTitle("开发者模式")
    }
}
