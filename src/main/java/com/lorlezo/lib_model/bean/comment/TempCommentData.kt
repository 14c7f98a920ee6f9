package com.lorlezo.lib_model.bean.comment

/**
 * The comment a menu (reply, copy, edit, delete, report) was opened for. parent_comment_id is the
 * comment a reply belongs to; the reply_* values describe the comment replied to, when there is
 * one. isMyComment tells whether the current user wrote it.
 */
class TempCommentData(
    val question_id: String,
    val comment_id: String?,
    val parent_comment_id: String? = "",
    val user_id: String? = "",
    val content: String? = "",
    val img_url: String? = "",
    val reply_user_id: String? = null,
    val reply_nickname: String? = null,
    val reply_content: String? = null,
    val comment_user_id: String? = "",
    val nickname: String? = "",
    val sheet_id: String? = "",
    var isMyComment: Boolean = false,
    val digg_count: String? = "",
    val coll_count: String? = "",
    val ctime: String? = ""
)
