/*
 * Hosts CheatSheetDetailFragment in the base fragment activity, keeping the default title bar and
 * titling it 小抄 after super.onCreate; the fragment is created without arguments.
 */
package com.lorlezo.module_tiku_online.activity.cheat_sheet

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.module_tiku_online.fragment.cheat_sheet.CheatSheetDetailFragment

/** A cheat sheet (小抄, sheet type 110; route /online/SCSheetActivity). */
class SCSheetActivity : BaseFragmentActivity() {
    override fun initFragment(): Fragment = CheatSheetDetailFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaultTitle("小抄")
    }
}
