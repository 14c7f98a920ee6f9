/*
 * Popup at the top centre offering an upgrade for a price difference. Both the close button and
 * the action button dismiss it, and the action then runs click.
 */
package com.lorlezo.lib_model.widget

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.lorlezo.lib_model.R
import com.lorlezo.lib_model.extensions.clickWithTrigger
import razerdp.basepopup.BasePopupWindow

/**
 * The upgrade offer at the top of the screen: "补差价 ¥[money] 升级"; a tap runs [click].
 */
class DiscountPriceWindow(context: Context, money: String, click: () -> Unit) : BasePopupWindow(context) {
    private lateinit var root: View

    /**
     * The views are looked up in root, the view onCreateContentView inflated. This block therefore
     * needs that inflation to have happened first.
     */
    init {
        setPopupGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL)
        root.findViewById<TextView>(R.id.tv_discount_price).text = "仅需补差价¥${money}即可升级"
        // The popup is dismissed before click runs, so the callback never sees it still showing.
        root.findViewById<View>(R.id.tv_discount_go).clickWithTrigger {
            dismiss()
            click()
        }
        root.findViewById<View>(R.id.iv_discount_close).clickWithTrigger { dismiss() }
    }

    override fun onCreateContentView(): View {
        root = createPopupById(R.layout.pop_discount_price)
        return root
    }
}
