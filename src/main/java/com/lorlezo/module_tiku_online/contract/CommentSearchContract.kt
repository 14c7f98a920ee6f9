/*
 * Declares the view and presenter sides of a comment keyword search with refresh, paged loading
 * and per-comment digg, oppose, collect and reply actions; the presenter reads the query through
 * View.getKeyWords rather than taking it as an argument.
 */
package com.lorlezo.module_tiku_online.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.comment.CommentListItemBean

import java.util.ArrayList

interface CommentSearchContract {
    interface View : IBaseView {
        fun showSearchResult(mList: ArrayList<CommentListItemBean>)
        fun getKeyWords(): String
        fun refreshSuccess()
        fun loadMoreSuccess(haveMore: Boolean)
    }

    interface Presenter : IPresenter<View> {

        fun refreshData()
        fun loadMoreData()
        fun diggComment(commentID: String)
        fun opposComment(commentID: String)
        fun collComment(commentID: String, questioID: String)
        fun goToCommentReplyActivity(commentID: String)
        fun searchData()

    }

}
