package com.lorlezo.module_my.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.module_my.fragment.UserHomePageFragment

/**
 * A user's home page (route /my/UserHomePageActivity, extras "big_user_id", "to_big_user_id" or
 * "to_user_id", "app_id", "app_type").
 */
class UserHomePageActivity : BaseFragmentActivity() {
    override fun initFragment(): Fragment = UserHomePageFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaultTitle("个人主页")
    }
}
