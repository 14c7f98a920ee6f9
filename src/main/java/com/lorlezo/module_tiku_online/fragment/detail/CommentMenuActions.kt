package com.lorlezo.module_tiku_online.fragment.detail

import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.bean.comment.TempCommentData

/*
 * Results of the comment menu of a question page (BaseTiKuDetailCommentFragment.showMenu).
 */

/**
 * The comment text was copied to the clipboard.
 */
internal fun BaseTiKuDetailCommentFragment<*, *, *>.showMenuAction1(content: String) {
    if (content.isNotEmpty()) {
        ToastUtils.showShort("复制成功")
    }
}

/**
 * A moderator put the comment among the hot comments or took it out.
 */
internal fun BaseTiKuDetailCommentFragment<*, *, *>.showMenuAction2(isHot: Boolean, forcedDepart: Boolean, item: TempCommentData) {
    ToastUtils.showShort(if (isHot) "已设为热门评论" else "已取消热门评论")
    commentAdapter?.notifyDataSetChanged()
}

/**
 * A moderator muted the comment's author or lifted it.
 */
internal fun BaseTiKuDetailCommentFragment<*, *, *>.showMenuAction3(switch: Boolean, isPermissionMuster: Boolean, userId: String, isSecrecy: Boolean, item: TempCommentData) {
    ToastUtils.showShort(if (switch) "已禁言" else "已解除禁言")
}

/**
 * A moderator action named by title was applied to the comment's author.
 */
internal fun BaseTiKuDetailCommentFragment<*, *, *>.showMenuAction4(title: String, isPermissionMuster: Boolean, userId: String, isSecrecy: Boolean, item: TempCommentData) {
    ToastUtils.showShort(title)
}

/**
 * A moderator switch named by title was turned on or off for the comment.
 */
internal fun BaseTiKuDetailCommentFragment<*, *, *>.showMenuAction5(isChecked: Boolean, title: String, item: TempCommentData) {
    ToastUtils.showShort(title)
    commentAdapter?.notifyDataSetChanged()
}

/**
 * The comment list changed on the server (e.g. a comment was removed).
 */
internal fun BaseTiKuDetailCommentFragment<*, *, *>.showMenuAction6() {
    commentAdapter?.notifyDataSetChanged()
}
