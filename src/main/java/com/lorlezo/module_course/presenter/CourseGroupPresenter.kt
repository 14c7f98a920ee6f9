/*
 * Reads group_id in initData, then loads the group's courses 20 at a time. getCourseList starts
 * again at page 1, and getMoreCourseList asks for the page after the last one loaded. goNext sends
 * a tapped course either to its video list or to its goods page.
 */
package com.lorlezo.module_course.presenter

import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.course.CourseClassBean
import com.lorlezo.lib_model.extensions.ioToMainThread
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.module_course.contract.CourseGroupContract

/**
 * The courses of a course group ("group_id"), page by page (GET /course/get_collection_list).
 */
class CourseGroupPresenter : BasePresenter<CourseGroupContract.View>(), CourseGroupContract.Presenter {

    private var groupId = ""
    private var page = 1
    private val pageSize = 20

    override fun initData(bundle: Bundle?) {
        // initData has to run before loading; otherwise the empty default group id is sent.
        groupId = bundle?.getString("group_id") ?: ""
    }

    override fun getCourseList() {
        load(1)
    }

    override fun getMoreCourseList() {
        load(page + 1)
    }

    private fun load(nextPage: Int) {
        addDispose(
            AllModelSingleton.getCourseModel().getCourseGroupList(groupId, "", nextPage, pageSize)
                .ioToMainThread()
                .subscribe({
                    // page moves only on success, so after a failed load-more the next one asks
                    // for the same page.
                    page = nextPage
                    val haveMore = it.size >= pageSize
                    // Page 1 replaces the list; later pages are appended.
                    if (nextPage == 1) {
                        mView.showCourseList(it.toMutableList(), haveMore)
                    } else {
                        mView.showMoreCourseList(it.toMutableList(), haveMore)
                    }
                }, {
                    ToastUtils.showShort(WebManager.setThrowable(it))
                    // After the error toast, the view gets an empty list with haveMore false,
                    // which ends paging for that load.
                    if (nextPage == 1) {
                        mView.showCourseList(mutableListOf(), false)
                    } else {
                        mView.showMoreCourseList(mutableListOf(), false)
                    }
                })
        )
    }

    /**
     * An unlocked course opens its video list; a locked one opens its goods.
     */
    override fun goNext(bean: CourseClassBean) {
        // Only the string "1" counts as unlocked; any other value, null included, opens the goods
        // page by service_id.
        if (bean.is_unlock == "1") {
            ARouter.getInstance()
                .build("/course/CourseVideoListActivity")
                .withString("cate_id", bean.id)
                .navigation(mView.getCurrentContext())
        } else {
            ARouterUtils.goToShopDetailActivity(bean.service_id, 1, bean.app_id ?: "", bean.app_type ?: "", mView.getCurrentContext())
        }
    }
}
