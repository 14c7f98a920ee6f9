/*
 * One goods entry; every field is nullable and starts empty.
 */
package com.lorlezo.lib_model.bean.find

class FindRecommentGoods {
    var goods_id: String? = ""
    var goods_name: String? = ""
    var media_id: String? = ""
    var is_chapter: String? = ""
}
