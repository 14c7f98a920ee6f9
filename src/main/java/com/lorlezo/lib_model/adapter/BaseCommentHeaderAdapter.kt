package com.lorlezo.lib_model.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A comment list with pinned section headers; subclasses register their row layouts in
 * addItemTypes().
 */
abstract class BaseCommentHeaderAdapter<T : MultiItemEntity>(data: MutableList<T>) :
    BaseMultiItemQuickAdapter<T, BaseViewHolder>(data) {

    init {
        addItemTypes()
    }

    protected abstract fun addItemTypes()
}
