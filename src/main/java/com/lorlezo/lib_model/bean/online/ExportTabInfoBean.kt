package com.lorlezo.lib_model.bean.online

/**
 * A question tab (key, shown name value) and whether its questions may be exported (is_export "1").
 */
class ExportTabInfoBean {
    var key: String = ""
    var value: String = ""
    var is_export: String = "0"
}
