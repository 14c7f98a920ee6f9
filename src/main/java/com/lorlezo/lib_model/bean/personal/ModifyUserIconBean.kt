package com.lorlezo.lib_model.bean.personal

/**
 * data is the URL of the uploaded avatar.
 */
class ModifyUserIconBean {
    var data: String = ""
}
