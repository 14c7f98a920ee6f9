/*
 * Hosts RankFragment under the default title bar with the ranking title.
 */
package com.lorlezo.module_find.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.module_find.fragment.RankFragment

/**
 * The score rankings of an exam paper (route /find/RankActivity).
 */
class RankActivity : BaseFragmentActivity() {
    /**
     * Returns a new RankFragment on each call and keeps no reference to it.
     */
    override fun initFragment(): Fragment = RankFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaultTitle("排行榜")
    }
}
