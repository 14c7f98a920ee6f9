/*
 * Declares the two sides of the comment screen's MVP pair: View holds the callbacks the presenter
 * uses to fill, page and reshape the screen, and Presenter holds the requests the view makes. The
 * declarations come in parallel sets, one for the main comment list and one for collected
 * comments, each with refresh and load-more calls on the presenter and show or add calls on the
 * view.
 */
package com.lorlezo.lib_comment.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.comment.CommentListItemBean
import com.lorlezo.lib_model.bean.comment.PinnedHeaderEntity
import com.lorlezo.lib_model.bean.linetiku.OnlineQuestionBean
import com.lorlezo.lib_model.bean.tiku.ItemTextBooksChildBean

/**
 * Pairs the comment screen (hot, new and collected tabs) with its presenter.
 */
interface CommentContract {
    interface View : IBaseView {
        fun refreshSuccess()
        fun loadMoreSuccess()
        /**
         * A separate end-of-paging callback, distinct from loadMoreSuccess.
         */
        fun loadMoreSuccessNoMore()
        fun hideTitleLayout()
        fun hideBottomLayout()
        fun showTitleBySub()
        fun showCommentData(mList: MutableList<PinnedHeaderEntity<CommentListItemBean>>)
        fun showMyHaveCollEmpty()
        fun addCommentData(mList: MutableList<PinnedHeaderEntity<CommentListItemBean>>)
        fun showCollCommentdata(mList: MutableList<PinnedHeaderEntity<CommentListItemBean>>)
        fun showMoreCollCommentdata(mList: MutableList<PinnedHeaderEntity<CommentListItemBean>>)
        fun setGoneCollRecycleView(isGone: Boolean)
        fun setGoneRecycleView(isGone: Boolean)
        fun showSearchLayout()
        fun initRecycleView()
        /**
         * The two overloads differ only in the bean type, which selects the question or the
         * lecture variant of the row update.
         */
        fun refreshAdapter(position: Int, bean: OnlineQuestionBean)
        fun refreshAdapter(position: Int, lectureInfo: ItemTextBooksChildBean)
        fun setTitle(title: String)
        fun showTab(titles: Array<String>)
        fun setVisibleTab(visible: Boolean)
        fun showMyCommentStatus(isHaveMy: Boolean, isShow: Boolean)
        fun changeEtHintText(hide: String)
        fun changeCRewardLayout()
        fun recycleViewsmoothScrollToPosition(position: Int)
        fun notifyAdapterDataChange()
        fun changeQuestionID(ID: String)
    }

    /**
     * Bound through IPresenter to this contract's View, so a presenter can only be attached to
     * this screen's view type.
     */
    interface Presenter : IPresenter<View> {
        fun getCommentAd(currentPosition: Int)
        fun initTitleLayout()
        fun goMyComment()
        fun diggComment(commentID: String)
        fun opposComment(commentID: String)
        /**
         * Collecting needs the question id as well as the comment id, unlike digg and oppose.
         */
        fun collComment(commentID: String, questioID: String)
        fun getQuestionDetail(questioID: String, position: Int, item: CommentListItemBean)
        fun goToQuestionDetail(position: Int, item: CommentListItemBean)
        fun goToCommentReplyActivity(commentID: String)
        fun setCommentIsHaveMy()
        fun refreshData()
        fun loadMoreData()
        fun refreshCollData()
        fun loadMoreCollData()
    }
}
