package com.lorlezo.lib_model.bean.find

/**
 * A goods item of a shop list. courseType "1" is a course.
 */
class GoodsItemData {
    var goods_id: String? = ""
    var goods_name: String? = ""
    var cate_id: String? = ""
    var is_chapter: String? = ""
    var courseType: String? = ""
    var thumb_url: String? = ""
    var sale: String? = ""
    var price_range: String? = ""
    var price_discount_range: String? = null
    var recommend_img_url: String? = ""
    var label_img_url: MutableList<String> = mutableListOf()
}
