package com.lorlezo.module_find.adapter

import com.lorlezo.lib_model.bean.course.ItemLiveBean
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder
import com.lorlezo.module_course.adapter.CourseLiveListAdapter
import com.lorlezo.module_find.R

/**
 * The live classes on a goods page. Taps on the row button go to the item-child listener; the list
 * shows five rows until it is expanded.
 */
class ShopLiveListAdapter : CourseLiveListAdapter() {

    private var isExpend = false

    init {
        addChildClickViewIds(R.id.rb_live_btn)
    }

    /** Switches between five rows and all rows; returns whether all rows now show. */
    fun setExpendStatus(): Boolean {
        isExpend = !isExpend
        notifyDataSetChanged()
        return isExpend
    }

    override fun getDefItemCount(): Int {
        val count = super.getDefItemCount()
        return if (isExpend) count else minOf(count, 5)
    }

    override fun convert(holder: BaseViewHolder, item: ItemLiveBean) {
        holder.setText(R.id.tv_live_name, item.name)
        holder.setText(R.id.tv_live_status, liveStatusText(item))
        holder.setText(R.id.rb_live_btn, buttonText(item))
    }
}
