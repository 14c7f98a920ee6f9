package com.lorlezo.lib_model.bean.online

/**
 * An English word question, with the title of its chapter. user_answer is "B" when the user knew the word and "A" when not;
 * isAnswer marks a question answered in this session. Counts are strings.
 */
class EnQuestionBean {
    var question_id: String? = ""
    var chapter_title: String? = ""
    var user_answer: String = ""
    var isAnswer: Boolean = false
    var right_count: String? = "0"
    var wrong_count: String? = "0"
    var user_right_count: String? = "0"
    var user_wrong_count: String? = "0"
}
