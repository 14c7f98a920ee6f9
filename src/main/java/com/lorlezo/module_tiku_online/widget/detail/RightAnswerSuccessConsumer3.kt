/*
 * On the main thread, puts the answer span into tv_top_explain, then passes
 * QuestionImgUtil.getImageMap of the bean's explainn and question_img, with that view, to
 * layout.getQuestionImages, and finally sets RTEditorMovementMethod for touch handling.
 */
package com.lorlezo.module_tiku_online.widget.detail

import android.text.SpannableStringBuilder
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.lib_model.help.RTEditorMovementMethod
import com.lorlezo.lib_model.util.QuestionImgUtil
import io.reactivex.functions.Consumer

class RightAnswerSuccessConsumer3(private val layout:ExplainLayout,private val bean: QuestionBean) : Consumer<SpannableStringBuilder> {

    override fun accept(t: SpannableStringBuilder) {
        layout.tv_top_explain.text = t
        layout.getQuestionImages(QuestionImgUtil.getImageMap(bean.explainn, bean.question_img), layout.tv_top_explain)
        layout.tv_top_explain.movementMethod = RTEditorMovementMethod.getInstance()
    }

}
