/*
 * Binds a list in which each row's itemType picks one of three layouts: type 1 shows the week,
 * type 2 shows totals and a time-info button, and type 3 shows one week's figures with a computed
 * accuracy. The caller sets showTimeDesPop to react to the time-info click.
 */
package com.lorlezo.module_tiku.adapter

import android.widget.ImageView
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lorlezo.lib_model.bean.tiku.DaKaItemBean
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.util.TimeUtil
import com.lorlezo.module_tiku.R

class DaKaDetailAdapter :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(ArrayList<MultiItemEntity>()) {

    /**
     * Called with the iv_time_des icon when the type 2 row's ll_time_des area is clicked; while it
     * is null, the click does nothing.
     */
    var showTimeDesPop: ((ImageView) -> Unit)? = null

    init {
        addItemType(1, R.layout.item_daka_d_header)
        addItemType(2, R.layout.item_daka_d_total)
        addItemType(3, R.layout.item_daka_d_week)
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        // Every item must be a DaKaItemBean, or this cast throws.
        val bean = item as DaKaItemBean
        when (bean.itemType) {
            1 -> {
                holder.setText(R.id.tv_title, bean.week)
            }
            2 -> {
                holder.setText(R.id.tv_do_num, bean.totalCount)
                holder.setText(R.id.tv_right_num, bean.rightCount)
                holder.setText(R.id.tv_accuracy_rate, bean.accuracyRate)
                holder.setText(
                    R.id.tv_study_time,
                    TimeUtil.getLongElapseTimeMinOneMinute(bean.studyTime.toLong() * 1000)
                )

                // The listener is set again on every bind, so a recycled view keeps only the
                // latest one.
                holder.getView<LinearLayout>(R.id.ll_time_des).clickWithTrigger {
                    showTimeDesPop?.invoke(holder.getView(R.id.iv_time_des))
                }
            }
            3 -> {
                holder.setText(R.id.tv_w_right_num, bean.rightCount)
                val totalCount = bean.totalCount.toInt()
                // This guard avoids dividing by zero, so an empty week shows the fixed "0.0%".
                if (totalCount > 0) {
                    val rightCount = bean.rightCount.toInt()
                    holder.setText(
                        R.id.tv_w_accuracy_rate,
                        "${String.format("%.1f", rightCount * 100 / totalCount.toDouble())}%"
                    )
                } else {
                    holder.setText(
                        R.id.tv_w_accuracy_rate,
                        "0.0%"
                    )
                }
                holder.setText(
                    R.id.tv_w_study_time,
                    TimeUtil.getLongElapseTimeMinOneMinute(bean.studyTime.toLong() * 1000)
                )
                holder.setText(R.id.tv_week, bean.week)

            }
        }
    }
}
