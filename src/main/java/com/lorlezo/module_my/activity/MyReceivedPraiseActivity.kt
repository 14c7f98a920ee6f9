package com.lorlezo.module_my.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.module_my.fragment.MyReceivedPraiseFragment

/**
 * The likes the user received (route /my/MyReceivedPraiseActivity, optional extras "app_id" and
 * "app_type").
 */
class MyReceivedPraiseActivity : BaseFragmentActivity() {
    override fun initFragment(): Fragment = MyReceivedPraiseFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaultTitle("收到的赞")
    }
}
