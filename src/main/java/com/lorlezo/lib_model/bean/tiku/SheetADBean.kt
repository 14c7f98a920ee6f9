package com.lorlezo.lib_model.bean.tiku

/**
 * An ad of a question sheet, leading to a goods item of the given app.
 */
class SheetADBean {
    var img_url: String? = ""
    var service_id: String? = ""
    var app_id: String? = ""
    var app_type: String? = ""
}
