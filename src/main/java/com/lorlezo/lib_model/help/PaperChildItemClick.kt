/*
 * Drills from a first-level paper into its children. It fills the second-level adapter with the
 * clicked item's list and sets a breadcrumb title of the form "tempName / title". It then swaps
 * the first-level list for the second-level one, and PaperChildBackClick reverses that swap. After
 * the next layout, or a posted runnable, the underline under the title is resized to the title's
 * measured width.
 */
package com.lorlezo.lib_model.help

import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SpanUtils
import com.lorlezo.lib_model.R
import com.lorlezo.lib_model.bean.linetiku.ManMachineItemBean
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.uiThread
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.library.adapter.base.BaseQuickAdapter
import com.lorlezo.library.adapter.base.listener.OnItemClickListener
import com.wind.me.xskinloader.SkinManager
import kotlin.jvm.internal.Ref

class PaperChildItemClick(private val adapterPaperChild: PaperChildAdapter,
                          private val adapterPaperChildNext: PaperChildNextAdapter,
                          private val tempName: Ref.ObjectRef<String>,
                          private val tvPaperChildName: TextView,
                          private val ivPaperChildNameLine: ImageView,
                          private val rvPaperChildNext: RecyclerView,
                          private val rvPaperChild: RecyclerView): OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The item comes from adapterPaperChild.data at the clicked position, not from the adapter
        // passed in, so the listener must be set on that same adapter.
        val item = (adapterPaperChild.data[position] as ManMachineItemBean)
        // A null child list becomes an empty list, so the second level still appears, just with no
        // rows.
        adapterPaperChildNext.setNewInstance(item.list ?: arrayListOf())
        // SpanUtils applies setForegroundColor to the segment appended just before it, so only the
        // " / " separator is grey. For example, tempName "A" and title "B" give "A / B", with "A"
        // and "B" in the default colour. A null title appends nothing after the separator.
        val spannableStringBuilder = SpanUtils()
                .append(tempName.element)
                .append(" / ")
                .setForegroundColor(SkinManager.get().getColor(R.color.color_999999))
                .append(item.title ?: "")
                .create()
        // The resize is registered before the text is set, so the width it reads is measured after
        // the breadcrumb has been applied.
        val root = tvPaperChildName
        if (root.viewTreeObserver.isAlive) {
            root.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    root.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    uiThread {
                        val layoutParams = (ivPaperChildNameLine.layoutParams as LinearLayout.LayoutParams)
                        layoutParams.width = tvPaperChildName.measuredWidth
                        ivPaperChildNameLine.layoutParams = layoutParams
                    }
                }
            })
        } else {
            root.post(object : Runnable {
                override fun run() {
                    uiThread {
                        val layoutParams = (ivPaperChildNameLine.layoutParams as LinearLayout.LayoutParams)
                        layoutParams.width = tvPaperChildName.measuredWidth
                        ivPaperChildNameLine.layoutParams = layoutParams
                    }
                }
            })
        }
        tvPaperChildName.text = spannableStringBuilder
        // Shows the children and hides the parents, which is the state that PaperChildBackClick's
        // first branch tests for.
        rvPaperChildNext.visible()
        rvPaperChild.gone()
    }
}
