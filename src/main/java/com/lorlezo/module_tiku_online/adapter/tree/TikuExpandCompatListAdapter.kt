package com.lorlezo.module_tiku_online.adapter.tree

import com.lorlezo.lib_model.listener.OnUnlockItemClickListener
import com.lorlezo.library.adapter.base.BaseNodeAdapter
import com.lorlezo.library.adapter.base.entity.node.BaseNode
import com.lorlezo.module_tiku_online.adapter.tree.provider.TikuExpandCompatListAdapterProvider

/**
 * The chapter tree of a home tab (OnLineChapterBean nodes): rows expand and collapse, leaves open
 * their questions, locked chapters ask to be unlocked.
 */
class TikuExpandCompatListAdapter(nodeList: MutableList<BaseNode>? = null) : BaseNodeAdapter(nodeList) {

    private val provider = TikuExpandCompatListAdapterProvider()

    init {
        addNodeProvider(provider)
    }

    override fun getItemType(data: List<BaseNode>, position: Int): Int = provider.itemViewType

    fun setListener(listener: OnUnlockItemClickListener) {
        provider.listener = listener
    }

    /**
     * Back to the answered/total counts, redrawn at once.
     */
    fun changeShowRateFalse() {
        provider.isShowRate = false
        notifyDataSetChanged()
    }

    /**
     * Back to the answered/total counts at the next bind.
     */
    fun changeShowRateFalseUnRefresh() {
        provider.isShowRate = false
    }

    companion object {
        const val EXPAND_COLLAPSE_PAYLOAD = 110
    }
}
