package com.lorlezo.lib_model.bean.tiku

import com.lorlezo.lib_model.bean.linetiku.OnlineQuestionBean

/**
 * The questions of a sheet and the case materials they refer to.
 */
class SheetQuestionBean {
    var list: MutableList<OnlineQuestionBean> = mutableListOf()
    var material: MutableList<MaterialsBean>? = null
}
