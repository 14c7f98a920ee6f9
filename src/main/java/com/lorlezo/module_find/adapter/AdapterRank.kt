/*
 * Binds each RankItemData to a row and attaches a click handler built by AdapterRankItemClick from
 * the item and this adapter.
 */
package com.lorlezo.module_find.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorlezo.lib_common.utils.GlideApp
import com.lorlezo.lib_model.bean.find.RankItemData
import com.lorlezo.lib_model.extensions.applyNightMode
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.help.GlideHelp
import com.lorlezo.module_find.R

/**
 * A score ranking: place, avatar, nickname and score; a row opens the user's home page.
 */
class AdapterRank : BaseQuickAdapter<RankItemData, BaseViewHolder>(R.layout.adapter_rank) {

    override fun convert(helper: BaseViewHolder, item: RankItemData) {
        // The place is the adapter position minus the header rows, plus one, e.g. position 3 with
        // one header gives place 3.
        helper.setText(R.id.adapter_rank_user_position, (helper.adapterPosition - headerLayoutCount + 1).toString())
        helper.setText(R.id.adapter_rank_user_name, item.nickname)
        helper.setText(R.id.adapter_rank_user_mark, item.score)
        val icon = helper.getView<ImageView>(R.id.adapter_rank_user_icon)
        GlideApp.with(mContext).load(item.avatar).apply(GlideHelp.defaultOptions()).into(icon)
        icon.applyNightMode()
        // The listener is set again on every bind, so a recycled row opens the item it now shows.
        helper.itemView.clickWithTrigger(listener = AdapterRankItemClick(item, this))
    }
}
