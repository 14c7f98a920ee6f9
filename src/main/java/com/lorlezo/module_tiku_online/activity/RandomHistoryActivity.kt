/*
 * Hosts RandomHistoryFragment, the list of the user's past random papers, under the base
 * activity's default title bar, which it titles 历史成绩 (history scores).
 */
package com.lorlezo.module_tiku_online.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.module_tiku_online.fragment.random.RandomHistoryFragment

/**
 * The user's random papers (route /online/RandomHistoryActivity).
 */
class RandomHistoryActivity : BaseFragmentActivity() {
    override fun initFragment(): Fragment = RandomHistoryFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaultTitle("历史成绩")
    }
}
