/*
 * A row holder that looks up each child view by id only once, keeps it in a SparseArray, and
 * returns itself from each setter, so binds can be chained.
 */
package com.lorlezo.library.adapter.base.viewholder

import android.util.SparseArray
import android.view.View
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView

/**
 * Row holder that caches the views it looks up by id.
 */
open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Keyed by view id and filled on first lookup, so repeated binds skip findViewById.
     */
    private val views = SparseArray<View>()

    fun <T : View> getView(@IdRes viewId: Int): T {
        // The cast is unchecked: asking for the wrong view type fails with a ClassCastException
        // where the result is used.
        @Suppress("UNCHECKED_CAST")
        var view = views.get(viewId) as T?
        if (view == null) {
            // An id missing from the row throws at once instead of returning null.
            view = itemView.findViewById(viewId)
                ?: throw IllegalStateException("No view found with id $viewId")
            views.put(viewId, view)
        }
        return view
    }

    fun setText(@IdRes viewId: Int, value: CharSequence?): BaseViewHolder {
        getView<TextView>(viewId).text = value
        return this
    }

    /**
     * GONE when [isGone], otherwise VISIBLE.
     */
    fun setGone(@IdRes viewId: Int, isGone: Boolean): BaseViewHolder {
        getView<View>(viewId).visibility = if (isGone) View.GONE else View.VISIBLE
        return this
    }

    /**
     * VISIBLE when [isVisible], otherwise INVISIBLE (the view keeps its space).
     */
    fun setVisible(@IdRes viewId: Int, isVisible: Boolean): BaseViewHolder {
        getView<View>(viewId).visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
        return this
    }
}
