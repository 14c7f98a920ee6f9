/*
 * Extension functions that set up a RecyclerView in a chain: each one replaces the layout manager
 * or item animator and returns the same RecyclerView, so the next call can follow. When two layout
 * calls are chained, the last one wins: in rv.linear().grid(3) the grid is kept. Two private
 * LinearLayoutManager subclasses back catchLinear and smoothScrollerLinear. bindList ties an
 * ObservableList to an adapter through a weak reference, so the list does not keep the adapter
 * alive.
 */
package com.lorlezo.library.adapter.base.ext

import android.content.Context
import androidx.databinding.ObservableList
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference

/**
 * Layout and adapter helpers for RecyclerView, chainable: rv.linear().adapter(a).
 */

fun RecyclerView.adapter(adapter: RecyclerView.Adapter<*>): RecyclerView {
    this.adapter = adapter
    return this
}

fun RecyclerView.linear(): RecyclerView {
    // Uses the RecyclerView's own context and drops any layout manager set earlier.
    layoutManager = LinearLayoutManager(context)
    return this
}

fun RecyclerView.linearHor(): RecyclerView {
    layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    return this
}

/**
 * Another name for linearHor, so the result is the same horizontal LinearLayoutManager.
 */
fun RecyclerView.horizontal(): RecyclerView = linearHor()

fun RecyclerView.grid(spanCount: Int): RecyclerView {
    // GridLayoutManager rejects a spanCount below 1 with an IllegalArgumentException.
    layoutManager = GridLayoutManager(context, spanCount)
    return this
}

fun RecyclerView.gridHorizontal(spanCount: Int): RecyclerView {
    layoutManager = GridLayoutManager(context, spanCount, RecyclerView.HORIZONTAL, false)
    return this
}

/**
 * Vertical list whose layout pass swallows the IndexOutOfBoundsException that RecyclerView throws
 * when the data changed without a matching notify.
 */
fun RecyclerView.catchLinear(): RecyclerView {
    layoutManager = CatchLinearLayoutManager(context)
    return this
}

/**
 * Vertical list whose smoothScrollToPosition stops with the target row at the top.
 */
fun RecyclerView.smoothScrollerLinear(): RecyclerView {
    layoutManager = TopSnapLinearLayoutManager(context)
    return this
}

/**
 * Turns the default item animations on or off.
 */
fun RecyclerView.itemAnimator(enable: Boolean): RecyclerView {
    // Passing true creates a new DefaultItemAnimator on every call; passing false turns all change
    // animations off.
    itemAnimator = if (enable) DefaultItemAnimator() else null
    return this
}

/**
 * Redraws [adapter] whenever this list changes.
 */
fun <T> ObservableList<T>.bindList(adapter: RecyclerView.Adapter<*>?) {
    // With no adapter, no callback is registered, and later changes to the list are not seen.
    if (adapter == null) return
    // The callback keeps only a weak reference, so the adapter must be held elsewhere or it may be
    // collected.
    val ref = WeakReference(adapter)
    addOnListChangedCallback(object : ObservableList.OnListChangedCallback<ObservableList<T>>() {
        private fun refresh() {
            val target = ref.get()
            // After the adapter is collected, the callback removes itself at the next change;
            // until then it stays on the list.
            if (target != null) target.notifyDataSetChanged() else this@bindList.removeOnListChangedCallback(this)
        }
        // Every kind of change, whatever its range, ends in a full notifyDataSetChanged, so
        // per-item animations do not run.
        override fun onChanged(sender: ObservableList<T>?) = refresh()
        override fun onItemRangeChanged(sender: ObservableList<T>?, positionStart: Int, itemCount: Int) =
            refresh()
        override fun onItemRangeInserted(sender: ObservableList<T>?, positionStart: Int, itemCount: Int) =
            refresh()
        override fun onItemRangeMoved(sender: ObservableList<T>?, fromPosition: Int, toPosition: Int, itemCount: Int) =
            refresh()
        override fun onItemRangeRemoved(sender: ObservableList<T>?, positionStart: Int, itemCount: Int) =
            refresh()
    })
}

private class CatchLinearLayoutManager(context: Context) : LinearLayoutManager(context) {
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            // Only IndexOutOfBoundsException is caught; when it is, that layout pass is abandoned,
            // and other exceptions still propagate.
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }
}

private class TopSnapLinearLayoutManager(context: Context) : LinearLayoutManager(context) {
    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val scroller = object : LinearSmoothScroller(recyclerView.context) {
            // SNAP_TO_START lines the target row's top up with the list's top; horizontal snapping
            // keeps the default.
            override fun getVerticalSnapPreference(): Int = SNAP_TO_START
        }
        // The target must be set before startSmoothScroll, which reads it to begin the scroll.
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }
}
