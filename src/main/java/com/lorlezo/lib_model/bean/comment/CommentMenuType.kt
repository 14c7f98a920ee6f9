package com.lorlezo.lib_model.bean.comment

/**
 * The actions of the comment long-press menu.
 */
enum class CommentMenuType {
    REPLY,
    COPY,
    COLL,
    REPORT,
    EDIT,
    DELETE,
    EDIT_DIGG
}
