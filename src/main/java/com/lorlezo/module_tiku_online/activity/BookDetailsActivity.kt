/*
 * Hosts BookDetailsFragment as its only page. After the base activity's onCreate it sets the title
 * bar to 图书详情.
 */
package com.lorlezo.module_tiku_online.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.module_tiku_online.fragment.BookDetailsFragment

/** A book's details (route /online/BookDetailsActivity, from a book's answer card). */
class BookDetailsActivity : BaseFragmentActivity() {
    override fun initFragment(): Fragment = BookDetailsFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaultTitle("图书详情")
    }
}
