package com.lorlezo.module_tiku_online.fragment.detail

import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.lib_model.extensions.checkNotEmpty

/**
 * UI state changes of a question made outside its page.
 */
object AppUIChangeUtils {

    /**
     * An entered answer counts as the user's comment on the question, so its comment icon turns
     * on. Cancelled (isEnter false), the mark stays only while an earlier entered answer exists.
     */
    fun changeEnterQuestionState(bean: QuestionBean, isEnter: Boolean = true) {
        bean.is_comment = if (isEnter || bean.answer_text.checkNotEmpty() || bean.answer_img.checkNotEmpty()) "1" else "0"
    }
}
