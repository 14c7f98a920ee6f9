/*
 * Shows a fixed notice that a permission must be enabled in system settings, reusing a two-button
 * layout whose cancel button is hidden and whose confirm button is relabelled to just close the
 * dialog.
 */
package com.lorlezo.lib_model.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.lorlezo.lib_model.R

/**
 * Says a permission the feature needs is missing; "知道了" closes it.
 */
class PermissionNeedDialog(context: Context) : Dialog(context, R.style.reportDialog) {
    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_need_permission, null)
        setContentView(view)
        view.findViewById<TextView>(R.id.dialog_content).text = "该功能需要相关权限，请在系统设置中开启后重试。"
        view.findViewById<View>(R.id.dialog_delete_address_cancel).visibility = View.GONE
        view.findViewById<TextView>(R.id.dialog_delete_address_confrim).apply {
            text = "知道了"
            setOnClickListener { dismiss() }
        }
    }
}
