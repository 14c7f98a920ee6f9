/*
 * Loads an exam's process steps into a flat list of sectioned entries and handles comments on that
 * exam. getExamProcessDetail rebuilds the list with the steps, then the header, and records where
 * comments begin in commentStart. addComment uses that index to insert a new comment. Replies and
 * likes change the given ForumCommentBean in place and only ask the view to redraw. initData must
 * set examId before any request.
 */
package com.lorlezo.module_tiku_online.presenter

import android.os.Bundle
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.comment.ForumCommentBean
import com.lorlezo.lib_model.bean.comment.PinnedHeaderEntity
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.ioToMainThread
import com.lorlezo.lib_model.extensions.set
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_tiku_online.adapter.ExamProcessDetailAdapter
import com.tencent.mmkv.MMKV
import com.lorlezo.module_tiku_online.contract.ExamProcessDetailContract

/**
 * The steps of one exam (EXAM_ID) and its comment section. The list holds the steps
 * (ExamProcessDetailAdapter.TYPE_STEP), the section header (TYPE_HEADER, its data the sort order)
 * and the comments (TYPE_COMMENT). A new comment or reply is shown at once and the page is loaded
 * again.
 */
class ExamProcessDetailPresenter : BasePresenter<ExamProcessDetailContract.View>(), ExamProcessDetailContract.Presenter {
    private var examId = ""
    /**
     * Only passed to the view as the header entry's data; sortChange updates it and rebuilds the
     * list.
     */
    private var order = ORDER_NEW
    /**
     * Where the comments start in the list: after the steps and the section header.
     */
    private var commentStart = 0

    override fun initData(bundle: Bundle?) {
        examId = bundle?.getString("EXAM_ID") ?: ""
    }

    /**
     * Each call rebuilds the whole list, so after a sort change the view gets the steps and header
     * again with no comments.
     */
    override fun getExamProcessDetail(appId: String, appType: String) {
        addDispose(AllModelSingleton.iiKuLineModel.getTKExamProcess(examId, appId, appType)
            .ioToMainThread()
            .subscribe({ steps ->
                val list = mutableListOf<PinnedHeaderEntity<Any>>()
                // Every step carries the same section title, so the pinned header shows one title
                // over all of them.
                steps.forEach { list.add(PinnedHeaderEntity(it as Any, ExamProcessDetailAdapter.TYPE_STEP, "报考流程")) }
                list.add(PinnedHeaderEntity(order as Any, ExamProcessDetailAdapter.TYPE_HEADER, "全部评论"))
                // Example: three steps plus the header gives commentStart 4, the first index where
                // a comment can go.
                commentStart = list.size
                mView.showCommentList(list, false)
            }, {
                // On failure the view gets an empty list and commentStart keeps its previous
                // value.
                mView.showCommentList(mutableListOf(), false)
                ToastUtils.showShort(WebManager.setThrowable(it))
            }))
    }

    /**
     * The section shows the comments sent here; there are no further pages to load.
     */
    override fun loadMoreComment(appId: String, appType: String) {
        mView.showMoreCommentList(mutableListOf(), false)
    }

    override fun saveDraft(content: String) {
        // Uses the MMKV set extension under "comment_local_str"; an empty string saved after a
        // successful send clears the draft.
        MMKV.defaultMMKV().set("comment_local_str", content)
    }

    override fun addComment(content: String, imgList: String, appId: String, appType: String) {
        // Text that is only spaces counts as empty, but any non-empty image string is enough to
        // send.
        if (content.isBlank() && imgList.isEmpty()) {
            ToastUtils.showShort("请输入评论内容")
            return
        }
        mView.showWaitDialog("")
        addDispose(AllModelSingleton.getCommentModel().addExamProcessComment(examId, "", content, imgList, appId, appType)
            .ioToMainThread()
            .subscribe({ id ->
                mView.hideDialog()
                // The draft is cleared only after the server accepts the comment, so a failed send
                // keeps it.
                saveDraft("")
                val bean = ForumCommentBean().apply {
                    comment_id = id.toString()
                    big_user_id = UserUtils.getBigUserID()
                    nickname = UserUtils.getUserName()
                    this.content = content
                }
                // The new comment is built locally from the returned id and the current user, and
                // inserted at commentStart so it shows at the top of the comments.
                mView.sendCommentSuccess(PinnedHeaderEntity(bean as Any, ExamProcessDetailAdapter.TYPE_COMMENT, "全部评论"), commentStart)
            }, {
                mView.hideDialog()
                ToastUtils.showShort(WebManager.setThrowable(it))
            }))
    }

    override fun replyComment(bean: ForumCommentBean, replyBean: ForumCommentBean, content: String, imgList: String, appId: String, appType: String) {
        if (content.isBlank() && imgList.isEmpty()) {
            ToastUtils.showShort("请输入回复内容")
            return
        }
        mView.showWaitDialog("")
        // A reply is sent as a comment whose parent is replyBean's id, but it is attached under
        // bean, the top-level comment.
        addDispose(AllModelSingleton.getCommentModel().addExamProcessComment(examId, replyBean.comment_id, content, imgList, appId, appType)
            .ioToMainThread()
            .subscribe({ id ->
                mView.hideDialog()
                val reply = ForumCommentBean().apply {
                    comment_id = id.toString()
                    big_user_id = UserUtils.getBigUserID()
                    nickname = UserUtils.getUserName()
                    this.content = content
                }
                // Creates the reply list when it is null, so the first reply to a comment needs no
                // special case.
                bean.reply_comment = (bean.reply_comment ?: mutableListOf()).apply { add(reply) }
                mView.updateCommentSuccess()
            }, {
                mView.hideDialog()
                ToastUtils.showShort(WebManager.setThrowable(it))
            }))
    }

    override fun diggComment(bean: ForumCommentBean, appId: String, appType: String) {
        addDispose(AllModelSingleton.getCommentModel().diggExamProcessComment(bean.comment_id, appId, appType)
            .ioToMainThread()
            .subscribe({
                // Liking again takes the like back.
                val liked = bean.is_digg == "1"
                bean.is_digg = if (liked) "0" else "1"
                // Example: a liked comment with digg_count "3" becomes not liked with "2"; an
                // unliked one with "" becomes liked with "1". A count that would drop below zero
                // stays at 0.
                bean.digg_count = (bean.digg_count.checkNullOrEmptyReturn0().toInt() + if (liked) -1 else 1).coerceAtLeast(0).toString()
                mView.updateCommentSuccess()
            }, {
                ToastUtils.showShort(WebManager.setThrowable(it))
            }))
    }

    /**
     * Stores the order first, so the header built by the reload shows the new value.
     */
    override fun sortChange(order: String, appId: String, appType: String) {
        this.order = order
        getExamProcessDetail(appId, appType)
    }

    override fun getExamAboutList(appId: String, appType: String) {
        addDispose(AllModelSingleton.iiKuLineModel.getTKSearchExams(appId, appType)
            .ioToMainThread()
            .subscribe({
                // The exam list from the search request is handed straight to the dialog, without
                // changes.
                mView.showBMTestDialog(it)
            }, {
                ToastUtils.showShort(WebManager.setThrowable(it))
            }))
    }

    companion object {
        const val ORDER_NEW = "new"
        const val ORDER_HOT = "hot"
    }
}
