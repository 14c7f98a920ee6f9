/*
 * Hosts CourseGroupFragment and sets the title bar from the "title" extra, using an empty title
 * when it is absent.
 */
package com.lorlezo.module_course.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.module_course.fragment.CourseGroupFragment

/**
 * The courses of a course group (route /course/CourseGroupActivity, extras "group_id", "title").
 */
class CourseGroupActivity : BaseFragmentActivity() {
    /**
     * The fragment is created fresh on each call.
     */
    override fun initFragment(): Fragment = CourseGroupFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaultTitle(intent.getStringExtra("title") ?: "")
    }
}
