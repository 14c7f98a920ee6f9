package com.lorlezo.lib_model.bean.linetiku

import com.lorlezo.lib_model.bean.tiku.MaterialsBean
import com.lorlezo.lib_model.bean.tiku.QuestionBean

/**
 * Questions ready to answer with their case materials, and for a sheet the saved record.
 * first_undo_index is where to resume, -1 for the start.
 */
class QuestionAndMutableBean(
    var list: MutableList<QuestionBean>?,
    var materials_list: MutableList<MaterialsBean>?,
    var record: MKRecordBean? = null
) {
    var first_undo_index: Int = -1
}
