package com.lorlezo.lib_model.bean.personal

/**
 * Unread counts shown on the "My" page.
 */
class UserMessageNumsVo {
    var message_num: String? = "0"
    var user_comment_num: String? = "0"
    var user_digg_num: String? = "0"
}
