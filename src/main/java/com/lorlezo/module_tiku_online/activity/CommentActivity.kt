/*
 * Hosts a NewCommentFragment as the screen's content and calls setHideDefaultayout after the base
 * onCreate has run.
 */
package com.lorlezo.module_tiku_online.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorlezo.lib_comment.fragment.NewCommentFragment
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity

class CommentActivity:BaseFragmentActivity(){
    /**
     * Each call builds a new fragment instance.
     */
    override fun initFragment(): Fragment {
        return NewCommentFragment()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHideDefaultayout()
    }
}
