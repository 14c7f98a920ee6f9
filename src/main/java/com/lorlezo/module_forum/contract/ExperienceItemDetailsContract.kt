/*
 * Declares the view and presenter sides of the experience detail page. The presenter holds the
 * post once it is loaded and sends every request: likes, collecting, share-to-unlock and comment
 * changes. Results come back through the View callbacks, and the View only renders them. Comment
 * rows are PinnedHeaderEntity wrappers, so the sort header and the comments share one list.
 */
package com.lorlezo.module_forum.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.comment.ForumCommentBean
import com.lorlezo.lib_model.bean.comment.PinnedHeaderEntity
import com.lorlezo.lib_model.bean.forum.ExperienceInfoBean
import com.lorlezo.lib_model.bean.linetiku.OnLineReportData

/**
 * An experience post (a web page), its like / collect / share-to-unlock, and its comments.
 */
interface ExperienceItemDetailsContract {
    interface View : IBaseView {
        fun showExperienceInfo(mExperienceInfoBean: ExperienceInfoBean)
        /** The result code of a collect / uncollect ("200" is success). */
        fun showData(code: String)
        fun showCommentData()
        fun showDataShare()
        fun showDigg(b: Boolean)
        /**
         * showCommentList delivers the first page and showMoreCommentList each later page;
         * isHaveMore says whether another page may follow.
         */
        fun showCommentList(list: MutableList<PinnedHeaderEntity<ForumCommentBean>>, isHaveMore: Boolean)
        fun showMoreCommentList(list: MutableList<PinnedHeaderEntity<ForumCommentBean>>, isHaveMore: Boolean)
        /**
         * sendCommentSuccess delivers a new top-level comment row. updateCommentSuccess follows a
         * change made inside an existing row's data, such as an added reply.
         */
        fun sendCommentSuccess(bean: PinnedHeaderEntity<ForumCommentBean>)
        fun updateCommentSuccess()
        fun refreshAdapter()
    }

    interface Presenter : IPresenter<View> {
        /** The post, once loaded. */
        val info: ExperienceInfoBean?
        val experienceId: String

        fun getAppId(): String
        fun getAppType(): String
        fun experienceInfo()
        fun experienceCollection()
        /**
         * isDigg is handed back to showDigg after the request succeeds.
         */
        fun diggExperience(id: String, isDigg: Boolean)
        fun experienceShare(shareType: String)
        fun setCurrentCommentType(type: String)
        fun getComment()
        fun getMoreComment()
        /** [type] 1 comments on the post, 2 replies to [bean] in [parent]. */
        fun sendCommentOrReply(type: Int, content: String?, imgPath: String?, parent: PinnedHeaderEntity<ForumCommentBean>?, bean: ForumCommentBean?)
        /**
         * parentIndex and childIndex locate the comment or reply in the shown list.
         */
        fun editComment(commentId: String, content: String?, parentIndex: Int, childIndex: Int)
        fun deleteComment(bean: ForumCommentBean, parentIndex: Int, childIndex: Int)
        fun diggComment(bean: ForumCommentBean)
        fun reportComment(commentId: String, reason: OnLineReportData?, remark: String)
    }
}
