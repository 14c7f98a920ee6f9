package com.lorlezo.lib_model.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.lib_model.fragment.LoginOneClickFragment

/**
 * 本机号码一键登录 (route /lib_model/LoginOneClickActivity). The extras are the fragment's
 * arguments; it hands them on to the SMS login screen.
 */
class LoginOneClickActivity : BaseFragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHideDefaultayout()
    }

    override fun initFragment(): Fragment {
        return LoginOneClickFragment().apply { arguments = intent.extras ?: Bundle() }
    }
}
