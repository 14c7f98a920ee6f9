package com.lorlezo.module_course.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.course.CourseClassBean

/**
 * The user's own course list ("my courses").
 */
interface CourseHomePageContract {
    interface View : IBaseView {
        fun showGratisClassList(list: List<CourseClassBean>)

        /** The user has joined no course yet. */
        fun showNoCourseLayout()
    }

    interface Presenter : IPresenter<View> {
        fun getGratisClassList()

        fun toDetails(bean: CourseClassBean?)
    }
}
