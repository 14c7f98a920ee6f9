/*
 * Loads a paged list of notes, fetches question details for single entries, deletes notes and
 * opens the question detail screen, all through the shared TiKuLineModel and RxJava on the io and
 * main threads. initData must run first, because every request reads the fields it fills from the
 * Bundle. refresh and loadMore drive getNoteList, which appends each page to mList and moves page
 * and hasMoreData forward. getQuestionDetail writes the fetched question into mList at a position,
 * and goToQuestionDetail later reads that questionInfo to build the route.
 */
package com.lorlezo.module_tiku_online.presenter

import android.os.Bundle

import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.QuestionConstants
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.linetiku.NoteListBean
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.detailAppType
import com.lorlezo.lib_model.extensions.emptyWithDefault
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.model.TiKuLineModel
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.TransUtils
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_tiku_online.contract.NoteListContract

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

class NoteListPresenter : BasePresenter<NoteListContract.View>(), NoteListContract.Presenter {

    private var showRightTitle = false

    private val mModel: TiKuLineModel = AllModelSingleton.getIiKuLineModel()

    var tabType: String = ""
    private var userID: String = ""
    var appType: String = ""
    var appID: String = ""
    var chapterID: String = ""
    var chapterParentID: String = ""
    var tabKey: String = ""
    /**
     * The page counter starts at 1, and each request asks for 20 items. hasMoreData stays true
     * only while a page comes back full.
     */
    private val PAGE_SIZE = 20
    private var page = 1
    private var hasMoreData = true

    /**
     * Chooses the request that getNoteList makes outside the sheet tab. "default" lists notes by
     * chapter and "by_time" lists them by time. Any other value sends no request at all.
     */
    var noteType: String = "default"

    /**
     * Collects notes across all loaded pages. The positions passed to getQuestionDetail and
     * goToQuestionDetail are indexes into this list.
     */
    private var mList = arrayListOf<NoteListBean>()

    var sheetTypeId: String = ""
    private var isMy = "1"

    var sheetCategory: String = ""

    /**
     * A missing string key becomes "" and overwrites the field's default. For example, with no
     * "note_type" key, noteType turns from "default" into "", and getNoteList then sends nothing.
     * sheetCategory changes only when its key is present.
     */
    override fun initData(bundle: Bundle?) {
        bundle?.let {
            noteType = bundle.getString("note_type") ?: ""
            tabKey = bundle.getString("tab_key") ?: ""
            tabType = bundle.getString("tab_type") ?: ""
            chapterID = bundle.getString("chapter_id") ?: ""
            chapterParentID = bundle.getString("chapter_parent_id") ?: ""
            sheetTypeId = bundle.getString("sheet_type") ?: ""
            isMy = bundle.getString("is_my") ?: ""
            showRightTitle = bundle.getBoolean("show_right_icon", false)
            bundle.getString("sheet_category")?.let {
                sheetCategory = it
            }
        }
        appID = bundle?.getString("app_id").detailAppId()
        appType = bundle?.getString("app_type").detailAppType()
        // userID is looked up from the appID resolved two lines above, so these lines must stay in
        // this order.
        userID = UserUtils.getUserIDByAppId(appID)
    }

    override fun refresh() {
        // The search box is hidden only when tabType is "100".
        mView.setSearchVisibility("100" != tabType)
        // The list is cleared and the page reset before the request, so the first page replaces
        // the old data instead of adding to it.
        mList.clear()
        page = 1
        getNoteList(page)
        if (noteType == "by_time") {
            mView.setRightTitle()
        }
    }

    override fun loadMore() {
        if (hasMoreData) {
            // page is raised before the request. If the request fails, getNoteList lowers it
            // again, so the next attempt asks for the same page.
            getNoteList(++page)
        } else {
            mView.finishLoadMoreWithNoData()
        }
    }

    override fun getQuestionDetail(type: String, questionId: String, position: Int, tabKey: String, item: NoteListBean) {
        mView.showWaitDialog("")
        // The course tab fetches no detail; the dialog it just showed is closed at once.
        if ("course" == this.tabKey) {
            mView.hideDialog()
            return
        }
        // The chapter ID is sent only when the tabKey parameter is "sheet". Below, the choice
        // between the sheet and normal detail request checks the field this.tabKey instead.
        var enterQuestionAnswersObservable = AllModelSingleton.getIiKuLineModel().getEnterQuestionAnswers(
                questionId,
                if ("sheet" == tabKey) this.chapterID else
                    "", "", "", tabKey, appID, appType)
        // zip emits only after both requests succeed. If either fails, the error branch shows the
        // error and hides the dialog.
        Observable.zip(
                if ("sheet" == this.tabKey) {
                    mModel.getSheetQuestionDetail(sheetTypeId, questionId, appID, appType)
                } else {
                    // An empty tabKey parameter falls back to the presenter's own tabKey.
                    mModel.getQuestionDetail(userID,
                            appID, appType, questionId, type, tabKey.ifEmpty { this.tabKey })

                }, enterQuestionAnswersObservable, { bean, enterList ->
            // Copy the latest entered answer of each question onto the detail
            bean.list?.let {
                // Questions with no matching entered answer keep their answer_text and answer_img
                // unchanged.
                it.forEach { qb ->
                    val answer = enterList.lastOrNull { eb ->
                        eb.question_id == qb.question_id
                    }
                    answer?.let { an ->
                        qb.answer_text = an.answer_text
                        qb.answer_img = an.answer_file
                    }
                }
            }
            return@zip bean
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bean ->
                    val onlineQuestionBean = bean.list?.getOrNull(0)
                    // Only the first question in the response is used. An empty or missing list
                    // clears questionInfo at that position. getOrNull turns an out-of-range
                    // position into a no-op, but the adapter is still refreshed.
                    onlineQuestionBean?.let {
                        mList.getOrNull(position)?.questionInfo = it
                        mList.getOrNull(position)?.materials_list = bean.materials_list
                        val titleId = mList.getOrNull(position)?.questionInfo?.title_id.toString()
                        // A shared title is fetched only when the title ID is non-empty and not
                        // "0".
                        if (titleId.checkNotEmpty() && "0" != titleId) {
                            this.requestCommonTitle(titleId)
                        }
                    } ?: run {
                        mList.getOrNull(position)?.questionInfo = null
                    }
                    mView.refreshAdapter(position)
                    mView.hideDialog()
                }, { e ->
                    ToastUtils.showShort(WebManager.setThrowable(e))
                    mView.hideDialog()
                })
                .let { addDispose(it) }
    }

    /**
     * Shows only the first title returned. An empty result shows nothing, and an error only shows
     * a toast.
     */
    override fun requestCommonTitle(titleId: String) {
        AllModelSingleton.getIiKuLineModel()
                .getCaseCommonTitles(appID, appType, titleId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ list ->

                    if (0 < list.size) {
                        mView.showCommonTitle(list[0])
                    }
                }, { e ->
                    ToastUtils.showShort(WebManager.setThrowable(e))
                })
                .let { addDispose(it) }
    }

    /**
     * Indexes mList directly, so position must be valid. The entry must also have questionInfo,
     * filled by getQuestionDetail, or nothing is navigated.
     */
    override fun goToQuestionDetail(position: Int, tabKey: String) {
        var appKey = tabKey
        var questionList = arrayListOf<QuestionBean>()
        var title = ""
        var parent = ""
        mList[position].questionInfo?.let { it ->
            var bean = TransUtils.onlineQuestionBeanToQuestionBean(appType,
                    appID, userID, tabKey.ifEmpty { this.tabKey }, tabType, it)
            bean?.let {
                // With no parent chapter title, the chapter title becomes the parent and the title
                // stays empty. Otherwise parent and title hold the parent and chapter titles.
                if (it.chapter_parent_title.isNullOrEmpty()) {
                    parent = it.chapter_title ?: ""
                } else {
                    parent = it.chapter_parent_title ?: ""
                    title = it.chapter_title ?: ""
                }
                questionList.add(it)
            }
        }
        if (questionList.isEmpty()) {
            return
        }
        // The single converted question and its materials are stored in QuestionConstants before
        // navigating.
        QuestionConstants.setQuestionList(questionList)
        QuestionConstants.setMaterial(mList[position].materials_list ?: arrayListOf())
        // The sheet tab passes "sheet"; other tabs pass appKey, or this.tabKey if appKey is empty.
        // The mode is "review" only for exam_default and exam_gufen. sheet_id carries chapterID
        // only for tabType 100, 104 or 105.
        ARouterUtils.getDetailRoute(parent, title, appID, appType, 0,
                chapterID,
                chapterParentID,
                TiKuOnLineHelper.changeTabKeyToType(appKey),
                if ("sheet" == this.tabKey) this.tabKey else
                    appKey.emptyWithDefault(this.tabKey),
                "",
                if ("exam_default" != sheetCategory && "exam_gufen" != sheetCategory) "default" else "review",
                "default",
                sheetCategory,
                sheetTypeId,
                sheet_id = if (tabType == "100" || tabType == "104" || tabType == "105")
                    chapterID else ""
        ).navigation(mView.getCurrentContext())
    }

    private fun getNoteList(page: Int) {
        mModel.apply {
            // The sheet tab ignores noteType and always uses the sheet note list.
            val observable = if ("sheet" == tabKey) {
                getSheetNoteList(chapterID, sheetTypeId, page, PAGE_SIZE, appID, appType)
            } else {
                when (noteType) {
                    "default" ->
                        getNoteListByChapter(userID,
                                appID, appType, chapterID, tabKey,
                                page, PAGE_SIZE, mView.getKeyWords())
                    "by_time" ->
                        getNoteListByTime(userID, appID, appType,
                                mView.getKeyWords(), page, PAGE_SIZE)
                    else -> {
                        null
                    }
                }
            }
            mView.showWaitDialog("")
            observable?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe({
                        val list = it as ArrayList<NoteListBean>
                        // A full page means there may be more. For example, 20 items keep
                        // hasMoreData true, and 19 set it false.
                        hasMoreData = list.size >= PAGE_SIZE
                        // Reads the field page, not the parameter. Both callers pass the field's
                        // current value, so they match.
                        if (1 == this@NoteListPresenter.page) {
                            mView.refreshSuccess()
                        } else {
                            mView.loadMoreSuccess()
                        }
                        //由于直播笔记返回的是ctime
                        if ("course" == this@NoteListPresenter.tabKey) {
                            list.forEach { bean ->
                                bean.question_id = bean.vod_id
                                bean.cdate = bean.ctime
                            }
                        }
                        mList.addAll(list)
                        mView.showNoteData(mList)
                        mView.hideDialog()
                    }, { e ->
                        if (1 == this@NoteListPresenter.page) {
                            mView.refreshSuccess()
                        } else {
                            // A failed load-more undoes the page increment. For example, page 3
                            // fails, page goes back to 2, and the next loadMore asks for 3 again.
                            // The already loaded mList is shown again either way.
                            this@NoteListPresenter.page--
                            mView.loadMoreSuccess()
                        }
                        ToastUtils.showShort(WebManager.setThrowable(e))
                        mView.showNoteData(mList)
                        mView.hideDialog()
                    })
                    ?.let { addDispose(it) }
        }
    }

    override fun onDeleteNote(item: NoteListBean) {
        // The sheet, sheet_muster and man_machine tabs delete through the sheet endpoint; every
        // other tab uses deleteNote. A note without an id sends "".
        val observable = when (tabKey) {
            "sheet",
            "sheet_muster",
            "man_machine" ->
                mModel.deleteSheetNote(chapterID, sheetTypeId, item.id
                        ?: "", appID, appType)
            else ->
                mModel.deleteNote(UserUtils.getUserIDByAppId(appID),
                        appID, appType, tabKey, item.id ?: "")
        }
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    ToastUtils.showShort("删除成功")
                    // The note is removed from the local list instead of reloading it. The
                    // "update_note_list" string is then posted on the default EventBus. On failure
                    // only a toast appears and mList is left as it was.
                    mList.remove(item)
                    mView.deleteNoteSuccess(item)
                    EventBus.getDefault().post("update_note_list")
                }, {
                    ToastUtils.showShort("删除失败")
                }).let { addDispose(it) }
    }

}
