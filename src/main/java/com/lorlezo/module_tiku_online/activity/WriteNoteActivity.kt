/*
 * Passes the launching intent's extras straight to WriteNoteFragment as its arguments, so whatever
 * the caller put in the intent reaches the note editor, and titles the default bar 写笔记.
 */
package com.lorlezo.module_tiku_online.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.module_tiku_online.fragment.WriteNoteFragment

/**
 * Hosts WriteNoteFragment under the default title bar.
 */
class WriteNoteActivity : BaseFragmentActivity() {

    override fun initFragment(): Fragment {
        return WriteNoteFragment().apply { arguments = intent.extras }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaultTitle("写笔记")
    }
}
