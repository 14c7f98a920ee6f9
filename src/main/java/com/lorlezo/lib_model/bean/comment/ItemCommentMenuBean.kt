package com.lorlezo.lib_model.bean.comment

/**
 * One cell of the comment menu grid: its action, icon and label.
 */
class ItemCommentMenuBean {
    var typeEnum: CommentMenuType? = null
    var resId: Int = 0
    var name: String = ""
}
