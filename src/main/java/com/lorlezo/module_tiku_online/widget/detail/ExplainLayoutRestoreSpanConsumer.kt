/*
 * Shows the built restore text in tv_restore, then loads the images that QuestionImgUtil maps from
 * restoren and question_img into that same view.
 */
package com.lorlezo.module_tiku_online.widget.detail

import android.text.SpannableStringBuilder
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.lib_model.help.RTEditorMovementMethod
import com.lorlezo.lib_model.util.QuestionImgUtil
import io.reactivex.functions.Consumer

internal class ExplainLayoutRestoreSpanConsumer(private val explainLayout: ExplainLayout, private val bean : QuestionBean) : Consumer<SpannableStringBuilder> {
    override fun accept(builder: SpannableStringBuilder) {
        explainLayout.tv_restore.text = builder
        explainLayout.getQuestionImages(QuestionImgUtil.getImageMap(bean.restoren, bean.question_img), explainLayout.tv_restore)
        // Installs the shared RTEditorMovementMethod after the text is set, so the view handles
        // touches on the spans in the new text.
        explainLayout.tv_restore.movementMethod = RTEditorMovementMethod.getInstance()
    }
}
