/*
 * Applies a built span text to tv_restore in three steps. It sets the text, then asks the layout
 * to load into that view the images from a map made of the question's restoren and question_img.
 * Last, it sets RTEditorMovementMethod on the view, so links and spans in the shown text respond
 * to touch.
 */
package com.lorlezo.module_tiku_online.widget.detail

import android.text.SpannableStringBuilder
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.lib_model.help.RTEditorMovementMethod
import com.lorlezo.lib_model.util.QuestionImgUtil
import io.reactivex.functions.Consumer

class RightAnswerSuccessConsumer9(private val layout: ExplainLayout, private val bean: QuestionBean) : Consumer<SpannableStringBuilder> {

    /**
     * Runs on the main thread: the text first, then the images of restoren and question_img.
     */
    override fun accept(t: SpannableStringBuilder) {
        layout.tv_restore.text = t
        layout.getQuestionImages(QuestionImgUtil.getImageMap(bean.restoren, bean.question_img), layout.tv_restore)
        layout.tv_restore.movementMethod = RTEditorMovementMethod.getInstance()
    }

}
