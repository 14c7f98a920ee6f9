package com.lorlezo.module_tiku_online.widget.home

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The line above a chapter list that tells which home filter is applied.
 */
class TiKuSelectTipsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatTextView(context, attrs, defStyleAttr) {

    fun changeSelectContent(content: String) {
        text = "筛选：$content"
    }
}
