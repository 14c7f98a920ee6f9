package com.lorlezo.module_course.activity

import androidx.fragment.app.Fragment
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.module_course.fragment.CourseVideoListFragment

/**
 * A course's video list (/course/CourseVideoListActivity); the fragment gets the intent extras
 * ("cate_id", "vod_id", "vod_progress") as its arguments.
 */
class CourseVideoListActivity : BaseFragmentActivity() {
    override fun initFragment(): Fragment {
        return CourseVideoListFragment().apply { arguments = intent.extras }
    }
}
