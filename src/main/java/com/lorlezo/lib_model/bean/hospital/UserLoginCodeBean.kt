package com.lorlezo.lib_model.bean.hospital

/**
 * The hospital exam system the user is signed up for.
 */
class UserLoginCodeBean {
    var hospital_name: String = ""
}
