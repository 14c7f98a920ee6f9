package com.lorlezo.lib_model.bean.app

/**
 * Pop-up ad info from ad/pop_info: the image, the text to copy and the mini-program path.
 */
class AdDialogInfoBean {
    var type: String? = ""
    var contact_popimg: String? = ""
    var contact: String? = ""
    var contact_path: String? = ""
    var t_id: String? = ""
}
