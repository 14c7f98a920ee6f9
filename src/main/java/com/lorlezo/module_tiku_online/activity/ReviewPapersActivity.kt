package com.lorlezo.module_tiku_online.activity

import androidx.fragment.app.Fragment
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.module_tiku_online.fragment.man_machine_test.ReviewPapersFragment

/**
 * The man-machine papers to review (route /online/ReviewPapersActivity, extras "app_id",
 * "app_type", "tab_type").
 */
class ReviewPapersActivity : BaseFragmentActivity() {
    override fun initFragment(): Fragment = ReviewPapersFragment()
}
