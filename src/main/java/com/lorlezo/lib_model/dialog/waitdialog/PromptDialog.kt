/*
 * Holds at most one loading dialog per instance. showLoading first dismisses any earlier one, then
 * shows a rounded translucent panel with a spinner and the message. dismiss closes it and drops
 * the reference, so a later call starts fresh.
 */
package com.lorlezo.lib_model.dialog.waitdialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.lorlezo.lib_model.R

/**
 * A loading prompt (spinner and text) over [activity]; with no activity nothing is shown.
 */
class PromptDialog(private val activity: Activity?) {
    private var dialog: Dialog? = null

    fun showLoading(msg: String, cancelable: Boolean) {
        // A null or finishing activity returns before dismiss(), so any earlier dialog stays
        // showing.
        val activity = activity ?: return
        if (activity.isFinishing) return
        dismiss()
        val box = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            val padding = SizeUtils.dp2px(20f)
            setPadding(padding, padding, padding, padding)
            background = GradientDrawable().apply {
                // Black with alpha 0xCC out of 0xFF, about 80% opaque.
                setColor(Color.parseColor("#CC000000"))
                cornerRadius = SizeUtils.dp2px(8f).toFloat()
            }
            addView(ProgressBar(activity))
            addView(TextView(activity).apply {
                text = msg
                setTextColor(Color.WHITE)
                gravity = Gravity.CENTER
            })
        }
        dialog = Dialog(activity, R.style.reportDialog).apply {
            setContentView(box)
            setCancelable(cancelable)
            show()
        }
    }

    fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }
}
