/*
 * Holds the string keys that name app-wide events. A sender and a receiver agree on an event only
 * by using the same value, compared as exact, case-sensitive text. Values mix uppercase copies of
 * the names, lowercase snake_case and camelCase, so a value cannot be derived from its name. Each
 * is a const val, so its value is inlined into every caller at compile time, and changing one
 * needs a rebuild of every module that uses it.
 */
package com.lorlezo.lib_model.Event

/**
 * Event码
 */
object EventCode {
    /**
     * "EventBus_Tab" is a prefix of "EventBus_Tab_Circle", so a receiver must compare whole
     * values, because a startsWith check on the first would also catch the second.
     */
    const val EVENT_BUS_TAB = "EventBus_Tab"
    const val EVENT_BUS_TAB_CIRCLE = "EventBus_Tab_Circle"//跳转到了圈子tab的通知
    const val NETWORK_CONNECTED = "NETWORK_CONNECTED"
    const val NETWORK_DISCONNECTED = "NETWORK_DISCONNECTED"
    const val RESET_PWD_SUCCESS = "RESET_PWD_SUCCESS"
    /**
     * From here the values switch to lowercase, so a listener that matches text instead of the
     * constant must use "perfect_user_info_success", not the uppercase name.
     */
    const val PERFECT_USER_INFO_SUCCESS = "perfect_user_info_success"
    const val MODIFY_USER_INFO_SUCCESS = "modify_user_info_success"
    const val MOIFY_POSTGRADUATE_TIME_SUCCESS = "moify_postgraduate_time_success"
    const val SELECT_WORK_DEPARTMENT_SUCCESS = "select_work_department_success"
    /**
     * This key differs from ANSWER_CHAPTER_NEXT further down, so a listener for one does not see
     * the other.
     */
    const val TC_CHAPTER_NEXT = "tc_chapter_next"
    const val TC_ANSWER_CHAPTER_NEXT_LOCK = "tc_answer_chapter_next_lock"
    const val RANDOM_CHAPTER_SELECT = "RANDOM_CHAPTER_SELECT"
    const val SHEET_QUESTION_ADD_COLLECT_SUCCESS = "sheet_question_add_collect_success"
    const val SHEET_DELETE_WRONG_QUESTION_SUCCESS = "sheet_delete_wrong_question_success"
    const val SHEET_QUESTION_ADD_COMMENT_SUCCESS = "sheet_question_add_comment_success"
    const val CLEAR_SHEET_MORE_CHAPTER = "CLEAR_SHEET_MORE_CHAPTER"
    /**
     * PAY_SUCCESS and WX_PAY_SUCCESS are separate keys, and a receiver registered for one gets
     * nothing from the other.
     */
    const val PAY_SUCCESS = "pay_sucess"
    const val WX_PAY_SUCCESS = "wx_pay_success"
    const val CLEAR_TK_MORE_CHAPTER = "CLEAR_TK_MORE_CHAPTER"
    const val YEAR_EXAM_ADD_RECORD = "YEAR_EXAM_ADD_RECORD"
    const val EN_CLEAR_ANSWER_SUCCESS = "EN_CLEAR_ANSWER_SUCCESS"
    const val MMT_NEXT_PAPER = "MMT_NEXT_PAPER"
    const val CHANGE_CURRENT_ADDRESS = "change_current_address"
    /**
     * This constant is an Int, unlike the Strings around it, so it can only be compared with an
     * integer code. Its 10002 equals EventMessageCode.FORUM_TAB, so a single Int field cannot tell
     * the two apart.
     */
    const val VIDEO_COMMENT_NUM_CHANGME = 10002
    const val MODIFY_USER_NICK_NAME_SUCCESS = "modify_user_nick_name"
    const val NIGHT_MODE_CHANGE = "night_mode_change"
    const val CLEAR_SYSTEM_NEW_MESSAGE = "clear_system_new_message"
    /**
     * Each of these loading keys extends a plain JUMP_ key below, for example "jump_tiku_home" and
     * "jump_tiku_home_loading", so matching must be exact.
     */
    const val JUMP_TIKU_HOME_LOADING = "jump_tiku_home_loading"
    const val JUMP_SHEET_DETAIL_LOADING = "jump_sheet_detail_loading"
    const val JUMP_SHEET_GROUP_LOADING = "jump_sheet_group_loading"
    const val JUMP_RAND_LOADING = "jump_rand_loading"
    const val JUMP_EXPERIENCE_TYPE_LIST_LOADING = "jump_experience_type_list_loading"
    const val JUMP_COURSE_VIDEO_LIST_LOADING = "jump_course_video_list_loading"
    const val VIDEO_BUY_CLICK = "VIDEO_BUY_CLICK"
    /**
     * These three values are lowercase, so "LOGIN_SUCCESS" as text would not match.
     */
    const val LOGIN_SUCCESS = "login_success"
    const val LOGOUT_SUCCESS = "logout_success"
    const val REGISTER_SUCCESS = "register_success"
    const val COURSE_BUY_REFRESH = "COURSE_BUY_REFRESH"

    //学习圈
    const val CIRCLE_GIVE_UP = "circle_give_up"
    const val CIRCLE_DELETE = "circle_delete"
    /**
     * "circle_collection" begins with "circle_collect", so prefix or contains matching would merge
     * these two keys.
     */
    const val CIRCLE_COLLECTION = "circle_collection"
    const val CIRCLE_COLLECT = "circle_collect"
    const val CIRCLE_OPPOSITION = "circle_opposition"

    /**
     * This block uses values equal to the uppercase names, and the block after it goes back to
     * lowercase.
     */
    const val CARD_SELECT_CHANGED = "CARD_SELECT_CHANGED"
    const val COMMIT_A_P_Q_ANSWER = "COMMIT_A_P_Q_ANSWER"
    const val COMMIT_H_C_WORK = "COMMIT_H_C_WORK"
    const val COMMIT_H_E_ANSWER = "COMMIT_H_E_ANSWER"
    const val CUT_OR_CLEAR_QUESTION = "CUT_OR_CLEAR_QUESTION"
    const val COMMIT_MMT_SUCCESS = "commit_mmt_success"

    const val DETAIL_GO_STUDY = "DETAIL_GO_STUDY"
    const val JUMP_PERSON_CENTER = "jump_person_center"
    const val JUMP_TIKU_HOME = "jump_tiku_home"
    const val JUMP_TIKU_SHEET = "jump_tiku_sheet"
    const val JUMP_MY_COURSE = "jump_my_course"
    /**
     * "jump_course_list" is a prefix of the _for_pay and _later values, so only equality separates
     * the three.
     */
    const val JUMP_COURSE_LIST = "jump_course_list"
    const val JUMP_COURSE_LIST_FOR_PAY = "jump_course_list_for_pay"
    const val JUMP_COURSE_LIST_LATER = "jump_course_list_later"
    const val JUMP_COURSE_LIVE= "jump_course_live"
    const val JUMP_EXPERIENCE_LIST = "jump_experience_list"
    const val JUMP_FIND_RECOMMEND_LIST = "jump_find_recommend_list"
    const val JUMP_SHOP_CATE_LIST = "jump_shop_cate_list"
    const val JUMP_SHOP_LIST= "jump_shop_list"
    const val JUMP_FORUM_CIRCLE= "jump_forum_circle"

    //学习圈
    const val REFRESH_CIRCLE_DETAIL_ADD = "refresh_circle_detail_add"
    const val REFRESH_CIRCLE_DETAIL_DEL = "refresh_circle_detail_del"
    const val FORUM_SECOND_TAB_CHANGE = "FORUM_SECOND_TAB_CHANGE"
    const val AUDIO_LOCAL_DELETE_SUCCESS = "audio_local_delete_success"
    const val VIDEO_LOCAL_DELETE_SUCCESS = "video_local_delete_success"
    const val AUDIO_DOWN_DELETE_SUCCESS = "audio_down_delete_success"
    const val VIDEO_DOWN_DELETE_SUCCESS = "video_down_delete_success"
    const val AUDIO_DOWN_SUCCESS = "audio_down_success"
    const val VIDEO_DOWN_SUCCESS = "video_down_success"
    const val VIDEO_DOWN_UPDATE = "video_down_update"
    const val VIDEO_DOWN_START = "video_down_start"
    const val ONLINE_CHANGE_TK_TAB = "ONLINE_CHANGE_TK_TAB"
    const val ONLINE_REFRESH_TAB = "ONLINE_REFRESH_TAB"
    const val ONLINE_REFRESH_CHILD_TAB = "ONLINE_REFRESH_CHILD_TAB"
    const val TIKU_ONLINE_CHOOSE_ITEM_CHECKED = "TIKU_ONLINE_CHOOSE_ITEM_CHECKED"

    const val GOTO_HOME_YEAR_TAB = "GOTO_HOME_YEAR_TAB"
    const val GOTO_HOME_CHAPTER_TAB = "GOTO_HOME_CHAPTER_TAB"

    const val REFRESH_COMMENT_COLL = "REFRESH_COMMENT_COLL"
    /**
     * The value "sheet_clear_answer_record" is not formed from the name, so senders and receivers
     * must both reference this constant, or that exact string.
     */
    const val REFRESH_SHEET_INFO = "sheet_clear_answer_record"
    const val REFRESH_NEW_RANK = "refresh_new_rank"
    const val REFRESH_LEARNING_PROGRESS = "refresh_learning_progress"
    const val REFRESH_MY_ORDER = "REFRESH_MY_ORDER"
    const val REFRESH_ORDER_DETAIL = "REFRESH_ORDER_DETAIL"
    const val REFRESH_ATTENTION_DATA = "refresh_attention_data"

    const val REFRESH_NOTE_STATE = "refresh_note_state"
    const val REFRESH_TC_QUESTION_REAL = "refresh_tc_question_real"
    const val REFRESH_COMMENT_LIST = "refresh_comment_list"
    const val REFRESH_COMMENT_STATE = "refresh_comment_state"
    const val REFRESH_UNREAD_MESSAGE = "refresh_unread_message"
    const val REFRESH_LECTURE_COMMENT_ADD = "refresh_lecture_comment_add"
    const val REFRESH_LECTURE_COMMENT_DEL = "refresh_lecture_comment_del"
    const val REFRESH_MATERIAL_STATE = "refresh_material_state"
    const val REFRESH_SHOP_HOME = "refresh_shop_home"
    const val LIVE_SHARE_UNLOCK_SUCCESS = "liveo_share_unlock_success"
    const val RANDOM_CHAPTER_UNLOCK = "random_chapter_unlock"
    const val VIDEO_MARKET_UNLOCK = "video_market_unlock"
    const val VIDEO_SHARE_UNLOCK_SUCCESS = "video_share_unlock_success"

    const val CHAPTER_ADD_RECORD = "CHAPTER_ADD_RECORD"

    /**
     * This differs from MODIFY_USER_INFO_SUCCESS, whose value only adds "_success", so the two
     * events are told apart by the full string.
     */
    const val MODIFY_USER_INFO = "modify_user_info"
    const val  MODIFY_USER_ICON_SUCCESS = "modify_user_icon_success"
    /**
     * This differs from TC_ANSWER_CHAPTER_NEXT_LOCK, whose value adds a "tc_" prefix, so listeners
     * for one do not receive the other.
     */
    const val ANSWER_CHAPTER_NEXT_LOCK = "answer_chapter_next_lock"
    const val ANSWER_CHAPTER_NEXT = "answer_chapter_next"
    const val ANSWER_YEAR_CHAPTER_NEXT = "answer_year_chapter_next"
    const val COMMENT_EXPERIENCE_ADD = "comment_experience_add"
    const val COMMENT_CIRCLE_ADD = "comment_circle_add"
    const val ADD_COMMENT = "add_comment"
    const val FORUM_EDIT = "FORUM_EDIT"
    const val FORUM_DELETE = "FORUM_DELETE"
    /**
     * "jump_forum_tab" is a prefix of the _parent and _child values, so these three keys must be
     * compared in full.
     */
    const val JUMP_FORUM_TAB_PARENT= "jump_forum_tab_parent"
    const val JUMP_FORUM_TAB_CHILD= "jump_forum_tab_child"
    const val JUMP_FORUM_TAB= "jump_forum_tab"
    const val AUDIO_LIST_DATA_CHANGED = "audio_list_data_changes"
    const val DAKA = "daka"
    const val FORUM_SEND_COMMENT = "forum_send_comment"
    const val QUESTION_COLL_CHANGE = "question_coll_change"
    const val ANSWER_MODEL_CHANGE = "answer_model_change"
    const val SHEET_COLL = "sheet_coll"
    const val VIDEO_COLL_CHANGE = "video_coll_change"

    const val EN_TO_RESTART = "en_to_restart"
    const val BE_KNOCKED_DONW = "be_knocked_down"
    const val HOME_GUIDE_SHOW = "HOME_GUIDE_SHOW"


    const val G_T_CID_RECEIVE = "G_T_CID_RECEIVE"
    const val SHOP_BANNER_VIDEO_PAUSE = "shop_banner_video_pause"
    const val YEAR_EXAM_COMMIT_PAPER = "YEAR_EXAM_COMMIT_PAPER"

    const val ADD_EN_COLL_CHANGE = "ADD_EN_COLL_CHANGE"

    const val COLLECT_EX_UPDATE = "collect_ex_update"
    const val CLEAR_RIGHTS_SHOW= "clear_rights_show"

    const val UPDATE_VIDEO_HISTORY= "update_video_history"
    const val REFRESH_RANDOM_HISTORY = "REFRESH_RANDOM_HISTORY"

    const val HOME_SELECT_CHANGED= "HOME_SELECT_CHANGED"
    /**
     * EventMessageCode also defines CARD_SHOW_ANALYZE, as the Int 10300, and the two are separate
     * codes of different types.
     */
    const val CARD_SHOW_ANALYZE= "CARD_SHOW_ANALYZE"
    const val ADD_TC_USER_ANSWER_SUCCESS = "ADD_TC_USER_ANSWER_SUCCESS"
    const val ADD_EN_USER_ANSWER_SUCCESS = "ADD_EN_USER_ANSWER_SUCCESS"
    const val ADD_CS_ANSWER_SUCCESS = "ADD_CS_ANSWER_SUCCESS"
    const val ADD_USER_ANSWER_SUCCESS = "ADD_USER_ANSWER_SUCCESS"
    //删除添加截屏
    const val DELETE_ADD_SCREEN_SHOT = "DELETE_ADD_SCREEN_SHOT"
    const val REFRESH_SCREEN_SHOT_HOME = "REFRESH_SCREEN_SHOT_HOME"

    const val DELETE_ADD_VOD_NOTE = "DELETE_ADD_VOD_NOTE"
    const val REFRESH_VOD_NOTE_HOME = "REFRESH_VOD_NOTE_HOME"
    const val EXIT_PICTURE_IN_PICTURE = "EXIT_PICTURE_IN_PICTURE"

    const val UPDATE_NOTE_LIST = "update_note_list"
    const val EN_NOTE_CHANGE = "EN_NOTE_CHANGE"
    /**
     * These two values are camelCase, unlike every other string here, so text matching must keep
     * that exact case.
     */
    const val ADD_FOLLOW = "addFollow"
    const val DEL_FOLLOW = "delFollow"
}
