/*
 * Mutable holder of home tab settings: a nullable list of question tabs plus many string flags and
 * values, some fixed by val initializers and one list filled in the init block.
 */
package com.lorlezo.lib_model.bean.linetiku

import com.lorlezo.lib_model.bean.tiku.QuestionTab

class HomeTabResult {
    var question_tab:List<QuestionTab>?=null
    /**
     * These vals have initializers and no setters, so Kotlin code only ever reads the default,
     * such as "1" for is_forum.
     */
    val is_forum:String="1"
    val school_is_search:String="0"
    val sign_string:String=""
    val encry_prefix:String=""
    /**
     * Declared with no value, so the init block must assign it before construction ends; it starts
     * as an empty list.
     */
    val user_profile:List<String>
    val recovery:String=""
    val restoren:String=""
    val is_case_vod:String="0"
    val is_complete_questions:String="1"
    val is_real_question:String="0"
    val is_high:String="0"
    val is_school_alone_request:String="0"
    val is_rand_question_type:String="1"
    val rand_question_num:String=""
    val is_kaoyan:String=""
    val source:String=""
    val is_analysis_copy:String=""
    val is_year:String="0"
    val is_show_sheet:String="0"
    var min_year:String?=""
    var max_year:String?=""
    var power_words:String?=""
    var power_h5_url:String?=""
    var is_note_outside:String?=""
    var is_search_icon:String?=""
    var is_image_down:String?=""
    var is_test_source:String?=""
    var is_star:String?=""
    var is_point_year:String?=""
    var comment_rule_url:String?=""
    var reward_center:String?=""
    var man_machine:String?=""
    var correction_error:String?=""
    var feedback:String?=""
    var is_forum_hot:String?=""
    var is_comment_outside:String?=""
    var rj_vod_imgs:String?=""
    var rj_vod_aliyun_id:String?=""
    var is_examlc:String?=""
    /**
     * Private, and read only through the same-named function below, which Kotlin allows.
     */
    private var is_question_count:String?=""
    fun is_question_count() = is_question_count
    val rand_question_type:Any?=null
    var id:String?=""


    init {
        user_profile = ArrayList()
    }

}
