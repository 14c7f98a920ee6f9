/*
 * One-shot layout callback that, after the next global layout pass, sets the width of the holder's
 * iv_paper_group_name_line image to the measured width of textView, so the line matches the text
 * once it has been measured.
 */
package com.lorlezo.lib_model.help

import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lorlezo.lib_model.R
import com.lorlezo.lib_model.bean.linetiku.ManMachineTabBean
import com.lorlezo.lib_model.extensions.uiThread
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder

class PaperGroupNameLayoutListener(
        val target: View,
        val view: View,
        val textView: TextView,
        val holder: BaseViewHolder,
        val item: ManMachineTabBean
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Unregistering before doing any work keeps this listener to a single run, because setting
        // the layout params below triggers another layout pass that would otherwise call it again
        // and again.
        target.getViewTreeObserver().removeOnGlobalLayoutListener(this)
        uiThread {
            val params = holder.getView<ImageView>(R.id.iv_paper_group_name_line).layoutParams as LinearLayout.LayoutParams
            params.width = textView.measuredWidth
            holder.getView<ImageView>(R.id.iv_paper_group_name_line).layoutParams = params
        }
    }
}
