/*
 * Binds each plan target to a row with its title and a status icon.
 */
package com.lorlezo.module_tiku_online.adapter.high_class

import com.lorlezo.lib_model.bean.tiku.HighClassPanBean
import com.lorlezo.library.adapter.base.BaseQuickAdapter
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder
import com.lorlezo.module_tiku_online.R

/**
 * The day's study plan (JH): each target with its done mark (status "1").
 */
class HighJHAdapter : BaseQuickAdapter<HighClassPanBean, BaseViewHolder>(R.layout.item_high_jh) {

    override fun convert(holder: BaseViewHolder, item: HighClassPanBean) {
        holder.setText(R.id.tv_title, item.title)
        // Only status "1" shows the done icon; null, empty or any other value shows the not-done
        // one.
        holder.getView<android.widget.ImageView>(R.id.iv_status)
            .setImageResource(if (item.status == "1") R.drawable.icon_select_yes else R.drawable.icon_select_no)
    }
}
