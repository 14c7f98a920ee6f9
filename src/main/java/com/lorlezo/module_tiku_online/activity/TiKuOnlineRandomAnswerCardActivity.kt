package com.lorlezo.module_tiku_online.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.module_tiku_online.fragment.TiKuOnlineRandomAnswerCardFragment

/**
 * A random paper's answer card (route /online/TiKuOnlineRandomAnswerCardActivity); the fragment has
 * its own title bar.
 */
class TiKuOnlineRandomAnswerCardActivity : BaseFragmentActivity() {
    override fun initFragment(): Fragment = TiKuOnlineRandomAnswerCardFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHideDefaultayout()
    }
}
