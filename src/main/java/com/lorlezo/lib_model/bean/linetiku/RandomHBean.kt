package com.lorlezo.lib_model.bean.linetiku

/**
 * The random-practice settings last used: tab, years (all, one, or a min/max range), chapters
 * (sub), question types, source, cut, count, mode and whether chapters were shown.
 */
class RandomHBean {
    var tab_id: String? = ""
    var tab_key: String? = ""
    var year: String? = ""
    var min_year: String? = ""
    var max_year: String? = ""
    var sub: String? = ""
    var type: String? = ""
    var is_type: String? = ""
    var source: String? = ""
    var cut: String? = ""
    var num: String? = ""
    var model: String? = ""
    var show_chapter: String? = ""
}
