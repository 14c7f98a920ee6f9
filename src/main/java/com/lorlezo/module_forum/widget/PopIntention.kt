/*
 * Fills a popup list with one text row per intention string and rebuilds it from scratch on every
 * showPop. It shows the empty-state view only when the list has no entries. A row tap just
 * dismisses the popup and passes nothing back to the caller.
 */
package com.lorlezo.module_forum.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lorlezo.module_forum.R
import razerdp.basepopup.BasePopupWindow

/**
 * The job-intention filter: one row per intention; a tap closes it. Without intentions it says so.
 */
class PopIntention(context: Context) : BasePopupWindow(context) {

    private lateinit var root: View

    override fun onCreateContentView(): View {
        root = createPopupById(R.layout.pop_recruit_intention)
        return root
    }

    fun showPop(anchor: View, intentions: ArrayList<String>) {
        val list = root.findViewById<LinearLayout>(R.id.ll_intention_list)
        // The same popup can be shown many times, so old rows are removed before new ones are
        // added.
        list.removeAllViews()
        intentions.forEach { intention ->
            val row = LayoutInflater.from(list.context).inflate(R.layout.item_recruit_pop_text, list, false) as TextView
            row.text = intention
            row.setOnClickListener { dismiss() }
            list.addView(row)
        }
        // For example, an empty list gives VISIBLE and a list of three gives GONE.
        root.findViewById<View>(R.id.tv_intention_empty).visibility = if (intentions.isEmpty()) View.VISIBLE else View.GONE
        showPopupWindow(anchor)
    }
}
