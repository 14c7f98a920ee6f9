package com.lorlezo.lib_model.bean.comment

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A row of a comment list with pinned section headers. itemType picks the row layout (1 header,
 * 2 comment, 3 comment end, 5 reply, 6 ad, 7 no data), pinnedHeaderName is the section title,
 * pinnedTag the section ("hot", "new", "coll") and parentId the comment a reply row belongs to.
 * Covariant, so rows of one data type can go into a list of rows of any data.
 */
class PinnedHeaderEntity<out T>(
    val data: T,
    private val itemType: Int,
    val pinnedHeaderName: String,
    val pinnedTag: String = "",
    val parentId: String? = ""
) : MultiItemEntity {
    override fun getItemType(): Int = itemType
}
