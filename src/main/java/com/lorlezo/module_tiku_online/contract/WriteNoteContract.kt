package com.lorlezo.module_tiku_online.contract

import android.content.Intent
import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter

/**
 * Writing or editing a note on a question (named by the host's intent extras).
 */
interface WriteNoteContract {
    interface View : IBaseView {
        fun getIntent(): Intent?
        fun getNoteContent(): String
        fun setNoteContent(noteContent: String)
        fun finishView()
    }

    interface Presenter : IPresenter<View> {
        fun updateNote()
    }
}
