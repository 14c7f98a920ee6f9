/*
 * Each presenter call fetches one part of the tab and answers through the matching view calls.
 * Several parts come as show/hide pairs (level, reward, invite friends), so the presenter picks
 * the layout rather than passing a flag. Unread counts and badge visibility are separate calls,
 * showMessageNum and showMessageState.
 */
package com.lorlezo.module_my.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.app.UpdateAppBean
import com.lorlezo.lib_model.bean.fushi.ChuShiUnlockBean
import com.lorlezo.lib_model.bean.hospital.UserLoginCodeBean
import com.lorlezo.lib_model.bean.linetiku.EditUserBean
import com.lorlezo.lib_model.bean.personal.MySubjectToLessonVo
import com.lorlezo.lib_model.bean.personal.TimeDownData
import com.lorlezo.lib_model.bean.personal.UserMessageNumsVo

/**
 * The "My" home tab: user header, update state, reward / invite / level entries, the course
 * cards of the user's subject and the unread badges.
 */
interface MyHomePageContract {
    interface View : IBaseView {
        /**
         * updateBean is nullable, so the view has to handle an update call that carries no bean;
         * canClose is passed with it.
         */
        fun showUpdateApp(updateBean: UpdateAppBean?, canClose: Boolean)
        fun setUnloginTime(data: TimeDownData)
        fun showLevelLayout()
        fun showNoLevelLayout()
        fun showRewardLayout()
        fun hideRewardLayout()
        fun showInviteFriendsLayout()
        fun hideInviteFriendsLayout()
        fun showMySubjectToLesson(subjectToLessonList: MutableList<MySubjectToLessonVo>)
        fun showMessageNum(messageVo: UserMessageNumsVo)
        fun showMessageState(visible: Boolean)
        /**
         * The login-code bean may be null, and the view decides from it whether the hospital
         * layout shows.
         */
        fun isShowHospitalLayout(userLoginCode: UserLoginCodeBean?)
        fun setUserInfo(userInfo: EditUserBean?)
        fun showShareDialog(bean: ChuShiUnlockBean)
    }

    interface Presenter : IPresenter<View> {
        fun getUpdateVersion()
        fun getShowHospital()
        fun getRewardInfo()
        fun getMySubjectToLesson()
        fun getUserInfo()
    }
}
