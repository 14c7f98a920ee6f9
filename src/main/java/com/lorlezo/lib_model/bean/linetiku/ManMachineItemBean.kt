package com.lorlezo.lib_model.bean.linetiku

/**
 * A man-machine test group: its title, how it opens (type "1"/"2" native screens, otherwise url),
 * its papers, and whether the user has answered it (is_answer "1").
 */
class ManMachineItemBean {
    var title: String? = ""
    var type: String? = ""
    var url: String? = ""
    var is_answer: String? = ""
    var list: MutableList<ManMachineItemChildBean>? = null
}
