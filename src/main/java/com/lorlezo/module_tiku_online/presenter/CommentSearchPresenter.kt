/*
 * Searches the comments of one question by keyword, 20 per page, and adds each page to a running
 * list that the view redraws in full. refreshData resets to page 1, while loadMoreData moves the
 * page forward before searching. searchData moves the page back when it stops early or fails, so
 * currentPage always points at the last page loaded. The like, oppose and collect actions pick
 * their endpoints by tab key, and the reply screen is opened with the ids stored by initData,
 * which must run first.
 */
package com.lorlezo.module_tiku_online.presenter

import android.os.Bundle

import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.comment.CommentListItemBean
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.detailAppType
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_tiku_online.contract.CommentSearchContract

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

class CommentSearchPresenter : BasePresenter<CommentSearchContract.View>(), CommentSearchContract.Presenter {

    /**
     * One-based page number shared by refreshData, loadMoreData and searchData.
     */
    private var currentPage = 1
    private var PAGE_SIZE = 20
    /**
     * Every page loaded so far; only refreshData clears it.
     */
    private var mList = ArrayList<CommentListItemBean>()
    var appId = ""
    var appType = ""
    var tabKey = ""
    var tabType = ""
    var sheetID = ""
    var sheetType = ""
    var questionID = ""
    var commentSource = ""
    var isOfficial = false
    override fun refresh() {}


    override fun initData(bundle: Bundle?) {
        appId = bundle?.getString("app_id").detailAppId()
        appType = bundle?.getString("app_type").detailAppType()
        tabKey = bundle?.getString("tab_key") ?: ""
        tabType = bundle?.getString("tab_type") ?: ""
        sheetID = bundle?.getString("sheet_id") ?: ""
        sheetType = bundle?.getString("sheet_type") ?: ""
        questionID = bundle?.getString("question_id") ?: ""
        commentSource = bundle?.getString("comment_source") ?: ""
        isOfficial = UserUtils.getIsOfficial(appId)
    }

    override fun refreshData() {
        currentPage = 1
        mList.clear()
        searchData()
    }

    override fun searchData() {
        // A blank keyword sends no request. The page goes back one step, so after a load more from
        // 2 to 3, a blank search returns it to 2 and the next load more asks for 3 again.
        if (mView.getKeyWords().trim().isEmpty()) {
            if (currentPage > 1) currentPage--
            mView.refreshSuccess()
            ToastUtils.showShort("请输入要搜索的内容")
            return
        }
        mView.showWaitDialog("")
        AllModelSingleton.getCommentModel().getSearchQuestionComment(mView.getKeyWords(), questionID, tabKey, appId, appType, currentPage, PAGE_SIZE)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val list = it.list
                if (list != null) {
                    if (currentPage == 1) {
                        mView.refreshSuccess()
                    } else {
                        // Tells the view whether more may follow. A full page of 20 gives true, 7
                        // items give false.
                        mView.loadMoreSuccess(list.size >= PAGE_SIZE)
                    }
                    mList.addAll(list)
                    mView.showSearchResult(mList)
                }
                mView.hideDialog()
            }, {
                // A failed first page only ends the refresh. A failed later page steps the counter
                // back so the same page is retried, and passes true to keep load more available.
                if (currentPage == 1) {
                    mView.refreshSuccess()
                } else {
                    currentPage--
                    mView.loadMoreSuccess(true)
                }
                mView.hideDialog()
                ToastUtils.showShort("搜索失败，请稍后重试")
            }).also {
                addDispose(it)
            }
    }

    override fun loadMoreData() {
        currentPage++
        searchData()
    }

    override fun diggComment(commentID: String) {
        // Sheet-based tabs use the sheet comment endpoints
        val isSheet = tabKey == "sheet" || tabKey == "sheet_test_center" || tabKey == "sheet_muster"
        // The when picks which request to send. Sheet tabs use the sheet comment endpoint with the
        // sheet id and type, and other tabs use the user-based endpoint with tabKey. Both results
        // are ignored.
        when(isSheet){
            true->{
                AllModelSingleton.getCommentModel().diggSheetCommentByQuestion(commentID,sheetType,sheetID,appId,appType)
            }
            false->{
                AllModelSingleton.getCommentModel().diggComment(UserUtils.getUserIDByAppId(appId), appId, appType, commentID, tabKey)
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({

            }, {

            }).also {
                addDispose(it)
            }
    }

    override fun opposComment(commentID: String) {
        // This is the same sheet-tab test as in diggComment, so a new sheet tab key must be added
        // to both.
        val isSheet = tabKey == "sheet" || tabKey == "sheet_test_center" || tabKey == "sheet_muster"
        when(isSheet){
            true->{
                AllModelSingleton.getCommentModel().opposSheetCommentByQuestion(commentID,sheetType,sheetID,appId,appType)
            }
            false->{
                AllModelSingleton.getCommentModel().opposComment(UserUtils.getUserIDByAppId(appId), appId, appType, tabKey, commentID)
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
            }, {
            }).also {
                addDispose(it)
            }
    }

    override fun collComment(commentID: String, questioID: String) {
        AllModelSingleton.getCommentModel().collComment(UserUtils.getUserIDByAppId(appId), appId, appType, tabKey, commentID, questioID)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Posts a plain string event so subscribers can reload their collected comments.
                // Failures post nothing.
                EventBus.getDefault().post("REFRESH_COMMENT_COLL")
            }, {
            }).also {
                addDispose(it)
            }
    }

    override fun goToCommentReplyActivity(commentID: String) {
        val userID = UserUtils.getUserIDByAppId(appId)
        // The user id is looked up for the current app id at the moment of the call, and all
        // stored context ids are sent along to the reply screen.
        ARouterUtils.goToCommentReplyActivity(commentID, tabKey, tabType, commentSource, userID, sheetID, sheetType, questionID, appType, appId, false,null,mView.getCurrentContext())
    }


}
