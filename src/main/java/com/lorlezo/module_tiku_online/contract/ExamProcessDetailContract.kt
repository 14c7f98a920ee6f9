/*
 * Splits the exam-process page between View and Presenter. Every presenter request except
 * saveDraft is keyed by appId and appType, covering loading, paging, commenting, replying, liking,
 * re-sorting and the registration check. The view receives comments as lists of PinnedHeaderEntity
 * rows.
 */
package com.lorlezo.module_tiku_online.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.comment.ForumCommentBean
import com.lorlezo.lib_model.bean.comment.PinnedHeaderEntity
import com.lorlezo.lib_model.bean.tiku.TKExamBean

/**
 * One exam's process (报考流程) page: its steps, then its comment section (sorted by time or
 * heat), commenting, replying and liking, and the registration check.
 */
interface ExamProcessDetailContract {
    interface View : IBaseView {
        fun showCommentList(list: MutableList<PinnedHeaderEntity<Any>>, isHaveMore: Boolean)
        fun showMoreCommentList(list: MutableList<PinnedHeaderEntity<Any>>, isHaveMore: Boolean)
        fun sendCommentSuccess(bean: PinnedHeaderEntity<Any>, scrollPosition: Int)
        /**
         * Overloads for a single new row or a list of rows; each also passes the position the list
         * should scroll to.
         */
        fun sendCommentSuccess(list: MutableList<PinnedHeaderEntity<Any>>, scrollPosition: Int)
        fun updateCommentSuccess()
        fun showBMTestDialog(exam: TKExamBean)
    }

    interface Presenter : IPresenter<View> {
        fun getExamProcessDetail(appId: String, appType: String)
        fun loadMoreComment(appId: String, appType: String)
        /**
         * Takes only the text, with no appId or appType.
         */
        fun saveDraft(content: String)
        fun addComment(content: String, imgList: String, appId: String, appType: String)
        fun replyComment(bean: ForumCommentBean, replyBean: ForumCommentBean, content: String, imgList: String, appId: String, appType: String)
        fun diggComment(bean: ForumCommentBean, appId: String, appType: String)
        /**
         * order is a plain string whose accepted values are not fixed by this interface.
         */
        fun sortChange(order: String, appId: String, appType: String)
        fun getExamAboutList(appId: String, appType: String)
    }
}
