package com.lorlezo.module_my.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter

/**
 * Developer options: tools on the local answer records; results come back as a message.
 */
interface DeveloperModeContract {
    interface View : IBaseView {
        fun showMessage(s: String)
    }

    interface Presenter : IPresenter<View> {
        fun clearUserAnswer()
        fun makeRecord()
    }
}
