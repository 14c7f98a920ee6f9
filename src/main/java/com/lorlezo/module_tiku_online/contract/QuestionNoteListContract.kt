package com.lorlezo.module_tiku_online.contract

import android.app.Activity
import android.content.Intent
import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.linetiku.NoteListBean

/**
 * The notes written on one question (the question is named by the host's intent extras): paged
 * list, edit, delete, and writing a new note.
 */
interface QuestionNoteListContract {
    interface View : IBaseView {
        fun getIntent(): Intent?
        fun setBottomLayoutVisible(visible: Boolean)
        fun loadMoreSuccess()
        fun refreshSuccess()
        fun showNoteList(mList: ArrayList<NoteListBean>)
    }

    interface Presenter : IPresenter<View> {
        fun loadMoreData()
        fun deleteNote(noteID: String)
        fun updateNote(noteContent: String, noteID: String, commentID: String, questionID: String, type: String)
        fun goToWriteNote(noteMode: String, position: Int, activity: Activity)
    }
}
