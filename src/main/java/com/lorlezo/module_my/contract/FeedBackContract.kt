package com.lorlezo.module_my.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter

/**
 * Sending feedback: text, an optional picture and, when the user ticks it, the app's log files.
 */
interface FeedBackContract {
    interface View : IBaseView {
        /** Whether the user chose to attach the log files. */
        val isUploadCheck: Boolean

        fun sendSuccess(msg: String)
    }

    interface Presenter : IPresenter<View> {
        fun send(content: String, imgPath: String)

        /** Called when the view goes away, to stop work still running for it. */
        fun dropView() {}
    }
}
