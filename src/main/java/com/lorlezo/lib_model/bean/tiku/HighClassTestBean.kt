package com.lorlezo.lib_model.bean.tiku

/**
 * A test paper of the high-end class.
 */
class HighClassTestBean {
    var sheet_id: String? = ""
    var title: String? = ""
}
