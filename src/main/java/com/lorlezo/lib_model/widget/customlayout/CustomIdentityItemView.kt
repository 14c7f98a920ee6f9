package com.lorlezo.lib_model.widget.customlayout

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lorlezo.lib_model.R
import com.lorlezo.lib_model.extensions.clickWithTrigger

/**
 * A row of the identity form: a label on the left, the value (or a prompt) and an arrow on the
 * right; a tap on the right part opens the picker.
 */
class CustomIdentityItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val leftText: TextView
    private val rightText: TextView
    private val arrow: View

    init {
        LayoutInflater.from(context).inflate(R.layout.view_custom_identity_item, this, true)
        leftText = findViewById(R.id.tv_identity_item_left)
        rightText = findViewById(R.id.tv_identity_item_right)
        arrow = findViewById(R.id.iv_identity_item_arrow)
    }

    fun setLeftText(text: String?) {
        leftText.text = text ?: ""
    }

    /**
     * The value; [showArrow] says whether it can be changed (the arrow shows).
     */
    fun setRightText(text: String?, showArrow: Boolean) {
        rightText.text = text ?: ""
        arrow.visibility = if (showArrow) View.VISIBLE else View.GONE
    }

    fun setOnRightClickListener(listener: () -> Unit) {
        findViewById<View>(R.id.ll_identity_item_right).clickWithTrigger { listener() }
    }

    fun setCustomItemVisible(visible: Boolean) {
        visibility = if (visible) View.VISIBLE else View.GONE
    }
}
