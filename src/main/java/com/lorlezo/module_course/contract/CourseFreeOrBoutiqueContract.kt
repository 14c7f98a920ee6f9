package com.lorlezo.module_course.contract

import android.os.Bundle
import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.course.CourseClassBean
import com.lorlezo.lib_model.bean.course.CourseHomeTabBean

/**
 * One course category page of the course home: the first page and further pages of its courses.
 */
interface CourseFreeOrBoutiqueContract {
    interface View : IBaseView {
        fun getFArguments(): Bundle?

        fun showClass(list: MutableList<CourseClassBean>, haveMore: Boolean)

        fun showMoreClass(list: MutableList<CourseClassBean>, haveMore: Boolean)

        /** Reloads the page from its first page. */
        fun refreshList()

        fun finishLoadMore()
    }

    interface Presenter : IPresenter<View> {
        /** [isRefresh] true fetches the first page, false the next one. */
        fun getData(bean: CourseHomeTabBean, isRefresh: Boolean)
    }
}
