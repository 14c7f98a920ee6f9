package com.lorlezo.module_tiku.activity

import androidx.fragment.app.Fragment
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.module_tiku.fragment.TestSheetDetailFragment

/**
 * A test-centre sheet, sheet type 80 (route /module_tiku/TestSheetDetailsActivity); the fragment
 * shows the sheet's title in its header.
 */
class TestSheetDetailsActivity : BaseFragmentActivity() {
    override fun initFragment(): Fragment = TestSheetDetailFragment()
}
