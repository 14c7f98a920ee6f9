/*
 * One followed user: id, nickname, avatar, two school names, official flag ("0" by default) and
 * ctime.
 */
package com.lorlezo.lib_model.bean.personal

class MyFollowData {
    var to_user_id: String? = ""
    var nickname: String? = ""
    var avatar: String? = ""
    var colleges_name: String? = ""
    var postgraduate_name: String? = ""
    var is_official: String? = "0"
    var ctime: String? = ""
}
