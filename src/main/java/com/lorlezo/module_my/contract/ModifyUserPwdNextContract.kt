package com.lorlezo.module_my.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter

/**
 * Second step of resetting the password: the new password is sent with the code of the first step.
 */
interface ModifyUserPwdNextContract {
    interface View : IBaseView

    interface Presenter : IPresenter<View> {
        fun resetPwd(psd: String)
    }
}
