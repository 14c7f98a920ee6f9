package com.lorlezo.module_my.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.module_my.fragment.ModifyUserPwdNextFragment

/**
 * Resetting the password, the new password (route /my/ModifyUserPwdNextActivity); the fragment has
 * its own title bar.
 */
class ModifyUserPwdNextActivity : BaseFragmentActivity() {
    override fun initFragment(): Fragment = ModifyUserPwdNextFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHideDefaultayout()
    }
}
