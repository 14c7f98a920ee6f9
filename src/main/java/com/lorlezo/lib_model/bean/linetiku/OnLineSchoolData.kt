package com.lorlezo.lib_model.bean.linetiku

/**
 * A school of the school picker, with its province and whether it has bachelor, junior college or
 * postgraduate programmes ("1" flags). selected marks the school chosen for the current tab.
 */
data class OnLineSchoolData(
    var id: String? = null,
    var province_id: String? = null,
    var is_benke: String? = null,
    var is_zhuanke: String? = null,
    var is_kaoyan: String? = null,
    var province_name: String? = null,
    var school_id: String? = null,
    var school_title: String? = null,
    var school_logo: String? = null,
    var school_type: String? = null,
    var selected: Boolean = false
)
