package com.lorlezo.lib_model.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.lib_model.fragment.ModifyUserPsdFragment

/**
 * Back presses are swallowed: super is never called, so the system back key never closes this
 * screen.
 */
class ModifyUserPsdActivity : BaseFragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHideDefaultayout()
    }
    override fun initFragment(): Fragment {
        return ModifyUserPsdFragment()
    }

    override fun onBackPressed() {

    }
}
