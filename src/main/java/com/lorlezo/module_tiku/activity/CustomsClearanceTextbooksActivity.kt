package com.lorlezo.module_tiku.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.module_tiku.fragment.CustomsClearanceTextbooksFragment

/**
 * A pass-textbook sheet (通关教材, type 70; route /tiku/CustomsClearanceTextbooksActivity), or with
 * isCollect only its collected lectures.
 */
class CustomsClearanceTextbooksActivity : BaseFragmentActivity() {
    override fun initFragment(): Fragment = CustomsClearanceTextbooksFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaultTitle("通关教材")
    }
}
