package com.lorlezo.lib_model.bean.online

/**
 * A picked image to post: its local path and, once uploaded, its URL.
 */
class TImage {
    var path: String? = ""
    var url: String? = ""
}
