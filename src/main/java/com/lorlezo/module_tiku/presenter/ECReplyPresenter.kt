/*
 * Drives the reply screen of one correction. initData reads the correction and its context,
 * getNewList reloads the correction and page 1 of replies, and getMoreList moves to the next page.
 * Replies become PinnedHeaderEntity rows, and page 1 starts with a type-1 row carrying the reply
 * count. Every write goes through jcModel on the io scheduler with results on the main thread. A
 * write then either reloads the screen or tells the view which row changed. headerBean is shared
 * state: each reload replaces it, and a new reply bumps its reply_num locally.
 */
package com.lorlezo.module_tiku.presenter

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.comment.PinnedHeaderEntity
import com.lorlezo.lib_model.bean.tiku.ErrorCBean
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.detailAppType
import com.lorlezo.lib_model.help.ErrorCDialogHelper
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_tiku.contract.ECReplyContract
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import java.io.File

/**
 * One correction (passed as JSON in "ERROR_C_STR") and its replies, 20 a page. Changes to the
 * correction's counts are posted on EventBus for the correction list.
 */
class ECReplyPresenter : BasePresenter<ECReplyContract.View>(), ECReplyContract.Presenter {

    private val jcModel = AllModelSingleton.getJCModel()
    /**
     * Parsed from the bundle, then replaced by every successful getErrorInfo. Its
     * question_feedback_id keys every reply load, so a null header sends a null id.
     */
    private var headerBean: ErrorCBean? = null
    private var sheetID = ""
    private var tabKey = ""
    private var appId = ""
    private var appType = ""
    private var jcType = ""
    private var official = false
    /**
     * Pages are counted from 1. getMoreList advances the page before loading, and a failed later
     * page steps it back.
     */
    private var page = 1
    private val pageSize = 20

    fun getHeaderBean(): ErrorCBean? = headerBean
    fun getSheetID() = sheetID
    fun getTabKey() = tabKey
    fun getAppId() = appId
    fun getAppType() = appType
    fun getJcType() = jcType
    fun isOfficial() = official

    override fun initData(bundle: Bundle?) {
        // Malformed JSON, or a missing key, leaves headerBean null instead of throwing.
        headerBean = bundle?.getString("ERROR_C_STR")?.let {
            try {
                GsonUtils.fromJson(it, ErrorCBean::class.java)
            } catch (e: Exception) {
                null
            }
        }
        sheetID = bundle?.getString("sheet_id") ?: ""
        tabKey = bundle?.getString("tab_key") ?: ""
        appId = detailAppId(bundle?.getString("app_id"))
        appType = detailAppType(bundle?.getString("app_type"))
        jcType = bundle?.getString("J_C_TYPE") ?: ""
        // Looked up for the already normalised appId, so it has to come after that assignment.
        official = UserUtils.getIsOfficial(appId)
    }

    override fun refresh() {
        getNewList()
    }

    /**
     * Reloads the correction itself and the first page of replies.
     */
    override fun getNewList() {
        // The header request and the reply request run independently. The count in the page-1
        // header row is therefore whatever reply_num headerBean holds when the replies arrive.
        val id = headerBean?.question_feedback_id
        addDispose(jcModel.getErrorInfo(id, appId, appType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                headerBean = it
                mView.showHeaderData(it)
            }, {}))
        page = 1
        loadList()
    }

    override fun getMoreList() {
        page++
        loadList()
    }

    private fun loadList() {
        // Captured so the callbacks act on the page that was requested, even if page changes
        // before the answer comes back.
        val currentPage = page
        addDispose(jcModel.getErrorCReplyList(headerBean?.question_feedback_id, currentPage, pageSize, appId, appType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ replies ->
                val list = arrayListOf<PinnedHeaderEntity<ErrorCBean>>()
                if (currentPage == 1) {
                    // The type-1 header row carries the reply count as a string; a null or empty
                    // reply_num gives "0". Each reply becomes a type-2 row with an empty label.
                    list.add(PinnedHeaderEntity(ErrorCBean(), 1, checkNullOrEmptyReturn0(headerBean?.reply_num)))
                }
                replies.forEach { list.add(PinnedHeaderEntity(it, 2, "")) }
                if (currentPage == 1) {
                    // A full page means more may follow. For example, 20 replies keeps load-more
                    // on and 7 turn it off. The header row is not counted.
                    mView.showList(list, replies.size >= pageSize)
                } else {
                    mView.loadMoreList(list, replies.size >= pageSize)
                }
            }, {
                // A failed later page rolls page back, so the next load-more asks for the same
                // page again. If page 1 fails, the view shows an empty list with no load-more. If
                // a later page fails, it gets an empty append that keeps load-more on.
                if (currentPage > 1) page--
                ToastUtils.showShort(WebManager.setThrowable(it))
                if (currentPage == 1) mView.showList(arrayListOf(), false) else mView.loadMoreList(arrayListOf(), true)
            }))
    }

    /**
     * An empty path skips the upload and emits "". Otherwise it emits the first URL the upload
     * returns, or "" if it returned none.
     */
    private fun uploadImg(imgPath: String): Observable<String> =
        if (imgPath.isEmpty()) Observable.just("")
        else AllModelSingleton.getTiKuLineUploadModel()
            .addErrorCImg(TiKuOnLineHelper.filesToMultipartBodyForComment(listOf(File(imgPath))))
            .map { it.firstOrNull() ?: "" }

    /**
     * Replies to [bean] (the correction or one of its replies); the correction's reply count
     * goes up.
     */
    override fun commitReply(content: String, imgPath: String, bean: ErrorCBean, position: Int) {
        mView.showWaitDialog("")
        // The reply is posted only after the picture upload succeeds. flatMap feeds the URL (or
        // "") into addErrorComment, together with the target bean's question and feedback ids.
        addDispose(uploadImg(imgPath)
            .flatMap { jcModel.addErrorComment(sheetID, bean.question_id, bean.question_feedback_id, tabKey, jcType, content, it, appId, appType) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mView.hideDialog()
                ToastUtils.showShort("发布成功")
                headerBean?.let { header ->
                    header.reply_num = (checkNullOrEmptyReturn0(header.reply_num).toInt() + 1).toString()
                    EventBus.getDefault().post(header)
                }
                // Reloads the header and page 1, and the header bean becomes the server's copy.
                getNewList()
            }, {
                mView.hideDialog()
                ToastUtils.showShort(WebManager.setThrowable(it))
            }))
    }

    override fun updateErrorC(bean: ErrorCBean, content: String, imgPath: String, position: Int) {
        mView.showWaitDialog("")
        addDispose(uploadImg(imgPath)
            .flatMap { img -> jcModel.editErrorComment(bean.question_feedback_id, content, img, appId, appType).map { img } }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mView.hideDialog()
                // Changes the bean held by the list in place, then has the view redraw the row at
                // position.
                bean.content = content
                bean.img_url = it
                mView.updateErrorSuccess(position)
            }, {
                mView.hideDialog()
                ToastUtils.showShort(WebManager.setThrowable(it))
            }))
    }

    override fun deleteErrorC(question_feedback_id: String?, position: Int) {
        mView.showWaitDialog("")
        addDispose(jcModel.deleteErrorComment(question_feedback_id, appId, appType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mView.hideDialog()
                ToastUtils.showShort("删除成功")
                // The view removes only the row at position. The list is not reloaded, and
                // headerBean.reply_num is left as it is.
                mView.deleteErrorSuccess(position)
            }, {
                mView.hideDialog()
                ToastUtils.showShort(WebManager.setThrowable(it))
            }))
    }

    /**
     * Asks for a report reason, then reports the reply.
     */
    override fun reportErrorCorrection(bean: ErrorCBean) {
        // The report dialog needs an AppCompatActivity. With any other context the method returns
        // and shows nothing.
        val activity = mView.getCurrentContext() as? AppCompatActivity ?: return
        ErrorCDialogHelper(activity).showReportDialog(bean.nickname ?: "", bean.content ?: "", appId, appType, tabKey) { reason, content ->
            addDispose(jcModel.reportErrorComment(bean.question_feedback_id, reason?.tags_id, content, appId, appType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    ToastUtils.showShort("举报成功，我们将尽快处理")
                }, {
                    ToastUtils.showShort(WebManager.setThrowable(it))
                }))
        }
    }

    /**
     * An official adopts the reply as the answer to the correction.
     */
    override fun correctionAnser(bean: ErrorCBean, position: Int) {
        // On success the whole screen reloads, so the adopted state comes from the server.
        addDispose(jcModel.adoptErrorComment(bean.question_feedback_id, appId, appType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                ToastUtils.showShort("操作成功")
                getNewList()
            }, {
                ToastUtils.showShort(WebManager.setThrowable(it))
            }))
    }

    /**
     * The row already shows the new state; the server is told and other screens hear of it.
     */
    override fun correctionDigg(bean: ErrorCBean) {
        // On success the same bean object is posted, so other screens holding it can redraw. A
        // failure only shows a toast and leaves the row's state as it is.
        addDispose(jcModel.correctionDigg(bean.question_feedback_id, appId, appType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ EventBus.getDefault().post(bean) }, {
                ToastUtils.showShort(WebManager.setThrowable(it))
            }))
    }

    override fun correctionOppo(bean: ErrorCBean) {
        // Works like correctionDigg, but sends the oppose request.
        addDispose(jcModel.correctionOppo(bean.question_feedback_id, appId, appType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ EventBus.getDefault().post(bean) }, {
                ToastUtils.showShort(WebManager.setThrowable(it))
            }))
    }
}
