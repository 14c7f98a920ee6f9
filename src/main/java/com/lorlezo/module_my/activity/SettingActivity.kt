/*
 * Hosts a new SettingFragment without arguments and sets the fixed title "设置" after the base
 * class's onCreate.
 */
package com.lorlezo.module_my.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.module_my.fragment.SettingFragment

/**
 * Settings (route /my/SettingActivity).
 */
class SettingActivity : BaseFragmentActivity() {
    override fun initFragment(): Fragment = SettingFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaultTitle("设置")
    }
}
