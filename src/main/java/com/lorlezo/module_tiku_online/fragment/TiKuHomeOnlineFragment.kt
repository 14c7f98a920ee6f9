/*
 * Shows the online question-bank home page as a tab strip over a ViewPager2 with one child
 * fragment per bank. Tab data comes from the activity-scoped HomePageViewModel:
 * checkTabCacheAndLoad posts a cached user or tourist list to tabList, and the tabList observer
 * calls refreshHomeTab, which rebuilds the titles, the child fragments and the selected tab.
 * Selecting a page posts flags back to the view model and restyles the tabs. receiveEvent reacts
 * to string events by reloading the tab list, resetting child refresh state or restyling. initView
 * creates the view model before initViewPager, because checkTabCacheAndLoad does nothing while
 * viewModel is null.
 */
package com.lorlezo.module_tiku_online.fragment

import android.content.res.Configuration
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.lorlezo.lib_model.adapter.ViewPager2FragmentAdapter
import com.lorlezo.lib_model.base.fragment.RealVisibleHintBaseFragment
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.linetiku.TiKuOnlineTabInfo
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.emptyWithDefault
import com.lorlezo.lib_model.extensions.topNewMarginStatusBarHeight
import com.lorlezo.lib_model.extensions.uiThread
import com.lorlezo.lib_model.extensions.waitMillsUI
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.CommonUtils
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.lib_model.viewmodel.HomePageViewModel
import com.lorlezo.lib_model.widget.SlidingTabLayout2
import com.lorlezo.module_tiku.contract.TiKuHomeOnlineContract
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.presenter.TiKuHomeOnlinePresenter
import kotlinx.android.synthetic.main.fragment_tiku_home_online.*

class TiKuHomeOnlineFragment : RealVisibleHintBaseFragment<String, TiKuHomeOnlineContract.View, TiKuHomeOnlineContract.Presenter>(), TiKuHomeOnlineContract.View {

    override fun initLayoutId(): Int {
        return R.layout.fragment_tiku_home_online
    }

    var mViewPagerAdapter: ViewPager2FragmentAdapter? = null
    var viewModel: HomePageViewModel? = null
    var mPresenter: TiKuHomeOnlinePresenter = TiKuHomeOnlinePresenter()

    // Cleared by resetViewPager and refilled on each refresh; onPageSelected also reads its size
    // to work out the last page.
    var titleList: ArrayList<String> = ArrayList()
    private var currentPage = 0
    var tabList: List<TiKuOnlineTabInfo>? = null

    //是否滑动到最后一页
    private var isLastPage = false
    private var canJumpPage = true
    private var isDragPage = false
    override fun initView() {
        ll_ti_ku_bar.topNewMarginStatusBarHeight()
        // Scoped to the host activity, so this instance is shared with other fragments of that
        // activity.
        viewModel = ViewModelProvider(mActivity).get(HomePageViewModel::class.java)
        initViewModel()
        initViewPager()

        xll_select_tiku.clickWithTrigger {
            ARouter.getInstance().build("/online/NewItemBankSelectionActivity")
                    .withBoolean("is_home", true)
                    .navigation(mActivity)
        }
    }

    private fun initViewModel() {
        viewModel?.let {
            it.tabList.observe(this, androidx.lifecycle.Observer { data ->
                uiThread {
                    refreshHomeTab(data)
                }
            })
            // Rebuilds from the last stored list only when it has more entries than the current
            // page index, e.g. 3 tabs and current item 2 refreshes, but current item 3 does not.
            it.homeRefreshEvent.observe(this, androidx.lifecycle.Observer {
                uiThread {
                    tabList?.let {
                        if (it.size > view_pager.currentItem) {
                            refreshHomeTab(it)
                        }
                    }
                }
            })
        }
    }

    // titleList is always cleared first; an empty list then leaves tabList and the adapter
    // untouched.
    fun refreshHomeTab(tabList:List<TiKuOnlineTabInfo>){
        resetViewPager()
        if (tabList.isNotEmpty()) {
            this.tabList = tabList
            val mFragmentList = ArrayList<Fragment>()
            var firstTab: TiKuOnlineTabInfo? = null
            var currentTabPosition = 0
            // currentTabPosition ends as the last index whose app type equals the helper's current
            // app type, or 0 if none match.
            tabList.forEachIndexed { index, tab ->
                if (index == 0) {
                    firstTab = tab
                }
                if (tab.getApp_type() == TiKuOnLineHelper.getCurrentAppType()) {
                    currentTabPosition = index
                }
                // The title uses the short title, with the full title passed to emptyWithDefault;
                // the child fragment receives that same string.
                titleList.add(tab.getShort_title().emptyWithDefault(tab.getTitle()))
                mFragmentList.add(TiKuHomeItemOnlineFragment.getInstance(tab.getTiku_id(), tab.getApp_id(), tab.getApp_type(), tab.getShort_title().emptyWithDefault(tab.getTitle())))
            }
            // When no tab past index 0 matched, the first tab becomes current, so its type and id
            // are written to TiKuOnLineHelper. For example, tabs of types [A, B] with current type
            // C give position 0 and the helper is set to A.
            if (currentTabPosition == 0 && firstTab != null) {
                if (firstTab!!.getApp_type() != TiKuOnLineHelper.getCurrentAppType()) {
                    TiKuOnLineHelper.setCurrentTabApptype(firstTab!!.getApp_type())
                }
                if (firstTab!!.getApp_id() != TiKuOnLineHelper.getCurrentAppId()) {
                    TiKuOnLineHelper.setCurrentTabAppId(firstTab!!.getApp_id())
                }
            }
            if (mFragmentList.size == 1) {
                isLastPage = true
            }
            mViewPagerAdapter?.setData(mFragmentList)
            // Keeps up to four pages on each side of the current one alive.
            view_pager.setOffscreenPageLimit(4)
            tab_tiku.setViewPager(view_pager, titleList.toTypedArray())
            if(mFragmentList.size>currentTabPosition){
                tab_tiku?.setCurrentTab(currentTabPosition, false)
                // Scrolls the strip 50 ms later, after the tab change has been applied; the
                // disposable is registered with addDispose.
                addDispose(waitMillsUI(50){
                    tab_tiku?.scrollToCurrentTab()
                })
                CommonUtils.setTKTabStyle(tab_tiku, currentTabPosition)
            }
        }
    }

    private fun resetViewPager(){
        titleList.clear()
    }

    private fun initViewPager() {
        mViewPagerAdapter = ViewPager2FragmentAdapter(childFragmentManager, lifecycle)
        view_pager.adapter = mViewPagerAdapter
        // User swipes are off, so pages change only through programmatic selection.
        view_pager.isUserInputEnabled = false
        // Loads cached tabs before the page callback is registered.
        checkTabCacheAndLoad()
        view_pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {

            override fun onPageScrollStateChanged(state: Int) {
                // State 1 is ViewPager2's dragging state.
                isDragPage = state == 1
            }

            override fun onPageSelected(position: Int) {
                currentPage = position
                // With 5 titles, position 4 sets isLastPage to true.
                isLastPage = position == titleList.size - 1
                viewModel?.homeRandomShow?.postValue(false)
                viewModel?.tkTabChange?.postValue(true)
                CommonUtils.setTKTabStyle(tab_tiku, position)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // A drag on the last page that reports a zero pixel offset clears canJumpPage.
                if (isLastPage && isDragPage) {
                    if (positionOffsetPixels == 0) {
                        if (canJumpPage) {
                            canJumpPage = false
                        }
                    }
                }
            }

        })
    }

    private fun JumpToNext() {
        ARouter.getInstance().build("/online/NewItemBankSelectionActivity")
                .navigation(mActivity)
        // Re-arms the overscroll state after opening the selection screen.
        canJumpPage = true
        isDragPage = false
    }

    override fun getPresenter(): IPresenter<TiKuHomeOnlineContract.View> {
        return mPresenter
    }

    override fun receiveEvent(selectTagEvent: String) {
        when (selectTagEvent) {
            "ONLINE_REFRESH_TAB" -> {
                LogUtils.d("chenming", this, "TiKuHomeOnlineFragment.receiveEvent","接受通知","ONLINE_REFRESH_TAB")
                viewModel?.let {
                    // Marks the course, shop and forum tabs as changed before the tab list
                    // reloads.
                    it.courseTabChange = true
                    it.shopTabChange = true
                    it.forumTabChange = true
                }
                checkTabCacheAndLoad()
            }
            "ONLINE_REFRESH_CHILD_TAB" -> {
                // Lets child pages refresh again without rebuilding the tabs.
                mViewPagerAdapter?.resetAllFragmentRefreshState()
            }
            "login_success" -> {
            }
            "night_mode_change" -> {
                CommonUtils.setTKTabStyle(tab_tiku, currentPage)
            }
        }
    }

    // Logged in: post the user cache, or migrate the tourist cache into it; if both caches are
    // empty, open the login screen when logout is true or the interest chooser otherwise. Logged
    // out: post the tourist cache, or open the login screen if it is empty.
    private fun checkTabCacheAndLoad(logout: Boolean = false){
        viewModel?.let { vm ->
            if (UserUtils.isOnlyLogin()) {
                var userTiKu = TiKuOnLineHelper.getUserTiKu()
                var touristsTiKu = TiKuOnLineHelper.getTouristsTiKu()
                if(userTiKu.isNullOrEmpty() && touristsTiKu.isNullOrEmpty()){
                    LogUtils.d("chenming", this, "TiKuHomeOnlineFragment.checkTabCacheAndLoad","游客与用户缓存都不存在，跳转选择意向"
                        ,TiKuOnLineHelper.getCurrentAppType())
                    if(logout){
                        ARouterUtils.gotoLoginActivity(mActivity,null)
                    }else{
                        gotoChooseInteresting()
                    }
                    return
                }
                // Copies the tourist list into the user cache, shows it at once, then saves it
                // through the helper with an empty completion callback.
                if (userTiKu.isNullOrEmpty()) {
                    TiKuOnLineHelper.setUserTiKu(touristsTiKu)
                    vm.tabList.postValue(touristsTiKu)
                    addDispose(TiKuOnLineHelper.saveTouristsTiKuToUser(touristsTiKu
                    ){

                    })
                } else {
                    vm.tabList.postValue(userTiKu)
                }
            } else {
                var userTiKu = TiKuOnLineHelper.getTouristsTiKu()
                if (userTiKu.isNullOrEmpty()) {
                    ARouterUtils.gotoLoginActivity(mActivity,null)
                } else {
                    vm.tabList.postValue(userTiKu)
                }
            }
        }
    }

    private fun gotoChooseInteresting(){
        ARouter.getInstance().build("/online/TiKuOnlineChooseInterestingActivity")
            .navigation(mActivity)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // After a configuration change, reapplies the status-bar margin and forces the tab strip
        // back to the page last selected.
        ll_ti_ku_bar?.let {
            it.topNewMarginStatusBarHeight()
        }
        tab_tiku?.let {
            it.setCurrentTabForce(currentPage, false)
        }
    }

}
