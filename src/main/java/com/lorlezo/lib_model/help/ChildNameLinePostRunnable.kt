/*
 * A Runnable form of the underline sizing, meant to be posted to a view instead of waiting on a
 * layout listener. When it runs, it copies the child-name text's measured width onto the
 * underline's LinearLayout params.
 */
package com.lorlezo.lib_model.help

import android.view.View
import android.widget.LinearLayout

import com.lorlezo.lib_model.extensions.uiThread

internal class ChildNameLinePostRunnable constructor(private var inlinedView: View, private var owner: ChildNameLineOwner) : Runnable {
    override fun run() {
        uiThread {
            val params = owner.ivPaperChildNameLine.layoutParams as LinearLayout.LayoutParams
            params.width = owner.tvPaperChildName.measuredWidth
            owner.ivPaperChildNameLine.layoutParams = params
        }
    }
}
