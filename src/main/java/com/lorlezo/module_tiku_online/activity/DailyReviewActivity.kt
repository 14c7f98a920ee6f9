package com.lorlezo.module_tiku_online.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.module_tiku_online.fragment.daily_practice.DailyReviewFragment

/**
 * The review of a daily practice (route /online/DailyReviewActivity); the fragment has its own back
 * button.
 */
class DailyReviewActivity : BaseFragmentActivity() {
    override fun initFragment(): Fragment = DailyReviewFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHideDefaultayout()
    }
}
