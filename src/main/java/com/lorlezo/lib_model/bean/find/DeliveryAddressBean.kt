package com.lorlezo.lib_model.bean.find

/**
 * An address and the quantity sent there, posted as JSON with an order or a delivery-fee query.
 */
class DeliveryAddressBean {
    var addr_id: String? = ""
    var quantity: String? = ""
}
