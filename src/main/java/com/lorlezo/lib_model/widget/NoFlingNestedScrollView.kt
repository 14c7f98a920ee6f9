package com.lorlezo.lib_model.widget

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView

/**
 * A scroll view that stops where the finger leaves it (no fling), so a drawing over it stays in
 * place.
 */
class NoFlingNestedScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr) {
    override fun fling(velocityY: Int) {
    }
}
