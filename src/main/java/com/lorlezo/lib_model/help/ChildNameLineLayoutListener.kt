/*
 * A one-shot global-layout listener that, after withView's next layout pass, sets the owner's
 * child-name underline image to the child-name text's measured width. The width is read only after
 * layout, because before that pass measuredWidth is not yet known.
 */
package com.lorlezo.lib_model.help

import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout

import com.lorlezo.lib_model.extensions.uiThread

internal class ChildNameLineLayoutListener constructor(private var withView: View,private var inlinedView: View,private var owner: ChildNameLineOwner) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // The listener unregisters itself first so later layout passes don't run it again,
        // including the pass caused by the params change below.
        withView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        // Match the underline width to the measured child title width
        uiThread {
            val params = owner.ivPaperChildNameLine.layoutParams as LinearLayout.LayoutParams
            params.width = owner.tvPaperChildName.measuredWidth
            owner.ivPaperChildNameLine.layoutParams = params
        }
    }
}
