package com.lorlezo.module_find.fragment

import com.lorlezo.lib_model.bean.find.GoodsOneItemData

/**
 * The property id of an ordered item, for the comma-joined property_id of the order.
 */
internal object AddOrderPropertyIds : (GoodsOneItemData) -> CharSequence {
    override fun invoke(item: GoodsOneItemData): CharSequence = item.property_id ?: ""
}
