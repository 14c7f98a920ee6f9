/*
 * Presenter for a received-praise message list: it pages the list from the user model into the
 * view and turns a tapped message into navigation to a matching detail screen. The view calls
 * initData first to store the app id and type that every list query reuses. refreshData and
 * loadMoreData share currentPage and funnel into getDiggList, whose isRefresh flag picks whether
 * results replace or extend the list. jumpToDetail branches on the message's t_type, tab_key and
 * sheet_type, sometimes fetching extra data before routing, and each request's subscription is
 * passed to addDispose.
 */
package com.lorlezo.module_my.presenter

import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.QuestionConstants
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.linetiku.PraiseOrCommentMsgBean
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.detailAppType
import com.lorlezo.lib_model.extensions.emptyWithDefault
import com.lorlezo.lib_model.extensions.ioToMainThread
import com.lorlezo.lib_model.help.JumpDetailHelper
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.SpMMKVUtil
import com.lorlezo.module_my.contract.MyReceivedPraiseContract

class MyReceivedPraisePresenter : BasePresenter<MyReceivedPraiseContract.View>(), MyReceivedPraiseContract.Presenter {
    /**
     * Page number sent with each list request. It is reset to 1 by refreshData and incremented
     * before loadMoreData's request, so a refresh followed by two load-mores asks for pages 1, 2
     * and 3.
     */
    private var currentPage = 1
    /**
     * appId and appType feed only the list query; jumpToDetail instead uses the app id and type
     * carried by each message bean.
     */
    private var appId: String = ""
    private var appType: String = ""
    override fun initData(bundle: Bundle?) {
        appId = bundle?.getString("app_id").detailAppId()
        appType = bundle?.getString("app_type").detailAppType()
    }

    override fun refreshData() {
        currentPage = 1
        getDiggList(true)
    }

    override fun loadMoreData() {
        currentPage++
        getDiggList(false)
    }

    /**
     * Both success and error end with a show call chosen by isRefresh, so the view receives a
     * result on either path.
     */
    private fun getDiggList(isRefresh: Boolean) {
        val disposable =
            AllModelSingleton.getTKUserModel().getReceiveDiggMsg(currentPage, appId, appType).ioToMainThread()
                .subscribe({
                    if (isRefresh) {
                        mView.showMessageData(it)
                    } else {
                        mView.showMoreData(it)
                    }
                    // An empty page is delivered first and then ends paging; a non-empty page
                    // leaves further loadMoreData calls possible.
                    if (it.isEmpty()) {
                        mView.noMoreData()
                    }
                }, {
                    // On error an empty list goes through the same show method as a success, and
                    // paging is then stopped.
                    if (isRefresh) {
                        mView.showMessageData(ArrayList())
                    } else {
                        mView.showMoreData(ArrayList())
                    }
                    mView.noMoreData()
                })
        // Like the other requests in this class, the subscription is handed to addDispose from the
        // base presenter.
        addDispose(disposable)
    }

    override fun jumpToDetail(bean: PraiseOrCommentMsgBean) {
        // A t_type not matched by any branch leads to no navigation and no message.
        when (bean.t_type) {
            "31", "37" -> {
                ARouter.getInstance().build("/module_forum/ForumItemDetailsActivity").withString(
                    "circle_id",
                    bean.question_id
                ).navigation(mView.getCurrentContext())
            }
            "32", "33" -> {
                // Only messages whose tab_key is "sheet" are routed by sheet_type; any other
                // tab_key, including null, goes to goToQuestionDetail.
                if (bean.tab_key == "sheet") {
                    when (bean.sheet_type) {
                        "70" -> {
                            goToLectureQuestion(bean)
                        }
                        "110" -> {
                            // This route needs sheet fields that the message lacks (title, image,
                            // share URL, real tab key and type), so the sheet info is fetched
                            // before navigating.
                            val disposable =
                                AllModelSingleton.getIiKuLineModel().getSheetListInfo(
                                    bean.sheet_id?:"",
                                    bean.sheet_type?:"",
                                    bean.app_id.detailAppId(),
                                    bean.app_type.detailAppType()
                                ).ioToMainThread().subscribe({ sheetInfo ->
                                    QuestionConstants.setCSChapter(ArrayList())
                                    // The chapter list in QuestionConstants is replaced with an
                                    // empty list just before this route opens.
                                    ARouter.getInstance().build("/online/CheatSheetQuestionActivity")
                                        .withString("sheet_id", bean.sheet_id)
                                        .withString("sheet_type", bean.sheet_type)
                                        .withString("title", bean.chapter_title)
                                        .withString("chapter_id", bean.chapter_id)
                                        .withString("chapter_parent_id", bean.chapter_parent_id)
                                        .withString("app_id", bean.app_id.detailAppId())
                                        .withString("app_type", bean.app_type.detailAppType())
                                        .withString("sheet_name", sheetInfo.sheet_title)
                                        .withString("sheet_img", sheetInfo.img_url)
                                        .withString("share_url", sheetInfo.share_smallcopy_url)
                                        .withString("real_tab_key", sheetInfo.tab_key)
                                        .withString("real_tab_type", sheetInfo.tab_type)
                                        .withString("question_id", bean.question_id)
                                        .navigation(mView.getCurrentContext())
                                }, {
                                    // A failed sheet-info request opens nothing and only shows a
                                    // short toast.
                                    ToastUtils.showShort("没有获取到题目信息")
                                })
                            addDispose(disposable)
                        }
                        "100"->{
                            getEnQuestion(bean)
                        }
                        else -> {
                            goToSheetQuestionDetail(bean)
                        }
                    }
                } else {
                    goToQuestionDetail(bean)
                }
            }
            "36" -> {
                // Only app_id and app_type go into the route extras; the fetched exam data is
                // written as JSON to MMKV under "TK_EXAM_PROCESS" before the screen is opened.
                val disposable = AllModelSingleton.getIiKuLineModel().getTKSearchExams(
                    bean.app_id.detailAppId(),
                    bean.app_type.detailAppType()
                )
                    .ioToMainThread().subscribe({
                        SpMMKVUtil.getInstance().encode("TK_EXAM_PROCESS", GsonUtils.toJson(it))
                        ARouter.getInstance().build("/online/ExaminationProcessActivity")
                            .withString("app_id", bean.app_id.detailAppId())
                            .withString("app_type", bean.app_type.detailAppType()).navigation(mView.getCurrentContext())
                    }, {
                        ToastUtils.showShort(WebManager.setThrowable(it))
                    })
                addDispose(disposable)
            }
        }

    }

    override fun refresh() {

    }

    /**
     * Does nothing when question_id is null or empty. Otherwise a wait dialog opens, and both the
     * success and error callbacks close it.
     */
    private fun goToQuestionDetail(info: PraiseOrCommentMsgBean) {
        if (!info.question_id.isNullOrEmpty()) {
            mView.showWaitDialog("")
            // tab_key passes through emptyWithDefault with "chapter"; the result is sent to the
            // helper and also mapped to a question type by changeTabKeyToType.
            val tab_key = info.tab_key.emptyWithDefault("chapter")
            var tit_type = TiKuOnLineHelper.changeTabKeyToType(tab_key)
            // The helper may return no disposable, so only a non-null one is tracked. The helper
            // stores the fetched list and opens the detail screen itself.
            JumpDetailHelper.getTKQuestionDetail(info.question_id ?: "",
                appId = info.app_id.detailAppId(), appType = info.app_type.detailAppType(),
                tabKey = tab_key, questionType = tit_type,
                callback = { _, _ ->
                    mView.hideDialog()
                }, onErrorCallback = {
                    mView.hideDialog()
                    ToastUtils.showShort(WebManager.setThrowable(it))
                })?.let { addDispose(it) }
        }
    }

    /**
     * Needs a non-empty question_id. The fetched list is placed in QuestionConstants because
     * goToEnQuestion receives only the sheet id, the app id and type, index 0 and four flags, not
     * the questions.
     */
    private fun getEnQuestion(info: PraiseOrCommentMsgBean) {
        if (!info.question_id.isNullOrEmpty()) {
            mView.showWaitDialog("")
            val disposable = AllModelSingleton.getTiKuEnModel().getEnQuestion(info.sheet_id ?: "", info.question_id ?: "",info.app_id.detailAppId(),info.app_type.detailAppType()).ioToMainThread()
                .subscribe({
                    // The wait dialog is closed before the result is checked, so it also closes
                    // when an empty result leads to a toast.
                    mView.hideDialog()
                    // A null or empty list counts as a failure: a toast is shown and no screen is
                    // opened.
                    if (it.isNullOrEmpty()) {
                        ToastUtils.showShort("没有获取到题目信息")
                    } else {
                        QuestionConstants.setEnQuestionList(it)
                        ARouterUtils.goToEnQuestion(
                            info.sheet_id ?: "",
                            info.app_id.detailAppId(),
                            info.app_type.detailAppType(),
                            0,
                            false,
                            false,
                            false,
                            true
                        ).navigation(mView.getCurrentContext())
                    }


                }, {
                    mView.hideDialog()
                    ToastUtils.showShort(WebManager.setThrowable(it))
                })
            addDispose(disposable)
        }
    }

    /**
     * Needs a non-empty question_id. The fetched lecture object is passed whole as the
     * serializable extra "textbooksBean", together with the sheet and app values from the message.
     */
    private fun goToLectureQuestion(info: PraiseOrCommentMsgBean) {
        if (!info.question_id.isNullOrEmpty()) {
            mView.showWaitDialog("")
            val disposable = AllModelSingleton.getIiKuLineModel().getLectureInfo(info.question_id, info.app_id.detailAppId(), info.app_type.detailAppType()).ioToMainThread()
                .subscribe({
                    ARouter.getInstance().build("/module_tiku/TiKuWebQuestionDetailsActivity")
                        .withSerializable("textbooksBean", it)
                        .withString("sheet_type", info.sheet_type).withString("sheet_id", info.sheet_id)
                        .withString("app_id", info.app_id.detailAppId())
                        .withString("app_type", info.app_type.detailAppType()).navigation(mView.getCurrentContext())
                    // On success the dialog is closed after the navigation call; on error it is
                    // closed before the toast.
                    mView.hideDialog()
                }, {
                    mView.hideDialog()
                    ToastUtils.showShort(WebManager.setThrowable(it))

                })
            addDispose(disposable)
        }
    }

    /**
     * Unlike the other jump methods, this one neither checks question_id nor opens a wait dialog.
     * A null question_id or sheet_type is passed as an empty string, and both callbacks call
     * hideDialog.
     */
    private fun goToSheetQuestionDetail(info: PraiseOrCommentMsgBean) {
        JumpDetailHelper.getSheetQuestionDetail(info.question_id ?: "",
            info.sheet_type ?: "",
            appId = info.app_id.detailAppId(),
            appType = info.app_type.detailAppType(),
            callback = {
                mView.hideDialog()
            }, onErrorCallback = {
                mView.hideDialog()
                ToastUtils.showShort(WebManager.setThrowable(it))
            })?.let { addDispose(it) }
    }
}
