/*
 * Empties tv_top_explain when building the answer span fails, ignoring the error.
 */
package com.lorlezo.module_tiku_online.widget.detail

import io.reactivex.functions.Consumer

class RightAnswerErrorConsumer3(private val layout: ExplainLayout) : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        layout.tv_top_explain.text = ""
    }

}
