package com.lorlezo.module_tiku_online.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.module_tiku_online.fragment.AnswerCardFragment

/**
 * A chapter's answer card (route /online/TiKuOnlineAnswerCardActivity); the fragment has its own
 * title bar.
 */
class TiKuOnlineAnswerCardActivity : BaseFragmentActivity() {
    override fun initFragment(): Fragment = AnswerCardFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHideDefaultayout()
    }
}
