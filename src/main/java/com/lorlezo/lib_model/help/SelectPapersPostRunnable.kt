/*
 * Fallback used when the title's ViewTreeObserver is not alive. Once the posted runnable runs, it
 * sets the child title's underline width to the title's measured width, read from the click
 * listener's views.
 */
package com.lorlezo.lib_model.help

import android.view.View
import android.widget.LinearLayout
import com.lorlezo.lib_model.bean.linetiku.ManMachineTabBean
import com.lorlezo.lib_model.extensions.uiThread

internal class SelectPapersPostRunnable(
        val view: View,
        val itemClickListener: SelectPapersItemClickListener,
        val position: Int,
        val itemBean: ManMachineTabBean
) : Runnable {

    override fun run() {
        uiThread {
            val params = itemClickListener.ivPaperChildNameLine.layoutParams as LinearLayout.LayoutParams
            params.width = itemClickListener.tvPaperChildName.measuredWidth
            itemClickListener.ivPaperChildNameLine.layoutParams = params
        }
    }
}
