package com.lorlezo.module_tiku_online.widget.detail

import io.reactivex.functions.Consumer

class RightAnswerErrorConsumer9(private val layout: ExplainLayout) : Consumer<Throwable> {

    /**
     * A failed span build leaves tv_restore empty rather than stale.
     */
    override fun accept(t: Throwable) {
        layout.tv_restore.text = ""
    }

}
