package com.lorlezo.lib_model.bean.find

/**
 * An order of the user's order list / order detail.
 */
class OrderDetailData {
    var orderid: String? = ""
    var goods_id: String? = ""
    var goods_name: String? = ""
    var thumb_url: String? = ""
    var order_amount: String? = ""
    var pay_type: String? = ""
    var pay_status: String? = ""
    var ctime: String? = ""
}
