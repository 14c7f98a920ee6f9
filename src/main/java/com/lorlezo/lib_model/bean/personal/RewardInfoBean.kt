package com.lorlezo.lib_model.bean.personal

/**
 * The comment-reward campaign. It applies when reward_center is "1" and nowtime lies between
 * start_time and end_time (epoch seconds).
 */
class RewardInfoBean {
    var reward_center: String? = "0"
    var comment_title: String? = ""
    var comment_rule_img: String? = ""
    var nowtime: String? = ""
    var start_time: String? = ""
    var end_time: String? = ""
}
