/*
 * Creates MyOrderDetailFragment without setting arguments, so this activity itself forwards no
 * extras. The fixed title "订单详情" is set after the base onCreate.
 */
package com.lorlezo.module_my.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.module_my.fragment.MyOrderDetailFragment

/**
 * An order's details and paying it (route /my/MyOrderDetailActivity, extra "order_id").
 */
class MyOrderDetailActivity : BaseFragmentActivity() {
    override fun initFragment(): Fragment = MyOrderDetailFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaultTitle("订单详情")
    }
}
