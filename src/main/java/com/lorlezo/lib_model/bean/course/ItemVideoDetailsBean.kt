package com.lorlezo.lib_model.bean.course

/**
 * The video being played: its id (which also keys the comment list of the player page), title,
 * aliyun video id, and whether the user collected it and whether it is a lecture ("1" flags).
 */
class ItemVideoDetailsBean {
    var id: String = ""
    var title: String = ""
    var aliyun_id: String? = ""
    var is_coll: String = "0"
    var is_lecture: String = "0"
}
