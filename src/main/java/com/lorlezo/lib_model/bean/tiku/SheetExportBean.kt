package com.lorlezo.lib_model.bean.tiku

/**
 * Whether a sheet can be exported and the exported file. export_is_unlock "1" = unlocked;
 * otherwise the goods export_service_id unlocks it. export_guide_url is a help page on exporting.
 */
class SheetExportBean {
    var export_is_unlock: String? = "0"
    var export_service_id: String? = ""
    var export_file_name: String? = ""
    var export_file_url: String? = ""
    var export_guide_url: String? = ""
}
