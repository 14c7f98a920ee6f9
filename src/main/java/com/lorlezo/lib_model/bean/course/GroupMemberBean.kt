package com.lorlezo.lib_model.bean.course

/**
 * An open group-buy group: its id, the starter's avatar and nickname, and how many people it still
 * needs.
 */
class GroupMemberBean {
    var id: String? = ""
    var avatar: String? = ""
    var nickname: String? = ""
    var need_num: String? = ""
}
