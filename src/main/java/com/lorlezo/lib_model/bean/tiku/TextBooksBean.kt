package com.lorlezo.lib_model.bean.tiku

/**
 * The chapters of a textbook sheet; count is the number of lectures.
 */
class TextBooksBean {
    var count: String? = "0"
    var list: MutableList<ItemTextBooksBean>? = null
}
