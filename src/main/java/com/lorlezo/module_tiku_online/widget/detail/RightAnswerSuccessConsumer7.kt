/*
 * Applies a built span text to tv_recovery in three steps. It sets the text, then asks the layout
 * to load into that view the images from a map made of the question's recovery and question_img.
 * Last, it sets RTEditorMovementMethod on the view, so links and spans in the shown text respond
 * to touch.
 */
package com.lorlezo.module_tiku_online.widget.detail

import android.text.SpannableStringBuilder
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.lib_model.help.RTEditorMovementMethod
import com.lorlezo.lib_model.util.QuestionImgUtil
import io.reactivex.functions.Consumer

class RightAnswerSuccessConsumer7(private val layout: ExplainLayout, private val bean: QuestionBean) : Consumer<SpannableStringBuilder> {

    /**
     * Runs on the main thread: the text first, then the images of recovery and question_img.
     */
    override fun accept(t: SpannableStringBuilder) {
        layout.tv_recovery.text = t
        layout.getQuestionImages(QuestionImgUtil.getImageMap(bean.recovery, bean.question_img), layout.tv_recovery)
        layout.tv_recovery.movementMethod = RTEditorMovementMethod.getInstance()
    }

}
