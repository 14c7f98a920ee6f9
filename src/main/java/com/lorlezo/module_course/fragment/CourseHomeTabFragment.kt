/*
 * Builds the course tab of the home screen. It loads the course categories for the current app
 * type, stores them in the activity-scoped HomePageViewModel, and fills a ViewPager and
 * SlidingTabLayout with one page per category. The selected page's cate_id is written to
 * currentCourseCateId when the page changes and when the list reloads. A popup under the title bar
 * lists all categories and moves the pager to the chosen one. Reloads happen on the first data
 * load, when the fragment is shown again with courseTabChange set, and when a page asks through
 * checkIsNeedRefresh.
 */
package com.lorlezo.module_course.fragment

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.flyco.tablayout.SlidingTabLayout
import com.lorlezo.lib_model.adapter.CommonPagerAdapter
import com.lorlezo.lib_model.base.fragment.BaseFragment
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.ioToMainThread
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.viewmodel.HomePageViewModel
import com.lorlezo.module_course.R
import com.lorlezo.module_course.fragment.base.ICheckParentRefresh
import com.lorlezo.module_course.widget.CourseTabSelectPopupWindow2

/**
 * The course tab of the home screen: one CourseHomeItemFragment per course category of the current
 * question bank (GET /course/cate_list), kept in HomePageViewModel.courseTabList. The categories
 * are loaded again after the question bank changed (HomePageViewModel.courseTabChange).
 */
class CourseHomeTabFragment : BaseFragment(), ICheckParentRefresh {

    private lateinit var viewModel: HomePageViewModel
    private lateinit var viewPager: ViewPager
    private lateinit var tabLayout: SlidingTabLayout

    override fun initLayoutId(): Int = R.layout.fragment_course_home_tab

    override fun initView() {
        viewModel = ViewModelProvider(mActivity).get(HomePageViewModel::class.java)
        val titleBar = requireView().findViewById<View>(R.id.rl_course_home_title)
        // Pads the title bar by the status bar height so its content sits below the status bar.
        titleBar.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        viewPager = requireView().findViewById(R.id.vp_course_home)
        tabLayout = requireView().findViewById(R.id.stl_course_home)
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // getOrNull ignores a position outside the current list instead of throwing.
                viewModel.courseTabList.getOrNull(position)?.let { viewModel.currentCourseCateId.value = it.cate_id }
            }
        })
        requireView().findViewById<View>(R.id.iv_course_all_tab).clickWithTrigger {
            // There is nothing to pick before a load succeeded, or when the load returned no
            // categories.
            if (viewModel.courseTabList.isEmpty()) return@clickWithTrigger
            CourseTabSelectPopupWindow2(mActivity).apply {
                setData(viewModel.courseTabList)
                setCurrentSelectTabID(viewModel.courseTabList.getOrNull(viewPager.currentItem)?.cate_id ?: "")
                // The popup position maps straight to the pager page because both follow the order
                // of courseTabList.
                setOnItemClickListener { position, _ -> viewPager.currentItem = position }
            }.showPopupWindow(titleBar)
        }
    }

    override fun initData() {
        loadTabs()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // initData covers the first load; this reloads only when courseTabChange is set.
        if (!hidden && viewModel.courseTabChange) {
            loadTabs()
        }
    }

    private fun loadTabs() {
        addDispose(
            AllModelSingleton.getCourseModel().getCourseCateList(TiKuOnLineHelper.getCurrentAppType())
                .ioToMainThread()
                .subscribe({ list ->
                    viewModel.courseTabChange = false
                    // courseTabChange is cleared only on success, so a failed load is tried again
                    // on the next show or page refresh.
                    viewModel.courseTabList = list
                    // Pages of the previous categories go, so the pager builds the new ones.
                    val oldPages = childFragmentManager.fragments
                    if (oldPages.isNotEmpty()) {
                        // The pages are removed synchronously, before the new adapter is set, and
                        // the removal still runs after state was saved.
                        childFragmentManager.beginTransaction().apply { oldPages.forEach { remove(it) } }.commitNowAllowingStateLoss()
                    }
                    val titles = list.map { it.cate_name }.toTypedArray()
                    // Each page receives only its index in list.
                    val pages = list.indices.map { CourseHomeItemFragment.getInstance(it) }
                    viewPager.adapter = CommonPagerAdapter(childFragmentManager, titles, pages)
                    if (titles.isNotEmpty()) {
                        tabLayout.visibility = View.VISIBLE
                        tabLayout.setViewPager(viewPager, titles)
                        // Example: with three categories the pager starts on page 0, so the first
                        // category's cate_id becomes current.
                        viewModel.currentCourseCateId.value = list[0].cate_id
                    } else {
                        // INVISIBLE keeps the tab strip's space in the layout, and the empty id
                        // means no category is current.
                        tabLayout.visibility = View.INVISIBLE
                        viewModel.currentCourseCateId.value = ""
                    }
                }, {
                    // On failure the old tabs, the list and the flag stay as they were, and only a
                    // toast is shown.
                    ToastUtils.showShort(WebManager.setThrowable(it))
                })
        )
    }

    /** A page's refresh reloads the categories first when the question bank changed meanwhile. */
    override fun checkIsNeedRefresh(position: Int, refresh: () -> Unit) {
        // [refresh] is skipped in this case, and the reload rebuilds every page instead.
        if (viewModel.courseTabChange) {
            loadTabs()
        } else {
            refresh()
        }
    }
}
