/*
 * Same one-shot layout hook as ChildNameLineLayoutListener. After withView's layout pass it
 * detaches itself and gives the child-name underline the child-name text's measured width.
 */
package com.lorlezo.lib_model.help

import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout

import com.lorlezo.lib_model.extensions.uiThread

internal class ChildNameLineLayoutListenerAlt constructor(private var withView: View, private var inlinedView: View, private var owner: ChildNameLineOwner) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        withView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        uiThread {
            val params = owner.ivPaperChildNameLine.layoutParams as LinearLayout.LayoutParams
            // Only the width changes, and the other LinearLayout params are kept.
            params.width = owner.tvPaperChildName.measuredWidth
            owner.ivPaperChildNameLine.layoutParams = params
        }
    }
}
