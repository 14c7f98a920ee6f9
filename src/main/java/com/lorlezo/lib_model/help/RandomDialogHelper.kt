package com.lorlezo.lib_model.help

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.kongzue.dialog.v3.CustomDialog
import com.lorlezo.lib_model.R

/**
 * The "drawing your questions" wait dialog of random practice; its text can change while the
 * questions are being put together.
 */
class RandomDialogHelper {

    private var dialog: CustomDialog? = null
    private var contentView: TextView? = null
    private var pendingContent: CharSequence? = null

    fun showRandomLoadingQDialog(activity: AppCompatActivity) {
        dialog = CustomDialog.build(activity, R.layout.dialog_random_loading) { _, v ->
            contentView = v.findViewById(R.id.tv_loading_content)
            pendingContent?.let { contentView?.text = it }
        }.setCancelable(false)
        dialog?.show()
    }

    fun setContent(content: CharSequence) {
        pendingContent = content
        contentView?.text = content
    }

    fun hideDialog() {
        dialog?.doDismiss()
        dialog = null
        contentView = null
    }
}
