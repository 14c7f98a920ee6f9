package com.lorlezo.lib_model.bean.tiku

/**
 * The ad shown on the wrong-question page.
 */
class WrongBannerBean {
    var title: String? = ""
    var subtitle: String? = ""
    var url: String? = ""
    var url_id: String? = ""
}
