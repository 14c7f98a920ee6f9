package com.lorlezo.lib_model.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A multi-type list whose section-header rows are pinned by PinnedHeaderItemDecoration. Subclasses
 * register their row layouts in addItemTypes().
 */
abstract class BaseHeaderAdapter<T : MultiItemEntity>(data: MutableList<T>) :
    BaseMultiItemQuickAdapter<T, BaseViewHolder>(data) {

    init {
        addItemTypes()
    }

    protected abstract fun addItemTypes()
}
