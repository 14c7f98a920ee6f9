package com.lorlezo.module_tiku_online.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.module_tiku_online.fragment.TiKuOnlineRandomAnswerCardFragment

/**
 * A random paper's answer card (route /online/TiKuOnlineRandomAnswerCardActivity); the fragment has
 * its own title bar, and back goes to it (it hands the answers in before leaving).
 */
class TiKuOnlineRandomAnswerCardActivity : BaseFragmentActivity() {
    private val mFragment by lazy { TiKuOnlineRandomAnswerCardFragment() }

    override fun initFragment(): Fragment = mFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHideDefaultayout()
    }

    override fun onBackPressed() {
        mFragment.onBack()
    }
}
