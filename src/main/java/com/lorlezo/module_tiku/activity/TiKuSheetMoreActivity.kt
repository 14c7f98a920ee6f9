package com.lorlezo.module_tiku.activity

import androidx.fragment.app.Fragment
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.module_tiku.fragment.TiKuSheetMoreFragment

/**
 * All sheets of one sheet category (route /module_tiku/TiKuSheetMoreActivity); the fragment sets
 * the category name as the title.
 */
class TiKuSheetMoreActivity : BaseFragmentActivity() {
    override fun initFragment(): Fragment =
        TiKuSheetMoreFragment.getInstance(intent.getStringExtra("app_id"), intent.getStringExtra("app_type"))
}
