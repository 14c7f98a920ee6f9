package com.lorlezo.lib_model.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.login.MsgVerifyData
import com.lorlezo.lib_model.bean.login.VerifyCodeData

interface ModifyUserPsdContract {
    interface View : IBaseView {
        /**
         * The new password as typed.
         */
        fun getPsd(): String

        fun showVerifyDialog(verifyData: VerifyCodeData)

        /**
         * The SMS code was sent; it carries the code to go on with.
         */
        fun getCodeSuccess(it: MsgVerifyData)

        /**
         * The password is set.
         */
        fun toNext()
    }

    interface Presenter : IPresenter<View> {
        /**
         * Sets the password read from the view; without a code the phone is verified by SMS first.
         */
        fun modifyUserPsd(phone: String, code: String)

        fun getVerifyCode(phone: String)

        fun getMsgVerifyCode(verifyCode: String, phone: String)
    }
}
