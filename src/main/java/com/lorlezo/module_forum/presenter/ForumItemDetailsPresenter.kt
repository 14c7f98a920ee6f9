/*
 * Drives the detail page of one forum post. initData loads the post, stores it in info and only
 * then asks for the first page of comments, so the comment query can pass the post author's id.
 * Comments page through with page and with the orderType the view last set, and commentRows turns
 * each page into rows. Each action on the post or on a comment sends one request through act,
 * which toasts errors; on success it updates beans in place and tells the view to redraw or close.
 * A "comment_id" argument makes the first comment load put that comment first and scroll to it,
 * once.
 */
package com.lorlezo.module_forum.presenter

import android.os.Bundle
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.comment.ForumCommentBean
import com.lorlezo.lib_model.bean.comment.PinnedHeaderEntity
import com.lorlezo.lib_model.bean.forum.ForumItemDetailBean
import com.lorlezo.lib_model.bean.linetiku.OnLineReportData
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.detailAppType
import com.lorlezo.lib_model.extensions.ioToMainThread
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_forum.contract.ForumItemDetailsContract
import com.lorlezo.module_forum.fragment.ForumItemDetailsFragment
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus

/**
 * Reads "circle_id", "app_id", "app_type" and, to open on a comment, "comment_id" from the
 * arguments, then loads the post and its first page of comments.
 */
class ForumItemDetailsPresenter : BasePresenter<ForumItemDetailsContract.View>(), ForumItemDetailsContract.Presenter {

    override var info: ForumItemDetailBean? = null
        private set

    private var circleId = ""
    private var commentId = ""
    private var appId = ""
    private var appType = ""
    private var orderType = "hot"
    private var page = 1

    override fun initData(bundle: Bundle?) {
        circleId = bundle?.getString("circle_id") ?: ""
        commentId = bundle?.getString("comment_id") ?: ""
        appId = bundle?.getString("app_id").detailAppId()
        appType = bundle?.getString("app_type").detailAppType()
        // Comments load only after the post has loaded. If the post fails, the view gets
        // loadFailed and no comment request is sent.
        addDispose(AllModelSingleton.getIiKuLineModel().getForumCircleDetail(circleId, appId, appType)
            .ioToMainThread()
            .subscribe({
                info = it
                mView.showDetailData(it)
                getComment()
            }, {
                ToastUtils.showShort(WebManager.setThrowable(it))
                mView.loadFailed()
            }))
    }

    override fun getCircleId(): String = circleId

    override fun getAppId(): String = appId

    override fun getAppType(): String = appType

    override fun setCurrentCommentType(type: String) {
        // Only the next comment request picks this up; nothing is reloaded here. Pages loaded
        // after a change use the new sort.
        orderType = type
    }

    override fun getComment() {
        // The comment the page was opened for comes first, once.
        val scrollTo = commentId.isNotEmpty()
        addDispose(comments(1, commentId).subscribe({
            page = 1
            // Clearing after the first success stops later refreshes from pinning that comment or
            // scrolling again. After a failure it is kept, so a retry still targets it.
            commentId = ""
            // The list may have more pages when a full page of COMMENT_PAGE_SIZE came back.
            mView.showCommentList(commentRows(it, orderType, true), it.list.orEmpty().size >= COMMENT_PAGE_SIZE, scrollTo)
        }, { ToastUtils.showShort(WebManager.setThrowable(it)) }))
    }

    override fun getMoreComment() {
        // Load-more never passes the opening comment's id.
        addDispose(comments(page + 1, "").subscribe({
            page++
            mView.showMoreCommentList(commentRows(it, orderType, false), it.list.orEmpty().size >= COMMENT_PAGE_SIZE)
        }, {
            mView.showMoreCommentList(mutableListOf(), false)
        }))
    }

    /**
     * listType sends "hot" for the hot sort and "new" for anything else. The author id is null if
     * the post has not loaded.
     */
    private fun comments(toPage: Int, firstCommentId: String) = AllModelSingleton.getCommentModel()
        .getForumCommentList(listType(orderType), circleId, info?.big_user_id, UserUtils.getBigUserID(), "circle",
            toPage, COMMENT_PAGE_SIZE, firstCommentId)
        .ioToMainThread()

    override fun collCircle() {
        if (!UserUtils.isLogin()) return
        // Neither collecting nor digging the post changes info; the view shows the result itself.
        act(AllModelSingleton.getIiKuLineModel().forumCircleColl(circleId)) { mView.showCollResult() }
    }

    override fun diggCircle() {
        if (!UserUtils.isLogin()) return
        act(AllModelSingleton.getIiKuLineModel().forumCircleDigg(circleId)) { mView.showDiggResult() }
    }

    override fun deleteForum() {
        act(AllModelSingleton.getForumModel().deleteForumCircle(circleId, appId, appType)) {
            ToastUtils.showShort("删除成功")
            mView.finishActivity()
        }
    }

    override fun shieldP(reason: OnLineReportData, isReport: Boolean) {
        // A null comment id makes the report or hide apply to the post itself.
        act(AllModelSingleton.getIiKuLineModel().reportForumContent(null, circleId, reason.tags_id, reason.tags_name)) {
            ToastUtils.showShort(if (isReport) "举报成功" else "屏蔽成功")
            // A hidden post is no longer shown to this user.
            if (!isReport) mView.finishActivity()
        }
    }

    override fun diggAddComment(content: String) {
        if (!UserUtils.isLogin() || content.isBlank()) return
        // An empty parent id makes a top-level comment. The server's response value becomes the
        // new comment's id through myComment.
        act(AllModelSingleton.getForumModel().addForumComment(circleId, "", content, "", appId, appType)) { id ->
            mView.sendCommentSuccess(PinnedHeaderEntity(myComment(content, id), ROW_COMMENT, "全部评论", orderType))
            // The page counts the new comment on this event.
            EventBus.getDefault().post("comment_circle_add")
        }
    }

    override fun replyComment(parent: PinnedHeaderEntity<ForumCommentBean>, bean: ForumCommentBean, content: String) {
        if (!UserUtils.isLogin() || content.isBlank()) return
        act(AllModelSingleton.getForumModel().addForumComment(circleId, parent.data.comment_id, content, "", appId, appType)) { id ->
            val replies = parent.data.reply_comment?.toMutableList() ?: mutableListOf()
            // A reply to the thread's top comment keeps the plain text. A reply to a reply in that
            // thread is prefixed with the target's nickname; the check is by identity, so an equal
            // but separate bean also gets the prefix.
            replies.add(myComment(if (bean === parent.data) content else "回复@${bean.nickname}：$content", id))
            parent.data.reply_comment = replies
            mView.updateCommentSuccess()
        }
    }

    override fun diggComment(bean: ForumCommentBean) {
        if (!UserUtils.isLogin()) return
        act(AllModelSingleton.getCommentModel().diggForumComment(circleId, bean.comment_id, appId, appType)) {
            // This is the same toggle as ForumCommentActions.digg: "3" with is_digg "0" becomes
            // "4" with is_digg "1".
            val count = bean.digg_count.toIntOrNull() ?: 0
            if (bean.is_digg() == "1") {
                bean.set_digg("0")
                bean.digg_count = maxOf(count - 1, 0).toString()
            } else {
                bean.set_digg("1")
                bean.digg_count = (count + 1).toString()
            }
            mView.refreshAdapter()
        }
    }

    override fun collComment(parent: PinnedHeaderEntity<ForumCommentBean>, bean: ForumCommentBean) {
        if (!UserUtils.isLogin()) return
        act(AllModelSingleton.getForumModel().collForumComment(circleId, bean.comment_id, appId, appType)) {
            // The flag is flipped first, so the toast reads the new state.
            bean.set_coll(if (bean.is_coll() == "1") "0" else "1")
            ToastUtils.showShort(if (bean.is_coll() == "1") "收藏成功" else "取消收藏成功")
            mView.refreshAdapter()
        }
    }

    override fun shieldComment(reason: OnLineReportData, bean: ForumCommentBean, parentIndex: Int, itemIndex: Int, isReport: Boolean) {
        act(AllModelSingleton.getIiKuLineModel().reportForumContent(bean.comment_id, circleId, reason.tags_id, reason.tags_name)) {
            ToastUtils.showShort(if (isReport) "举报成功" else "屏蔽成功")
            // Hiding removes the comment from the list and reporting keeps it; the removal happens
            // only when the view is a ForumItemDetailsFragment.
            if (!isReport) (mView as? ForumItemDetailsFragment)?.deleteCommentResult(bean, parentIndex, itemIndex)
        }
    }

    override fun deleteComment(bean: ForumCommentBean, parentIndex: Int, itemIndex: Int) {
        act(AllModelSingleton.getCommentModel().deleteForumComment(circleId, bean.comment_id, appId, appType)) {
            ToastUtils.showShort("删除成功")
            (mView as? ForumItemDetailsFragment)?.deleteCommentResult(bean, parentIndex, itemIndex)
        }
    }

    /** The user's new comment, under the comment_id that the server's reply gives it. */
    private fun myComment(content: String, id: Any?) = ForumCommentBean().also {
        // A null response gives an empty comment_id.
        it.comment_id = id?.toString() ?: ""
        it.big_user_id = UserUtils.getBigUserID()
        it.nickname = UserUtils.getUserName()
        it.avatar = UserUtils.getUserIcon()
        it.content = content
        // ctime is display text here, not a timestamp.
        it.ctime = "刚刚"
        it.digg_count = "0"
    }

    private fun act(request: Observable<*>, success: (Any?) -> Unit) {
        // Unlike ForumCommentActions.act, this passes the response value to success, and the
        // comment senders use it as the new id.
        addDispose(request.ioToMainThread().subscribe({ success(it) }, { ToastUtils.showShort(WebManager.setThrowable(it)) }))
    }
}
