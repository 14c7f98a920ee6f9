/*
 * Clears tv_restore when building the restore text fails, so no earlier text stays shown.
 */
package com.lorlezo.module_tiku_online.widget.detail

import io.reactivex.functions.Consumer

internal class ExplainLayoutRestoreErrorConsumer(private val explainLayout: ExplainLayout) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        explainLayout.tv_restore.text = ""
    }
}
