package com.lorlezo.lib_model.bean.tiku

/**
 * A homework of the high-end class: the user's answer and the teacher's comments. status "1" =
 * handed in.
 */
class HighClassAssignmentBean {
    var id: String? = ""
    var title: String? = ""
    var work_title: String? = ""
    var status: String? = "0"
    var answer: String? = ""
    var img_url: MutableList<String>? = null
    var comments: String? = ""
    var comments_img_url: MutableList<String>? = null
}
