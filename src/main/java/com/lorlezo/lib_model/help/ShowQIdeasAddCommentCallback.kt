package com.lorlezo.lib_model.help

import com.lorlezo.lib_model.adapter.CommonIdeasAdapter
import com.lorlezo.lib_model.bean.comment.CommentListItemBean

/**
 * After a reply to an "idea" was posted, the idea shows one more reply.
 */
class ShowQIdeasAddCommentCallback(
    private val item: CommentListItemBean,
    private val ideasAdapter: CommonIdeasAdapter,
    private val position: Int
) : (String?, Boolean) -> Unit {
    override fun invoke(commentId: String?, isSuccess: Boolean) {
        if (!isSuccess) return
        item.reply_num = ((item.reply_num?.toIntOrNull() ?: 0) + 1).toString()
        ideasAdapter.notifyItemChanged(position)
    }
}
