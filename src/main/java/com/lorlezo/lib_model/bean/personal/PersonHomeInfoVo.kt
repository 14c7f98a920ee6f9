package com.lorlezo.lib_model.bean.personal

/**
 * A user's public home page. is_follow is "1" when the viewer follows this user.
 */
class PersonHomeInfoVo {
    var user_id: String? = ""
    var big_user_id: String? = ""
    var nickname: String? = ""
    var avatar: String? = ""
    var is_follow: String? = "0"
    var follow_num: String = ""
    var fans_num: String = ""
}
