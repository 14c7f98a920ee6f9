/*
 * Builds the shop tab's pager from the goods categories of the current pay app type, with one page
 * and one tab title per category. initView finds the views and the activity-scoped
 * HomePageViewModel. initData loads the tabs once, and onHiddenChanged loads them again when the
 * tab is shown while shopTabChange is set. Each successful load clears that flag, removes the old
 * child pages and sets a new adapter.
 */
package com.lorlezo.module_find.fragment

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.flyco.tablayout.SlidingTabLayout
import com.lorlezo.lib_model.adapter.CommonPagerAdapter
import com.lorlezo.lib_model.base.fragment.BaseFragment
import com.lorlezo.lib_model.extensions.ioToMainThread
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.viewmodel.HomePageViewModel
import com.lorlezo.module_find.R

/**
 * The shop tab of the home screen: one ShopSonFragment per goods category of the current question
 * bank (GET /pay/appCateList). The categories are loaded again after the question bank changed
 * (HomePageViewModel.shopTabChange).
 */
class ShopHomeFragment : BaseFragment() {

    /**
     * Obtained from the activity, so shopTabChange is shared with other fragments of the same
     * activity.
     */
    private lateinit var viewModel: HomePageViewModel
    private lateinit var viewPager: ViewPager
    private lateinit var tabLayout: SlidingTabLayout

    override fun initLayoutId(): Int = R.layout.fragment_shop_home

    override fun initView() {
        viewModel = ViewModelProvider(mActivity).get(HomePageViewModel::class.java)
        requireView().findViewById<View>(R.id.rl_shop_home_title).setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        viewPager = requireView().findViewById(R.id.vp_shop_home)
        tabLayout = requireView().findViewById(R.id.stl_shop_home)
    }

    override fun initData() {
        loadTabs()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Reloads only on becoming visible, so a hidden tab keeps its old categories until it is
        // shown again.
        if (!hidden && viewModel.shopTabChange) {
            loadTabs()
        }
    }

    private fun loadTabs() {
        addDispose(
            AllModelSingleton.getIiKuLineModel().getShopCateList(TiKuOnLineHelper.getCurrentPayAppType())
                .ioToMainThread()
                .subscribe({ list ->
                    viewModel.shopTabChange = false
                    // Pages of the previous categories go, so the pager builds the new ones.
                    val oldPages = childFragmentManager.fragments
                    if (oldPages.isNotEmpty()) {
                        // The old pages are removed at once, before the new adapter below adds its
                        // pages to the same manager. AllowingStateLoss lets the removal run even
                        // after the state was saved.
                        childFragmentManager.beginTransaction().apply { oldPages.forEach { remove(it) } }.commitNowAllowingStateLoss()
                    }
                    // Null names and ids become empty strings, so titles and pages keep the same
                    // length and order.
                    val titles = list.map { it.cate_name ?: "" }.toTypedArray()
                    val pages = list.map { ShopSonFragment.newInstance(it.cate_id ?: "") }
                    viewPager.adapter = CommonPagerAdapter(childFragmentManager, titles, pages)
                    if (titles.isNotEmpty()) {
                        tabLayout.visibility = View.VISIBLE
                        tabLayout.setViewPager(viewPager, titles)
                    } else {
                        // With no categories, the tab strip is hidden but keeps its space, and the
                        // pager gets an empty adapter.
                        tabLayout.visibility = View.INVISIBLE
                    }
                }, {
                    // A failed load only shows a toast and leaves shopTabChange unchanged, so if
                    // it was set, the next showing of the tab tries again.
                    ToastUtils.showShort(WebManager.setThrowable(it))
                })
        )
    }
}
