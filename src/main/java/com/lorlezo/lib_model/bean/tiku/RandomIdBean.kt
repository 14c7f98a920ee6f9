package com.lorlezo.lib_model.bean.tiku

/**
 * The saved random paper: its id and the right / wrong / unanswered counts as strings.
 */
class RandomIdBean {
    var random_id: String? = ""
    var right_num: String? = "0"
    var wrong_num: String? = "0"
    var no_answer_num: String? = "0"
}
