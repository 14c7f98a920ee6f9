/*
 * Clears tv_explain when building the answer text fails, so no earlier explanation stays shown.
 */
package com.lorlezo.module_tiku_online.widget.detail

import io.reactivex.functions.Consumer

internal class ExplainLayoutAnswerErrorConsumer(private val explainLayout: ExplainLayout) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        explainLayout.tv_explain.text = ""
    }
}
