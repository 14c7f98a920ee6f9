package com.lorlezo.lib_model.bean.find

/**
 * A shop category, shown as one tab of the shop home.
 */
class ShopTypeBean {
    var cate_id: String? = ""
    var cate_name: String? = ""
}
