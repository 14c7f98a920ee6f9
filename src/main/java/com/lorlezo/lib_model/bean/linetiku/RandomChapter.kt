package com.lorlezo.lib_model.bean.linetiku

/**
 * A chapter of the random-practice chapter picker, with its sub chapters in list. item_type 1
 * marks a leaf that can be checked; item_level is its depth in the tree.
 */
class RandomChapter {
    var chapter_id: String = ""
    var title: String = ""
    var is_unlock: String? = null
    var item_type: Int = 0
    var item_level: Int = 0
    var is_checked: Boolean = false
    var isExpanded: Boolean = false
    var list: MutableList<RandomChapter> = mutableListOf()

    /**
     * The depth in the tree, the same as item_level.
     */
    val level: Int
        get() = item_level
}
