package com.lorlezo.library.adapter.base.listener

import android.view.View
import com.lorlezo.library.adapter.base.BaseQuickAdapter

/**
 * Tap on a row; [position] is the data position (header excluded).
 */
fun interface OnItemClickListener {
    fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)
}
