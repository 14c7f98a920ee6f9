package com.lorlezo.module_tiku_online.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.module_tiku_online.fragment.CutQuestionListFragment

/**
 * The questions the user cut (route /online/CutQuestionActivity); the fragment puts its edit switch
 * in the title bar.
 */
class CutQuestionActivity : BaseFragmentActivity() {
    override fun initFragment(): Fragment = CutQuestionListFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaultTitle(intent.getStringExtra("title") ?: "")
    }
}
