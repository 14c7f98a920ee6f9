package com.lorlezo.module_tiku_online.adapter.tree

import com.lorlezo.library.adapter.base.BaseNodeAdapter
import com.lorlezo.library.adapter.base.entity.node.BaseNode
import com.lorlezo.module_tiku_online.adapter.tree.provider.ExamReviewListAdapterProvider

/**
 * The chapter tree of an exam review (RandomReviewBean nodes), one row type.
 */
class ExamReviewListAdapter : BaseNodeAdapter() {

    val provider = ExamReviewListAdapterProvider()

    init {
        addNodeProvider(provider)
    }

    override fun getItemType(data: List<BaseNode>, position: Int): Int = provider.itemViewType

    companion object {
        /**
         * Sent with expand and collapse so only the arrows are animated.
         */
        const val EXPAND_COLLAPSE_PAYLOAD = 110
    }
}
