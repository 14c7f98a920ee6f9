/*
 * Shows a one-time guide overlay about cutting options or questions, then hands control back
 * through next. isNeedExecute depends only on the boolean stored under KEY, not on any view state.
 * execute marks the flag first and then shows a single cancel-anywhere page built from
 * guide_tk_cut_q.
 */
package com.lorlezo.module_tiku_online.helper

import android.app.Activity
import com.app.hubert.guide.NewbieGuide
import com.app.hubert.guide.core.Controller
import com.app.hubert.guide.listener.OnGuideChangedListener
import com.app.hubert.guide.model.GuidePage
import com.lorlezo.lib_model.help.IHomeTask
import com.lorlezo.lib_model.util.SpMMKVUtil
import com.lorlezo.module_tiku_online.R

/**
 * Question page guide, shown once on the first unanswered choice question: how cutting (斩) an
 * option or a question works.
 */
class TKCutQGuideTask(private val activity: Activity) : IHomeTask {

    override fun isNeedExecute(): Boolean {
        return !SpMMKVUtil.getInstance().decodeBool(KEY, false)
    }

    override fun execute(next: () -> Unit) {
        // The flag is written before showing, so closing the screen mid-guide still counts as
        // shown.
        SpMMKVUtil.getInstance().encode(KEY, true)
        NewbieGuide.with(activity)
            .setLabel(KEY)
            .alwaysShow(true)
            .setOnGuideChangedListener(object : OnGuideChangedListener {
                override fun onShowed(controller: Controller?) {
                }

                override fun onRemoved(controller: Controller?) {
                    // next runs only when the overlay is removed, so the following task waits for
                    // the user to dismiss this one.
                    next()
                }
            })
            .addGuidePage(GuidePage.newInstance()
                .setLayoutRes(R.layout.guide_tk_cut_q)
                .setEverywhereCancelable(true))
            .build()
            .show()
    }

    override fun interrupt() {
    }

    companion object {
        private const val KEY = "guide_tk_cut_q"
    }
}
