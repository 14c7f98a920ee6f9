/*
 * Inflates the two pay rows into itself and tracks the choice only through their check icons. init
 * stores the listener, sets the row clicks and shows the given type. A tap redraws the icons and
 * then reports the type. Any value other than "1" or "2" leaves both rows unchecked.
 */
package com.lorlezo.module_find.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.module_find.R

/**
 * The pay type choice of the order page: WeChat ("2") or Alipay ("1"). Nothing is chosen until
 * the user taps a row, unless [init] names one of the two.
 */
class PayTypeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * Attached to this layout at construction, so the rows exist before init runs.
     */
    private val view: View = LayoutInflater.from(context).inflate(R.layout.layout_pay_type, this, true)
    private var listener: ((String) -> Unit)? = null

    init {
        orientation = VERTICAL
    }

    /**
     * Until init is called, tapping the rows does nothing.
     */
    fun init(selected: String, listener: (String) -> Unit) {
        this.listener = listener
        view.findViewById<View>(R.id.ll_pay_weixin).clickWithTrigger { select("2") }
        view.findViewById<View>(R.id.ll_pay_alipay).clickWithTrigger { select("1") }
        showSelected(selected)
    }

    private fun select(type: String) {
        showSelected(type)
        // The icons change before the listener runs, and a tap reports its type even when that
        // type was already chosen.
        listener?.invoke(type)
    }

    private fun showSelected(type: String) {
        view.findViewById<ImageView>(R.id.iv_pay_weixin)
            .setImageResource(if (type == "2") R.drawable.icon_select_yes else R.drawable.icon_select_no)
        view.findViewById<ImageView>(R.id.iv_pay_alipay)
            .setImageResource(if (type == "1") R.drawable.icon_select_yes else R.drawable.icon_select_no)
    }
}
