package com.lorlezo.lib_model.bean.find

/**
 * An entry of the "already bought" jump list: where to go to use a purchased goods item.
 */
class ItemShopPropertyBean {
    var title: String? = ""
    var type: String? = ""
    var service_id: String? = ""
}
