package com.lorlezo.module_my.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.module_my.fragment.ModifyUserPwdFragment

/**
 * Resetting the password, first step (route /my/ModifyUserPwdActivity, extra "user_local_phone");
 * the fragment has its own title bar.
 */
class ModifyUserPwdActivity : BaseFragmentActivity() {
    override fun initFragment(): Fragment = ModifyUserPwdFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHideDefaultayout()
    }
}
