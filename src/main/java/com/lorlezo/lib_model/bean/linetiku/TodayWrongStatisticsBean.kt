package com.lorlezo.lib_model.bean.linetiku

import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0

/**
 * Today's answers: how many questions were answered and how many of them were wrong.
 */
class TodayWrongStatisticsBean {
    var answer_num: String? = ""
    var wrong_num: String? = ""

    fun getAnswerNumInt(): Int = answer_num.checkNullOrEmptyReturn0().toInt()

    fun getWrongNumInt(): Int = wrong_num.checkNullOrEmptyReturn0().toInt()

    /**
     * The wrong share of today's answers in whole percent, 0 when nothing was answered.
     */
    fun getPercentage(): Int {
        val answerNum = getAnswerNumInt()
        return if (answerNum > 0) getWrongNumInt() * 100 / answerNum else 0
    }
}
