package com.lorlezo.library.adapter.base

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorlezo.library.adapter.base.entity.node.BaseExpandNode
import com.lorlezo.library.adapter.base.entity.node.BaseNode
import com.lorlezo.library.adapter.base.provider.BaseNodeProvider
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder

/**
 * Shows a tree of [BaseNode]s as a flat list: each node is followed by its children (for a
 * [BaseExpandNode], only while it is expanded). Each item view type is bound by the
 * [BaseNodeProvider] registered for it.
 */
abstract class BaseNodeAdapter(nodeList: MutableList<BaseNode>? = null) :
    BaseQuickAdapter<BaseNode, BaseViewHolder>(0, null) {

    private val providers = SparseArray<BaseNodeProvider>()

    init {
        if (!nodeList.isNullOrEmpty()) {
            data.addAll(flatData(nodeList))
        }
    }

    /**
     * The item view type of the node at [position] of the flat list.
     */
    protected abstract fun getItemType(data: List<BaseNode>, position: Int): Int

    fun addNodeProvider(provider: BaseNodeProvider) {
        provider.setAdapter(this)
        providers.put(provider.itemViewType, provider)
    }

    override fun getDefItemViewType(position: Int): Int = getItemType(data, position)

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val provider = providers.get(viewType)
            ?: throw IllegalStateException("No BaseNodeProvider for item view type $viewType")
        return BaseViewHolder(LayoutInflater.from(parent.context).inflate(provider.layoutId, parent, false))
    }

    override fun convert(holder: BaseViewHolder, item: BaseNode) {
        providers.get(holder.itemViewType)?.convert(holder, item)
    }

    override fun convert(holder: BaseViewHolder, item: BaseNode, payloads: List<Any>) {
        providers.get(holder.itemViewType)?.convert(holder, item, payloads)
    }

    /**
     * Without adapter-level listeners, row and child taps go to the row's provider.
     */
    override fun bindViewClickListener(viewHolder: BaseViewHolder, viewType: Int) {
        super.bindViewClickListener(viewHolder, viewType)
        val provider = providers.get(viewType) ?: return
        if (onItemClickListener == null) {
            viewHolder.itemView.setOnClickListener { v ->
                val position = dataPosition(viewHolder) ?: return@setOnClickListener
                provider.onClick(viewHolder, v, data[position], position)
            }
        }
        if (onItemChildClickListener == null) {
            provider.getChildClickViewIds().forEach { id ->
                viewHolder.itemView.findViewById<View>(id)?.let { child ->
                    if (!child.isClickable) child.isClickable = true
                    child.setOnClickListener { v ->
                        val position = dataPosition(viewHolder) ?: return@setOnClickListener
                        provider.onChildClick(viewHolder, v, data[position], position)
                    }
                }
            }
        }
    }

    private fun dataPosition(viewHolder: BaseViewHolder): Int? {
        val position = viewHolder.adapterPosition
        if (position == RecyclerView.NO_POSITION) return null
        return (position - headerLayoutCount).takeIf { it in data.indices }
    }

    override fun setNewInstance(list: MutableList<BaseNode>?) {
        super.setNewInstance(flatData(list ?: arrayListOf()))
    }

    override fun setList(list: Collection<BaseNode>?) {
        super.setList(flatData(list ?: arrayListOf()))
    }

    /**
     * Flattens [list] depth first. Children of a collapsed node are left out, unless [isExpanded]
     * is true; a non-null [isExpanded] is also written to every expandable node visited.
     */
    private fun flatData(list: Collection<BaseNode>, isExpanded: Boolean? = null): MutableList<BaseNode> {
        val newList = ArrayList<BaseNode>()
        for (element in list) {
            newList.add(element)
            if (element is BaseExpandNode) {
                if (isExpanded == true || element.isExpanded) {
                    val childNode = element.childNode
                    if (!childNode.isNullOrEmpty()) {
                        newList.addAll(flatData(childNode, isExpanded))
                    }
                }
                isExpanded?.let { element.isExpanded = it }
            } else {
                val childNode = element.childNode
                if (!childNode.isNullOrEmpty()) {
                    newList.addAll(flatData(childNode, isExpanded))
                }
            }
        }
        return newList
    }

    /**
     * Collapses the node at data [position]; its shown descendants leave the list. Returns how
     * many rows were removed.
     */
    fun collapse(position: Int, animate: Boolean = true, notify: Boolean = true, parentPayload: Any? = null): Int =
        collapse(position, false, animate, notify, parentPayload)

    /**
     * Expands the node at data [position]; its children (and their expanded descendants) enter
     * the list after it. Returns how many rows were inserted.
     */
    fun expand(position: Int, animate: Boolean = true, notify: Boolean = true, parentPayload: Any? = null): Int =
        expand(position, false, animate, notify, parentPayload)

    /**
     * Expands the node at data [position] and collapses its expanded siblings.
     * [isExpandedChild] expands all its descendants too; [isCollapseChild] also collapses the
     * descendants of the siblings.
     */
    fun expandAndCollapseOther(
        position: Int,
        isExpandedChild: Boolean = false,
        isCollapseChild: Boolean = true,
        animate: Boolean = true,
        notify: Boolean = true,
        expandPayload: Any? = null,
        collapsePayload: Any? = null
    ) {
        val node = data[position]
        if (expand(position, isExpandedChild, animate, notify, expandPayload) == 0) return
        val parentPosition = findParentNode(position)
        val siblings: List<BaseNode> = if (parentPosition == -1) {
            data.filterIndexed { index, _ -> findParentNode(index) == -1 }
        } else {
            data[parentPosition].childNode?.toList() ?: emptyList()
        }
        for (sibling in siblings) {
            if (sibling === node) continue
            val siblingPosition = data.indexOfFirst { it === sibling }
            if (siblingPosition != -1) {
                collapse(siblingPosition, isCollapseChild, animate, notify, collapsePayload)
            }
        }
    }

    /**
     * Data position of the parent of the node at data [position], or -1 for a top-level node.
     */
    fun findParentNode(position: Int): Int {
        if (position == 0) return -1
        val node = data[position]
        for (i in position - 1 downTo 0) {
            if (data[i].childNode?.any { it === node } == true) return i
        }
        return -1
    }

    private fun collapse(position: Int, isChangeChildCollapse: Boolean, animate: Boolean, notify: Boolean, payload: Any?): Int {
        val node = data[position]
        if (node !is BaseExpandNode || !node.isExpanded) return 0
        val adapterPosition = position + headerLayoutCount
        node.isExpanded = false
        val childNode = node.childNode
        if (childNode.isNullOrEmpty()) {
            notifyItemChanged(adapterPosition, payload)
            return 0
        }
        // The shown descendants sit right after the node in the flat list.
        val count = flatData(childNode, if (isChangeChildCollapse) false else null).size
        data.subList(position + 1, position + 1 + count).clear()
        if (notify) {
            if (animate) {
                notifyItemChanged(adapterPosition, payload)
                notifyItemRangeRemoved(adapterPosition + 1, count)
            } else {
                notifyDataSetChanged()
            }
        }
        return count
    }

    private fun expand(position: Int, isChangeChildExpand: Boolean, animate: Boolean, notify: Boolean, payload: Any?): Int {
        val node = data[position]
        if (node !is BaseExpandNode || node.isExpanded) return 0
        val adapterPosition = position + headerLayoutCount
        node.isExpanded = true
        val childNode = node.childNode
        if (childNode.isNullOrEmpty()) {
            notifyItemChanged(adapterPosition, payload)
            return 0
        }
        val items = flatData(childNode, if (isChangeChildExpand) true else null)
        data.addAll(position + 1, items)
        if (notify) {
            if (animate) {
                notifyItemChanged(adapterPosition, payload)
                notifyItemRangeInserted(adapterPosition + 1, items.size)
            } else {
                notifyDataSetChanged()
            }
        }
        return items.size
    }
}
