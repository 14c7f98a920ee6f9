/*
 * Wraps GoodLevelOrderBean entries; list stays null, not empty, until set.
 */
package com.lorlezo.lib_model.bean.find

class GoodsLevelOrderListBean {
    var list: MutableList<GoodLevelOrderBean>? = null
}
