package com.lorlezo.lib_model.bean.find

/**
 * A goods item that unlocks locked content; is_free "1" unlocks without paying.
 */
class ItemDoubleBuyBean {
    var service_id: String? = ""
    var title: String? = ""
    var price: String? = ""
    var is_free: String? = ""
}
