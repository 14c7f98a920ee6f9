/*
 * Lists a goods page's try-see videos in item_shop_try_see rows; each row shows only the video's
 * title, and no other field of ItemVideoBean is bound.
 */
package com.lorlezo.module_find.adapter

import com.lorlezo.lib_model.bean.course.ItemVideoBean
import com.lorlezo.library.adapter.base.BaseQuickAdapter
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder
import com.lorlezo.module_find.R

/**
 * The try-see videos of a goods page.
 */
class ShopTrySeeMenuAdapter : BaseQuickAdapter<ItemVideoBean, BaseViewHolder>(R.layout.item_shop_try_see) {
    override fun convert(holder: BaseViewHolder, item: ItemVideoBean) {
        holder.setText(R.id.tv_title, item.title)
    }
}
