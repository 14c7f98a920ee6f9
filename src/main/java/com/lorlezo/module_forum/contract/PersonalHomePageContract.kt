/*
 * Declares a screen-and-presenter contract: the presenter's getCircleUserInfo loads a user's
 * circle info, and the View displays it through showUserInfo.
 */
package com.lorlezo.module_forum.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.forum.CircleUserInfoBean

interface PersonalHomePageContract {
    interface View : IBaseView {
        fun showUserInfo(circleUserInfoBean: CircleUserInfoBean)
    }

    interface Presenter : IPresenter<View> {
        fun getCircleUserInfo()
    }
}
