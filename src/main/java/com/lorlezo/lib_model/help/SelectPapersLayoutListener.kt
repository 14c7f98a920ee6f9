/*
 * One-shot global layout callback used when a group is opened. After the next layout pass, it sets
 * the width of the child title's underline image to the title text's measured width. It reads both
 * views from the click listener that registered it.
 */
package com.lorlezo.lib_model.help

import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import com.lorlezo.lib_model.bean.linetiku.ManMachineTabBean
import com.lorlezo.lib_model.extensions.uiThread

internal class SelectPapersLayoutListener(
        val target: View,
        val view: View,
        val itemClickListener: SelectPapersItemClickListener,
        val position: Int,
        val itemBean: ManMachineTabBean
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Removing itself first stops the params change below from re-triggering this callback on
        // every later layout.
        target.getViewTreeObserver().removeOnGlobalLayoutListener(this)
        uiThread {
            val params = itemClickListener.ivPaperChildNameLine.layoutParams as LinearLayout.LayoutParams
            params.width = itemClickListener.tvPaperChildName.measuredWidth
            itemClickListener.ivPaperChildNameLine.layoutParams = params
        }
    }
}
