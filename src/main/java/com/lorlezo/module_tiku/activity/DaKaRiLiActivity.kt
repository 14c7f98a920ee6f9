package com.lorlezo.module_tiku.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.module_tiku.fragment.DaKaRiLiFragment

/**
 * The daily-practice check-in calendar (route /tiku/DaKaRiLiActivity); the fragment has its own
 * title bar.
 */
class DaKaRiLiActivity : BaseFragmentActivity() {
    override fun initFragment(): Fragment = DaKaRiLiFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHideDefaultayout()
    }
}
