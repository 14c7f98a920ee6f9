package com.lorlezo.lib_model.bean.linetiku

/**
 * The answer the user wrote for a question: text and an image file.
 */
class QuestionEnterAnswerBean {
    var question_id: String = ""
    var answer_text: String? = ""
    var answer_file: String? = ""
}
