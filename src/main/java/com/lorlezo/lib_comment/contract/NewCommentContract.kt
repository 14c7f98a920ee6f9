/*
 * Declares the contract between a comment-list screen and its presenter. The presenter receives
 * user actions such as like, oppose, collect, delete, report, edit and reply, and handles paging
 * of both the normal and the collected comment lists. It reports back through View callbacks that
 * show, append or refresh PinnedHeaderEntity lists, toggle headers, tabs and layouts, and scroll
 * the list.
 */
package com.lorlezo.lib_comment.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.comment.CommentListItemBean
import com.lorlezo.lib_model.bean.comment.PinnedHeaderEntity
import com.lorlezo.lib_model.bean.linetiku.OnLineReportData
import com.lorlezo.lib_model.bean.linetiku.OnlineQuestionBean
import com.lorlezo.lib_model.bean.tiku.CaseTitlesBean
import com.lorlezo.lib_model.bean.tiku.ItemTextBooksChildBean

interface NewCommentContract {
    /**
     * Callbacks the presenter calls to update the screen; IBaseView supplies the shared base view
     * behaviour.
     */
    interface View : IBaseView{
        fun hideBottomLayout()
        fun showSearchLayout()
        fun initRecycleView()
        fun changeCRewardLayout()
        fun changeQuestionID(typeText:String)
        fun changeEtHintText(text:String)
        /**刷新数据*/
        fun refreshSuccess()
        /**加载更多成功*/
        fun loadMoreSuccess()
        /**加载更多成功没有更多数据了*/
        fun loadMoreSuccessNoMore()
        /**显示评论数据*/
        fun showCommentData(mList: List<PinnedHeaderEntity<Any>>)
        /**刷新全部*/
        fun refreshAdapter()
        /**
         * Both take a flag telling whether the user has comments of their own.
         */
        fun setGoneCollRecycleView(isHaveMy:Boolean)
        fun setGoneRecycleView(isHaveMy:Boolean)
        /**
         * These two overloads refresh a single row at the given position, one from an online
         * question bean and one from a textbook lecture item.
         */
        fun refreshAdapter(position:Int,bean: OnlineQuestionBean)
        fun refreshAdapter(position:Int,lectureInfo: ItemTextBooksChildBean)
        //显示我的收藏评论 没有
        fun showMyHaveCollEmpty()
        /**
         * The first call fills the collected-comments list and the second appends a further page
         * to it.
         */
        fun showCollCommentdata(mList: List<PinnedHeaderEntity<Any>>)
        fun showMoreCollCommentdata(mList: List<PinnedHeaderEntity<Any>>)
        fun showTitleBySub()
        fun setTitle(title:String)
        fun hideTitleLayout()
        fun addCommentData(mList: List<PinnedHeaderEntity<Any>>)
        fun notifyAdapterDataChange()
        fun recycleViewsmoothScrollToPosition(position:Int)
        fun showCommonTitle(caseTitlesBean: CaseTitlesBean)
        fun showTab(titleArray: Array<String>)
        fun setVisibleTab(show: Boolean)
        /**
         * Takes two separate flags: whether the user has comments of their own, and whether the
         * status should be shown.
         */
        fun showMyCommentStatus(haveMy:Boolean,show:Boolean)
    }

    /**
     * Typed with View through IPresenter, so each presenter is paired with this contract's View.
     */
    interface Presenter: IPresenter<View>{
        fun getCommentAd(currentPosition:Int)
        fun requestCommonTitle(titleID:String)
        fun initTitleLayout()
        fun goMyComment()
        fun diggComment(comment_id:String)
        fun opposComment(comment_id:String)
        fun collComment(comment_id:String,question_id:String)
        /**
         * Besides the comment, it takes two gag flags and a day value, and calls onResult when it
         * finishes.
         */
        fun deleteForumComment(mPopupCommentBean: CommentListItemBean,
                               isGagDelete:Boolean,isGag:Boolean,day:String,
                               onResult:()->Unit
        )
        /**
         * Both the comment and the report info may be null, while report_reason is required.
         */
        fun reportForum(mPopupCommentBean: CommentListItemBean?,
                        reportInfo : OnLineReportData?,
                        report_reason : String
        )
        fun editForumDiggCount(bean:CommentListItemBean,count:String)
        fun diggForumComment(bean:CommentListItemBean)
        fun collForumComment(bean:CommentListItemBean)
        fun updateForumComment(cur_Comment_item:CommentListItemBean,content:String,imgPath:String)
        /**
         * Takes the comment being replied to, the text and an image path.
         */
        fun addForumComment(cur_Comment_item:CommentListItemBean,content:String,
                            imgPath:String)
        fun loadMoreData()
        /**
         * Both take the list position and the comment; getQuestionDetail also takes the question
         * id.
         */
        fun goToQuestionDetail(position: Int, item: CommentListItemBean)
        fun getQuestionDetail(question_id: String, position: Int, item: CommentListItemBean)
        fun setCommentIsHaveMy()
        fun refreshData()
        fun refreshCollData()
        fun loadMoreCollData()
        fun goToCommentReplyActivity(comment_id:String)

    }
}
