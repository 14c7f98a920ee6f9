/*
 * Small popup that shows a given explanation next to an anchor view.
 */
package com.lorlezo.lib_model.widget

import android.content.Context
import android.view.View
import android.widget.TextView
import com.lorlezo.lib_model.R
import razerdp.basepopup.BasePopupWindow

/**
 * A short explanation under the tapped item of the study calendar.
 */
class DailyStudyTimePopWindow(context: Context) : BasePopupWindow(context) {
    private lateinit var root: View

    override fun onCreateContentView(): View {
        root = createPopupById(R.layout.pop_daily_study_time)
        return root
    }

    /**
     * The text is written into root, which onCreateContentView inflated, before the popup is shown
     * at anchorView.
     */
    fun showPopupWindow(anchorView: View, text: String) {
        root.findViewById<TextView>(R.id.tv_study_time_des).text = text
        showPopupWindow(anchorView)
    }
}
