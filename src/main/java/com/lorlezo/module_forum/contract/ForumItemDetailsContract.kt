/*
 * Declares the view and presenter of the forum post detail page. The presenter holds the post once
 * it is loaded and sends every request on it: comment paging in the chosen order, likes,
 * collecting, hiding or reporting, deleting, and comments and replies. The View learns the outcome
 * through its show… callbacks and redraws. Comments travel as PinnedHeaderEntity rows, so replies
 * stay attached to their parent.
 */
package com.lorlezo.module_forum.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.comment.ForumCommentBean
import com.lorlezo.lib_model.bean.comment.PinnedHeaderEntity
import com.lorlezo.lib_model.bean.forum.ForumItemDetailBean
import com.lorlezo.lib_model.bean.linetiku.OnLineReportData

/**
 * A forum post: its content, likes and collection, and its comments with their replies.
 */
interface ForumItemDetailsContract {
    interface View : IBaseView {
        fun showDetailData(bean: ForumItemDetailBean)
        /**
         * The first page of comments; later pages come through showMoreCommentList. isHaveMore
         * says whether another page may follow.
         */
        fun showCommentList(list: MutableList<PinnedHeaderEntity<ForumCommentBean>>, isHaveMore: Boolean, isNeedToScrollComment: Boolean)
        fun showMoreCommentList(list: MutableList<PinnedHeaderEntity<ForumCommentBean>>, isHaveMore: Boolean)
        fun sendCommentSuccess(bean: PinnedHeaderEntity<ForumCommentBean>)
        fun updateCommentSuccess()
        fun showDiggResult()
        fun showCollResult()
        fun showDataPushComment()
        fun refreshAdapter()
        fun showFollowSuccess()
        fun loadFailed()
    }

    interface Presenter : IPresenter<View> {
        /** The post, once loaded. */
        val info: ForumItemDetailBean?

        fun getCircleId(): String
        fun getAppId(): String
        fun getAppType(): String
        fun setCurrentCommentType(type: String)
        fun getComment()
        fun getMoreComment()
        fun collCircle()
        fun diggCircle()
        fun deleteForum()
        /** Hides ([isReport] false) or reports the post for [reason]. */
        fun shieldP(reason: OnLineReportData, isReport: Boolean)
        fun diggAddComment(content: String)
        fun replyComment(parent: PinnedHeaderEntity<ForumCommentBean>, bean: ForumCommentBean, content: String)
        fun diggComment(bean: ForumCommentBean)
        fun collComment(parent: PinnedHeaderEntity<ForumCommentBean>, bean: ForumCommentBean)
        /**
         * As with shieldP, isReport false hides and true reports, here for one comment located by
         * parentIndex and itemIndex.
         */
        fun shieldComment(reason: OnLineReportData, bean: ForumCommentBean, parentIndex: Int, itemIndex: Int, isReport: Boolean)
        fun deleteComment(bean: ForumCommentBean, parentIndex: Int, itemIndex: Int)
    }
}
