package com.lorlezo.module_tiku.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.module_tiku.fragment.TiKuSheetDetailFragment

/**
 * A question sheet (route /module_tiku/TiKuSheetDetailsActivity: example sheets, type 60, and any
 * sheet type without a screen of its own).
 */
class TiKuSheetDetailsActivity : BaseFragmentActivity() {
    override fun initFragment(): Fragment = TiKuSheetDetailFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaultTitle("试卷详情")
    }
}
