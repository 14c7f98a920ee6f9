package com.lorlezo.lib_model.bean.comment

/**
 * One page of comments: the rows and the total count of the list they come from. For a reply list,
 * info is the comment replied to.
 */
class CommentData {
    var info: CommentListItemBean? = null
    var list: MutableList<CommentListItemBean>? = null
    var comment_count: String? = ""
}
