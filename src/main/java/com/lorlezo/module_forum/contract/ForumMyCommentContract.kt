package com.lorlezo.module_forum.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.comment.ForumCommentBean
import com.lorlezo.lib_model.bean.forum.ForumItemDetailBean

/**
 * A page of the user's forum corner: their comments and collected comments, or (for the
 * collection type) their collected posts and comments, chosen by tab.
 */
interface ForumMyCommentContract {
    interface View : IBaseView {
        fun showForumTabs(nameList: MutableList<String>)
        fun showRefresh()
        fun showRefreshData(list: List<ForumCommentBean>)
        fun showMoreData(list: List<ForumCommentBean>, haveMore: Boolean)
        fun showForumRefreshData(list: List<ForumItemDetailBean>)
        fun showForumMoreData(list: List<ForumItemDetailBean>, haveMore: Boolean)
        fun updateCommentSuccess(bean: ForumCommentBean)
        fun scrollToTop()
        fun showDataFail(isLoadMore: Boolean)
    }

    interface Presenter : IPresenter<View> {
        /** The page's type, one of ArouterParams.ForumType ("" for the user's comments). */
        val circleChildType: String
        val appId: String
        val appType: String

        fun getCategoryId(): String
        fun getCategoryChildId(): String
        fun onFragmentResume()
        fun onTagClick(position: Int)
        fun getCommentList(isLoadMore: Boolean)
        fun diggComment(bean: ForumCommentBean)
        /** Replies to [bean] with the text and image path of the write dialog. */
        fun publishComment(content: String, imgPath: String, circleId: String?, bean: ForumCommentBean, isEdit: Boolean)
        fun editComment(content: String, imgPath: String, circleId: String?, bean: ForumCommentBean)
        fun deleteComment(bean: ForumCommentBean)
        fun cancelCollComment(bean: ForumCommentBean, success: () -> Unit)
    }
}
