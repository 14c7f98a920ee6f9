package com.lorlezo.lib_model.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.lib_model.fragment.LoginByMsgCodeFragment

/**
 * The code of a password reset (route /lib_model/LoginByMsgCodeActivity; extras "RESET_PWD",
 * "form_type" ("1" phone, "2" e-mail), "user_local_phone" or "user_local_emali"): the code the
 * user received goes on to the new password.
 */
class LoginByMsgCodeActivity : BaseFragmentActivity() {
    override fun initFragment(): Fragment = LoginByMsgCodeFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaultTitle("输入验证码")
    }
}
