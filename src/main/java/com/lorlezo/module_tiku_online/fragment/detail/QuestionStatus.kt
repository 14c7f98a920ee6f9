package com.lorlezo.module_tiku_online.fragment.detail

/**
 * How the question pages show a cut (斩) question, chosen in the settings popup of the detail
 * screen: its content as usual, or only its result (answer and explanation).
 */
object QuestionStatus {
    const val CUT_Q_CONTENT = 1
    const val CUT_Q_RESULT = 2

    var cut_q_status = CUT_Q_CONTENT
}
