/*
 * Binds one course row in a grouped course list. Each row shows the title, a description line
 * built from hour tags and a coloured red_explain, and either a price or a status button. The
 * status button passes the item to the listener set through setGoVideoClick.
 */
package com.lorlezo.module_course.adapter

import com.blankj.utilcode.util.SpanUtils
import com.lorlezo.lib_model.bean.course.CourseClassBean
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.emptyWithDefault
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.util.FormatUtils
import com.lorlezo.lib_model.widget.layout.XUILinearLayout
import com.lorlezo.library.adapter.base.BaseQuickAdapter
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder
import com.lorlezo.module_course.R
import com.wind.me.xskinloader.SkinManager

/**
 * 课程 分组列表
 */
class CourseGroupAdapter
    : BaseQuickAdapter<CourseClassBean, BaseViewHolder>(R.layout.item_course_group) {
    private var goToVideoList: ((CourseClassBean) -> Unit)? = null

    fun setGoVideoClick(click: ((CourseClassBean) -> Unit)?) {
        this.goToVideoList = click
    }

    override fun convert(holder: BaseViewHolder, item: CourseClassBean) {
        holder.setText(R.id.tv_a_c_g_name, item.title)
        // Hour tags come first, followed by a space, then red_explain in colour. Example:
        // hour_tags "12" and red_explain "Free" give "12 Free". If both are empty, the description
        // is set to empty text.
        val spanUtils = SpanUtils()
        if (item.hour_tags.checkNotEmpty()) {
            spanUtils.append(item.hour_tags).append(" ")
        }
        if (item.red_explain.checkNotEmpty()) {
            spanUtils.append(item.red_explain)
                .setForegroundColor(SkinManager.get().getColor(R.color.color_c59b5b))
        }
        holder.setText(R.id.tv_a_c_g_des, spanUtils.create())
        // Only unlocked courses whose is_course is not "2" get the status button. Locked courses,
        // and unlocked ones with is_course "2", show the price instead.
        if (item.is_unlock == "1" && item.is_course != "2") {
            holder.setGone(R.id.tv_a_c_g_price, true)
            holder.setGone(R.id.xll_a_c_g_status, false)
        } else {
            holder.setText(
                R.id.tv_a_c_g_price,
                FormatUtils.formatPrice(item.goods_price.emptyWithDefault("¥0"))
            )
            holder.setGone(R.id.tv_a_c_g_price, false)
            holder.setGone(R.id.xll_a_c_g_status, true)
        }
        // The handler is attached even while the status view is hidden; the lambda reads
        // goToVideoList at tap time.
        holder.getView<XUILinearLayout>(R.id.xll_a_c_g_status).clickWithTrigger {
            goToVideoList?.invoke(item)
        }
    }
}
