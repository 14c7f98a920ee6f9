package com.lorlezo.lib_model.bean.linetiku

import java.io.Serializable

/**
 * A sub question of a question, and whether it was answered right ("1") or wrong ("0"), with
 * the user's answer. point_id is the question it belongs to.
 */
class OnlineQuestionNumberBean : Serializable {
    var question_id: String = ""
    var point_id: String? = ""
    var is_right: String? = ""
    var user_answer: String? = null
}
