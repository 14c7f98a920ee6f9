package com.lorlezo.lib_model.widget

import android.content.Context
import android.util.AttributeSet
import android.util.SparseBooleanArray
import android.widget.LinearLayout
import android.widget.TextView
import com.lorlezo.lib_model.R
import com.wind.me.xskinloader.SkinManager

/**
 * A text that shows [MAX_COLLAPSED_LINES] lines with a "全文" link to expand it ("收起" to collapse
 * again). In a list the state of each row is kept in the SparseBooleanArray given to setText.
 */
class ExpandableTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val textView = TextView(context).apply {
        textSize = 14f
        setTextColor(SkinManager.get().getColor(R.color.gray_333333))
    }
    private val toggle = TextView(context).apply {
        textSize = 14f
        setTextColor(SkinManager.get().getColor(R.color.blue_3982f7))
    }
    private var collapsedStatus: SparseBooleanArray? = null
    private var position = 0
    private var collapsed = true

    init {
        orientation = VERTICAL
        addView(textView)
        addView(toggle)
        toggle.setOnClickListener {
            collapsed = !collapsed
            collapsedStatus?.put(position, collapsed)
            applyState()
        }
    }

    fun setText(text: CharSequence?, collapsedStatus: SparseBooleanArray, position: Int) {
        this.collapsedStatus = collapsedStatus
        this.position = position
        collapsed = collapsedStatus.get(position, true)
        textView.text = text ?: ""
        visibility = if (text.isNullOrEmpty()) GONE else VISIBLE
        textView.maxLines = Int.MAX_VALUE
        toggle.visibility = GONE
        // The line count is known only after layout.
        textView.post {
            if (textView.lineCount > MAX_COLLAPSED_LINES) {
                toggle.visibility = VISIBLE
                applyState()
            }
        }
    }

    private fun applyState() {
        textView.maxLines = if (collapsed) MAX_COLLAPSED_LINES else Int.MAX_VALUE
        toggle.text = if (collapsed) "全文" else "收起"
    }

    companion object {
        private const val MAX_COLLAPSED_LINES = 3
    }
}
