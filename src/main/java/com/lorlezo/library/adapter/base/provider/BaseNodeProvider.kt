package com.lorlezo.library.adapter.base.provider

import android.view.View
import androidx.annotation.IdRes
import com.lorlezo.library.adapter.base.BaseNodeAdapter
import com.lorlezo.library.adapter.base.entity.node.BaseNode
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder
import java.lang.ref.WeakReference

/**
 * Binds the rows of one item view type of a [BaseNodeAdapter] and handles their taps.
 */
abstract class BaseNodeProvider {

    private var weakAdapter: WeakReference<BaseNodeAdapter>? = null
    private val childClickViewIds = LinkedHashSet<Int>()

    abstract val itemViewType: Int

    abstract val layoutId: Int

    /**
     * The adapter this provider is registered with, or null.
     */
    val adapter: BaseNodeAdapter?
        @JvmName("adapterOrNull") get() = weakAdapter?.get()

    fun getAdapter(): BaseNodeAdapter? = weakAdapter?.get()

    internal fun setAdapter(adapter: BaseNodeAdapter) {
        weakAdapter = WeakReference(adapter)
    }

    abstract fun convert(helper: BaseViewHolder, item: BaseNode)

    /**
     * Partial bind for notifyItemChanged(position, payload); does nothing unless overridden.
     */
    open fun convert(helper: BaseViewHolder, item: BaseNode, payloads: List<Any>) {}

    /**
     * Tap on the row; [position] is the data position.
     */
    open fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {}

    /**
     * Tap on a view registered with [addChildClickViewIds].
     */
    open fun onChildClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {}

    fun addChildClickViewIds(@IdRes vararg ids: Int) {
        ids.forEach { childClickViewIds.add(it) }
    }

    fun getChildClickViewIds(): Set<Int> = childClickViewIds
}
