/*
 * Handles a back press inside the paper dialog and unwinds one level per press. If the
 * second-level list is showing, it goes back to the first-level list and restores the parent name
 * held in tempName. If only the paperChild panel is showing, it clears the name and hides the
 * panel. Otherwise it dismisses the dialog. tempName is shared through a Ref with
 * PaperChildItemClick, which reads it to build the breadcrumb title. Each branch that changes the
 * title text also schedules an underline resize.
 */
package com.lorlezo.lib_model.help

import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kongzue.dialog.v3.CustomDialog
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.uiThread
import com.lorlezo.lib_model.extensions.visible
import kotlin.jvm.internal.Ref

class PaperChildBackClick(private val rvPaperChildNext: RecyclerView,
        private val rvPaperChild: RecyclerView,
        private val tvPaperChildName: TextView,
        private val ivPaperChildNameLine: ImageView,
        private val tempName: Ref.ObjectRef<String>,
        private val paperChild: LinearLayout,
        private val dialog: CustomDialog): (ImageView) -> Unit {
    override fun invoke(view: ImageView) {
        // The deeper level is checked first, so one press undoes PaperChildItemClick's swap
        // without also closing the panel behind it.
        if (rvPaperChildNext.visibility == View.VISIBLE){
            rvPaperChildNext.gone()
            rvPaperChild.visible()
            val root = tvPaperChildName
            // Once the name is laid out, match the underline width to it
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
                // If the observer is no longer alive, a listener cannot be added to it, so the
                // resize is posted to the view's message queue instead and reads measuredWidth
                // when that runnable runs.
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
            // The resize is registered before the text changes, so the width is read later rather
            // than now, when the text still shows the breadcrumb.
            tvPaperChildName.text = tempName.element
        }else if (paperChild.visibility == View.VISIBLE) {

            // This is the same underline resize as above, scoped in run so that its local root
            // does not clash with the earlier branch.
            run {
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
            }
            // Clearing tempName as well as the text means the next breadcrumb that
            // PaperChildItemClick builds starts from an empty prefix, not from the old parent
            // name.
            tvPaperChildName.text = ""
            tempName.element = ""
            paperChild.gone()
        }else{
            // Reached only when neither list level is open, so the back press closes the whole
            // dialog.
            dialog.doDismiss()
        }
    }
}
