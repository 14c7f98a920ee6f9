package com.lorlezo.lib_model.bean.tiku

/**
 * A choice in a random-practice filter row: name is shown, tag identifies it (a key string, an
 * Int or the chapter bean), result is the value sent to the server. isAll marks the "全部" choice.
 */
class RandFlowTag(
    var name: String?,
    var isAll: Boolean = false,
    var isLock: Boolean = false,
    var tag: Any? = null
) {
    var result: String = ""
}
