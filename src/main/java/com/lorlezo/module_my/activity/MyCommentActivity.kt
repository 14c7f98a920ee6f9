/*
 * Creates MyCommentFragment without setting its arguments, so this activity does not forward its
 * extras. The fixed title is set after the base onCreate.
 */
package com.lorlezo.module_my.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorlezo.lib_comment.fragment.MyCommentFragment
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity

/**
 * The user's comments by question-bank tab (route /my/MyCommentActivity, extra "where_from").
 */
class MyCommentActivity : BaseFragmentActivity() {
    override fun initFragment(): Fragment = MyCommentFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaultTitle("我的评论")
    }
}
