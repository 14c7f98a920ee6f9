package com.lorlezo.module_forum.fragment

import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.bean.linetiku.OnLineReportData
import com.lorlezo.lib_model.dialog.CommentReportDialog
import com.lorlezo.lib_model.help.DialogHelper
import com.lorlezo.lib_model.help.ForumDialogHelper
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.module_forum.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

// The confirmations the forum detail pages ask before acting on a post or a comment.

/** Asks to hide the post or comment from the user; a yes hands over the reason "屏蔽". */
internal fun ForumDialogHelper.showForumShieldDialog(listener: (OnLineReportData) -> Unit) {
    DialogHelper.showDialog(mContext, "屏蔽后将不再看到该内容，确定屏蔽吗？", "取消", "屏蔽") {
        if (it) listener(OnLineReportData().apply { tags_name = "屏蔽" })
    }
}

/** Lets the user pick a report reason (and add words to it); the reason goes to [listener]. */
internal fun ForumDialogHelper.showForumReportListDialog(listener: (OnLineReportData) -> Unit) {
    compositeDisposable.add(AllModelSingleton.getIiKuLineModel().circleReportTag
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ bean ->
            val dialog = CommentReportDialog(mContext)
            dialog.show()
            dialog.setTitleName("举报帖子")
            dialog.setData(bean.list)
            dialog.setOnReportSubmitListener { menu, remark ->
                dialog.dismiss()
                val reason = menu ?: OnLineReportData()
                if (!remark.isNullOrEmpty()) reason.tags_name = remark
                listener(reason)
            }
        }, { ToastUtils.showShort(WebManager.setThrowable(it)) }))
}

internal fun ForumDialogHelper.showDeleteForumDialog(listener: () -> Unit) {
    confirmDelete("确定删除这条帖子吗？", listener)
}

internal fun ForumDialogHelper.showDeleteForumCDialog(listener: () -> Unit) {
    confirmDelete("确定删除这条评论吗？", listener)
}

internal fun ForumDialogHelper.showDeleteCDialog(listener: () -> Unit) {
    confirmDelete("确定删除这条评论吗？", listener)
}

/** Asks to put the comment's author on the blacklist (an official's action). */
internal fun ForumDialogHelper.showHybridDialog(officialBigUserId: String?, bigUserId: String?, listener: () -> Unit) {
    if (bigUserId.isNullOrEmpty() || bigUserId == officialBigUserId) return
    DialogHelper.showDialog(mContext, "确定将该用户加入黑名单吗？", "取消", "加入黑名单", true, R.color.red_f16e69) {
        if (it) listener()
    }
}

private fun ForumDialogHelper.confirmDelete(content: String, listener: () -> Unit) {
    DialogHelper.showDialog(mContext, content, "取消", "删除", true, R.color.red_f16e69) {
        if (it) listener()
    }
}

/**
 * The write dialog in the form the comment lists call it: [onSendComment] sends a new comment or
 * reply, [onSendCommentSure] an edited one; both get the text and the picked image path.
 */
internal fun ForumDialogHelper.showWriteCDialog(
    toBigUserId: String = "",
    toUserName: String = "",
    content: String? = "",
    img: String = "",
    ctime: String = "",
    isOfficial: Boolean = false,
    onSendCommentAttach: (((List<String>) -> Unit) -> Unit)? = null,
    onSendComment: ((content: String, imgPath: String) -> Unit)? = null,
    onSendCommentSure: ((content: String, imgPath: String) -> Unit)? = null
) {
    showWriteCDialog(toBigUserId, toUserName, content, img, ctime, isOfficial, onSendCommentAttach, onSendComment, onSendCommentSure)
}

/** The delete confirmation in the form the comment lists call it. */
internal fun ForumDialogHelper.showDeleteDialog(isOfficial: Boolean, content: String, onDeleteSure: (day: String, isGag: Boolean) -> Unit) {
    showDeleteDialog(isOfficial, content, deleteListener = onDeleteSure)
}
