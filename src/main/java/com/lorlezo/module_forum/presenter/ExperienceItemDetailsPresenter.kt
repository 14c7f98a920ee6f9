/*
 * Drives the experience detail page. experienceInfo loads the post and, only if that succeeds, the
 * first comment page, so info stays null until then. Every request goes through ioToMainThread and
 * addDispose. Most go through act, which shows the error text as a toast on failure. Comment
 * paging keeps page and orderType between calls: getComment starts again at page 1, and
 * getMoreComment asks for page + 1 but moves page forward only when that page arrives. Likes and
 * replies change the beans already shown, then ask the View to redraw.
 */
package com.lorlezo.module_forum.presenter

import android.os.Bundle
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.comment.ForumCommentBean
import com.lorlezo.lib_model.bean.comment.PinnedHeaderEntity
import com.lorlezo.lib_model.bean.forum.ExperienceInfoBean
import com.lorlezo.lib_model.bean.linetiku.OnLineReportData
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.detailAppType
import com.lorlezo.lib_model.extensions.ioToMainThread
import com.lorlezo.lib_model.help.ApiException
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_forum.contract.ExperienceItemDetailsContract
import com.lorlezo.module_forum.fragment.ExperienceItemDetailsFragment
import io.reactivex.Observable

/**
 * Reads "experience_id", "app_id" and "app_type" from the arguments.
 */
class ExperienceItemDetailsPresenter : BasePresenter<ExperienceItemDetailsContract.View>(), ExperienceItemDetailsContract.Presenter {

    /**
     * Set only when experienceInfo succeeds; a successful share marks it unlocked.
     */
    override var info: ExperienceInfoBean? = null
        private set
    override var experienceId = ""
        private set

    private var appId = ""
    private var appType = ""
    /**
     * The sort sent to the server through listType. It starts as "hot", and setCurrentCommentType
     * changes it without reloading anything.
     */
    private var orderType = "hot"
    private var page = 1

    /**
     * Looked up again on every use, so it follows the user for the current appId.
     */
    private val userId get() = UserUtils.getUserIDByAppId(appId)

    override fun initData(bundle: Bundle?) {
        // A missing experience_id becomes "". app_id and app_type go through detailAppId and
        // detailAppType even when they are null.
        experienceId = bundle?.getString("experience_id") ?: ""
        appId = bundle?.getString("app_id").detailAppId()
        appType = bundle?.getString("app_type").detailAppType()
    }

    override fun getAppId(): String = appId

    override fun getAppType(): String = appType

    override fun experienceInfo() {
        addDispose(AllModelSingleton.getIiKuLineModel().experienceInfo(experienceId, appId, appType, userId)
            .ioToMainThread()
            .subscribe({
                info = it
                mView.showExperienceInfo(it)
                getComment()
            }, {
                // On failure the View offers a retry that calls experienceInfo again, comments
                // included.
                mView.showLoadDataNetError { experienceInfo() }
            }))
    }

    override fun experienceCollection() {
        // When the user isn't logged in, no request is sent and the View isn't told.
        if (!UserUtils.isLogin()) return
        addDispose(AllModelSingleton.getIiKuLineModel().experienceCollection(experienceId, appId, appType, userId)
            .ioToMainThread()
            .subscribe({
                mView.showData("200")
            }, {
                // The View gets "200" on success and the ApiException code on failure; any other
                // error gives "".
                mView.showData((it as? ApiException)?.code ?: "")
            }))
    }

    override fun diggExperience(id: String, isDigg: Boolean) {
        if (!UserUtils.isLogin()) return
        // showDigg receives the caller's isDigg unchanged; the server's answer isn't read.
        act(AllModelSingleton.getIiKuLineModel().diggExperience(id, appId, appType, userId)) { mView.showDigg(isDigg) }
    }

    override fun experienceShare(shareType: String) {
        act(AllModelSingleton.getIiKuLineModel().experienceShare(experienceId, shareType, userId, appId, appType)) {
            // Marks the post unlocked locally after a successful share. If info is still null,
            // only the View callback runs.
            info?.set_unlock("1")
            mView.showDataShare()
        }
    }

    override fun setCurrentCommentType(type: String) {
        orderType = type
    }

    override fun getComment() {
        addDispose(comments(1).subscribe({
            // page is reset only once the first page arrives, so a failed refresh keeps the old
            // count.
            page = 1
            // A full page is taken to mean more may follow, and a null list counts as 0. For
            // example, with a page size of 10, 10 results give true and 9 give false.
            mView.showCommentList(commentRows(it, orderType, true), it.list.orEmpty().size >= COMMENT_PAGE_SIZE)
        }, { ToastUtils.showShort(WebManager.setThrowable(it)) }))
    }

    override fun getMoreComment() {
        addDispose(comments(page + 1).subscribe({
            // Moving page forward only on success means a failed load asks for the same page next
            // time. The error branch sends an empty list with no more pages.
            page++
            mView.showMoreCommentList(commentRows(it, orderType, false), it.list.orEmpty().size >= COMMENT_PAGE_SIZE)
        }, {
            mView.showMoreCommentList(mutableListOf(), false)
        }))
    }

    /**
     * orderType is read when the request is built, so a changed sort applies from the next call.
     */
    private fun comments(toPage: Int) = AllModelSingleton.getCommentModel()
        .getExperienceCommentList("", experienceId, listType(orderType), toPage, COMMENT_PAGE_SIZE, appType, appId, userId)
        .ioToMainThread()

    override fun sendCommentOrReply(type: Int, content: String?, imgPath: String?, parent: PinnedHeaderEntity<ForumCommentBean>?, bean: ForumCommentBean?) {
        // Nothing is sent without a login and non-blank text, and the View isn't told.
        if (!UserUtils.isLogin() || content.isNullOrBlank()) return
        // A reply (type 2) is sent under the parent comment's id, even when it answers a reply
        // inside it. A top-level comment sends "".
        val replyTo = if (type == 2) parent?.data?.comment_id ?: "" else ""
        act(AllModelSingleton.getCommentModel().addExperienceComment(experienceId, replyTo, content, imgPath ?: "", appId, appType, userId)) { id ->
            if (type == 2 && parent != null) {
                // Copies the replies (or starts empty when null) and assigns the list back, so the
                // parent row shows the new reply without a reload.
                val replies = parent.data.reply_comment?.toMutableList() ?: mutableListOf()
                // With no bean, or a reply to the parent itself, the plain text is stored. A reply
                // to a reply gets the prefix naming that reply's nickname; for example, nickname A
                // and content hi give 回复@A：hi.
                replies.add(myComment(if (bean == null || bean === parent.data) content else "回复@${bean.nickname}：$content", id))
                parent.data.reply_comment = replies
                mView.updateCommentSuccess()
            } else {
                mView.sendCommentSuccess(PinnedHeaderEntity(myComment(content, id), ROW_COMMENT, "全部评论", orderType))
            }
            // Runs after both the reply and the top-level branch.
            mView.showCommentData()
        }
    }

    override fun editComment(commentId: String, content: String?, parentIndex: Int, childIndex: Int) {
        if (content.isNullOrBlank()) return
        act(AllModelSingleton.getCommentModel().editExperienceComment(commentId, content, appId, appType, userId)) {
            ToastUtils.showShort("修改成功")
            // A successful edit reloads the first comment page rather than changing the row in
            // place.
            getComment()
        }
    }

    override fun deleteComment(bean: ForumCommentBean, parentIndex: Int, childIndex: Int) {
        act(AllModelSingleton.getCommentModel().deleteExperienceComment(bean.comment_id, appId, appType, userId)) {
            ToastUtils.showShort("删除成功")
            (mView as? ExperienceItemDetailsFragment)?.deleteCommentResult(bean, parentIndex, childIndex)
        }
    }

    override fun diggComment(bean: ForumCommentBean) {
        if (!UserUtils.isLogin()) return
        act(AllModelSingleton.getCommentModel().diggExperienceComment(bean.comment_id, appType, appId, userId)) {
            // A digg_count that isn't a number counts as 0, and an unlike never goes below 0. For
            // example, "0" stays "0" on an unlike, and "5" becomes "6" on a like.
            val count = bean.digg_count.toIntOrNull() ?: 0
            if (bean.is_digg() == "1") {
                bean.set_digg("0")
                bean.digg_count = maxOf(count - 1, 0).toString()
            } else {
                bean.set_digg("1")
                bean.digg_count = (count + 1).toString()
            }
            // The flip happens only after the server accepts the request, and then the whole list
            // redraws.
            mView.refreshAdapter()
        }
    }

    override fun reportComment(commentId: String, reason: OnLineReportData?, remark: String) {
        // A non-empty remark is sent as the text instead of the reason's tag name. A null reason
        // sends "" for both the id and the text unless a remark is given.
        act(AllModelSingleton.getIiKuLineModel().reportForumContent(commentId, null, reason?.tags_id ?: "",
            remark.ifEmpty { reason?.tags_name ?: "" })) {
            ToastUtils.showShort("举报成功")
        }
    }

    /** The user's new comment, under the comment_id that the server's reply gives it. */
    private fun myComment(content: String, id: Any?) = ForumCommentBean().also {
        // The server's result becomes the comment_id through toString, and a null result gives "".
        it.comment_id = id?.toString() ?: ""
        it.big_user_id = UserUtils.getBigUserID()
        it.nickname = UserUtils.getUserName()
        it.avatar = UserUtils.getUserIcon()
        it.content = content
        // The time is fixed text until the list is loaded again.
        it.ctime = "刚刚"
        it.digg_count = "0"
    }

    /**
     * Shared runner for requests: success receives the emitted value, and failure only shows a
     * toast, so callers' success blocks never run after an error.
     */
    private fun act(request: Observable<*>, success: (Any?) -> Unit) {
        addDispose(request.ioToMainThread().subscribe({ success(it) }, { ToastUtils.showShort(WebManager.setThrowable(it)) }))
    }
}
