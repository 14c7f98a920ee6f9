/*
 * Feeds a two-tab list whose content depends on "category_child_type". For the collection type,
 * tab 0 shows collected posts and tab 1 collected comments; otherwise tab 0 shows the user's
 * posted comments and tab 1 collected comments. initData only reads the arguments. Each resume of
 * the view sets up the tabs the first time and reloads page 1, and a tab click switches currentTab
 * and reloads. page is shared by both tabs and is reset by every refresh. Comment actions go
 * through ForumCommentActions.
 */
package com.lorlezo.module_forum.presenter

import android.os.Bundle
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.comment.ForumCommentBean
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.detailAppType
import com.lorlezo.lib_model.extensions.ioToMainThread
import com.lorlezo.lib_model.help.ArouterParams
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_forum.contract.ForumMyCommentContract
import com.lorlezo.module_forum.fragment.ForumMyCommentFragment

/**
 * Reads "category_id", "category_child_id", "category_child_type", "app_id", "app_type" and
 * "big_user_id" from the arguments. For the collection type tab 0 lists collected posts and tab 1
 * collected comments; otherwise tab 0 lists the user's comments and tab 1 the collected ones.
 */
class ForumMyCommentPresenter : BasePresenter<ForumMyCommentContract.View>(), ForumMyCommentContract.Presenter {

    override var circleChildType = ""
        private set
    override var appId = ""
        private set
    override var appType = ""
        private set
    private var categoryId = ""
    private var categoryChildId = ""
    private var bigUserId = ""
    private var currentTab = 0
    private var page = 1
    private var tabsShown = false

    private val actions = ForumCommentActions({ appId }, { appType }, { addDispose(it) })

    override fun initData(bundle: Bundle?) {
        categoryId = bundle?.getString("category_id") ?: ""
        categoryChildId = bundle?.getString("category_child_id") ?: ""
        circleChildType = bundle?.getString("category_child_type") ?: ""
        appId = bundle?.getString("app_id").detailAppId()
        appType = bundle?.getString("app_type").detailAppType()
        // With no "big_user_id" argument, the logged-in user's data is loaded.
        bigUserId = bundle?.getString("big_user_id") ?: UserUtils.getBigUserID()
    }

    override fun getCategoryId(): String = categoryId

    override fun getCategoryChildId(): String = categoryChildId

    private val isColl get() = circleChildType == ArouterParams.ForumType.COLL

    override fun onFragmentResume() {
        // Tabs are built once per presenter, but every resume still reloads the current tab from
        // page 1.
        if (!tabsShown) {
            tabsShown = true
            mView.showForumTabs(if (isColl) arrayListOf("帖子", "评论") else arrayListOf("我的评论", "收藏的评论"))
        }
        getCommentList(false)
    }

    override fun onTagClick(position: Int) {
        currentTab = position
        mView.scrollToTop()
        getCommentList(false)
    }

    override fun getCommentList(isLoadMore: Boolean) {
        // A refresh asks for page 1 and a load-more for page + 1; page is set to that number only
        // on success.
        val toPage = if (isLoadMore) page + 1 else 1
        // Collected posts use a separate request and separate view methods from the comment tabs.
        if (isColl && currentTab == 0) {
            addDispose(AllModelSingleton.getForumModel()
                .getForumCircleList(categoryId, ArouterParams.ForumType.COLL, bigUserId, appId, appType, toPage, COMMENT_PAGE_SIZE)
                .ioToMainThread()
                .subscribe({
                    page = toPage
                    if (isLoadMore) mView.showForumMoreData(it, it.size >= COMMENT_PAGE_SIZE) else mView.showForumRefreshData(it)
                }, { mView.showDataFail(isLoadMore) }))
            return
        }
        // Collection tab 0 has already returned above, so this branch loads collected comments for
        // tab 1 of either type and posted comments only for tab 0 of the other type.
        val request = if (currentTab == 1 || isColl) {
            AllModelSingleton.getCommentModel().getCollCommentList("circle", appId, appType, toPage, COMMENT_PAGE_SIZE)
        } else {
            AllModelSingleton.getCommentModel().getForumUserSendCommentList(bigUserId, "", appId, appType, toPage, COMMENT_PAGE_SIZE)
        }
        addDispose(request.ioToMainThread().subscribe({ data ->
            page = toPage
            val list = data.list.orEmpty().map { it.toForumComment() }.toMutableList()
            // Only load-more passes a has-more flag, which is true when the page is full.
            if (isLoadMore) mView.showMoreData(list, list.size >= COMMENT_PAGE_SIZE) else mView.showRefreshData(list)
        }, { mView.showDataFail(isLoadMore) }))
    }

    override fun diggComment(bean: ForumCommentBean) {
        // The whole adapter is redrawn through the fragment. With any other view type, the bean
        // changes without a redraw.
        actions.digg(bean) { (mView as? ForumMyCommentFragment)?.mAdapter?.notifyDataSetChanged() }
    }

    /**
     * isEdit chooses between editing the bean and replying to it. Both requests take the bean's
     * own circle_id and comment_id.
     */
    override fun publishComment(content: String, imgPath: String, circleId: String?, bean: ForumCommentBean, isEdit: Boolean) {
        if (isEdit) {
            editComment(content, imgPath, circleId, bean)
        } else {
            actions.reply(bean, content, imgPath) { mView.showRefresh() }
        }
    }

    override fun editComment(content: String, imgPath: String, circleId: String?, bean: ForumCommentBean) {
        // By the time the view gets the bean, it already holds the new content and image path.
        actions.edit(bean, content, imgPath) { mView.updateCommentSuccess(bean) }
    }

    override fun deleteComment(bean: ForumCommentBean) {
        actions.delete(bean) { mView.showRefresh() }
    }

    override fun cancelCollComment(bean: ForumCommentBean, success: () -> Unit) {
        actions.cancelColl(bean, success)
    }
}
