package com.lorlezo.module_tiku_online.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.module_tiku_online.fragment.random.RandomFragment

/**
 * Random papers (route /online/RandomActivity); the fragment has its own title bar.
 */
class RandomActivity : BaseFragmentActivity() {
    override fun initFragment(): Fragment = RandomFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHideDefaultayout()
    }
}
