package com.lorlezo.lib_comment.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.personal.PersonHomeInfoVo

/**
 * Pairs a user's home page (profile, follow button, fan count) with its presenter.
 */
interface UserHomepageContract {
    interface View : IBaseView {
        fun getUserInfo(info: PersonHomeInfoVo)
        fun setIsFollow(text: String)
        fun setFollowCount(count: String)
    }

    interface Presenter : IPresenter<View> {
        fun getInfo()
        fun changeFollowStatus()
    }
}
