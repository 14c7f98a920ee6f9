package com.lorlezo.module_tiku_online.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.module_tiku_online.fragment.HomeSearchFragment

/**
 * Searching the question bank (route /online/HomeSearchActivity); the fragment has its own title
 * bar.
 */
class HomeSearchActivity : BaseFragmentActivity() {
    override fun initFragment(): Fragment = HomeSearchFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHideDefaultayout()
    }
}
