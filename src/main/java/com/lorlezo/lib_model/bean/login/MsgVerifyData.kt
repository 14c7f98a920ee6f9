package com.lorlezo.lib_model.bean.login

/**
 * The reply to an SMS code request: code "0" with a message to show, and the code in data.
 */
class MsgVerifyData {
    var code: String = ""
    var message: String = ""
    var data: String = ""
}
