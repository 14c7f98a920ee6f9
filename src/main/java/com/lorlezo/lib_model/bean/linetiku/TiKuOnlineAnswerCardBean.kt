package com.lorlezo.lib_model.bean.linetiku

import com.lorlezo.lib_model.bean.tiku.MaterialsBean

/**
 * A set of questions to answer (an answer card, a random draw, one question): the questions, their
 * case materials, the answers the user wrote, and for a draw its mode and whether it has case
 * questions.
 */
class TiKuOnlineAnswerCardBean {
    var list: MutableList<OnlineQuestionBean>? = null
    var question_list: List<OnlineQuestionBean>? = null
    var materials_list: MutableList<MaterialsBean>? = null
    var answer_text: List<QuestionEnterAnswerBean>? = null
    var random_mode: String? = null
    var is_title_question: String? = ""
}
