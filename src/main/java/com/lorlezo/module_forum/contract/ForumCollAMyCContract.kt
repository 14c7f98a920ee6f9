/*
 * Declares the view and presenter for the sectioned list of comments the user collected and wrote.
 * The presenter pages the list and acts on single comments. The View receives whole sections as
 * PinnedHeaderEntity rows, and a separate callback for the empty state.
 */
package com.lorlezo.module_forum.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.comment.ForumCommentBean
import com.lorlezo.lib_model.bean.comment.PinnedHeaderEntity

/**
 * The forum comments a user collected and wrote, in two sections, with the actions on them.
 */
interface ForumCollAMyCContract {
    interface View : IBaseView {
        fun showMyHaveCollEmpty()
        fun showRefreshData(list: MutableList<PinnedHeaderEntity<ForumCommentBean>>)
        fun showMoreData(list: MutableList<PinnedHeaderEntity<ForumCommentBean>>, haveMore: Boolean)
        fun scrollToTop()
        fun showUpdateSuccess()
    }

    interface Presenter : IPresenter<View> {
        val appId: String
        val appType: String

        fun getCommentList(isLoadMore: Boolean)
        fun getMoreCommentList()
        fun diggComment(bean: ForumCommentBean)
        fun replyComment(bean: ForumCommentBean, content: String, imgPath: String)
        fun editComment(bean: ForumCommentBean, content: String, imgPath: String)
        fun deleteComment(bean: ForumCommentBean)
        /**
         * Un-collecting reports success through the given lambda, not through a View method.
         */
        fun cancelCollComment(bean: ForumCommentBean, success: () -> Unit)
    }
}
