/*
 * Shows a paged list of course items with pull-to-refresh and load-more, leaving the fetching to
 * CourseGroupPresenter. initView wires the refresh and load-more gestures to getCourseList and
 * getMoreCourseList. initData starts the first load by triggering a refresh. The presenter answers
 * through showCourseList, which replaces the rows, or showMoreCourseList, which appends them. In
 * both, haveMore decides whether load-more stays available.
 */
package com.lorlezo.module_course.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.SizeUtils
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.course.CourseClassBean
import com.lorlezo.lib_model.help.RecycleViewDivider
import com.lorlezo.library.adapter.base.ext.adapter
import com.lorlezo.library.adapter.base.ext.linear
import com.lorlezo.module_course.R
import com.lorlezo.module_course.adapter.CourseGroupAdapter
import com.lorlezo.module_course.presenter.CourseGroupPresenter
import com.lorlezo.module_course.contract.CourseGroupContract
import kotlinx.android.synthetic.main.fragment_course_group.*

class CourseGroupFragment : BasePresenterFragment<String, CourseGroupContract.View, CourseGroupContract.Presenter>(), CourseGroupContract.View {

    // Created lazily on first access, so getPresenter and every listener below share this one
    // instance.
    private val mPresenter by lazy { CourseGroupPresenter() }

    override fun initLayoutId(): Int {
        return R.layout.fragment_course_group
    }

    override fun getPresenter(): IPresenter<CourseGroupContract.View> {
        return mPresenter
    }

    override fun initView() {
        rv_c_refresh.setOnRefreshListener {
            mPresenter.getCourseList()
        }
        rv_c_refresh.setOnLoadMoreListener {
            mPresenter.getMoreCourseList()
        }

        // The video button callback and a row click both send a CourseClassBean to goNext; a row
        // holding any other type falls through the when and does nothing.
        rv_c_g.linear().adapter(
            CourseGroupAdapter().apply {
                setGoVideoClick {
                    mPresenter.goNext(it)
                }
                setOnItemClickListener { adapter, _, position ->
                    when (val it = adapter.data[position]) {
                        is CourseClassBean -> {
                            mPresenter.goNext(it)
                        }
                    }
                }
            }
        )

        // Inserts a 12dp transparent vertical gap between rows, converted to pixels for the device
        // density.
        rv_c_g.addItemDecoration(RecycleViewDivider(mActivity, LinearLayoutManager.VERTICAL, SizeUtils.dp2px(12f), R.color.transparent))
    }

    override fun initData() {
        // autoRefresh fires the refresh listener set in initView, so the first page is requested
        // through getCourseList without a user gesture.
        rv_c_refresh.autoRefresh()
    }

    override fun showCourseList(
        list: MutableList<CourseClassBean>,
        haveMore: Boolean
    ) {
        (rv_c_g.adapter as? CourseGroupAdapter)?.setNewInstance(list)
        // The refresh spinner is ended before the load-more state is set, so a first page that
        // arrives also closes the pull gesture.
        rv_c_refresh.finishRefresh()
        // Without more pages, load-more is marked exhausted. Otherwise resetNoMoreData clears any
        // earlier exhausted state, so refreshing after reaching the end turns paging back on.
        if(haveMore.not()){
            rv_c_refresh.finishLoadMoreWithNoMoreData()
        }else{
            rv_c_refresh.resetNoMoreData()
        }
    }

    override fun showMoreCourseList(
        list: MutableList<CourseClassBean>,
        haveMore: Boolean
    ) {
        (rv_c_g.adapter as? CourseGroupAdapter)?.addData(list)
        // finishLoadMore ends this load and allows the next one; the no-more-data variant also
        // stops further load-more requests.
        if (haveMore) {
            rv_c_refresh.finishLoadMore()
        } else {
            rv_c_refresh.finishLoadMoreWithNoMoreData()
        }
    }

}
