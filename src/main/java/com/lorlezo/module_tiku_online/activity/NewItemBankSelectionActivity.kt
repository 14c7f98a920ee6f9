/*
 * Hosts NewItemBankSelectionFragment, the question-bank picker, in the base fragment activity; it
 * keeps the default title bar, titles it 选择题库 after super.onCreate, and creates the fragment
 * without arguments.
 */
package com.lorlezo.module_tiku_online.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.module_tiku_online.fragment.NewItemBankSelectionFragment

/**
 * Picking question banks (routes /online/NewItemBankSelectionActivity and
 * /online/TiKuOnlineChooseInterestingActivity).
 */
class NewItemBankSelectionActivity : BaseFragmentActivity() {
    override fun initFragment(): Fragment = NewItemBankSelectionFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaultTitle("选择题库")
    }
}
