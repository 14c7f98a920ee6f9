package com.lorlezo.module_tiku.adapter.tree

import com.lorlezo.library.adapter.base.BaseNodeAdapter
import com.lorlezo.library.adapter.base.entity.node.BaseNode

/**
 * The chapter tree of a sheet; every row is bound by TikuSheetExpandCompatListAdapterProvider.
 */
class TikuSheetExpandCompatListAdapter(list: MutableList<BaseNode>? = null) : BaseNodeAdapter(list) {

    init {
        addNodeProvider(TikuSheetExpandCompatListAdapterProvider())
    }

    override fun getItemType(data: List<BaseNode>, position: Int): Int = 1

    companion object {
        /**
         * Payload of the expand/collapse notify: only the arrow of the row turns.
         */
        const val EXPAND_COLLAPSE_PAYLOAD = 110
    }
}
