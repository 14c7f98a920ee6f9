package com.lorlezo.module_my.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.module_my.fragment.ReceiveCommentForMyFragment

/**
 * The comments the user received (route /my/ReceiveCommentForMyActivity, optional extras "app_id"
 * and "app_type").
 */
class ReceiveCommentForMyActivity : BaseFragmentActivity() {
    override fun initFragment(): Fragment = ReceiveCommentForMyFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaultTitle("收到的评论")
    }
}
