package com.lorlezo.library.adapter.base.listener

import android.view.View
import com.lorlezo.library.adapter.base.BaseQuickAdapter

/**
 * Tap on a view registered with addChildClickViewIds; [position] is the data position.
 */
fun interface OnItemChildClickListener {
    fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)
}
