/*
 * Collects the string keys that callers put route parameters under and read them back by, plus
 * nested groups of the values some parameters carry. A sender and a receiver agree on an entry
 * only when both use the same constant, because lookup matches the exact string, including its
 * case and any trailing underscore. Most members are const, so the compiler copies their value
 * into every caller, and a changed value needs those callers rebuilt. The groups declared with
 * plain val are read at run time instead. Nothing here holds mutable state or depends on call
 * order.
 */
package com.lorlezo.lib_model.help

/**
 * 路由携带的参数 key
 */
object ArouterParams {


    /**
     * Every top-level key must keep a string distinct from the others. Two constants sharing one
     * string would read and write the same parameter entry, and the later put would replace the
     * earlier value.
     */
    const val ID = "temp_id"
    const val SCREEN_SHOT_DATA = "screen_shot_data"
    const val NICKNAME = "nickname"
    const val AUTHOR_ID = "author_id"
    const val CURRENT_TIME = "current_time"
    const val TOTAL_TIME = "total_time"
    const val S_C_HISTORY = "s_c_history"
    const val START_TIME = "start_time"
    const val END_TIME = "end_time"
    /**
     * These two values are upper case while most neighbours are lower case. Lookups are
     * case-sensitive, so reading "image_capture_time" would not find a value stored under
     * IMAGE_CAPTURE_TIME.
     */
    const val IMAGE_CAPTURE_TIME = "IMAGE_CAPTURE_TIME"
    const val IS_IMAGE_CAPTURE = "IS_IMAGE_CAPTURE"
    const val IS_FROM_TC = "is_from_tc"
    const val TC_PITCH = "tc_pitch"
    /**
     * The trailing underscore is part of the key, so "tc_speed" without it names a different
     * entry.
     */
    const val TC_SPEED = "tc_speed_"
    const val QUESTION_ID = "question_id"
    const val C_R_IMG = "c_r_img"
    const val C_R_DES = "c_r_des"
    const val BOOK_ANSWER = "book_answer"
    const val A_P_ANSWER = "A_P_ANSWER"

    const val RANKING = "ranking"
    const val COMMENT_REWARD = "comment_reward"
    const val MAJOR_ID = "major_id"
    const val MAJOR_NAME = "major_name"
    const val DEPARTMENT_CHILD_ID = "department_child_id"
    const val DEPARTMENT_CHILD_NAME = "department_child_name"
    const val AVATAR = "avatar"
    const val POSITION = "position"
    const val VOD_PROGRESS = "vod_progress"
    const val STATUS = "status"
    const val J_C_TYPE = "J_C_TYPE"
    const val J_C_COUNT = "J_C_COUNT"
    //book
    const val BOOK_SHORT_NAME = "book_short_name"
    const val COLLEGES_NAME = "colleges_name"

    const val LOOK_USER_ID = "look_user_id"
    const val LOOK_BIG_USER_ID = "look_big_user_id"
    const val TO_USER_ID = "to_user_id"
    const val TO_BIG_USER_ID = "to_big_user_id"
    const val CIRCLE_ID = "circle_id"
    const val COMMENT_ID = "comment_id"
    const val COMMENT_CONTENT = "comment_content"
    const val COMMENT_SOURCE = "comment_source"
    const val COMMENT_Q_HOT_TYPE = "COMMENT_Q_HOT_TYPE"
    //book
    const val BOOK_NAME = "book_name"
    const val BIG_USER_ID = "big_user_id"
    const val APP_ID = "app_id"
    const val RANDOM_TIME = "random_time"
    const val CUT_SCREEN_COUNT = "CUT_SCREEN_COUNT"
    const val GROUP_ID = "group_id"
    const val TOTAL_NUM = "total_num"
    const val CLASS_ID = "class_id"
    const val CHAPTER_LEVEL = "chapter_level"
    const val CHAPTER_PARENT_ID = "chapter_parent_id"
    const val CHAPTER_PARENT_NAME = "chapter_parent_name"
    const val EXAM_ID = "EXAM_ID"
    const val USER_ID = "user_id"
    const val EXPORT_KEY = "export_key"
    const val EXAM_SCORE = "exam_score"
    const val EXAM_TIPS = "exam_tips"
    const val RIGHT_NUM = "right_num"
    const val NOTE_ID = "note_id"
    const val NOTE_CONTENT = "note_content"
    const val NOTE_TYPE = "note_type"
    const val SHEET_ID = "sheet_id"
    const val IS_CHILD_QUESTION = "is_child_question"
    const val IS_FROM_JC = "is_from_jc"
    const val IS_FROM_BOOK = "is_from_book"
    const val IS_FROM_DAILY = "is_from_daily"
    const val IS_FROM_RANDOM = "is_from_random"

    const val YEAR = "year"
    const val YEAR_TITLE = "year_title"
    const val YEAR_ALL_TIME = "year_all_time"
    const val PROGRAMA_KEY = "programaKey"
    const val TITLE = "title"
    const val EMPLOYER_NAME = "employer_name"
    const val IS_ANALYSIS = "is_analysis"
    const val WRONG_TYPE = "wrong_type"
    const val SHEET_TITLE = "sheet_title"
    const val IS_NEXT_CHAPTER = "is_next_chapter"
    const val IS_LEVEL = "is_level"
    const val CHAPTER_ID = "chapter_id"
    const val CATE_ID = "cate_id"
    const val HAVE_TEST_SEE = "have_test_see"
    const val HAVE_TEST_SEE_MODEL = "have_test_see_model"
    const val IS_EXAM_PROGRESS = "is_exam_progress"
    const val EXAM_OUT_CHOP_Q = "exam_out_chop_q"
    const val EXPORT_ZIP_NAME = "export_zip_name"
    const val EXPORT_DES = "export_des"

    const val IS_PLAY = "is_play"
    const val TEST_MODEL = "test_model"
    const val IS_EN_RESTART = "is_en_restart"
    const val IS_EN_WORD = "is_en_word"
    const val IS_EN_ANSWER = "is_en_answer"
    const val IS_EN_SEE = "is_en_see"

    const val SHEET_STYLE = "sheet_style"
    const val REGULATE_KEY = "regulate_key"
    const val IS_SHOW_EXPORT = "is_show_export"
    const val HAVE_ANSWER_MODEL = "have_answer_model"
    const val SHEET_NAME = "sheet_name"
    const val ANSWER_MODEL = "answer_model"
    const val VOD_ID = "vod_id"
    const val VOD_HISTORY_PARENT_ID = "VOD_HISTORY_PARENT_ID"
    const val TEST_MODEL_QUESTION = "test_model_question"
    const val IS_HAVE_TEST = "is_have_test"
    const val IS_HAVE_TEACHING = "is_have_teaching"
    const val IS_HAVE_CUT_Q = "is_have_cut_q"
    const val IS_MY = "is_my"
    const val IS_HAVE_MY_COMMENT = "is_have_my_comment"
    const val IS_HOME = "is_home"
    const val IS_HOME_BY_TIME = "IS_HOME_BY_TIME"
    const val BOOK_ID = "book_id"
    const val ANSWER_NUM = "answer_num"
    const val IS_LIVE = "IS_LIVE"
    const val IS_VOD_SHOW = "is_vod_show"
    const val REAL_TAB_TYPE = "real_tab_type"
    const val REAL_TAB_KEY = "real_tab_key"
    const val TAB_KEY = "tab_key"
    /**
     * The stored key is "sheet_type", not "sheet_type_id", so code reading raw strings must use
     * that text.
     */
    const val SHEET_TYPE_ID = "sheet_type"
    const val SHEET_CATEGORY = "sheet_category"
    const val COURSE_TAB_LIST = "COURSE_TAB_LIST"
    const val TAB_TYPE = "tab_type"
    const val COURSE_TOP_AD_TIME = "course_top_ad_time"
    const val QUESTION_TOP_AD_TIME = "question_top_ad_time"
    const val URL = "url"
    const val OPENING_ID = "opening_id"
    const val AD_CHAPTER_ID = "ad_chapter_id"
    const val IS_COLL = "is_coll"
    const val IS_OFFICIAL = "is_official"
    const val TK_ID = "tk_id"
    const val CLASS_NAME = "class_name"
    const val IS_LOCAL = "is_local"
    const val EXPORT_S_TYPE = "EXPORT_S_TYPE"
    const val EXPORT_S_YEAR= "EXPORT_S_YEAR"
    const val EXPORT_S_CUT= "EXPORT_S_CUT"
    const val EXPORT_S_WRONG = "EXPORT_S_WRONG"
    /**
     * As with TC_SPEED, the trailing underscore belongs to the key.
     */
    const val FROM_TYPE = "from_type_"
    const val TAB_NAME = "tab_name"
    const val PRO_RATE = "PRO_RATE"
    const val RANDOM_TITLE = "random_title"
    const val RANDOM_ID = "random_id"
    const val SHEET_IMG = "sheet_img"
    const val SHEET_INFO = "sheet_info"
    const val EXAM_TYPE = "exam_type"
    const val TEST_TYPE = "test_type"
    const val IS_SHOP = "is_shop"
    const val CHILD_ID = "child_id"
    const val RANDOM_TYPE = "random_type"
    const val CHILD_TITLE = "child_title"
    const val RANDOM_AGAIN_DATA = "random_again_data"
    /**
     * In this camelCase block the value equals the constant name exactly, unlike the snake_case
     * keys above.
     */
    const val collegesRelId = "collegesRelId"
    const val collegesRelName = "collegesRelName"
    const val collegesRelType = "collegesRelType"
    const val collegesRelMajorID = "collegesRelMajorID"
    const val collegesRelMajorName = "collegesRelMajorName"
    const val hospital = "hospital"
    const val HOSPITAL_LEVEL = "hospital_level"
    const val HOSPITAL_NAME = "hospital_name"
    const val HOSPITAL_ID = "hospital_id"
    const val HOSPITAL_LOCATION = "hospital_location"
    const val IS_AGREE = "is_agree"
    const val GOODS_LEVEL_TYPE = "goods_level_type"
    const val GOODS_ID = "goods_id"
    const val ORDER_ID = "order_id"
    const val GOODS_INFO = "GOODS_INFO"
    const val HOME_SEARCH_TYPE = "home_search_type"
    const val SCHOOL_NAME = "school_name"
    const val SCHOOL_IS_SEARCH = "school_is_search"
    const val SHOW_YEAR_SELECT = "show_year_select"
    const val SCHOOL_SEARCH_RECORDER = "school_search_recorder"
    const val FROM_SCHOOL_TYPE = "from_school_type"
    const val APP_TYPE = "app_type"
    const val POSTGRADUATE_NAME = "postgraduate_name"
    const val workRelDepartment = "workRelDepartment"
    const val workRelDepartmentID = "workRelDepartmentID"
    const val CATEGORY_ID = "category_id"
    const val MECHANISM_CODE = "mechanism_code"
    const val SHOW_STATISTICS_BTN = "show_statistics_btn"
    const val MK_Q_TYPE_SELECT = "MK_Q_TYPE_SELECT"
    const val RANDOM_AGAIN = "random_again"
    const val MECHANISM_NUM = "mechanism_num"
    const val ERROR_TIPS = "error_tips"
    const val LIMIT_TIME = "limit_time"
    const val LIMIT_TIME_TIPS = "limit_time_tips"
    const val SCHOOL_ID = "school_id"
    const val GOOD_ORDER_IMG = "good_order_img"
    const val PROVE_IMG_TYPE = "prove_img_type"
    const val SEE_VIDEO_TYPE = "see_video_type"
    /**
     * The key text is "show_right_icon", so code reading raw strings must use that rather than the
     * constant's name.
     */
    const val SHOW_RIGHT_TITLE = "show_right_icon"
    const val SHOW_MY = "show_my"
    const val SHOW_HOME_SEARCH = "show_home_search"
    const val SHOW_BOTTOM_LAYOUT = "show_bottom_layout"
    const val IS_UNLOCK = "is_unlock"
    const val SUB_TITLE = "sub_title"
    const val IS_USER_Q_SCORE= "IS_USER_Q_SCORE"
    const val RANK_TYPE= "rank_type"
    const val RANK_DES= "rank_des"
    const val IS_ALLOW_PAUSE= "is_allow_pause"
    /**
     * Holds two kinds of value: DEFAULT and BY_TIME are words, while the BY_QUESTION entries are
     * the digit strings "1" to "6". The digits form pairs in which the comment variant is the base
     * value plus one, for example BY_QUESTION_POINT "3" with BY_QUESTION_POINT_COMMENT "4", and
     * daily practice "5" with "6". They are strings, so compare them by equality rather than
     * numerically.
     */
    object NoteType{
        const val DEFAULT = "default"
        const val BY_QUESTON_PRACTICE_DAILY = "5"
        const val BY_QUESTION_PRACTICE_DAILY_COMMENT = "6"
        const val BY_QUESTION_DEFAULT = "1"
        const val BY_QUESTION_DEFAULT_COMMENT = "2"
        const val BY_QUESTION_POINT = "3"
        const val BY_QUESTION_POINT_COMMENT = "4"
        const val BY_TIME = "by_time"
    }
    object NoteMode {
        const val ADD = "add"
        const val UPDATE = "update"
    }

    /**
     * Several values share prefixes, such as the three starting with "question" and the three
     * starting with "textbook_for_customs". A prefix test would therefore match more than one
     * source, so compare the whole value.
     */
    object CommentSource {
        const val QUESTION = "question"
        const val QUESTION_HOT = "question_hot"
        const val QUESTION_MY = "question_my"
        const val COLLECTION = "collection"
        const val OTHER = "other"
        const val MY = "my"
        const val COURSE = "course"
        const val SHEET = "sheet"
        const val SHEET_TEST_CHAPTER = "sheet_test_chapter"
        const val FORUM_ALL = "forum_all"
        const val FORUM_OWNER = "forum_owner"
        const val TEXTBOOK_FOR_CUSTOMS_CLEARANCE = "textbook_for_customs_clearance"
        const val SMALL_COPY = "small_copy"
        const val TEXTBOOK_FOR_CUSTOMS_CLEARANCE_MY = "textbook_for_customs_clearance_my"
        const val TEXTBOOK_FOR_CUSTOMS_MY = "textbook_for_customs_my"
    }
    /**
     * "hot" and "new" are the same strings as QuestionCommentType.HOT_COMMENT and NEW_COMMENT, so
     * a value alone does not tell which group produced it.
     */
    object CommentQHotType {
        const val HOT = "hot"
        const val NEW = "new"
        const val REPLY = "reply"
        const val DIGG = "digg"
    }


    /**
     * Values do not follow the names: HOME_SCHOOL_SELECT is "question_type" and CHU_SHI is
     * "shu_shi". Compare against these constants. This CHU_SHI is a String, whereas
     * RankType.CHU_SHI is the Int 1.
     */
    object SchoolType {
        const val HOME_SCHOOL_SELECT = "question_type"
        const val PERFECT_USER_INFO = "user_school"
        const val CHU_SHI = "shu_shi"
        const val TARGET_SCHOOL = "target_school"
    }

    /**
     * HOT_Q_COMMENT is "new_hot", which begins with NEW_COMMENT's "new", so only an exact
     * comparison separates the two.
     */
    object QuestionCommentType {
        const val COLL_COMMENT = "coll"
        const val HOT_COMMENT = "hot"
        const val NEW_COMMENT = "new"
        const val HOT_Q_COMMENT = "new_hot"
    }
    /**
     * TYPE_WRONG and TYPE_NOTE equal WrongType.WRONG and WrongType.NOTE. TYPE_COLLECT is "coll"
     * while WrongType.COLLECT is "collect", so only that pair cannot be passed across groups
     * unchanged.
     */
    object ExportKey {
        const val TYPE_WRONG = "wrong"
        const val TYPE_NOTE = "note"
        const val TYPE_COLLECT = "coll"
    }

    /**
     * These are Int values 1 to 3, not strings. Putting and reading them must use integer types on
     * both sides.
     */
    object RegulateValue {
        const val NOW = 1
        const val MAJOR = 2
        const val SCHOOL = 3
    }
    /**
     * Unlike the value groups around it, these are further parameter keys, each naming one field
     * of an order.
     */
    object Order {
        const val LABEL = "label"
        const val PAY_TYPE = "pay_type"
        const val PRICE = "price"
        const val DOWN_TIME = "down_time"
    }
    /**
     * Int codes 1 to 4. ALL is 2, so the first code, 1, belongs to CHU_SHI rather than to the
     * all-ranks case.
     */
    object RankType{
        const val CHU_SHI = 1
        const val ALL = 2
        const val HOSPITAL = 3
        const val MAJOR = 4
    }

    /**
     * Declared with val instead of const, so callers read these strings at run time rather than
     * having them inlined. "1" and "2" are strings and must be compared as text.
     */
    object GoodsLevelType{
        val QUESTION = "1"
        val COURSE = "2"
    }

    /**
     * Int states from 0 to 3, with STATE_ALL at 0. Because these are plain vals, they cannot
     * appear where Kotlin demands a compile-time constant, such as an annotation argument.
     */
    object TestCenterFrom{
        val STATE_ALL = 0
        val STATE_NEED_REVIEW = 1
        val STATE_ALREADY_LEARN = 2
        val STATE_COMMENT = 3
    }

    /**
     * Int codes 0 to 2, starting with DETAILS at 0.
     */
    object seeVideoType{
        val DETAILS = 0
        val SHOP_TRY_SEE = 1 //免费试看
        val SHOP_SEE_MENU = 2
    }

    /**
     * String codes "1" to "3", compared as text like the other digit-string groups.
     */
    object jcType{
        val QUESTION = "1"
        val RESTORE = "2"
        val ANALYSIS = "3"
    }
    /**
     * Line-spacing factors of 1.0, 1.2, 1.4 and 1.6, each 0.2 apart. Each is converted from a
     * Double literal to the nearest Float.
     */
    object smallCopySpacing{
        val type1 = 1.toFloat()
        val type2 = (1.2).toFloat()
        val type3 = (1.4).toFloat()
        val type4 = (1.6).toFloat()
    }
    /**
     * Whole numbers 1 to 4 held as Float. Kotlin rejects == between a Float and an Int, so callers
     * comparing against these need Float values.
     */
    object smallCopyBg{
        val bgType1 = 1.toFloat()
        val bgType2 = 2.toFloat()
        val bgType3 = 3.toFloat()
        val bgType4 = 4.toFloat()
    }
    /**
     * DEFAULT has the same text, "default", as the DEFAULT in NoteType, WrongType and ExamType, so
     * a stored value does not reveal which group it belongs to.
     */
    object SheetCategory{
        const val DEFAULT = "default"
        const val EXAM_DEFAULT = "exam_default"
        const val EXAM_GUFEN = "exam_gufen"
    }

    /**
     * Each deprecated key has a TabType partner of the same name, for example RAND "rand_question"
     * paired with TabType.RAND "1". Keep the two groups aligned when adding a tab.
     */
    object TabKey{
        @Deprecated("不要使用此参数做tab类型判断，此参数仅用于给后台传递使用，如需判断tab类型，请使用TabType")
        const val RAND = "rand_question"
        @Deprecated("不要使用此参数做tab类型判断，此参数仅用于给后台传递使用，如需判断tab类型，请使用TabType")
        const val TEST = "test_center"
        @Deprecated("不要使用此参数做tab类型判断，此参数仅用于给后台传递使用，如需判断tab类型，请使用TabType")
        const val DAILY = "daily_question"
        @Deprecated("不要使用此参数做tab类型判断，此参数仅用于给后台传递使用，如需判断tab类型，请使用TabType")
        const val CHAPTER = "chapter"
        @Deprecated("不要使用此参数做tab类型判断，此参数仅用于给后台传递使用，如需判断tab类型，请使用TabType")
        const val YEAR = "year"
        @Deprecated("不要使用此参数做tab类型判断，此参数仅用于给后台传递使用，如需判断tab类型，请使用TabType")
        const val DISORDER = "disorder_chapter"
        @Deprecated("不要使用此参数做tab类型判断，此参数仅用于给后台传递使用，如需判断tab类型，请使用TabType")
        const val SCHOOL = "school_chapter"
        @Deprecated("不要使用此参数做tab类型判断，此参数仅用于给后台传递使用，如需判断tab类型，请使用TabType")
        const val MAN_MACHINE = "man_machine"
        @Deprecated("不要使用此参数做tab类型判断，此参数仅用于给后台传递使用，如需判断tab类型，请使用TabType")
        const val SHEET = "sheet"
        /**
         * These five keys have no deprecation, yet each still has a same-named TabType code, for
         * example SHEET_TEST with "104".
         */
        const val SHEET_TEST = "sheet_test_center"
        const val SHEET_MUSTER = "sheet_muster"
        const val CIRCLE = "circle"
        const val COURSE = "course"
        const val EXPERIENCE = "experience"
    }

    /**
     * Codes "1" to "8" cover the question tabs, and "100" to "105" cover the sheet, course, circle
     * and experience tabs. The order differs from TabKey: COURSE is "101" and CIRCLE is "102",
     * while TabKey lists CIRCLE before COURSE.
     */
    object TabType{
        const val RAND = "1"
        const val TEST = "2"
        const val DAILY = "3"
        const val CHAPTER = "4"
        const val YEAR = "5"
        const val DISORDER = "6"
        const val SCHOOL = "7"
        const val MAN_MACHINE = "8"
        const val SHEET = "100"
        const val COURSE = "101"
        const val CIRCLE = "102"
        const val EXPERIENCE = "103"
        const val SHEET_TEST = "104"
        const val SHEET_MUSTER = "105"
    }



    /**
     * MECHANISM_CODE here has the same text as the top-level MECHANISM_CODE key, but one is a
     * value and the other a key. EN_REVISE's value is "eb_revise", so match on the constant rather
     * than on the name.
     */
    object FromType {
        const val CONFIRM_ORDER = "confirm_order"
        const val ORDER_DETAIL = "order_detail"
        const val SHOP_DETAIL = "shop_detail"
        const val WELCOME_PAGE = "welcome"
        const val MECHANISM_CODE = "mechanism_code"
        const val COMMENT_DIALOG = "comment_dialog"
        const val EN_REVISE = "eb_revise"
    }

    /**
     * String codes "0" to "4" declared with val, so they are read at run time rather than inlined.
     */
    object ForumType{
        val ALL = "0"
        val MY = "1"
        val COLL = "2"
        val PRAISE = "3"
        val HOT = "4"
    }

    /**
     * String ids that rise in steps of 10 from "50" to "80", then continue at "100" and "110".
     * They are text, so "100" sorts before "50" in a string comparison.
     */
    object SheetTypeId{
        const val MOKAO = "50"
        const val CASE = "60"
        const val JIAOCAI = "70"
        const val TEST = "80"
        const val EN = "100"
        const val SMALL_COPY = "110"
    }

    /**
     * COLLECT is "collect" here but "coll" in ExportKey, so a WrongType value passed as an export
     * key will not match TYPE_COLLECT.
     */
    object WrongType {
        const val DEFAULT = "default"
        const val WRONG = "wrong"
        const val NOTE = "note"
        const val COLLECT = "collect"
        const val REVIEW = "review"
    }

    /**
     * Only two values; "default" is also used by several other groups in this file.
     */
    object ExamType {
        const val DEFAULT = "default"
        const val EXAM = "exam"
    }
}
