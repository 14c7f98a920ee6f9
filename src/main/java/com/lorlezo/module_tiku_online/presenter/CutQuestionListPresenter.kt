/*
 * Builds the list of cut questions for one chapter and can restore chosen questions. initData must
 * run first, because refresh and clearQuestions use the ids it reads. refresh converts the server
 * list into QuestionBean objects and keeps them and the case materials in fields that the view
 * reads back through the getters. It then groups them into rows with toRows. clearQuestions posts
 * an EventBus notice after the server clears the marks, then reloads.
 */
package com.lorlezo.module_tiku_online.presenter

import android.os.Bundle
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.tiku.MaterialsBean
import com.lorlezo.lib_model.bean.tiku.QuestionAdapterBean
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.detailAppType
import com.lorlezo.lib_model.extensions.ioToMainThread
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.TransUtils
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_tiku_online.contract.CutQuestionListContract
import org.greenrobot.eventbus.EventBus

/**
 * Loads the cut questions of one chapter: single questions are one row each, the questions of a
 * case share one row. Moving questions back clears their cut marks and loads the list again.
 */
class CutQuestionListPresenter : BasePresenter<CutQuestionListContract.View>(), CutQuestionListContract.Presenter {
    private var appId = ""
    private var appType = ""
    private var chapterId = ""
    private var tabType = ""
    private var tabKey = ""
    /**
     * Replaced as a whole on each successful refresh; it keeps the server order, which
     * questionIndex values point into.
     */
    private var sourceQuestionList: MutableList<QuestionBean> = mutableListOf()
    /**
     * Keeps the materials list object from the response, or a new empty list when the server sends
     * none.
     */
    private var materialList: MutableList<MaterialsBean> = mutableListOf()

    fun getAppID() = appId
    fun getAppType() = appType
    fun getChapterID() = chapterId
    fun getTabType() = tabType
    fun getTabKey() = tabKey
    fun getSourceQuestionList() = sourceQuestionList
    fun getMaterialList() = materialList

    /**
     * The case materials, for the case rows' titles.
     */
    fun getCaseTitleList(): List<MaterialsBean> = materialList

    /**
     * When the extras are missing, tabType falls back to "4" and tabKey to "chapter", and
     * chapterId falls back to an empty string.
     */
    override fun initData(bundle: Bundle?) {
        appId = detailAppId(bundle?.getString("app_id"))
        appType = detailAppType(bundle?.getString("app_type"))
        chapterId = bundle?.getString("chapter_id") ?: ""
        tabType = bundle?.getString("tab_type") ?: "4"
        tabKey = bundle?.getString("tab_key") ?: "chapter"
    }

    override fun refresh() {
        val userId = UserUtils.getUserIDByAppId(appId)
        mView.showWaitDialog("加载中")
        addDispose(AllModelSingleton.iiKuLineModel.getCutQuestions(chapterId, tabKey, userId, appId, appType)
            .ioToMainThread()
            .subscribe({ bean ->
                mView.hideDialog()
                // Questions that TransUtils cannot convert are dropped, so this list can be
                // shorter than the server's list.
                sourceQuestionList = (bean.list ?: emptyList()).mapNotNull {
                    TransUtils.onlineQuestionBeanToQuestionBean(appType, appId, userId, tabKey, tabType, it)
                }.toMutableList()
                materialList = bean.materials_list ?: mutableListOf()
                // The rows get questionIndex from sourceQuestionList, so both must come from the
                // same refresh.
                mView.showQuestions(toRows(sourceQuestionList))
            }, {
                mView.hideDialog()
                ToastUtils.showShort(WebManager.setThrowable(it))
            }))
    }

    /**
     * One row per question without a case; the questions of a case (same title_id) share the row
     * placed where the first of them is.
     */
    private fun toRows(questions: List<QuestionBean>): MutableList<QuestionAdapterBean> {
        // Example: for A (no case), B and C (title_id 7), D (no case), the rows are A (type 0,
        // index 0), B (type 1, parent 7, index 1, questionList [B, C]) and D (type 0, index 3).
        val rows = mutableListOf<QuestionAdapterBean>()
        questions.forEachIndexed { index, question ->
            val caseId = question.title_id.checkNullOrEmptyReturn0()
            // An empty or null title_id becomes "0" here, so such a question gets a row of its
            // own.
            if (caseId == "0") {
                rows.add(QuestionAdapterBean().apply {
                    itemQType = 0
                    questionId = question.question_id
                    type = question.type
                    questionIndex = index
                    this.question = question
                })
            } else if (rows.none { it.itemQType == 1 && it.questionParentId == caseId }) {
                rows.add(QuestionAdapterBean().apply {
                    itemQType = 1
                    questionId = question.question_id
                    type = question.type
                    questionParentId = caseId
                    questionIndex = index
                    this.question = question
                    // The case row carries every question of the case, including ones that come
                    // after this index.
                    questionList = questions.filter { it.title_id == caseId }
                })
            }
        }
        return rows
    }

    override fun clearQuestions(list: List<QuestionBean>) {
        mView.showWaitDialog("")
        // Null ids become empty strings, so a list with a missing id still sends a separator for
        // that entry.
        addDispose(AllModelSingleton.iiKuLineModel.clearCutQuestions(chapterId, list.joinToString(",") { it.question_id ?: "" },
            tabKey, UserUtils.getUserIDByAppId(appId), appId, appType)
            .ioToMainThread()
            .subscribe({
                mView.hideDialog()
                // The notice goes out before the view update and the reload, so other screens
                // learn about the change even if the reload then fails.
                EventBus.getDefault().post("CUT_OR_CLEAR_QUESTION")
                mView.clearSuccess(list.toMutableList())
                // The reload replaces the list with the server's state after the clear.
                refresh()
            }, {
                mView.hideDialog()
                mView.clearFail()
                ToastUtils.showShort(WebManager.setThrowable(it))
            }))
    }
}
