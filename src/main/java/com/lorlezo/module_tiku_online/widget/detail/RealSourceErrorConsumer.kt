/*
 * Clears tv_source's text when building the spanned source text fails.
 */
package com.lorlezo.module_tiku_online.widget.detail

import io.reactivex.functions.Consumer

class RealSourceErrorConsumer(private val layout: ExplainLayout) : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        layout.tv_source.text = ""
    }

}
