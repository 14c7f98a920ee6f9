/*
 * Hosts MMTTypeTwoFragment, the type-2 man-machine papers, under the base activity's default title
 * bar, which it titles 人机对话 just like the type-1 screen.
 */
package com.lorlezo.module_tiku_online.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.module_tiku_online.fragment.man_machine_test.MMTTypeTwoFragment

/**
 * The papers of the man-machine test, type 2 (route /online/MMTypeTwoActivity).
 */
class MMTypeTwoActivity : BaseFragmentActivity() {
    override fun initFragment(): Fragment = MMTTypeTwoFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaultTitle("人机对话")
    }
}
