package com.lorlezo.module_find.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.module_find.fragment.ShopDetailFragment

/**
 * A goods' detail page (route /find/ShopDetailActivity); the fragment has its own title bar, and
 * back goes to it first (it pops its pushed comment page).
 */
class ShopDetailActivity : BaseFragmentActivity() {
    private val mFragment by lazy { ShopDetailFragment() }

    override fun initFragment(): Fragment = mFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHideDefaultayout()
    }

    override fun onBackPressed() {
        mFragment.onBackPressed()
    }
}
