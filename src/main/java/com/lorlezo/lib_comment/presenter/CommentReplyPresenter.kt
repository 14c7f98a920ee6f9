/*
 * Loads a paged list of replies under one comment and sends digg, oppos and coll actions on them.
 * It picks the backend call by tabKey and, for the three sheet tabs, also by commentSource.
 * initData must run first, because it copies the ids and keys from the Bundle into the fields that
 * every request reads. refresh and refreshData reset currentPage to 1, loadMoreData advances it,
 * and getAllComment turns each response into PinnedHeaderEntity rows for the view. Each action
 * method posts "refresh_comment_list" on the default EventBus when it succeeds, so listeners
 * elsewhere can reload.
 */
package com.lorlezo.lib_comment.presenter

import android.os.Bundle

import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_comment.contract.CommentReplyContract
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.comment.CommentListItemBean
import com.lorlezo.lib_model.bean.comment.PinnedHeaderEntity
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.detailAppType
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.UserUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus

class CommentReplyPresenter : BasePresenter<CommentReplyContract.View>(), CommentReplyContract.Presenter {

    /**
     * A 1-based page index sent with every list request. refreshData sets it back to 1 and
     * loadMoreData increments it before fetching.
     */
    private var currentPage: Int = 1
    private var PAGE_SIZE: Int = 20
    /**
     * Recomputed from each successful non-null response. It is true when that page returned fewer
     * than PAGE_SIZE items, and loadMoreData then stops requesting.
     */
    private var noMore: Boolean = false
    private var authorUserId: String = ""
    private var commentID: String = ""
    /**
     * Read from the bundle with a default of true. It is applied to the view only in refresh.
     */
    private var showBottomLayout: Boolean = true
    /**
     * Resolved in initData. The circle and experience tabs use UserUtils.getBigIsOfficial, and
     * every other tab uses the per-app flag for appID.
     */
    var isOfficial: Boolean = false
    var appID = ""
    var appType = ""
    var tabKey = ""
    var tabType = ""
    var commentSource = ""
    /**
     * The top-level comment taken from a page-1 response's info. It stays null until such a load,
     * or when the response carries no info.
     */
    var commentInfo: CommentListItemBean? = null

    var sheetID = ""
    var sheetType = ""
    var questionID = ""
    var chapterId = ""

    /**
     * Each missing string becomes an empty string, so every field stays non-null. app_type and
     * app_id instead go through detailAppType and detailAppId.
     */
    override fun initData(bundle: Bundle?) {
        bundle?.let {
            tabKey = it.getString("tab_key") ?: ""
            tabType = it.getString("tab_type") ?: ""
            commentSource = it.getString("comment_source") ?: ""
            authorUserId = it.getString("user_id") ?: ""
            commentID = it.getString("comment_id") ?: ""
            sheetID = it.getString("sheet_id") ?: ""
            sheetType = it.getString("sheet_type") ?: ""
            questionID = it.getString("question_id") ?: ""
            appType = it.getString("app_type").detailAppType()
            appID = it.getString("app_id").detailAppId()
            showBottomLayout = it.getBoolean("show_bottom_layout", true)
            chapterId = it.getString("chapter_id") ?: ""
        }
        // This runs even when the bundle is null; tabKey and appID are then empty, so the per-app
        // branch is taken.
        isOfficial = if (tabKey == "circle"||tabKey == "experience"){
            UserUtils.getBigIsOfficial()
        } else {
            UserUtils.getIsOfficial(appID)
        }
    }

    override fun refresh() {
        // Visibility is set before the first load so the bottom layout matches the bundle flag
        // while the wait dialog shows.
        mView.setVisibleBottom(showBottomLayout)
        refreshData()
    }

    override fun getAllComment() {
        // The three sheet tabs share a second switch on commentSource. Any other tabKey, including
        // an empty one, uses the generic getCommentReplyList, which receives tabKey itself.
        val request = when (tabKey) {
            "circle" -> {
                // The circle list is keyed by questionID rather than sheet ids, with fixed "new"
                // and "circle" arguments and commentID passed last.
                AllModelSingleton.getCommentModel().getCircleCommentList(
                            "new",
                            questionID,
                            "",
                            "",
                            "circle",
                            currentPage,
                            PAGE_SIZE,
                            commentID)
            }
            "experience" -> {
                AllModelSingleton.getCommentModel().getExperienceCommentReplyList(
                    commentID,
                    currentPage,
                    PAGE_SIZE,
                    UserUtils.getUserIDByAppId(appID),
                    appID,
                    appType)
            }
            "sheet", "sheet_test_center", "sheet_muster" -> {
                when (commentSource) {
                    "sheet" -> {
                        AllModelSingleton.getCommentModel().getSheetCommentReplyList(
                            UserUtils.getUserIDByAppId(appID),
                            commentID,
                            sheetType,
                            sheetID,
                            appID,
                            appType,
                            currentPage,
                            PAGE_SIZE
                        )
                    }
                    "textbook_for_customs_clearance", "textbook_for_customs_clearance_my", "textbook_for_customs_my" -> {
                        AllModelSingleton.getCommentModel().getCommentIdListInfo(
                            commentID,
                            appID,
                            appType,
                            currentPage,
                            PAGE_SIZE
                        )
                    }
                    "small_copy"->{
                        // small_copy replies come from getTiKuSCModel instead of the comment model
                        // and also need sheetID and chapterId.
                        AllModelSingleton.getTiKuSCModel().getSmallCopyIdeas(sheetID,chapterId,"",commentID, "new","2", UserUtils.getUserIDByAppId(appID),appID,appType,currentPage,PAGE_SIZE)
                    }
                    else -> {
                        AllModelSingleton.getCommentModel().getSheetCommentReplyListByQuestion(
                            UserUtils.getUserIDByAppId(appID),
                            commentID,
                            sheetType,
                            sheetID,
                            appID,
                            appType,
                            currentPage,
                            PAGE_SIZE
                        )
                    }
                }
            }
            else -> {
                AllModelSingleton.getCommentModel().getCommentReplyList(
                    UserUtils.getUserIDByAppId(appID),
                    tabKey,
                    commentID,
                    appID,
                    appType,
                    currentPage,
                    PAGE_SIZE)
            }
        }
        // Requests run on the io scheduler and results arrive on the main thread, since both
        // callbacks touch mView.
        val disposable = request.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                           mView.hideDialog()
                           // On a null response only the dialog is hidden; no list is set and
                           // neither refreshSuccess nor loadMoreSuccess is called.
                           if (it != null) {
                               // (size ?: 0) < PAGE_SIZE. Example: 20 items gives false so more
                               // pages are allowed; 7 items or a null list gives true.
                               noMore = it.list?.size ?: 0 < PAGE_SIZE
                               // A response with neither items nor info closes the screen,
                               // whatever page was requested.
                               if (it.list.isNullOrEmpty() && it.info == null) {
                                   mView.finishActivity()
                               }else {
                                   val list = ArrayList<PinnedHeaderEntity<CommentListItemBean>>()
                                   // The header row is built only for page 1, so appended pages
                                   // contain reply rows alone.
                                   if (currentPage == 1) {
                                       it.info?.let { top ->
                                           mView.setCommentData(top)
                                           commentInfo = top
                                           // The header row wraps an empty bean with type 1 and
                                           // the reply count as its text, while replies use type 2
                                           // with empty text. Example: page 1 with info and 20
                                           // replies yields 21 rows.
                                           val empty = CommentListItemBean()
                                           list.add(
                                               PinnedHeaderEntity(
                                                   empty,
                                                   1,
                                                   top.reply_num.toString()
                                               )
                                           )
                                       }
                                   }
                                   it.list?.forEach { pl ->
                                       list.add(
                                           PinnedHeaderEntity(
                                               pl,
                                               2,
                                               ""
                                           )
                                       )
                                   }

                                   // The oppos layout is hidden only for circle. opposComment has
                                   // no circle branch and would send circle through the generic
                                   // call.
                                   mView.setGoneOpposLayout("circle" == tabKey)
                                   mView.setGoneCollLayout("circle" == tabKey || "experience" == tabKey || "sheet" == tabKey || "sheet_muster" == tabKey || "sheet_test_center" == tabKey)
                                   // Page 1 replaces the adapter data and ends the refresh. Later
                                   // pages append and end the load-more.
                                   if (currentPage == 1) {
                                       mView.setCommentList(list)
                                       mView.refreshSuccess()
                                   } else {
                                       mView.setMoreCommentList(list)
                                       mView.loadMoreSuccess()
                                   }
                               }
                           }
                       }, {
                           // On any failure the pull indicator is ended first, and then the
                           // activity is closed.
                           mView.hideDialog()
                           if (currentPage == 1) {
                               mView.refreshSuccess()
                           } else {
                               mView.loadMoreSuccess()
                           }
                           mView.finishActivity()
                       })
        // The subscription is handed to the base presenter through addDispose.
        addDispose(disposable)
    }

    override fun refreshData() {
        // The wait dialog is hidden by both the success and the error callbacks of getAllComment.
        mView.showWaitDialog("")
        currentPage = 1
        getAllComment()
    }

    override fun loadMoreData() {
        // noMore reflects the last response. When it is set, a short toast is shown and the view
        // ends load-more without sending a request.
        if (noMore) {
            ToastUtils.showShort("没有更多数据")
            mView.finishLoadMoreWithNoData()
        } else {
            // The page is advanced before the request, so getAllComment sees the new value and
            // appends its rows.
            currentPage++
            getAllComment()
        }
    }

    /**
     * Routes the digg request with the same tabKey and commentSource split as getAllComment.
     * Argument order differs between model methods (experience passes appType before appID), so
     * keep it when editing a branch.
     */
    override fun diggComment(comment_id: String) {
        val rx = when (tabKey) {
            "circle" -> {
                AllModelSingleton.getCommentModel().diggForumComment(
                    questionID,
                    comment_id,
                    appID,
                    appType
                )
            }
            "experience" -> {
                AllModelSingleton.getCommentModel().diggExperienceComment(
                    comment_id,
                    appType,
                    appID,
                    UserUtils.getUserIDByAppId(appID)
                )
            }
            "sheet", "sheet_test_center", "sheet_muster" -> {
                when (commentSource) {
                    "sheet" -> {
                        AllModelSingleton.getCommentModel().diggSheetComment(
                            comment_id,
                            sheetType,
                            sheetID,
                            appID,
                            appType
                        )
                    }
                    "textbook_for_customs_clearance", "textbook_for_customs_clearance_my", "textbook_for_customs_my" -> {
                        AllModelSingleton.getCommentModel().diggLectureComment(
                            comment_id,
                            appID,
                            appType
                        )
                    }
                    "small_copy"->{
                        // small_copy again uses getTiKuSCModel and also sends the user id for
                        // appID.
                        AllModelSingleton.getTiKuSCModel().diggSmallCopyIdeas(comment_id,UserUtils.getUserIDByAppId(appID), appID, appType)
                    }
                    else -> {
                        AllModelSingleton.getCommentModel().diggSheetCommentByQuestion(
                            comment_id,
                            sheetType,
                            sheetID,
                            appID,
                            appType
                        )
                    }
                }

            }
            else -> {
                // The generic digg passes tabKey last, after comment_id.
                AllModelSingleton.getCommentModel().diggComment(
                    UserUtils.getUserIDByAppId(appID),
                    appID,
                    appType,
                    comment_id,
                    tabKey
                )
            }
        }
        rx?.let {
            val disposable = it.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                               // On success this only broadcasts; the list here is reloaded by
                               // whichever subscriber handles the event. Errors are swallowed.
                               EventBus.getDefault().post(
                                   "refresh_comment_list"
                               )
                           }, {

                           })
            addDispose(disposable)
        }
    }

    override fun opposComment(comment_id: String) {
        // There is no circle branch, so the circle tab reaches the generic opposComment with
        // tabKey "circle".
        val rx = when (tabKey) {
            "experience" -> {
                AllModelSingleton.getCommentModel().opposExperienceComment(
                    comment_id,
                    appType,
                    appID,
                    UserUtils.getUserIDByAppId(appID)
                )
            }
            "sheet", "sheet_test_center", "sheet_muster" -> {
                when (commentSource) {
                    "sheet" -> {
                        AllModelSingleton.getCommentModel().opposSheetComment(
                            comment_id,
                            sheetType,
                            sheetID,
                            appID,
                            appType
                        )
                    }
                    "textbook_for_customs_clearance", "textbook_for_customs_clearance_my", "textbook_for_customs_my" -> {
                        AllModelSingleton.getCommentModel().opposLectureComment(
                            comment_id,
                            appID,
                            appType
                        )
                    }
                    "small_copy"->{
                        AllModelSingleton.getTiKuSCModel().opposSmallCopyIdeas(comment_id,UserUtils.getUserIDByAppId(appID), appID, appType)
                    }
                    else -> {
                        AllModelSingleton.getCommentModel().opposSheetCommentByQuestion(
                            comment_id,
                            sheetType,
                            sheetID,
                            appID,
                            appType
                        )
                    }
                }

            }
            else -> {
                // The generic oppos call passes tabKey before comment_id, the reverse of the
                // generic diggComment.
                AllModelSingleton.getCommentModel().opposComment(
                    UserUtils.getUserIDByAppId(appID),
                    appID,
                    appType,
                    tabKey,
                    comment_id
                )
            }
        }

        val disposable = rx.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                           // Same broadcast as diggComment, and errors are likewise swallowed.
                           EventBus.getDefault().post("refresh_comment_list")
                       }, {

                       })
        addDispose(disposable)
    }

    override fun collComment(comment_id: String, questioID: String) {
        // Unlike digg and oppos, this uses one endpoint for every tab, passing tabKey along with
        // the caller's questioID.
        val disposable = AllModelSingleton.getCommentModel().collComment(
                UserUtils.getUserIDByAppId(appID),
                appID,
                appType,
                tabKey,
                comment_id,
                questioID
            ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                           EventBus.getDefault().post("refresh_comment_list")
                           // A second event is posted besides the list refresh, so coll listeners
                           // are notified separately.
                           EventBus.getDefault().post("REFRESH_COMMENT_COLL")
                       }, {

                       })
        addDispose(disposable)
    }
}
