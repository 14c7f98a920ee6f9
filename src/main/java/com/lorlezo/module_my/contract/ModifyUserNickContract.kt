/*
 * Defines the view and presenter interfaces for nickname and email editing. modifyUserNick takes
 * no argument, while the view exposes getUserNickName, which returns a String.
 */
package com.lorlezo.module_my.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.login.VerifyCodeData

interface ModifyUserNickContract{
    interface View : IBaseView {
        fun getUserNickName():String
        fun modifySuccess()
        fun checkEmailSuccess()
        fun showVerifyDialog(verifyData : VerifyCodeData)
    }
    interface Presenter : IPresenter<View> {
        fun modifyUserNick()
        fun checkEmail(email:String , type:String)
        fun getEmailCode(email:String)
        /**
         * Both calls take the phone number as an argument, unlike the parameterless versions in
         * the user-info contract.
         */
        fun getVerifyCode(phone : String)
        fun getMsgCode(phone : String , verifyCode : String)
    }
}
