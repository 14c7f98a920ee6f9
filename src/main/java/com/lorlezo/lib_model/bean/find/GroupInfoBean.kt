package com.lorlezo.lib_model.bean.find

import com.google.gson.JsonObject

/**
 * A group-buy (拼团) and its members. succ_status "2" = formed, "3" = failed; end_num is the
 * remaining time.
 */
class GroupInfoBean {
    var goods_info: JsonObject? = null
    var explain_url: String? = ""
    var share_url: String? = ""
    var person_num: String? = ""
    var diff_num: String? = ""
    var end_num: String? = ""
    var succ_status: String? = ""
    var group_user: MutableList<GroupInfoOfMember> = mutableListOf()
}
