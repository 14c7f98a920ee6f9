package com.lorlezo.module_forum.activity

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.module_forum.fragment.PersonalHomePageFragment

/**
 * This activity only hosts PersonalHomePageFragment, handing it its extras (the user to show).
 */
class PersonalHomePageActivity : BaseFragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHideDefaultayout()
    }
    /**
     * A new fragment instance is built on every call.
     */
    override fun initFragment(): Fragment {
        return PersonalHomePageFragment().apply { arguments = intent.extras }
    }

}
