package com.lorlezo.module_tiku_online.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.module_tiku_online.fragment.NoteListFragment

/**
 * Hosts NoteListFragment (the user's notes of a chapter or by time) under the default title bar,
 * titled with the "title" extra.
 */
class NoteListActivity : BaseFragmentActivity() {

    override fun initFragment(): Fragment {
        return NoteListFragment().apply { arguments = intent.extras }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaultTitle(intent.getStringExtra("title") ?: "我的笔记")
    }
}
