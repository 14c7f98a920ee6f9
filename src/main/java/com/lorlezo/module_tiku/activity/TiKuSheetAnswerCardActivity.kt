package com.lorlezo.module_tiku.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.module_tiku.fragment.TiKuSheetAnswerCardFragment

/**
 * A sheet's answer card (route /module_tiku/TiKuSheetAnswerCardActivity); the fragment has its own
 * title bar.
 */
class TiKuSheetAnswerCardActivity : BaseFragmentActivity() {
    override fun initFragment(): Fragment = TiKuSheetAnswerCardFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHideDefaultayout()
    }
}
