package com.lorlezo.lib_model.bean

import com.lorlezo.library.adapter.base.entity.node.BaseExpandNode
import com.lorlezo.library.adapter.base.entity.node.BaseNode

/**
 * A chapter of a book's chapter tree with its question counts (all, right, wrong). level is the
 * depth (0 top), list holds the sub chapters and is_checked marks it picked for export.
 */
class BookChapterBean : BaseExpandNode() {
    var title: String = ""
    var level: Int = 0
    var count: String? = ""
    var right_count: String? = ""
    var wrong_count: String? = ""
    var is_checked: Boolean = false
    var list: MutableList<BookChapterBean>? = null

    /**
     * The sub chapters, the same list as list.
     */
    @Suppress("UNCHECKED_CAST")
    override val childNode: MutableList<BaseNode>?
        get() = list as MutableList<BaseNode>?
}
