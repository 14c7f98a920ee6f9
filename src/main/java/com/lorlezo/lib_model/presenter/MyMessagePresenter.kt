/*
 * Pages through the personal message list and routes taps on message items to forum post or
 * comment reply screens. refreshData resets to page 1 and loadMoreData moves to the next page.
 * Both then call getMessageList, which fetches on an IO thread and, on the main thread, takes the
 * view's first-page or later-page path depending on currentPageNum. currentPageNum is the paging
 * state the requests and callbacks share. goComment picks a destination from item.type and, for
 * replies, from item.t_type, passing fixed string codes to ARouterUtils.goToCommentReplyActivity.
 */
package com.lorlezo.lib_model.presenter

import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.linetiku.HomeMessageItemBean
import com.lorlezo.lib_model.contract.MyMessageContract
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.model.TiKuLineModel
import com.lorlezo.lib_model.util.ARouterUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * 描述：我的消息-presenter
 */
class MyMessagePresenter : BasePresenter<MyMessageContract.View>(), MyMessageContract.Presenter {

    private val mModel: TiKuLineModel = AllModelSingleton.getIiKuLineModel()
    /**
     * One-based; besides selecting the page to request, it decides whether a response replaces the
     * list or is appended to it.
     */
    private var currentPageNum = 1//当前页数:默认第一页
    /**
     * Also the end-of-data threshold: if 20 items are requested and 13 come back, noMore becomes
     * true.
     */
    private var PAGE_SIZE = 20//每页数目

    private var noMore = false
    override fun refreshData() {
        // Resetting before the fetch makes the response take the first-page path, which replaces
        // the list and ends the refresh spinner.
        currentPageNum = 1
        getMessageList()
    }

    override fun loadMoreData() {
        // The incremented value is what getMessageList requests and what its callbacks compare
        // against 1.
        currentPageNum++
        getMessageList()
    }

    /**
     * Type "2" opens the forum post named by t_id, and type "3" opens a comment reply screen; any
     * other type does nothing.
     */
    override fun goComment(item: HomeMessageItemBean) {
        when (item.type) {
            "2" -> {
                //论坛--评论跳转至帖子详情
                getCircleInfo(item.t_id ?: "", item.app_type ?: "", item.app_id ?: "")
            }
            "3" -> {
                //评论回复跳转回复页面
                val commentId = if (TextUtils.isEmpty(item.parent_id)) item.comment_id else item.parent_id
                // The reply target is parent_id when that is non-empty, otherwise comment_id;
                // TextUtils.isEmpty treats null the same as empty. t_type chooses the target kind
                // and codes. "5" and "4" pass t_id as the target id, "1" passes the message's own
                // id, and "2" and "6" pass null. "3" and unmatched values navigate nowhere.
                when (item.t_type) {
                    "5" -> {
                        //课程
                        ARouterUtils.goToCommentReplyActivity(
                            commentId ?: "",
                            "course",
                            "101",
                            "question",
                            null,
                            null,
                            null,
                            item.t_id ?: "",
                            item.app_type ?: "",
                            item.app_id?:"",
                            false,
                            null
                        , getMView().getCurrentContext())
                    }
                    "2" -> {
                        ARouterUtils.goToCommentReplyActivity(
                            commentId ?: "",
                            "experience",
                            "103",
                            "question",
                            null,
                            null,
                            null,
                            null,
                            item.app_type ?: "",
                            item.app_id ?: "",
                            false,
                            null
                        ,getMView().getCurrentContext())
                    }
                    "1" -> {
                        //章节
                        ARouterUtils.goToCommentReplyActivity(
                            commentId ?: "",
                            "chapter",
                            "4",
                            "question",
                            null,
                            null,
                            null,
                            item.id ?: "",
                            item.app_type ?: "",
                            item.app_id ?: "",
                            false,
                            null
                        ,getMView().getCurrentContext())
                    }
                    "6" -> {
                        //模考中心
                        ARouterUtils.goToCommentReplyActivity(
                            commentId ?: "",
                            "test_center",
                            "2",
                            "question",
                            null,
                            null,
                            null,
                            null,
                            item.app_type ?: "",
                            item.app_id ?: "",
                            false,
                            null
                        ,getMView().getCurrentContext())
                    }
                    "4" -> {
                        //论坛
                        ARouterUtils.goToCommentReplyActivity(
                            commentId ?: "",
                            "circle",
                            "circle",
                            "question_my",
                            null,
                            null,
                            null,
                            item.t_id ?: "",
                            item.app_type ?: "",
                            item.app_id ?: "",
                            false,
                            null
                        ,getMView().getCurrentContext())
                    }
                    "3" -> {
                    }
                }
            }
        }
    }


    /**
     * Only shows a fixed toast saying the course was deleted; videoId is not read.
     */
    override fun getVideoDetails(videoId: String) {
        ToastUtils.showShort("抱歉，该课程已经被作者删除了，无法查看")
    }

    /**
     * Only circleId is forwarded, as the circle_id extra; appType and appID are not passed on.
     */
    override fun getCircleInfo(
        circleId: String,
        appType: String,
        appID: String
    ) {
        //论坛--帖子详情
        ARouter.getInstance().build("/module_forum/ForumItemDetailsActivity")
            .withString("circle_id", circleId)
            .navigation(getMView().getCurrentContext())
    }

    /**
     * 获取个人消息数据
     */
    private fun getMessageList() {
        val disposable = mModel.getPersonalMessageList(currentPageNum, PAGE_SIZE)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                // A page shorter than PAGE_SIZE is treated as the last one.
                noMore = it.size < PAGE_SIZE
                // For page 1 the spinner is stopped before the list is replaced. For later pages
                // the items are appended first, then the footer is told whether more pages remain.
                if (currentPageNum == 1) {
                    mView.refreshSuccess()
                    mView.showMessageData(it)
                } else {
                    mView.showMoreData(it)
                    mView.loadMoreSuccess(noMore)
                }
            }, Consumer {
                // On failure no data reaches the view. The first page only stops the refresh
                // spinner, while a later page is reported as having no more data.
                if (currentPageNum == 1) {
                    mView.refreshSuccess()
                } else {
                    mView.loadMoreSuccess(true)
                }
            })
        // The subscription is handed to the base presenter's addDispose so that it is kept with
        // the presenter's other subscriptions.
        addDispose(disposable)
    }

    override fun refresh() {
    }

    override fun getFaqContent(faqId: String) {
    }
}
