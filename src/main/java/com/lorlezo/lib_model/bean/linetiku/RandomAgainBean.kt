package com.lorlezo.lib_model.bean.linetiku

/**
 * The request of the last random draw, kept so the same draw can be made again.
 */
class RandomAgainBean {
    var book_id: String? = ""
    var tab_key: String? = ""
    var years: String? = ""
    var chapter_ids: String? = ""
    var question_type: String? = null
    var type: String? = null
    var num: String? = ""
    var source: String? = ""
    var cut: String? = ""
    var is_first: String? = ""
    var app_id: String? = ""
    var app_type: String? = ""
    var random_title: String? = ""
    var input_random_title: String? = ""
    var total_count: String? = ""
}
