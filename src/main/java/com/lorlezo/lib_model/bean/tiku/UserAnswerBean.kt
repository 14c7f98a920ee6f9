package com.lorlezo.lib_model.bean.tiku

import java.io.Serializable

/**
 * A user's answer to a question.
 */
class UserAnswerBean : Serializable {
    var question_id: String? = ""
    var answer: String? = ""
}
