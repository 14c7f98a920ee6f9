package com.lorlezo.module_find.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.module_find.fragment.QuantitongWebFragment

/**
 * A Quantitong H5 page (route /find/QuantitongWebActivity); the fragment has its own title bar.
 */
class QuantitongWebActivity : BaseFragmentActivity() {
    override fun initFragment(): Fragment = QuantitongWebFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHideDefaultayout()
    }
}
