package com.lorlezo.lib_model.bean.tiku

/**
 * A sheet category of the home sheet list: the first show_num of its sheets are shown, and
 * is_more "1" adds a link to all sheet_num of them.
 */
class TiKuQuestionSheetBean {
    var cate_id: String? = ""
    var cate_title: String? = ""
    var is_more: String? = "0"
    var sheet_num: String? = "0"
    var show_num: String = ""
    var sheet_list: MutableList<TiKuQuestionSheetMoreBean>? = null
}
