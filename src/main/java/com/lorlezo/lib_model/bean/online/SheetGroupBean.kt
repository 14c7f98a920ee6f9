package com.lorlezo.lib_model.bean.online

import com.lorlezo.lib_model.bean.tiku.TiKuQuestionSheetMoreBean

/**
 * The sheets of a mock-exam category, with the category itself.
 */
class SheetGroupBean {
    var cate_info: CategoryInfo? = null
    var list: MutableList<TiKuQuestionSheetMoreBean>? = null
}
