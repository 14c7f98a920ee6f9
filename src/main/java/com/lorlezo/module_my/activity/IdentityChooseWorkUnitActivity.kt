/*
 * Screen for choosing a work unit: it sets the page title and returns a new
 * IdentityChooseWorkUnitFragment each time the base activity asks for its fragment.
 */
package com.lorlezo.module_my.activity

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.module_my.fragment.identityauther.IdentityChooseWorkUnitFragment

class IdentityChooseWorkUnitActivity : BaseFragmentActivity() {
    override fun initFragment(): Fragment {
        return IdentityChooseWorkUnitFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaultTitle("选择工作单位")
    }
}
