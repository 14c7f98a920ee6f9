/*
 * Marks one of three fixed options taken from the layout. An option's index in options() is the
 * status value: it chooses the blue option and is what the callback receives.
 * showPopupWindow(anchor, status) overloads the library's one-argument show and calls it after the
 * colours and listeners are set.
 */
package com.lorlezo.module_forum.widget

import android.content.Context
import android.view.View
import android.widget.TextView
import com.lorlezo.module_forum.R
import com.wind.me.xskinloader.SkinManager
import razerdp.basepopup.BasePopupWindow

/**
 * The recruitment status filter (0 all, 1 open, 2 closed); a pick goes to the callback and closes
 * the popup.
 */
class PopRecruitStatus(context: Context) : BasePopupWindow(context) {

    private lateinit var root: View
    /**
     * A null callback means a pick only closes the popup.
     */
    private var callback: ((Int) -> Unit)? = null

    override fun onCreateContentView(): View {
        root = createPopupById(R.layout.pop_recruit_status)
        return root
    }

    fun setCallback(callback: (status: Int) -> Unit) {
        this.callback = callback
    }

    fun showPopupWindow(anchor: View, status: Int) {
        // The index is the status. For example, status 2 colours tv_status_closed blue, and any
        // value outside 0..2 leaves all three gray.
        options().forEachIndexed { index, option ->
            option.setTextColor(SkinManager.get().getColor(if (index == status) R.color.blue_3982f7 else R.color.gray_333333))
            option.setOnClickListener {
                dismiss()
                // The index is reported after dismissing, whatever status was highlighted.
                callback?.invoke(index)
            }
        }
        showPopupWindow(anchor)
    }

    /**
     * The order of this list defines the status values, so reordering it changes what the callback
     * receives.
     */
    private fun options(): List<TextView> = listOf(
        root.findViewById(R.id.tv_status_all),
        root.findViewById(R.id.tv_status_open),
        root.findViewById(R.id.tv_status_closed)
    )
}
