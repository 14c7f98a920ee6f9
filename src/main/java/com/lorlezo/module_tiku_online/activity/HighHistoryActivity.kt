package com.lorlezo.module_tiku_online.activity

import androidx.fragment.app.Fragment
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.module_tiku_online.fragment.high_class.HighHistoryFragment

/**
 * A high-class student's work history (route /online/HighHistoryActivity, extras "group_id",
 * "nickname", "class_name").
 */
class HighHistoryActivity : BaseFragmentActivity() {
    override fun initFragment(): Fragment = HighHistoryFragment()
}
