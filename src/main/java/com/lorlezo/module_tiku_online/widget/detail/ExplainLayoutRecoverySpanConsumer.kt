/*
 * Shows the built recovery text in tv_recovery, then loads the images that QuestionImgUtil maps
 * from recovery and question_img into that same view.
 */
package com.lorlezo.module_tiku_online.widget.detail

import android.text.SpannableStringBuilder
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.lib_model.help.RTEditorMovementMethod
import com.lorlezo.lib_model.util.QuestionImgUtil
import io.reactivex.functions.Consumer

internal class ExplainLayoutRecoverySpanConsumer(private val explainLayout: ExplainLayout, private val bean : QuestionBean) : Consumer<SpannableStringBuilder> {
    override fun accept(builder: SpannableStringBuilder) {
        explainLayout.tv_recovery.text = builder
        explainLayout.getQuestionImages(QuestionImgUtil.getImageMap(bean.recovery, bean.question_img), explainLayout.tv_recovery)
        // Installs the shared RTEditorMovementMethod after the text is set, so the view handles
        // touches on the spans in the new text.
        explainLayout.tv_recovery.movementMethod = RTEditorMovementMethod.getInstance()
    }
}
