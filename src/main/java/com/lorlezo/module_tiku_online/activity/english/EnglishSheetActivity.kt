/*
 * Hosts EnglishSheetFragment, a vocabulary sheet, in the base fragment activity, keeping the
 * default title bar and titling it 英语单词 (English words).
 */
package com.lorlezo.module_tiku_online.activity.english

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.module_tiku_online.fragment.english.EnglishSheetFragment

/**
 * An English vocabulary sheet (route /on/ESActivity).
 */
class EnglishSheetActivity : BaseFragmentActivity() {
    override fun initFragment(): Fragment = EnglishSheetFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaultTitle("英语单词")
    }
}
