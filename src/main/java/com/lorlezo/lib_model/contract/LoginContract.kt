/*
 * Declares the login screen's presenter-and-view pair. The presenter receives login attempts,
 * which carry a phone number, password, code and a flag for code login, and requests for image and
 * SMS verification codes. It reports back through the view, which exposes the phone number and
 * device type and receives the verification data to display, code-sent and login success
 * callbacks, and the next-step navigation choice.
 */
package com.lorlezo.lib_model.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.login.VerifyCodeData

interface LoginContract {

    interface Presenter : IPresenter<View> {

        fun toLogin(phone: String, password: String, code: String, isCodeLogin: Boolean)

        fun getVerifyCode(phone: String)
        /**
         * Takes the verification code the user entered together with the phone number.
         */
        fun getMsgVerifyCode(verifyCode: String, phone: String)

    }

    interface View : IBaseView {


        fun loginSuccess()

        fun getPhone() : String

        fun isPad(): Boolean

        /**
         * The flag tells the view which screen to open after login.
         */
        fun toNext(isChooseTiKu:Boolean)

        fun showVerifyDialog(verifyData: VerifyCodeData)

        fun getCodeSuccess()
    }

}
