/*
 * Hosts a CommentSearchFragment as the screen's content and calls setHideDefaultayout once the
 * base onCreate has finished.
 */
package com.lorlezo.module_tiku_online.activity

import android.os.Bundle
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.module_tiku_online.fragment.CommentSearchFragment

class CommentSearchActivity:BaseFragmentActivity(){
    /**
     * The return type is narrowed to CommentSearchFragment, and each call builds a new instance.
     */
    override fun initFragment(): CommentSearchFragment {
        return CommentSearchFragment()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHideDefaultayout()
    }
}
