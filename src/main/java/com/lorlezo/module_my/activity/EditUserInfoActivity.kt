package com.lorlezo.module_my.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.module_my.R
import com.lorlezo.module_my.fragment.EditUserInfoFragment

/**
 * Hosts the profile editor; the nickname page is pushed over it with [skipToFragment].
 */
class EditUserInfoActivity : BaseFragmentActivity() {

    override fun initFragment(): Fragment {
        return EditUserInfoFragment().apply { arguments = intent.extras }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaultTitle("编辑资料")
        // A pushed page may clear the title; it comes back once the editor is on top again.
        supportFragmentManager.addOnBackStackChangedListener {
            if (supportFragmentManager.backStackEntryCount == 0) setDefaultTitle("编辑资料")
        }
    }

    /**
     * Shows [to] over [from] (kept below it on the back stack).
     */
    fun skipToFragment(from: Fragment, to: Fragment) {
        supportFragmentManager.beginTransaction()
            .hide(from)
            .add(R.id.base_fragment_container, to)
            .addToBackStack(null)
            .commit()
    }
}
