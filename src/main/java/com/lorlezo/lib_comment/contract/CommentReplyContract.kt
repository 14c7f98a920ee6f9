/*
 * View receives the single comment, which is nullable, and pages of replies wrapped in
 * PinnedHeaderEntity, along with switches for the oppose, collect and bottom areas. Presenter
 * takes the initial load, the paging calls and the three per-comment toggles keyed by comment id.
 */
package com.lorlezo.lib_comment.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.comment.CommentListItemBean
import com.lorlezo.lib_model.bean.comment.PinnedHeaderEntity

/**
 * Pairs the reply page of one comment (the comment on top, its replies below) with its presenter.
 */
interface CommentReplyContract {
    interface View : IBaseView {
        fun setCommentData(mData: CommentListItemBean?)
        fun refreshSuccess()
        fun loadMoreSuccess()
        fun setCommentList(mList: MutableList<PinnedHeaderEntity<CommentListItemBean>>)
        fun setMoreCommentList(mList: MutableList<PinnedHeaderEntity<CommentListItemBean>>)
        fun setGoneOpposLayout(isGone: Boolean)
        fun setGoneCollLayout(isGone: Boolean)
        fun setVisibleBottom(visible: Boolean)
        /**
         * Declared apart from loadMoreSuccess, so the view can tell the end of paging from a
         * normal page.
         */
        fun finishLoadMoreWithNoData()
    }

    interface Presenter : IPresenter<View> {
        fun getAllComment()
        fun refreshData()
        fun loadMoreData()
        fun diggComment(comment_id: String)
        fun opposComment(comment_id: String)
        /**
         * As in CommentContract, collecting also needs the question id.
         */
        fun collComment(comment_id: String, questioID: String)
    }
}
