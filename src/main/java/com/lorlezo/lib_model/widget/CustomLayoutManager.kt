package com.lorlezo.lib_model.widget

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Cards in one horizontal row; the list sits inside a scrolling page, so it never scrolls
 * vertically itself.
 */
class CustomLayoutManager(context: Context) : LinearLayoutManager(context, HORIZONTAL, false) {
    override fun canScrollVertically(): Boolean = false
}
