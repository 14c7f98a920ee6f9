package com.lorlezo.lib_model.bean.tiku

import com.lorlezo.lib_model.bean.linetiku.OnlineQuestionBean

/**
 * The questions of a certificate book chapter, with the case materials they refer to.
 */
class BookQuestionListBean {
    var question_list: MutableList<OnlineQuestionBean>? = null
    var materials_list: MutableList<MaterialsBean>? = null
}
