package com.lorlezo.module_tiku_online.widget.detail

import io.reactivex.functions.Consumer

class RightAnswerErrorConsumer7(private val layout: ExplainLayout) : Consumer<Throwable> {

    /**
     * A failed span build leaves tv_recovery empty rather than stale.
     */
    override fun accept(t: Throwable) {
        layout.tv_recovery.text = ""
    }

}
