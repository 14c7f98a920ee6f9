/*
 * Loads a category's class list in pages of 20 and keeps the last loaded page number in page, so
 * load-more asks for the one after it. A refresh starts again at page 1, and its result goes to
 * showClass; load-more results go to showMoreClass.
 */
package com.lorlezo.module_course.presenter

import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.course.CourseHomeTabBean
import com.lorlezo.lib_model.extensions.ioToMainThread
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.module_course.contract.CourseFreeOrBoutiqueContract

/**
 * The courses of one category, page by page (GET /course/class_list).
 */
class CourseFreeOrBoutiquePresenter : BasePresenter<CourseFreeOrBoutiqueContract.View>(), CourseFreeOrBoutiqueContract.Presenter {

    private var page = 1
    private val pageSize = 20

    override fun getData(bean: CourseHomeTabBean, isRefresh: Boolean) {
        // For example, after pages 1 and 2 have loaded, load-more asks for 3. page moves only on
        // success, so a failed load-more retries the same page.
        val nextPage = if (isRefresh) 1 else page + 1
        addDispose(
            AllModelSingleton.getCourseModel().getClassList(bean.cate_id, nextPage.toString(), pageSize.toString())
                .ioToMainThread()
                .subscribe({
                    page = nextPage
                    // A full page of 20 means more may follow; 19 or fewer ends paging.
                    val haveMore = it.size >= pageSize
                    if (isRefresh) {
                        mView.showClass(it.toMutableList(), haveMore)
                    } else {
                        mView.showMoreClass(it.toMutableList(), haveMore)
                    }
                }, {
                    if (isRefresh) {
                        // A failed refresh shows the error view, whose retry refreshes the list; a
                        // failed load-more only ends the loading state.
                        mView.showLoadDataNetError { mView.refreshList() }
                    } else {
                        mView.finishLoadMore()
                    }
                })
        )
    }
}
