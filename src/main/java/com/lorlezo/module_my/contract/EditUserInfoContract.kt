/*
 * Defines the interfaces through which the user-info editing screen and its presenter talk to each
 * other. Edit requests go to the presenter. Results come back to the view, either as an
 * EditUserBean through setUserInfo or as one boolean per field through the setGone methods. Most
 * edit methods take an id and a display name. The icon takes a file path instead, and the
 * postgraduate time takes one string.
 */
package com.lorlezo.module_my.contract

import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.base.interfaces.IView
import com.lorlezo.lib_model.bean.linetiku.EditUserBean
import com.lorlezo.lib_model.bean.login.VerifyCodeData

interface EditUserInfoContract{
    interface View : IView {
        fun setUserInfo(userInfo: EditUserBean)
        fun modifyUserIconSuccess()
        fun modifySuccess()
        fun showVerifyDialog(verifyData : VerifyCodeData)
        fun hideLoadDialog()
        fun setGoneTargetMajor(isGone : Boolean)
        fun setGoneTargetSchool(isGone : Boolean)
        fun setGoneHospital(isGone : Boolean)
        fun setGoneEducation(isGone : Boolean)
        fun setGoneUndergraduateMajor(isGone : Boolean)
        fun setGoneUndergraduateSchool(isGone : Boolean)
        fun setGoneExamTime(isGone : Boolean)
        fun setGoneWorkTime(isGone : Boolean)
        fun setGoneEmployer(isGone : Boolean)
    }
    interface Presenter : IPresenter<View> {
        fun getUserInfo()
        fun modifyUserIcon(filePath : String)
        fun modifyUserWorkTime(id : String , name :String)
        fun modifyUserHospital(id : String , name :String)
        fun modifyUserWorkUnit(id : String , name :String)
        fun modifyUserWorkSection(id : String , name :String)
        fun modifyUserMajor(id : String , name :String)
        fun modifyUserColleges(id : String , name :String)
        fun modifyUserPostgraduate(id : String , name :String)
        fun modifyUserPostgraduateMajor(id : String , name :String)
        fun modifyUserXueli(id : String , name :String)
        fun modifyUserPostgraduateTime(time : String)
        /**
         * getMsgCode takes the verification code as a plain string, apart from the VerifyCodeData
         * object that showVerifyDialog receives.
         */
        fun getVerifyCode()
        fun getMsgCode(verifyCode : String)
    }
}
