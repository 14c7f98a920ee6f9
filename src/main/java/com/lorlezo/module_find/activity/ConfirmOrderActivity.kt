package com.lorlezo.module_find.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.module_find.fragment.ConfirmOrderFragment

/**
 * Order confirmation (route /find/ConfirmOrderActivity); the fragment reads the goods from the
 * intent. Back asks the fragment, which may keep the user with a dialog.
 */
class ConfirmOrderActivity : BaseFragmentActivity() {
    private val mFragment by lazy { ConfirmOrderFragment() }

    override fun initFragment(): Fragment = mFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaultTitle("确认订单")
    }

    override fun onBackPressed() {
        mFragment.onBackPressed()
    }
}
