/*
 * Builds one sectioned comment list for a user. The first load fetches the first page of collected
 * comments and the first page of the user's posted comments together, and turns them into header
 * and comment rows. Later loads page on through the posted comments only. initData reads the
 * arguments and starts that first load, so it has to run before the other calls, and page then
 * holds the last page of posted comments shown. Comment actions go through a ForumCommentActions
 * that reads appId and appType when each call is made; reply and delete reload the whole list.
 */
package com.lorlezo.module_forum.presenter

import android.os.Bundle
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.comment.CommentData
import com.lorlezo.lib_model.bean.comment.ForumCommentBean
import com.lorlezo.lib_model.bean.comment.PinnedHeaderEntity
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.detailAppType
import com.lorlezo.lib_model.extensions.ioToMainThread
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_forum.contract.ForumCollAMyCContract
import io.reactivex.Observable
import io.reactivex.functions.BiFunction

/**
 * Reads "app_id", "app_type" and "big_user_id" (whose comments) from the arguments. The first page
 * holds the collected comments and the user's first page of comments; more pages add the user's
 * comments.
 */
class ForumCollAMyCPresenter : BasePresenter<ForumCollAMyCContract.View>(), ForumCollAMyCContract.Presenter {

    override var appId = ""
        private set
    override var appType = ""
        private set
    private var bigUserId = ""
    private var page = 1

    private val actions = ForumCommentActions({ appId }, { appType }, { addDispose(it) })

    override fun initData(bundle: Bundle?) {
        appId = bundle?.getString("app_id").detailAppId()
        appType = bundle?.getString("app_type").detailAppType()
        // With no "big_user_id" argument, the list shows the logged-in user's comments.
        bigUserId = bundle?.getString("big_user_id") ?: UserUtils.getBigUserID()
        getCommentList(false)
    }

    override fun getCommentList(isLoadMore: Boolean) {
        if (isLoadMore) {
            getMoreCommentList()
            return
        }
        // Collected comments are only ever asked for at page 1, so at most one page of them is
        // shown; load-more pages through posted comments only.
        val coll = AllModelSingleton.getCommentModel().getCollCommentList("circle", appId, appType, 1, COMMENT_PAGE_SIZE)
        // zip waits for both requests. If either one fails, the error branch runs, neither section
        // is shown, and the retry reloads both.
        addDispose(Observable.zip(coll, myComments(1), BiFunction<CommentData, CommentData, Pair<CommentData, CommentData>> { c, m -> c to m })
            .ioToMainThread()
            .subscribe({ (collData, myData) ->
                page = 1
                val collList = collData.list.orEmpty()
                val myList = myData.list.orEmpty()
                // The empty state needs both lists empty. If only collected comments exist, the
                // posted-comments header is still added, with no rows under it.
                if (collList.isEmpty() && myList.isEmpty()) {
                    mView.showMyHaveCollEmpty()
                    return@subscribe
                }
                val rows = mutableListOf<PinnedHeaderEntity<ForumCommentBean>>()
                if (collList.isNotEmpty()) {
                    // Type 1 rows are section headers that carry an empty bean, and type 2 rows
                    // are comments; the title and the "coll" or "my" tag put each row in its
                    // section.
                    rows.add(PinnedHeaderEntity(ForumCommentBean(), 1, "我收藏的评论", "coll"))
                    collList.forEach { rows.add(PinnedHeaderEntity(it.toForumComment(), 2, "我收藏的评论", "coll")) }
                }
                rows.add(PinnedHeaderEntity(ForumCommentBean(), 1, "我发布的评论", "my"))
                rows.addAll(myRows(myData))
                mView.showRefreshData(rows)
                mView.scrollToTop()
            }, {
                mView.showLoadDataNetError { getCommentList(false) }
            }))
    }

    override fun getMoreCommentList() {
        // page grows only on success, so a failed load-more asks for the same page again next
        // time. A full page means more may follow: 20 rows gives true, 19 gives false.
        addDispose(myComments(page + 1).ioToMainThread().subscribe({
            page++
            mView.showMoreData(myRows(it), it.list.orEmpty().size >= COMMENT_PAGE_SIZE)
        }, {
            // On failure the view gets an empty page marked as the last, which ends loading more.
            mView.showMoreData(mutableListOf(), false)
        }))
    }

    private fun myComments(toPage: Int) = AllModelSingleton.getCommentModel()
        .getForumUserSendCommentList(bigUserId, "", appId, appType, toPage, COMMENT_PAGE_SIZE)

    private fun myRows(data: CommentData): MutableList<PinnedHeaderEntity<ForumCommentBean>> =
        data.list.orEmpty().map { PinnedHeaderEntity(it.toForumComment(), 2, "我发布的评论", "my") }.toMutableList()

    override fun diggComment(bean: ForumCommentBean) {
        // The bean's digg flag and count are already changed in place when the view is told.
        actions.digg(bean) { mView.showUpdateSuccess() }
    }

    override fun replyComment(bean: ForumCommentBean, content: String, imgPath: String) {
        actions.reply(bean, content, imgPath) { getCommentList(false) }
    }

    override fun editComment(bean: ForumCommentBean, content: String, imgPath: String) {
        actions.edit(bean, content, imgPath) { mView.showUpdateSuccess() }
    }

    override fun deleteComment(bean: ForumCommentBean) {
        actions.delete(bean) { getCommentList(false) }
    }

    override fun cancelCollComment(bean: ForumCommentBean, success: () -> Unit) {
        actions.cancelColl(bean, success)
    }
}
