/*
 * Hosts a single CourseVideoDownFragment in the base fragment activity and hides the default
 * layout once it is created.
 */
package com.lorlezo.module_course.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.module_course.fragment.CourseVideoDownFragment

class CourseVideoDownActivity : BaseFragmentActivity() {
    /**
     * Created with the activity and returned as-is from initFragment.
     */
    val mFragment: CourseVideoDownFragment = CourseVideoDownFragment()
    override fun initFragment(): Fragment {
        return mFragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHideDefaultayout()
    }
}
