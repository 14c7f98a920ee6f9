/*
 * Holds a delivery fee that starts as "0", so an unset fee reads zero.
 */
package com.lorlezo.lib_model.bean.find

class DeliveryPriceBean {
    var fee: String = "0"
}
