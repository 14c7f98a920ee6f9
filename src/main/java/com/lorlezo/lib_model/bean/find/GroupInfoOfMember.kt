/*
 * One member of GroupInfoBean.group_user; orderid alone is non-null, starting empty.
 */
package com.lorlezo.lib_model.bean.find

class GroupInfoOfMember {
    var user_id: String? = ""
    var app_id: String? = ""
    var orderid: String = ""
    var nickname: String? = ""
    var avatar: String? = ""
}
