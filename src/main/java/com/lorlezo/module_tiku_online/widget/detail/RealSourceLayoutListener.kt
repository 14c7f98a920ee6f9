package com.lorlezo.module_tiku_online.widget.detail

import android.view.View
import android.view.ViewTreeObserver
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.lib_model.extensions.uiThread

class RealSourceLayoutListener(private val view: View, private val layout:ExplainLayout, private val bean: QuestionBean): ViewTreeObserver.OnGlobalLayoutListener {
    // Runs once after the first layout pass, when the source view has its width
    override fun onGlobalLayout() {
        // Unregistering before queuing work keeps later layout passes from starting another span
        // build for the same view.
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        uiThread(RealSourceLayoutTask(layout, bean))
    }
}
