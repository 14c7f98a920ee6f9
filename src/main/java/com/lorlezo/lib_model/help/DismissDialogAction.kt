/*
 * Callback that takes a TextView, ignores it, and closes the wrapped CustomDialog through
 * doDismiss.
 */
package com.lorlezo.lib_model.help

import android.widget.TextView

import com.kongzue.dialog.v3.CustomDialog

internal class DismissDialogAction constructor(private var dialog: CustomDialog) : (TextView) -> Unit {
    override fun invoke(it: TextView) {
        dialog.doDismiss()
    }
}
