/*
 * Hosts a SelectSchoolFragment under the default title "请选择", passing the launch intent's extras
 * on to it.
 */
package com.lorlezo.module_tiku_online.activity

import android.os.Bundle
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.module_tiku_online.fragment.year.SelectSchoolFragment

class SelectSchoolActivity : BaseFragmentActivity(){

    override fun initFragment(): SelectSchoolFragment {
        // The launching intent's extras become the fragment's arguments; they are null if the
        // caller added no extras.
        return SelectSchoolFragment().apply { arguments = intent.extras }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaultTitle("请选择")
    }
}
