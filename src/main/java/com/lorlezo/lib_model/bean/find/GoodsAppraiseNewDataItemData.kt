package com.lorlezo.lib_model.bean.find

import java.io.Serializable

/**
 * A buyer's comment shown on the goods detail page.
 */
class GoodsAppraiseNewDataItemData : Serializable {
    var nickname: String? = ""
    var avatar: String? = ""
    var content: String? = ""
    var ctime: String? = ""
}
