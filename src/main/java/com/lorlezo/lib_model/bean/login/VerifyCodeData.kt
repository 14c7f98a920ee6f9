package com.lorlezo.lib_model.bean.login

/**
 * An image captcha: the picture the user reads the code from.
 */
class VerifyCodeData {
    var img: String? = ""
}
