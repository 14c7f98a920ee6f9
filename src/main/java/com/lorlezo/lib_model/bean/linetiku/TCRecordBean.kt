package com.lorlezo.lib_model.bean.linetiku

/**
 * Where the user last was in a test-centre sheet: chapter, parent chapter and point.
 */
class TCRecordBean {
    var chapterParentId: String? = null
    var chapterId: String? = null
    var pointId: String = ""
}
