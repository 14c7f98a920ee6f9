package com.lorlezo.lib_model.bean.linetiku

import com.lorlezo.lib_model.bean.tiku.MaterialsBean

/**
 * A question loaded by id, with its case materials.
 */
class QuestionDetailBean {
    var list: List<OnlineQuestionBean>? = null
    var materials_list: MutableList<MaterialsBean>? = null
}
