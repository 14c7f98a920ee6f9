package com.lorlezo.lib_model.bean.personal

/**
 * A followed user or a fan. follow_my / my_follow are "1" when that direction of following exists.
 */
class AttentionAndFansVo {
    var big_user_id: String? = ""
    var follower_user_id: String? = ""
    var nickname: String? = ""
    var avatar: String? = ""
    var follow_num: String? = "0"
    var fans_num: String? = "0"
    var follow_my: String? = "0"
    var my_follow: String? = "0"
    var is_official: String? = "0"
}
