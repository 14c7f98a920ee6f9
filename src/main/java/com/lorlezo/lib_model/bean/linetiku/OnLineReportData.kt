package com.lorlezo.lib_model.bean.linetiku

/**
 * A report reason; type "1" means the user adds their own words.
 */
class OnLineReportData {
    var tags_id: String = ""
    var tags_name: String = ""
    var type: String = ""
}
