package com.lorlezo.lib_model.bean.linetiku

/**
 * A message of the home search bar: type "2" is an exam's news, anything else a hot message.
 */
class ItemHomeSearchMsgBean {
    var id: String? = ""
    var type: String? = ""
    var title: String? = ""
}
