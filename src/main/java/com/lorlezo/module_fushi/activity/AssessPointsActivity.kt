/*
 * Hosts AssessPointsQuestionFragment and hands it this activity's intent extras unchanged as its
 * arguments. The title comes from the "title" extra and is blank when that extra is missing.
 */
package com.lorlezo.module_fushi.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.module_fushi.fragment.AssessPointsQuestionFragment

/**
 * The assessment-points questions of a sheet (route /module_fushi/AssessPointsActivity).
 */
class AssessPointsActivity : BaseFragmentActivity() {
    override fun initFragment(): Fragment = AssessPointsQuestionFragment().apply { arguments = intent.extras }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaultTitle(intent.getStringExtra("title") ?: "")
    }
}
