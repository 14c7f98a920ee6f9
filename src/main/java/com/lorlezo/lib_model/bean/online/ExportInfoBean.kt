package com.lorlezo.lib_model.bean.online

/**
 * Whether the account may export questions (is_export "1"), and per question tab whether that tab
 * may be exported.
 */
class ExportInfoBean {
    var is_export: String? = ""
    var tab_list: List<ExportTabInfoBean>? = null
}
