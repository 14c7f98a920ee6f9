/*
 * Gathers app-wide string keys, integer codes and defaults in one singleton, together with getters
 * that build URLs and share texts from saved start data. The const members are compile-time
 * constants, so reading them does not run the object's initializer. The plain vals and vars do run
 * it, and that initialization needs BaseApplication.instance to be set. Each URL and share getter
 * reads the "app_start_data" string from the default MMKV instance on every access and parses it
 * with GsonUtils into an AppStartDataBean. Each such getter returns an empty string when no bean
 * results, and several adjust their result for night mode through NightModeUtil.
 */
package com.lorlezo.lib_model

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.lorlezo.lib_model.base.BaseApplication
import com.lorlezo.lib_model.bean.app.AppStartDataBean
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.util.NightModeUtil
import com.lorlezo.lib_model.util.Util
import com.tencent.mmkv.MMKV
import kotlin.ranges.IntRange

object Constants {

    const val CUSTOM_TAB: Int = 1
    const val USER_TAB: Int = 2
    const val RANDOM_SELECT_SYN = "random_select_syn"
    const val IS_FORM_SHEET_EXAM = "is_from_sheet_exam"

    /**
     * Where the random page is opened from when a draw brings no questions: the online question
     * bank (first home tab) and its chapter practice page.
     */
    const val TIKU_LINE_INDEX: Int = 0
    const val PAGE_PRACTICE_ZHANGJIE_LITS = "page_practice_zhangjie_list"

    /**
     * Resolved once, when the object is first initialized, rather than on each read. Because
     * BaseApplication.instance is dereferenced with !!, touching any non-const member of Constants
     * before the application instance exists throws a NullPointerException.
     */
    val MEDIA_DIR_NAME = Util.getAppKey(BaseApplication.instance!!.applicationContext, Util.APPKEYTYPE.MEDIA_DIR)
    /**
     * Resolved at the same moment and under the same precondition as MEDIA_DIR_NAME, using the
     * JPUSH_PREFIX key type.
     */
    val APP_NAME_PUSH = Util.getAppKey(BaseApplication.instance!!.applicationContext, Util.APPKEYTYPE.JPUSH_PREFIX)
    const val Error_tip = "连接失败，请稍后重试"
    const val NET_CONNECT_FAIL = "当前无网络，请检查网络设置"
    const val CIRCLE_DEFAULT_SCHOOL_NAME = "示例考生"


    /**
     * Search types are the strings "1" and "2", not integers, so any comparison must be made
     * against these string values.
     */
    object HomeSearchType {
        const val HOME_SEARCH_TOPIC = "1"
        const val Home_SEARCH_OTHER = "2"
    }

    object programaKey {
        const val CIRCLE = "circle"
    }

    /**
     * Codes are grouped by hundreds per feature (11xx, 12xx, 13xx, 14xx). Where ResultCode has a
     * matching entry it reuses the last three digits with a leading 2, for example
     * FORUM_SELECT_TAB 1105 and 2105, RANDOM_ANSWER 1301 and RANDOM_ANSWER_BACK 2301.
     */
    object RequestCode {
        const val SHOP_TYPE_RQ = 1100
        const val SHOP_TYPE_RESULT = 1101
        const val MECHANISM_RQ = 1102
        const val MECHANISM_RESULT = 1103
        const val MECHANISM_RESULT_FINISH = 1104
        const val FORUM_SELECT_TAB = 1105
        const val COURSE_SELECT_TAB_RQ = 1106
        const val COURSE_SELECT_TAB = 1107
        const val TAKE_AVATAR_PHOTOS = 1201
        const val TAKE_PHOTOS = 1202
        const val RANDOM_ANSWER = 1301
        const val TC_ANSWER = 1401
    }


    object ResultCode {
        const val SELECT_TOPIC_RESULT_CODE = 2101
        const val FORUM_SELECT_TAB = 2105
        const val FORUM_CHECK_TAB = 2106
        const val RANDOM_ANSWER_BACK = 2301
        const val TC_ANSWER_BACK = 2401
    }

    /**
     * Form types run from 1001 to 1005, a range apart from both the 11xx–14xx request codes and
     * the 21xx–24xx result codes.
     */
    object FormType {
        const val ENTER_ANSWER = 1001
        const val BOOK_DETAILS = 1002
        const val FORUM = 1003
        const val HOME = 1004
        const val SR_QD = 1005
    }

    /**
     * Preview sits at 10, outside the consecutive 1 to 4 run of the other circle values.
     */
    object CIRCLE {
        const val Attention = 1
        const val Recommend = 2
        const val Official = 3
        const val Search = 4
        const val Preview = 10
    }

    /**
     *  LocalData Key
     */


    const val AGREEMENT_BEAN = "agreement_bean"            // 协议数据类

    const val LOGIN_PSD_JUMP = "login_pad_jump"           // 跳转到手机号登录，传递手机号码
    const val SEND_VERITY_CODE_TIME = "send_verity_code_time"           // 上次发送验证码的时间
    const val USER_INFO = "user_info"                  // 用户信息
    const val TOKEN = "token"                          // 用户Token
    const val USER_ID = "user_id"                      // 用户id
    const val NICKNAME = "nickname"                    // 用户昵称
    const val AVATAR = "avatar"                        // 用户头像
    /**
     * Where these keys address saved data, the string value is what is stored, not the constant's
     * name. Changing a string such as this one leaves anything saved under the old string
     * unreachable.
     */
    const val IS_LOGIN = "is_login_700"                // 用户登录状态
    const val IS_SHOP = "is_shop"                      // 购物使用
    const val PROGRAM_KEY = "program_key"              // 用来判断是哪个fragment
    const val IS_OFFICIAL = "is_official"              // 是否是官方帖子
    const val IS_EDIT = "is_edit"                      // 修改地址
    const val ADDRESS_INFO = "address_info"            // 修改地地址实体类
    const val IS_COURSE_APPRAISE = "is_course_appraise" // 是否是课程评论
    const val APPRAISE_TYPE = "appraise_type"          // 留言类型
    const val IS_GO_COMMENT = "is_go_comment"          // 是否跳转到评论列表
    const val USER_IDENTITY = "user_identity"          // 用户身份
    const val IS_NEW_USER = "is_new_user"              // 是否是新用户
    const val START_COUNT = "start_count"              // 启动app次数
    const val SCHOOL_ID = "school_id"                  // 院校id
    const val IS_BUY = "is_buy"                        // 是否已经购买
    const val CATE_ID = "cate_id"                      // 题库Cateid
    const val IS_NIGHT_MODE = "is_night_mode"
    const val IS_HAVE_PASSWORD = "is_have_password"

    const val FORM_TYPE = "form_type"                  // APP页面跳转时，来源类型
    const val WHERE_FROM = "where_from"                  // APP页面跳转时，来源类型
    const val QUESTION_ID = "question_id"              // 题目id
    const val COMMENT_ID = "comment_id"              // 评论id
    const val MESSAGE_ID = "message_id"              // 消息id
    const val ATTENTION_ID = "attention_id"            // 关注id
    const val GOODS_ID = "goods_id"                    // goodsid，商品id
    const val CIRCLE_ID = "circle_id"                  // 帖子id
    const val IS_FROM_GROUP = "is_from_group"          // 圈子
    const val GROUP_ALL_MEMBER = "group_all_member"    // 圈子全部成员
    const val GROUP_ACTIVITY_ID = "group_activity_id"  // 圈子活动id
    const val FIND_EXAM_ID = "find_exam_id"            // 考试key
    const val EXAM_TOKEN = "exam_token"                // 考试token
    const val EXAM_HOSPITAL_id = "exam_hospital_id"     // 考试hospital
    const val WEB_VIEW_TITLE = "web_view_title"        // webview Title
    const val WEB_VIEW_URL = "web_view_url"            // webview weburl
    const val WEB_HIDE_TITLE_LINE = "WEB_HIDE_TITLE_LINE"
    const val TOPIC_NAME = "topic_name"                // 话题Title
    const val TOPIC_ID = "topic_id"                    // 话题id
    const val TOPIC_TYPE = "topic_type"
    const val SHOP_BUY_NUM = "shop_buy_num"            // 购买次数（超过两次特殊处理）

    const val SECRET = "secret"

    const val TITLE = "title"                          // 标题
    const val BIG_USER_ID = "big_user_id"              // bigUserId
    const val CHECK_USERINFO_FOR_CIRCLE = "CHECK_USERINFO_FOR_CIRCLE" // 用户存在判断
    const val CHECK_USERNICK_FOR_COMMENT = "check_usernick_for_comment" // 昵称判断

    const val CHAPTER_PARENT_ID = "chapter_parent_id"
    const val CHAPTER_ID = "chapter_id"
    const val QTT_ID = "qtt_id"

    const val JPUSH_JSON_STR = "jpush_json_str"              //极光推送跳转到前端
    const val G_T_CID = "G_T_CID"                              //个推推送跳转到前端
    const val FORUM_TAB_SELECT_STR = "forum_tab_select_str"
    const val FORUM_TAB_CHECK_ID = "forum_tab_check_id"
    const val FORUM_TAB_STR = "forum_tab_str"
    const val SHARE_SUCCESS = "share_success"

    /**
     * Matches an upper- or lower-case A, an underscore, an opening brace, one or more digits and a
     * closing brace. For example "a_{12}" and "A_{3}" match, while "A_12" does not. The doubled
     * brace inside each bracket class adds no second character.
     */
    const val questionImgRegex = "[Aa][_][{{]\\d+[}}]"

    /**
     * Holds one %s placeholder, so formatting it with a single argument yields the URL ending in
     * sale_id= followed by that argument.
     */
    const val PERFORMANCE_URL = "https://m.app-host.example/app/achievement?sale_id=%s"

    const val FORUM_EDIT = "FORUM_EDIT"         // 发帖编辑内容
    const val NOTE_LOCAL_STR = "note_local_str"
    const val ENTER_ANSWER_LOCAL_STR = "ENTER_ANSWER_LOCAL_STR"
    const val ERROR_C_STR = "ERROR_C_STR"

    const val IS_PAY = "is_pay"                         // 是否购买过
    const val DAKA_DATE = "daka_date_count"              // 打卡日期

    const val SYSTEM_HAS_UNREAD = "system_has_unread"      // 系统是否有未读信息
    const val PERSONAL_HAS_UNREAD = "personal_has_unread"
    const val PERMISSION_SHOW = "permission_show"        // 权限已经弹出轮训询问一次

    const val IS_ALLOW_PUSH = "is_allow_push"

    const val JUMP_URL = "jump_url"

    const val FORUM_HIDE_SEND = "FORUM_HIDE_SEND"               //是否隐藏发帖按钮

    const val POSITION = "position"

    const val PHONE_PRIVACY = "PHONE_PRIVACY"

    const val IS_EDIT_ADDRESS = "is_edit_address"

    const val EX_LOCKED_NUM = "ex_locked_num"    // 考试记录的Locked锁

    const val CUT_Q_NOT_OUT = "cut_q_not_out"    // 考试题目切换不外泄
    const val BIND_I_CODE = "BIND_I_CODE"
    const val RESET_PWD = "RESET_PWD";

    const val DEFAULT_USER_PRIVACY_TITLE = "隐私政策";
    const val DEFAULT_USER_AGREEMENT_TITLE = "用户协议";

    const val CLOSE_COMMENT_AD_TIME = "CLOSE_COMMENT_AD_TIME";//评论广告的关闭时间
    const val IS_CHANGE_NEW_PHONE = "IS_CHANGE_NEW_PHONE";//是否换绑新手机号

    const val POP_ENTER_ANSWER_SHOW = "pop_enter_answer_show"//笔记 关联笔记的提示
    const val WEB_Q_GUIDEBOOK = "WEB_Q_GUIDEBOOK"

    /** 一键登陆*/
    const val ONE_CLICK_LOGIN = "2"
    /** 验证码登陆*/
    const val NORMAL_LOGIN = "1"

    const val MSG_CODE = "MSG_CODE"

    /** 填写邀请码，不再提示*/
    const val FIRST_ENTER_INVITE = "FIRST_ENTER_INVITE"

    /** 练习当前页面*/
    const val ZT_ANIMATION = "ZT_ANIMATION"

    /** 练习当前音乐*/
    const val ZT_VOICE = "ZT_VOICE"
    /** 当前考试ID字段*/
    const val TK_EXAM_PROCESS = "TK_EXAM_PROCESS"

    /*上传广告数据*/
    const val CCID = "YOUR_CC_ID"

    const val defaultAppId = "westernmd_1011"
    const val defaultAppType = "zhuanshuo"

    const val APP_ID = "app_id"


    const val APP_TYPE = "app_type"

    const val APP_ENV = "APP_ENV"

    const val TIPS_SHOW_COURSE_HOME_MY = "TIPS_SHOW_COURSE_HOME_MY"//首页直播后提示

    const val TIPS_SHOW_COURSE_LIVE_TIME = "TIPS_SHOW_COURSE_LIVE_TIME"//直播间时间长提示

    const val AUTO_GET_FOCUSABLE = "autoGetFocusable"
    const val TC_BOTTOM_DES_SHOW = "TC_BOTTOM_DES_SHOW"
    const val TC_BOTTOM_POP_SHOW = "TC_BOTTOM_POP_SHOW"

    const val TK_HOME_TAB_MORE_CLICK = "TK_HOME_TAB_MORE_CLICK"
    const val TK_HOME_TAB_MORE_CLICK_VERSION  = "TK_HOME_TAB_MORE_CLICK_VERSION"


    const val SELECT_ADDRESS_INFO = "select_Address_info"

    // ---------答题卡----------
    const val AUTHORITY_DATA = "authority_data"       // 扫描登陆
    const val POSTGRADUATE_ID = "postgraduate_id"
    const val POSTGRADUATE_NAME = "postgraduate_name"
    const val POSTGRADUATE_MAJOR_ID = "postgraduate_major_id"
    const val POSTGRADUATE_MAJOR_NAME = "postgraduate_major_name"
    const val POSTGRADUATE_DATE = "postgraduate_date"
    const val POSTGRADUATE_SCHOOL_NAME = "postgraduate_school_name"
    const val POSTGRADUATE_XUELI_NAME = "postgraduate_xueli_name"

    const val RIGHT_ANSWER_REMOVE = "right_answer_remove"
    const val RIGHT_ANSWER_REMOVE_COUNT = "right_answer_remove_count"


    const val EXPERIENCE_ID = "experience_id"

    const val LEARNING_PROGRESS = "learning_progress"       // 学习进度

    const val MAX_SELECT_TIKU_NUM = 15



    /** 用户协议地址  */
    val userAgreementUrl: String
        get() {
            // The store is read and parsed on every access, so the result always reflects whatever
            // was last written under "app_start_data".
            val app_start_data = MMKV.defaultMMKV()
            var appStartDataObject: AppStartDataBean? = null
            if (!StringUtils.isEmpty("app_start_data")) {
                try {
                    // Any exception from decoding or parsing is swallowed, which leaves the bean
                    // null and makes the getter return an empty string.
                    appStartDataObject = GsonUtils.fromJson(app_start_data.decodeString("app_start_data"), AppStartDataBean::class.java)
                } catch (e: Exception) {
                }

            }
            appStartDataObject ?: return ""
            // Night mode appends is_night=1 and day mode is_night=0, and both add the app name
            // from Util.getAppKey as title. Since the suffix starts with '&', syxy_url is expected
            // to already carry a query string. Example: a syxy_url of p?id=1 in night mode becomes
            // p?id=1&is_night=1&title= followed by the app name.
            return if (NightModeUtil.isNightMode()) appStartDataObject.syxy_url+"&is_night=1&title="+Util.getAppKey(BaseApplication.instance!!.applicationContext, Util.APPKEYTYPE.APP_NAME)
            else appStartDataObject.syxy_url+ "&is_night=0&title="+ Util.getAppKey(BaseApplication.instance!!.applicationContext, Util.APPKEYTYPE.APP_NAME)
        }
    /** 隐私政策地址  */
    val privacyUrl: String
        get() {
            val app_start_data = MMKV.defaultMMKV()
            var appStartDataObject: AppStartDataBean? = null
            if (!StringUtils.isEmpty("app_start_data")) {
                try {
                    appStartDataObject = GsonUtils.fromJson(app_start_data.decodeString("app_start_data"), AppStartDataBean::class.java)
                } catch (e: Exception) {
                }

            }
            appStartDataObject ?: return ""
            // Builds the same night flag and title suffix as userAgreementUrl, applied to
            // yszc_url.
            return if (NightModeUtil.isNightMode()) appStartDataObject.yszc_url+"&is_night=1&title="+Util.getAppKey(BaseApplication.instance!!.applicationContext, Util.APPKEYTYPE.APP_NAME)
            else appStartDataObject.yszc_url+"&is_night=0&title="+Util.getAppKey(BaseApplication.instance!!.applicationContext, Util.APPKEYTYPE.APP_NAME)
        }
    /** 营业执照地址  */
    val licenceUrl: String
        get() {
            val app_start_data = MMKV.defaultMMKV()
            var appStartDataObject: AppStartDataBean? = null
            if (!StringUtils.isEmpty("app_start_data")) {
                try {
                    appStartDataObject = GsonUtils.fromJson(app_start_data.decodeString("app_start_data"), AppStartDataBean::class.java)
                } catch (e: Exception) {
                }

            }
            appStartDataObject ?: return ""
            // Unlike the two getters above, yyzz_url is returned as its string form with no night
            // flag or title in either mode.
            return if (NightModeUtil.isNightMode()) appStartDataObject.yyzz_url.toString() else appStartDataObject.yyzz_url.toString()
        }


    /**
     * Returns about_url with "&is_night=1" appended in night mode, and about_url unchanged in day
     * mode. It adds no title parameter, and it returns an empty string when no start data parses.
     */
    val lJYAbout: String
        get() {
            val app_start_data = MMKV.defaultMMKV()
            var appStartDataObject: AppStartDataBean? = null
            if (!StringUtils.isEmpty("app_start_data")) {
                try {
                    appStartDataObject = GsonUtils.fromJson(app_start_data.decodeString("app_start_data"), AppStartDataBean::class.java)
                } catch (e: Exception) {
                }

            }

            appStartDataObject ?: return ""
            return if (NightModeUtil.isNightMode()) appStartDataObject.about_url+"&is_night=1" else appStartDataObject.about_url.toString()
        }


    /** 答题卡说明用户协议地址  */
    val explainUrl: String
        get() {
            val app_start_data = MMKV.defaultMMKV()
            var appStartDataObject: AppStartDataBean? = null
            if (!StringUtils.isEmpty("app_start_data")) {
                try {
                    appStartDataObject = GsonUtils.fromJson(app_start_data.decodeString("app_start_data"), AppStartDataBean::class.java)
                } catch (e: Exception) {
                }

            }

            // An empty string comes back when no bean parsed or when checkNotEmpty rejects
            // plsm_img_url. In day mode the stored url is returned as is.
            if (appStartDataObject != null ) {

                if(checkNotEmpty(appStartDataObject.plsm_img_url)){
                    if (NightModeUtil.isNightMode()) {
                        val strArray=appStartDataObject.plsm_img_url.split("/")
                        return if(strArray.isNotEmpty()) {
                            val imageName=strArray.get(strArray.size-1)
                            // Keeps everything up to and including the last '/' and prefixes the
                            // file name with night_, so a/b/c.png becomes a/b/night_c.png. With no
                            // '/' at all, lastIndexOf gives -1, the range 0..-1 is empty, and the
                            // result is night_ plus the whole string.
                            appStartDataObject.plsm_img_url.slice(IntRange(0,appStartDataObject.plsm_img_url.lastIndexOf("/"))) + "night_"+imageName
                        }else{
                            appStartDataObject.plsm_img_url
                        }
                    } else {
                        return appStartDataObject.plsm_img_url
                    }
                }else{
                    return ""
                }
            }
            return ""
        }


    /** 功能介绍  */
    val functionIntroduceUrl: String
        get() {
            val app_start_data = MMKV.defaultMMKV()
            var appStartDataObject: AppStartDataBean? = null
            if (!StringUtils.isEmpty("app_start_data")) {
                try {
                    appStartDataObject = GsonUtils.fromJson(app_start_data.decodeString("app_start_data"), AppStartDataBean::class.java)
                } catch (e: Exception) {
                }

            }

            if (appStartDataObject != null ) {
                // Unlike explainUrl, day mode or an empty gnsm_img_url returns gnsm_img_url as
                // stored rather than an empty string. Only night mode with a non-empty url gets
                // the night_ renaming.
                if (NightModeUtil.isNightMode() && checkNotEmpty(appStartDataObject.gnsm_img_url)) {
                    val strArray=appStartDataObject.gnsm_img_url.split("/")
                    return if(strArray.isNotEmpty()) {
                        val imageName=strArray.get(strArray.size-1)
                        // Same renaming as explainUrl: a/b/c.png becomes a/b/night_c.png.
                        appStartDataObject.gnsm_img_url.slice(IntRange(0,appStartDataObject.gnsm_img_url.lastIndexOf("/"))) + "night_"+imageName
                    }else{
                        appStartDataObject.gnsm_img_url
                    }
                } else {
                    return appStartDataObject.gnsm_img_url
                }
            }
            return ""
        }


    /** 分享图片  */
    var shareImageUrl = ""
        get() {
            val app_start_data = MMKV.defaultMMKV()
            var appStartDataObject: AppStartDataBean? = null
            if (!StringUtils.isEmpty("app_start_data")) {
                try {
                    appStartDataObject = GsonUtils.fromJson(app_start_data.decodeString("app_start_data"), AppStartDataBean::class.java)
                } catch (e: Exception) {
                }

            }

            // Each read returns shary_img_url from freshly parsed start data, with no night-mode
            // handling, or an empty string when nothing parses.
            appStartDataObject?.let {
                return it.shary_img_url
            }
            return ""
        }

    /**
     * Selection indices run from 0 to 7 in declaration order, and -1 means no selection. These are
     * plain vals, so unlike the const values, reading them goes through the object and triggers
     * its initialization.
     */
    val SELECT_NONE = -1
    val SELECT_5 = 0
    val SELECT_10 = 1
    val SELECT_12 = 2
    val SELECT_15 = 3
    val SELECT_20 = 4
    val SELECT_25 = 5
    val SELECT__3 = 6
    val SELECT__5 = 7
    /**
     * Shared mutable state for every caller of the singleton. It lives only in memory for the life
     * of the process and is not written to MMKV here.
     */
    var tcYearSelectStr = ""



    /**
     * Same in-memory, process-wide lifetime as tcYearSelectStr, so the last write from any screen
     * is what every later reader sees.
     */
    var COMMENT_INPUT_CONTENT = ""

    const val PRO_IS_FINISH = "PRO_IS_FINISH"


    /** 分享网址  */
    var shareUrl = ""
        get() {
            val app_start_data = MMKV.defaultMMKV()
            var appStartDataObject: AppStartDataBean? = null
            if (!StringUtils.isEmpty("app_start_data")) {
                try {
                    appStartDataObject = GsonUtils.fromJson(app_start_data.decodeString("app_start_data"), AppStartDataBean::class.java)
                } catch (e: Exception) {
                }

            }

            appStartDataObject?.let {
                // Like the other share getters, re-reads the start data on each access and returns
                // shary_url, or an empty string.
                return it.shary_url
            }
            return ""
        }


    /** 分享标题  */
    var shareTitle = ""
        get() {
            val app_start_data = MMKV.defaultMMKV()
            var appStartDataObject: AppStartDataBean? = null
            if (!StringUtils.isEmpty("app_start_data")) {
                try {
                    appStartDataObject = GsonUtils.fromJson(app_start_data.decodeString("app_start_data"), AppStartDataBean::class.java)
                } catch (e: Exception) {
                }

            }

            appStartDataObject?.let {
                // Returns shary_title from the current start data, or an empty string when it does
                // not parse.
                return it.shary_title
            }


            return ""
        }


    /** 分享内容  */
    var shareContent = ""
        get() {
            val app_start_data = MMKV.defaultMMKV()
            var appStartDataObject: AppStartDataBean? = null
            if (!StringUtils.isEmpty("app_start_data")) {
                try {
                    appStartDataObject = GsonUtils.fromJson(app_start_data.decodeString("app_start_data"), AppStartDataBean::class.java)
                } catch (e: Exception) {
                }

            }

            appStartDataObject?.let {
                // Returns shary_head from the current start data, or an empty string when it does
                // not parse.
                return it.shary_head
            }
            return ""
        }


    /** 使用说明  */
    var instructionUrl = ""
        get() {
            val app_start_data = MMKV.defaultMMKV()
            var appStartDataObject: AppStartDataBean? = null
            if (!StringUtils.isEmpty("app_start_data")) {
                try {
                    appStartDataObject = GsonUtils.fromJson(app_start_data.decodeString("app_start_data"), AppStartDataBean::class.java)
                } catch (e: Exception) {
                }

            }

            appStartDataObject?.let {
                // Returns instruction_url as stored, with no night-mode suffix or renaming, or an
                // empty string when no start data parses.
                return it.instruction_url
            }
            return ""
        }


    /**
     * The default view type is 0 and the alternate is 1, so any added type needs a value distinct
     * from both.
     */
    const val VIEW_TYPE_ONE = 1
    const val VIEW_TYPE_DEFAULT = 0

    /** 当前的课程的相对应的id位置  */
    const val ORDER_ITEM_ORDER_ID = "order_item_order_id"
    /** 当前的课程的相对应的图片地址  */
    const val ORDER_ITEM_GOODS_IMG = "order_item_goods_img"
    /** 当前的课程的相对应的时间  */
    const val ORDER_ITEM_ORDER_TIME= "order_item_order_time"

    /** 从哪儿点击的跳转地址  */
    //键
    const val ORDER_FROM_TYPE= "order_from_type"
    //值（专业课程介绍、学校课程介绍）
    const val FROM_MAJOR_DETAIL= "major_detail"
    const val FROM_SCHOOL_DETAIL= "school_detail"

    //是否显示专业课程介绍
    const val SHOW_MAJOR_DETAIL= "show_major_detail"


    //专业课程介绍必要的字段类型是
    const val ORDER_APP_TYPE= "order_app_type"
    const val ORDER_APP_ID= "order_app_id"
    const val ORDER_CATE_ID= "order_cate_id"
    const val ORDER_GOODS_ID= "order_goods_id"

    //测试阅读条数
    const val TEST_SEE_NUM = 5

    //选课程的tab时候刷表的
    const val IS_SEARCH = "is_search"

    const val IS_UNLOCK = "is_unlock"

    const val HOSPITAL = "hospital"

    const val SHARE_TITLE = "share_title"
    const val SHARE_URL = "share_url"
    const val SHARE_CONTENT = "share_content"
    const val SHARE_IMG_URL = "share_img_url"
    const val CURRENT_APP_VERSION_FOR_GUIDE = "CURRENT_APP_VERSION_FOR_GUIDE"
    const val GUIDE_DRAWING_Q = "GUIDE_DRAWING_Q"

    const val COLLEGES_ID = "colleges_id"
    const val COLLEGES_NAME = "colleges_name"
    const val COLLEGES_TYPE = "colleges_type"

    const val COMMENT_LOCAL_STR =  "comment_local_str"

    const val DES_KEY =  "YOUR_DES_KEY"

    const val DES_PHONE_KEY =  "YOUR_DES_PHONE_KEY"

    const val DES_PHONE_SUFIX =  "YOUR_DES_PHONE_SUFFIX"

    /**
     * Evaluates to 1800 at compile time, since 30 * 60 in a const initializer is folded to a
     * constant.
     */
    const val  GY_EXAM_TIME = 30 * 60

    const val SYSTEM_MESSAGE_COUNT =  "system_message_count"


    const val LAST_APP_TYPE =  "last_app_type"


    const val  IS_LEVEL = "level"
    const val  LEVEL_INFO = "level_info"

    const val IS_SYSTEM_MESSAGE = "is_system_message"

    const val VIDEO_PLAY_HISTORY = "videoPlayHistory"   // 视频播放历史记录
    const val VIDEO_IMG_URL = "video_img_url"
    const val VIDEO_VID_STS_URL = "video_vid_sts_url"

    const val AGREE_PRIVACY_POLICY = "AGREE_PRIVACY_POLICY"
    const val LOCAL_PASSWORD = "LOCAL_PASSWORD"

    const val LOCAL_USER_PHONE = "user_local_phone"//保存用户手机号

    const val LOCAL_USER_PHONE_AES= "user_local_phone_aes"//保存用户手机号加密码

    const val LOCAL_USER_EMAIL= "user_local_emali"//保存用户邮箱

    const val SHOP_SELECT_GOODS_INFO = "shop_select_goods_info"     //选中商品
    const val SHOP_SELECT_GOODS_STR = "shop_select_goods_str"       //选中商品id集合
    const val SHOP_SELECT_ONE_LIST = "shop_select_one_list"       //选中商品的集合（单商品）

    const val SHOP_MAX_BUT_COUNT = "shop_max_buy_count"       //商品最大购买数量
    const val SHOP_DISCOUNT_TYPE = "shop_discount_type"       //优惠码类型
    const val SHOP_DISCOUNT_PRICE = "shop_discount_price"

    const val SHOP_COMMENT_LABEL = "shop_comment_label"       //商品标签


    const val FORUM_INFO = "FORUM_INFO"

    const val CATEGORY_ID = "category_id"
    const val CATEGORY_NAME = "category_name"
    const val CATEGORY_CHILD_ID = "category_child_id"
    const val CATEGORY_CHILD_NAME = "category_child_name"
    const val CATEGORY_CHILD_TYPE = "category_child_type"
    const val CATEGORY_CAN_CHANGE = "category_can_change"

    const val MAJOR_ID = "major_id"
    const val MAJOR_NAME = "major_name"

    const val WORK_HOSPITAL = "work_hospital"
    const val WORK_DEPARTMENT = "work_department"
    const val WORK_DEPARTMENT_ID = "work_department_id"
    const val WORK_SECTION = "work_section"
    const val WORK_SECTION_ID = "work_section_id"
    const val WORK_TIME = "work_time"
    const val WORK_TIME_ID = "work_time_id"
    const val WORK_UNIT = "work_unit"
    const val WORK_UNIT_ID = "work_unit_id"

    const val STATE_DOWN = "state_down"
    const val STATE_STOP = "state_stop"

    const val JSON_CONTENT = "json_content"

    /**
     * Short generic key strings such as "uuid" and "type" would clash with any other use of the
     * same string under the same store or bundle.
     */
    const val UUID = "uuid"


    const val TYPE = "type"

}
