/*
 * Loads one question's notes page by page and handles deleting, editing and writing notes for that
 * list. refresh copies the launching intent's extras into fields, resets to page 1, clears mList
 * and calls getNoteList; loadMoreData moves to the next page and calls it again. Every network
 * call picks its back end from tabKey: "course" goes to imModel, "sheet" goes to the sheet methods
 * on mModel, and any other value goes to the general mModel methods. A successful delete or edit
 * calls refresh, so the whole list reloads from page 1. goToWriteNote reads rows of mList by
 * position, so positions must match the list last passed to showNoteList.
 */
package com.lorlezo.module_tiku_online.presenter

import android.app.Activity

import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.linetiku.NoteListBean
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_tiku_online.contract.QuestionNoteListContract

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

class QuestionNoteListPresenter : BasePresenter<QuestionNoteListContract.View>(), QuestionNoteListContract.Presenter {
    private var mModel = AllModelSingleton.iiKuLineModel
    private val imModel = AllModelSingleton.getIMModel()
    var questionID = ""
    var noteType = ""
    /**
     * Pages start at 1; a failed load-more decrements this, so a retry asks for the same page
     * again.
     */
    var currentPage = 1
    var PAGE_SIZE = 20
    /**
     * Set from the size of the last page received; loadMoreData checks it before making any
     * request.
     */
    var noMoreData = false
    /**
     * This field and commentContent come from the intent and are used only when goToWriteNote gets
     * a negative position.
     */
    private var commentID = ""
    private var commentContent = ""
    /**
     * Holds every page loaded since the last refresh. Only refresh clears it, and the whole list
     * is passed to showNoteList each time.
     */
    private var mList = arrayListOf<NoteListBean>()
    var sheetTypeId = ""
    var tabKey = ""
    var sheetID = ""
    private var isMy = ""
    var appType: String = ""
    var appID: String = ""

    override fun refresh() {
        // Missing extras become "". Each refresh, including the one after a delete or edit, reads
        // the intent again.
        mView.getIntent()?.run {
            questionID = getStringExtra("question_id") ?: ""
            noteType = getStringExtra("note_type") ?: ""
            commentID = getStringExtra("comment_id") ?: ""
            commentContent = getStringExtra("comment_content") ?: ""
            sheetID = getStringExtra("sheet_id") ?: ""
            sheetTypeId = getStringExtra("sheet_type") ?: ""
            tabKey = getStringExtra("tab_key") ?: ""
            isMy = getStringExtra("is_my") ?: ""
            appType = getStringExtra("app_type") ?: ""
            appID = getStringExtra("app_id") ?: ""
        }
        // Reset before the request so the response takes the currentPage == 1 branch and replaces
        // the list instead of adding to it.
        currentPage = 1
        mList.clear()
        getNoteList()
    }


    override fun loadMoreData() {
        // The last page was short, so this only ends the view's load-more state without a request.
        if (noMoreData) {
            mView.loadMoreSuccess()
            return
        }
        // Incremented before the request; the error handler in getNoteList undoes it.
        currentPage += 1
        getNoteList()
    }

    override fun deleteNote(noteID: String) {
        mView.showWaitDialog("")
        val observable = when (tabKey) {
            "course" -> {
                imModel.clearCourseNote(noteID, "1", appID, appType)
            }
            "sheet" -> {
                mModel.deleteSheetNote(sheetID, sheetTypeId, noteID, appID, appType)
            }
            else -> {
                // In the default branch, tabKey itself is passed to the model as a parameter.
                mModel.deleteNote(UserUtils.getUserIDByAppId(appID),appID,appType,tabKey, noteID)
            }
        }
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mView.hideDialog()
                    // The list is reloaded from page 1 instead of removing the row locally. The
                    // EventBus string is for other subscribers of "update_note_list".
                    refresh()
                    EventBus.getDefault().post("update_note_list")
                    ToastUtils.showShort("删除成功")
                },{
                    mView.hideDialog()
                    ToastUtils.showShort("删除失败")
                }).run { addDispose(this) }
    }


    override fun updateNote(noteContent: String, noteID: String, commentID: String, questionID: String, type: String) {
        // Unlike deleteNote, no wait dialog is shown, and a failure only shows a toast.
        val observable = when (tabKey) {
            "course" -> {
                imModel.addOrEditCourseNoteContent(
                    "1",
                    questionID, noteID, noteContent,
                    UserUtils.getUserIDByAppId(appID),
                    appID,
                    appType
                )
            }
            "sheet" -> {
                mModel.updateSheetNote(sheetID, sheetTypeId, noteID, noteContent, appID, appType)
            }
            else -> {
                mModel.updateNote(
                    UserUtils.getUserIDByAppId(appID), appID,
                    appType,
                    tabKey,
                    noteContent,
                    commentID,
                    this.questionID,
                    type,
                    noteID
                )
            }
        }
        observable?.run {
            subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        refresh()
                    }, {
                        ToastUtils.showShort("修改失败")
                    }).run { addDispose(this) }
        }
    }

    /**
     * 获取笔记列表
     */
    private fun getNoteList() {
        // Every request follows currentPage and PAGE_SIZE.
        val observable = when (tabKey) {
            "course" -> {
                imModel.getCourseNoteList(isMy, questionID, "", appID, appType, currentPage, PAGE_SIZE)
            }
            "sheet" -> {
                mModel.getSheetQuestionNoteList(sheetID, sheetTypeId, questionID, currentPage, PAGE_SIZE)
            }
            else -> {
                mModel.getNoteListByQuestionID(UserUtils.getUserIDByAppId(appID), appID, appType, tabKey, questionID, noteType, currentPage, PAGE_SIZE)
            }
        }
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // With PAGE_SIZE 20, a page of 13 sets this to true. A page of exactly 20
                    // leaves it false, so one more request is made, and that request may return
                    // nothing.
                    noMoreData = it.size < PAGE_SIZE
                    if (currentPage == 1) {
                        mView.refreshSuccess()
                        // The bottom layout is shown only when the first page has at least one
                        // note.
                        mView.setBottomLayoutVisible(!(it.isNullOrEmpty()))
                    } else {
                        mView.loadMoreSuccess()
                    }
                    // Course notes copy vod_id into question_id and ctime into cdate, so every tab
                    // fills the same fields before the list is shown.
                    it.forEach { bean ->
                        if ("course" == tabKey) {
                            bean.question_id = bean.vod_id
                            bean.cdate = bean.ctime
                        }
                    }
                    mList.addAll(it)
                    mView.showNoteList(mList)
                }, {
                    // Example: if page 3 fails, currentPage goes back to 2, and the next
                    // loadMoreData asks for page 3 again.
                    if (currentPage == 1) {
                        mView.refreshSuccess()
                    } else {
                        currentPage -= 1
                        mView.loadMoreSuccess()
                    }
                    ToastUtils.showShort("加载失败")
                }).run { addDispose(this) }
    }


    /**
     * 去写笔记
     */
    override fun goToWriteNote(noteMode: String, position: Int, activity: Activity) {
        // A non-negative position edits an existing row, so it must be a valid index in mList. A
        // negative position writes against the comment taken from the intent, and request code 200
        // is used in both cases.
        if (position >= 0) {
            ARouterUtils.goToWriteNoteActivity(
                questionID,
                noteType,
                noteMode,
                mList[position].comment_id ?: "",
                mList[position].comment_content ?: "",
                mList[position].content ?: "",
                mList[position].id ?: "",
                sheetTypeId,
                sheetID,
                tabKey,
                appType,
                appID
            )
                    .navigation(activity, 200)
        } else {
            // note content and note id keep their defaults
            ARouterUtils.goToWriteNoteActivity(
                    questionID,
                    noteType,
                    noteMode,
                    commentID,
                    commentContent,
                sheetTypeId = sheetTypeId,
                sheetID = sheetID,
                tabKey = tabKey,
                appType = appType,
                appID = appID
            )
                    .navigation(activity, 200)
        }
    }
}
