/*
 * Builds ARouter postcards for the app's screens and, in most methods, starts them at once. Each
 * method maps its Kotlin arguments onto the fixed extra keys that the target screen reads. Methods
 * that return a Postcard leave the launch to the caller, who can add flags or use a request code
 * before calling navigation. Methods that take a Context call navigation themselves. A few methods
 * first check login state, user info or a target id, and then pick the route, show a toast or
 * dialog, or do nothing. The object holds no state of its own: every value comes from the
 * arguments or from helpers called at that moment.
 */
package com.lorlezo.lib_model.util

import android.content.Context

import cn.jiguang.verifysdk.api.JVerificationInterface

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.arouter.AppRouterPath
import com.lorlezo.lib_model.base.BaseApplication
import com.lorlezo.lib_model.bean.find.GoodsDetailData
import com.lorlezo.lib_model.bean.find.GoodsOneItemData
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.detailAppType
import com.lorlezo.lib_model.extensions.urlWithBigUserId
import com.lorlezo.lib_model.extensions.urlWithNight
import com.lorlezo.lib_model.help.DialogHelper
import com.lorlezo.lib_model.help.TiKuOnLineHelper

import java.util.ArrayList

/**
 * 路由
 */
object ARouterUtils {

    /**
     * 答题界面跳转
     */
    fun getDetailRoute(title:String?,child_title:String?="",app_id:String?,app_type:String?,position: Int=0,
                       chapter_id: String?,chapter_parent_id: String? = "",
                       tab_type: String? = "4",tab_key: String?,chapter_level:String?="",
                       wrong_type: String? = "default",exam_type: String = "default",
                       sheet_category: String = "default",sheet_type_id: String = "",
                       exam_score: Double = 0.00,exam_tips: String = "",total_time: Long = 0,limit_time: Long = 0,
                       limit_time_tips: String = "",is_allow_pause: Boolean = true,is_child_question: Boolean = false,
                       year_all_time: Long = 0,showStatisticsBtn: Boolean = true,sheetType :String="",haveAnswerModel:Boolean=false,
                       haveTestSeeModel:Boolean=false,
                       //额外参数
                       sheet_style: String = "1",is_from_book:Boolean=false,book_id:String?=null,
                       is_from_tc:Boolean = false,sheet_id:String = "",vod_class_id:String = "",vod_id:String = "",
                       //随机强化训练的
                       is_from_random:Boolean = false,random_title:String = "",random_time:Long = 0,sheet_random_type:String = "",
                       is_next_chapter:Boolean = false, random_again:Boolean = false,
                       is_from_jc:Boolean = false,exam_out_chop_q:Boolean=false,
                       is_from_daily:Boolean=false
                       ): Postcard {
        // Only the exact string "80" picks the test-center screen; any other value, including the
        // default "", goes to the detail screen below. sheetType only picks the route and is never
        // put into the bundle; the "sheet_type" extra always carries sheet_type_id instead.
        if (sheetType == "80"){
            // Carries only the shared core extras, through have_test_see_model. Every argument
            // after the 额外参数 marker is dropped on this route, so sheet_style, book, video,
            // random-training and daily flags passed with sheetType "80" never reach the screen.
            return ARouter.getInstance().build("/online/QuestionTestCenterActivity")
                    .withString("title", title)
                    .withString("child_title", child_title)
                    .withString("app_id", app_id)
                    .withString("app_type", app_type)
                    .withInt("position", position)
                    .withString("sheet_id",sheet_id)
                    .withString("chapter_id", chapter_id)
                    .withString("chapter_parent_id", chapter_parent_id)
                    .withString("tab_type", tab_type)
                    .withString("tab_key", tab_key)
                    .withString("chapter_level", chapter_level)
                    .withString("wrong_type", wrong_type)
                    .withString("exam_type", exam_type)
                    .withLong("total_time", total_time)
                    .withString("sheet_category", sheet_category)
                    .withString("sheet_type", sheet_type_id)
                    .withDouble("exam_score", exam_score)
                    .withString("exam_tips", exam_tips)
                    .withLong("limit_time", limit_time)
                    .withString("limit_time_tips", limit_time_tips)
                    .withBoolean("is_allow_pause", is_allow_pause)
                    .withBoolean("is_child_question", is_child_question)
                    .withLong("year_all_time", year_all_time)
                    .withBoolean("show_statistics_btn", showStatisticsBtn)
                .withBoolean("have_answer_model", haveAnswerModel)
                .withBoolean("have_test_see_model", haveTestSeeModel)
        }else{
            // Same core extras as the "80" branch plus the extra and random-training arguments.
            // Several keys differ from their parameter names: vod_class_id goes out as "cate_id"
            // and sheet_random_type as "random_type". Keep these keys in step with the fields the
            // receiving screen reads.
            return ARouter.getInstance().build("/online/TiKuQuestionDetailsActivity")
                    .withString("title", title)
                    .withString("child_title", child_title)
                    .withString("app_id", app_id)
                    .withString("app_type", app_type)
                    .withInt("position", position)
                    .withString("sheet_id",sheet_id)
                    .withString("chapter_id", chapter_id)
                    .withString("chapter_parent_id", chapter_parent_id)
                    .withString("tab_type", tab_type)
                    .withString("tab_key", tab_key)
                    .withString("chapter_level", chapter_level)
                    .withString("wrong_type", wrong_type)
                    .withString("exam_type", exam_type)
                    .withLong("total_time", total_time)
                    .withString("sheet_category", sheet_category)
                    .withString("sheet_type", sheet_type_id)
                    .withDouble("exam_score", exam_score)
                    .withString("exam_tips", exam_tips)
                    .withLong("limit_time", limit_time)
                    .withString("limit_time_tips", limit_time_tips)
                    .withBoolean("is_allow_pause", is_allow_pause)
                    .withBoolean("is_child_question", is_child_question)
                    .withLong("year_all_time", year_all_time)
                    .withBoolean("show_statistics_btn", showStatisticsBtn)
                .withBoolean("have_answer_model", haveAnswerModel)
                .withBoolean("have_test_see_model", haveTestSeeModel)
                .withString("sheet_style", sheet_style)
                .withBoolean("is_from_book", is_from_book)
                .withString("book_id", book_id)
                .withBoolean("is_from_tc", is_from_tc)
                .withString("cate_id", vod_class_id)
                .withString("vod_id", vod_id)
                .withBoolean("is_from_random", is_from_random)
                .withString("random_title", random_title)
                .withLong("random_time", random_time)
                .withString("random_type", sheet_random_type)
                .withBoolean("is_next_chapter", is_next_chapter)
                .withBoolean("random_again", random_again)
                .withBoolean("is_from_jc",is_from_jc)
                .withBoolean("exam_out_chop_q",exam_out_chop_q)
                .withBoolean("is_from_daily",is_from_daily)
        }
    }

    /**
     * 答题界面跳转, under the argument names the cut-question list uses: pageTypePath/groupID are
     * the app id/type, tab the tab type, qType the chapter level, sortMode/sortType the wrong and
     * exam types.
     */
    fun getDetailRoute(title: String?, pageTypePath: String?, groupID: String?, position: Int = 0,
                       chapterId: String?, tab: String?, tabKey: String?, qType: String? = "",
                       sortMode: String? = "default", sortType: String = "default"): Postcard {
        // Forwards by name to the full overload; every parameter not listed keeps its default
        // there. So sheetType stays "" and the call always builds the TiKuQuestionDetailsActivity
        // route. Example: getDetailRoute("t", "a", "b", chapterId = "c", tab = "4", tabKey = "k")
        // yields app_id "a", app_type "b", chapter_level "", wrong_type "default", exam_type
        // "default" and sheet_id "".
        return getDetailRoute(title, app_id = pageTypePath, app_type = groupID, position = position,
                chapter_id = chapterId, tab_type = tab, tab_key = tabKey, chapter_level = qType,
                wrong_type = sortMode, exam_type = sortType)
    }

    /**
     * 英语答题界面跳转
     */
    fun goToEnQuestion(sheet_id: String,app_id: String?,app_type: String?,
                       position: Int = 0,isChapter: Boolean = false, isAnswer: Boolean = false, isRestart: Boolean = false, isSee: Boolean = false): Postcard{

        // Here "chapter_level" is put as a Boolean from isChapter, while the detail routes put the
        // same key as a String. A receiver must read it with the type matching the route it was
        // opened from. sheet_id is non-null here, unlike in most other routes.
        return ARouter.getInstance().build("/on/EQActivity")
                .withString("sheet_id", sheet_id)
                .withString("app_id", app_id)
                .withString("app_type", app_type)
                .withInt("position", position)
                .withBoolean("is_en_answer", isAnswer)
                .withBoolean("chapter_level", isChapter)
                .withBoolean("is_en_restart", isRestart)
                .withBoolean("is_en_see", isSee)
    }

    /**
     *  笔记跳转
     */
    fun goToNoteListActivity(tabType: String, title: String, noteType:String, chapter_id:String = "", sheetType:String = "", tab_key:String = "", is_my: String = "1", sheet_category :String = "", app_id: String?, app_type: String?, context:Context){
        // Differs from the next overload only by sheet_category. When a named call omits
        // sheet_category, both overloads fit. Kotlin then prefers the candidate that fills fewer
        // parameters with defaults, so such calls land on the next overload, which sends no
        // sheet_category extra at all.
        ARouter.getInstance().build("/online/NoteListActivity")
                .withString("tab_type", tabType)
                .withString("title", title)
                .withString("chapter_id", chapter_id)
                .withString("note_type", noteType)
                .withString("sheet_type", sheetType)
                .withString("tab_key", tab_key)
                .withString("is_my", is_my)
                .withString("sheet_category", sheet_category)
                .withString("app_id", app_id)
                .withString("app_type", app_type)
                .navigation(context)
    }

    /**
     *  笔记跳转
     */
    fun goToNoteListActivity(tabType: String, title: String, noteType:String, chapter_id:String = "", sheetType:String = "", tab_key:String = "", is_my: String = "1", app_id: String?, app_type: String?, context:Context){
        // Same route and keys as the overload above except sheet_category, which is absent from
        // the bundle rather than sent as "". The receiver sees the key as missing, not empty.
        ARouter.getInstance().build("/online/NoteListActivity")
                .withString("tab_type", tabType)
                .withString("title", title)
                .withString("chapter_id", chapter_id)
                .withString("note_type", noteType)
                .withString("sheet_type", sheetType)
                .withString("tab_key", tab_key)
                .withString("is_my", is_my)
                .withString("app_id", app_id)
                .withString("app_type", app_type)
                .navigation(context)
    }

    /**
     *  笔记跳转
     */
    fun goToSubNoteListActivity(tabType: String, title: String, noteType:String, chapter_id:String = "", chapter_parent_id:String = "", sheetType:String = "", tab_key:String = "", is_my: String = "1", app_id: String?, app_type: String?, context:Context){
        // Opens the same NoteListActivity as the two methods above and adds "chapter_parent_id". A
        // caller picks this method, rather than an overload, when a parent chapter must be sent.
        // All three share the is_my default of "1".
        ARouter.getInstance()
                .build("/online/NoteListActivity")
                .withString("tab_type", tabType)
                .withString("title", title)
                .withString("chapter_id", chapter_id)
                .withString("chapter_parent_id", chapter_parent_id)
                .withString("note_type", noteType)
                .withString("sheet_type", sheetType)
                .withString("tab_key", tab_key)
                .withString("is_my", is_my)
                .withString("app_id", app_id)
                .withString("app_type", app_type)
                .navigation(context)
    }
    /**
     *  写笔记: noteMode "add" writes a new note on the comment, "update" edits note noteID.
     */
    fun goToWriteNoteActivity(questionID: String, noteType: String, noteMode: String, commentID: String,
                              commentContent: String, noteContent: String = "", noteID: String = "",
                              sheetTypeId: String = "", sheetID: String = "", tabKey: String = "",
                              appType: String? = "", appID: String? = ""): Postcard {
        // Returns the postcard without navigating, so the caller decides how to launch it. With
        // the defaults, note_content and note_id are "" for the "add" mode. The "update" mode
        // needs both noteID and the current noteContent passed explicitly.
        return ARouter.getInstance().build("/online/WriteNoteActivity")
                .withString("question_id", questionID)
                .withString("note_type", noteType)
                .withString("note_mode", noteMode)
                .withString("comment_id", commentID)
                .withString("comment_content", commentContent)
                .withString("note_content", noteContent)
                .withString("note_id", noteID)
                .withString("sheet_type", sheetTypeId)
                .withString("sheet_id", sheetID)
                .withString("tab_key", tabKey)
                .withString("app_type", appType)
                .withString("app_id", appID)
    }

    /**
     *  评论跳转
     */
    fun goToCommentListActivity(
            appType:String,
            appID:String,
            tabKey:String,
            tabType:String,
            commentSource:String,
            questionID:String = "",
            userID:String = UserUtils.getUserIDByAppId(appID),
            sheetID:String = "",
            sheetType:String = "",
            adChapterId:String = "",    //章节广告专属id
            isHaveMyComment:Boolean = false,
            isHomeChapter:Boolean = false,
            chapterName:String = "",
            haveCReward: Boolean = false,
            commentRuleImg: String = "",
            commentRuleDes: String = "",
            chapterId:String = "",
            commentNum:String = "0",
            isHomeCollByTime:Boolean = false,
            chapterParentId:String? = "",
            chapterParentName:String? = "",
            chapterLevel:String="0",
            context:Context){
        // When tabType is "8", both tab extras are rewritten: tab_key becomes "sheet" and tab_type
        // "100", and the passed tabKey is ignored. Any other tabType goes through unchanged. The
        // userID default is computed from appID at each call, only when the caller omits it.
        // chapterName travels under "title" and commentNum under "total_num", whose default is
        // "0".
        ARouter.getInstance().build("/online/CommentActivity")
                .withString("tab_key", if (tabType=="8") "sheet" else tabKey)
                .withString("tab_type", if (tabType=="8") "100" else tabType)
                .withString("sheet_id", sheetID)
                .withString("sheet_type", sheetType)
                .withString("comment_source", commentSource)
                .withString("question_id", questionID)
                .withString("user_id", userID)
                .withString("app_type",appType)
                .withString("app_id",appID)
                .withString("ad_chapter_id", adChapterId)
                .withBoolean("is_have_my_comment", isHaveMyComment)
                .withBoolean("is_home", isHomeChapter)
                .withString("title", chapterName)
                .withBoolean("comment_reward", haveCReward)
                .withString("c_r_img", commentRuleImg)
                .withString("c_r_des", commentRuleDes)
                .withString("chapter_id", chapterId)
                .withString("total_num", commentNum)
                .withBoolean("IS_HOME_BY_TIME", isHomeCollByTime)  //是否是章节练习
                .withString("chapter_level", chapterLevel)  //章节等级
                .withString("chapter_parent_id", chapterParentId)  //章节父类id
                .withString("chapter_parent_name", chapterParentName)  //章节父类名称
                .navigation(context)
    }

    /**
     *  评论搜索页面跳转
     */
    fun goToSearchCommentActivity(
            appType:String,
            appID:String,
            tabKey:String,
            tabType:String,
            commentSource:String,
            questionID:String,
            sheetID:String = "",
            sheetType:String = "",context: Context){
        // Applies the same tabType "8" rewrite as the comment list, so search results and the list
        // ask for the same tab_key and tab_type pair. Example: tabType "8" with tabKey "chapter"
        // sends tab_key "sheet" and tab_type "100". Unlike the list, this route sends no user_id.
        ARouter.getInstance().build("/online/CommentSearchActivity")
                .withString("tab_key", if (tabType=="8") "sheet" else tabKey)
                .withString("tab_type", if (tabType=="8") "100" else tabType)
                .withString("sheet_id", sheetID)
                .withString("sheet_type", sheetType)
                .withString("question_id", questionID)
                .withString("comment_source", commentSource)
                .withString("app_type",appType)
                .withString("app_id",appID)
                .navigation(context)
    }

    /**
     * 评论回复界面跳转
     */
    fun goToCommentReplyActivity(commentID:String = "",tabKey:String = "",tabType:String = "",commentSource:String = "",
                                 userID:String? = "",sheetID:String? = "",sheetType:String? = "",questionID:String? = "",
                                 app_type:String = "",app_id:String = "",showBottomLayout:Boolean=true,chapterId: String? = "",context: Context){
        // user_id falls back to UserUtils.getUserIDByAppId(app_id) when userID is null or "". Any
        // non-empty value, even a blank or "0" string, is passed unchanged. Note the route group
        // "/tiku/", not "/online/" as in the other comment routes.
        ARouter.getInstance().build("/tiku/CommentReplyActivity")
                .withString("tab_key", tabKey)
                .withString("tab_type", tabType)
                .withString("comment_id", commentID)
                .withString("comment_source", commentSource)
                .withString("user_id", if (userID.isNullOrEmpty()) {UserUtils.getUserIDByAppId(app_id)} else  userID)
                .withString("sheet_id",sheetID)
                .withString("sheet_type", sheetType)
                .withString("question_id", questionID)
                .withString("app_id", app_id)
                .withString("app_type", app_type)
                .withString("chapter_id", chapterId)
                .withBoolean("show_bottom_layout", showBottomLayout)
                .navigation(context)
    }


    /**
     * 个人主页
     */
    fun goToUserHomeActivity(userIcon: String? = "",
                             bigUserId: String? = "",
                             userNick: String? = "",
                             collegesName: String? = "",
                             postgraduateName: String? = "",
                             toUserID: String? = "",
                             isOfficial: String? = "",
                             circleId: String? = "",
                             tabKey: String? = "", app_type: String? = TiKuOnLineHelper.currentAppType?:"",
                             app_id: String? = TiKuOnLineHelper.currentAppId?:"",
                             programKey: String = "",context: Context) {
        // Every nullable profile field is sent as "" when null, so the screen never gets a null
        // string for them. app_id and app_type are passed as given. Their defaults read
        // TiKuOnLineHelper at call time and fall back to "", but an explicit null argument still
        // reaches the bundle as null.
        ARouter.getInstance().build("/my/UserHomePageActivity")
                .withString("avatar", userIcon?:"")
                .withString("big_user_id", bigUserId?:"")
                .withString("nickname", userNick?:"")
                .withString("colleges_name", collegesName?:"")
                .withString("postgraduate_name", postgraduateName?:"")
                .withString("to_user_id", toUserID?:"")
                .withString("is_official", isOfficial?:"")
                .withString("circle_id", circleId?:"")
                .withString("tab_key", tabKey?:"")
                .withString("app_id", app_id)
                .withString("app_type", app_type)
                .withString("program_key", programKey)
                .navigation(context)

    }
    /**
     * The app_id and app_type defaults come from detailAppId("") and detailAppType("") at each
     * call. Unlike goToUserHomeActivity, this route sends "to_big_user_id" and no profile fields.
     */
    fun goToPersonalHomePage(app_id: String? = detailAppId(""), app_type: String? = detailAppType(""), big_user_id: String? = "", to_big_user_id: String? = "",context: Context){
        // Opens the profile only when to_big_user_id passes checkNotEmpty and is not the string
        // "0". For example, "0" or null skips the route and shows the toast instead.
        if (to_big_user_id.checkNotEmpty()&&to_big_user_id!="0"){
            // big_user_id may be null and is sent as "" here. to_big_user_id already passed the
            // guard, so its ?: "" is only there to satisfy the nullable type.
            ARouter.getInstance().build("/my/UserHomePageActivity")
                    .withString("big_user_id", big_user_id?:"")
                    .withString("to_big_user_id", to_big_user_id?:"")
                    .withString("app_id", app_id)
                    .withString("app_type", app_type)
                    .navigation(context)
        }else{
            // Toast text means the account has been deregistered. The caller gets no return value
            // or callback telling it that navigation did not happen.
            ToastUtils.showShort("该账号已注销")
        }
    }
    /**
     * 身份认证
     */
    fun goToIdentityPage(context: Context) {
        // If there is no stored user info, userInfo is null and both checks below are false. That
        // null case ends in the authentication page.
        val userInfo = UserUtils.getUserInfo()
        // examine_edit "1" opens the authentication page right away, whatever is_examine holds.
        if (userInfo?.examine_edit == "1"){
            // "where_from" is the fixed string "1", identical to the other branch below. The
            // screen cannot tell which branch opened it.
            ARouter.getInstance().build("/my/IdentityAuthenticationActivity")
                    .withString("where_from", "1")
                    .navigation(context)
        }else{
            // Reads the user info again rather than reusing userInfo. The is_examine check uses
            // whatever UserUtils returns at this point.
            val userInfo1 = UserUtils.getUserInfo()
            // Only is_examine "1", with examine_edit not "1", blocks the page and shows the
            // dialog. Any other value, including null, falls through to the page.
            if (userInfo1?.is_examine == "1"){
                // The dialog says the identity check has passed and can only be repeated 365 days
                // after approval. The empty trailing lambda means pressing the single "知道了" button
                // runs no extra action.
                DialogHelper.showDialog(context, "您的身份认证已通过，\n认证之日起365天后，方能重复认证哦","","知道了",false){}
            }else{
                // Reached when neither flag is "1", for example a user who has never submitted.
                // Sends the same extras as the first branch.
                ARouter.getInstance().build("/my/IdentityAuthenticationActivity")
                        .withString("where_from", "1")
                        .navigation(context)
            }
        }
    }

    /**
     * 去商品详情
     */
    fun goToShopDetailActivity(goodsID: String?, isShop: Int, appId: String? = "", appType: String? = "",context: Context? = null) {
        // isShop is an Int but the screen gets it as a String, for example 1 becomes "1". context
        // defaults to null, in which case ARouter starts the screen from the context it was
        // initialized with.
        ARouter.getInstance()
                .build("/find/ShopDetailActivity")
                .withString("goods_id", goodsID)
                .withString("is_shop", isShop.toString())
                .withString("app_id", appId)
                .withString("app_type", appType)
                .navigation(context)
    }

    /**
     * 课程商品详情
     */
    fun goToCourseShopDetailActivity(cateId: String, isChapter: String?, goodsName: String?, goodsId: String?) {
        // Calls navigation() with no context, so ARouter uses the context it was initialized with.
        // cateId is non-null, while the other three values may reach the bundle as null.
        ARouter.getInstance()
                .build("/course/CourseShopDetailActivity")
                .withString("cate_id", cateId)
                .withString("is_chapter", isChapter)
                .withString("goods_name", goodsName)
                .withString("goods_id", goodsId)
                .navigation()
    }

    /**
     * 纠错界面
     */
    fun goToErrorCorrectionActivity(questionID: String = "",sheetID:String = "",appId: String?,appType: String?,tabKey: String?,sheetTypeId: String? = "",isAnalysis: Boolean = false,context: Context) {
        // The "is_analysis" Boolean defaults to false. sheetTypeId is the only extra here with no
        // counterpart in the newer error-report route below.
        ARouter.getInstance()
                .build("/module_tiku/ErrorCorrectionActivity")
                .withString("question_id", questionID)
                .withString("sheet_id",sheetID)
                .withString("sheet_type", sheetTypeId)
                .withString("app_id", appId)
                .withString("app_type", appType)
                .withString("tab_key",tabKey)
                .withBoolean("is_analysis",isAnalysis)
                .navigation(context)
    }

    /**
     * 公共纠错及反馈
     */
    fun goToNewErrorCActivity(questionID: String = "",jcType:String = "",sheetID:String? = "",tabKey: String?,appId: String?,appType: String?,context: Context) {
        // Uses upper-case keys "J_C_TYPE" for jcType, matching the list route below. Sends no
        // sheet_type and no is_analysis, unlike the older error-correction route.
        ARouter.getInstance()
                .build("/module_tiku/NewErrorCorrectionActivity")
                .withString("question_id", questionID)
                .withString("sheet_id",sheetID)
                .withString("app_id", appId)
                .withString("app_type", appType)
                .withString("tab_key",tabKey)
                .withString("J_C_TYPE",jcType)
                .navigation(context)
    }

    /**
     * 纠错及反馈详情
     */
    fun goToErrorCListActivity(questionID: String = "",sheetID:String? = "",tabKey: String?,jcType:String,jcCount: String?,appId: String?,appType: String?,context: Context) {
        // jcCount is passed through as a String under "J_C_COUNT", so no number parsing happens
        // here. jcType must be non-null, unlike in the new-error route.
        ARouter.getInstance()
                .build("/module_tiku/ErrorCorrectionListActivity")
                .withString("question_id", questionID)
                .withString("sheet_id",sheetID)
                .withString("tab_key", tabKey)
                .withString("J_C_TYPE", jcType)
                .withString("J_C_COUNT", jcCount)
                .withString("app_id", appId)
                .withString("app_type", appType)
                .navigation(context)
    }


    /**
     * 添加至知识点 (takes question_id)
     */
    fun getKnowledgeOrCNActivity(): String = "/module_tiku/KnowledgeOrCNActivity"

    /**
     * 纠错中心 (takes tab_key, app_id, app_name, app_type)
     */
    fun getErrorReCActivity(): String = "/module_tiku/ErrorReCActivity"

    /**
     * 去确认订单（需要同意协议时先进入协议页）
     */
    fun gotoConfirmOrderWithAgreement(currentNum: Int, goodsInfo: GoodsDetailData?, toString: String,
                       maxBuyNum: Int, tempOneList: ArrayList<GoodsOneItemData>, isFromGroup: Boolean,
                       groupActivityId: String?, appId: String?, appType: String?,orderImage:String,discountPrice:Float=0F,discountType:String?=""): Postcard? {
        // A null goodsInfo skips both routes and the method returns null at the end. The caller
        // must handle a null postcard.
        if(goodsInfo!=null){
            // Only agreement exactly "1" sends the buyer through the agreement page first. Any
            // other value, including null, goes straight to order confirmation.
            if(goodsInfo.agreement=="1"){
                //需要同意协议
                return ARouter.getInstance()
                        .build("/find/ShopServiceAgreementActivity")
                        .withString("web_view_url",goodsInfo.agreement_addr)
                        .withInt("shop_buy_num", currentNum)
                        .withSerializable("shop_select_goods_info", goodsInfo)
                        .withString("shop_select_goods_str", toString)
                        .withInt("shop_max_buy_count", maxBuyNum)
                        .withSerializable("shop_select_one_list", tempOneList)
                        .withBoolean("is_from_group", isFromGroup)
                        .withString("group_activity_id", groupActivityId)
                        .withString("app_id", appId)
                        .withString("app_type", appType)
                        .withString("good_order_img",orderImage)
                        .withFloat("shop_discount_price",discountPrice)
                        .withString("shop_discount_type",discountType)
            }else{
                //不需要同意协议
                return goToConfirmOrderActivity(currentNum, goodsInfo, toString,
                        maxBuyNum, tempOneList, isFromGroup,
                        groupActivityId, appId, appType,orderImage,discountPrice,discountType)
            }
        }
        // Reached only when goodsInfo is null. No screen is built, so any navigation call on the
        // result must be null-safe.
        return null
    }

    /**
     * 去确认订单（直接去）
     */
    fun goToConfirmOrderActivity(currentNum: Int, goodsInfo: GoodsDetailData?, toString: String,
                                 maxBuyNum: Int, tempOneList: ArrayList<GoodsOneItemData>, isFromGroup: Boolean,
                                 groupActivity: String?, appId: String?, appType: String?,orderImage:String,discountPrice:Float=0f,discountType:String?=""):Postcard{
        // Its extra keys match the agreement route one for one, minus "web_view_url", so either
        // path puts the same order data under the same names. goodsInfo may be null here and is
        // then put as a null Serializable. The discount defaults are 0f and "".
        return ARouter.getInstance()
                .build("/find/ConfirmOrderActivity")
                .withInt("shop_buy_num", currentNum)
                .withSerializable("shop_select_goods_info", goodsInfo)
                .withString("shop_select_goods_str", toString)
                .withInt("shop_max_buy_count", maxBuyNum)
                .withSerializable("shop_select_one_list", tempOneList)
                .withBoolean("is_from_group", isFromGroup)
                .withString("app_id", appId)
                .withString("app_type", appType)
                .withString("good_order_img",orderImage)
                .withString("group_activity_id", groupActivity)
                .withFloat("shop_discount_price",discountPrice)
                .withString("shop_discount_type",discountType)
    }

    /**
     * Quantitong打开h5
     */
    fun gotoQuantitonH5(context: Context, url: String,app_id: String, app_type: String, qtt_service_ids:String, isServiceId:String = "1") {
        // The url is first passed through urlWithNight and the result then through
        // urlWithBigUserId, so the second step sees the already-changed url. The service ids go
        // under "goods_id" and isServiceId, default "1", under "is_shop", reusing the shop-detail
        // key names.
        ARouter.getInstance()
                .build("/find/QuantitongWebActivity")
                .withString("url", urlWithBigUserId(url.urlWithNight()))
                .withString("app_id",app_id)
                .withString("app_type",app_type)
                .withString("goods_id", qtt_service_ids)
                .withString("is_shop", isServiceId)
                .navigation(context)
    }

    /**
     * 支付成功页面跳转
     */
    fun goToPaySuccessActivity(context: Context, goodId:String?, isShop:String?, orderId:String?) {
        // orderId travels under the key "order_app_id", not "order_id" as in the order-detail
        // route. Read it by that name on the receiving side.
        ARouter.getInstance()
                .build("/my/PaySuccessActivity")
                .withString("goods_id", goodId)
                .withString("is_shop", isShop)
                .withString("order_app_id", orderId)
                .navigation(context)
    }

    /**
     * 跳转拼团详情
     */
    fun goToDetailsOfTheGroup(context: Context, goodsId: String?,groupActivityId:String?, appId: String?, appType: String?){
        // Group-buy detail takes the same goods_id and group_activity_id keys as the order routes.
        // The group context stays consistent across those screens.
        ARouter.getInstance()
                .build("/find/DetailsOfTheGroupActivity")
                .withString("goods_id", goodsId)
                .withString("group_activity_id", groupActivityId)
                .withString("app_id", appId)
                .withString("app_type", appType)
                .navigation(context)
    }

    /**
     * 订单详情
     */
    fun goToOrderDetails(context: Context, orderId: String?) {
        // Only the order id is sent; no app_id or app_type travels with this route.
        ARouter.getInstance()
                .build("/my/MyOrderDetailActivity")
                .withString("order_id",orderId)
                .navigation(context)
    }

    /**
     * 等待支付
     */
    fun goToWaitPay(context: Context, orderId: String?, price: String?, downTime: String?, payType: String?, label: String?, isGroup: Boolean, market_id: String?, appId: String?, appType: String?,callBack:(()->Unit)?=null){
        // The optional callBack runs only from onArrival, that is after ARouter has started the
        // screen. With callBack null nothing extra happens.
        ARouter.getInstance()
                .build("/find/WaitForPayActivity")
                .withString("order_id",orderId)
                .withString("price", price)
                .withString("down_time", downTime)
                .withString("pay_type", payType)
                .withString("label", label)
                .withBoolean("is_group", isGroup)
                .withString("market_id", market_id)
                .withString("app_id", appId)
                .withString("app_type", appType)
                .navigation(context, object : NavigationCallback {
                    // Left empty: finding the route needs no action here.
                    override fun onFound(postcard: Postcard?) {}

                    // Left empty, so a missing route gives the caller no signal and callBack is
                    // not run.
                    override fun onLost(postcard: Postcard?) {}

                    // 页面打开后回调
                    override fun onArrival(postcard: Postcard?) {
                        // The safe call makes a null callBack a no-op. Any follow-up that must
                        // wait until the payment screen is open belongs in this lambda.
                        callBack?.invoke()
                    }

                    // Left empty, so if an interceptor stops the navigation, callBack is not run
                    // and the caller is not told.
                    override fun onInterrupt(postcard: Postcard?) {}
                })
    }

    /**
     * 跳转模考第一题预览界面
     */
    fun goToMMTypeOnePreActivity(context: Context, appId:String, appType:String){
        // Navigates only when UserUtils.isLogin() is true. Otherwise the call returns silently,
        // with no login prompt or toast.
        if (UserUtils.isLogin()){
                ARouter.getInstance()
                        .build("/online/MMTTypeOnePreActivity")
                        .withString("app_id", appId)
                        .withString("app_type", appType)
                        .navigation(context)
        }

    }

    /**
     * 跳转模考第二题预览界面
     */
    fun goToMMTypeTwoActivity(context: Context,appId:String, appType:String){
        // Same login guard as the first-question preview. A logged-out user gets no feedback.
        if (UserUtils.isLogin()){
            ARouter.getInstance()
                    .build("/online/MMTypeTwoActivity")
                    .withString("app_id", appId)
                    .withString("app_type", appType)
                    .navigation(context)
        }
    }

    /**
     * 模考第一题Detail
     */
    fun getMMTOneQuestionRoute(title:String?,app_id:String?,app_type:String?,sheet_id: String?,sheet_type_id: String?, position: Int=0,
                               tab_type: String? = "8",tab_key: String? = "man_machine",total_time: Long = 0L,start_time: Long = 0L,end_time: Long = 0L,current_time: Long = 0L): Postcard {
        // tab_type defaults to "8" and tab_key to "man_machine". The four time values are sent as
        // Longs with 0L defaults and are not checked against each other here.
        return ARouter.getInstance().build("/online/MMTOneQuestionActivity")
                .withString("title", title)
                .withString("app_id", app_id)
                .withString("app_type", app_type)
                .withString("tab_type", tab_type)
                .withString("tab_key", tab_key)
                .withString("sheet_id",sheet_id)
                .withString("sheet_type", sheet_type_id)
                .withInt("position", position)
                .withLong("total_time", total_time)
                .withLong("start_time",start_time)
                .withLong("end_time", end_time)
                .withLong("current_time", current_time)
    }

    /**
     * 模考第二题Detail
     */
    fun getMMTTwoQuestionRoute(title:String?,app_id:String?,app_type:String?,sheet_id: String?,sheet_type_id: String?, position: Int=0,
                               tab_type: String? = "8",tab_key: String? = "man_machine",total_time: Long = 0L,start_time: Long = 0L,end_time: Long = 0L,current_time: Long = 0L): Postcard {
        // Builds exactly the same extras as getMMTOneQuestionRoute. Only the route path differs,
        // so a change to one usually belongs in both.
        return ARouter.getInstance().build("/online/MMTTwoQuestionActivity")
                .withString("title", title)
                .withString("app_id", app_id)
                .withString("app_type", app_type)
                .withString("tab_type", tab_type)
                .withString("tab_key", tab_key)
                .withString("sheet_id",sheet_id)
                .withString("sheet_type", sheet_type_id)
                .withInt("position", position)
                .withLong("total_time", total_time)
                .withLong("start_time",start_time)
                .withLong("end_time", end_time)
                .withLong("current_time", current_time)
    }

    /**
     *  问卷详情入口
     */
    fun goSheetDetail(context: Context,sheetId:String?,sheetType:String?,appId:String?,appType: String?,sheetLevel: String? = "") {
        // Each comparison puts the constant first, so a null sheetType matches none of them and
        // takes the final else route. Only exact strings match; for example "050" also falls to
        // else.
        if ("50" == sheetType) {
            //真题
            ARouter.getInstance().build("/tiku/FindExamIntroduceActivity")
                    .withString("sheet_id", sheetId)
                    .withString("sheet_type", sheetType)
                    .withString("app_id", appId)
                    .withString("app_type", appType)
                    .navigation(context)
        } else if ("60" == sheetType) {
            //例题
            ARouter.getInstance().build("/module_tiku/TiKuSheetDetailsActivity")
                    .withString("sheet_id", sheetId)
                    .withString("is_level", sheetLevel)
                    .withString("sheet_type", sheetType)
                    .withBoolean("is_case", true)
                    .withString("app_id", appId)
                    .withString("app_type", appType)
                    .navigation(context)
        } else if ("70" == sheetType) {
            //通关教材
            ARouter.getInstance().build("/tiku/CustomsClearanceTextbooksActivity")
                    .withString("sheet_id", sheetId)
                    .withString("sheet_type", sheetType)
                    .withString("app_id", appId)
                    .withString("app_type", appType)
                    .navigation(context)
        } else if ("80" == sheetType) {
            // Sheet type "80" gets its own details screen but the same four extras and is_level as
            // the default branch.
            ARouter.getInstance().build("/module_tiku/TestSheetDetailsActivity")
                    .withString("sheet_id", sheetId)
                    .withString("sheet_type", sheetType)
                    .withString("is_level", sheetLevel)
                    .withString("app_id", appId)
                    .withString("app_type", appType)
                    .navigation(context)
        } else if ("100" == sheetType){
            //英语
            ARouter.getInstance().build("/on/ESActivity")
                    .withString("sheet_id", sheetId)
                    .withString("app_id", appId)
                    .withString("app_type", appType)
                    .navigation(context)
        } else if ("110" == sheetType){
            // Sheet type "110" sends only sheet_id, app_id and app_type. As in the "100" branch,
            // no sheet_type or is_level is passed.
            ARouter.getInstance().build("/online/SCSheetActivity")
                    .withString("sheet_id", sheetId)
                    .withString("app_id", appId)
                    .withString("app_type", appType)
                    .navigation(context)
        }else{
            // Same screen as the "60" branch but without is_case, which the screen then reads as
            // not set. Any type not listed above, including null, ends here.
            ARouter.getInstance().build("/module_tiku/TiKuSheetDetailsActivity")
                    .withString("sheet_id", sheetId)
                    .withString("sheet_type", sheetType)
                    .withString("is_level", sheetLevel)
                    .withString("app_id", appId)
                    .withString("app_type", appType)
                    .navigation(context)
        }
    }

    /**
     * 跳转客服
     */
    fun goToCustomerWebViewActivity(context:Context, url:String){
        // The title is fixed to "问题详情" (question details), whatever the url shows. Only the url
        // comes from the caller.
        ARouter.getInstance().build("/module_model/CustomerWebViewActivity")
                .withString("web_view_title", "问题详情")
                .withString("web_view_url", url)
                .navigation(context)
    }

    /**
     * 跳转领奖评价
     */
    fun goToRewardCenter(context:Context, id: String?, rewardType: String?, status: String?,serviceId: String?, appId: String?, appType: String?){
        // The key is "from_type_" with a trailing underscore and must match exactly on the
        // receiving side. id goes under "category_id" and serviceId under "goods_id".
        ARouter.getInstance()
                .build("/my/RewardCenterDActivity")
                .withString("category_id", id)
                .withString("from_type_", rewardType)
                .withString("goods_id", serviceId)
                .withString("status", status)
                .withString("app_id", appId)
                .withString("app_type", appType)
                .navigation(context)
    }

    /**
     * The history screen named by [key] (AppRouterPath.MapKey).
     */
    fun getHistoryActivityPath(key: String): Postcard {
        // The path comes from AppRouterPath.getPath(key). The returned postcard carries no extras,
        // so the caller adds any it needs and then navigates.
        return ARouter.getInstance().build(AppRouterPath.getPath(key))
    }

    /**
     * The callback is handed on unchanged to whichever login screen is chosen. Passing null gives
     * a plain navigation with no callbacks.
     */
    fun gotoLoginActivity(context: Context,callback: NavigationCallback?) {
        // JVerificationInterface.checkVerifyEnable is asked with the application context whether
        // one-click verification can be used now. False picks the password login route; true picks
        // the one-click route. The check runs on every call, so the choice can change between
        // calls.
        if (!JVerificationInterface.checkVerifyEnable(BaseApplication.context())) {
            //密码登录
            ARouter.getInstance().build("/lib_model/LoginActivity").navigation(context,callback)
        } else {
            //一键登录
            ARouter.getInstance().build("/lib_model/LoginOneClickActivity").navigation(context,callback)
        }
    }

}
