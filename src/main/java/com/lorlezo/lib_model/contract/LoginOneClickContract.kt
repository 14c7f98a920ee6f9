package com.lorlezo.lib_model.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter

interface LoginOneClickContract {
    interface View : IBaseView {
        fun loginSuccess()
    }

    interface Presenter : IPresenter<View> {
        /**
         * Logs in with the carrier token returned by the one-click auth page.
         */
        fun toLoginByOneClick(loginToken: String)
    }
}
