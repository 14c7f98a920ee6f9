package com.lorlezo.lib_model.bean.tiku

/**
 * A question of a case-study idea list.
 */
class CSQuestionBean {
    var question_id: String? = ""
    var title: String? = ""
}
