package com.lorlezo.lib_model.bean.find

/**
 * An earlier order that can be deducted from the price of the goods being bought.
 */
class GoodLevelOrderBean {
    var orderid: String? = ""
    var goods_name: String? = ""
    var money: String? = ""
}
