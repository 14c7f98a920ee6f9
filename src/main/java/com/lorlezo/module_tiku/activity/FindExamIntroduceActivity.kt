/*
 * Hosts FindExamIntroduceFragment, which loads and shows the sheet, and sets the title 试卷详情 after
 * super.onCreate has built the base layout.
 */
package com.lorlezo.module_tiku.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.module_tiku.fragment.FindExamIntroduceFragment

/**
 * A real-exam / mock-exam sheet (route /tiku/FindExamIntroduceActivity, sheet type 50).
 */
class FindExamIntroduceActivity : BaseFragmentActivity() {
    override fun initFragment(): Fragment = FindExamIntroduceFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaultTitle("试卷详情")
    }
}
