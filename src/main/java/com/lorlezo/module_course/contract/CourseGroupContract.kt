package com.lorlezo.module_course.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.course.CourseClassBean

/**
 * The course group list: a first page and further pages, each with whether more pages remain.
 */
interface CourseGroupContract {
    interface View : IBaseView {
        fun showCourseList(list: MutableList<CourseClassBean>, haveMore: Boolean)
        fun showMoreCourseList(list: MutableList<CourseClassBean>, haveMore: Boolean)
    }

    interface Presenter : IPresenter<View> {
        fun getCourseList()
        fun getMoreCourseList()
        fun goNext(bean: CourseClassBean)
    }
}
