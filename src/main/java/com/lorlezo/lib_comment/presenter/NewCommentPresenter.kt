/*
 * Builds and pages comment lists for the tab keys circle, experience, course, the sheet family and
 * others, picking the backend call from tabKey and commentSource, which initData reads from the
 * launch Bundle. Each loader fetches one or two CommentData streams, flattens them into
 * PinnedHeaderEntity rows (group header, comment, its replies, footer, optional ad, empty marker)
 * and hands them to the view with showCommentData, addCommentData or the collected-list methods.
 * The main list and the collected list each keep their own page number and no-more flag, shared by
 * refresh and load-more, so a refresh method must reset a page before the matching load-more
 * method advances it. Actions such as digg, collect, edit, delete, report and gag call the model
 * and then refresh the adapter or show a toast. Every subscription is registered through
 * addDispose.
 */
package com.lorlezo.lib_comment.presenter

import android.os.Bundle

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_comment.contract.NewCommentContract
import com.lorlezo.lib_model.QuestionConstants
import com.lorlezo.lib_model.base.BaseApplication
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.comment.CommentData
import com.lorlezo.lib_model.bean.comment.CommentListItemBean
import com.lorlezo.lib_model.bean.comment.PinnedHeaderEntity
import com.lorlezo.lib_model.bean.linetiku.OnLineReportData
import com.lorlezo.lib_model.bean.linetiku.QuestionDetailBean
import com.lorlezo.lib_model.bean.linetiku.WrongCommentAdBean
import com.lorlezo.lib_model.bean.tiku.OnlineUserAnswerCacheBean
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.lib_model.extensions.ioToMainThread
import com.lorlezo.lib_model.extensions.compressImg
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.detailAppType
import com.lorlezo.lib_model.extensions.emptyWithDefault
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.greendao.gen.OnlineUserAnswerCacheBeanDao
import com.lorlezo.lib_model.help.SqLiteHelper
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.model.TiKuLineModel
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.SpMMKVUtil
import com.lorlezo.lib_model.util.TransUtils
import com.lorlezo.lib_model.util.UserUtils

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

import top.zibin.luban.Luban

/**
 * Description:评论功能
 */
class NewCommentPresenter : BasePresenter<NewCommentContract.View>(), NewCommentContract.Presenter {

    /**
     * Holds the first ad returned by getCommentAd, or null. While it is set, the list builders
     * insert it as a type-6 row just before the comment at index 5 (the sixth comment) of a
     * page-one list, unless TiKuOnLineHelper reports the comment ad closed for today. It is never
     * cleared here, so a later refresh keeps showing the last ad fetched.
     */
    private var wrongCommentAdBean: WrongCommentAdBean? = null
    /**
     * Copies every launch argument into presenter fields; all later loaders read only these
     * fields, so this must run before refresh or any data call. A null bundle leaves string fields
     * at "" (or "0" for total_num and chapter_level) and boolean flags at false.
     */
    override fun initData(bundle: Bundle?) {
        // appID is resolved first because userID on the next lines and isOfficial at the end are
        // both derived from it.
        appID = detailAppId(bundle?.getString("app_id"))
        appType = detailAppType(bundle?.getString("app_type"))
        userID = UserUtils.getUserIDByAppId(appID)
        // commentSource is the main switch for the whole class: together with tabKey it decides
        // the title layout, the tabs, which model call supplies the list, and how digg, oppose and
        // navigation are routed.
        commentSource = bundle?.getString("comment_source") ?: ""
        // The two look-at user ids go through emptyWithDefault with "0" as the fallback rather
        // than "". They are passed on to getHomeComment, the forum list call and the experience
        // list call.
        lookUserId = emptyWithDefault(bundle?.getString("look_user_id"), "0")
        lookBigUserId = emptyWithDefault(bundle?.getString("look_big_user_id"), "0")
        tabKey = bundle?.getString("tab_key") ?: ""
        tabType = bundle?.getString("tab_type") ?: ""
        questioID = bundle?.getString("question_id") ?: ""
        sheetID = bundle?.getString("sheet_id") ?: ""
        sheetType = bundle?.getString("sheet_type") ?: ""
        authorID = bundle?.getString("author_id") ?: ""
        programaKey = bundle?.getString("programaKey") ?: ""
        adChapterId = bundle?.getString("ad_chapter_id") ?: ""
        openingId = bundle?.getString("opening_id") ?: ""
        // Bundle.getBoolean already returns false for a missing key, and the Elvis covers a null
        // bundle, so each flag is false unless the caller set it to true.
        isHaveMyComment = bundle?.getBoolean("is_have_my_comment") ?: false
        isHomeChapter = bundle?.getBoolean("is_home") ?: false
        isHomeByTime = bundle?.getBoolean("IS_HOME_BY_TIME") ?: false
        chapterName = bundle?.getString("title") ?: ""
        isHaveCReward = bundle?.getBoolean("comment_reward") ?: false
        commentRuleImg = bundle?.getString("c_r_img") ?: ""
        commentRuleDes = bundle?.getString("c_r_des") ?: ""
        chapterId = bundle?.getString("chapter_id") ?: ""
        // Kept as a string and used only in the small_copy title text built in getHotComment, for
        // example "本节全部想法(12)" when total_num is "12".
        commentNum = bundle?.getString("total_num") ?: "0"
        // chapterLevel "2" makes getQuestionDetail use the parent chapter name as the page title
        // and the chapter name as the subtitle. The value is also sent with
        // getSheetTestChapterComment.
        chapterLevel = bundle?.getString("chapter_level") ?: "0"
        chapterParentId = bundle?.getString("chapter_parent_id") ?: ""
        chapterParentName = bundle?.getString("chapter_parent_name") ?: ""
        commentQHotType = bundle?.getString("COMMENT_Q_HOT_TYPE") ?: ""
        // circle and experience tabs take the big-user official flag, and every other tab takes
        // the per-app flag for appID. This relies on appID having been set above.
        isOfficial = if (tabKey != "circle" && tabKey != "experience") {
            UserUtils.getIsOfficial(appID)
        } else {
            UserUtils.getBigIsOfficial()
        }
    }

    /**
     * Set from the bundle in initData. isHomeChapter and isHomeByTime choose both the title layout
     * and the list call for the collection source, and isHaveCReward toggles the reward layout in
     * refresh.
     */
    var isHomeChapter = false
    var isHaveCReward = false
    var isHomeByTime = false
    /**
     * Prepares the screen without loading any data: list view first, then title and bottom bars,
     * then the my-comment indicator, followed by the optional reward layout and the small_copy
     * input hint. Data loading starts separately, through getCommentAd or refreshData.
     */
    override fun refresh() {
        getMView().initRecycleView()
        initTitleLayout()
        setCommentIsHaveMy()
        if (isHaveCReward) {
            getMView().changeCRewardLayout()
        }
        // Only the small_copy source changes the input hint, to "写下这一刻的想法吧~".
        if (commentSource == "small_copy") {
            getMView().changeEtHintText("写下这一刻的想法吧~")
        }
    }

    /**
     * Entry point for loading a tab. Position 2 matches the third tab, "收藏", in the three-tab
     * array set by setSegmentTabData, so it loads the collected list. Otherwise the comment ad is
     * requested only when the source is not small_copy, the ad is not closed for today, and
     * adChapterId is non-empty. Every other path goes straight to refreshData. The wait dialog
     * shown here is hidden only by the paths that call hideDialog.
     */
    override fun getCommentAd(currentPosition: Int) {
        getMView().showWaitDialog("加载中")
        if (currentPosition == 2) {
            refreshCollData()
        } else {
            if (commentSource == "small_copy" || TiKuOnLineHelper.isTodayCloseCommentAD()) {
                refreshData()
            } else {
                if (adChapterId.checkNotEmpty()) {
                    // The ad key is "sheet" for the sheet source or tabType 104 or 105, and tabKey
                    // otherwise. For example, commentSource "question" with tabType "105" sends
                    // "sheet", while tabKey "course" with tabType "1" sends "course".
                    addDispose(ioToMainThread(mModel.getCommentAd(
                        if (commentSource == "sheet" || tabType == "104" || tabType == "105") {
                            "sheet"
                        } else {
                            tabKey
                        }, adChapterId, UserUtils.getBigUserID(), appID, appType
                    )).subscribe({
                        // Only the first ad in the response is kept. An empty response or an error
                        // (the empty handler below) leaves wrongCommentAdBean unchanged.
                        if (it.size > 0) {
                            wrongCommentAdBean = it[0]
                        }
                    }, {
                    }))
                    // refreshData starts right after the ad request is subscribed, without waiting
                    // for it. The ad appears only in lists that are built after the response has
                    // been stored.
                    refreshData()
                } else {
                    refreshData()
                }
            }
        }
    }

    var isRefreshing = false
    /**
     * Resets the main list to page one and sends it to a loader chosen by commentSource.
     * isHaveComment is cleared so that getCommentData can set it again from the first page.
     */
    override fun refreshData() {
        currentPage = 1
        getMView().notifyAdapterDataChange()
        isRefreshing = true
        isHaveComment = false
        // Examples: "question_my" on the sheet tab resets the collected page and calls
        // getQuestionMyComment. "question_my" on the experience tab uses the hot+new loader.
        // "question", "sheet" and "small_copy" use getHotComment. Sources such as "my",
        // "collection" and "question_hot" fall to getCommentData.
        when (commentSource) {
            "question_my", "textbook_for_customs_clearance_my" -> {
                if (tabKey == "experience") {
                    getHotComment()
                } else {
                    collCurrentPage = 1
                    getQuestionMyComment()
                }
            }
            "textbook_for_customs_clearance", "question", "sheet", "small_copy", "forum_all" -> {
                getHotComment()
            }
            else -> {
                getCommentData()
            }
        }
    }

    /**
     * Advances whichever list is showing. scrollToNew is cleared first, so appended pages never
     * trigger the scroll-to-top done by the builders.
     */
    override fun loadMoreData() {
        isRefreshing = true
        scrollToNew = false
        if (commentSource == "question_my" && "experience" != tabKey) {
            // Course and sheet-family tabs under question_my were fetched by getQuestionMyComment
            // in one request with page size 100, so load-more reports no more data at once. This
            // also happens once collNoMoreData is set.
            if (collNoMoreData || "course" == tabKey || "sheet" == tabKey || tabKey == "sheet_test_center" || tabKey == "sheet_muster") {
                getMView().loadMoreSuccessNoMore()
                return
            }
            collCurrentPage++
            getMoreCollComment()
        } else {
            if (noMoreData) {
                getMView().loadMoreSuccessNoMore()
                return
            }
            // Every other source pages through getCommentData, which appends only "new" rows. This
            // holds even where page one was built by getHotComment, so later pages never repeat
            // the hot group.
            currentPage++
            getCommentData()
        }
    }

    /**
     * Restarts the collected list at page one. getCollCommentList adds the group header only on
     * that page.
     */
    override fun refreshCollData() {
        collCurrentPage = 1
        isRefreshing = true
        getCollCommentList()
    }

    /**
     * Load-more for the collected tab. On failure getCollCommentList does not roll collCurrentPage
     * back, so the next call asks for the following page.
     */
    override fun loadMoreCollData() {
        isRefreshing = true
        if (collNoMoreData) {
            getMView().loadMoreSuccessNoMore()
            return
        }
        collCurrentPage++
        getCollCommentList()
    }

    /**
     * Opens the comment list screen in "my" mode. The three textbook sources map to
     * "textbook_for_customs_clearance_my" and every other source maps to "question_my"; the reward
     * flag and rule text are passed through unchanged.
     */
    override fun goMyComment() {
        ARouterUtils.goToCommentListActivity(
            appType,
            appID,
            tabKey,
            tabType,
            if (commentSource == "textbook_for_customs_clearance_my" || commentSource == "textbook_for_customs_my" || commentSource == "textbook_for_customs_clearance") "textbook_for_customs_clearance_my" else "question_my",
            questioID,
            userID,
            sheetID,
            sheetType,
            adChapterId,
            false,
            haveCReward = isHaveCReward,
            commentRuleImg = commentRuleImg,
            commentRuleDes = commentRuleDes,
            context = getMView().getCurrentContext()
        )
    }

    /**
     * Chooses the digg endpoint from tabKey, and for the sheet family from commentSource, with the
     * else branch as the general comment call. Both the result and any error are ignored, so
     * nothing in the view changes here.
     */
    override fun diggComment(commentID: String) {
        addDispose(ioToMainThread(
            when (tabKey) {
                "circle" -> {
                    AllModelSingleton.getCommentModel().diggForumComment(questioID, commentID, appID, appType)
                }
                "course" -> {
                    AllModelSingleton.getCommentModel().diggComment(userID, appID, appType, commentID, tabKey)
                }
                "experience" -> {
                    AllModelSingleton.getCommentModel().diggExperienceComment(commentID, appType, appID, UserUtils.getUserIDByAppId(appID))
                }
                "sheet", "sheet_muster", "sheet_test_center" -> {
                    // Inside the sheet family: the textbook sources use the lecture endpoint,
                    // small_copy uses the small-copy model, the sheet source uses the sheet
                    // endpoint, and any other source (for example "question") uses the by-question
                    // sheet endpoint.
                    when (commentSource) {
                        "textbook_for_customs_clearance", "textbook_for_customs_clearance_my", "textbook_for_customs_my" -> {
                            AllModelSingleton.getCommentModel().diggLectureComment(commentID, appID, appType)
                        }
                        "small_copy" -> {
                            AllModelSingleton.getTiKuSCModel().diggSmallCopyIdeas(commentID, userID, appID, appType)
                        }
                        "sheet" -> {
                            AllModelSingleton.getCommentModel().diggSheetComment(commentID, sheetType, sheetID, appID, appType)
                        }
                        else -> {
                            AllModelSingleton.getCommentModel().diggSheetCommentByQuestion(commentID, sheetType, sheetID, appID, appType)
                        }
                    }
                }
                else -> {
                    AllModelSingleton.getCommentModel().diggComment(userID, appID, appType, commentID, tabKey)

                }
            }
        ).subscribe({
        }, {

        }))


    }

    /**
     * Same routing as diggComment, except there is no circle branch, so a circle comment goes
     * through the generic opposComment with tabKey "circle". It subscribes with explicit io/main
     * schedulers instead of ioToMainThread, and ignores the outcome.
     */
    override fun opposComment(commentID: String) {
        addDispose(
            when (tabKey) {
                "course" -> {
                    AllModelSingleton.getCommentModel().opposComment(userID, appID, appType, tabKey, commentID)
                }
                "experience" -> {
                    AllModelSingleton.getCommentModel().opposExperienceComment(commentID, appType, appID, userID)
                }
                "sheet", "sheet_muster", "sheet_test_center" -> {
                    when (commentSource) {
                        "textbook_for_customs_clearance", "textbook_for_customs_clearance_my", "textbook_for_customs_my" -> {
                            AllModelSingleton.getCommentModel().opposLectureComment(commentID, appID, appType)
                        }
                        "small_copy" -> {
                            AllModelSingleton.getTiKuSCModel().opposSmallCopyIdeas(commentID, userID, appID, appType)
                        }
                        "sheet" -> {
                            AllModelSingleton.getCommentModel().opposSheetComment(commentID, sheetType, sheetID, appID, appType)
                        }
                        else -> {
                            AllModelSingleton.getCommentModel().opposSheetCommentByQuestion(commentID, sheetType, sheetID, appID, appType)
                        }
                    }
                }
                else -> {
                    AllModelSingleton.getCommentModel().opposComment(userID, appID, appType, tabKey, commentID)
                }
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                }, {

                })
        )


    }

    /**
     * Collects a comment for the current question. On success it reloads the collected list from
     * page one and posts the string event "REFRESH_COMMENT_COLL" on the default EventBus, so any
     * subscriber to that string can refresh too. Errors are ignored.
     */
    override fun collComment(commentID: String, questioID: String) {
        addDispose(
            ioToMainThread(
                AllModelSingleton.getCommentModel().collComment(userID, appID, appType, tabKey, commentID, questioID)
            ).subscribe({
                refreshCollData()
                EventBus.getDefault().post("REFRESH_COMMENT_COLL")
            }, {

            })
        )
    }

    /**
     * Loads the question behind a comment, either to expand it in place (refreshAdapter at
     * position) or, for sheet-test chapters, to open the detail screen. The wait dialog shown at
     * the start is hidden by whichever path runs.
     */
    override fun getQuestionDetail(questioID: String, position: Int, item: CommentListItemBean) {
        getMView().showWaitDialog("")
        var sheet: Observable<QuestionDetailBean>? = null
        // Sheet-test chapter comments carry their own question_id on the item, so this branch
        // fetches by that id and ignores the questioID argument.
        if (tabKey == "sheet_test_center" && commentSource == "sheet_test_chapter") {
            val questionId = item.question_id
            // With no id on the item there is nothing to fetch: the dialog is hidden, a toast is
            // shown and the method stops before any request.
            if (questionId.isNullOrEmpty()) {
                getMView().hideDialog()
                ToastUtils.showShort("获取题id失败")
                return
            }
            addDispose(ioToMainThread(
                AllModelSingleton.getIiKuLineModel().getSheetQuestionById(sheetType, item.question_id ?: "", appID, appType).flatMap {
                    val list = it.list
                    if (!list.isNullOrEmpty()) {
                        val transQuestionList = TransUtils.getTransQuestionList(
                            appType,
                            appID,
                            UserUtils.getUserIDByAppId(appID),
                            "sheet",
                            "100",
                            list
                        )
                        // Every option is reset with isSelect "2", and each sub-question gets
                        // point_id set to its parent question_id.
                        transQuestionList.forEach { questionBean ->
                            questionBean.option?.forEach { optionBean ->
                                optionBean.isSelect = "2"
                            }
                            questionBean.question_list?.forEach { question_list ->
                                question_list.point_id = questionBean.question_id
                            }
                            // When the server gives no user answer, the answer is taken from the
                            // local greenDAO cache, matching question id, the "sheet_test_center"
                            // tab key, user, app id and app type. Only the first matching row is
                            // used.
                            if (questionBean.user_answer.isNullOrEmpty()) {
                                val queryBuilder = SqLiteHelper.getTiKuOnlineDaoSession().onlineUserAnswerCacheBeanDao.queryBuilder()
                                val list1: MutableList<OnlineUserAnswerCacheBean> = queryBuilder.where(
                                    OnlineUserAnswerCacheBeanDao.Properties.Question_id.eq(questionBean.question_id),
                                    OnlineUserAnswerCacheBeanDao.Properties.Tab_key.eq("sheet_test_center"),
                                    OnlineUserAnswerCacheBeanDao.Properties.User_id.eq(
                                        UserUtils.getUserIDByAppId(
                                            appID
                                        )
                                    ),
                                    OnlineUserAnswerCacheBeanDao.Properties.App_id.eq(appID),
                                    OnlineUserAnswerCacheBeanDao.Properties.App_type.eq(appType)
                                ).list()
                                if (list1.size > 0) {
                                    questionBean.user_answer = list1[0].user_answer
                                }
                            }
                        }
                        // An empty server list still emits an empty list rather than an error, so
                        // subscribe runs and navigation happens with no questions.
                        Observable.just(transQuestionList)
                    } else {
                        Observable.just(arrayListOf<QuestionBean>())
                    }
                }
            ).subscribe({
                // The question list goes into QuestionConstants before navigation; the route
                // itself carries only ids, titles and the "sheet_info" string read from MMKV.
                QuestionConstants.setQuestionList(it)
                // For example, with chapterLevel "2", chapterParentName "A" and chapterName "B",
                // the title is "A" and the child title is "B". At any other level the title is "B"
                // and the child title is "".
                ARouterUtils.getDetailRoute(
                    title = if (chapterLevel == "2") chapterParentName else chapterName,
                    child_title = if (chapterLevel == "2") chapterName else "",
                    app_id = appID,
                    app_type = appType,
                    chapter_id = chapterId,
                    chapter_parent_id = chapterParentId,
                    tab_type = "100",
                    tab_key = "sheet",
                    sheet_type_id = sheetType,
                    sheet_id = sheetID,
                    sheetType = sheetType
                ).withString("sheet_info", SpMMKVUtil.getInstance().decodeString(
                    "sheet_info"))
                    .navigation(getMView().getCurrentContext())
                getMView().hideDialog()
            }, {
                getMView().hideDialog()
            }))
            return
        }
        // Chooses the detail request. Sheet-family tabs use the sheet detail call unless the
        // source is a textbook one; all other tabs use the general question detail call with
        // tabType and tabKey.
        when (tabKey) {
            "sheet", "sheet_test_center", "sheet_muster" -> {
                if (commentSource != "textbook_for_customs_clearance" &&
                    commentSource != "textbook_for_customs_clearance_my" &&
                    commentSource != "textbook_for_customs_my"
                ) {
                    sheet = mModel.getSheetQuestionDetail(sheetType, questioID, appID, appType)
                } else {
                    // The textbook path leaves sheet null, so the zip below never runs.
                    // getLectureQuestionInfo fills the item and hides the dialog on its own.
                    getLectureQuestionInfo(questioID, position, item)
                }
            }
            else -> {
                sheet = mModel.getQuestionDetail(userID, appID, appType, questioID, tabType, tabKey)
            }
        }
        // Entered answers for the question are fetched alongside the detail, but the stream is
        // only used inside the zip when sheet is not null.
        val enterQuestionAnswers = AllModelSingleton.getIiKuLineModel().getEnterQuestionAnswers(
            questioID,
            sheetID, "",
            "",
            tabKey,
            appID,
            appType
        )
        // zip waits for both the detail and the answers; if either fails, the error handler only
        // hides the dialog.
        sheet?.let { detail ->
            addDispose(ioToMainThread(
                Observable.zip(
                    detail,
                    enterQuestionAnswers,
                    { questionDetailBean, list ->
                        questionDetailBean.list?.forEach {
                            // findLast means the last matching answer wins. If the list holds two
                            // entries for question "7", the text and file of the later one are
                            // copied onto it.
                            list.findLast { bean ->
                                bean.question_id == it.question_id
                            }?.let { bean ->
                                it.answer_text = bean.answer_text
                                // The answer file is stored in answer_img; the detail and answer
                                // beans name this field differently.
                                it.answer_img = bean.answer_file
                            }
                        }
                        questionDetailBean
                    }
                )
            ).subscribe({
                // Only the first question is kept on the item, together with the materials list,
                // and the adapter row at position is redrawn with it.
                it?.let {
                    if (it.list?.isNotEmpty() == true) {
                        item.questionInfo = it.list!![0]
                        item.materials_list = it.materials_list
                        getMView().refreshAdapter(position, it.list!![0])
                        // A common title is fetched only when title_id is non-empty and not "0";
                        // requestCommonTitle shows the first title returned.
                        if (it.list!![0].title_id.checkNotEmpty()) {
                            if (it.list!![0].title_id != "0") {
                                requestCommonTitle(it.list!![0].title_id)
                            }
                        }
                    }
                }
                getMView().hideDialog()

            }, {
                getMView().hideDialog()

            }))
        }
    }

    /**
     * Fetches lecture info for textbook comments, stores it on the item as lecture_info, and
     * redraws that row. goToQuestionDetail later reads this field. The dialog is hidden on both
     * success and error.
     */
    private fun getLectureQuestionInfo(lectureID: String, position: Int, item: CommentListItemBean) {
        addDispose(ioToMainThread(
            mModel.getLectureInfo(lectureID, appID, appType)
        ).subscribe({
            it?.let {
                item.lecture_info = it
                getMView().refreshAdapter(position, it)
            }
            getMView().hideDialog()

        }, {
            getMView().hideDialog()

        }))
    }

    /**
     * Opens the full question screen for an expanded comment, using data that getQuestionDetail
     * has already stored on the item. It makes no network call.
     */
    override fun goToQuestionDetail(position: Int, item: CommentListItemBean) {
        // The Elvis binds tighter than !=, so appType is compared with the current app type, or
        // with "" when that is null. Course comments from another app type stop here with a toast.
        if ("course" == tabKey && appType != TiKuOnLineHelper.getCurrentAppType() ?: "") {
            ToastUtils.showShort(" 亲，不支持细节查看哦~")
            return
        }
        // Circle and experience comments are also only viewable when their app type matches the
        // current one.
        if ("circle" == tabKey || "experience" == tabKey) {
            if (appType != TiKuOnLineHelper.getCurrentAppType()) {
                ToastUtils.showShort(" 亲，不支持细节查看哦~")
                return
            }
        }
        // Textbook comments on the sheet tab open the web detail activity with the lecture_info
        // stored by getLectureQuestionInfo. When that info is null nothing opens, but the method
        // still returns here.
        if ("sheet" == tabKey) {
            if (commentSource == "textbook_for_customs_clearance_my" || commentSource == "textbook_for_customs_clearance" || commentSource == "textbook_for_customs_my") {
                val lectureInfo = item.lecture_info
                lectureInfo?.let {
                    ARouter.getInstance().build("/module_tiku/TiKuWebQuestionDetailsActivity")
                        .withSerializable("textbooksBean", it)
                        .withString("sheet_type", sheetType)
                        .withString("sheet_id", sheetID)
                        .withString("app_id", appID)
                        .withString("app_type", appType)
                        .navigation(getMView().getCurrentContext())
                }
                return
            }
        }
        // The title pair comes from the converted question's chapter fields, not from the
        // presenter's chapter fields.
        var title = ""
        var subTitle = ""
        val questionList = arrayListOf<QuestionBean>()
        item.questionInfo?.let {
            val bean = TransUtils.onlineQuestionBeanToQuestionBean(appType, appID, userID, tabKey, tabType, it)
            bean?.let { b ->
                title = if (b.chapter_parent_title.isNullOrEmpty()) {
                    b.chapter_title ?: ""
                } else {
                    b.chapter_parent_title ?: ""
                }
                subTitle = if (b.chapter_parent_title.isNullOrEmpty()) {
                    ""
                } else {
                    b.chapter_title ?: ""
                }
                questionList.add(b)
            }

        }
        // When no question was stored on the item, or the conversion returned null, only a debug
        // log is written and nothing opens.
        if (questionList.isEmpty()) {
            LogUtils.d("question list is empty ")
        } else {
            // The question and materials are handed over through QuestionConstants; a null
            // materials list is stored as an empty list.
            QuestionConstants.setQuestionList(questionList)
            val materialsList = item.materials_list
            QuestionConstants.setMaterial(materialsList ?: arrayListOf())
            // sheet_id is passed only for tabType "100", "104" or "105"; other tab types get ""
            // and an empty chapter_id.
            ARouterUtils.getDetailRoute(
                title = title,
                child_title = subTitle,
                app_id = appID,
                app_type = appType,
                chapter_id = "",
                tab_type = tabType,
                tab_key = tabKey,
                sheet_type_id = sheetType,
                sheet_id = if (tabType == "100" || tabType == "104" || tabType == "105") sheetID else ""
            ).navigation(getMView().getCurrentContext())
        }
    }

    /**
     * Opens the reply screen for one comment. "question_hot" is sent as "question", so the reply
     * screen sees the plain question source.
     */
    override fun goToCommentReplyActivity(commentID: String) {
        val tempSource = commentSource
        ARouterUtils.goToCommentReplyActivity(
            commentID,
            tabKey,
            tabType,
            if (tempSource == "question_hot") "question" else tempSource,
            UserUtils.getUserIDByAppId(appID), sheetID, sheetType, questioID, appType, appID, chapterId = chapterId,
            context = getMView().getCurrentContext()
        )
    }


    // 条目类型：1 分组标题，2 评论，3 评论结尾，5 回复，6 广告，7 无数据
    private fun getQuestionMyComment() {

        // Builds the "my comments" screen for a question. Course and sheet-family tabs and the
        // forum_all source show only posted comments. Other tabs show posted comments and
        // collected comments in two header groups, loaded in parallel.
        val tempCommentList: ArrayList<PinnedHeaderEntity<CommentListItemBean>> = arrayListOf()
        // These tabs get a single group with no collected section, fetched with page size 100;
        // loadMoreData never pages them.
        if (commentSource == "forum_all" || "course" == tabKey || "sheet" == tabKey || tabKey == "sheet_test_center" || tabKey == "sheet_muster") {
            addDispose(
                ioToMainThread(getNewCommentO(100)).subscribe({ data ->
                    getMView().setVisibleTab(false)
                    // Elvis binds tighter than <, so this reads (size ?: 0) < PAGE_SIZE. A null
                    // list counts as 0. loadMoreData never pages these tabs.
                    collNoMoreData = data.list?.size ?: 0 < PAGE_SIZE
                    // An empty result shows an empty list with no header and no no-data row.
                    if (data.list.isNullOrEmpty()) {
                        getMView().showCommentData(arrayListOf())
                    } else {
                        // Row order for each comment: the header once, then a type-2 comment row,
                        // a type-5 row per reply keyed by the parent comment_id, and a type-3
                        // footer.
                        tempCommentList.add(
                            PinnedHeaderEntity(
                                CommentListItemBean(),
                                1,
                                "我发布的评论", "new"
                            )
                        )
                        data.list?.forEach { commentListItemBean ->
                            changeQuestionId(commentListItemBean)
                            tempCommentList.add(
                                PinnedHeaderEntity(
                                    commentListItemBean,
                                    2, "我发布的评论", "new"
                                )
                            )
                            // Each reply gets a back reference to its comment and its 0-based
                            // position, so a reply row can reach its parent; for example, the
                            // third reply gets reply_index 2.
                            commentListItemBean.replay?.forEachIndexed { index, it ->
                                it.parent_comment = commentListItemBean
                                it.reply_index = index
                                tempCommentList.add(
                                    PinnedHeaderEntity(
                                        it,
                                        5,
                                        "我发布的评论", "new", commentListItemBean.comment_id
                                    )
                                )
                            }
                            tempCommentList.add(
                                PinnedHeaderEntity(
                                    commentListItemBean,
                                    3,
                                    "我发布的评论", "new"
                                )
                            )

                        }

                        getMView().showCommentData(tempCommentList)
                    }
                    getMView().refreshSuccess()
                }, {
                    getMView().showCommentData(arrayListOf())
                    getMView().refreshSuccess()
                })
            )
        } else {
            // Both streams run on io and zip emits once both have succeeded; if either fails, the
            // error handler shows the collected-empty state.
            addDispose(
                ioToMainThread(
                    Observable.zip(
                        getNewCommentO(100).subscribeOn(Schedulers.io()),
                        getCollCommentO().subscribeOn(Schedulers.io()),
                        { t1, t2 ->
                            var isEmpty = false
                            tempCommentList.add(
                                PinnedHeaderEntity(
                                    CommentListItemBean(),
                                    1,
                                    "我发布的评论", "new"
                                )
                            )
                            val list = t1.list
                            // With no posted comments, the "我发布的评论" group still gets its header,
                            // followed by a type-7 no-data row.
                            if (list == null || list.isEmpty()) {
                                tempCommentList.add(
                                    PinnedHeaderEntity(
                                        CommentListItemBean(),
                                        7,
                                        "我发布的评论", "new"
                                    )
                                )
                            } else {
                                t1.list?.forEachIndexed { commentListItemBean_index, commentListItemBean ->
                                    changeQuestionId(commentListItemBean)
                                    tempCommentList.add(
                                        PinnedHeaderEntity(
                                            commentListItemBean,
                                            2, "我发布的评论", "new"
                                        )
                                    )
                                    commentListItemBean.replay?.forEachIndexed { index, it ->
                                        it.parent_comment = commentListItemBean
                                        it.reply_index = index
                                        tempCommentList.add(
                                            PinnedHeaderEntity(
                                                it,
                                                5,
                                                "我发布的评论", "new", commentListItemBean.comment_id
                                            )
                                        )
                                    }
                                    tempCommentList.add(
                                        PinnedHeaderEntity(
                                            commentListItemBean,
                                            3,
                                            "我发布的评论", "new"
                                        )
                                    )
                                }

                            }

                            tempCommentList.add(
                                PinnedHeaderEntity(
                                    CommentListItemBean(),
                                    1,
                                    "我收藏的评论", "coll"
                                )
                            )
                            val list1 = t2.list
                            // Only the collected list pages, so only its size sets collNoMoreData.
                            // For example, 20 collected items against PAGE_SIZE 20 leave paging
                            // open, while 12 stop it.
                            collNoMoreData = list1?.size ?: 0 < PAGE_SIZE
                            if (t2.list.isNullOrEmpty()) {
                                tempCommentList.add(
                                    PinnedHeaderEntity(
                                        CommentListItemBean(),
                                        7,
                                        "我收藏的评论", "coll"
                                    )
                                )
                            } else {
                                t2.list?.forEach { commentListItemBean ->
                                    changeQuestionId(commentListItemBean)
                                    tempCommentList.add(
                                        PinnedHeaderEntity(
                                            commentListItemBean,
                                            2, "我收藏的评论", "coll"
                                        )
                                    )
                                    commentListItemBean.replay?.forEachIndexed { index, it ->
                                        it.parent_comment = commentListItemBean
                                        it.reply_index = index
                                        tempCommentList.add(
                                            PinnedHeaderEntity(
                                                it,
                                                5,
                                                "我收藏的评论", "coll", commentListItemBean.comment_id
                                            )
                                        )
                                    }
                                    tempCommentList.add(
                                        PinnedHeaderEntity(
                                            commentListItemBean,
                                            3,
                                            "我收藏的评论", "coll"
                                        )
                                    )
                                }

                            }

                            // The zip returns true only when both lists are null or empty; the
                            // subscriber then shows showMyHaveCollEmpty instead of the two
                            // headers.
                            if (t1.list.isNullOrEmpty() && t2.list.isNullOrEmpty()) {
                                isEmpty = true
                            }
                            isEmpty

                        })).subscribe({
                        getMView().setVisibleTab(false)
                        if (it) {
                            getMView().showMyHaveCollEmpty()
                        } else {
                            getMView().showCommentData(tempCommentList)
                        }
                        // scrollToNew is cleared by loadMoreData, so only a refresh that was
                        // started with it set scrolls back to the top.
                        if (scrollToNew) {
                            getMView().recycleViewsmoothScrollToPosition(0)
                        }
                        getMView().refreshSuccess()
                    }, {
                        // A failure in either request ends in the same empty state, and
                        // refreshSuccess still runs to stop the refresh indicator.
                        getMView().showMyHaveCollEmpty()
                        getMView().refreshSuccess()
                    })
            )
        }
    }

    /**
     * Appends the next collected page for question_my. No header is added because
     * getQuestionMyComment already placed it. collCurrentPage was advanced by loadMoreData before
     * this call.
     */
    private fun getMoreCollComment() {
        addDispose(ioToMainThread(
            getCollCommentO()
        ).subscribe({
            collNoMoreData = it.list?.size ?: 0 < PAGE_SIZE
            val list1 = arrayListOf<PinnedHeaderEntity<CommentListItemBean>>()
            if (it.list.isNullOrEmpty()) {
                getMView().addCommentData(arrayListOf())
            } else {
                it.list?.forEachIndexed { commentListItemBean_index, t ->
                    changeQuestionId(t)
                    list1.add(
                        PinnedHeaderEntity(
                            t,
                            2, "我收藏的评论", "coll"
                        )
                    )
                    t.replay?.forEachIndexed { index, it ->
                        it.parent_comment = t
                        it.reply_index = index
                        list1.add(
                            PinnedHeaderEntity(
                                it,
                                5,
                                "我收藏的评论", "coll", t.comment_id
                            )
                        )
                    }
                    list1.add(
                        PinnedHeaderEntity(
                            t,
                            3,
                            "我收藏的评论", "coll"
                        )
                    )

                }

                getMView().addCommentData(list1)
            }
            getMView().loadMoreSuccess()
        }, {
            // On error collNoMoreData is set to true, which stops later load-more calls;
            // collCurrentPage is left at the page that failed.
            collNoMoreData = true
            getMView().addCommentData(arrayListOf())
            getMView().loadMoreSuccess()
        }))
    }

    /**
     * Builds page one as a "hot" group followed by a "new" group, fetched in parallel and joined
     * by zip. refreshData always sets currentPage to 1 before calling this.
     */
    private fun getHotComment() {
        // Rows are typed Any so that the ad bean can sit among comment beans.
        val tempCommentList: ArrayList<PinnedHeaderEntity<Any>> = arrayListOf()
        addDispose(ioToMainThread(
            Observable.zip(
                getHotCommentO(),
                getNewCommentO(),
                { t1, t2 ->
                    var isEmpty = false
                    // small_copy uses "想法" in its group titles, and every other source uses "评论".
                    if (commentSource == "small_copy") {
                        tempCommentList.add(
                            PinnedHeaderEntity(
                                CommentListItemBean(),
                                1,
                                "最热想法", "hot"
                            )
                        )
                    } else {
                        tempCommentList.add(
                            PinnedHeaderEntity(
                                CommentListItemBean(),
                                1,
                                "最热评论", "hot"
                            )
                        )
                    }

                    // An empty hot list still keeps its header and adds a type-7 row with an empty
                    // group title.
                    if (t1.list.isNullOrEmpty()) {
                        if (commentSource == "small_copy") {
                            tempCommentList.add(
                                PinnedHeaderEntity(
                                    CommentListItemBean(),
                                    7,
                                    "", "hot"
                                )
                            )
                        } else {
                            tempCommentList.add(
                                PinnedHeaderEntity(
                                    CommentListItemBean(),
                                    7,
                                    "", "hot"
                                )
                            )
                        }

                    } else {
                        t1.list?.forEachIndexed { commentListItemBean_index, commentListItemBean ->
                            changeQuestionId(commentListItemBean)
                            // The ad goes in before the sixth hot comment. For example, with 8 hot
                            // comments the rows are comments 1 to 5, the ad, then comments 6 to 8.
                            // With 5 or fewer comments no ad is added.
                            wrongCommentAdBean?.let { ad ->
                                if (commentListItemBean_index == 5 && !TiKuOnLineHelper.isTodayCloseCommentAD()) {
                                    tempCommentList.add(
                                        PinnedHeaderEntity(
                                            ad,
                                            6, "", "hot"
                                        )
                                    )
                                }
                            }
                            tempCommentList.add(
                                PinnedHeaderEntity(
                                    commentListItemBean,
                                    2, "", "hot"
                                )
                            )
                            commentListItemBean.replay?.forEachIndexed { index, it ->
                                it.parent_comment = commentListItemBean
                                it.reply_index = index
                                tempCommentList.add(
                                    PinnedHeaderEntity(
                                        it,
                                        5,
                                        "", "hot", commentListItemBean.comment_id
                                    )
                                )
                            }
                            tempCommentList.add(
                                PinnedHeaderEntity(
                                    commentListItemBean,
                                    3,
                                    "", "hot"
                                )
                            )

                        }

                    }

                    if (commentSource == "small_copy") {
                        tempCommentList.add(
                            PinnedHeaderEntity(
                                CommentListItemBean(),
                                1,
                                "最新想法", "new"
                            )
                        )
                    } else {
                        tempCommentList.add(
                            PinnedHeaderEntity(
                                CommentListItemBean(),
                                1,
                                "最新评论", "new"
                            )
                        )
                    }
                    val list = t2.list
                    // When the new list is empty, a no-data row is added only for the four listed
                    // sources; any other source keeps just the "new" header with nothing under it.
                    if ((list == null || list.isEmpty()) && currentPage == 1) {
                        when (commentSource) {
                            "textbook_for_customs_clearance", "question", "sheet", "forum_all" -> {
                                if (commentSource == "small_copy") {
                                    tempCommentList.add(
                                        PinnedHeaderEntity(
                                            CommentListItemBean(),
                                            7,
                                            "最新想法", "new"
                                        )
                                    )
                                } else {
                                    tempCommentList.add(
                                        PinnedHeaderEntity(
                                            CommentListItemBean(),
                                            7,
                                            "最新评论", "new"
                                        )
                                    )
                                }
                            }
                        }
                    } else {
                        t2.list?.forEachIndexed { commentListItemBean_index, commentListItemBean ->
                            changeQuestionId(commentListItemBean)
                            // The new group gets its own ad at index 5 too, so page one can show
                            // the ad once in each group.
                            if (currentPage == 1) {
                                wrongCommentAdBean?.let { ad ->
                                    if (commentListItemBean_index == 5 && !TiKuOnLineHelper.isTodayCloseCommentAD()) {
                                        tempCommentList.add(
                                            PinnedHeaderEntity(
                                                ad,
                                                6, "", "new"
                                            )
                                        )
                                    }
                                }
                            }
                            if (commentSource == "small_copy") {
                                tempCommentList.add(
                                    PinnedHeaderEntity(
                                        commentListItemBean,
                                        2, "最新想法", "new"
                                    )
                                )
                                commentListItemBean.replay?.forEachIndexed { index, reply ->
                                    reply.parent_comment = commentListItemBean
                                    reply.reply_index = index
                                    tempCommentList.add(
                                        PinnedHeaderEntity(
                                            reply,
                                            5, "最新想法", "new", commentListItemBean.comment_id
                                        )
                                    )
                                }
                                tempCommentList.add(
                                    PinnedHeaderEntity(
                                        commentListItemBean,
                                        3, "最新想法", "new"
                                    )
                                )
                            } else {
                                tempCommentList.add(
                                    PinnedHeaderEntity(
                                        commentListItemBean,
                                        2, "最新评论", "new"
                                    )
                                )
                                commentListItemBean.replay?.forEachIndexed { index, reply ->
                                    reply.parent_comment = commentListItemBean
                                    reply.reply_index = index
                                    tempCommentList.add(
                                        PinnedHeaderEntity(
                                            reply,
                                            5, "最新评论", "new", commentListItemBean.comment_id
                                        )
                                    )
                                }
                                tempCommentList.add(
                                    PinnedHeaderEntity(
                                        commentListItemBean,
                                        3, "最新评论", "new"
                                    )
                                )
                            }
                        }
                    }
                    // The Boolean passed on is true only when both lists are null or empty; only
                    // circle forum_all acts on it.
                    if (t1.list.isNullOrEmpty() && t2.list.isNullOrEmpty()) {
                        isEmpty = true
                    }
                    isEmpty

                })).subscribe({
                // Tabs are set up before the rows are shown, and noMoreData is reset so that the
                // next loadMoreData asks getCommentData for page two.
                setSegmentTabData()
                noMoreData = false
                // In a circle forum_all list with no comments at all, the view gets an empty list,
                // so no headers appear; every other case shows the built rows.
                if (tabKey == "circle" && commentSource == "forum_all") {
                    if (it) {
                        getMView().showCommentData(arrayListOf())
                    } else {
                        getMView().showCommentData(tempCommentList)
                    }
                } else {
                    getMView().showCommentData(tempCommentList)
                }
                if (commentSource == "small_copy") {
                    getMView().setTitle("本节全部想法($commentNum)")
                }
                // Scrolls to position 1, just below the first header row.
                if (scrollToNew) {
                    getMView().recycleViewsmoothScrollToPosition(1)
                }
                getMView().refreshSuccess()
            }, {
                // On error only the refresh indicator stops; the list keeps whatever it showed
                // before.
                getMView().refreshSuccess()
            })
        )
    }

    /**
     * Main-list paging state. noMoreData starts true and is recalculated from each response size.
     * currentPage is also passed to getHotCommentO, but several of its branches pass a fixed page
     * 1.
     */
    private var noMoreData = true
    private var currentPage = 1
    /**
     * Default page size for hot, collected and most new-list requests; the collected paging check
     * compares against it.
     */
    private var PAGE_SIZE = 20
    private var TAG = "CommentPresenter"
    /**
     * Loads one page of the new list, either page one on refresh or a later page on load-more,
     * depending on currentPage.
     */
    private fun getCommentData() {
        // commentQHotType, when set, limits each page to 10 items instead of 20.
        val pageSize = if (commentQHotType.isEmpty()) {
            20
        } else {
            10
        }
        addDispose(ioToMainThread(
            getNewCommentO(pageSize)
        ).subscribe({
            // Tabs are set only on page one. For the "question" source, setSegmentTabData also
            // reloads the collected list.
            if (currentPage == 1) setSegmentTabData()
            // A null list is replaced with an empty one so that the let below still runs: it sets
            // noMoreData and lets setCommentData add the no-data row.
            if (it.list.isNullOrEmpty()) {
                it.list = arrayListOf()
            }
            // isHaveComment records whether page one had anything; setCommentData reads it for
            // circle forum_all. The refresh or load-more indicator is stopped before the rows are
            // set.
            if (currentPage == 1) {
                isHaveComment = !it.list.isNullOrEmpty()
                getMView().refreshSuccess()
            } else getMView().loadMoreSuccess()
            it.list?.let {
                // Example: with a page size of 10, a page of 10 items keeps paging open, while a
                // page of 7 sets noMoreData so load-more stops.
                noMoreData = it.size < pageSize
                setCommentData(it)
            }
            if (scrollToNew) {
                getMView().recycleViewsmoothScrollToPosition(0)
            }
        }, {
            // A failed later page decrements currentPage, so the next loadMoreData asks for the
            // same page again instead of skipping it.
            if (currentPage == 1) getMView().refreshSuccess() else {
                currentPage--
                getMView().loadMoreSuccess()
            }
        }))

    }

    /**
     * Converts one page of comments into "new" group rows, without a header. Page one replaces the
     * whole list and later pages are appended.
     */
    private fun setCommentData(mList: List<CommentListItemBean>) {
        val list = arrayListOf<PinnedHeaderEntity<Any>>()
        // An empty page one gets a type-7 row only for the four listed sources; other sources get
        // an empty list. An empty later page appends nothing.
        if (mList.isEmpty() && currentPage == 1) {
            when (commentSource) {
                "textbook_for_customs_clearance", "question", "sheet", "forum_all" -> {
                    list.add(
                        PinnedHeaderEntity(
                            CommentListItemBean(),
                            7,
                            "最新评论", "new"
                        )
                    )
                }
            }
        } else {
            mList.forEachIndexed { commentListItemBean_index, commentListItemBean ->
                changeQuestionId(commentListItemBean)
                // The ad is added only on page one, before the comment at index 5, so appended
                // pages never repeat it.
                if (currentPage == 1) {
                    wrongCommentAdBean?.let { ad ->
                        if (commentListItemBean_index == 5 && !TiKuOnLineHelper.isTodayCloseCommentAD()) {
                            list.add(
                                PinnedHeaderEntity(
                                    ad,
                                    6, "", "new"
                                )
                            )
                        }
                    }
                }
                list.add(
                    PinnedHeaderEntity(
                        commentListItemBean,
                        2, "最新评论", "new"
                    )
                )
                commentListItemBean.replay?.forEachIndexed { index, comment ->
                    comment.parent_comment = commentListItemBean
                    comment.reply_index = index
                    list.add(
                        PinnedHeaderEntity(
                            comment,
                            5, "最新评论", "new", commentListItemBean.comment_id
                        )
                    )
                }
                list.add(
                    PinnedHeaderEntity(
                        commentListItemBean,
                        3, "最新评论", "new"
                    )
                )
            }
        }

        // For circle forum_all with no comments, the view receives an empty list instead of the
        // no-data rows.
        if (currentPage == 1) {
            if (tabKey == "circle" && commentSource == "forum_all") {
                if (!isHaveComment) {
                    getMView().showCommentData(arrayListOf())
                } else {
                    getMView().showCommentData(list)
                }
            } else {
                getMView().showCommentData(list)
            }
        } else {
            getMView().addCommentData(list)
        }
    }

    /**
     * Chooses the hot-list request from tabKey, and within the sheet family from commentSource.
     * Sheet-family sources with no case of their own fall through to getSheetCommentList with
     * "hot".
     */
    private fun getHotCommentO(): Observable<CommentData> {
        when (tabKey) {
            "circle" -> {
                return AllModelSingleton.getCommentModel().getForumCommentList(
                    "hot",
                    questioID, authorID, lookUserId, programaKey, currentPage, PAGE_SIZE, ""
                )
            }
            "experience" -> {
                return AllModelSingleton.getCommentModel().getExperienceCommentList(
                    authorID,
                    questioID,
                    "hot",
                    currentPage,
                    PAGE_SIZE,
                    appType,
                    appID,
                    UserUtils.getUserIDByAppId(appID)
                )
            }
            "sheet", "sheet_muster", "sheet_test_center" -> {
                when (commentSource) {
                    "my" -> {
                        return AllModelSingleton.getCommentModel()
                            .getMySheetCommentList(
                                "hot", sheetID, sheetType, appID, appType, currentPage, PAGE_SIZE
                            )
                    }
                    "question" -> {
                        return AllModelSingleton.getCommentModel()
                            .getSheetCommentByQuestionID(
                                questioID, "hot", sheetID, sheetType, appID, appType, currentPage, PAGE_SIZE
                            )
                    }
                    "question_my" -> {
                        return AllModelSingleton.getCommentModel()
                            .getMySheetCommentListByQuestionID(
                                questioID, "hot", sheetType, sheetID, appID, appType, currentPage, PAGE_SIZE
                            )
                    }
                    "sheet" -> {
                        return AllModelSingleton.getCommentModel().getSheetCommentList(
                            sheetID, "hot", appID, appType, currentPage, PAGE_SIZE
                        )
                    }
                    "textbook_for_customs_clearance" -> {
                        // The textbook source passes "2" where the new list passes "1", with page
                        // numbers sent as strings.
                        return AllModelSingleton.getCommentModel().getQuestionCommentListInfo(
                            questioID, "2", appID, appType, currentPage.toString(), PAGE_SIZE.toString()
                        )
                    }
                    "small_copy" -> {
                        return AllModelSingleton.getTiKuSCModel().getSmallCopyIdeas(
                            sheetID,
                            chapterId,
                            "",
                            "",
                            "hot", "2",
                            UserUtils.getUserIDByAppId(appID), appID, appType, currentPage, PAGE_SIZE
                        )
                    }
                }
                return AllModelSingleton.getCommentModel()
                    .getSheetCommentList(
                        sheetID,
                        "hot", appID, appType, currentPage, PAGE_SIZE
                    )
            }
            else -> {
                // Outside the named tabs, the "question" case and the default case make the same
                // call and always ask for page 1. "question_my" asks for currentPage.
                if (commentSource == "question_my") {
                    return AllModelSingleton.getCommentModel()
                        .getMyCommentListByQuestion(
                            "hot", tabKey, questioID, appID, appType, currentPage, PAGE_SIZE
                        )
                } else if (commentSource == "question") {
                    return AllModelSingleton.getCommentModel()
                        .getCommentByQuestionID(
                            userID,
                            appID,
                            appType,
                            tabKey,
                            1,
                            PAGE_SIZE,
                            questioID,
                            "hot"
                        )
                } else {
                    return AllModelSingleton.getCommentModel().getCommentByQuestionID(
                        userID, appID, appType, tabKey, 1, PAGE_SIZE, questioID, "hot"
                    )
                }
            }
        }
    }

    var replyExpendIdList: MutableList<String> = ArrayList()
    /**
     * Chooses the new-list request. pageSize defaults to PAGE_SIZE; getQuestionMyComment passes
     * 100, and getCommentData passes 10 or 20.
     */
    private fun getNewCommentO(pageSize: Int = PAGE_SIZE): Observable<CommentData> {
        when (tabKey) {
            "circle" -> {
                // Circle lists use lookBigUserId with the "my" type, whatever commentSource is.
                return AllModelSingleton.getCommentModel().getForumUserSendCommentList(
                    lookBigUserId, "my", appID, appType, currentPage, pageSize
                )
            }
            "experience" -> {
                // Experience tab: the "my" source lists the viewed user's experience comments, and
                // every other source lists the post's "new" comments filtered by authorID.
                return if (commentSource == "my") {
                    AllModelSingleton.getCommentModel().getMyExperienceCommentList(
                        userID,
                        lookUserId,
                        currentPage,
                        pageSize,
                        appType,
                        appID
                    )
                } else {
                    AllModelSingleton.getCommentModel().getExperienceCommentList(
                        authorID,
                        questioID,
                        "new",
                        currentPage,
                        PAGE_SIZE,
                        appType,
                        appID,
                        UserUtils.getUserIDByAppId(appID)
                    )
                }
            }
            "sheet", "sheet_muster", "sheet_test_center" -> {
                // Sheet-family sources are matched one by one; any other source, such as "sheet",
                // falls through to getSheetCommentList with "new".
                when (commentSource) {
                    "my" -> {
                        LogUtils.d(TAG, "题单的类型------》最新评论 --》$sheetType")
                        return AllModelSingleton.getCommentModel().getMySheetCommentList(
                            "new",
                            sheetID,
                            sheetType,
                            appID,
                            appType,
                            currentPage,
                            pageSize
                        )
                    }
                    "question" -> {
                        return AllModelSingleton.getCommentModel().getSheetCommentByQuestionID(
                            questioID,
                            "new",
                            sheetID,
                            sheetType, appID, appType, currentPage, pageSize
                        )
                    }
                    "question_my" -> {
                        return AllModelSingleton.getCommentModel().getMySheetCommentListByQuestionID(
                            questioID,
                            "new",
                            sheetType,
                            sheetID, appID, appType, currentPage, pageSize
                        )
                    }
                    "question_hot" -> {
                        // question_hot sends "new_hot" and commentQHotType, the same pair used by
                        // the non-sheet question_hot branch below.
                        return AllModelSingleton.getCommentModel().getSheetCommentHotByQuestionID(
                            questioID,
                            "new_hot",
                            sheetID,
                            sheetType, commentQHotType, appID, appType, currentPage, pageSize
                        )
                    }
                    "textbook_for_customs_clearance" -> {
                        return AllModelSingleton.getCommentModel().getQuestionCommentListInfo(
                            questioID, "1", appID, appType,
                            currentPage.toString(), pageSize.toString()
                        )
                    }
                    "textbook_for_customs_clearance_my", "textbook_for_customs_my" -> {
                        return AllModelSingleton.getCommentModel().getMyLectureComment(
                            questioID,
                            UserUtils.getUserIDByAppId(appID), "1", appID, appType, currentPage.toString(), pageSize.toString()
                        )
                    }
                    "sheet_test_chapter" -> {
                        return AllModelSingleton.getCommentModel().getSheetTestChapterComment(
                            chapterId,
                            chapterLevel,
                            appID, appType, currentPage, pageSize
                        )
                    }
                    "small_copy" -> {
                        return AllModelSingleton.getTiKuSCModel().getSmallCopyIdeas(
                            sheetID,
                            chapterId,
                            "",
                            "",
                            "new", "2",
                            UserUtils.getUserIDByAppId(appID), appID, appType, currentPage, pageSize
                        )
                    }
                }
                return AllModelSingleton.getCommentModel()
                    .getSheetCommentList(
                        sheetID,
                        "new", appID, appType, currentPage, pageSize
                    )
            }
            else -> {
                return when (commentSource) {
                    "collection" -> {
                        // The collection source picks the chapter list when isHomeChapter is set,
                        // then the by-time home list when isHomeByTime is set, and otherwise the
                        // collected list for tabKey.
                        if (isHomeChapter) {
                            AllModelSingleton.getCommentModel()
                                .getChapterCommentList(
                                    appID,
                                    appType,
                                    tabKey,
                                    sheetID,
                                    userID,
                                    currentPage, pageSize
                                )
                        } else {
                            if (isHomeByTime) {
                                AllModelSingleton.getCommentModel()
                                    .getHomeCommentListByTime(
                                        appID,
                                        appType,
                                        tabKey,
                                        currentPage, pageSize
                                    )
                            } else {
                                AllModelSingleton.getCommentModel()
                                    .getCollCommentList(
                                        tabKey, appID,
                                        appType,
                                        currentPage, pageSize
                                    )
                            }
                        }
                    }
                    "question" -> {
                        AllModelSingleton.getCommentModel().getCommentByQuestionID(
                            userID,
                            appID,
                            appType,
                            tabKey,
                            currentPage,
                            pageSize, questioID, "new"
                        )
                    }
                    "question_hot" -> {
                        AllModelSingleton.getCommentModel().getCommentHotByQuestionID(
                            userID,
                            appID,
                            appType,
                            tabKey,
                            currentPage,
                            pageSize,
                            questioID, "new_hot", commentQHotType
                        )
                    }
                    "question_my" -> {
                        AllModelSingleton.getCommentModel()
                            .getMyCommentListByQuestion(
                                "new", tabKey, questioID, appID,
                                appType,
                                currentPage, pageSize
                            )
                    }
                    "my" -> {
                        // The "my" case and the default case make the same getHomeComment call
                        // with both look-at user ids.
                        AllModelSingleton.getCommentModel()
                            .getHomeComment(
                                userID,
                                appID,
                                appType,
                                tabKey,
                                currentPage, pageSize,
                                "", lookUserId, lookBigUserId
                            )
                    }
                    else -> {
                        AllModelSingleton.getCommentModel()
                            .getHomeComment(
                                userID,
                                appID,
                                appType,
                                tabKey,
                                currentPage, pageSize,
                                "", lookUserId, lookBigUserId
                            )
                    }
                }
            }
        }
    }

    /**
     * The collected list is always fetched per question with type "coll", using its own page
     * counter collCurrentPage and the fixed PAGE_SIZE.
     */
    private fun getCollCommentO(): Observable<CommentData> {
        return AllModelSingleton.getCommentModel().getCommentByQuestionID(
            userID,
            appID,
            appType,
            tabKey,
            collCurrentPage,
            PAGE_SIZE, questioID, "coll"
        )
    }

    /**
     * Shows or hides the title, the bottom input bar, the collected list view and the search bar
     * based on tabKey and commentSource. It changes only the view and loads nothing.
     */
    override fun initTitleLayout() {
        when (tabKey) {
            "course" -> {
                // Course comments always hide the title and the collected view; only the
                // "question" source keeps the bottom bar.
                if (commentSource == "question") {
                    getMView().hideTitleLayout()
                    getMView().setGoneCollRecycleView(true)
                } else {
                    getMView().hideTitleLayout()
                    getMView().hideBottomLayout()
                    getMView().setGoneCollRecycleView(true)
                }
            }
            "circle", "experience" -> {
                // Circle and experience never show the bottom bar; only forum_owner shows a title
                // ("帖子评论").
                getMView().hideBottomLayout()
                getMView().setGoneCollRecycleView(true)
                when (commentSource) {
                    "forum_owner" -> getMView().setTitle("帖子评论")
                    else -> getMView().hideTitleLayout()
                }
            }
            "sheet", "sheet_test_center", "sheet_muster" -> {
                // Sheet family: "my" screens get "我的评论" with no bottom bar, small_copy and chapter
                // screens get their own titles, question_hot hides both bars, and any other source
                // gets "评论".
                when (commentSource) {
                    "my", "textbook_for_customs_my" -> {
                        getMView().setGoneCollRecycleView(true)
                        getMView().hideBottomLayout()
                        getMView().setTitle("我的评论")
                    }
                    "small_copy" -> {
                        getMView().setTitle("本章节全部想法")
                        getMView().setGoneCollRecycleView(true)
                    }
                    "sheet_test_chapter" -> {
                        getMView().setTitle(chapterName)
                        getMView().setGoneCollRecycleView(true)
                        getMView().hideBottomLayout()
                    }
                    "question_hot" -> {
                        getMView().hideTitleLayout()
                        getMView().hideBottomLayout()
                        getMView().setGoneCollRecycleView(true)
                    }
                    else -> {
                        getMView().setTitle("评论")
                        if ("question_my" == commentSource ||
                            "textbook_for_customs_clearance_my" == commentSource
                        ) {
                            getMView().setTitle("我的评论")
                        }
                        // The search bar appears only for the "question" source, and not on the
                        // sheet_test_center tab.
                        if ("sheet_test_center" != tabKey) {
                            if ("question" == commentSource) {
                                getMView().showSearchLayout()
                            }
                        }
                        getMView().setGoneCollRecycleView(true)
                    }
                }
            }
            else -> {
                // For other tabs, the home-chapter and home-by-time flags take priority over
                // commentSource. A source not listed in the inner when leaves the layout
                // unchanged.
                if (isHomeChapter) {
                    getMView().setGoneCollRecycleView(true)
                    getMView().hideBottomLayout()
                    getMView().setTitle(chapterName)
                } else {
                    if (isHomeByTime) {
                        getMView().setGoneCollRecycleView(true)
                        getMView().hideBottomLayout()
                        getMView().setTitle("我收藏的评论")
                        getMView().showTitleBySub()
                    } else {
                        when (commentSource) {
                            "collection", "question_hot", "my" -> {
                                getMView().hideTitleLayout()
                                getMView().hideBottomLayout()
                                getMView().setGoneCollRecycleView(true)
                            }
                            "course" -> {
                                getMView().hideTitleLayout()
                                getMView().setGoneCollRecycleView(true)
                            }
                            "question" -> {
                                getMView().setGoneCollRecycleView(true)
                                getMView().showSearchLayout()
                                getMView().setTitle("评论")
                            }
                            "sheet" -> {
                                // Only the "sheet" source here calls setGoneRecycleView(false).
                                getMView().setGoneCollRecycleView(true)
                                getMView().setGoneRecycleView(false)
                            }
                            "question_my" -> {
                                getMView().setGoneCollRecycleView(true)
                                getMView().setTitle("我的评论")
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads one page of the collected list into the separate collected view. Page one goes through
     * showCollCommentdata and later pages through showMoreCollCommentdata.
     */
    private fun getCollCommentList() {
        val tempCommentList: ArrayList<PinnedHeaderEntity<CommentListItemBean>> = arrayListOf()
        // The "我收藏的评论" header is added only on page one, so later pages carry only comment rows.
        if (collCurrentPage == 1) {
            tempCommentList.add(
                PinnedHeaderEntity(
                    CommentListItemBean(),
                    1,
                    "我收藏的评论"
                )
            )
        }
        addDispose(
            ioToMainThread(
                getCollCommentO()
            ).subscribe({
                // Tab visibility follows isHaveNewAndHot, a public flag that the caller sets.
                getMView().setVisibleTab(isHaveNewAndHot)
                // A null list skips all rows and leaves collNoMoreData unchanged. An empty page
                // one adds a type-7 row; an empty later page adds nothing.
                it.list?.let {
                    collNoMoreData = it.size < PAGE_SIZE
                    if (it.isEmpty() && collCurrentPage == 1) {
                        tempCommentList.add(
                            PinnedHeaderEntity(
                                CommentListItemBean(),
                                7,
                                "我收藏的评论", "coll"
                            )
                        )
                    } else {
                        it.forEach { commentListItemBean ->
                            tempCommentList.add(
                                PinnedHeaderEntity(
                                    commentListItemBean,
                                    2, "我收藏的评论", "coll"
                                )
                            )
                            commentListItemBean.replay?.forEachIndexed { index, it ->
                                it.parent_comment = commentListItemBean
                                it.reply_index = index
                                tempCommentList.add(
                                    PinnedHeaderEntity(
                                        it,
                                        5,
                                        "我收藏的评论", "coll", commentListItemBean.comment_id
                                    )
                                )
                            }
                            tempCommentList.add(
                                PinnedHeaderEntity(
                                    commentListItemBean,
                                    3,
                                    "我收藏的评论", "coll"
                                )
                            )
                        }

                    }
                }
                // collCurrentPage tells whether this was a refresh or a load-more, so the matching
                // indicator is stopped.
                if (collCurrentPage == 1) {
                    getMView().showCollCommentdata(tempCommentList)
                    getMView().refreshSuccess()
                } else {
                    getMView().showMoreCollCommentdata(tempCommentList)
                    getMView().loadMoreSuccess()
                }
                getMView().hideDialog()
            }, {
                // On error the list keeps its rows and collCurrentPage is not rolled back.
                getMView().hideDialog()
                if (collCurrentPage == 1)
                    getMView().refreshSuccess()
                else
                    getMView().loadMoreSuccess()
            })
        )
    }

    /**
     * Sets up the segment tabs after a page-one load. Sheet-family tabs show two tabs unless the
     * source is a "my", chapter or hot-type one; course and forum_all also show two tabs. Every
     * other case shows three tabs.
     */
    private fun setSegmentTabData() {
        if (("sheet" == tabKey || tabKey == "sheet_test_center" || tabKey == "sheet_muster") && !(commentSource == "question_my" || commentSource == "my" || commentSource == "textbook_for_customs_clearance_my" || commentSource == "sheet_test_chapter" || commentSource == "question_hot")) {
            val ss = arrayOf("最热", "最新")
            getMView().setVisibleTab(true)
            getMView().showTab(ss)
        } else if ("course" == tabKey) {
            val ss = arrayOf("最热", "最新")
            getMView().setVisibleTab(true)
            getMView().showTab(ss)
        } else {
            if (commentSource == "forum_all") {
                val ss = arrayOf("最热", "最新")
                getMView().setVisibleTab(true)
                getMView().showTab(ss)
            } else {
                val ss = arrayOf("最热", "最新", "收藏")
                // The three tabs are visible only for the "question" source, and for that source
                // the collected list is also reloaded from page one each time this runs.
                getMView().setVisibleTab("question" == commentSource)
                if ("question" == commentSource) {
                    refreshCollData()
                }
                getMView().showTab(ss)
            }
        }
    }

    /**
     * The second flag is true unless the source is one of the my, sheet, small_copy or
     * sheet_test_chapter values, or tabType is "101". For example, "question" with tabType "100"
     * gives true, and "sheet" gives false.
     */
    override fun setCommentIsHaveMy() {
        getMView().showMyCommentStatus(
            isHaveMyComment, commentSource != "question_my" &&
                    commentSource != "textbook_for_customs_clearance_my" &&
                    commentSource != "textbook_for_customs_my"
                    && commentSource != "sheet" && commentSource != "small_copy" && commentSource != "sheet_test_chapter" && tabType != "101"
        )
    }

    /**
     * Posts a reply to a forum comment with an optional image. The image is first compressed and
     * uploaded, then the comment call receives the first image URL or "".
     */
    override fun addForumComment(bean: CommentListItemBean, content: String, imgPath: String) {
        getMView().showWaitDialog("")
        addDispose(
            ioToMainThread(Observable.just(imgPath).map {
                // An empty path means no image. A path containing "http" is not compressed,
                // because it is already remote. Any other path is compressed with Luban.
                if (it.isEmpty()) {
                    arrayListOf<String>()
                } else if (!it.contains("http")) {
                    compressImg(
                        Luban.with(BaseApplication.context()),
                        it
                    )
                } else {
                    arrayListOf<String>()
                }
            }.flatMap {
                // When there is nothing to upload, the original path is emitted if it is non-empty
                // (so a remote URL is passed as it is), and otherwise an empty list is emitted.
                if (it.isEmpty()) {
                    ObservableSource<List<String>> { sub ->
                        if (imgPath.checkNotEmpty()) {
                            sub.onNext(mutableListOf(imgPath))
                        } else
                            sub.onNext(arrayListOf())
                    }
                } else {
                    // Compressed files are sent as one multipart upload, and the URLs it returns
                    // are passed on to the comment call.
                    AllModelSingleton.getTiKuLineUploadModel()
                        .addNewForumImg(TiKuOnLineHelper.fileToMultipartBody(it.map { path -> java.io.File(path) }))

                }
            }.flatMap {
                AllModelSingleton.getForumModel().addForumComment(
                    bean.circle_id,
                    bean.comment_id,
                    content,
                    if (it.isEmpty()) "" else it[0],
                    appID,
                    appType
                )
            }).subscribe({
                // The reply count is raised locally after success, with no reload. For example, a
                // count of "4" becomes "5" before the adapter redraws.
                bean.reply_comment_count =
                    (Integer.parseInt(checkNullOrEmptyReturn0(bean.reply_comment_count)) + 1).toString()
                ToastUtils.showShort("发布成功")
                getMView().refreshAdapter()
                getMView().hideDialog()

            }, {
                // Any failure in compression, upload or posting ends here: WebManager turns the
                // throwable into the toast text.
                ToastUtils.showShort(WebManager.setThrowable(it))
                getMView().hideDialog()

            })
        )

    }

    /**
     * Edits a forum comment's text and image, using the same compress-then-upload steps as
     * addForumComment before calling editForumComment.
     */
    override fun updateForumComment(bean: CommentListItemBean, content: String, imgPath: String) {
        getMView().showWaitDialog("")
        addDispose(
            ioToMainThread(
                Observable.just(imgPath).map {
                    if (it.isEmpty()) {
                        arrayListOf<String>()
                    } else if (!it.contains("http")) {
                        compressImg(
                            Luban.with(BaseApplication.context()),
                            it
                        )
                    } else {
                        arrayListOf<String>()
                    }
                }.flatMap {
                    if (it.isEmpty()) {
                        ObservableSource<List<String>> { sub ->
                            if (imgPath.checkNotEmpty()) {
                                sub.onNext(mutableListOf(imgPath))
                            } else
                                sub.onNext(arrayListOf())
                        }
                    } else {
                        AllModelSingleton.getTiKuLineUploadModel()
                            .addNewForumImg(TiKuOnLineHelper.fileToMultipartBody(it.map { path -> java.io.File(path) }))

                    }
                }.flatMap {
                    // img_url is set to the uploaded URL, or to the original path, before the edit
                    // request, because the request reads it from the bean.
                    bean.img_url = if (it.isEmpty()) "" else it[0]
                    AllModelSingleton.getForumModel().editForumComment(
                        bean.circle_id,
                        bean.comment_id,
                        content,
                        bean.img_url,
                        appID,
                        appType
                    )
                }).subscribe({
                // After success the bean holds the new content, and img_url is set back to imgPath
                // exactly as the caller gave it.
                bean.content = content
                bean.img_url = imgPath
                getMView().refreshAdapter()
                getMView().hideDialog()

            }, {
                ToastUtils.showShort(WebManager.setThrowable(it))
                getMView().hideDialog()

            })
        )
    }

    /**
     * Deletes a forum comment and, when isGag is set, also bans its author for the given days in
     * parallel. The result callback runs only after success.
     */
    override fun deleteForumComment(
        bean: CommentListItemBean,
        isGagDelete: Boolean,
        isGag: Boolean,
        day: String,
        result: () -> Unit
    ) {
        // ctime is taken as seconds and compared in milliseconds against 86,400,000. For example,
        // a comment posted 25 hours ago is 90,000,000 ms old, so deletion is refused unless
        // isGagDelete is set.
        if (TimeUtils.getNowMills() - (checkNullOrEmptyReturn0(bean.ctime).toLong() * 1000) >= 24 * 3600 * 1000L && !isGagDelete) {
            ToastUtils.showShort("发布评论时间超出24小时，不可删除")
            return
        }
        // The delete request is built once and reused by both branches.
        val delObservable = AllModelSingleton.getCommentModel().deleteForumComment(
            bean.circle_id ?: "",
            bean.comment_id ?: "",
            appID,
            appType
        )
        if (isGag) {
            val gagObservable = AllModelSingleton.getIiKuLineModel()
                .userGag(bean.big_user_id, "", day, "comment", appID, appType)
            // zip succeeds only when both the delete and the ban succeed; their results are
            // replaced with true and ignored. If either fails, the error toast appears and the
            // callback is not run.
            addDispose(
                Observable.zip(
                    delObservable.subscribeOn(Schedulers.io()),
                    gagObservable.subscribeOn(Schedulers.io()),
                    { t1, t2 ->
                        true
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        toastDeleteSuccess(isGag)
                        result()
                        getMView().hideDialog()

                    }, {
                        getMView().hideDialog()
                        ToastUtils.showShort(WebManager.setThrowable(it))
                    })
            )
        } else {
            addDispose(delObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    toastDeleteSuccess(isGag)
                    result()
                    getMView().hideDialog()

                }, {
                    getMView().hideDialog()
                    ToastUtils.showShort(WebManager.setThrowable(it))
                }))
        }
    }

    /**
     * The success toast says whether a ban was applied along with the deletion.
     */
    private fun toastDeleteSuccess(isGag: Boolean) {
        if (isGag) ToastUtils.showShort("删除并禁言成功") else
            ToastUtils.showShort("删除成功")
    }

    /**
     * Sets a forum comment's digg count on the server; the bean's digg_count changes only after
     * the server accepts it.
     */
    override fun editForumDiggCount(bean: CommentListItemBean, count: String) {
        addDispose(
            AllModelSingleton.getForumModel().editCommentDiggCount(
                bean.circle_id, bean.comment_id,
                count, appID, appType
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    bean.digg_count = count
                    getMView().refreshAdapter()
                }, {
                    ToastUtils.showShort(WebManager.setThrowable(it))
                })
        )
    }

    /**
     * Collects a forum comment and redraws the adapter on success; the bean itself is not changed
     * here.
     */
    override fun collForumComment(bean: CommentListItemBean) {
        addDispose(
            AllModelSingleton.getForumModel().collForumComment(
                bean.circle_id,
                bean.comment_id,
                appID,
                appType
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    getMView().refreshAdapter()

                }, {
                    ToastUtils.showShort(WebManager.setThrowable(it))

                })
        )
    }

    /**
     * Reports forum content under the chosen tag. A null report option does nothing, and the
     * free-text reason is sent only when the option's type is "1".
     */
    override fun reportForum(bean: CommentListItemBean?, reportBean: OnLineReportData?, reportContent: String) {
        if (reportBean == null) return
        getMView().showWaitDialog("")
        addDispose(AllModelSingleton.getIiKuLineModel().reportForumContent(
            bean?.comment_id, bean?.circle_id, reportBean.tags_id, if (reportBean.type == "1") reportContent else ""
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                ToastUtils.showShort("举报成功，我们将尽快处理")
                getMView().hideDialog()
            }, {
                getMView().hideDialog()
                ToastUtils.showShort(WebManager.setThrowable(it))
            })
        )
    }

    var isOfficial = false
    var appID = ""
    var appType = ""
    /**
     * Diggs a forum comment, using "" when circle_id is null; success and failure are both
     * ignored.
     */
    override fun diggForumComment(bean: CommentListItemBean) {
        addDispose(
            AllModelSingleton.getCommentModel().diggForumComment(bean.circle_id ?: "", bean.comment_id, appID, appType)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                }, {
                })
        )
    }

    /**
     * Shows the first common title returned for titleId; an empty response shows nothing, and an
     * error shows a toast.
     */
    override fun requestCommonTitle(titleId: String) {
        addDispose(
            AllModelSingleton.getIiKuLineModel().getCaseCommonTitles(appID, appType, titleId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.size > 0) {
                        getMView().showCommonTitle(it[0])
                    }
                }, {
                    ToastUtils.showShort(WebManager.setThrowable(it))
                }))
    }

    /**
     * Copies the tab-specific id into question_id, in place, so that later code can use one field
     * for every tab: media_id for course, circle_id for circle, experience_id for experience, and
     * lecture_id for textbook comments on the sheet tab. Other tabs keep the server's question_id.
     */
    private fun changeQuestionId(bean: CommentListItemBean) {
        if ("course" == tabKey) {
            bean.question_id = bean.media_id
        }
        if ("circle" == tabKey) {
            bean.question_id = bean.circle_id
        }
        if ("experience" == tabKey) {
            bean.question_id = bean.experience_id
        }
        if (tabKey == "sheet" &&
            (commentSource == "textbook_for_customs_clearance_my" ||
                    commentSource == "textbook_for_customs_clearance" ||
                    commentSource == "textbook_for_customs_my")
        ) {
            bean.question_id = bean.lecture_id
        }
    }

    /**
     * Context fields filled by initData; all list requests and action calls are built from them,
     * so changing one at runtime changes what the next request fetches.
     */
    var sheetType = ""
    var questioID = ""
    var sheetID = ""
    var commentSource = ""
    private var userID = ""
    private var lookUserId = ""
    private var lookBigUserId = ""
    var tabKey = ""
    var tabType = ""
    var isHaveMyComment = false
    /**
     * Read only by getCollCommentList to decide whether the segment tabs stay visible.
     */
    var isHaveNewAndHot = false
    /**
     * Cleared by refreshData and set from getCommentData's first page; setCommentData reads it to
     * decide whether a circle forum_all list shows anything.
     */
    var isHaveComment = false
    /**
     * Paging state of the collected list, kept apart from currentPage and noMoreData so that the
     * two lists page independently.
     */
    private var collCurrentPage = 1
    private var collNoMoreData = true
    private var programaKey = ""
    private var authorID = ""
    var openingId = ""
    private var adChapterId = ""
    var chapterName = ""
    var commentRuleImg = "" //规则图片地址
    var commentRuleDes = ""//规则文字内容
    var chapterId = ""//章节id
    var commentNum = "0"
    var chapterLevel = "0"
    var chapterParentName = ""
    var chapterParentId = ""
    var commentQHotType = "" //评论分组类型，不为空时每页加载10条
    /**
     * When true, a refresh scrolls the list back to the top, or to row 1 for the hot+new layout.
     * loadMoreData clears it so that appended pages never move the list.
     */
    var scrollToNew = false
    /**
     * Created from the singleton when the presenter is constructed; it serves the ad,
     * question-detail and lecture-info requests.
     */
    private var mModel: TiKuLineModel = AllModelSingleton.getIiKuLineModel()
}
