package com.lorlezo.lib_model.bean.find

/**
 * An entry of the two-level one_list of a service type 3 goods item, as the server sends it.
 */
class TempTwoItemData {
    var id: String? = ""
    var name: String? = ""
    var recommend_words: String? = ""
    var img_url: String? = ""
    var two_list: List<GoodsOneItemData>? = null
}
