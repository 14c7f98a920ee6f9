package com.lorlezo.module_find.adapter

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lorlezo.lib_model.bean.course.ItemVideoBean
import com.lorlezo.module_course.adapter.BaseVideoListAdapter

/**
 * The course catalogue on a goods page. A video starts the player at itself; the catalogue shows
 * five rows until it is expanded.
 */
class ShopVideoListAdapter(data: MutableList<MultiItemEntity>) : BaseVideoListAdapter<MultiItemEntity>(data) {

    private var isExpend = false

    /** Switches between five rows and all rows; returns whether all rows now show. */
    fun setExpendStatus(): Boolean {
        isExpend = !isExpend
        notifyDataSetChanged()
        return isExpend
    }

    override fun getItemCount(): Int {
        val count = super.getItemCount()
        return if (isExpend || data.isEmpty()) count else minOf(count, headerLayoutCount + 5)
    }

    /** A top-level video plays the catalogue as one class; a video in a chapter plays the chapter. */
    override fun onVideoClick(video: ItemVideoBean) {
        val parent = parentOf(video)
        if (parent == null) {
            videoPlayListener?.invoke(topLevelItems(), "", true, video.id)
        } else {
            videoPlayListener?.invoke(parent.list ?: listOf(video), parent.title, false, video.id)
        }
    }
}
