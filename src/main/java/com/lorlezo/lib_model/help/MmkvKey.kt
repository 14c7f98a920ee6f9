/*
 * Holds the string keys under which values are stored in MMKV, so code that reads and code that
 * writes use the same spelling. The string value is what is stored, not the constant name.
 * Changing a value leaves data saved under the old key unreachable, and keys must match exactly,
 * case included.
 */
package com.lorlezo.lib_model.help

object MmkvKey {
    const val HOME_TAB = "home_tab"
    const val CURRENT_TAB_APPID = "last_tab_appid"//上一次App选中的根科目ID
    const val CURRENT_TAB_APPTYPE = "last_tab_apptype"//上一次App选中的根视图类型
    const val CURRENT_TAB_TABKEY = "last_tab_tabkey"//上一次App选中根视图的TabKey
    const val EXAM = "exam"
    const val HOME_SELECT_YEAR = "home_select_year"
    const val USER_RECORD = "user_record"
    const val HOME_SELECT_VOD = "home_select_vod"
    /**
     * The value is upper case like the name, unlike most keys here, so lookups must keep that
     * casing.
     */
    const val USER_MESSAGE_NUM = "USER_MESSAGE_NUM"
    const val TEST_CENTER_AD_IMG = "test_center_ad_img"
    const val APP_START_DATA = "app_start_data"
    const val USE_APP_START_TIME_BY_USER = "use_app_start_time_by_user"
    const val DAILY_AD_DATA = "daily_ad_data"
    const val DAILY_AD_SHOW_COUNT = "daily_ad_show_count"
    const val DAILY_PRACTICE_AD_IMG = "daily_practice_ad_img"
    const val USER_LOGIN_TYPE = "user_login_type"
    const val USER_IDENTITY = "user_identity"
    const val EDIT_ADDRESS_CACHE_LIST = "EDIT_ADDRESS_CACHE_LIST"
    const val EXAM_QUESTION_TYPE_CARD = "exam_question_type_card"
    const val ANSWER_MODEL = "answer_model"
    const val OCCUPATION_DETAIL = "occupation_detail"
    const val OCCUPATION_COMPARE = "occupation_compare"

    const val RANDOM_ANSWER_CARD_DATA = "random_answer_card_data"
    const val RANDOM_ANSWER_CARD_MASK = "RANDOM_ANSWER_CARD_MASK"
    const val YEAR_REVIEW_CARD_DATA = "year_review_card_data"
    const val SEARCH_AD = "search_ad"

    const val PERFECT_USER_ITEM_LIST = "perfect_user_item_list"
    const val YEAR_TYPE_INTRO_DATA  = "year_type_intro_data"//考试年YearTypeIntroData
    const val YEAR_REVIEW_DATA = "year_review_data"

    const val MAJOR_DATA = "major_data"
    const val MAJOR_TIME = "major_time"
    const val SCHOOL_DATA = "school_data"
    const val SCHOOL_TIME = "school_time"
    const val HOSPITAL_DATA = "hospital_data"
    const val HOSPITAL_TIME = "hospital_time"
    const val MATERIAL_SELECT = "material_select"
    /*考卷*/
    const val SHEET_LIST_MORE = "sheet_list_more"

    /**
     * The stored key carries a "_1" ending that the name lacks; this constant never reads entries
     * saved under any other ending.
     */
    const val SHEET_QUESTION_DATA = "sheet_question_data_1"
    const val SHEET_MATERIAL_DATA = "sheet_material_data_1"

    const val FEED_BACK_UPLOAD_LIMIT_DATE = "FEED_BACK_UPLOAD_LIMIT_DATE"
    const val FEED_BACK_UPLOAD_LIMIT_COUNT = "FEED_BACK_UPLOAD_LIMIT_COUNT"
    const val UM_PUB_AROUTER_PARAMS = "UM_PUB_AROUTER_PARAMS"
    const val SP_TEMP_PHONE_NUM_FOR_LOGIN_INPUT = "sp_temp_phone_num_for_login_input"
    const val DAILY_BACK_DIALOG_SHOWING = "daily_back_dialog_showing"
    /**
     * The value ends in an underscore and serves as a start for longer keys; those keys share the
     * "user_" start with USER_RECORD, USER_LOGIN_TYPE and USER_IDENTITY.
     */
    const val BUCKET_USER_PREFIX = "user_"
}
