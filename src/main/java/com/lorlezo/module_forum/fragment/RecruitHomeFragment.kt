/*
 * Builds a recruitment home screen: a second-level tab strip bound to a ViewPager2, plus status,
 * city and intention filter popups. initView sets up the clicks, starts location lookup and
 * attaches an empty pager adapter. The pages themselves only arrive after onFragmentFirstVisible
 * asks the presenter, which calls showRecruitHomeTab back. Filter choices, the resolved city and
 * the selected page are written to an activity-scoped RecruitViewModel, whose LiveData fields tell
 * other observers when to react.
 */
package com.lorlezo.module_forum.fragment

import android.content.res.Configuration
import android.view.Gravity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.viewpager2.widget.ViewPager2
import com.lorlezo.gaodemap.LocationClient
import com.lorlezo.lib_common.PermissionManager
import com.lorlezo.lib_model.adapter.ViewPager2FragmentAdapter
import com.lorlezo.lib_model.base.fragment.RealVisibleHintBaseFragment
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.find.City
import com.lorlezo.lib_model.bean.find.Province
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.emptyWithDefault
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.help.DialogHelper
import com.lorlezo.lib_model.util.CommonUtils
import com.lorlezo.lib_model.widget.SlidingTabLayout2
import com.lorlezo.module_forum.R
import com.lorlezo.module_forum.contract.RecruitHomeContract
import com.lorlezo.module_forum.presenter.RecruitHomePresenter
import com.lorlezo.module_forum.viewmodel.RecruitViewModel
import com.lorlezo.module_forum.widget.PopCity
import com.lorlezo.module_forum.widget.PopIntention
import com.lorlezo.module_forum.widget.PopRecruitStatus
import com.wind.me.xskinloader.SkinManager
import kotlinx.android.synthetic.main.fragment_recruit_home.*

class RecruitHomeFragment : RealVisibleHintBaseFragment<String, RecruitHomeContract.View, RecruitHomeContract.Presenter>(),
        RecruitHomeContract.View {


    // Returned by getPresenter so the base class can bind it to this view; the clicks and
    // onFragmentFirstVisible call it directly.
    private var mPresenter: RecruitHomeContract.Presenter = RecruitHomePresenter()

    // The three popups are built lazily on first use, open from the bottom and keep their state
    // for the fragment's lifetime.
    private val mPopRecruitStatus: PopRecruitStatus by lazy {
        PopRecruitStatus(mActivity).apply {
            this.setPopupGravity(Gravity.BOTTOM)
            this.setAlignBackground(true)
        }
    }
    private val mPopIntention: PopIntention by lazy {
        PopIntention(mActivity).apply {
            this.setPopupGravity(Gravity.BOTTOM)
            this.setAlignBackground(true)
        }
    }
    private val mPopRecruitCity: PopCity by lazy {
        PopCity(mActivity).apply {
            this.setPopupGravity(Gravity.BOTTOM)
            this.setAlignBackground(true)
        }
    }
    // Scoped to the activity, so every fragment of the same activity that asks for
    // RecruitViewModel gets this same instance and shared filter state.
    internal val recruitViewModel by lazy {
        ViewModelProvider(mActivity as ViewModelStoreOwner).get(RecruitViewModel::class.java)
    }

    // Uses childFragmentManager and this fragment's lifecycle, so the page fragments are owned by
    // this fragment rather than the activity.
    private val mRecruitHomeAdapter: ViewPager2FragmentAdapter by lazy {
        ViewPager2FragmentAdapter(childFragmentManager, lifecycle)
    }

    override fun initLayoutId(): Int = R.layout.fragment_recruit_home

    override fun getPresenter(): IPresenter<RecruitHomeContract.View> = mPresenter

    override fun initView() {
        tab_recruit_second.changeGroupLeftPadding(0f)
        changeCollPageSelect(0)
        initLocation()
        initViewPager()
        // The callback is set again on every click before the popup opens with the current status
        // preselected.
        cl_gg_status.clickWithTrigger {
            mPopRecruitStatus.setCallback(RecruitStatusCallback(this@RecruitHomeFragment))
            mPopRecruitStatus.showPopupWindow(rl_recruit_tab_layout, recruitViewModel.status)
        }
        cl_gg_location.clickWithTrigger {
            // popShow is posted before the request, so observers learn a popup is coming while the
            // presenter is still loading data for showCityPop or showIntentionPop.
            recruitViewModel.popShow.postValue(true)
            mPresenter.getCities(recruitViewModel.cityCode)
        }
        tv_gg_select.clickWithTrigger {
            recruitViewModel.popShow.postValue(true)
            mPresenter.getIntentionList()
        }
        tv_coll_gg.clickWithTrigger {
            changeCollPageSelect(0)
        }
        tv_coll_zw.clickWithTrigger {
            changeCollPageSelect(1)
        }
    }


    private fun initViewPager() {
        view_pager.adapter = mRecruitHomeAdapter
        view_pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // The selected index is stored in the ViewModel first, so onConfigurationChanged can
            // restore it. Page 1 shows the filter row and location/status bar. Page 2 shows only
            // the ll_coll switch. Any other page hides both the filter row and the switch.
            override fun onPageSelected(position: Int) {
                recruitViewModel.setCurrentParentPage(position)
                when (position) {
                    1 -> {
                        cl_gg_select.visible()
                        ll_coll.gone()
                        ll_location_status.visible()
                    }
                    2 -> {
                        ll_coll.visible()
                        ll_location_status.gone()
                    }
                    else -> {
                        cl_gg_select.gone()
                        ll_coll.gone()
                        ll_location_status.visible()
                    }
                }
                CommonUtils.setForumSecondTabStyle(tab_recruit_second,position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        mPresenter.getRecruitHomeTab()
    }

    private fun initLocation() {
        // The first lambda runs once location permission is available. The second receives a
        // permission description window and shows the explanation dialog instead.
        PermissionManager.location(mActivity, {
            LocationClient.getInstance(mActivity).initLocation { location ->
                if (location?.errorCode == 0) {
                    // For the four listed city codes, district and adCode are stored instead of
                    // city and cityCode. Any other successful fix stores city and cityCode, and a
                    // null or failed fix stores the fallback name with an empty code.
                    if (location.cityCode in listOf("010","021","022","023")) {
                        recruitViewModel.cityName = location.district
                        recruitViewModel.cityCode = location.adCode
                    } else {
                        recruitViewModel.cityName = location.city
                        recruitViewModel.cityCode = location.cityCode
                    }
                }else{
                    recruitViewModel.cityName = "全国"
                    recruitViewModel.cityCode = ""
                }
                // Names longer than three characters are cut for the label: a five-character name
                // shows its first three. The full name stays in the ViewModel.
                if (recruitViewModel.cityName.length > 3){
                    tv_gg_location.text = recruitViewModel.cityName.subSequence(0,3)
                }else{
                    tv_gg_location.text = recruitViewModel.cityName
                }
                // Location stops after the first result. locationInitResult then tells observers
                // that a city value is now set.
                LocationClient.getInstance(mActivity).destroyLocation()
                recruitViewModel.locationInitResult.postValue(true)
            }
            // Starting is done after the result callback has been registered through initLocation.
            LocationClient.getInstance(mActivity)?.startLocation()
        },{permissionDesWindow ->
            DialogHelper.showNeedPermissionDialog4(mActivity,mActivity.resources.getString(R.string.permission_8)
                    ,mActivity.resources.getString(R.string.permission_7),NeedPermissionCallback(permissionDesWindow, this@RecruitHomeFragment))
        })
    }





    override fun showRecruitHomeTab(tabPosition: Int, nameList: MutableList<String>, fragmentList: MutableList<Fragment>) {
        // The fragments are set before the tab strip is bound, so the pager has pages when titles
        // are attached. Then the presenter-chosen tab is selected.
        mRecruitHomeAdapter.setData(fragmentList)
        tab_recruit_second.setViewPager(view_pager, nameList.toTypedArray())
        // Keeps one page on each side of the current page alive.
        view_pager.offscreenPageLimit = 1
        tab_recruit_second.currentTab = tabPosition
    }

    override fun showCityPop(list: MutableList<Province>, selectCity: City?) {
        // Choosing a city updates the ViewModel and label the same way as the location result, and
        // posts locationInitResult so observers reload with the new city.
        mPopRecruitCity.setCallback { city ->
            recruitViewModel.cityCode = city.citycode.emptyWithDefault("")
            recruitViewModel.cityName = city.title.emptyWithDefault("")
            if (recruitViewModel.cityName.length > 3){
                tv_gg_location.text = recruitViewModel.cityName.subSequence(0,3)
            }else{
                tv_gg_location.text = recruitViewModel.cityName
            }
            recruitViewModel.locationInitResult.postValue(true)
        }
        mPopRecruitCity.showPop(rl_recruit_tab_layout, list, selectCity)
    }

    override fun showIntentionPop() {
        // The intention popup always receives a new empty list here.
        mPopIntention.showPop(rl_recruit_tab_layout, arrayListOf())
    }



    /**
     * 点击 研招广告，职位
     * @param position 0 研招广告，1 职位
     */
    private fun changeCollPageSelect(position: Int) {
        // Any position other than 1 highlights the first label, so 0 and out-of-range values
        // behave alike. The choice is also posted through collPageChange.
        if (position == 1) {
            tv_coll_gg.setTextColor(SkinManager.get().getColor(R.color.gray_333333))
            tv_coll_zw.setTextColor(SkinManager.get().getColor(R.color.blue_3982f7))
        } else {
            tv_coll_gg.setTextColor(SkinManager.get().getColor(R.color.blue_3982f7))
            tv_coll_zw.setTextColor(SkinManager.get().getColor(R.color.gray_333333))
        }
        recruitViewModel.collPageChange.postValue(position)
    }

    // Only the night_mode_change event is handled; any other string is ignored.
    override fun receiveEvent(selectTagEvent: String) {
        if (selectTagEvent == "night_mode_change") {
            nightChange()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The stored page from onPageSelected is forced back onto the tab strip after a
        // configuration change, without animation flag set.
        val currentParentPage = recruitViewModel.currentParentPage
        tab_recruit_second.setCurrentTabForce(currentParentPage, false)
    }

    // Reapplies the tab text colors from the current skin, since colors set earlier are not
    // refreshed on their own.
    fun nightChange(){
        tab_recruit_second.setTextSelectColor(SkinManager.get().getColor(R.color.blue_3982f7))
        tab_recruit_second.setTextUnselectColor(SkinManager.get().getColor(R.color.black_000000))

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Location is stopped here as well, covering a view destroyed before any location result
        // arrived.
        LocationClient.getInstance(mActivity)?.destroyLocation()
    }
}
