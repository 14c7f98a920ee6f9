package com.lorlezo.lib_model.bean.linetiku

/**
 * Default order of a bank's home tabs: tab keys joined by ",".
 */
data class TKHomeTabSortBean(
    var sort_str: String? = null
)
