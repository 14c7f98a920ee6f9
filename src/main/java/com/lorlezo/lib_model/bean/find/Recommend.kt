package com.lorlezo.lib_model.bean.find

import java.io.Serializable

/**
 * A recommended goods item of a goods detail.
 */
class Recommend : Serializable {
    var goods_id: String? = ""
    var goods_name: String? = ""
    var thumb_url: String? = ""
}
