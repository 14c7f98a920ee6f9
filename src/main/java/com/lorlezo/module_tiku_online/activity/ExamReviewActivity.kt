/*
 * Hosts ExamReviewFragment, the review of a handed-in exam, in the base fragment activity, keeping
 * its default title bar and setting the title to 考试报告 once super.onCreate has run.
 */
package com.lorlezo.module_tiku_online.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.module_tiku_online.fragment.ExamReviewFragment

/**
 * The review of a handed-in exam (route /online/ExamReviewActivity).
 */
class ExamReviewActivity : BaseFragmentActivity() {
    override fun initFragment(): Fragment = ExamReviewFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaultTitle("考试报告")
    }
}
