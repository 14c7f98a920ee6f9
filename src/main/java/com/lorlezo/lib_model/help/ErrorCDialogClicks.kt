package com.lorlezo.lib_model.help

import android.view.View
import com.kongzue.dialog.v3.CustomDialog

/*
 * Click handlers of the correction dialogs in ErrorCDialogHelper.
 */

/** Delete confirmation: a confirm hands (day, isGag) to deleteListener. */
internal fun deleteDialogOneClick(
    deleteListener: ((String, Boolean) -> Unit)?,
    day: String,
    isGag: Boolean
): (Boolean) -> Unit = { confirmed ->
    if (confirmed) deleteListener?.invoke(day, isGag)
}

/** Delete confirmation closed without confirming: an official goes back to the delete/gag choice. */
internal fun deleteDialogTwoClick(
    isOfficial: Boolean,
    helper: ErrorCDialogHelper,
    isGag: Boolean,
    data: String,
    deleteListener: ((String, Boolean) -> Unit)?
): () -> Unit = {
    if (isOfficial) helper.showGagDeleteDialog(isOfficial, isGag, data, deleteListener)
}

/** Menu "删除": confirms, then reports a plain delete. */
internal fun deleteClickListener(
    dialog: CustomDialog,
    helper: ErrorCDialogHelper,
    deleteClick: (() -> Unit)?
): (View) -> Unit = {
    dialog.doDismiss()
    helper.showDeleteDialog(false, "确定删除此条评论吗？", deleteListener = { _, isGag ->
        if (!isGag) deleteClick?.invoke()
    })
}

/** Menu "删除/禁言" (officials): a gag goes to gagDelClick(day, ""), a plain delete to deleteClick. */
internal fun gagClickListener(
    dialog: CustomDialog,
    helper: ErrorCDialogHelper,
    gagDelClick: ((String, String) -> Unit)?,
    deleteClick: (() -> Unit)?
): (View) -> Unit = {
    dialog.doDismiss()
    helper.showGagDeleteDialog(true, false, "", deleteListener = { day, isGag ->
        if (isGag) gagDelClick?.invoke(day, "") else deleteClick?.invoke()
    })
}

/** Menu "修改点赞数" (officials). */
internal fun diggClickListener(
    dialog: CustomDialog,
    helper: ErrorCDialogHelper,
    editDiggCount: ((Int) -> Unit)?
): (View) -> Unit = {
    dialog.doDismiss()
    helper.showEnterNumDialog(editDiggCount)
}
