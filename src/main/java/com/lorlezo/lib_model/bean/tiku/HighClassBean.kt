package com.lorlezo.lib_model.bean.tiku

/**
 * The user's high-end class. service_time is copied from the reply envelope's server_time by the
 * model. user_class_info id "0" means unlocked but not yet in a class; sheet_test "1" means the
 * entry test is done.
 */
class HighClassBean {
    var id: String? = ""
    var title: String? = ""
    var realname: String? = ""
    var is_unlock: String? = "0"
    var service_id: String? = ""
    var teacher_img: String? = ""
    var sheet_id: String? = ""
    var sheet_test: String? = "0"
    var service_time: String? = ""
    var user_class_info: UserClassInfo? = null
    var class_plan: MutableList<HighClassPanBean>? = null
    var class_assignment: MutableList<HighClassAssignmentBean>? = null
    var class_test: MutableList<HighClassTestBean>? = null

    class UserClassInfo {
        var id: String? = "0"
        var title: String? = ""
        var realname: String? = ""
        var start_time: String? = ""
        var end_time: String? = ""
    }
}
