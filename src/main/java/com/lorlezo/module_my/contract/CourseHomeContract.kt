package com.lorlezo.module_my.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.course.LastPlayBean

/**
 * The course home's "continue watching" entry: the last played media and the way back to it.
 */
interface CourseHomeContract {
    interface View : IBaseView {
        fun showLastPlay(lastPlay: LastPlayBean)
        fun hideLastPlay()
    }

    interface Presenter : IPresenter<View> {
        fun getLastPlay()
        fun goToLastPlay()
    }
}
