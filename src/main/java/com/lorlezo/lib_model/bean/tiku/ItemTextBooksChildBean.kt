package com.lorlezo.lib_model.bean.tiku

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

/**
 * A lecture (section) of a textbook sheet, opened as a web page at url. Callers read the two flags
 * as is_collection() / is_comment(); those functions carry their own JVM names so they don't clash
 * with the property accessors.
 */
class ItemTextBooksChildBean : MultiItemEntity, Serializable {
    var id: String? = ""
    var lecture_id: String? = ""
    var title: String? = ""
    var lecture_title: String? = ""
    var url: String? = ""
    var commentCount: String? = "0"
    var is_collection: String? = "0"
    var is_comment: String? = "0"

    @JvmName("isCollectionValue")
    fun is_collection(): String? = is_collection

    @JvmName("setCollectionValue")
    fun set_collection(collection: String?) {
        is_collection = collection
    }

    @JvmName("isCommentValue")
    fun is_comment(): String? = is_comment

    @JvmName("setCommentValue")
    fun set_comment(comment: String?) {
        is_comment = comment
    }

    override fun getItemType(): Int = 1
}
