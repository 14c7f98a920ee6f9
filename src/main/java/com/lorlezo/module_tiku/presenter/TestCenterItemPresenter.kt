/*
 * Turns the server's chapter tree for one test-centre tab into expandable nodes, and loads a
 * chapter's questions on demand. The chapter load first sets lock flags on the top chapters.
 * setLevel then walks the tree, filling in levels, integer counts and inherited locks, and it
 * collects the leaf chapters into allNextChapterList. That list is rebuilt on each load and read
 * through getAllNextChapterList. getRealQuestion converts a chapter's raw questions with
 * TransUtils and passes them to the view only when there are some.
 */
package com.lorlezo.module_tiku.presenter

import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.linetiku.QuestionAndMutableBean
import com.lorlezo.lib_model.bean.tiku.NextChapterBean
import com.lorlezo.lib_model.bean.tiku.SheetChapter
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.help.ArouterParams
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.TransUtils
import com.lorlezo.library.adapter.base.entity.node.BaseNode
import com.lorlezo.module_tiku.contract.TestCenterItemContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Loads the chapter tree of one test-centre tab and the questions of a chapter.
 */
class TestCenterItemPresenter : BasePresenter<TestCenterItemContract.View>(), TestCenterItemContract.Presenter {

    private val mModel = AllModelSingleton.getIiKuLineModel()
    /**
     * Cleared and refilled on every chapter load. It holds the leaf chapters depth first, in tree
     * order.
     */
    private val allNextChapterList = arrayListOf<NextChapterBean>()

    /**
     * The tab picks the filter: to review = wrong questions, learned = right ones, commented =
     * chapters with the user's comments. The sheet's lock goes onto the top chapters; with a
     * trial (haveTestSee) the first one stays open.
     */
    override fun getSheetQuestionOrChapterData(sheet_id: String, sheet_type: String, haveTestSee: Boolean, is_unlock: String,
                                               from: Int, app_id: String, app_type: String) {
        mView.showWaitDialog("加载中")
        // Parent id "0" asks for the top of the tree. Each filter flag is "1" only for its
        // matching tab, so at most one of them is set.
        addDispose(mModel.getTCChapter(sheet_id, "0",
            if (from == ArouterParams.TestCenterFrom.STATE_NEED_REVIEW) "1" else "0",
            if (from == ArouterParams.TestCenterFrom.STATE_COMMENT) "1" else "0",
            sheet_type,
            if (from == ArouterParams.TestCenterFrom.STATE_ALREADY_LEARN) "1" else "0",
            app_id, app_type)
            .observeOn(AndroidSchedulers.mainThread())
            .map { data ->
                val list = data.list ?: mutableListOf()
                allNextChapterList.clear()
                list.forEachIndexed { index, chapter ->
                    chapter.is_unlock = if (is_unlock == "1" || (haveTestSee && index == 0)) "1" else "0"
                }
                // Has to run after the top-level locks are set, because children copy their
                // parent's is_unlock.
                setLevel(0, list, null)
                list
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ list ->
                mView.hideDialog()
                mView.showMultiList(list)
                if (from == ArouterParams.TestCenterFrom.STATE_ALL) {
                    // Only the all tab reports progress: answered questions over total questions,
                    // summed over the top chapters. For example, chapters at 5/20 and 7/20 give 12
                    // of 40.
                    mView.changeProgress(list.sumOf { it.answerNumInt }, list.sumOf { it.countInt })
                }
            }, {
                mView.hideDialog()
                ToastUtils.showShort(WebManager.setThrowable(it))
            }))
    }

    /**
     * Depth first: every chapter gets its level, its counts as numbers and its sub-chapters as
     * child nodes (collapsed); every chapter without sub-chapters joins the next-chapter list.
     */
    private fun setLevel(level: Int, list: List<SheetChapter>, parent: SheetChapter?) {
        list.forEach {
            it.level = level
            it.isExpanded = false
            // The raw sub-chapter list becomes the node's children; a null list gives null
            // children.
            it.childNode = it.list?.toMutableList<BaseNode>()
            // Empty or null counts read as "0" before toInt.
            it.countInt = it.count.checkNullOrEmptyReturn0().toInt()
            it.rightCountInt = it.right_count.checkNullOrEmptyReturn0().toInt()
            // Answered means right plus wrong, so right "3" and wrong "" give 3.
            it.answerNumInt = it.rightCountInt + it.wrong_count.checkNullOrEmptyReturn0().toInt()
            if (parent != null) {
                // Sub-chapters take the parent's lock and title, so a locked top chapter locks its
                // whole subtree.
                it.is_unlock = parent.is_unlock
                it.chapter_parent_title = parent.title
            }
            // Only leaves join the next-chapter list. A chapter with children recurses one level
            // deeper, with itself as the parent.
            if (it.list.isNullOrEmpty()) {
                allNextChapterList.add(NextChapterBean().apply {
                    // A missing id becomes "0". Top-level leaves get "" for the parent id and
                    // name.
                    chapter_id = it.chapter_id ?: "0"
                    chapter_name = it.title ?: ""
                    parent_id = parent?.chapter_id ?: ""
                    parent_name = parent?.title ?: ""
                    this.level = level
                    count = it.count ?: "0"
                    set_unlock(it.is_unlock == "1")
                })
            } else {
                setLevel(level + 1, it.list ?: mutableListOf(), it)
            }
        }
    }

    /**
     * Returns the live list, which the next chapter load clears and refills.
     */
    override fun getAllNextChapterList(): List<NextChapterBean> = allNextChapterList

    /**
     * The questions of a chapter, already answered ones with their answers, in the sheet's
     * question order ([order], a tab key such as "year").
     */
    override fun getRealQuestion(chapter: SheetChapter, sheet_id: String, chapter_id: String?, user_id: String,
                                 app_id: String, app_type: String, order: String) {
        mView.showWaitDialog("加载中")
        // A null chapter_id is sent as an empty string.
        addDispose(mModel.getTCRealQuestions(sheet_id, chapter_id ?: "", user_id, app_id, app_type)
            .map {
                QuestionAndMutableBean(
                    TransUtils.getTransQuestionList(app_type, app_id, user_id, order, TiKuOnLineHelper.changeTabKeyToType(order), it.list),
                    it.materials_list
                )
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mView.hideDialog()
                // A null or empty result only shows the toast 暂无题目, and the view does not
                // navigate.
                if (it.list.isNullOrEmpty()) {
                    ToastUtils.showShort("暂无题目")
                } else {
                    mView.toTCRealQuestions(chapter, it)
                }
            }, {
                mView.hideDialog()
                ToastUtils.showShort(WebManager.setThrowable(it))
            }))
    }
}
