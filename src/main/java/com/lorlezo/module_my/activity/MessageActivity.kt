/*
 * Hosts the shared message fragment built by MyMessageFragment.newInstance(), giving it nothing
 * from this intent. The fixed title is set after the base onCreate.
 */
package com.lorlezo.module_my.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.lib_model.fragment.MyMessageFragment

/**
 * The user's messages (route /my/MessageActivity).
 */
class MessageActivity : BaseFragmentActivity() {
    override fun initFragment(): Fragment = MyMessageFragment.newInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaultTitle("消息")
    }
}
