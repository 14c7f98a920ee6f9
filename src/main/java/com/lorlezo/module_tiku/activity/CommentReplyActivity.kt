/*
 * Shows a CommentReplyFragment as this screen's content through the base activity's initFragment
 * hook, then sets a light status bar and the title after super.onCreate.
 */
package com.lorlezo.module_tiku.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorlezo.lib_comment.fragment.CommentReplyFragment
import com.lorlezo.lib_common.utils.StatusBarUtil
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity

class CommentReplyActivity : BaseFragmentActivity() {
    override fun initFragment(): Fragment {
        return CommentReplyFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setLightMode(this)
        setDefaultTitle("回复详情")
    }
}
