/*
 * Hosts TiKuWebQuestionDetailsFragment, which loads and shows the lecture, and sets the title 讲义
 * after super.onCreate has built the base activity's layout.
 */
package com.lorlezo.module_tiku.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.module_tiku.fragment.TiKuWebQuestionDetailsFragment

/** A lecture of a pass textbook (route /module_tiku/TiKuWebQuestionDetailsActivity, extra textbooksBean). */
class TiKuWebQuestionDetailsActivity : BaseFragmentActivity() {
    override fun initFragment(): Fragment = TiKuWebQuestionDetailsFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaultTitle("讲义")
    }
}
