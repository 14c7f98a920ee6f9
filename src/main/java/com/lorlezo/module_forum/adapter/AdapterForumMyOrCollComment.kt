/*
 * Binds a flat list of ForumCommentBean into the my-comment layout through MyCommentRowBinder. One
 * flag puts every row in either own-comment mode or collected mode. The listener setters forward
 * to the binder, except the un-collect callback, which stays here and is handed to the binder for
 * each row.
 */
package com.lorlezo.module_forum.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorlezo.lib_model.bean.comment.ForumCommentBean
import com.lorlezo.lib_model.util.explosionfield.ExplosionField
import com.lorlezo.module_forum.R

/**
 * The user's forum comments, or the comments they collected ([setIsCollComment]).
 */
class AdapterForumMyOrCollComment(explosionField: ExplosionField) :
    BaseQuickAdapter<ForumCommentBean, BaseViewHolder>(R.layout.adapter_forum_my_comment) {

    private val binder = MyCommentRowBinder(explosionField)
    private var isCollComment = false
    private var cancelCollListener: ((ForumCommentBean, View) -> Unit)? = null

    /**
     * Rebinds every row, because convert reads the mode and rows already on screen would otherwise
     * keep the old buttons.
     */
    fun setIsCollComment(isColl: Boolean) {
        isCollComment = isColl
        notifyDataSetChanged()
    }

    fun setToUserHomeListener(listener: (ForumCommentBean) -> Unit) {
        binder.toUserHome = listener
    }

    fun setDiggCommentListener(listener: (ForumCommentBean) -> Unit) {
        binder.digg = listener
    }

    fun setReplyCommentListener(listener: (ForumCommentBean) -> Unit) {
        binder.reply = listener
    }

    fun setDeleteCommentListener(listener: (ForumCommentBean) -> Unit) {
        binder.delete = listener
    }

    fun setEditCommentListener(listener: (ForumCommentBean) -> Unit) {
        binder.edit = listener
    }

    fun setToCircleListener(listener: (circleId: String, commentId: String) -> Unit) {
        binder.toCircle = listener
    }

    /** Gets the comment and the tapped collect icon. */
    fun setCancelCollListener(listener: (ForumCommentBean, View) -> Unit) {
        cancelCollListener = listener
    }

    override fun convert(helper: BaseViewHolder, item: ForumCommentBean) {
        // The lambda gives the listener this row's comment and the tapped icon; with no listener
        // set, the tap does nothing.
        binder.bind(helper, item, isCollComment) { cancelCollListener?.invoke(item, it) }
    }
}
