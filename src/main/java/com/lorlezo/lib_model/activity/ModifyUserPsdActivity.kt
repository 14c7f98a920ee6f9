package com.lorlezo.lib_model.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorlezo.lib_model.R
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
        return ModifyUserPsdFragment().apply { arguments = intent.extras }
    }

    /**
     * Shows [to] over [from] (kept below it on the back stack).
     */
    fun skipToFragment(from: Fragment, to: Fragment, tag: String) {
        supportFragmentManager.beginTransaction()
                .hide(from)
                .add(R.id.base_fragment_container, to, tag)
                .addToBackStack(tag)
                .commit()
    }

    /**
     * The new user's info is saved: go on as after a login.
     */
    fun newUserLoginSuccess(callback: () -> Unit) {
        callback()
        supportFragmentManager.fragments.filterIsInstance<ModifyUserPsdFragment>().firstOrNull()?.loginSuccess()
    }

    override fun onBackPressed() {

    }
}
