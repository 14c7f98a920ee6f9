package com.lorlezo.module_tiku_online.helper

import com.lorlezo.lib_model.bean.tiku.OptionBean
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0

/**
 * Answer helpers of the question pages. An option is chosen when its isSelect is "1" ("2" is not
 * chosen), and an answer is the chosen keys joined by ",", in option order, e.g. "A,C".
 */
object DetailUtils {

    /**
     * The chosen keys joined by ",", or "" when nothing is chosen.
     */
    fun getAnswer(option: List<OptionBean>?): String {
        return option?.filter { it.isSelect == "1" }?.joinToString(",") { it.key ?: "" } ?: ""
    }

    /**
     * Marks the options named in userAnswer ("A,C") as chosen and every other one as not chosen.
     */
    fun mergerAnswer(option: List<OptionBean>, userAnswer: String?) {
        val keys = userAnswer?.split(",", "，")?.map { it.trim() } ?: emptyList()
        option.forEach {
            it.isSelect = if (keys.contains(it.key)) "1" else "2"
        }
    }

    /**
     * Counts a new answer on the question's statistics (the user's and everyone's), so the
     * explanation shows it before the server is asked again.
     */
    fun addAnswerCountLocal(bean: QuestionBean, isRight: Boolean) {
        if (isRight) {
            bean.user_right_count = (bean.user_right_count.checkNullOrEmptyReturn0().toInt() + 1).toString()
            bean.right_count = (bean.right_count.checkNullOrEmptyReturn0().toInt() + 1).toString()
        } else {
            bean.user_wrong_count = (bean.user_wrong_count.checkNullOrEmptyReturn0().toInt() + 1).toString()
            bean.wrong_count = (bean.wrong_count.checkNullOrEmptyReturn0().toInt() + 1).toString()
        }
    }
}
