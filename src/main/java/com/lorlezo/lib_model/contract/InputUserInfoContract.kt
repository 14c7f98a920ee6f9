/*
 * Pairs a view that receives a committed avatar image path with a presenter that accepts an avatar
 * file path.
 */
package com.lorlezo.lib_model.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter

interface InputUserInfoContract {
    interface View : IBaseView {
        fun commitUserIconSuccess(imgPath: String)
    }

    interface Presenter : IPresenter<View> {
        fun modifyUserIcon(filePath: String)
    }
}
