package com.lorlezo.lib_model.bean.linetiku

/**
 * The ad shown among the comments: its image, link and jump type.
 */
class WrongCommentAdBean {
    var img_url: String? = ""
    var and_url: String? = ""
    var type: String? = ""
}
