/*
 * Presenter for a comment list screen: it reads its routing arguments from a Bundle into fields,
 * picks which comment request to issue from the pair tabKey and commentSource, wraps each result
 * page into titled sections of PinnedHeaderEntity items, and pushes them to CommentContract.View.
 * initData must run before refresh, getCommentAd or any load, because every request and every
 * branch reads the fields it fills. A typical first load is getCommentAd, which may fetch one ad
 * and then always calls refreshData; refreshData resets paging and dispatches to the hot+new,
 * my+collected or newest-only loader. Two paging states are shared: currentPage/noMoreData for the
 * main list, and collCurrentPage/collNoMoreData for collected comments. Likes, collecting and
 * navigation to question or reply screens use the same fields to choose their endpoint or route.
 */
package com.lorlezo.lib_comment.presenter

import android.os.Bundle

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_comment.contract.CommentContract
import com.lorlezo.lib_model.QuestionConstants
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.comment.CommentData
import com.lorlezo.lib_model.bean.comment.CommentListItemBean
import com.lorlezo.lib_model.bean.comment.PinnedHeaderEntity
import com.lorlezo.lib_model.bean.linetiku.QuestionDetailBean
import com.lorlezo.lib_model.bean.linetiku.WrongCommentAdBean
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.detailAppType
import com.lorlezo.lib_model.greendao.gen.OnlineUserAnswerCacheBeanDao
import com.lorlezo.lib_model.help.SqLiteHelper
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.model.TiKuLineModel
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.SpMMKVUtil
import com.lorlezo.lib_model.util.TransUtils
import com.lorlezo.lib_model.util.UserUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

/**
 * 评论 presenter
 */
class CommentPresenter : BasePresenter<CommentContract.View>(), CommentContract.Presenter {

    /**
     * Model used for comment ads, question and lecture details; the comment list requests
     * themselves go through AllModelSingleton.getCommentModel() or getTiKuSCModel().
     */
    private var mModel: TiKuLineModel = AllModelSingleton.getIiKuLineModel()
    /**
     * Page index for the hot and newest lists. refreshData resets it to 1 and loadMoreData
     * increments it; getHotCommentO and getNewCommentO both read it when building requests.
     */
    private var currentPage = 1
    /**
     * Default page size. A returned page shorter than this is taken as the last page when setting
     * noMoreData or collNoMoreData.
     */
    private var PAGE_SIZE = 20
    /**
     * Starts true, so a loadMoreData call made before any successful load only reports "no more".
     * getHotComment sets it to false and getCommentData sets it from the size of the page it
     * received.
     */
    private var noMoreData = true
    private var TAG = "CommentPresenter"

    /**
     * Together with tabKey, this picks the request, the section titles, the title bar and the
     * routes used throughout the class.
     */
    var commentSource = ""//评论来源
    private var userID = ""//用户id
    private var lookUserId = ""
    var tabKey = ""//题库模块
    var tabType = ""//题库type
    var appID = ""
    var appType = ""
    var sheetID = ""//题单id
    var sheetType = ""//题单type
    var questioID = ""//问题id

    /**
     * Paging for collected comments, kept apart from currentPage so that loading more collected
     * items does not move the newest-comment page.
     */
    private var collCurrentPage = 1
    private var collNoMoreData = true//收藏是否达到底部
    /**
     * Set inside getHotComment: 0 when the hot list is empty, otherwise the number of hot comments
     * received on that refresh.
     */
    private var hotCommentCount = 0//最热评论的数量
    fun getHotCommentCount() = hotCommentCount
    /**
     * When true, a successful refresh scrolls the list: to position 1 after getHotComment and to
     * position 0 after getCommentData or getQuestionMyComment. loadMoreData clears it so appended
     * pages do not scroll.
     */
    var scrollToNew = false//是否定位滚动到第一个评论
    /**
     * Read only by getCollCommentList to decide whether the tab bar is visible; it is public and
     * is not assigned anywhere in this class.
     */
    var isHaveNewAndHot = false//是否显示hot new tab
    var isHaveMyComment = false//是否有我的评论
    /**
     * Set to true at the start of each load; this class never resets it.
     */
    var isRefreshing = false//当前状态
    private var programaKey = ""
    private var authorID = ""
    var openingId = ""
    /**
     * The ad request in getCommentAd is made only when this is not empty.
     */
    private var adChapterId = ""

    var isHaveCReward = false
    var commentRuleImg = ""
    var commentRuleDes = ""
    var chapterId = ""
    var commentNum = "0"
    var chapterLevel = "0"
    var chapterParentName = ""
    var chapterParentId = ""
    var chapterName = ""
    var isOfficial = false
    var isHomeChapter = false
    var isHomeByTime = false//收藏评论是否按时间排序
    var isHaveComment = false//是否有评论
    /**
     * First ad returned by getCommentAd. While it is non-null, the comment at index 5 of a first
     * page gets the ad's image, link and type copied onto it.
     */
    private var wrongCommentAdBean: WrongCommentAdBean? = null

    /**
     * A non-empty value lowers getCommentData's page size from 20 to 10 and is passed to the
     * hot-by-question requests.
     */
    var commentQHotType = ""

    /**
     * Copies each screen argument into its field. With a null bundle every string falls back to
     * "", except total_num and chapter_level which fall back to "0", and every flag falls back to
     * false; app id and type still go through detailAppId/detailAppType.
     */
    override fun initData(bundle: Bundle?) {
        appID = bundle?.getString("app_id").detailAppId()
        appType = bundle?.getString("app_type").detailAppType()
        // Depends on appID, so it must stay after the app id line.
        userID = UserUtils.getUserIDByAppId(appID)
        commentSource = bundle?.getString("comment_source") ?: ""
        lookUserId = bundle?.getString("look_user_id") ?: ""
        tabKey = bundle?.getString("tab_key") ?: ""
        tabType = bundle?.getString("tab_type") ?: ""
        questioID = bundle?.getString("question_id") ?: ""
        sheetID = bundle?.getString("sheet_id") ?: ""
        sheetType = bundle?.getString("sheet_type") ?: ""
        authorID = bundle?.getString("author_id") ?: ""
        programaKey = bundle?.getString("programaKey") ?: ""
        adChapterId = bundle?.getString("ad_chapter_id") ?: ""
        openingId = bundle?.getString("opening_id") ?: ""
        isHaveMyComment = bundle?.getBoolean("is_have_my_comment") ?: false
        isHomeChapter = bundle?.getBoolean("is_home") ?: false
        isHomeByTime = bundle?.getBoolean("IS_HOME_BY_TIME") ?: false
        chapterName = bundle?.getString("title") ?: ""
        isHaveCReward = bundle?.getBoolean("comment_reward") ?: false
        commentRuleImg = bundle?.getString("c_r_img") ?: ""
        commentRuleDes = bundle?.getString("c_r_des") ?: ""
        chapterId = bundle?.getString("chapter_id") ?: ""
        commentNum = bundle?.getString("total_num") ?: "0"
        chapterLevel = bundle?.getString("chapter_level") ?: "0"
        chapterParentId = bundle?.getString("chapter_parent_id") ?: ""
        chapterParentName = bundle?.getString("chapter_parent_name") ?: ""
        commentQHotType = bundle?.getString("COMMENT_Q_HOT_TYPE") ?: ""
        // Circle and experience screens take the official flag from UserUtils.getBigIsOfficial();
        // every other tab key uses the per-app flag for appID.
        isOfficial = if (tabKey == "circle" || tabKey == "experience") {
            UserUtils.getBigIsOfficial()
        } else {
            UserUtils.getIsOfficial(appID)
        }
    }

    /**
     * Prepares the list, title bar and "my comment" state, and applies the reward layout and the
     * small_copy hint. It fetches no data; lists come later through getCommentAd or refreshData.
     */
    override fun refresh() {
        mView.initRecycleView()
        initTitleLayout()
        setCommentIsHaveMy()
        if (isHaveCReward) {
            mView.changeCRewardLayout()
        }
        // For small_copy screens the input hint is replaced with a prompt asking for the user's
        // thought.
        if ("small_copy" == commentSource) {
            mView.changeEtHintText("写下这一刻的想法吧~")
        }
    }

    /**
     * currentPosition 2 selects the collected tab and only reloads collected comments, without an
     * ad. On other tabs an ad is requested only when the source is not small_copy, ads were not
     * closed today and adChapterId is set; otherwise refreshData runs at once.
     */
    override fun getCommentAd(currentPosition: Int) {
        if (tabKey != "circle") {
            // hideDialog is called in getCollCommentList's handlers and in the question detail
            // callbacks.
            mView.showWaitDialog("加载中")
        }
        if (currentPosition == 2) {
            refreshCollData()
        } else if (commentSource != "small_copy" && !TiKuOnLineHelper.isTodayCloseCommentAD()) {
            if (adChapterId.checkNotEmpty()) {
                // The ad category is "sheet" when the source is "sheet" or tabType is "104" or
                // "105", otherwise it is tabKey; for example tabKey "course" with source
                // "question" and tabType "101" requests "course".
                addDispose(
                        mModel.getCommentAd(if (commentSource != "sheet" && tabType != "104" && tabType != "105") tabKey else "sheet",
                                adChapterId, UserUtils.getBigUserID(), appID, appType)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                    // Only the first ad is kept; an empty result leaves any
                                    // earlier ad in place.
                                    if (it.size > 0) {
                                        wrongCommentAdBean = it[0]
                                    }
                                    // Both the success and the error handler call refreshData, so
                                    // a failed ad request never blocks the comment list.
                                    refreshData()
                                }, {
                                    refreshData()
                                }))
            } else {
                refreshData()
            }
        } else {
            refreshData()
        }
    }

    /**
     * Starts a full reload from page 1: it resets currentPage, notifies the adapter and clears
     * isHaveComment before dispatching on commentSource.
     */
    override fun refreshData() {
        currentPage = 1
        mView.notifyAdapterDataChange()
        isRefreshing = true
        isHaveComment = false
        // The sheet, small_copy, textbook_for_customs_clearance, forum_all and question sources
        // load hot and newest together; the "my" sources load own plus collected comments, except
        // on experience; every other source loads only the newest list.
        when (commentSource) {
            "sheet" -> {
                getHotComment()
            }
            "small_copy" -> {
                getHotComment()
            }
            "textbook_for_customs_clearance" -> {
                getHotComment()
            }
            "forum_all" -> {
                getHotComment()
            }
            "question" -> {
                getHotComment()
            }
            "question_my", "textbook_for_customs_clearance_my" -> {
                if ("experience" == tabKey) {
                    getHotComment()
                } else {
                    // getQuestionMyComment reads collected comments at collCurrentPage, so it is
                    // reset here to start from the first collected page.
                    collCurrentPage = 1
                    getQuestionMyComment()
                }
            }
            else -> {
                getCommentData()
            }
        }
    }

    /**
     * 上拉加载 问题下我的评论加载更多收藏评论，其他加载更多最新评论
     */
    override fun loadMoreData() {
        // Paging follows the same split as refreshData. question_my outside experience pages
        // collected comments; every other source pages the newest list through getCommentData,
        // including sources whose first page came from getHotComment. For example, a first page of
        // 20 items with PAGE_SIZE 20 leaves noMoreData false and the next call asks for page 2,
        // while a page of 7 items sets it true and the next call only reports "no more".
        isRefreshing = true
        scrollToNew = false
        if (commentSource == "question_my" && "experience" != tabKey) {
            if (collNoMoreData) {
                mView.loadMoreSuccessNoMore()
                return
            }
            // The page number is increased before the request is sent.
            collCurrentPage++
            getMoreCollComment()
        } else {
            if (noMoreData) {
                mView.loadMoreSuccessNoMore()
                return
            }
            currentPage++
            getCommentData()
        }
    }

    /**
     * 刷新收藏数据
     */
    override fun refreshCollData() {
        // Reloads collected comments from the first page; getCollCommentList then replaces the
        // collected list instead of appending to it.
        collCurrentPage = 1
        isRefreshing = true
        getCollCommentList()
    }

    /**
     * 加载更多收藏数据
     */
    override fun loadMoreCollData() {
        // Appends the next page of collected comments, or only reports "no more" once a short page
        // has been seen.
        isRefreshing = true
        if (collNoMoreData) {
            mView.loadMoreSuccessNoMore()
            return
        }
        collCurrentPage++
        getCollCommentList()
    }

    /**
     * 去我的评论页面
     */
    override fun goMyComment() {
        // Opens the user's own comment list. The three textbook sources map to
        // "textbook_for_customs_clearance_my" and every other source maps to "question_my"; the
        // other ids and the reward rule fields are passed through unchanged.
        ARouterUtils.goToCommentListActivity(
                appType, appID, tabKey, tabType, if (commentSource == "textbook_for_customs_clearance_my" || commentSource == "textbook_for_customs_my" || commentSource == "textbook_for_customs_clearance") {
            "textbook_for_customs_clearance_my"
        } else {
            "question_my"
        }, questioID, userID, sheetID, sheetType, adChapterId, haveCReward = isHaveCReward, commentRuleDes = commentRuleDes, commentRuleImg = commentRuleImg, context = mView.getCurrentContext())
    }

    /**
     * 评论点赞
     * [commentID] 评论ID
     */
    override fun diggComment(commentID: String) {
        // Chooses the like endpoint first by tabKey and, for the three sheet tab keys, then by
        // commentSource. Both the success and the error result are ignored, so nothing in this
        // presenter updates the view after a like.
        val diggResult: Observable<Any>? = when (tabKey) {
            "circle" -> {
                AllModelSingleton.getCommentModel().diggForumComment(questioID, commentID, appID, appType)
            }
            "experience" -> {
                AllModelSingleton.getCommentModel().diggExperienceComment(commentID, appType, appID, UserUtils.getUserIDByAppId(appID))
            }
            "sheet", "sheet_test_center", "sheet_muster" -> {
                when (commentSource) {
                    "small_copy" -> {
                        AllModelSingleton.getTiKuSCModel().diggSmallCopyIdeas(commentID, userID, appID, appType)
                    }
                    "sheet" -> {
                        AllModelSingleton.getCommentModel().diggSheetComment(commentID, sheetType, sheetID, appID, appType)
                    }
                    "textbook_for_customs_my", "textbook_for_customs_clearance_my", "textbook_for_customs_clearance" -> {
                        AllModelSingleton.getCommentModel().diggLectureComment(commentID, appID, appType)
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
        if (diggResult != null) {
            addDispose(diggResult.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ }, { }))
        }

    }

    /**
     * 评论取消点赞
     * [commentID] 评论ID
     */
    override fun opposComment(commentID: String) {
        // Mirrors diggComment's routing for removing a like, except that there is no circle
        // branch: circle falls through to the generic opposComment call with tabKey. Results are
        // ignored as well.
        val opposResult = when (tabKey) {
            "experience" -> {
                AllModelSingleton.getCommentModel().opposExperienceComment(commentID, appType, appID, userID)
            }
            "sheet", "sheet_test_center", "sheet_muster" -> {
                when (commentSource) {
                    "small_copy" -> {
                        AllModelSingleton.getTiKuSCModel().opposSmallCopyIdeas(commentID, userID, appID, appType)
                    }
                    "sheet" -> {
                        AllModelSingleton.getCommentModel().opposSheetComment(commentID, sheetType, sheetID, appID, appType)
                    }
                    "textbook_for_customs_my", "textbook_for_customs_clearance_my", "textbook_for_customs_clearance" -> {
                        AllModelSingleton.getCommentModel().opposLectureComment(commentID, appID, appType)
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
        addDispose(opposResult
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ }, { }))
    }

    /**
     * 收藏评论
     * [commentID] 评论ID
     * [questioID] 问题ID
     */
    override fun collComment(commentID: String, questioID: String) {
        // On success the collected list is reloaded from page 1 and the string event
        // "REFRESH_COMMENT_COLL" is posted on the default EventBus for any subscriber; errors are
        // ignored. The questioID parameter shadows the field of the same name.
        addDispose(AllModelSingleton.getCommentModel().collComment(userID, appID, appType, tabKey, commentID, questioID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    refreshCollData()
                    EventBus.getDefault().post("REFRESH_COMMENT_COLL")
                }, { }))
    }

    /**
     * 获取问题详情
     * [questioID] 问题ID
     * [position] 点击的position
     * [item] 点击的item实体类
     */
    override fun getQuestionDetail(questioID: String, position: Int, item: CommentListItemBean) {
        // Has two paths. A sheet_test_chapter comment on the sheet_test_center tab loads its
        // question, prepares it and opens the answer screen; every other case fetches the question
        // or lecture detail, stores it on the clicked item and refreshes that row.
        mView.showWaitDialog("")
        if (tabKey == "sheet_test_center" && commentSource == "sheet_test_chapter") {
            // Without the item's question_id no request can be made, so the dialog is closed and a
            // short toast is shown.
            if (item.question_id.isNullOrEmpty()) {
                mView.hideDialog()
                ToastUtils.showShort("获取题id失败")
                return
            }
            addDispose(AllModelSingleton.getIiKuLineModel().getSheetQuestionById(sheetType, item.question_id ?: "", appID, appType)
                    .flatMap {
                        val onlineList = it.list
                        if (!onlineList.isNullOrEmpty()) {
                            // Converts the online list using the fixed tab key "sheet" and tab
                            // type "100", which are the same values later passed to
                            // getDetailRoute.
                            val transList = TransUtils.getTransQuestionList(appType, appID, UserUtils.getUserIDByAppId(appID), "sheet", "100", onlineList)
                            for (questionBean in transList) {
                                // Every option gets isSelect "2", and each child question gets
                                // point_id set to its parent's question_id.
                                questionBean.option?.forEach { optionBean ->
                                    optionBean.isSelect = "2"
                                }
                                questionBean.question_list?.forEach { pointChild ->
                                    pointChild.point_id = questionBean.question_id
                                }
                                // When the server returned no answer, the first matching row from
                                // the local greenDAO answer cache fills user_answer. The row must
                                // match the question, the tab key "sheet_test_center", the current
                                // user, the app id and the app type. This runs inside flatMap and
                                // therefore on the io thread chosen by subscribeOn.
                                if (questionBean.user_answer.isNullOrEmpty()) {
                                    // 取本地缓存的用户答案
                                    val cacheList = SqLiteHelper.getTiKuOnlineDaoSession().onlineUserAnswerCacheBeanDao
                                            .queryBuilder()
                                            .where(OnlineUserAnswerCacheBeanDao.Properties.Question_id.eq(questionBean.question_id),
                                                    OnlineUserAnswerCacheBeanDao.Properties.Tab_key.eq("sheet_test_center"),
                                                    OnlineUserAnswerCacheBeanDao.Properties.User_id.eq(UserUtils.getUserIDByAppId(appID)),
                                                    OnlineUserAnswerCacheBeanDao.Properties.App_id.eq(appID),
                                                    OnlineUserAnswerCacheBeanDao.Properties.App_type.eq(appType))
                                            .list()
                                    if (cacheList.size > 0) {
                                        questionBean.user_answer = cacheList[0].user_answer
                                    }
                                }
                            }
                            // An empty online result still emits an empty list, so the subscriber
                            // stores it and navigates anyway.
                            Observable.just<List<QuestionBean>>(transList)
                        } else {
                            Observable.just<List<QuestionBean>>(arrayListOf<QuestionBean>())
                        }
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        QuestionConstants.setQuestionList(it)
                        // For chapter level "2" the parent chapter name becomes the title and the
                        // chapter name the subtitle; for any other level the chapter name is the
                        // title and the subtitle is empty.
                        ARouterUtils.getDetailRoute(if (chapterLevel == "2") chapterParentName else chapterName,
                                if (chapterLevel == "2") chapterName else "",
                                appID, appType, 0, chapterId, chapterParentId, "100", "sheet", "", "default", "default", "", sheetType, sheet_id = sheetID)
                                .withString("sheet_info", SpMMKVUtil.getInstance().decodeString("sheet_info"))
                                .navigation(mView.getCurrentContext())
                        mView.hideDialog()
                    }, {
                        mView.hideDialog()
                    }))
        } else {
            // For the textbook sources getLectureQuestionInfo does the fetch and closes the dialog
            // itself, and null is returned so the zip below is skipped.
            val cacheRawResult: Observable<QuestionDetailBean>? = when (tabKey) {
                "sheet", "sheet_test_center", "sheet_muster" -> {
                    if (commentSource == "textbook_for_customs_my" || commentSource == "textbook_for_customs_clearance" || commentSource == "textbook_for_customs_clearance_my") {
                        getLectureQuestionInfo(questioID, position, item)
                        null
                    } else {
                        mModel.getSheetQuestionDetail(sheetType, questioID, appID, appType)
                    }
                }
                else -> {
                    mModel.getQuestionDetail(userID, appID, appType, questioID, tabType, tabKey)
                }
            }
            // Zipped with the detail request, so the detail is delivered only after both emit;
            // this request's own value is discarded by the BiFunction.
            val questionEnterAnswerO = AllModelSingleton.getIiKuLineModel().getEnterQuestionAnswers(questioID, sheetID, "", "", tabKey, appID, appType)
            if (cacheRawResult != null) {
                addDispose(Observable.zip(
                        cacheRawResult,
                        questionEnterAnswerO,
                        BiFunction<QuestionDetailBean, Any, QuestionDetailBean> { detailBean, _ -> detailBean })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ rawBean: QuestionDetailBean? ->
                            if (rawBean?.list != null && rawBean.list!!.isNotEmpty()) {
                                if (rawBean.list!!.size > 0) {
                                    // The first question and its materials are kept on the item;
                                    // goToQuestionDetail later builds the answer screen from
                                    // questionInfo and materials_list.
                                    item.questionInfo = rawBean.list!![0]
                                    item.materials_list = rawBean.materials_list
                                    mView.refreshAdapter(position, rawBean.list!![0])
                                }
                            }
                            mView.hideDialog()
                        }, {
                            mView.hideDialog()
                        }
                        )
                )
            }
        }
    }

    /**
     * 获取讲义信息并刷新对应条目
     * [lectureID] 讲义id
     * [position] 点击的position
     * [item] 评论的item实体类
     */
    private fun getLectureQuestionInfo(lectureID: String, position: Int, item: CommentListItemBean) {
        // Loads the lecture, stores it as the item's lecture_info and refreshes that row;
        // goToQuestionDetail's textbook branch opens the web detail only after this has set
        // lecture_info. The dialog closes on both success and error.
        addDispose(mModel.getLectureInfo(lectureID, appID, appType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it != null) {
                        item.lecture_info = it
                        mView.refreshAdapter(position, it)
                    }
                    mView.hideDialog()
                }, {
                    mView.hideDialog()
                })
        )
    }

    /**
     * 跳转问题详情
     * [position] 点击的position
     * [item] 点击的item实体类
     */
    override fun goToQuestionDetail(position: Int, item: CommentListItemBean) {
        // Course, circle and experience comments whose appType differs from the app type currently
        // in use only show a toast and do not navigate.
        if ("course" == tabKey) {
            if (appType != TiKuOnLineHelper.getCurrentAppType() ?: "") {
                ToastUtils.showShort(" 亲，不支持细节查看哦~")
                return
            }
        }
        if ("circle" == tabKey || "experience" == tabKey) {
            if (appType != TiKuOnLineHelper.getCurrentAppType()) {
                ToastUtils.showShort(" 亲，不支持细节查看哦~")
                return
            }
        }

        // Textbook comments on the sheet tab open the web detail screen with the stored lecture;
        // when lecture_info is still null, nothing happens.
        if ("sheet" == tabKey && (commentSource == "textbook_for_customs_clearance_my" || commentSource == "textbook_for_customs_clearance" || commentSource == "textbook_for_customs_my")) {
            val info = item.lecture_info
            if (info != null) {
                ARouter.getInstance()
                        .build("/module_tiku/TiKuWebQuestionDetailsActivity")
                        .withSerializable("textbooksBean", info)
                        .withString("sheet_type", sheetType)
                        .withString("sheet_id", sheetID)
                        .withString("app_id", appID)
                        .withString("app_type", appType)
                        .navigation(mView.getCurrentContext())
            }
        } else {
            // Builds a one-question list from the detail stored by getQuestionDetail; if there is
            // none, or the conversion yields null, it only logs and returns.
            var chapterTitle = ""
            val questionDetailBean = item.questionInfo
            val list: ArrayList<QuestionBean> = arrayListOf()
            if (questionDetailBean != null) {
                val questionBean = TransUtils.onlineQuestionBeanToQuestionBean(appType, appID, userID, tabKey, tabType, questionDetailBean)
                if (questionBean != null) {
                    chapterTitle = questionBean.chapter_title ?: ""
                    list.add(questionBean)
                }
            }
            if (list.isEmpty()) {
                LogUtils.d("question list is empty ")
                return
            }
            // The question and its materials are stored before navigating, and the route is opened
            // at position 0, the single question in that list.
            QuestionConstants.setQuestionList(list)
            QuestionConstants.setMaterial(item.materials_list ?: arrayListOf())
            ARouterUtils.getDetailRoute(chapterTitle, app_id = appID, app_type = appType,
                    position = 0, chapter_id = "",
                    tab_type = tabType, tab_key = tabKey,
                    chapter_parent_id = "", wrong_type = "review",//默认跳转到 review
                    exam_type = "default",
                    sheetType = sheetType,
                    sheet_id = if (tabType == "100" || tabType == "104" || tabType == "105") {
                        // The sheet id is sent only for tab types "100", "104" and "105"; other
                        // types get an empty sheet id.
                        this.sheetID
                    } else {
                        ""
                    })
                    .navigation(mView.getCurrentContext())
        }
    }

    /**
     * 跳转评论详情
     * [commentID] 评论ID
     */
    override fun goToCommentReplyActivity(commentID: String) {
        // question_hot screens open replies as "question"; every other source is passed unchanged,
        // together with the ids of this screen.
        ARouterUtils.goToCommentReplyActivity(commentID, tabKey, tabType, if (commentSource == "question_hot") {
            "question"
        } else {
            commentSource
        }, UserUtils.getUserIDByAppId(appID), sheetID, sheetType, questioID, appType, appID, context = mView.getCurrentContext(),chapterId = chapterId)
    }

    /**
     * 问题下的我的评论...包含收藏
     */
    private fun getQuestionMyComment() {
        // Builds the "my comments" page. For forum_all, course and the three sheet tab keys only
        // the user's own comments are shown; for other cases own and collected comments are loaded
        // together and shown as two titled sections.
        val tempCommentList: ArrayList<PinnedHeaderEntity<CommentListItemBean>> = arrayListOf()
        if (commentSource == "forum_all" || "course" == tabKey ||
                "sheet" == tabKey ||
                "sheet_test_center" == tabKey ||
                "sheet_muster" == tabKey) {
            // Requests up to 100 own comments in one page, but collNoMoreData is still compared
            // against PAGE_SIZE; for example, 15 comments give true and 25 give false.
            addDispose(getNewCommentO(100)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        mView.setVisibleTab(false)
                        collNoMoreData = (it.list?.size ?: 0) < PAGE_SIZE
                        if (it.list.isNullOrEmpty()) {
                            mView.showCommentData(arrayListOf())
                        } else {
                            // A header entry with a blank bean and type 1 is added first, followed
                            // by one type 2 entry per comment, all under the same section title.
                            tempCommentList.add(PinnedHeaderEntity(CommentListItemBean(), 1, "我发布的评论"))
                            it.list?.forEach { bean ->
                                changeQuestionId(bean)
                                tempCommentList.add(PinnedHeaderEntity(bean, 2, "我发布的评论"))
                            }
                            mView.showCommentData(tempCommentList)
                        }
                        mView.refreshSuccess()
                    }, {
                        mView.showCommentData(arrayListOf())
                        mView.refreshSuccess()
                    }))
        } else {
            // Both requests run on io threads and the combiner fills tempCommentList. It adds the
            // own-comments header and items, then the collected header and items; an empty side
            // gets one item with comment_id "-1000" and the ad flag off. It returns true only when
            // both lists are empty.
            addDispose(Observable.zip(getNewCommentO(100).subscribeOn(Schedulers.io()), getCollCommentO().subscribeOn(Schedulers.io()), object : BiFunction<CommentData, CommentData, Boolean> {
                override fun apply(t1: CommentData, t2: CommentData): Boolean {
                    tempCommentList.add(PinnedHeaderEntity(CommentListItemBean(), 1, "我发布的评论"))
                    if (t1.list.isNullOrEmpty()) {
                        val bean = CommentListItemBean()
                        bean.comment_id = "-1000"
                        bean.isHaveAdvertisement = false //没有评论时也不显示广告条目
                        tempCommentList.add(PinnedHeaderEntity(bean, 2, "我发布的评论"))
                    } else {
                        t1.list?.forEach { bean ->
                            changeQuestionId(bean)
                            tempCommentList.add(PinnedHeaderEntity(bean, 2, "我发布的评论"))
                        }
                    }
                    tempCommentList.add(PinnedHeaderEntity(CommentListItemBean(), 1, "我收藏的评论"))
                    // Collected paging is judged from this first collected page;
                    // getMoreCollComment and loadMoreData continue from it.
                    collNoMoreData = (t2.list?.size ?: 0) < PAGE_SIZE

                    if (t2.list.isNullOrEmpty()) {
                        val bean = CommentListItemBean()
                        bean.comment_id = "-1000"
                        bean.isHaveAdvertisement = false //没有评论时也不显示广告条目
                        tempCommentList.add(PinnedHeaderEntity(bean, 2, "我收藏的评论"))
                    } else {
                        t2.list?.forEach { bean ->
                            changeQuestionId(bean)
                            tempCommentList.add(PinnedHeaderEntity(bean, 2, "我收藏的评论"))
                        }
                    }

                    return (t1.list.isNullOrEmpty() && t2.list.isNullOrEmpty())
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ haveEmpty ->
                        mView.setVisibleTab(false)
                        // When both sections are empty, the dedicated empty state is shown instead
                        // of two sections holding only "-1000" items; a failed request shows the
                        // same empty state.
                        if (haveEmpty) {
                            mView.showMyHaveCollEmpty()
                        } else {
                            mView.showCommentData(tempCommentList)
                        }
                        if (scrollToNew) {
                            mView.recycleViewsmoothScrollToPosition(0)
                        }
                        mView.refreshSuccess()
                    }, {
                        mView.showMyHaveCollEmpty()
                        mView.refreshSuccess()
                    })
            )
        }
    }

    /**
     * 获取收藏评论 追加数据
     */
    private fun getMoreCollComment() {
        // Appends the next page of collected comments to the main list through addCommentData,
        // under the collected section title. On error collNoMoreData is set to true, which stops
        // further collected loads until the next refresh.
        addDispose(getCollCommentO()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    collNoMoreData = (it.list?.size ?: 0) < PAGE_SIZE
                    val tempCommentList: ArrayList<PinnedHeaderEntity<CommentListItemBean>> = arrayListOf()
                    if (it.list == null || it.list.isNullOrEmpty()) {
                        mView.addCommentData(arrayListOf())
                    } else {
                        it.list?.forEach { bean ->
                            changeQuestionId(bean)
                            tempCommentList.add(PinnedHeaderEntity(bean, 2, "我收藏的评论"))
                        }
                        mView.addCommentData(tempCommentList)
                    }
                    mView.loadMoreSuccess()
                }, {
                    collNoMoreData = true
                    mView.addCommentData(ArrayList())
                    mView.loadMoreSuccess()
                })
        )
    }

    /**
     * 获取最热评论和最新评论
     */
    private fun getHotComment() {
        // Loads hot and newest comments in parallel and merges them into two titled sections: hot
        // first, then newest. small_copy screens use the titles for thoughts instead of comments
        // in the header entries. The combiner runs before the main-thread subscriber, which then
        // shows the finished list.
        val tempCommentList: ArrayList<PinnedHeaderEntity<CommentListItemBean>> = arrayListOf()
        addDispose(Observable.zip(getHotCommentO().subscribeOn(Schedulers.io()), getNewCommentO().subscribeOn(Schedulers.io()), object : BiFunction<CommentData, CommentData, Boolean> {
            override fun apply(t1: CommentData, t2: CommentData): Boolean {
                if (commentSource == "small_copy") {
                    tempCommentList.add(PinnedHeaderEntity(CommentListItemBean(), 1, "最热想法"))
                } else {
                    tempCommentList.add(PinnedHeaderEntity(CommentListItemBean(), 1, "最热评论"))
                }
                if (t1.list.isNullOrEmpty()) {
                    // An empty hot list still gets its header and one "-1000" item with the ad
                    // flag off, so that section is never blank.
                    hotCommentCount = 0
                    val bean = CommentListItemBean()
                    bean.comment_id = "-1000"
                    bean.isHaveAdvertisement = false //没有评论时也不显示广告条目
                    if (commentSource == "small_copy") {
                        tempCommentList.add(PinnedHeaderEntity(bean, 2, "最热想法"))
                    } else {
                        tempCommentList.add(PinnedHeaderEntity(bean, 2, "最热评论"))
                    }
                } else {
                    t1.list?.forEachIndexed { index, bean ->
                        changeQuestionId(bean)

                        wrongCommentAdBean?.let {
                            // Only the sixth item, at index 5, can carry the ad; a hot list of 4
                            // items therefore shows no ad even when one was loaded.
                            if (index == 5 && !TiKuOnLineHelper.isTodayCloseCommentAD()) {
                                bean.isHaveAdvertisement = true
                                bean.advertisementImgUrl = it.img_url
                                bean.advertisementUrl = it.and_url
                                bean.advertisementType = it.type
                            }
                        }
                        tempCommentList.add(PinnedHeaderEntity(bean, 2, "最热评论"))
                    }
                    hotCommentCount = t1.list!!.size
                }
                if (commentSource == "small_copy") {
                    tempCommentList.add(PinnedHeaderEntity(CommentListItemBean(), 1, "最新想法"))
                } else {
                    tempCommentList.add(PinnedHeaderEntity(CommentListItemBean(), 1, "最新评论"))
                }
                // An empty newest list on page 1 gets a "-1000" item only for the question,
                // textbook_for_customs_clearance, sheet and forum_all sources; other sources keep
                // just the newest header.
                if ((t2.list.isNullOrEmpty()) && currentPage == 1) {
                    if (commentSource == "question" || commentSource == "textbook_for_customs_clearance" || commentSource == "sheet" || commentSource == "forum_all") {
                        val bean = CommentListItemBean()
                        bean.comment_id = "-1000"
                        bean.isHaveAdvertisement = false //没有评论时也不显示广告条目
                        if (commentSource == "small_copy") {
                            tempCommentList.add(PinnedHeaderEntity(bean, 2, "最新想法"))
                        } else {
                            tempCommentList.add(PinnedHeaderEntity(bean, 2, "最新评论"))
                        }
                    }
                } else {
                    t2.list?.forEachIndexed { index, bean ->
                        changeQuestionId(bean)

                        // refreshData resets currentPage to 1 before calling this, so the
                        // first-page branch with the ad check handles a refresh.
                        if (currentPage == 1) {//第一页
                            wrongCommentAdBean?.let {
                                if (index == 5 && !TiKuOnLineHelper.isTodayCloseCommentAD()) {
                                    bean.isHaveAdvertisement = true
                                    bean.advertisementImgUrl = it.img_url
                                    bean.advertisementUrl = it.and_url
                                    bean.advertisementType = it.type
                                }
                            }
                            if (commentSource == "small_copy") {
                                tempCommentList.add(PinnedHeaderEntity(bean, 2, "最新想法"))
                            } else {
                                tempCommentList.add(PinnedHeaderEntity(bean, 2, "最新评论"))
                            }
                        } else {//追加
                            if (commentSource == "small_copy") {
                                tempCommentList.add(PinnedHeaderEntity(bean, 2, "最新想法"))
                            } else {
                                tempCommentList.add(PinnedHeaderEntity(bean, 2, "最新评论"))
                            }
                        }
                    }
                }

                // True only when both hot and newest came back empty.
                return (t1.list.isNullOrEmpty() && t2.list.isNullOrEmpty())
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ haveEmpty: Boolean? ->
                    setSegmentTabData()
                    // Always cleared after a refresh, so the first loadMoreData asks
                    // getCommentData for page 2 whatever the size of this page.
                    noMoreData = false
                    // On circle forum_all screens, a result with no comments in either section is
                    // shown as an empty list instead of headers with "-1000" items.
                    if ("circle" == tabKey && commentSource == "forum_all") {
                        if (haveEmpty == true) {
                            mView.showCommentData(arrayListOf())
                        } else {
                            mView.showCommentData(tempCommentList)
                        }
                    } else {
                        mView.showCommentData(tempCommentList)
                    }
                    if (commentSource == "small_copy") {
                        // The small_copy title takes its count from the total_num argument read in
                        // initData, not from the loaded data.
                        mView.setTitle("本节全部想法($commentNum)")
                    }
                    if (scrollToNew) {
                        // Position 1 is the first entry after the hot header.
                        mView.recycleViewsmoothScrollToPosition(1)
                    }
                    mView.refreshSuccess()
                }, {
                    // On error the list is left as it was and only the refresh indicator is
                    // stopped.
                    mView.refreshSuccess()
                }))
    }

    /**
     * 获取最新评论列表
     */
    private fun getCommentData() {

        // Page size is 20 by default and 10 when a hot type was given; the same value decides
        // noMoreData below.
        val tempPageSize = if (commentQHotType.isEmpty()) {
            20
        } else {
            10
        }

        addDispose(getNewCommentO(tempPageSize).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    setSegmentTabData()
                    if (it.list.isNullOrEmpty()) {
                        // A null list is replaced with an empty one, so the run block below always
                        // executes and an empty first page still reaches setCommentData.
                        it.list = arrayListOf()
                    }
                    if (currentPage == 1) {
                        // Only a first page decides whether the screen has comments;
                        // setCommentData reads this to blank the circle forum_all list.
                        isHaveComment = !it.list.isNullOrEmpty()
                        mView.refreshSuccess()
                    } else {
                        mView.loadMoreSuccess()
                    }
                    it.list?.run {
                        // For example, with page size 10 a page of 10 items keeps paging open,
                        // while with page size 20 a page of 13 items closes it.
                        noMoreData = size < tempPageSize
                        setCommentData(this)
                    }
                    if (scrollToNew) {
                        mView.recycleViewsmoothScrollToPosition(0)
                    }
                }, {
                    if (currentPage == 1) {
                        mView.refreshSuccess()
                    } else {
                        mView.loadMoreSuccess()
                    }
                }))
    }

    /**
     * Turns one page of newest comments into section entries. Page 1 replaces the whole list
     * through showCommentData, and later pages are appended through addCommentData.
     */
    private fun setCommentData(mList: MutableList<CommentListItemBean>) {
        val adapterList = arrayListOf<PinnedHeaderEntity<CommentListItemBean>>()
        if (mList.isEmpty() && currentPage == 1) {
            // An empty first page gets a "-1000" item only for the question,
            // textbook_for_customs_clearance, sheet and forum_all sources; other sources show an
            // empty list.
            if (commentSource == "question" || commentSource == "textbook_for_customs_clearance" || commentSource == "sheet" || commentSource == "forum_all") {
                val bean = CommentListItemBean()
                bean.comment_id = "-1000"
                bean.isHaveAdvertisement = false //没有评论时也不显示广告条目
                adapterList.add(PinnedHeaderEntity(bean, 2, "最新评论"))
            }
        } else {
            mList.forEachIndexed { index, commentListItemBean ->
                changeQuestionId(commentListItemBean)
                if (currentPage == 1) {//第一页
                    // The ad is placed only on index 5 of the first page and only while ads were
                    // not closed today; appended pages never carry it.
                    wrongCommentAdBean?.let {
                        if (index == 5 && !TiKuOnLineHelper.isTodayCloseCommentAD()) {
                            commentListItemBean.isHaveAdvertisement = true
                            commentListItemBean.advertisementImgUrl = it.img_url
                            commentListItemBean.advertisementUrl = it.and_url
                            commentListItemBean.advertisementType = it.type
                        }
                    }
                    adapterList.add(PinnedHeaderEntity(commentListItemBean, 2, "最新评论"))
                } else {//追加
                    adapterList.add(PinnedHeaderEntity(commentListItemBean, 2, "最新评论"))
                }
            }
        }
        if (currentPage == 1) {
            // Circle forum_all screens without comments show an empty list even if the "-1000"
            // item was prepared above.
            if ("circle" == tabKey && commentSource == "forum_all" && !isHaveComment) {
                mView.showCommentData(arrayListOf())
            } else {
                mView.showCommentData(adapterList)
            }
        } else {
            mView.addCommentData(adapterList)
        }
    }

    /**
     * 获取最热评论
     */
    private fun getHotCommentO(): Observable<CommentData> {
        // Picks the hot-comment request. Circle and experience have their own endpoints, and the
        // sheet tab keys switch on commentSource. Every other tab key falls through to the
        // commentSource switch below.
        when (tabKey) {
            "circle" -> {
                return AllModelSingleton.getCommentModel().getForumCommentList("hot", questioID, authorID, lookUserId, programaKey, currentPage, PAGE_SIZE, "")
            }
            "experience" -> {
                return AllModelSingleton.getCommentModel().getExperienceCommentList(authorID, questioID, "hot", currentPage, PAGE_SIZE, appType, appID, UserUtils.getUserIDByAppId(appID))
            }
            "sheet", "sheet_test_center", "sheet_muster" -> {
                when (commentSource) {
                    "my" -> {
                        return AllModelSingleton.getCommentModel().getMySheetCommentList("hot", sheetID, sheetType, appID, appType, currentPage, PAGE_SIZE)
                    }
                    "question_my" -> {
                        return AllModelSingleton.getCommentModel().getMySheetCommentListByQuestionID(questioID, "hot", sheetType, sheetID, appID, appType, currentPage, PAGE_SIZE)
                    }
                    "question" -> {
                        return AllModelSingleton.getCommentModel().getSheetCommentByQuestionID(questioID, "hot", sheetID, sheetType, appID, appType, currentPage, PAGE_SIZE)
                    }
                    "textbook_for_customs_clearance" -> {
                        // The lecture list is requested with type "2" and with page values
                        // converted to strings; the newest-list branch uses "1" for the same call.
                        return AllModelSingleton.getCommentModel().getQuestionCommentListInfo(questioID, "2", appID, appType, currentPage.toString(), PAGE_SIZE.toString())
                    }
                    "small_copy" -> {
                        return AllModelSingleton.getTiKuSCModel().getSmallCopyIdeas(sheetID, chapterId, "", "", "hot", "2", UserUtils.getUserIDByAppId(appID), appID, appType, currentPage, PAGE_SIZE)
                    }
                    else -> {
                        return AllModelSingleton.getCommentModel().getSheetCommentList(sheetID, "hot", appID, appType, currentPage, PAGE_SIZE)
                    }
                }
            }
            else -> {
            }
        }
        when (commentSource) {
            "question_my" -> {
                return AllModelSingleton.getCommentModel().getMyCommentListByQuestion("hot", tabKey, questioID, appID, appType, currentPage, PAGE_SIZE)
            }
            else -> {
                // This fallback passes a literal page 1 rather than currentPage.
                return AllModelSingleton.getCommentModel().getCommentByQuestionID(userID, appID, appType, tabKey, 1, PAGE_SIZE, questioID, "hot")
            }
        }
    }

    /**
     * 获取最新评论
     */
    private fun getNewCommentO(pageSize: Int = PAGE_SIZE): Observable<CommentData> {
        // Picks the newest-comment request in the same order as getHotCommentO: first by tabKey,
        // then by commentSource. Any pair not matched by either switch ends at getHomeComment.
        // pageSize defaults to PAGE_SIZE; getQuestionMyComment passes 100 and getCommentData
        // passes 20 or 10.
        when (tabKey) {
            "circle" -> {
                return AllModelSingleton.getCommentModel().getForumCommentList("new", questioID, authorID, lookUserId, programaKey, currentPage, pageSize, "")
            }
            "experience" -> {
                return when (commentSource) {
                    "my" -> {
                        AllModelSingleton.getCommentModel().getMyExperienceCommentList(userID, lookUserId, currentPage, pageSize, appType, appID)
                    }
                    else -> {
                        // This experience branch passes PAGE_SIZE instead of the pageSize
                        // argument.
                        AllModelSingleton.getCommentModel().getExperienceCommentList(authorID, questioID, "new", currentPage, PAGE_SIZE, appType, appID, UserUtils.getUserIDByAppId(appID))
                    }
                }
            }
            "sheet", "sheet_test_center", "sheet_muster" -> {
                when (commentSource) {
                    "my" -> {
                        LogUtils.d(TAG, "题单的类型------》最新评论 --》${sheetType}")
                        return AllModelSingleton.getCommentModel().getMySheetCommentList("new", sheetID, sheetType, appID, appType, currentPage, pageSize)
                    }
                    "question_my" -> {
                        return AllModelSingleton.getCommentModel().getMySheetCommentListByQuestionID(questioID, "new", sheetType, sheetID, appID, appType, currentPage, pageSize)
                    }
                    "textbook_for_customs_clearance_my", "textbook_for_customs_my" -> {
                        return AllModelSingleton.getCommentModel().getMyLectureComment(questioID, UserUtils.getUserIDByAppId(appID), "1", appID, appType, currentPage.toString(), pageSize.toString())
                    }
                    "textbook_for_customs_clearance" -> {
                        return AllModelSingleton.getCommentModel().getQuestionCommentListInfo(questioID, "1", appID, appType, currentPage.toString(), pageSize.toString())
                    }
                    "sheet_test_chapter" -> {
                        return AllModelSingleton.getCommentModel().getSheetTestChapterComment(chapterId, chapterLevel, appID, appType, currentPage, pageSize)
                    }
                    "question" -> {
                        return AllModelSingleton.getCommentModel().getSheetCommentByQuestionID(questioID, "new", sheetID, sheetType, appID, appType, currentPage, pageSize)
                    }
                    "question_hot" -> {
                        return AllModelSingleton.getCommentModel().getSheetCommentHotByQuestionID(questioID, "new_hot", sheetID, sheetType, commentQHotType, appID, appType, currentPage, pageSize)
                    }
                    "small_copy" -> {
                        return AllModelSingleton.getTiKuSCModel().getSmallCopyIdeas(sheetID, chapterId, "", "", "new", "2", UserUtils.getUserIDByAppId(appID), appID, appType, currentPage, pageSize)
                    }
                    else -> {
                        return AllModelSingleton.getCommentModel().getSheetCommentList(sheetID, "new", appID, appType, currentPage, pageSize)
                    }
                }
            }
            else -> {
            }
        }
        when (commentSource) {
            "question_my" -> {
                return AllModelSingleton.getCommentModel().getMyCommentListByQuestion("new", tabKey, questioID, appID, appType, currentPage, pageSize)
            }
            "collection" -> {
                // Collection screens check isHomeChapter first, then isHomeByTime, and otherwise
                // load the plain collected list; these are the same flags that set the title in
                // initTitleLayout.
                return if (isHomeChapter) {
                    AllModelSingleton.getCommentModel().getChapterCommentList(appID, appType, tabKey, sheetID, userID, currentPage, pageSize)
                } else if (isHomeByTime) {
                    AllModelSingleton.getCommentModel().getHomeCommentListByTime(appID, appType, tabKey, currentPage, pageSize)
                } else {
                    AllModelSingleton.getCommentModel().getCollCommentList(tabKey, appID, appType, currentPage, pageSize)
                }
            }
            "question" -> {
                return AllModelSingleton.getCommentModel().getCommentByQuestionID(userID, appID, appType, tabKey, currentPage, pageSize, questioID, "new")
            }
            "question_hot" -> {
                return AllModelSingleton.getCommentModel().getCommentHotByQuestionID(userID, appID, appType, tabKey, currentPage, pageSize, questioID, "new_hot",commentQHotType)
            }
            else -> {
            }
        }
        return AllModelSingleton.getCommentModel().getHomeComment(userID, appID, appType, tabKey, currentPage, pageSize, "", lookUserId)
    }

    /**
     * 获取收藏评论
     */
    private fun getCollCommentO(): Observable<CommentData> {
        // Collected comments for the current question, paged by collCurrentPage with the fixed
        // size PAGE_SIZE and the list type "coll".
        return AllModelSingleton.getCommentModel().getCommentByQuestionID(userID, appID, appType, tabKey, collCurrentPage, PAGE_SIZE, questioID, "coll")
    }

    /**
     * 初始化头部标题栏
     */
    override fun initTitleLayout() {
        // Configures the title, search box, bottom bar and collected list from tabKey and
        // commentSource. Every branch that returns hides the collected RecyclerView. Tab keys
        // outside the switch fall through to the checks below: isHomeChapter, then isHomeByTime,
        // then commentSource.
        when (tabKey) {
            "circle" -> {
                mView.hideTitleLayout()
                mView.hideBottomLayout()
                mView.setGoneCollRecycleView(true)
                return
            }
            "course" -> {
                if (commentSource == "question") {
                    mView.hideTitleLayout()
                    mView.setGoneCollRecycleView(true)
                    return
                } else {
                    mView.hideTitleLayout()
                    mView.hideBottomLayout()
                    mView.setGoneCollRecycleView(true)
                    return
                }
            }
            "experience" -> {
                mView.hideTitleLayout()
                mView.hideBottomLayout()
                mView.setGoneCollRecycleView(true)
                return
            }
            "sheet", "sheet_test_center", "sheet_muster" -> {
                if ("my" == commentSource || "textbook_for_customs_my" == commentSource) {
                    mView.setGoneCollRecycleView(true)
                    mView.hideBottomLayout()
                    mView.setTitle("我的评论")
                    return
                } else if (commentSource == "small_copy") {
                    mView.setTitle("本章节全部想法")
                    mView.setGoneCollRecycleView(true)
                    return
                } else if (commentSource == "sheet_test_chapter") {
                    mView.setTitle(chapterName)
                    mView.setGoneCollRecycleView(true)
                    mView.hideBottomLayout()
                    return
                } else if (commentSource == "question_hot") {
                    mView.hideTitleLayout()
                    mView.hideBottomLayout()
                    mView.setGoneCollRecycleView(true)
                    return
                } else {
                    mView.setTitle("评论")
                    // For the "my" sources this replaces the "评论" title set on the line above.
                    if ("question_my" == commentSource || "textbook_for_customs_clearance_my" == commentSource) {
                        mView.setTitle("我的评论")
                    }
                    // The search box is shown only for the question source, and never on the
                    // sheet_test_center tab.
                    if ("sheet_test_center" != tabKey && "question" == commentSource) {
                        mView.showSearchLayout()
                    }
                    mView.setGoneCollRecycleView(true)
                    return
                }
            }
            else -> {
            }

        }
        if (isHomeChapter) {
            mView.setGoneCollRecycleView(true)
            mView.hideBottomLayout()
            mView.setTitle(chapterName)
        } else if (isHomeByTime) {
            mView.setGoneCollRecycleView(true)
            mView.hideBottomLayout()
            mView.setTitle("我收藏的评论")
            mView.showTitleBySub()
        } else {
            // A source not listed in this switch leaves the title bar as the layout defines it.
            when (commentSource) {
                "sheet" -> {
                    mView.setGoneCollRecycleView(true)
                    // Among these branches, only the sheet source sets the main RecyclerView
                    // visibility here.
                    mView.setGoneRecycleView(false)
                    return
                }
                "question" -> {
                    mView.setGoneCollRecycleView(true)
                    mView.showSearchLayout()
                    mView.setTitle("评论")
                    return
                }
                "question_my" -> {
                    mView.setGoneCollRecycleView(true)
                    mView.setTitle("我的评论")
                    return
                }
                "collection", "question_hot", "my" -> {
                    mView.hideTitleLayout()
                    mView.hideBottomLayout()
                    mView.setGoneCollRecycleView(true)
                    return
                }
                "course" -> {
                    mView.hideTitleLayout()
                    mView.setGoneCollRecycleView(true)
                    return
                }
            }
        }
    }

    /**
     * 获取收藏的评论
     */
    private fun getCollCommentList() {
        // Loads collected comments into the separate collected list. The section header is added
        // only for page 1, so appended pages contain items only.
        val tempCommentList: ArrayList<PinnedHeaderEntity<CommentListItemBean>> = arrayListOf()
        if (collCurrentPage == 1) {
            tempCommentList.add(PinnedHeaderEntity(CommentListItemBean(), 1, "我收藏的评论"))
        }
        addDispose(getCollCommentO()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Tab bar visibility here follows isHaveNewAndHot rather than commentSource.
                    mView.setVisibleTab(isHaveNewAndHot)
                    it.list?.run {
                        // A null list leaves collNoMoreData unchanged; a page shorter than
                        // PAGE_SIZE sets it to true.
                        collNoMoreData = this.size < PAGE_SIZE
                        forEach { bean ->
                            tempCommentList.add(PinnedHeaderEntity(bean, 2, "我收藏的评论"))
                        }
                    }
                    // An empty first page gets one "-1000" item under the collected header; this
                    // one does not set the ad flag.
                    if ((it.list.isNullOrEmpty()) && collCurrentPage == 1) {
                        val bean = CommentListItemBean()
                        bean.comment_id = "-1000"
                        tempCommentList.add(PinnedHeaderEntity(bean, 2, "我收藏的评论"))
                    }
                    // Page 1 replaces the collected list and stops the refresh indicator; later
                    // pages are appended and stop the load-more indicator. Both handlers close the
                    // wait dialog shown by getCommentAd.
                    if (collCurrentPage == 1) {
                        mView.showCollCommentdata(tempCommentList)
                        mView.refreshSuccess()
                    } else {
                        mView.showMoreCollCommentdata(tempCommentList)
                        mView.loadMoreSuccess()
                    }
                    mView.hideDialog()
                }, {
                    mView.hideDialog()
                    if (collCurrentPage == 1) {
                        mView.refreshSuccess()
                    } else {
                        mView.loadMoreSuccess()
                    }
                }))
    }

    /**
     * 设置顶部切换标签
     */
    private fun setSegmentTabData() {
        // Chooses between two tabs (hot, newest) and three tabs (hot, newest, collected). Because
        // && binds tighter than ||, the first branch is taken when tabKey is outside the sheet
        // family, or when the source is question_my, textbook_for_customs_clearance_my,
        // sheet_test_chapter or question_hot. For example, tabKey "sheet" with source "question"
        // gets two visible tabs.
        val tabs: Array<String>
        if (tabKey != "sheet" && tabKey != "sheet_test_center" && tabKey != "sheet_muster" ||
                commentSource == "question_my" || commentSource == "textbook_for_customs_clearance_my" || commentSource == "sheet_test_chapter" || commentSource == "question_hot") {
            if ("course" == tabKey || "forum_all" == commentSource) {
                tabs = arrayOf("最热", "最新")
                mView.setVisibleTab(true)
                mView.showTab(tabs)
            } else {
                tabs = arrayOf("最热", "最新", "收藏")
                // Three tabs are shown only for the question source; in that case the collected
                // list is reloaded as well. Since getCommentData calls this after every page,
                // including load-more pages, the collected list is refreshed each time.
                mView.setVisibleTab("question" == commentSource)
                if ("question" == commentSource) {
                    refreshCollData()
                }
                mView.showTab(tabs)
            }

        } else {
            tabs = arrayOf("最热", "最新")
            mView.setVisibleTab(true)
            mView.showTab(tabs)
        }

    }

    /**
     * Passes the is_have_my_comment argument and a second flag. The flag is false for the three
     * "my" sources, sheet, small_copy and sheet_test_chapter, and for tab type "101".
     */
    override fun setCommentIsHaveMy() {
        mView.showMyCommentStatus(isHaveMyComment, commentSource != "question_my" &&
                commentSource != "textbook_for_customs_clearance_my" &&
                commentSource != "textbook_for_customs_my" &&
                commentSource != "sheet" &&
                commentSource != "small_copy" && commentSource != "sheet_test_chapter"
                && tabType != "101")
    }

    /**
     * 修改当前 question id
     */
    private fun changeQuestionId(bean: CommentListItemBean) {
        // Copies the type-specific id into question_id, so that later code can read question_id
        // for every kind of comment. Course takes media_id, circle takes circle_id, experience
        // takes experience_id, and the three textbook sources on the sheet tab take lecture_id.
        // Other tab keys keep the value from the server. getCollCommentList does not call this.
        if ("course" == tabKey) {
            bean.question_id = bean.media_id
        }
        if ("circle" == tabKey) {
            bean.question_id = bean.circle_id
        }
        if ("experience" == tabKey) {
            bean.question_id = bean.experience_id
        }
        if ("sheet" == tabKey && (commentSource == "textbook_for_customs_clearance_my" || commentSource == "textbook_for_customs_clearance" || commentSource == "textbook_for_customs_my")) {
            bean.question_id = bean.lecture_id
        }
    }
}
