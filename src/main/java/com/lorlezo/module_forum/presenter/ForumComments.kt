package com.lorlezo.module_forum.presenter

import com.lorlezo.lib_model.bean.comment.CommentData
import com.lorlezo.lib_model.bean.comment.CommentListItemBean
import com.lorlezo.lib_model.bean.comment.ForumCommentBean
import com.lorlezo.lib_model.bean.comment.PinnedHeaderEntity

/** Row types of the comment lists of the forum pages (see AdapterForumComment). */
internal const val ROW_ORDER_HEADER = 1
internal const val ROW_COMMENT = 2

internal const val COMMENT_PAGE_SIZE = 20

/** A comment of a comment list as the forum pages show it, with its replies. */
internal fun CommentListItemBean.toForumComment(): ForumCommentBean = ForumCommentBean().also {
    it.id = comment_id ?: ""
    it.comment_id = comment_id ?: ""
    it.circle_id = circle_id ?: ""
    it.big_user_id = big_user_id ?: ""
    it.nickname = nickname ?: ""
    it.avatar = avatar ?: ""
    it.content = content ?: ""
    it.img_url = img_url ?: ""
    it.ctime = ctime ?: ""
    it.digg_count = digg_count ?: "0"
    it.set_digg(is_digg ?: "0")
    it.set_coll(is_coll ?: "0")
    it.reply_comment = replay?.map { reply -> reply.toForumComment() }?.toMutableList() ?: mutableListOf()
}

/**
 * The rows of one page of comments. The first page starts with the sort header, which also says
 * when there are no comments yet.
 */
internal fun commentRows(data: CommentData, orderType: String, firstPage: Boolean): MutableList<PinnedHeaderEntity<ForumCommentBean>> {
    val rows = mutableListOf<PinnedHeaderEntity<ForumCommentBean>>()
    val comments = data.list.orEmpty()
    if (firstPage) {
        val header = ForumCommentBean()
        header.orderType = orderType
        header.setShowEmpty(comments.isEmpty())
        rows.add(PinnedHeaderEntity(header, ROW_ORDER_HEADER, "全部评论", orderType))
    }
    comments.forEach { rows.add(PinnedHeaderEntity(it.toForumComment(), ROW_COMMENT, "全部评论", orderType)) }
    return rows
}

/** The sort of the comment lists: the header says "hot" or "ctime", the server "hot" or "new". */
internal fun listType(orderType: String): String = if (orderType == "hot") "hot" else "new"
