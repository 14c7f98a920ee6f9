package com.lorlezo.lib_model.bean.tiku

/**
 * A study-plan entry of the high-end class. status "1" = the user has signed up for it.
 */
class HighClassPanBean {
    var id: String? = ""
    var class_id: String? = ""
    var title: String? = ""
    var and_url: String? = ""
    var status: String? = "0"
}
