package com.lorlezo.module_forum.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.module_forum.fragment.ExperienceItemDetailsFragment

/**
 * An experience post (route /module_forum/ExperienceItemDetailsActivity); the fragment has its own
 * title bar.
 */
class ExperienceItemDetailsActivity : BaseFragmentActivity() {
    override fun initFragment(): Fragment = ExperienceItemDetailsFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHideDefaultayout()
    }
}
