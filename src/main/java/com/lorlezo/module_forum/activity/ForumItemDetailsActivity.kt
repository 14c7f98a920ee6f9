package com.lorlezo.module_forum.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.module_forum.fragment.ForumItemDetailsFragment

/**
 * A forum post with its comments (route /module_forum/ForumItemDetailsActivity); the fragment has
 * its own title bar.
 */
class ForumItemDetailsActivity : BaseFragmentActivity() {
    override fun initFragment(): Fragment = ForumItemDetailsFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHideDefaultayout()
    }
}
