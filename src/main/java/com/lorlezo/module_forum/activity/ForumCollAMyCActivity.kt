/*
 * Shows ForumCollAMyCFragment inside the base fragment activity and passes it the launching
 * intent's extras as its arguments. It sets the page's default title after the base onCreate has
 * run.
 */
package com.lorlezo.module_forum.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.module_forum.fragment.ForumCollAMyCFragment

/**
 * The forum comments the user collected and posted (route /module_forum/ForumCollAMyCActivity).
 */
class ForumCollAMyCActivity : BaseFragmentActivity() {
    override fun initFragment(): Fragment = ForumCollAMyCFragment().apply { arguments = intent.extras }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaultTitle("我的评论")
    }
}
