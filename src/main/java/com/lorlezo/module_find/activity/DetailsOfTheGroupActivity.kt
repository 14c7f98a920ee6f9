/*
 * Hosts DetailsOfTheGroupFragment under the default title bar with a fixed title.
 */
package com.lorlezo.module_find.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.module_find.fragment.DetailsOfTheGroupFragment

/**
 * A group-buy group's details (route /find/DetailsOfTheGroupActivity, extras "goods_id",
 * "group_activity_id", "app_id", "app_type").
 */
class DetailsOfTheGroupActivity : BaseFragmentActivity() {
    /**
     * Returns a new fragment on each call and keeps no reference to it.
     */
    override fun initFragment(): Fragment = DetailsOfTheGroupFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaultTitle("拼团详情")
    }
}
