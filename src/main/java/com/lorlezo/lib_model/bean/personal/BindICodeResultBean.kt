package com.lorlezo.lib_model.bean.personal

/**
 * The reward granted by binding a friend's invitation code.
 */
class BindICodeResultBean {
    var id: String? = ""
    var title: String? = ""
    var reward_type: String? = ""
    var status: String? = ""
    var service_id: String? = ""
}
