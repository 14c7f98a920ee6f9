/*
 * Holds one goods item's display strings, each nullable and starting empty.
 */
package com.lorlezo.lib_model.bean.find

class TrainingclassData {
    var goods_id: String? = ""
    var goods_name: String? = ""
    var thumb_url: String? = ""
    var price_discount_range: String? = ""
    var sale: String? = ""
}
