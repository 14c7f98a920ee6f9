package com.lorlezo.lib_model.bean.tiku

/**
 * The chapter tree of a question sheet.
 */
class SheetChapterData {
    var list: MutableList<SheetChapter>? = null
}
