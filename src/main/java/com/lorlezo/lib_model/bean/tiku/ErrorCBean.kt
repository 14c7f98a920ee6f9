package com.lorlezo.lib_model.bean.tiku

/**
 * A question correction (纠错) or a reply to one. Counts and flags are strings; img_url holds the
 * image URLs joined by commas.
 */
class ErrorCBean {
    var question_feedback_id: String? = ""
    /** The question_feedback_id a reply answers; empty or "0" for a correction itself. */
    var parent_id: String? = ""
    var question_id: String? = ""
    var sheet_id: String? = ""
    var big_user_id: String? = ""
    var nickname: String? = ""
    var avatar: String? = ""
    var hospital: String? = ""
    var colleges_name: String? = ""
    var identity_type: String? = ""
    var is_official: String? = "0"
    var is_examine: String? = ""
    var location: String? = ""
    var publish_time: String? = ""
    var content: String? = ""
    var img_url: String = ""
    var status: String? = ""
    var reward: String? = ""
    var alr_report: String? = "0"
    var reply_num: String? = "0"
    var digg_count: String? = "0"
    var is_digg: String? = "0"
    var oppos_num: String? = "0"
    var is_oppos: String? = "0"

    /** A reply (评论) to a correction rather than a correction. */
    fun isComment(): Boolean = !parent_id.isNullOrEmpty() && parent_id != "0"
}
