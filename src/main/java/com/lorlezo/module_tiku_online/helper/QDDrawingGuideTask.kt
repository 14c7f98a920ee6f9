/*
 * Shows a one-time guide overlay for the question detail screen's draft button, then lets the task
 * chain go on. isNeedExecute passes only while drawingView is visible and the boolean stored under
 * KEY is still false. execute sets that flag, builds a single-page NewbieGuide and calls next once
 * the page is removed.
 */
package com.lorlezo.module_tiku_online.helper

import android.app.Activity
import android.view.View
import com.app.hubert.guide.NewbieGuide
import com.app.hubert.guide.core.Controller
import com.app.hubert.guide.listener.OnGuideChangedListener
import com.app.hubert.guide.model.GuidePage
import com.lorlezo.lib_model.help.IHomeTask
import com.lorlezo.lib_model.util.SpMMKVUtil
import com.lorlezo.module_tiku_online.R

/**
 * Question detail guide: points out the draft pad (草稿) button of the title bar, once.
 */
class QDDrawingGuideTask(private val activity: Activity, private val drawingView: View) : IHomeTask {

    override fun isNeedExecute(): Boolean {
        return drawingView.visibility == View.VISIBLE && !SpMMKVUtil.getInstance().decodeBool(KEY, false)
    }

    override fun execute(next: () -> Unit) {
        // The flag is stored before the overlay appears, so the guide is not offered again even if
        // the screen closes while it is showing.
        SpMMKVUtil.getInstance().encode(KEY, true)
        // alwaysShow(true) leaves the once-only rule to the stored flag alone, not to the
        // library's own show count under the same label.
        NewbieGuide.with(activity)
            .setLabel(KEY)
            .alwaysShow(true)
            .setOnGuideChangedListener(object : OnGuideChangedListener {
                override fun onShowed(controller: Controller?) {
                }

                override fun onRemoved(controller: Controller?) {
                    // Tapping anywhere cancels the page, and removal is the only point where
                    // control goes back to the next task.
                    next()
                }
            })
            .addGuidePage(GuidePage.newInstance()
                .setLayoutRes(R.layout.guide_qd_drawing)
                .setEverywhereCancelable(true))
            .build()
            .show()
    }

    override fun interrupt() {
    }

    companion object {
        private const val KEY = "guide_qd_drawing"
    }
}
