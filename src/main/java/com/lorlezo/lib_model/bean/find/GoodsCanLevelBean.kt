package com.lorlezo.lib_model.bean.find

/**
 * Whether an earlier order can be upgraded to the current goods item, and the amount it deducts.
 */
class GoodsCanLevelBean {
    var is_level: String? = ""
    var money: String? = ""
}
