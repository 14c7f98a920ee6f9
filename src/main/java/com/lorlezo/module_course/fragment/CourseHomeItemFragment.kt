/*
 * Shows one tab page of a course home screen. The position from its arguments selects a
 * CourseHomeTabBean from courseTabList in the activity-scoped HomePageViewModel. That bean is
 * passed to the presenter's getData, with true for a refresh and false for the next page. Loading
 * starts only when the page first becomes visible. Results come back through showClass, which
 * replaces the rows, and showMoreClass, which appends them. A click on an item opens a group
 * screen, a video list or a shop detail screen, depending on the item's fields.
 */
package com.lorlezo.module_course.fragment

import android.os.Bundle
import android.view.LayoutInflater
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.alibaba.android.arouter.launcher.ARouter
import com.lorlezo.lib_model.base.fragment.RealVisibleHintBaseFragment
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.course.CourseClassBean
import com.lorlezo.lib_model.bean.course.CourseHomeTabBean
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.detailAppType
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.viewmodel.HomePageViewModel
import com.lorlezo.library.adapter.base.ext.adapter
import com.lorlezo.library.adapter.base.ext.linear
import com.lorlezo.module_course.R
import com.lorlezo.module_course.adapter.AllCourseItemAdapter
import com.lorlezo.module_course.contract.CourseFreeOrBoutiqueContract
import com.lorlezo.module_course.fragment.base.ICheckParentRefresh
import com.lorlezo.module_course.presenter.CourseFreeOrBoutiquePresenter
import kotlinx.android.synthetic.main.fragment_all_course_item.*

class CourseHomeItemFragment :
    RealVisibleHintBaseFragment<String, CourseFreeOrBoutiqueContract.View, CourseFreeOrBoutiqueContract.Presenter>(),
    CourseFreeOrBoutiqueContract.View {

    // Tab index read from arguments in initView; it stays 0 when no arguments were set.
    var position = 0
    // Remains null when position is beyond courseTabList. In that case no refresh or load-more
    // listener is attached and the page never loads.
    var bean: CourseHomeTabBean? = null
    // Assigned inside the adapter's apply block in initView; a show callback arriving before
    // initView would hit an uninitialized property.
    lateinit var mAdapter: AllCourseItemAdapter
    lateinit var viewModel: HomePageViewModel
    var mPresenter = CourseFreeOrBoutiquePresenter()

    override fun getPresenter(): IPresenter<CourseFreeOrBoutiqueContract.View> {
        return mPresenter
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_all_course_item
    }

    override fun initView() {
        super.initView()
        arguments?.let { position = it.getInt("position") }

        // Scoped to the activity, so every tab fragment reads the same tab list and observes the
        // same currentCourseCateId.
        viewModel = ViewModelProvider(mActivity as ViewModelStoreOwner).get(HomePageViewModel::class.java)
        if (viewModel.courseTabList.size > position){
            bean = viewModel.courseTabList[position]
        }


        // Any change of the selected category scrolls this list back to its first row.
        viewModel.currentCourseCateId.observe(this) {
            recycler_view.scrollToPosition(0)
        }
        recycler_view.linear().adapter(AllCourseItemAdapter().apply {
            setEmptyView(LayoutInflater.from(mActivity).inflate(R.layout.null_course_data, null))
            mAdapter = this
            setOnItemClickListener { baseQuickAdapter, _, i ->
                val item = baseQuickAdapter.getItem(i) as CourseClassBean
                goStudyNext(item)
            }
            setStudyClickListener {
                goStudyNext(it)
            }
        })
        // Both listeners capture the tab bean as it, so each getData call is made for this tab.
        bean?.let {
            // When the parent implements ICheckParentRefresh, it receives this position and a
            // reload callback and decides whether the reload runs; otherwise the first page is
            // reloaded directly.
            smart_refresh.setOnRefreshListener { _ ->
                if (parentFragment is ICheckParentRefresh)
                    (parentFragment as ICheckParentRefresh).checkIsNeedRefresh(
                        position,
                        { mPresenter.getData(it, true) }
                    )
                else
                    mPresenter.getData(it, true)
            }
            smart_refresh.setOnLoadMoreListener { _ ->
                mPresenter.getData(it, false)
            }
        }
    }

    companion object {
        /**
         * Stores pos under "position", which initView reads back; for example, getInstance(2)
         * shows courseTabList[2].
         */
        fun getInstance(pos: Int): CourseHomeItemFragment {
            val fragment = CourseHomeItemFragment()
            val bundle = Bundle()
            bundle.putInt("position", pos)
            fragment.arguments = bundle
            return fragment
        }
    }


    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // The refresh is deferred until first visibility, so tabs that are never shown issue no
        // request.
        smart_refresh.autoRefresh(100, 250, 1f, false)
    }

    // When is_course is "2", a course group screen opens. Otherwise an unlocked item ("1") opens
    // its video list, and a locked one opens the shop detail for its service_id.
    private fun goStudyNext(item: CourseClassBean) {
        if (item.is_course == "2") {
            ARouter.getInstance()
                .build("/course/CourseGroupActivity")
                .withString("group_id", item.id)
                .withString("title", item.title)
                .navigation(mActivity)
        } else {
            if (item.is_unlock == "1") {
                ARouter.getInstance()
                    .build("/course/CourseVideoListActivity")
                    .withString("cate_id", item.id)
                    .navigation(mActivity)
            } else {
                ARouterUtils.goToShopDetailActivity(
                    item.service_id,
                    1,
                    detailAppId(""),
                    detailAppType(""),
                    mActivity
                )
            }
        }
    }

    override fun getFArguments(): Bundle? {
        return arguments
    }

    override fun showClass(
        list: MutableList<CourseClassBean>,
        haveMore: Boolean
    ) {
        // A refresh replaces all rows; an empty list shows the empty view set in initView.
        mAdapter.setNewInstance(list)
        showLoadDataNetSuccess()
        smart_refresh.finishRefresh()
        if(haveMore.not()){
            smart_refresh.finishLoadMoreWithNoMoreData()
        }
    }

    override fun showMoreClass(
        list: MutableList<CourseClassBean>,
        haveMore: Boolean
    ) {
        mAdapter.addData(list)
        if (haveMore) {
            smart_refresh.finishLoadMore()
        } else {
            smart_refresh.finishLoadMoreWithNoMoreData()
        }
    }

    // Ends the refresh spinner after the base class shows the error, so a failed load does not
    // leave the pull gesture hanging.
    override fun showLoadDataNetError(listener: () -> Unit) {
        super.showLoadDataNetError(listener)
        smart_refresh.finishRefresh()
    }

    // Re-runs the same deferred automatic refresh used on first visibility, which goes through the
    // refresh listener.
    override fun refreshList() {
        smart_refresh.autoRefresh(100, 250, 1f, false)
    }

    override fun finishLoadMore() {
        smart_refresh.finishLoadMoreWithNoMoreData()
    }

    // A night mode change rebinds every row so items redraw with the new theme.
    override fun receiveEvent(selectTagEvent: String) {
        when (selectTagEvent) {
            "night_mode_change" -> mAdapter.notifyDataSetChanged()
        }
    }

    override fun isUseEmptyView(): Boolean {
        return true
    }

}
