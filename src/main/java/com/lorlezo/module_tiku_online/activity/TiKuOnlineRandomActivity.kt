/*
 * Hosts the random question-building screen in a fragment activity. The title depends on whether a
 * book_id extra was passed, and the content comes from TiKuOnlineRandomFragment.
 */
package com.lorlezo.module_tiku_online.activity

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.module_tiku_online.fragment.TiKuOnlineRandomFragment

class TiKuOnlineRandomActivity : BaseFragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A book_id extra gives the fixed per-book title. Otherwise the title is looked up from
        // TiKuOnLineHelper under the rand_question key.
        if(intent.getStringExtra("book_id").checkNotEmpty()){
            setDefaultTitle("本书自定义组题")
        } else {
            setDefaultTitle(TiKuOnLineHelper.getTabName("rand_question"))
        }
    }

    override fun initFragment(): Fragment {
        return TiKuOnlineRandomFragment.getInstance()
    }

}
