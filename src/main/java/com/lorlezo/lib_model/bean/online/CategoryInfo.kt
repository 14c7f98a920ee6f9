package com.lorlezo.lib_model.bean.online

/**
 * The category shown at the top of a mock-exam group page; recommend is its subtitle.
 */
class CategoryInfo {
    var cate_id: String? = ""
    var cate_title: String? = ""
    var recommend: String? = ""
}
