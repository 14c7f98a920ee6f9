/*
 * Binds one sectioned list of PinnedHeaderEntity rows. Type 1 rows only set the section title. All
 * other rows are filled by a shared MyCommentRowBinder. The set…Listener methods store their
 * callbacks on the binder, which reads them when a row is tapped, so setting them before or after
 * binding works the same. The un-collect callback is the exception: it stays in this adapter,
 * because it hands the listener the whole row and not just the comment.
 */
package com.lorlezo.module_forum.adapter

import android.view.View
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorlezo.lib_model.bean.comment.ForumCommentBean
import com.lorlezo.lib_model.bean.comment.PinnedHeaderEntity
import com.lorlezo.lib_model.util.explosionfield.ExplosionField
import com.lorlezo.module_forum.R

/**
 * The user's own and collected comments in sections: a title row (type 1), then the comments
 * (type 2). A comment's section is its pinnedTag ("coll" for collected ones).
 */
class AdapterForumCollAMyC(explosionField: ExplosionField) :
    BaseMultiItemQuickAdapter<PinnedHeaderEntity<ForumCommentBean>, BaseViewHolder>(null) {

    /**
     * One binder serves every comment row, so each row's taps go to the same callbacks.
     */
    private val binder = MyCommentRowBinder(explosionField)
    private var cancelCollListener: ((PinnedHeaderEntity<ForumCommentBean>, View) -> Unit)? = null

    init {
        // Type 1 is the section title layout and type 2 is the comment layout. In convert, every
        // row whose itemType isn't 1 goes to the binder.
        addItemType(1, R.layout.adapter_forum_coll_section)
        addItemType(2, R.layout.adapter_forum_my_comment)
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

    /** Gets the row and the tapped collect icon. */
    fun setCancelCollListener(listener: (PinnedHeaderEntity<ForumCommentBean>, View) -> Unit) {
        cancelCollListener = listener
    }

    override fun convert(helper: BaseViewHolder, item: PinnedHeaderEntity<ForumCommentBean>) {
        if (item.itemType == 1) {
            helper.setText(R.id.tv_section_title, item.pinnedHeaderName)
        } else {
            // A row is shown in collected mode, with edit and delete hidden and the collect icon
            // shown, only when its pinnedTag equals "coll". The lambda passes the listener this
            // row and the tapped view, and a tap does nothing while no listener is set.
            binder.bind(helper, item.data, item.pinnedTag == "coll") { cancelCollListener?.invoke(item, it) }
        }
    }
}
