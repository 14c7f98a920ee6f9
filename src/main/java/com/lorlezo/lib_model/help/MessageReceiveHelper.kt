/*
 * Turns an opened push notification or a message-list item into navigation to the matching screen
 * inside the given activity. handleOpenJPushMessage reads the bundle's "type" and either logs out,
 * opens a comment or praise page, hands a system push to the jump utilities, or fetches a message
 * by id and passes it to jumpDetail. jumpDetail then dispatches on the message's t_type and
 * sheet_type to private helpers that fetch data on a background thread and navigate on success or
 * show a toast on failure. Video jumps share state across calls: goToVideoDetail resets
 * needJumpBean, setIndexLevel labels the course tree and fills it, and findVodByJump uses it and
 * isBigClass to build CourseHelper.playVodList.
 */
package com.lorlezo.lib_model.help

import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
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
import com.lorlezo.lib_model.bean.course.CourseBean
import com.lorlezo.lib_model.bean.course.CourseClassBean
import com.lorlezo.lib_model.bean.course.ItemVideoBean
import com.lorlezo.lib_model.bean.linetiku.HomeMessageItemBean
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.detailAppType
import com.lorlezo.lib_model.extensions.emptyWithDefault
import com.lorlezo.lib_model.extensions.ioToMainThread
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.ADJumpUtils
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.SystemMessageJumpUtils
import com.lorlezo.lib_model.util.UserUtils
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus

class MessageReceiveHelper(val context: AppCompatActivity) {
    fun handleOpenJPushMessage(pushBundle: Bundle?) {
        // A null bundle does nothing, and a "type" value matching none of the branches is ignored.
        pushBundle?.let<Bundle, Unit> {
            when (pushBundle.getString("type")) {
                "1" -> { //退出登录
                    // Logs out only when UserUtils.isOnlyLogin() is true; the completion callback
                    // is empty, so nothing follows the logout here.
                    if (UserUtils.isOnlyLogin()) UserUtils.logOut { }
                }
                "10", "20", "30" -> {

                    val appId = pushBundle.getString("app_id")
                    val appType = pushBundle.getString("app_type")
                    // A missing "mess_id" becomes an empty string, while app_id and app_type stay
                    // nullable and are normalised only when passed through detailAppId and
                    // detailAppType.
                    val messId = pushBundle.getString("mess_id") ?: ""
                    // The type is read from the bundle a second time to split the three codes
                    // grouped in the outer branch.
                    when (pushBundle.getString("type")) {
                        "10" -> {//消息

                            // Fetches the full message item by id and routes it through
                            // jumpDetail, so a push follows the same paths as a tapped message; a
                            // failed request shows the error text from WebManager.setThrowable.
                            ioToMainThread(
                                AllModelSingleton.tKUserModel.getMessageById(
                                    messId,
                                    appId.detailAppId(),
                                    appType.detailAppType()
                                )
                            )
                                .subscribe({ bean ->
                                    jumpDetail(bean)
                                }, {
                                    ToastUtils.showShort(WebManager.setThrowable(it))
                                })
                        }
                        "20" -> {//评论
                            // When the user is not logged in, the push is dropped with no message
                            // or redirect; the raw app_id and app_type strings are forwarded
                            // unnormalised.
                            if (UserUtils.isLogin()) {
                                ARouter.getInstance()
                                    .build("/my/ReceiveCommentForMyActivity")
                                    .withString(
                                        "app_id",
                                        appId
                                    ).withString("app_type", appType).navigation(context)
                            }
                        }
                        "30" -> {//点赞

                            if (UserUtils.isLogin()) {
                                ARouter.getInstance()
                                    .build("/my/MyReceivedPraiseActivity")
                                    .withString(
                                        "app_id",
                                        appId
                                    ).withString("app_type", appType).navigation(context)
                            }
                        }
                    }

                }
                "7" -> {//系统推送

                    // A non-empty "and_url" takes priority over "info_url"; an empty or absent one
                    // falls through to the system-message jump.
                    val andUrl = pushBundle.getString("and_url")
                    if (!andUrl.isNullOrEmpty()) {
                        // Remaps ltype before calling ADJumpUtils, defaulting a missing value to
                        // "2"; for example a missing ltype becomes "2" and maps to "1", "1" maps
                        // to "3", and any other value such as "5" maps to "2".
                        val type = when (emptyWithDefault(pushBundle.getString("ltype"), "2")) {
                            "1" -> "3"
                            "2" -> "1"
                            else -> "2"
                        }
                        ADJumpUtils.jumpActivityNew(andUrl, type, context)
                    } else {
                        // This path passes the raw ltype, without the default or remapping used
                        // above.
                        SystemMessageJumpUtils.goToJumpSystemActivity(pushBundle.getString("ltype"), pushBundle.getString("info_url"), pushBundle.getString("title"), context)
                    }
                }
            }
        }
    }

    /**
     * Public entry used by the push path above; dispatches on t_type, and a t_type with no branch
     * leaves the screen unchanged.
     */
    fun jumpDetail(bean: HomeMessageItemBean) {
        when (bean.t_type) {
            "12" -> {//试题详情
                goToQuestionDetail(bean)
            }
            "13" -> {//答卷详情
                // Within answer-sheet messages, sheet_type picks the lecture, English-list or
                // cheat-sheet route; every other sheet type goes to the generic sheet question
                // detail.
                when (bean.sheet_type) {
                    "70" -> goToLectureQuestion(bean)//讲义
                    "100" -> getEnQuestion(bean)//英语试题列表详情
                    "110" -> {
                        // Needs the sheet info first because the cheat-sheet screen takes its
                        // name, image, share URL and real tab key and type from the response,
                        // combined with the chapter and question fields of the message.
                        ioToMainThread(
                            AllModelSingleton.iiKuLineModel.getSheetListInfo(
                                bean.sheet_id ?: "", bean.sheet_type ?: "", bean.app_id.detailAppId(),
                                bean.app_type.detailAppType()
                            )
                        ).subscribe({
                            // Replaces the shared QuestionConstants.CSChapter with a fresh empty
                            // list just before navigating, so whatever an earlier screen stored
                            // there is not carried into the new one.
                            QuestionConstants.CSChapter = arrayListOf()
                            ARouter.getInstance().build("/online/CheatSheetQuestionActivity")
                                .withString("sheet_id", bean.sheet_id)
                                .withString("sheet_type", bean.sheet_type)
                                .withString("title", bean.chapter_title)
                                .withString("chapter_id", bean.chapter_id)
                                .withString(
                                    "chapter_parent_id",
                                    bean.chapter_parent_id
                                )
                                .withString("app_id", bean.app_id.detailAppId())
                                .withString("app_type", bean.app_type.detailAppType())
                                .withString("sheet_name", it.sheet_title)
                                .withString("sheet_img", it.img_url)
                                .withString("share_url", it.share_smallcopy_url)
                                .withString("real_tab_key", it.tab_key)
                                .withString("real_tab_type", it.tab_type)
                                .withString(
                                    "question_id",
                                    bean.question_id
                                ).navigation(context)

                        }, {
                            ToastUtils.showShort(WebManager.setThrowable(it))
                        })
                    }
                    else -> {
                        goToSheetQuestionDetail(bean)
                    }
                }
            }
            "11" -> {//直播
                // goToLive returns early on a null or empty room id.
                goToLive(bean.rooms_id)
            }
            "14" -> {//消息
                // The message screen is keyed by t_id and receives app_id and app_type as stored
                // on the bean, not passed through detailAppId and detailAppType like the other
                // routes.
                ARouter.getInstance().build("/lib_model/MessageInfoActivity")
                    .withString(
                        "message_id",
                        bean.t_id
                    ).withString("app_id", bean.app_id).withString("app_type", bean.app_type).navigation(context)
            }
            "15" -> {//申领
                // Looks up the reward record by t_id, then opens the reward center with the id,
                // reward type, status and service id taken from that response.
                ioToMainThread(
                    AllModelSingleton.tKUserModel.getRewardInfoById(
                        bean.t_id,
                        bean.app_id.detailAppId(), bean.app_type.detailAppType()
                    )
                ).subscribe({
                    ARouterUtils.goToRewardCenter(
                        context,
                        it.id,
                        it.reward_type,
                        it.status,
                        it.service_id,
                        bean.app_id.detailAppId(), bean.app_type.detailAppType()
                    )
                }, {
                    ToastUtils.showShort(WebManager.setThrowable(it))
                })
            }
            "16" -> {//升级权益账号
                // Opens the reward center only when authentication_reward is "1"; any other value
                // makes this message type a no-op.
                if (bean.authentication_reward == "1") {
                    ARouter.getInstance().build("/my/RewardCenterActivity").withString("app_id", bean.app_id).withString("app_type", bean.app_type).navigation(context)
                }
            }
            "18" -> {//视频
                goToVideoDetail(bean)
            }
        }
    }


    /**
     * Does nothing when question_id is null or empty.
     */
    private fun goToQuestionDetail(bean: HomeMessageItemBean) {
        if (!bean.question_id.isNullOrEmpty()) {
            // A missing or empty tab_key falls back to "chapter", which is also converted to the
            // question type passed along with it.
            val tabKey = emptyWithDefault(bean.tab_key, "chapter")
            val type = TiKuOnLineHelper.changeTabKeyToType(tabKey)
            // Both callbacks are empty, so JumpDetailHelper must open the screen itself for
            // anything to happen.
            JumpDetailHelper.getTKQuestionDetail(
                bean.question_id ?: "",
                bean.app_id.detailAppId(), bean.app_type.detailAppType(), tabKey, type,
                { _, _ -> },
                { }
            )
        }
    }

    /**
     * Requires a question id; the sheet id may be empty, in which case it is sent as an empty
     * string.
     */
    private fun getEnQuestion(bean: HomeMessageItemBean) {
        if (!bean.question_id.isNullOrEmpty()) {
            ioToMainThread(
                AllModelSingleton.tiKuEnModel.getEnQuestion(
                    bean.sheet_id
                        ?: "", bean.question_id
                        ?: "", bean.app_id.detailAppId(), bean.app_type.detailAppType()
                )
            ).subscribe({
                // The fetched question list is stored in the shared
                // QuestionConstants.enQuestionList before navigating; an empty or null result
                // shows a toast instead of opening an empty screen.
                if (!it.isNullOrEmpty()) {
                    QuestionConstants.enQuestionList = it
                    // Starts at index 0 of the stored list, with the three false flags and the
                    // final true flag passed as fixed values.
                    ARouterUtils.goToEnQuestion(
                        bean.sheet_id ?: "",
                        bean.app_id.detailAppId(), bean.app_type.detailAppType(),
                        0, false, false, false, true
                    ).navigation(context)
                } else {
                    ToastUtils.showShort("没有获取到题目信息")
                }
            }, {
                ToastUtils.showShort(WebManager.setThrowable(it))
            })
        }
    }

    /**
     * Skipped when question_id is null or empty; the question id is used as the lecture lookup
     * key.
     */
    private fun goToLectureQuestion(bean: HomeMessageItemBean) {
        if (!bean.question_id.isNullOrEmpty()) {
            ioToMainThread(
                AllModelSingleton.iiKuLineModel.getLectureInfo(
                    bean.question_id, bean.app_id.detailAppId(), bean.app_type.detailAppType()
                )

            ).subscribe({
                // The lecture response object is handed to the web detail screen whole, as the
                // serializable "textbooksBean" extra.
                ARouter.getInstance()
                    .build("/module_tiku/TiKuWebQuestionDetailsActivity")
                    .withSerializable("textbooksBean", it)
                    .withString("sheet_type", bean.sheet_type)
                    .withString("sheet_id", bean.sheet_id)
                    .withString("app_id", bean.app_id.detailAppId())
                    .withString("app_type", bean.app_type.detailAppType()).navigation(context)
            }, {
                ToastUtils.showShort(WebManager.setThrowable(it))
            })
        }
    }

    /**
     * Unlike the other helpers, this one has no empty check: a null question_id or sheet_type is
     * sent as an empty string, and both callbacks are empty.
     */
    private fun goToSheetQuestionDetail(bean: HomeMessageItemBean) {
        JumpDetailHelper.getSheetQuestionDetail(bean.question_id ?: "", bean.sheet_type
                ?: "",
                bean.app_id.detailAppId(), bean.app_type.detailAppType(),
                { },
                { }
        )
    }

    private fun goToLive(roomsId: String?) {
        if (TextUtils.isEmpty(roomsId)) {
            return
        }
        // Builds the login parameters for the live SDK from the room id and the current user name.
        val info = LoginInfo()
        info.roomId = roomsId
        info.userId = "YOUR_CC_USER_ID"
        info.viewerName = UserUtils.getUserName()
        // The listener must be registered before startLogin below; only a successful login opens
        // the live player, and onException is empty, so a failed login shows nothing.
        DWLive.getInstance().setDWLiveLoginParams(object : DWLiveLoginListener {
            override fun onLogin(templateInfo: TemplateInfo, viewer: Viewer, roomInfo: RoomInfo, publishInfo: PublishInfo) {
                ARouter.getInstance().build("/course/LivePlayActivity").navigation(context)
            }

            override fun onException(e: DWLiveException) {
            }

        }, info)
        DWLive.getInstance().startLogin()
    }

    /**
     * Holds one more than the deepest level that setIndexLevel has reached; it only grows, because
     * the comparison raises it and nothing here lowers it.
     */
    private var maxLevel = 0
    /**
     * The first video found in the course tree whose id equals the requested video id; set by
     * setIndexLevel and read after the zip completes.
     */
    private var needJumpBean: ItemVideoBean? = null


    /**
     * True when the course's is_big_cate is "1"; it changes which sibling list findVodByJump
     * builds.
     */
    private var isBigClass = false
    private fun goToVideoDetail(bean: HomeMessageItemBean) {
        // Both the course id and the video id (question_id) must pass checkNullOrEmptyReturn0 with
        // a value other than "0"; otherwise a toast is shown and no request is made.
        if (bean.course_id.checkNullOrEmptyReturn0() != "0" && bean.question_id.checkNullOrEmptyReturn0() != "0") {
            // Course info and the video tree are requested in parallel on the io scheduler; the
            // combiner runs only once both have arrived and labels the tree before the subscriber
            // sees it.
            ioToMainThread(Observable.zip(
                AllModelSingleton.courseModel.getCourseInfo(bean.course_id
                        ?: "", "0").subscribeOn(io.reactivex.schedulers.Schedulers
                    .io()),
                AllModelSingleton.courseModel.getVideoList(bean.course_id ?: "")
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io()),
                io.reactivex.functions.BiFunction { t1: CourseClassBean, t2: MutableList<ItemVideoBean> ->
                    isBigClass = t1.is_big_cate == "1"
                    // Cleared before the walk so a match from an earlier jump cannot be reused
                    // when this course has no matching video.
                    needJumpBean = null
                    for (item in t2) {
                        setIndexLevel(item, 0, bean.course_id ?: "", t1.title, bean.question_id ?: "")
                    }
                    val courseBean = CourseBean()
                    courseBean.info = t1
                    courseBean.videoList = t2
                    return@BiFunction courseBean

                })).subscribe({
                    // Locked courses only show a toast; for an unlocked course with no matching
                    // video, nothing is shown.
                    if (it.info?.is_unlock == "1") {
                        val list = it.videoList
                        CourseHelper.vodList = list
                        if (needJumpBean != null) {
                            val jumpBean = needJumpBean!!
                            when {
                                // A level of zero or less means the video has no chapter above it,
                                // so the whole course list is wrapped in a synthetic root node
                                // with item_level -1 and type 0.
                                jumpBean.level <= 0 -> {
                                    val rootBean = ItemVideoBean()
                                    rootBean.title = it.info?.title ?: ""
                                    rootBean.id = bean.course_id ?: ""
                                    rootBean.list = CourseHelper.vodList
                                    rootBean.item_type = 0
                                    rootBean.item_level = -1
                                    CourseHelper.playVodList = arrayListOf(rootBean)
                                }
                                // At level 1, the play list is the single top-level entry whose id
                                // equals the video's parent_id, or empty if none matches.
                                jumpBean.level == 1 -> {
                                    val queryList = CourseHelper.vodList.filter { vodBean ->
                                        vodBean.id == jumpBean.parent_id
                                    }
                                    if (queryList.isNotEmpty()) {
                                        CourseHelper.playVodList = arrayListOf(queryList[0])
                                    } else {
                                        CourseHelper.playVodList = arrayListOf()
                                    }
                                }
                                else -> {
                                    // Deeper videos are searched by their grandparent's level; for
                                    // example a video with level 3 makes findVodByJump look at
                                    // entries of level 1 for a child whose id is the video's
                                    // parent_id.
                                    findVodByJump(CourseHelper.vodList, jumpBean, jumpBean.level - 2)
                                }
                            }
                            // Navigation happens only if a play list was built; picture-in-picture
                            // is asked to close first, and the video starts with an empty progress
                            // value.
                            if (CourseHelper.playVodList.isNotEmpty()) {
                                EventBus.getDefault().post("EXIT_PICTURE_IN_PICTURE")
                                ARouter.getInstance()
                                    .build("/course/NetVideoPlayActivity")
                                    .withString("title", it.info?.title)
                                    .withString("cate_id", bean.course_id)
                                    .withString("vod_id", bean.question_id)
                                    .withString("vod_progress", "").navigation(context)
                                needJumpBean = null
                            }
                        }
                    } else {
                        ToastUtils.showShort("请先解锁视频")
                    }
                }, {
                    // On failure of either request the shared course video list is emptied,
                    // without a toast.
                    CourseHelper.vodList.clear()
                })
        } else {
            ToastUtils.showShort("获取视频失败")
        }

    }

    /**
     * Walks the tree depth-first, setting item_level to the depth and recording the parent on each
     * video; for example course > chapter > video gives the chapter level 0 and type 0, and the
     * video level 1, type 2 and the chapter's id and title as parent.
     */
    private fun setIndexLevel(item: ItemVideoBean, level: Int, parentId: String, parentName: String, jumpVodId: String) {
        if (maxLevel - 1 < level) {
            maxLevel = level + 1
        }
        item.item_level = level
        if (!item.isVideo()) {
            // Non-video nodes get type 0 at the top and type 1 below, then pass their own id and
            // title down as the parent of their children.
            if (level == 0) {
                item.item_type = 0
            } else {
                item.item_type = 1
            }
            item.list?.let {
                for (bean in it) {
                    setIndexLevel(bean, level + 1, item.id, item.title, jumpVodId)
                }
            }
        } else {
            // Top-level videos receive the course id and course title as their parent, since those
            // are the values the initial call passes in.
            item.item_type = 2
            item.parent_id = parentId
            item.parent_name = parentName
            // An empty target id never matches, and only the first matching video is kept even if
            // the id appears again later in the walk.
            if (jumpVodId.isNotEmpty()) {
                if (needJumpBean == null && jumpVodId == item.id) {
                    needJumpBean = item
                }
            }
        }
    }

    private
    /**
     * Descends through entries whose level is below parentLevel and, at exactly that level, scans
     * each entry's children for the one whose id equals jumpBean.parent_id; entries deeper than
     * parentLevel are skipped.
     */
    fun findVodByJump(parentList: List<ItemVideoBean>, jumpBean: ItemVideoBean, parentLevel: Int) {
        for (bean in parentList) {
            if (bean.level < parentLevel) {
                findVodByJump(bean.list ?: arrayListOf(), jumpBean, parentLevel)
            } else if (bean.level == parentLevel) {
                var flag = false
                for (vodBean in (bean.list ?: arrayListOf())) {
                    if (vodBean.id == jumpBean.parent_id) {
                        flag = true
                        // For a big-class course and a video at item_level 2, only the matched
                        // parent is played, with chapters copied through copyItemVideoChapterBean.
                        if (isBigClass && jumpBean.item_level == 2) {
                            val list = arrayListOf<ItemVideoBean>()
                            if (vodBean.isVideo()) {
                                list.add(vodBean)
                            } else {
                                list.add(CourseHelper.copyItemVideoChapterBean(vodBean))
                            }
                            CourseHelper.playVodList = list
                        } else {
                            // Otherwise the play list holds all siblings of the matched parent,
                            // copying chapter nodes and adding video nodes as they are.
                            val list = arrayListOf<ItemVideoBean>()
                            for (mList in bean.list ?: arrayListOf()) {
                                if (!mList.isVideo()) {
                                    list.add(CourseHelper.copyItemVideoChapterBean(mList))
                                } else {
                                    list.add(mList)
                                }
                            }
                            CourseHelper.playVodList = list
                        }
                        break
                    }
                }
                // Stops scanning this level after a match; the break ends only the current call's
                // loop, so a caller higher in the recursion keeps scanning its remaining entries.
                if (flag) break
            }
        }
    }
}
