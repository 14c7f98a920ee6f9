/*
 * Backs a screen listing comment and reply messages the user has received, loading them page by
 * page and turning each message's t_type code into either a screen to open, a like request or a
 * reply post. Paging state lives in currentPageNum: refreshData resets it and loadMoreData
 * advances it, and both end in getMessageList, which sends the page to the view as a replacement
 * or an appended page. Actions on a single message use that message's own app_id and app_type, not
 * the presenter's fields. Replies run one Rx chain: compress a local image, upload it or pass the
 * path through, then post the comment. Every subscription is registered through addDispose from
 * BasePresenter.
 */
package com.lorlezo.lib_model.presenter

import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.QuestionConstants
import com.lorlezo.lib_model.base.BaseApplication
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.linetiku.PraiseOrCommentMsgBean
import com.lorlezo.lib_model.contract.MyReceiveCommentContract
import com.lorlezo.lib_model.extensions.checkLessThan0Return0
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.compressImg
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
import com.lorlezo.lib_model.util.UserUtils
import io.reactivex.Observable
import io.reactivex.ObservableSource
import java.io.Serializable
import top.zibin.luban.Luban

class MyReceiveCommentPresenter : BasePresenter<MyReceiveCommentContract.View>(), MyReceiveCommentContract.Presenter {
    /**
     * Starts at 1 for the first page. loadMoreData raises it before the request and refreshData
     * sets it back to 1, so it always holds the page that was last asked for.
     */
    private var currentPageNum = 1//当前加载页码
    /**
     * appId and appType are used only by the message-list request and stay empty until initData
     * has run.
     */
    private var appId: String = ""
    private var appType: String = ""


    override fun initData(bundle: Bundle?) {
        // Reads the "app_id" and "app_type" extras. A null bundle or a missing key hands null to
        // detailAppId/detailAppType, which produce the stored value.
        appId = bundle?.getString("app_id").detailAppId()
        appType = bundle?.getString("app_type").detailAppType()
    }

    /**
     * 加载更多数据
     */
    override fun loadMoreData() {
        // The page number goes up before the request, so getMessageList asks for the next page.
        // For example, after a refresh (page 1) the first load-more requests page 2.
        currentPageNum++
        getMessageList(false)

    }

    override fun refresh() {

    }

    /**
     * 刷新数据
     */

    override fun refreshData() {
        // Going back to page 1 with isRefresh = true makes the result replace the list instead of
        // being appended to it.
        currentPageNum = 1
        getMessageList(true)
    }


    /**
     * 获取收到评论消息列表
     * 刷新或者加载更多
     */
    private fun getMessageList(isRefresh: Boolean) {
            // Each request sends the current page number and the presenter's app ids, and the
            // result passes through ioToMainThread before it reaches the view callbacks.
            val disposable = AllModelSingleton.getTKUserModel()
                .getReceiveCommentMsg(currentPageNum,appId, appType)
                .ioToMainThread()
                .subscribe({
                    // isRefresh decides between replacing the shown data and appending a page to
                    // it.
                    if (isRefresh) {
                        getMView().showMessageData(it)
                    } else {
                        getMView().showMoreData(it)
                    }
                    // Only an empty page signals the end of the data. A page that is shorter than
                    // usual but not empty still leaves paging open.
                    if (it.isEmpty()) {
                        getMView().noMoreData()
                    }
                }, {

                    // On error the view gets the same calls as for an empty successful page: an
                    // empty list for the current mode, followed by noMoreData.
                    if (isRefresh) {
                        getMView().showMessageData(mutableListOf())
                    } else {
                        getMView().showMoreData(mutableListOf())
                    }
                    getMView().noMoreData()
                })
            // Registered with the base presenter so the request is tied to the presenter's
            // disposal.
            addDispose(disposable)
    }





    /**
     * The reply target is chosen by t_type. "21"/"25" open the comment-reply screen, "22"/"23" the
     * forum item, "24" the correction reply after fetching error info, and "26" the exam-process
     * screen. Any other code does nothing.
     */
    override fun goToReply(item: PraiseOrCommentMsgBean) {
        when (item.t_type) {
            "21", "25" -> {//评论或讲义
                // A missing tab_key is treated as "chapter", and that tab is turned into a
                // question type for the reply screen.
                var tab = item.tab_key.emptyWithDefault("chapter")
                //把tab转成题目类型
                val questionType = TiKuOnLineHelper.changeTabKeyToType(tab)
                // Order matters here. t_type "25" wins first, then sheet tab with sheet_type
                // "110", otherwise "question". For example, t_type "21", tab_key "sheet",
                // sheet_type "110" gives "small_copy", while the same message with sheet_type
                // "100" gives "question".
                val commentType = when {
                    item.t_type == "25" -> {//讲义
                        "textbook_for_customs_clearance"
                    }
                    item.tab_key == "sheet" && item.sheet_type == "110" -> {
                        "small_copy"
                    }
                    else -> {
                        "question"
                    }
                }
                // Null string fields are sent as "", while chapterId is passed unchanged.
                ARouterUtils.goToCommentReplyActivity(
                    item.comment_id ?: "",
                    tab,
                    questionType,
                    commentType,
                    item.to_big_user_id ?: "",
                    item.sheet_id ?: "",
                    item.sheet_type ?: "",
                    item.question_id ?: "",
                    item.app_type.detailAppType(),
                    item.app_id.detailAppId(),
                    chapterId = item.chapter_id,
                    context = getMView().currentContext

                )
            }
            "22", "23" -> {//论坛回复或@消息
                // For forum messages the message's question_id is used as the circle_id of the
                // forum item.
                ARouter.getInstance().build("/module_forum/ForumItemDetailsActivity")
                    .withString("circle_id", item.question_id)
                    .navigation(getMView().currentContext)
            }
            "24" -> {//纠错回复
                // The correction record is fetched first and passed to ECReplyActivity as JSON in
                // ERROR_C_STR, together with the message's sheet and tab data. If the fetch fails,
                // the user sees a toast and no navigation happens.
                val disposable = AllModelSingleton.getJCModel()
                    .getErrorInfo(t_id = item.t_id ?: "", app_id = item.app_id.detailAppId(), app_type = item.app_type.detailAppType())
                    .ioToMainThread()
                    .subscribe({
                        ARouter
                            .getInstance()
                            .build("/module_tiku/ECReplyActivity")
                            .withString("ERROR_C_STR", GsonUtils.toJson(it))
                            .withString("sheet_id", item.sheet_id ?: "")
                            .withString("tab_key", item.tab_key.emptyWithDefault("chapter"))
                            .withString("app_id", item.app_id.detailAppId())
                            .withString("app_type", item.app_type.detailAppType())
                            .navigation(getMView().currentContext)
                    }, {
                        ToastUtils.showShort(WebManager.setThrowable(it))
                    })
                addDispose(disposable)
            }
            "26" -> {//错题回顾中一级评论
                val disposable = AllModelSingleton.getIiKuLineModel().getTKSearchExams(app_id = item.app_id.detailAppId(), app_type = item.app_type.detailAppType())
                    .ioToMainThread()
                    .subscribe({
                        // The fetched exam data is written to MMKV under "TK_EXAM_PROCESS" before
                        // navigation, because ExaminationProcessActivity receives only the app ids
                        // as extras.
                        SpMMKVUtil.getInstance().encode("TK_EXAM_PROCESS", GsonUtils.toJson(it))
                        ARouter.getInstance().build("/online/ExaminationProcessActivity")
                            .withString("app_id", item.app_id.detailAppId())
                            .withString("app_type", item.app_type.detailAppType())
                            .navigation(getMView().currentContext)

                    }, {
                        ToastUtils.showShort(WebManager.setThrowable(it))

                    })
                addDispose(disposable)

            }
        }

    }


    /**
     * 点赞
     * 对评论点赞
     */
    override fun diggComment(item: PraiseOrCommentMsgBean) {
        // Picks the like endpoint by t_type. Codes not listed give null, and then no request and
        // no local change happen.
        val observable = when (item.t_type) {
            "24" -> {//纠错点赞
                AllModelSingleton.getJCModel().correctionDigg(
                    t_id = item.t_id?:"",
                    app_id = item.app_id.detailAppId(),
                    app_type = item.app_type.detailAppType()
                )
            }
            "22", "23" -> {//论坛一级评论点赞
                AllModelSingleton.getCommentModel()
                    .diggForumComment(item.question_id?:"", item.comment_id, item.app_id.detailAppId(), item.app_type.detailAppType())
            }
            //26 是错题回顾一级评论
            "26" -> {
                AllModelSingleton.getCommentModel().diggExamProcessComment(
                    item.t_id ?: "",
                    item.app_id.detailAppId(),
                    item.app_type.detailAppType()
                )
            }
            "25", "21" -> {//刷题模式一级评论点赞
                // Same "chapter" fallback for an empty tab_key as in goToReply.
                var tab = item.tab_key.emptyWithDefault("chapter")
                // The checks run in order. A lecture ("25") is matched before any tab check, and
                // the small-copy case (sheet + "110") must come before the general sheet case, or
                // it would go to the sheet endpoint.
                when {
                    item.t_type == "25" ->//讲义
                        AllModelSingleton.getCommentModel()
                            .diggLectureComment(item.comment_id?:"", item.app_id.detailAppId(), item.app_type.detailAppType())
                    // Small-copy likes go to the small-copy ideas endpoint with the user id that
                    // belongs to the message's app.
                    tab == "sheet" && item.sheet_type == "110" -> {//小抄
                        //点赞这个消息列表的也是用的大小抄点赞评论接口
                        AllModelSingleton.getTiKuSCModel()
                            .diggSmallCopyIdeas(
                                comment_id = item.comment_id?:"",
                                user_id = UserUtils.getUserIDByAppId(item.app_id.detailAppId()),
                                app_id = item.app_id.detailAppId(),
                                app_type = item.app_type.detailAppType()
                            )
                    }
                    // Any other sheet comment uses the sheet endpoint keyed by sheet_type and
                    // sheet_id. Every remaining tab falls to the chapter endpoint with the tab
                    // key.
                    tab == "sheet" -> {
                        //试卷类型评论点赞
                        AllModelSingleton.getCommentModel().diggSheetCommentByQuestion(
                            item.comment_id?:"",
                            sheet_type = item.sheet_type ?: "",
                            sheet_id = item.sheet_id ?: "",
                            app_id = item.app_id.detailAppId(),
                            app_type = item.app_type.detailAppType()
                        )

                    }
                    else -> {
                        //章节类型评论点赞
                        AllModelSingleton.getCommentModel().diggComment(
                            user_id = UserUtils.getUserIDByAppId(item.app_id.detailAppId()),
                            app_id = item.app_id.detailAppId(),
                            app_type = item.app_type.detailAppType(),
                            comment_id = item.comment_id?:"",
                            tab_key = tab
                        )
                    }
                }
            }
            else -> {
                // Unknown t_type: nothing is sent.
                null
            }
        }
        // The smart cast on the local val lets the chain use observable directly inside let.
        observable?.let {
            val disposable = observable.ioToMainThread()
                .subscribe({
                    // The local like state is flipped without reading the response body. For
                    // example, is_digg "1" with digg_count "5" becomes "0" and "4", and is_digg
                    // "0" with "5" becomes "1" and "6". digg_count passes through
                    // checkNullOrEmptyReturn0 before toInt.
                    if (item.is_digg() =="1") {
                        item.digg_count = (item.digg_count.checkNullOrEmptyReturn0().toInt()-1).toString()
                        item.set_digg("0")
                    } else {
                        item.digg_count = (item.digg_count.checkNullOrEmptyReturn0().toInt()+1).toString()
                        item.set_digg("1")
                    }
                    // The item is changed in place, so the adapter only needs a refresh to show
                    // the new count.
                    getMView().refreshAdapter()
                }, {
                    ToastUtils.showShort(WebManager.setThrowable(it))
                })
            addDispose(disposable)
        }

    }

    /**
     * 跳转题目大概情况
     */
    override fun jumpDetail(bean: PraiseOrCommentMsgBean) {
        // Detail routing groups "21" and "24" by tab. Without the "sheet" tab they open the
        // question detail; with it, sheet_type decides the target. Here "24" leads to the
        // question, not to the correction reply used in goToReply.
        if ((bean.t_type == "21" || bean.t_type == "24") && (bean.tab_key != "sheet")) {// 章节和纠错评论回复
            goToQuestionDetail(bean)
        } else if ((bean.t_type == "21" || bean.t_type == "24") && (bean.tab_key == "sheet")) {// 试卷纠错评论
            // Sheet types: "70" opens a lecture, "100" English questions, "110" the cheat-sheet
            // screen after loading sheet info, and every other value the generic sheet-question
            // detail.
            when (bean.sheet_type) {
                "70" -> {//讲义
                    goToLectureQuestion(bean)
                }
                "100" -> {//英语
                    getEnQuestion(bean)
                }

                "110" -> {//小抄
                    // Sheet info is loaded first because the cheat-sheet screen needs the sheet
                    // title, image, share url and the real tab key/type from the server, along
                    // with the ids taken from the message.
                    val disposable = AllModelSingleton.getIiKuLineModel()
                        .getSheetListInfo(
                            sheet_id = bean.sheet_id ?: "",
                            sheet_type = bean.sheet_type ?: "",
                            app_id = bean.app_id.detailAppId(),
                            app_type = bean.app_type.detailAppType()
                        )
                        .ioToMainThread()
                        .subscribe({
                            // The shared chapter list is reset to a new empty list before the
                            // cheat-sheet screen opens.
                            QuestionConstants.CSChapter = mutableListOf()
                            ARouter.getInstance().build("/online/CheatSheetQuestionActivity")
                                .withString("sheet_id", bean.sheet_id)
                                .withString("sheet_type", bean.sheet_type)
                                .withString("title", bean.chapter_title)
                                .withString("chapter_id", bean.chapter_id)
                                .withString("chapter_parent_id", bean.chapter_parent_id)
                                .withString("app_id", bean.app_id.detailAppId())
                                .withString("app_type", bean.app_type.detailAppType())
                                .withString("sheet_name", it.sheet_title)
                                .withString("sheet_img", it.img_url)
                                .withString("share_url", it.share_smallcopy_url)
                                .withString("real_tab_key", it.tab_key)
                                .withString("real_tab_type", it.tab_type)
                                .withString("question_id", bean.question_id)
                                .navigation(getMView().currentContext)
                        }, {_->
                            ToastUtils.showShort("没有获取到题目信息")
                        })
                    // On failure only a fixed "no question info" toast is shown.
                    addDispose(disposable)
                }

                else -> {
                    goToSheetQuestionDetail(bean)
                }
            }

        } else if (bean.t_type == "25") {// 讲义
            // Lecture messages go to the lecture screen whatever their tab or sheet type.
            goToLectureQuestion(bean)
        } else if (bean.t_type == "22" || bean.t_type == "23") {
            // Same forum route as in goToReply, with question_id used as circle_id.
            ARouter.getInstance().build("/module_forum/ForumItemDetailsActivity")
                .withString("circle_id", bean.question_id)
                .navigation(getMView().currentContext)
        } else if (bean.t_type == "26") {//错题回顾中一级评论
            // Same exam-process flow as goToReply: store the exam list in MMKV, then navigate with
            // the app ids.
            val disposable = AllModelSingleton.getIiKuLineModel()
                .getTKSearchExams(
                    app_id = bean.app_id.detailAppId(),
                    app_type = bean.app_type.detailAppType()
                )
                .ioToMainThread()
                .subscribe({
                    SpMMKVUtil.getInstance().encode("TK_EXAM_PROCESS", GsonUtils.toJson(it))
                    ARouter.getInstance().build("/online/ExaminationProcessActivity")
                        .withString("app_id", bean.app_id.detailAppId())
                        .withString("app_type", bean.app_type.detailAppType())
                        .navigation(getMView().currentContext)

                }, {
                    ToastUtils.showShort(WebManager.setThrowable(it))

                })
            addDispose(disposable)
        }

    }

    /**
     * 添加论坛评论
     */
    override fun addForumComment(bean: PraiseOrCommentMsgBean, content: String,imgPath: String) {
        // The wait dialog opens before the chain starts, and both the success and the error
        // callback close it.
        getMView().showWaitDialog("")

        // The image stage works like this. A non-empty path without "http" is compressed into a
        // list of local files, which flatMap uploads. Otherwise the list stays empty and the
        // original path is used as is. For example, a remote url goes through untouched, while
        // "/sdcard/a.jpg" is compressed and uploaded.
        val observable = Observable.just(imgPath)
            .map {
                //压缩图片
                val list = mutableListOf<String>()
                if (it.isNotEmpty()) {
                    // Any path containing "http" counts as already uploaded and is neither
                    // compressed nor uploaded again.
                    if (!it.contains("http")) {
                        list.addAll(
                            Luban.with(BaseApplication.context())
                                .compressImg(it))
                    }
                }
                list
            }.flatMap {
                //上传图片
                if (it.isEmpty()) {
                    // The inline source emits a single list: the original path when it is
                    // non-empty, otherwise an empty list, so the next stage always receives one
                    // value.
                    ObservableSource<MutableList<String>> { e ->
                        if(imgPath.checkNotEmpty()){
                            e.onNext(mutableListOf(imgPath))
                        }else{
                            e.onNext(mutableListOf())
                        }
                    }
                } else {
                    // Compressed files are uploaded as multipart, and the next stage uses only the
                    // first returned url as the picture; with no url the picture is "".
                    AllModelSingleton.getTiKuLineUploadModel()
                        .addNewForumImg(TiKuOnLineHelper.fileToMultipartBody(it))
                }
            }.flatMap {
                //上传完毕，发送评论
                AllModelSingleton.getForumModel().addForumComment(
                    bean.question_id,
                    bean.comment_id,
                    content,
                    if (it.isNotEmpty()) it[0] else "",
                    app_id = bean.app_id.detailAppId(),
                    app_type = bean.app_type.detailAppType()
                )
            }
        val subscribe = observable.ioToMainThread()
            .subscribe({
                // After a successful post, reply_num is raised by one locally (null or empty is
                // treated as 0 through checkNullOrEmptyReturn0), and the adapter is refreshed.
                bean.reply_num = (bean.reply_num.checkNullOrEmptyReturn0().toInt()+1).toString()
                getMView().refreshAdapter()
                getMView().hideDialog()
            }, {
                ToastUtils.showShort(WebManager.setThrowable(it))
                getMView().hideDialog()
            })
        addDispose(subscribe)
    }

    /**
     * 发布评论
     */
    override fun addErrorComment(bean: PraiseOrCommentMsgBean, content: String, imgPath: String) {
        // Same compress → upload → post flow as addForumComment, with a different upload endpoint
        // and a correction-comment request that also sends sheet_id, t_id, tab_key and
        // feedback_type.
        getMView().showWaitDialog("")

        val observable = Observable.just(imgPath)
            .map {
                //压缩图片
                val list = mutableListOf<String>()
                if (it.isNotEmpty()) {
                    if (!it.contains("http")) {
                        list.addAll(
                            Luban.with(BaseApplication.context())
                                .compressImg(it))
                    }
                }
                list
            }.flatMap {
                //上传图片
                if (it.isEmpty()) {
                    ObservableSource<MutableList<String>> { e ->
                        if(imgPath.checkNotEmpty()){
                            e.onNext(mutableListOf(imgPath))
                        }else{
                            e.onNext(mutableListOf())
                        }

                    }
                } else {
                    // Correction-comment images go through the comment multipart helper and the
                    // correction image upload.
                    AllModelSingleton.getTiKuLineUploadModel()
                        .addErrorCImg(TiKuOnLineHelper.filesToMultipartBodyForComment(it))
                }
            }.flatMap {
                //上传完毕，发送评论
                AllModelSingleton.getJCModel()
                    .addErrorComment(
                        sheet_id = bean.sheet_id,
                        question_id = bean.question_id ?: "",
                        t_id = bean.t_id ?: "",
                        tab_key = bean.tab_key,
                        feedback_type = bean.feedback_type,
                        content = content,
                        pic_url = if (it.isNotEmpty()) it[0] else "",
                        app_id = bean.app_id.detailAppId(),
                        app_type = bean.app_type.detailAppType()
                    )
            }
        val disposable = observable
            .ioToMainThread()
            .subscribe({
                // Here reply_num passes through checkLessThan0Return0 before it is raised by one.
                bean.reply_num = (bean.reply_num.checkLessThan0Return0().toInt()+1).toString()
                getMView().refreshAdapter()
                getMView().hideDialog()
            }, {
                ToastUtils.showShort(WebManager.setThrowable(it))
                getMView().hideDialog()

            })
        addDispose(disposable)
    }

    /**
     * 发布评论
     */
    override fun addExamProgressComment(bean: PraiseOrCommentMsgBean, content: String, imgPath: String) {
        // Same flow again. Images use the forum upload, and the comment goes to the exam-process
        // endpoint.
        getMView().showWaitDialog("")
        val observable = Observable.just(imgPath)
            .map {
                //压缩图片
                val list = mutableListOf<String>()
                if (it.isNotEmpty()) {
                    if (!it.contains("http")) {
                        list.addAll(
                            Luban.with(BaseApplication.context())
                                .compressImg(it))
                    }
                }
                list
            }.flatMap {
                //上传图片
                if (it.isEmpty()) {
                    ObservableSource<MutableList<String>> { e ->
                        if(imgPath.checkNotEmpty()){
                            e.onNext(mutableListOf(imgPath))
                        }else{
                            e.onNext(mutableListOf())
                        }
                    }
                } else {
                    AllModelSingleton.getTiKuLineUploadModel().addNewForumImg(TiKuOnLineHelper.fileToMultipartBody(it))
                }
            }.flatMap {
                //上传完毕，发送评论
                AllModelSingleton.getCommentModel().addExamProcessComment(
                    bean.question_id,
                    bean.comment_id,
                    content,
                    if (it.isNotEmpty()) it[0] else "",
                    app_id = bean.app_id.detailAppId(),
                    app_type = bean.app_type.detailAppType()
                )
            }
        val disposable = observable
            .ioToMainThread()
            .subscribe({
                // On success this path shows a fixed success toast and refreshes the adapter, but
                // it does not change reply_num.
                ToastUtils.showShort("发布成功")
                getMView().refreshAdapter()
                getMView().hideDialog()
            }, {
                ToastUtils.showShort(WebManager.setThrowable(it))
                getMView().hideDialog()

            })
        addDispose(disposable)
    }

    /**
     * 跳转章节或考点或技巧中的题目
     */
    private fun goToQuestionDetail(bean: PraiseOrCommentMsgBean) {
        // Without a question id it returns before showing the dialog, so no dialog is left open.
        if (bean.question_id.isNullOrEmpty()) {
            return
        }
        // The dialog shown here is closed by the helper's success callback or its error callback.
        getMView().showWaitDialog("")
        // Same "chapter" fallback and tab-to-type mapping as the reply and like paths.
        val tabKey = bean.tab_key.emptyWithDefault("chapter")
        val questionType = TiKuOnLineHelper.changeTabKeyToType(tabKey)
        val disposable = JumpDetailHelper.getTKQuestionDetail(
            question_id = bean.question_id ?: "",
            appId = bean.app_id.detailAppId(),
            appType = bean.app_type.detailAppType(),
            tabKey = tabKey,
            questionType = questionType,
            { _, _ ->
                getMView().hideDialog()
            },
            {
                getMView().hideDialog()
                ToastUtils.showShort(WebManager.setThrowable(it))
            }
        )
        // The helper can return null, and only a non-null disposable is registered.
        disposable?.let { addDispose(it) }
    }

    /**
     * 跳转英语题目
     */
    private fun getEnQuestion(bean: PraiseOrCommentMsgBean) {
        // Same early return as goToQuestionDetail when question_id is null or empty.
        if (bean.question_id.isNullOrEmpty()) {
            return
        }
        getMView().showWaitDialog("")
        // English questions are looked up by sheet_id plus question_id.
        val disposable = AllModelSingleton.getTiKuEnModel()
            .getEnQuestion(bean.sheet_id ?: "",bean.question_id?:"",bean.app_id.detailAppId(), bean.app_type.detailAppType())
            .ioToMainThread()
            .subscribe({
                getMView().hideDialog()
                val list = it
                // A null or empty result only shows a toast. Otherwise the list is stored in
                // QuestionConstants.enQuestionList before navigating, so the target screen reads
                // the questions from there and not from extras.
                if (list == null || list.isEmpty()) {
                    ToastUtils.showShort("没有获取到题目信息")
                } else {
                    QuestionConstants.enQuestionList = list
                    // Opens the English question screen at index 0 with the boolean flags passed
                    // as shown.
                    ARouterUtils.goToEnQuestion(
                        bean.sheet_id ?: "",
                        bean.app_id.detailAppId(),
                        bean.app_type.detailAppType(),
                        0,
                        false,
                        false,
                        false,
                        true
                    ).navigation(getMView().currentContext)
                }
            }, {
                getMView().hideDialog()
                ToastUtils.showShort(WebManager.setThrowable(it))
            })
        addDispose(disposable)
    }

    /**
     * Opens a lecture question: the lecture info is fetched by question_id, then passed as a
     * Serializable extra together with the sheet and app ids.
     */
    private fun goToLectureQuestion(bean: PraiseOrCommentMsgBean) {
        if (bean.question_id.isNullOrEmpty()) {
            return
        }
        getMView().showWaitDialog("")
        val disposable = AllModelSingleton.getIiKuLineModel()
            .getLectureInfo(bean.question_id, bean.app_id.detailAppId(), bean.app_type.detailAppType())
            .ioToMainThread()
            .subscribe({
                // The result is cast to Serializable so it can go into the route. The dialog is
                // closed after navigation is started.
                ARouter.getInstance().build("/module_tiku/TiKuWebQuestionDetailsActivity")
                    .withSerializable("textbooksBean",it as Serializable )
                    .withString("sheet_type",bean.sheet_type )
                    .withString("sheet_id",bean.sheet_id )
                    .withString("app_id",bean.app_id.detailAppId() )
                    .withString("app_type",bean.app_type.detailAppType() )
                    .navigation(getMView().currentContext)
                getMView().hideDialog()
            }, {
                getMView().hideDialog()
                ToastUtils.showShort(WebManager.setThrowable(it))
            })
        addDispose(disposable)
    }

    /**
     * Opens a sheet question through JumpDetailHelper. Unlike the other jump helpers, there is no
     * question_id check and no showWaitDialog here: a null question_id or sheet_type is sent as
     * "", and both callbacks call hideDialog.
     */
    private fun goToSheetQuestionDetail(bean: PraiseOrCommentMsgBean) {//试卷 m本
        val disposable = JumpDetailHelper.getSheetQuestionDetail(
            question_id = bean.question_id ?: "",
            sheet_type = bean.sheet_type ?: "",
            appId = bean.app_id.detailAppId(),
            appType = bean.app_type.detailAppType(),
            callback = {
                getMView().hideDialog()
            },
            onErrorCallback = {
                getMView().hideDialog()
                ToastUtils.showShort(WebManager.setThrowable(it))
            }
        )
        // Only a non-null disposable from the helper is registered.
        disposable?.let { addDispose(it) }
    }
}
