/*
 * Hosts ShopServiceAgreementFragment under the default title bar with the agreement title.
 */
package com.lorlezo.module_find.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.module_find.fragment.ShopServiceAgreementFragment

/**
 * The service agreement shown before an order (route /find/ShopServiceAgreementActivity).
 */
class ShopServiceAgreementActivity : BaseFragmentActivity() {
    /**
     * Returns a new fragment on each call and keeps no reference to it.
     */
    override fun initFragment(): Fragment = ShopServiceAgreementFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaultTitle("服务协议")
    }
}
