/*
 * Question-bank home screen that puts two child fragments in a pager, with tab titles taken from
 * title_bar.mTitles. An activity-scoped HomePageViewModel carries jump requests that switch the
 * page when parentPos is 0. String events restyle the tabs on night-mode change and send login or
 * logout back from page 1 to page 0. Search opens a routed page only for logged-in users.
 */
package com.lorlezo.module_tiku_online.fragment

import android.content.res.Configuration
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.BarUtils
import com.lorlezo.lib_model.adapter.CommonPagerAdapter
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.app.HomeJumpBean
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.lib_model.viewmodel.HomePageViewModel
import com.lorlezo.lib_model.widget.NoSlideingViewPager
import com.lorlezo.module_tiku.contract.QuestionBankHomeOnlineContract
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.presenter.QuestionBankHomeOnlinePresenter
import com.lorlezo.module_tiku_online.widget.home.QuestionBankTitleBar
import kotlinx.android.synthetic.main.fragment_tiku_question_bank_home_online.*

/**
 *  题库首页
 */
class QuestionBankHomeOnlineFragment : BasePresenterFragment<String, QuestionBankHomeOnlineContract.View,
        QuestionBankHomeOnlineContract.Presenter>(), QuestionBankHomeOnlineContract.View {

    // Fetched in initView from the activity's ViewModelStore, so it is shared with other fragments
    // of that activity; it is null before then.
    var viewModel: HomePageViewModel? = null
    var mPresenter = QuestionBankHomeOnlinePresenter()
    override fun getPresenter(): IPresenter<QuestionBankHomeOnlineContract.View> {
        return mPresenter
    }
    // Index order matters: 0 is TiKuHomeOnlineFragment and 1 is OnLineHomeSheetFragment, matching
    // childPos and the page-1 check in receiveEvent.
    var mFragmentList = ArrayList<Fragment>()

    override fun initLayoutId(): Int {
        return R.layout.fragment_tiku_question_bank_home_online
    }

    override fun initView() {
        // Top padding of status-bar height keeps the title bar below the status bar.
        requireView().findViewById<LinearLayout>(R.id.ll_title_bar).setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        viewModel = ViewModelProvider(mActivity as ViewModelStoreOwner).get(HomePageViewModel::class.java)
        // Must run after viewModel is set, or the safe call skips observing.
        bindVM()
        mFragmentList.add(TiKuHomeOnlineFragment())
        mFragmentList.add(OnLineHomeSheetFragment())
        view_pager.setAdapter(CommonPagerAdapter(childFragmentManager, title_bar.mTitles, mFragmentList))
        title_bar.initViewPager(view_pager)
        title_bar.setTitleBarCallBack(object : QuestionBankTitleBar.TitleBarCallBack {
            override fun onSearchClick() {
                if (UserUtils.isLogin()) {
                    // When not logged in, the click does nothing.
                    ARouter.getInstance().build("/online/HomeSearchActivity")
                        .navigation(getMActivity())
                }
            }

        })
    }

    private fun bindVM() {
        // Observed with this fragment as lifecycle owner, so jumps arrive only while it is active.
        viewModel?.jump?.observe(this, Observer<HomeJumpBean> {
            if (it.parentPos == 0) {
                // For example, childPos 1 shows OnLineHomeSheetFragment without animation.
                view_pager.setCurrentItem(it.childPos, false)
            }
        })
    }

    override fun receiveEvent(selectTagEvent: String) {
        when (selectTagEvent) {
            "night_mode_change" -> {
                title_bar.setTabStyle()
            }
            "login_success", "logout_success" -> {
                if (view_pager.currentItem == 1) {
                    view_pager.setCurrentItem(0)
                }
            }
        }
    }

    fun setSearchIcon(visible: Boolean) {
        title_bar.setSearchIcon(visible)
    }

    fun setSelectIcon(visible:Boolean){
        title_bar.setSelectIcon(visible)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Lets the title bar update its popup after a configuration change such as rotation.
        title_bar.changePopWindow()
    }
}
