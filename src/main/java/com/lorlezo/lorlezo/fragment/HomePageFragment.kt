/*
 * The five tab pages are built once in initView and switched by hiding and showing them in child
 * fragment transactions. Each page is added only the first time it is shown, so it keeps its state
 * between tabs. Taps on the tab bar, HomePageViewModel.jump and events all go through showTab.
 * showTab keeps the tab bar, currentPosition and homeCurrentPosition in step. The unread count is
 * requested on every resume and arrives through the view model, which is scoped to the activity.
 */
package com.lorlezo.lorlezo.fragment

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.ToastUtils
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.lorlezo.lib_model.base.fragment.BaseFragment
import com.lorlezo.lib_model.bean.app.HomeJumpBean
import com.lorlezo.lib_model.bean.app.TabEntity
import com.lorlezo.lib_model.bean.personal.UserMessageNumsVo
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.help.MessageReceiveHelper
import com.lorlezo.lib_model.viewmodel.HomePageViewModel
import com.lorlezo.lorlezo.R
import com.lorlezo.module_course.fragment.CourseHomeTabFragment
import com.lorlezo.module_find.fragment.ShopHomeFragment
import com.lorlezo.module_my.fragment.MyHomePageFragment
import com.lorlezo.module_tiku_online.fragment.QuestionBankHomeOnlineFragment
import com.wind.me.xskinloader.SkinManager

/**
 * The home shell: the bottom tabs (question bank, courses, community, shop, "My") over their
 * pages. HomePageViewModel.jump switches the tab (parentPos), the "My" tab shows the unread
 * message count, and push messages (the "jpush_json_str" bundle) go to MessageReceiveHelper.
 */
class HomePageFragment : BaseFragment() {

    companion object {
        /**
         * The same key is used for the fragment arguments and for the push extra on a new intent.
         */
        private const val PUSH_BUNDLE = "jpush_json_str"
        /**
         * Index of "我的" in titles; it must stay in step with the order in which the fragments are
         * added.
         */
        private const val TAB_MY = 4

        fun getInstance(pushBundle: Bundle?): HomePageFragment {
            val fragment = HomePageFragment()
            // A null push bundle is stored as null, and handlePushBundle then returns early.
            fragment.arguments = Bundle().apply { putBundle(PUSH_BUNDLE, pushBundle) }
            return fragment
        }
    }

    private lateinit var viewModel: HomePageViewModel
    private lateinit var tabLayout: CommonTabLayout
    private val fragments = ArrayList<Fragment>()
    /**
     * -1 means no page has been shown yet, so the first showTab has nothing to hide.
     */
    private var currentPosition = -1
    /**
     * titles, both icon arrays and fragments share indices, so each must hold five entries in the
     * same order.
     */
    private val titles = arrayOf("题库", "课程", "社区", "商城", "我的")
    private val selectedIcons = intArrayOf(
        R.drawable.ic_home_tab_tiku_select, R.drawable.ic_home_tab_course_select,
        R.drawable.ic_home_tab_forum_select, R.drawable.ic_home_tab_shop_select,
        R.drawable.ic_home_tab_my_select
    )
    private val unselectedIcons = intArrayOf(
        R.drawable.ic_home_tab_tiku_normal, R.drawable.ic_home_tab_course_normal,
        R.drawable.ic_home_tab_forum_normal, R.drawable.ic_home_tab_shop_normal,
        R.drawable.ic_home_tab_my_normal
    )

    override fun initLayoutId(): Int = R.layout.fragment_home_page

    override fun initView() {
        // Scoped to the activity, so other fragments of the same activity can post jumps and
        // refresh events to this one.
        viewModel = ViewModelProvider(mActivity).get(HomePageViewModel::class.java)
        fragments.add(QuestionBankHomeOnlineFragment())
        fragments.add(CourseHomeTabFragment())
        fragments.add(TempForumHomeFragment())
        fragments.add(ShopHomeFragment())
        fragments.add(MyHomePageFragment())
        tabLayout = requireView().findViewById(R.id.ctl_home_tab)
        // Colours come from SkinManager, so they follow the active skin.
        tabLayout.textSelectColor = SkinManager.get().getColor(R.color.blue_3982f7)
        tabLayout.textUnselectColor = SkinManager.get().getColor(R.color.gray_999999)
        val tabs = ArrayList<CustomTabEntity>()
        titles.indices.forEach { tabs.add(TabEntity(titles[it], selectedIcons[it], unselectedIcons[it])) }
        tabLayout.setTabData(tabs)
        tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                showTab(position)
            }

            // Tapping the tab that is already selected does nothing.
            override fun onTabReselect(position: Int) {
            }
        })
        viewModel.jump.observe(viewLifecycleOwner) { showTab(it.parentPos) }
        // When userMessageNumbsVo is null, no observer is attached and the badge never changes.
        viewModel.userMessageNumbsVo?.observe(viewLifecycleOwner) { showMessageNum(it) }
        showTab(0)
    }

    override fun initData() {
        handlePushBundle(arguments?.getBundle(PUSH_BUNDLE))
    }

    override fun onResume() {
        super.onResume()
        // The count is asked for again on each resume, so it is fresh after returning from other
        // screens.
        viewModel.requestMessageNum()
    }

    /**
     * A switch of question bank (TiKuOnLineHelper.changeTiKuByAppType, a deep link) shows that
     * bank's page of the question-bank tab, after a bank list posted before it.
     */
    override fun receiveEvent(selectTagEvent: String) {
        if (selectTagEvent == "jump_tiku_home" || selectTagEvent == "jump_tiku_home_loading") {
            // postValue can be called from any thread; the observer then runs showTab on the main
            // thread.
            viewModel.jump.postValue(HomeJumpBean(0, 0))
            viewModel.homeRefreshEvent.postValue(0)
        }
    }

    /** A push opened while the home screen was already running (HomePageActivity.onNewIntent). */
    fun handleOpenJPushMessage(intent: Intent?) {
        handlePushBundle(intent?.getBundleExtra(PUSH_BUNDLE))
    }

    /** Type "1" is the "account signed in elsewhere" notice, whose message is shown before logout. */
    private fun handlePushBundle(bundle: Bundle?) {
        bundle ?: return
        // The literal comes first, so a missing "type" compares false without a null check.
        if ("1" == bundle.getString("type")) {
            bundle.getString("message")?.let { ToastUtils.showLong(it) }
        }
        MessageReceiveHelper(mActivity).handleOpenJPushMessage(bundle)
    }

    private fun showTab(position: Int) {
        // Positions outside 0..4, such as -1, are ignored.
        if (position !in fragments.indices) return
        // The tab bar is set even for the current page, so a jump brings the bar back in line.
        tabLayout.currentTab = position
        if (position == currentPosition) return
        val transaction = childFragmentManager.beginTransaction()
        if (currentPosition in fragments.indices) {
            transaction.hide(fragments[currentPosition])
        }
        val target = fragments[position]
        if (target.isAdded) {
            transaction.show(target)
        } else {
            transaction.add(R.id.fl_home_content, target)
        }
        // This lets a switch made after onSaveInstanceState go through instead of throwing, though
        // the change may be lost if the state is restored.
        transaction.commitAllowingStateLoss()
        currentPosition = position
        // LiveData.value must be set on the main thread, which is where showTab runs through its
        // callers.
        viewModel.homeCurrentPosition.value = position
    }

    /** The unread count (messages, comments and likes) on the "My" tab. */
    private fun showMessageNum(bean: UserMessageNumsVo?) {
        // Fields that cannot be parsed count as 0: "3", "abc" and "2" give 3 + 0 + 2 = 5. A null
        // bean gives 0, which hides the badge.
        val total = if (bean == null) 0 else listOf(bean.message_num, bean.user_comment_num, bean.user_digg_num)
            .sumOf { it.checkNullOrEmptyReturn0().toIntOrNull() ?: 0 }
        if (total > 0) {
            tabLayout.showMsg(TAB_MY, total)
        } else {
            tabLayout.hideMsg(TAB_MY)
        }
    }
}
