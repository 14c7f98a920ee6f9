/*
 * Backs the screen for writing or editing a note. refresh copies the intent extras into private
 * fields and fills the editor when note_content is present. updateNote checks that the text is not
 * empty, then sends the call to addNote or editNote according to noteMode. Both methods choose a
 * back end from tabKey the same way the list presenter does, read the text from the view when the
 * request is made, and close the view on success. refresh must run before updateNote, because
 * every field except noteMode starts empty.
 */
package com.lorlezo.module_tiku_online.presenter

import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.detailAppType
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.UMEventUtils
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_tiku_online.contract.WriteNoteContract

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class WriteNotePresenter : BasePresenter<WriteNoteContract.View>(), WriteNoteContract.Presenter {
    private var mModel = AllModelSingleton.iiKuLineModel
    private val imModel = AllModelSingleton.getIMModel()
    private var questionID=""
    private var noteType=""
    /**
     * The "add" default holds only until refresh runs. refresh sets this to "" when the note_mode
     * extra is missing, and updateNote then does nothing.
     */
    private var noteMode="add"
    private var commentID=""
    private var noteID=""
    private var noteContent=""
    private var sheetTypeId=""
    private var sheetId=""
    private var tabKey=""
    private var appType=""
    private var appID=""

    override fun refresh() {
        mView.getIntent()?.run {
            questionID=getStringExtra("question_id")?:""
            noteType=getStringExtra("note_type")?:""
            noteMode=getStringExtra("note_mode")?:""
            commentID=getStringExtra("comment_id")?:""
            noteID=getStringExtra("note_id")?:""
            noteContent=getStringExtra("note_content")?:""
            sheetTypeId=getStringExtra("sheet_type")?:""
            sheetId=getStringExtra("sheet_id")?:""
            tabKey=getStringExtra("tab_key")?:""
            // App type and id go through detailAppType and detailAppId instead of the ?: "" used
            // for the other extras.
            appType= detailAppType(getStringExtra("app_type"))
            appID= detailAppId(getStringExtra("app_id"))
        }
        // The editor is filled only when the note_content extra is non-empty.
        if (noteContent.isNotEmpty()) {
            mView.setNoteContent(noteContent)
        }
    }

    /**
     * 添加或更新笔记
     */
    override fun updateNote() {
        // isEmpty rejects only a zero-length string, so text made only of spaces is still sent.
        if (mView.getNoteContent().isEmpty()) {
            ToastUtils.showShort("请输入笔记内容")
            return
        }
        // Any noteMode other than "update" or "add" sends no request and gives no feedback.
        when(noteMode){
            "update"->{
                editNote()
            }
            "add"->{
                addNote()
            }
        }

    }


    private fun addNote() {
        val observable = when(tabKey){
            "course"->{
                // For the course tab, adding makes the same imModel call as editNote, including
                // noteID from the intent.
                imModel.addOrEditCourseNoteContent("1", questionID, noteID, mView.getNoteContent(),UserUtils.getUserIDByAppId(appID),appID,appType)
            }
            "sheet"->{
                // Unlike updateSheetNote in editNote, the sheet add call also sends the user id,
                // question id, note type and comment id.
                mModel.addSheetNote(UserUtils.getUserIDByAppId(appID),sheetId,sheetTypeId,questionID,noteType,commentID,mView.getNoteContent(),appID,appType)
            }
            else->{
                mModel.addNote(
                    UserUtils.getUserIDByAppId(appID),
                    appID,
                    appType,
                    tabKey,
                    mView.getNoteContent(),
                    commentID,
                    questionID,
                    noteType
                )
            }
        }
         observable?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({
                    // The analytics event is sent only after a successful add, not after an edit.
                    UMEventUtils.onEvent("user_write_note", HashMap())
                    mView.finishView()
                }, {
                    ToastUtils.showShort("发布失败")
                })
                ?.run { addDispose(this) }
    }
    /**
     * Relies on the noteID from the intent to choose which note the course, sheet or general
     * update call changes.
     */
    private fun editNote() {
        val observable = when(tabKey){
            "course" ->{
                imModel.addOrEditCourseNoteContent("1", questionID, noteID, mView.getNoteContent(),UserUtils.getUserIDByAppId(appID),appID,appType)
            }
            "sheet"->{
                mModel.updateSheetNote(sheetId,sheetTypeId,noteID,mView.getNoteContent(),appID,appType)
            }
            else->{
                mModel.updateNote(
                    UserUtils.getUserIDByAppId(appID),
                    appID,
                    appType,
                    tabKey,
                    mView.getNoteContent(),
                    commentID,
                    questionID,
                    noteType,noteID
                )
            }
        }
            observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The view is closed only on success. On failure the screen stays open with
                    // the text the user typed.
                    mView.finishView()
                }, {
                    ToastUtils.showShort("修改失败")
                })
                .run { addDispose(this) }
    }

}
