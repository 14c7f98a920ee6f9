/*
 * One random-practice history entry, with two Boolean flags and every other field kept as a
 * string.
 */
package com.lorlezo.lib_model.bean.linetiku

class RandomHistoryBean {
    var is_check: Boolean = false
    var is_select_long: Boolean = false
    var id: String = ""
    var tab_key: String = ""
    var random_title: String = ""
    var answer_type: String = ""
    var random_type: String = ""
    var sheet_random_type: String = ""
    /**
     * The counts are strings, empty by default, so callers must parse them.
     */
    var right_num: String = ""
    var wrong_num: String = ""
    var undone_num: String = ""
    var date_time: String = ""
    var question_str: String = ""
    var is_new: String = ""
}
