package com.lorlezo.module_tiku_online.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.module_tiku_online.fragment.sheet.MockaoGroupFragment

/**
 * The mock-exam papers of a category (route /online/MockaoGroupActivity); the fragment has its own
 * title bar.
 */
class MockaoGroupActivity : BaseFragmentActivity() {
    override fun initFragment(): Fragment = MockaoGroupFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHideDefaultayout()
    }
}
