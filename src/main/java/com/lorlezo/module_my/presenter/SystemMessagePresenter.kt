/*
 * Drives the system message list screen: it pages messages from the user model into the view and,
 * when an item is tapped, picks the screen to open from the item's type fields. initData should
 * run first, since it stores the app id and type that every page request sends; refreshData resets
 * currentPage to 1 and loadMoreData advances it, and both go through getMessage. jumpDetail
 * dispatches to private helpers that fetch details, show and hide the view's wait dialog and
 * navigate through ARouter, and each subscription is handed to addDispose. The course-video path
 * shares needJumpBean, isBigClass and maxLevel across setIndexLevel and findVodByJump to build
 * CourseHelper's play list before opening the player.
 */
package com.lorlezo.module_my.presenter

import android.os.Bundle
import android.text.TextUtils
import android.util.Patterns
import android.webkit.URLUtil

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.bokecc.sdk.mobile.live.DWLive
import com.bokecc.sdk.mobile.live.DWLiveLoginListener
import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.pojo.LoginInfo
import com.bokecc.sdk.mobile.live.pojo.PublishInfo
import com.bokecc.sdk.mobile.live.pojo.RoomInfo
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo
import com.bokecc.sdk.mobile.live.pojo.Viewer
import com.lorlezo.lib_model.QuestionConstants
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.course.CourseBean
import com.lorlezo.lib_model.bean.course.CourseClassBean
import com.lorlezo.lib_model.bean.course.ItemVideoBean
import com.lorlezo.lib_model.bean.linetiku.HomeMessageItemBean
import com.lorlezo.lib_model.extensions.ioToMainThread
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.detailAppType
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.emptyWithDefault
import com.lorlezo.lib_model.help.CourseHelper
import com.lorlezo.lib_model.help.JumpDetailHelper
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.ADJumpUtils
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.NightModeUtil
import com.lorlezo.lib_model.util.SystemMessageJumpUtils
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_my.contract.SystemMessageContract

import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

/**
 * Describe: 系统消息
 */
class SystemMessagePresenter : BasePresenter<SystemMessageContract.View>(), SystemMessageContract.Presenter {


    override fun refresh() {
    }

    /**
     * Page number for the next request: reset to 1 by refreshData and advanced by loadMoreData
     * before each fetch, so a refresh followed by two load-mores requests pages 1, 2 and 3.
     */
    private var currentPage = 1
    override fun initData(bundle: Bundle?) {
        // detailAppId and detailAppType are called on the nullable string, so a null bundle still
        // yields values; the results feed every getSystemMessageList call.
        appId = bundle?.getString("app_id").detailAppId()
        appType = bundle?.getString("app_type").detailAppType()
    }

    /**
     * These stay empty strings until initData runs.
     */
    private var appId = ""
    private var appType = ""

    override fun refreshData() {
        currentPage = 1
        getMessage(true)
    }

    override fun loadMoreData() {
        currentPage += 1
        getMessage(false)
    }
    /**
     * isRefresh picks whether results replace the list through showMessageData or are appended
     * through showMoreMessageData. On error the same target receives an empty list and noMoreData
     * is called, so the view is told there is no more data on failure as well.
     */
    private fun getMessage(isRefresh:Boolean){
        val disposable = AllModelSingleton.getTKUserModel().getSystemMessageList(currentPage,appId,appType)
                .ioToMainThread().subscribe({
                    if (isRefresh){
                        mView.showMessageData(it)
                    }else{
                        mView.showMoreMessageData(it)
                    }

                    // This is checked after the page is shown, so an empty page still reaches the
                    // view before noMoreData.
                    if (it.isEmpty()){
                        mView.noMoreData()
                    }
                },{
                    if (isRefresh){
                        mView.showMessageData(arrayListOf())
                    }else{
                        mView.showMoreMessageData(arrayListOf())
                    }
                    mView.noMoreData()
                })
        addDispose(disposable)
    }

    /**
     * There are only two routes. Items with type "10" are dispatched on t_type, and other items
     * with is_link "1" open a link. Anything else, including an unmatched t_type, does nothing. A
     * type "10" item never reaches the link branch, even if is_link is set.
     */
    override fun jumpDetail(bean: HomeMessageItemBean) {
        when {
            bean.type == "10" -> {
                when {
                    bean.t_type == "12" -> {
                        //答疑详情
                        goToQuestionDetail(bean)
                    }
                    bean.t_type == "13" -> {
                        // Within this t_type, sheet_type picks the handler, and any sheet_type not
                        // listed falls through to goToSheetQuestionDetail.
                        when(bean.sheet_type){
                            "70" -> {
                                //专项讲座
                                goToLectureQuestion(bean)
                            }
                            "100" -> {
                                // 英语题目
                                getEnQuestion(bean)
                            }
                            "110" -> {
                                //小抄
                                val disposable = AllModelSingleton.getIiKuLineModel().getSheetListInfo(bean.sheet_id
                                        ?:"",bean.sheet_type?:"",bean.app_id.detailAppId(),bean.app_type.detailAppType())
                                        .ioToMainThread()
                                        .subscribe({
                                            // The chapter list held in QuestionConstants is reset
                                            // to empty before the cheat-sheet screen opens.
                                            QuestionConstants.setCSChapter(ArrayList())
                                            // The extras mix fields from the tapped message
                                            // (sheet, chapter and question ids) with the fetched
                                            // sheet info (title, image, share url, real tab key
                                            // and type).
                                            ARouter.getInstance().build("/online/CheatSheetQuestionActivity").withString("sheet_id", bean.sheet_id)
                                                    .withString("sheet_type", bean.sheet_type)
                                                    .withString("title", bean.chapter_title)
                                                    .withString("chapter_id", bean.chapter_id)
                                                    .withString("chapter_parent_id", bean.chapter_parent_id)
                                                    .withString("app_id",bean.app_id.detailAppId())
                                                    .withString("app_type",bean.app_type.detailAppType())
                                                    .withString("sheet_name", it.sheet_title)
                                                    .withString("sheet_img", it.img_url)
                                                    .withString("share_url", it.share_smallcopy_url)
                                                    .withString("real_tab_key", it.tab_key)
                                                    .withString("real_tab_type",it.tab_type)
                                                    .withString("question_id",bean.question_id)
                                                    .navigation(mView.getCurrentContext())
                                        },{
                                            // Any failure of the sheet-info request only shows a
                                            // toast; no navigation happens.
                                            ToastUtils.showShort("没有获取到题目信息")
                                        })
                                addDispose(disposable)
                            }
                            else -> {
                                //其他答案跳转题目
                                goToSheetQuestionDetail(bean)
                            }
                        }
                    }
                    bean.t_type == "11" -> {
                        //直播
                        goToLive(bean.rooms_id)
                    }
                    // This branch passes the raw app_id and app_type, while most branches pass
                    // them through detailAppId and detailAppType.
                    bean.t_type == "14" -> {
                        //消息详情
                        ARouter.getInstance().build("/lib_model/MessageInfoActivity")
                                .withString("message_id", bean.t_id)
                                .withString("app_id", bean.app_id)
                                .withString("app_type", bean.app_type)
                                .navigation(mView.getCurrentContext())
                    }
                    bean.t_type == "15" -> {
                        //奖励详情 t_id = reward_id
                        val disposable = AllModelSingleton.getTKUserModel().getRewardInfoById(bean.t_id, bean.app_id.detailAppId(), bean.app_type.detailAppType())
                                .ioToMainThread()
                                .subscribe({
                                    // The route uses fields from the fetched reward record rather
                                    // than from the message.
                                    ARouterUtils.goToRewardCenter(mView.getCurrentContext(), it.id, it.reward_type, it.status, it.service_id,bean.app_id.detailAppId(),bean.app_type.detailAppType())
                                }, {
                                    ToastUtils.showShort(WebManager.setThrowable(it))
                                })
                        addDispose(disposable)
                    }
                    bean.t_type == "16" -> {
                        //奖励中心
                        if (bean.authentication_reward == "1"){
                            ARouter.getInstance().build("/my/RewardCenterActivity")
                                    .withString("app_id", bean.app_id)
                                    .withString("app_type", bean.app_type)
                                    .navigation(mView.getCurrentContext())
                        }
                    }
                    bean.t_type == "18" -> {
                        //播放套课详情
                        goToVideoDetail(bean)
                    }
                }
            }
            bean.is_link == "1" -> {
                // Maps ltype to the jump type used below: "1" gives "3", "2" gives "1", and
                // anything else, including null, gives "2", which is the web view case.
                val type = when (bean.ltype) {
                    "1" -> "3"
                    "2" -> "1"
                    else -> "2"
                }
                // Without an and_url, the item goes to SystemMessageJumpUtils instead.
                if (bean.and_url.isNullOrEmpty()
                        || !type.checkNotEmpty()) {
                    SystemMessageJumpUtils.goToJumpActivity(bean,mView.getCurrentContext())
                } else {
                    if (type == "2") {
                        // A URL that passes neither Patterns.WEB_URL nor URLUtil.isValidUrl is
                        // ignored silently.
                        if (Patterns.WEB_URL.matcher(bean.and_url ?: "")
                                        .matches() || URLUtil.isValidUrl(bean.and_url)
                        ) {
                            // Adds the night-mode flag with the right separator. A URL without '?'
                            // gains "?is_night=1" in night mode, while one that already has a
                            // query such as "?a=5" gains "&is_night=0" in day mode.
                            val s = bean.and_url + (if (bean.and_url
                                            ?.contains("?") == true
                            ) "&is_night=${if (NightModeUtil.isNightMode()) 1 else 0}"
                            else "?is_night=${if (NightModeUtil.isNightMode()) 1 else 0}")
                            // The web view opens with its title line hidden.
                            ARouter.getInstance()
                                    .build("/module_model/WebViewActivity")
                                    .withString("web_view_url", s)
                                    .withBoolean("WEB_HIDE_TITLE_LINE",true)
                                    .navigation(mView.getCurrentContext())
                        }
                    } else {
                        // Types "1" and "3" are passed to ADJumpUtils with the raw URL.
                        ADJumpUtils.jumpActivityNew(bean.and_url
                                ?: "", type, mView.getCurrentContext())
                    }
                }

            }
        }
    }

    /**
     * Does nothing without a question_id. tab_key falls back to "chapter" through
     * emptyWithDefault, and TiKuOnLineHelper turns it into the type argument. JumpDetailHelper
     * does the fetch and navigation. Both callbacks hide the wait dialog, and the error callback
     * also shows the message from WebManager.setThrowable.
     */
    private fun goToQuestionDetail(bean: HomeMessageItemBean) {
        //答疑详情
        if (!bean.question_id.isNullOrEmpty()) {
            mView.showWaitDialog("")
            var tab_key = bean.tab_key.emptyWithDefault("chapter")
            val type = TiKuOnLineHelper.changeTabKeyToType(tab_key)
            val tkQuestionDetail = JumpDetailHelper.getTKQuestionDetail(bean.question_id ?: "",
                    bean.app_id.detailAppId(),
                    bean.app_type.detailAppType(),
                    tab_key,
                    type,
                    { _, _ ->
                        mView.hideDialog()
                    }, { throwable ->
                mView.hideDialog()
                ToastUtils.showShort(WebManager.setThrowable(throwable))
            })
            // The helper may return null, in which case there is nothing to register.
            tkQuestionDetail?.let { addDispose(it) }
        }
    }

    /**
     * Runs without a question_id check or a wait dialog, and passes empty strings for a null
     * question_id or sheet_type. Both callbacks hide the dialog, and failures show a toast.
     */
    private fun goToSheetQuestionDetail(bean: HomeMessageItemBean) {
        val tkQuestionDetail = JumpDetailHelper.getSheetQuestionDetail(bean.question_id ?: "", bean.sheet_type
                ?: "", bean.app_id.detailAppId(),
                bean.app_type.detailAppType(),
                {
                    mView.hideDialog()
                }, { throwable ->
            mView.hideDialog()
            ToastUtils.showShort(WebManager.setThrowable(throwable))
        })
        tkQuestionDetail?.let { addDispose(it) }
    }

    /**
     * Fetches lecture info for the question and passes the whole result to the web question screen
     * as the serializable "textbooksBean" extra. The dialog is hidden after navigation is
     * requested, or on error.
     */
    private fun goToLectureQuestion(bean: HomeMessageItemBean){
        if (!bean.question_id.isNullOrEmpty()){
            mView.showWaitDialog("")
            val disposable = AllModelSingleton.getIiKuLineModel()
                    .getLectureInfo(bean.question_id,bean.app_id.detailAppId(),bean.app_type.detailAppType())
                    .ioToMainThread()
                    .subscribe({
                        ARouter.getInstance().build("/module_tiku/TiKuWebQuestionDetailsActivity")
                                .withSerializable("textbooksBean",it)
                                .withString("sheet_type",bean.sheet_type)
                                .withString("sheet_id",bean.sheet_id)
                                .withString("app_id", bean.app_id.detailAppId())
                                .withString("app_type", bean.app_type.detailAppType())
                                .navigation(mView.getCurrentContext())
                        mView.hideDialog()

                    },{
                        mView.hideDialog()
                        ToastUtils.showShort(WebManager.setThrowable(it))
                    })
            addDispose(disposable)
        }
    }
    /**
     * Loads the English question list for the sheet and question. A null or empty result only
     * shows a toast; otherwise the list is stored in QuestionConstants before goToEnQuestion opens
     * at index 0. The dialog is hidden first in both callbacks.
     */
    private fun getEnQuestion(bean: HomeMessageItemBean) {
        if (!bean.question_id.isNullOrEmpty()) {
            mView.showWaitDialog("")
            val disposable = AllModelSingleton.getTiKuEnModel().getEnQuestion(bean.sheet_id
                    ?: "", bean.question_id ?: "",bean.app_id.detailAppId(),bean.app_type.detailAppType())
                    .ioToMainThread()
                    .subscribe({
                        mView.hideDialog()
                        if (it == null || it.isEmpty()) {
                            ToastUtils.showShort("没有获取到题目信息")
                        } else {
                            QuestionConstants.setEnQuestionList(it)
                            ARouterUtils.goToEnQuestion(bean.sheet_id
                                    ?: "",
                                    bean.app_id.detailAppId(),bean.app_type.detailAppType(),0,false,false,false,true)
                                    .navigation(mView.getCurrentContext())
                        }

                    },{
                        mView.hideDialog()
                        ToastUtils.showShort(WebManager.setThrowable(it))
                    })
            addDispose(disposable)
        }
    }
    /**
     * The video that setIndexLevel matched to the message's question_id. It is set inside the zip
     * and read in the subscriber to choose the play list.
     */
    private var needJumpBean:ItemVideoBean? = null
    /**
     * One more than the deepest level setIndexLevel has seen; it only grows, across taps as well.
     */
    private var maxLevel = 0
    /**
     * True when the course info has is_big_cate "1". It changes how findVodByJump builds the list
     * for a jump item at item_level 2.
     */
    private var isBigClass = false
    /**
     * 播放套课详情
     */
    private fun goToVideoDetail(bean: HomeMessageItemBean) {
        // Both course_id and question_id must be present; question_id serves as the id of the
        // video to play.
        if (bean.course_id.checkNullOrEmptyReturn0() != "0"
                && bean.question_id.checkNullOrEmptyReturn0() != "0") {
            mView.showWaitDialog("")
            val courseDetailObservable =
                    AllModelSingleton.getCourseModel().getCourseInfo(bean.course_id
                            ?: "", "0")
                            .subscribeOn(Schedulers.io())
            val videoListObservable =
                    AllModelSingleton.getCourseModel().getVideoList(bean.course_id ?: "")
                            .subscribeOn(Schedulers.io())
            // zip waits for both the course info and its video tree. The combining function tags
            // every node through setIndexLevel and records the target video in needJumpBean before
            // the subscriber runs, then packs both results into one CourseBean.
            val zipDisposable = Observable.zip(courseDetailObservable, videoListObservable, BiFunction<CourseClassBean, MutableList<ItemVideoBean>, CourseBean> { t1, t2 ->
                isBigClass = t1.is_big_cate == "1"
                // Cleared so that a match from an earlier tap cannot carry over; setIndexLevel
                // keeps only the first match.
                needJumpBean = null
                for (item in t2) {
                    setIndexLevel(item, 0, bean.course_id ?: "", t1.title,bean.question_id ?: "")
                }
                val courseBean = CourseBean()
                courseBean.info = t1
                courseBean.videoList = t2
                return@BiFunction courseBean
            })
                    .ioToMainThread()
                    .subscribe({
                        // A locked course, or missing info, stops here with a toast, and the
                        // dialog is still hidden below.
                        if (it.info?.is_unlock != "1") {
                            ToastUtils.showShort("请先解锁视频")
                        } else {
                            // The whole tree is stored first because each branch below reads it
                            // back through getVodList.
                            CourseHelper.setVodList(it.videoList)
                            if (needJumpBean != null){
                                when {
                                    // For a level of 0 or less, the whole tree is wrapped in one
                                    // synthetic top item (item_level -1, titled with the course),
                                    // so the play list holds the full course.
                                    needJumpBean!!.level <= 0 -> {
                                        val item = ItemVideoBean()
                                        item.title = it.info?.title?:""
                                        item.id = bean.course_id ?: ""
                                        item.list = CourseHelper.getVodList()
                                        item.item_type = 0
                                        item.item_level = -1
                                        CourseHelper.setPlayVodList(arrayListOf(item))
                                    }
                                    // For level 1, the play list is the single top-level entry
                                    // whose id equals the video's parent_id, or empty if none
                                    // matches.
                                    needJumpBean!!.level == 1 -> {
                                        val filterList = CourseHelper.getVodList().filter {
                                            return@filter it.id == needJumpBean!!.parent_id
                                        }
                                        if (filterList.isNotEmpty()) {
                                            CourseHelper.setPlayVodList(arrayListOf(filterList[0]))
                                        } else {
                                            CourseHelper.setPlayVodList(arrayListOf())
                                        }
                                    }
                                    else -> {
                                        // Deeper videos search from two levels up; for example,
                                        // level 3 looks among level-1 entries for a child whose id
                                        // is the parent_id.
                                        findVodByJump(CourseHelper.getVodList(), needJumpBean!!, needJumpBean!!.level - 2)
                                    }
                                }
                                // The player opens only when a play list was built. needJumpBean
                                // is cleared after that navigation and before each new lookup.
                                val playVodList = CourseHelper.getPlayVodList()
                                if (playVodList.isNotEmpty()){
                                    // This event is posted on EventBus right before the player
                                    // opens.
                                    EventBus.getDefault().post("EXIT_PICTURE_IN_PICTURE")
                                    ARouter.getInstance().build("/course/NetVideoPlayActivity")
                                            .withString("title", it.info?.title)
                                            .withString("cate_id", bean.course_id)
                                            .withString("vod_id", bean.question_id)
                                            .withString("vod_progress", "")
                                            .navigation(mView.getCurrentContext())
                                    needJumpBean = null
                                }
                            }

                        }
                        // Reached on every success path, including the locked case and the case
                        // where no play list was built.
                        mView.hideDialog()
                    },{
                        mView.hideDialog()
                        // On failure, the shared vod list in CourseHelper is emptied along with
                        // the toast.
                        CourseHelper.getVodList().clear()
                        ToastUtils.showShort(WebManager.setThrowable(it))
                    })
            addDispose(zipDisposable)
        }else{
            ToastUtils.showShort("获取视频失败")
        }

    }

    /**
     * Tags a node and its descendants recursively. item_level is the depth. Non-video nodes get
     * item_type 0 at the top and 1 below, and videos get item_type 2 plus the id and title of
     * their direct parent. The first video whose id equals jumpVodId becomes needJumpBean. For
     * example, a level-0 chapter holding a section that holds a video gives the video item_level 2
     * and the section's id as parent_id, and maxLevel becomes 3.
     */
    private fun setIndexLevel(item: ItemVideoBean, level: Int, parentId: String?, parentName: String?,jumpVodId:String) {
        if (maxLevel - 1 < level) maxLevel = level + 1
        item.item_level = level
        if (!item.isVideo()) {
            if (level == 0) {
                item.item_type = 0
            } else {
                item.item_type = 1
            }
            item.list?.forEach {
                setIndexLevel(it, level + 1, item.id, item.title,jumpVodId)
            }
        } else {
            item.item_type = 2
            item.parent_id = parentId
            item.parent_name = parentName
            if (jumpVodId.isNotEmpty() && needJumpBean == null && jumpVodId == item.id){
                needJumpBean = item
            }
        }
    }
    /**
     * Walks down to entries whose level equals parentLevel and looks among their children for the
     * one whose id is jumpBean.parent_id. On a match, a big-class course with a jump item at
     * item_level 2 plays only that child. Otherwise the play list is every child of the entry.
     * Chapter children are copied through copyItemVideoChapterBean, and videos are added as they
     * are.
     */
    private fun findVodByJump(
            parentList: MutableList<ItemVideoBean>,
            jumpBean: ItemVideoBean,
            parentLevel: Int
    ) {
        for (subItemVideoBean in parentList) {

            // Entries above the target level are descended into, and a null child list counts as
            // empty.
            if (subItemVideoBean.level < parentLevel) {
                val tempList = subItemVideoBean.list ?: arrayListOf()
                findVodByJump(tempList, jumpBean, parentLevel)
            } else if (subItemVideoBean.level == parentLevel) {
                val tempList = subItemVideoBean.list ?: arrayListOf()

                var isFind = false
                for (item in tempList) {
                    if (item.id == jumpBean.parent_id) {
                        isFind = true
                        if (isBigClass && jumpBean.item_level == 2){
                            val arrayListOf = arrayListOf<ItemVideoBean>()
                            if (item.isVideo()){
                                arrayListOf.add(item)
                            }else{
                                arrayListOf.add(CourseHelper.copyItemVideoChapterBean(item))
                            }
                            CourseHelper.setPlayVodList(arrayListOf)
                        }else{
                            val arrayList = arrayListOf<ItemVideoBean>()
                            subItemVideoBean.list?.forEach {
                                if (it.isVideo()){
                                    arrayList.add(it)
                                }else{
                                    arrayList.add(CourseHelper.copyItemVideoChapterBean(it))
                                }
                            }
                            CourseHelper.setPlayVodList(arrayList)
                        }
                        break
                    }
                }
                // The first match ends the search within this list.
                if (isFind) {
                    break
                }
            }
        }
    }
    /**
     * A null or empty room id returns before any dialog is shown. The login listener is registered
     * before startLogin so the result is caught. Success closes the dialog and opens the live
     * player; failure closes it with a login-failed message.
     */
    private fun goToLive(roomsId:String?){
        if (TextUtils.isEmpty(roomsId)) {
            return
        }

        // 创建LoginInfo对象
        val loginInfo = LoginInfo()
        // 设置直播间ID
        loginInfo.roomId = roomsId
        loginInfo.userId = "YOUR_CC_LIVE_USER_ID"
        // The viewer name is the current user's name from UserUtils.
        loginInfo.viewerName = UserUtils.getUserName()
        mView.showWaitDialog("正在加载直播间...")
        // 设置直播信息事件监听
        DWLive.getInstance().setDWLiveLoginParams(object : DWLiveLoginListener{
            override fun onLogin(templateInfo: TemplateInfo,
                                 viewer: Viewer,
                                 roomInfo: RoomInfo,
                                 publishInfo: PublishInfo) {
                mView.closeDialogInUi("")
                ARouter.getInstance().build("/course/LivePlayActivity")
                        .navigation(mView.getCurrentContext())
            }

            override fun onException(throwable: DWLiveException) {
                //直播登录失败回调
                mView.closeDialogInUi("登陆失败")
            }


        },loginInfo)
        DWLive.getInstance().startLogin()
    }
}
