package com.lorlezo.lib_model.bean.linetiku

/**
 * One check-in of the user; ctime is in seconds.
 */
class UserItemClockBean {
    var ctime: String? = ""
}
