/*
 * Shows the built source span in tv_source on the main thread and routes touch handling through
 * RTEditorMovementMethod's shared instance.
 */
package com.lorlezo.module_tiku_online.widget.detail

import android.text.SpannableStringBuilder
import com.lorlezo.lib_model.help.RTEditorMovementMethod
import io.reactivex.functions.Consumer

class RealSourceSuccessConsumer(private val layout:ExplainLayout) : Consumer<SpannableStringBuilder> {

    override fun accept(t: SpannableStringBuilder) {
        layout.tv_source.text = t
        layout.tv_source.movementMethod = RTEditorMovementMethod.getInstance()
    }

}
