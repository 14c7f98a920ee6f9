/*
 * Backs the list of corrections for one question, or of questions when jcType is "2". initData
 * copies the ids and the starting count from the bundle. refresh sets the title, the bottom label
 * and the centre button, then loads page 1, and getMoreList pages on. Add, edit, delete, report
 * and vote go through jcModel on io, with results on the main thread. Adding reloads the list,
 * while editing and deleting hand the changed bean to the view. count lives only here and changes
 * only through countAdd and countMin.
 */
package com.lorlezo.module_tiku.presenter

import android.os.Bundle
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.tiku.ErrorCBean
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.detailAppType
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_tiku.contract.ErrorCorrectionListContract
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * The corrections of one question, 20 a page; the count in the title follows additions and
 * deletions.
 */
class ErrorCorrectionListPresenter : BasePresenter<ErrorCorrectionListContract.View>(), ErrorCorrectionListContract.Presenter {

    private val jcModel = AllModelSingleton.getJCModel()
    var appId = ""
    var appType = ""
    var sheetID = ""
    var tabKey = ""
    var questionID = ""
    var mode = ""
    /** "2": questions on a light course; anything else: corrections of a question. */
    var jcType = ""
    var isOfficial = false
    private var count = 0
    private var page = 1
    private val pageSize = 20

    override fun initData(bundle: Bundle?) {
        appId = detailAppId(bundle?.getString("app_id"))
        appType = detailAppType(bundle?.getString("app_type"))
        sheetID = bundle?.getString("sheet_id") ?: ""
        tabKey = bundle?.getString("tab_key") ?: ""
        questionID = bundle?.getString("question_id") ?: ""
        mode = bundle?.getString("mode") ?: ""
        jcType = bundle?.getString("J_C_TYPE") ?: ""
        // A missing count becomes "0", and a non-number such as "abc" also ends as 0 through
        // toIntOrNull.
        count = checkNullOrEmptyReturn0(bundle?.getString("J_C_COUNT")).toIntOrNull() ?: 0
        isOfficial = UserUtils.getIsOfficial(appId)
    }

    override fun refresh() {
        showTitle()
        mView.showBottomName(if (jcType == "2") "我要提问" else "我要纠错")
        // The centre button shows only when this app type's question tab has feedback equal to
        // "1". A null tab hides it.
        mView.showJCCenterBtn(TiKuOnLineHelper.getQuestionTab(appType)?.feedback == "1")
        getNewList()
    }

    private fun showTitle() {
        // For example, jcType "2" with count 3 gives 答疑(3), and any other type gives 纠错(3).
        mView.showTitle("${if (jcType == "2") "答疑" else "纠错"}($count)")
    }

    override fun getNewList() {
        page = 1
        loadList()
    }

    override fun getMoreList() {
        page++
        loadList()
    }

    private fun loadList() {
        // Captured so the callbacks act on the page that was requested. A page of 20 or more items
        // keeps load-more on, and a shorter page ends it.
        val currentPage = page
        addDispose(jcModel.getErrorCList(questionID, sheetID, tabKey, jcType, currentPage, pageSize, appId, appType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val list = it.toMutableList()
                if (currentPage == 1) {
                    mView.showList(list, list.size >= pageSize)
                } else {
                    mView.loadMoreList(list, list.size >= pageSize)
                }
            }, {
                // A failed later page steps page back so it is retried. If page 1 fails, the view
                // shows an empty list with no load-more. If a later page fails, it gets an empty
                // append that keeps load-more on.
                if (currentPage > 1) page--
                ToastUtils.showShort(WebManager.setThrowable(it))
                if (currentPage == 1) mView.showList(mutableListOf(), false) else mView.loadMoreList(mutableListOf(), true)
            }))
    }

    /**
     * The picked picture (a local path, may be empty) is uploaded first; the URL goes with the text.
     */
    private fun uploadImg(imgPath: String): Observable<String> =
        if (imgPath.isEmpty()) Observable.just("")
        else AllModelSingleton.getTiKuLineUploadModel()
            .addErrorCImg(TiKuOnLineHelper.filesToMultipartBodyForComment(listOf(File(imgPath))))
            .map { it.firstOrNull() ?: "" }

    override fun createFeedback(question_feedback_id: String?, content: String, imgPath: String) {
        mView.showWaitDialog("")
        addDispose(uploadImg(imgPath)
            .flatMap { jcModel.addErrorComment(sheetID, questionID, question_feedback_id, tabKey, jcType, content, it, appId, appType) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mView.hideDialog()
                ToastUtils.showShort("发布成功")
                // Reloads page 1. count is not touched here; the title moves only through
                // countAdd.
                getNewList()
            }, {
                mView.hideDialog()
                ToastUtils.showShort(WebManager.setThrowable(it))
            }))
    }

    override fun updateFeedback(itemBean: ErrorCBean, content: String, imgPath: String) {
        mView.showWaitDialog("")
        addDispose(uploadImg(imgPath)
            .flatMap { img -> jcModel.editErrorComment(itemBean.question_feedback_id, content, img, appId, appType).map { img } }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mView.hideDialog()
                itemBean.content = content
                itemBean.img_url = it
                mView.updateErrorSuccess(itemBean)
            }, {
                mView.hideDialog()
                ToastUtils.showShort(WebManager.setThrowable(it))
            }))
    }

    override fun deleteFeedback(itemBean: ErrorCBean) {
        mView.showWaitDialog("")
        addDispose(jcModel.deleteErrorComment(itemBean.question_feedback_id, appId, appType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mView.hideDialog()
                ToastUtils.showShort("删除成功")
                // The view drops this bean. count is not touched here; the title moves only
                // through countMin.
                mView.deleteErrorSuccess(itemBean)
            }, {
                mView.hideDialog()
                ToastUtils.showShort(WebManager.setThrowable(it))
            }))
    }

    override fun reportFeedback(question_feedback_id: String?, reason: String) {
        // The reason text is sent as the content, with an empty tag id.
        addDispose(jcModel.reportErrorComment(question_feedback_id, "", reason, appId, appType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                ToastUtils.showShort("举报成功，我们将尽快处理")
            }, {
                ToastUtils.showShort(WebManager.setThrowable(it))
            }))
    }

    /**
     * The row already shows the new state; only the server is told.
     */
    override fun createPraise(question_feedback_id: String?, isDigg: Boolean) {
        // isDigg picks the agree request or the oppose request. Success does nothing further.
        addDispose((if (isDigg) jcModel.correctionDigg(question_feedback_id, appId, appType)
        else jcModel.correctionOppo(question_feedback_id, appId, appType))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({}, {
                ToastUtils.showShort(WebManager.setThrowable(it))
            }))
    }

    override fun countAdd() {
        count++
        showTitle()
    }

    override fun countMin() {
        // Never goes below 0: a count of 0 stays 0, but the title is still redrawn.
        if (count > 0) count--
        showTitle()
    }
}
