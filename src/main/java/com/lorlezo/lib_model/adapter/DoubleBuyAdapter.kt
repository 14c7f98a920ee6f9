package com.lorlezo.lib_model.adapter

import com.lorlezo.lib_model.R
import com.lorlezo.lib_model.bean.find.ItemDoubleBuyBean
import com.lorlezo.library.adapter.base.BaseQuickAdapter
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder

/**
 * The ways to unlock an item: its title, and its price or "免费" when is_free is "1".
 */
class DoubleBuyAdapter : BaseQuickAdapter<ItemDoubleBuyBean, BaseViewHolder>(R.layout.adapter_double_buy) {
    override fun convert(holder: BaseViewHolder, item: ItemDoubleBuyBean) {
        holder.setText(R.id.tv_double_buy_title, item.title)
        val isFree = item.is_free == "1"
        holder.setText(R.id.tv_double_buy_price, if (isFree) "免费" else "¥${item.price ?: ""}")
        holder.setText(R.id.tv_double_buy_btn, if (isFree) "免费领取" else "去购买")
    }
}
