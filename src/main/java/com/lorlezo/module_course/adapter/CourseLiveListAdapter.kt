package com.lorlezo.module_course.adapter

import com.lorlezo.lib_model.bean.course.ItemLiveBean
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.widget.RoundButton
import com.lorlezo.library.adapter.base.BaseQuickAdapter
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder
import com.lorlezo.module_course.R

/**
 * The live classes of a course. The row button enters a running live or books one that has not
 * started; for a replay it acts as a tap on the row.
 */
open class CourseLiveListAdapter : BaseQuickAdapter<ItemLiveBean, BaseViewHolder>(R.layout.item_course_live) {

    private var goLiveHomeListener: ((ItemLiveBean) -> Unit)? = null
    private var makeAnAppointmentListener: ((ItemLiveBean) -> Unit)? = null

    fun setGoLiveHomeListener(listener: (ItemLiveBean) -> Unit) {
        goLiveHomeListener = listener
    }

    fun setMakeAnAppointmentListener(listener: (ItemLiveBean) -> Unit) {
        makeAnAppointmentListener = listener
    }

    /** Redraws the row of [live] after its booking changed. */
    fun updateData(live: ItemLiveBean?) {
        val index = data.indexOf(live)
        if (index >= 0) notifyItemChanged(index + headerLayoutCount)
    }

    override fun convert(holder: BaseViewHolder, item: ItemLiveBean) {
        holder.setText(R.id.tv_live_name, item.name)
        holder.setText(R.id.tv_live_status, liveStatusText(item))
        val button = holder.getView<RoundButton>(R.id.rb_live_btn)
        button.text = buttonText(item)
        button.clickWithTrigger {
            when (item.live_status) {
                "1" -> goLiveHomeListener?.invoke(item)
                "0" -> makeAnAppointmentListener?.invoke(item)
                else -> holder.itemView.performClick()
            }
        }
    }

    protected fun liveStatusText(item: ItemLiveBean): String = when (item.live_status) {
        "1" -> "直播中"
        "2" -> "回放制作中"
        "3" -> "直播回放"
        else -> "未开始"
    }

    protected fun buttonText(item: ItemLiveBean): String = when (item.live_status) {
        "1" -> "进入直播"
        "3" -> "观看回放"
        "2" -> "制作中"
        else -> if (item.is_make() == "1") "已预约" else "预约"
    }
}
