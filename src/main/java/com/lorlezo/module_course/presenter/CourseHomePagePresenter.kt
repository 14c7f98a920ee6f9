/*
 * Loads the user's course list without paging and opens a picked course's video list by its id as
 * cate_id.
 */
package com.lorlezo.module_course.presenter

import com.alibaba.android.arouter.launcher.ARouter
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.course.CourseClassBean
import com.lorlezo.lib_model.extensions.ioToMainThread
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.module_course.contract.CourseHomePageContract

/**
 * The user's courses (GET /course/my_vod); a course opens its video list.
 */
class CourseHomePagePresenter : BasePresenter<CourseHomePageContract.View>(), CourseHomePageContract.Presenter {

    override fun getGratisClassList() {
        addDispose(
            AllModelSingleton.getCourseModel().getMyClassList()
                .ioToMainThread()
                .subscribe({
                    // A null or empty list shows the no-course layout instead of an empty list.
                    if (it.isNullOrEmpty()) {
                        mView.showNoCourseLayout()
                    } else {
                        mView.showGratisClassList(it)
                    }
                }, {
                    // On error both the no-course layout and the error view are shown; the retry
                    // calls this method again.
                    mView.showNoCourseLayout()
                    mView.showLoadDataNetError { getGratisClassList() }
                })
        )
    }

    override fun toDetails(bean: CourseClassBean?) {
        // A null course does nothing.
        bean ?: return
        ARouter.getInstance()
            .build("/course/CourseVideoListActivity")
            .withString("cate_id", bean.id)
            .navigation(mView.getCurrentContext())
    }
}
