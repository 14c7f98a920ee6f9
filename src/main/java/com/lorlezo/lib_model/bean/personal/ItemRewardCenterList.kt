package com.lorlezo.lib_model.bean.personal

/**
 * One reward of the reward centre.
 */
class ItemRewardCenterList {
    var id: String? = ""
    var title: String? = ""
    var reward_type: String? = ""
    var status: String? = ""
    var service_id: String? = ""
}
