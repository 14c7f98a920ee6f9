/*
 * Builds one question-bank home page that sits inside a ViewPager2. It asks the presenter for ads,
 * notice messages and the tab list, and the presenter answers through the show*, hide* and fail
 * callbacks below. For each tab marked is_show "1", one child fragment is added to an inner
 * ViewPager2. Two floating widgets are animated from shared state: the right-side ad banner
 * follows AppBarLayout offsets, and the random button follows scroll signals in the
 * activity-scoped HomePageViewModel. Loading starts only after the page first becomes visible.
 * onResume makes this page's bank the current one in TiKuOnLineHelper.
 */
package com.lorlezo.module_tiku_online.fragment

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.LinearInterpolator
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.RegexUtils
import com.google.android.material.appbar.AppBarLayout
import com.lorlezo.lib_model.adapter.ViewPager2FragmentAdapter
import com.lorlezo.lib_model.base.fragment.LazyBaseFragmentForVp2
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.linetiku.HomeTabResult
import com.lorlezo.lib_model.bean.linetiku.ItemAdBean
import com.lorlezo.lib_model.bean.linetiku.ItemHomeSearchMsgBean
import com.lorlezo.lib_model.bean.linetiku.TKHomeTotalAdBean
import com.lorlezo.lib_model.bean.tiku.QuestionTab
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.detailAppType
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.uiThread
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.extensions.waitMillsUI
import com.lorlezo.lib_model.help.DialogHelper
import com.lorlezo.lib_model.help.TiKuHomeBannerImageLoader
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.util.ADJumpUtils
import com.lorlezo.lib_model.util.SpMMKVUtil
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.lib_model.viewmodel.HomePageViewModel
import com.lorlezo.lib_model.widget.QHomeSearchLayout
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.contract.TiKuHomeItemOnlineContract
import com.lorlezo.module_tiku_online.fragment.man_machine_test.MMTHomeFragment
import com.lorlezo.module_tiku_online.fragment.test_center.TestHomeFragment
import com.lorlezo.module_tiku_online.presenter.TiKuHomeItemOnlinePresenter
import com.wind.me.xskinloader.SkinManager
import kotlinx.android.synthetic.main.fragment_ti_ku_item_online.*
import kotlin.math.abs

/**
 * description：Item首页
 */
class TiKuHomeItemOnlineFragment : LazyBaseFragmentForVp2<String, TiKuHomeItemOnlineContract.View, TiKuHomeItemOnlineContract.Presenter>(), TiKuHomeItemOnlineContract.View {

    companion object {
        /**
         * Stores the four values under the keys "tk_id", "app_id", "app_type" and "title". Nulls
         * are stored as given.
         */
        fun getInstance(tiku_id: String?, app_id: String?, app_type: String?, title: String?): TiKuHomeItemOnlineFragment {
            val fragment = TiKuHomeItemOnlineFragment()
            val bundle = Bundle()
            bundle.putString("tk_id", tiku_id)
            bundle.putString("app_id", app_id)
            bundle.putString("app_type", app_type)
            bundle.putString("title", title)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Created in initViewPager, which initView calls before any data arrives. Every use goes
     * through a safe call, so nothing happens before that point.
     */
    var mViewPagerAdapter: ViewPager2FragmentAdapter? = null
    var mPresenter = TiKuHomeItemOnlinePresenter()
    override fun getPresenter(): IPresenter<TiKuHomeItemOnlineContract.View> = mPresenter
    var viewModel: HomePageViewModel? = null
    /**
     * Baseline of the AppBarLayout offset, in pixels, used by initAppBarLayout. A value of 0 means
     * "take the next offset as the baseline", so it is reset to 0 after each triggered ad
     * animation.
     */
    var offsetY: Int = 0
    /**
     * Index of the selected inner page, updated in onPageSelected. It is reapplied to the tab
     * strip after configuration changes and is passed to the tab-edit dialog.
     */
    private var currentPage: Int = 0
    private var haveYearTab: Boolean = false
    /**
     * True while rightAdAnimator is running. The app-bar listener ignores offsets during that
     * time, so a second animation cannot start over the first.
     */
    private var isRightAdAnimatorPlaying: Boolean = false
    private var vValue: ValueAnimator? = null
    private var aniX: ObjectAnimator? = null
    private var aniY: ObjectAnimator? = null
    /**
     * Guards for scaleBigAnimation and scaleSmallAnimation. Each guard drops repeated requests in
     * the same direction until an animation ends or the other direction starts.
     */
    private var isToBigLoading: Boolean = false
    private var isToSmallLoading: Boolean = false
    /**
     * titleList and currentQuestionTabList run in parallel over the visible tabs, in display
     * order. resetViewPager clears both before every rebuild, so they stay the same length.
     */
    var titleList = arrayListOf<String>()
    var currentQuestionTabList: MutableList<QuestionTab> = arrayListOf()

    override fun initLayoutId(): Int {
        return R.layout.fragment_ti_ku_item_online
    }

    override fun initView() {
        // Scoped to the activity, not this fragment. The same HomePageViewModel instance carries
        // the random-button, tab-change and pop-ad signals between this page and its siblings.
        viewModel = ViewModelProvider(mActivity).get(HomePageViewModel::class.java)
        initRefresh()
        initViewPager()
        initTips()
        initAppBarLayout()
        // The "more" icon shows the icon_more_2 drawable until the tab-more button is clicked in
        // the current app version. That click stores the version name and posts tabMoreFirstClick,
        // which swaps in icon_more_1.
        if (SpMMKVUtil.getInstance().getString("TK_HOME_TAB_MORE_CLICK_VERSION", "") != AppUtils.getAppVersionName()) {
            viewModel?.tabMoreFirstClick?.observe(this, Observer {
                iv_tab_last.setImageDrawable(SkinManager.get().getDrawable(R.drawable.icon_more_1))
            })
            iv_tab_last.setImageDrawable(SkinManager.get().getDrawable(R.drawable.icon_more_2))
        }
        nightChange()
        viewModel?.homeRandomShow?.observe(viewLifecycleOwner, Observer {
            // Showing the button again resets its scale to 1 and enables it. This is needed
            // because scaleSmallAnimation leaves it at scale 0 and disabled.
            if (it) {
                home_random?.isEnabled = true
                home_random?.scaleX = 1f
                home_random?.scaleY = 1f
                home_random?.visible()
            } else {
                home_random?.gone()
            }
        })
        viewModel?.randomListScroll?.observe(viewLifecycleOwner, Observer {
            // A negative value grows the random button and a positive value shrinks it. Zero does
            // nothing. Events are acted on only while this page is resumed, so hidden sibling
            // pages do not react.
            if (isResumed) {
                if (it < 0) {
                    scaleBigAnimation()
                }
                if (it > 0) {
                    scaleSmallAnimation()
                }
            }
        })
        home_random.clickWithTrigger {
            if (UserUtils.isLogin()) {
                ARouter.getInstance().build("/online/RandomActivity")
                        .withString("app_id", mPresenter.getApp_id())
                        .withString("app_type", mPresenter.getApp_type())
                        .navigation(mActivity)
            }
        }
    }

    private fun initAppBarLayout() {
        // Runs only while the right ad is shown (tag 1) and not already animating. Example: the
        // baseline is 20 and the offset becomes -30. Then 30 - 20 = 10, which is more than 5, so a
        // big ad shrinks and the baseline resets. A change back of more than 5 pixels the other
        // way grows it again.
        app_bar_layout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            if (home_right_layout?.tag == 1 && !isRightAdAnimatorPlaying) {
                if (offsetY == 0) {
                    offsetY = abs(verticalOffset)
                }
                if (abs(verticalOffset) - offsetY > 5 && adCurrentIsBig) {
                    rightAdAnimator(false)
                    offsetY = 0
                } else if (abs(verticalOffset) - offsetY < -5 && !adCurrentIsBig) {
                    rightAdAnimator(true)
                    offsetY = 0
                }
            }
        })
    }

    /**
     * 初始化下拉刷新
     */
    private fun initRefresh() {
        // Ads and messages always reload. The tab list is fetched again only if no tabs were built
        // yet; otherwise only the fragment on the current page is refreshed. finishRefresh is
        // called from showBannerLayout and showHomeTabList.
        tiKuRefreshLayout.setOnRefreshListener {
            mPresenter.getAdList()
            mPresenter.getHomeMessageList()
            if (currentQuestionTabList.isEmpty()) {
                mPresenter.getHomeTabList()
            } else {
                val currentItem = view_pager_item.currentItem
                mViewPagerAdapter?.refreshFragment(currentItem)
            }
        }
    }

    /**
     * 搜索栏点击事件
     */
    private fun initTips() {
        // The service and scan actions do nothing unless the user is logged in; the search entries
        // open without a login. home_search_type is "1" for a plain search and "2" when a temp_id
        // is passed. is_exam_progress tells an exam entry apart from a hot message.
        layout_search_scan.setQHomeClickListener(object : QHomeSearchLayout.QHomeClickListener {
            override fun service() {
                if (UserUtils.isLogin()) {
                    ARouter.getInstance().build("/my/CustomCenterActivity")
                            .withString("app_id", mPresenter.getApp_id())
                            .withString("app_type", mPresenter.getApp_type())
                            .navigation(mActivity)
                }
            }

            override fun toHotMsg(msgId: String) {
                ARouter.getInstance().build("/online/HomeSearchActivity")
                        .withString("app_id", mPresenter.getApp_id())
                        .withString("app_type", mPresenter.getApp_type())
                        .withString("temp_id", msgId)
                        .withString("home_search_type", "2")
                        .withBoolean("is_exam_progress", false)
                        .withTransition(R.anim.activity_anim_in_right, R.anim.activity_anim_out_right)
                        .navigation(mActivity)
            }

            override fun toExam(examId: String) {
                ARouter.getInstance().build("/online/HomeSearchActivity")
                        .withString("app_id", mPresenter.getApp_id())
                        .withString("app_type", mPresenter.getApp_type())
                        .withString("home_search_type", "2")
                        .withString("temp_id", examId)
                        .withBoolean("is_exam_progress", true)
                        .withTransition(R.anim.activity_anim_in_right, R.anim.activity_anim_out_right)
                        .navigation(mActivity)
            }

            override fun search() {
                ARouter.getInstance().build("/online/HomeSearchActivity")
                        .withString("app_id", mPresenter.getApp_id())
                        .withString("app_type", mPresenter.getApp_type())
                        .withString("home_search_type", "1")
                        .withTransition(R.anim.activity_anim_in_right, R.anim.activity_anim_out_right)
                        .navigation(mActivity)
            }

            override fun scan() {
                if (UserUtils.isLogin()) {
                    ARouter.getInstance().build("/lib_model/ScanQrCodeActivity")
                            .withInt("form_type", 1004)
                            .navigation(mActivity)
                }
            }
        })
    }

    override fun showBannerLayout(totalAd: TKHomeTotalAdBean) {
        // Ends the pull-to-refresh spinner, because ad data is one of the replies a refresh waits
        // for. Closing the ad only hides the view and does not clear the data.
        tiKuRefreshLayout.finishRefresh()
        layout_ad.init(totalAd)
        layout_ad.visible()
        layout_ad.setCloseClickListener {
            layout_ad.visibility = View.GONE
        }

    }

    override fun hideBannerLayout() {
      layout_ad.gone()
    }
    override fun showHomeTabList(result: HomeTabResult?) {
        //结束刷新
        tiKuRefreshLayout.finishRefresh()
        // The two lists are cleared before the null check. A null result therefore leaves them
        // empty, so the next pull-to-refresh fetches the tab list again.
        showLoadDataNetSuccess()
        resetViewPager()
        if (result == null) return
        TiKuOnLineHelper.saveQuestionTab(mPresenter.getApp_type(), result)
        //首页选中是否需要重置
        if (result.is_year.checkNullOrEmptyReturn0() == "0") {
            TiKuOnLineHelper.setHomeSelectYear("",detailAppType(mPresenter.getApp_type()))
        }
        val selectVod = TiKuOnLineHelper.getHomeSelectVod(detailAppType(mPresenter.getApp_type()))
        // A stored selection is reset when its feature is reported off. "0" checks
        // is_real_question, "1" checks is_case_vod and "2" checks is_high. Any other stored value
        // is kept.
        if (selectVod.checkNotEmpty() && selectVod != null) {
            when (selectVod) {
                "0" -> {
                    if (result.is_real_question.checkNullOrEmptyReturn0() == "0") {
                        TiKuOnLineHelper.resetHomeSelectVod(detailAppType(mPresenter.getApp_type()))
                    }
                }
                "1" -> {
                    if (result.is_case_vod.checkNullOrEmptyReturn0() == "0") {
                        TiKuOnLineHelper.resetHomeSelectVod(detailAppType(mPresenter.getApp_type()))
                    }
                }
                "2" -> {
                    if (result.is_high.checkNullOrEmptyReturn0() == "0") {
                        TiKuOnLineHelper.resetHomeSelectVod(detailAppType(mPresenter.getApp_type()))
                    }
                }
            }
        }
        //添加tab
        val tabList = result.question_tab
        if (!tabList.isNullOrEmpty()) {
            if (tabList.size > 0) {
                var currentTab: Int = -1
                val fragments = arrayListOf<Fragment>()
                // index counts only visible tabs, so it matches the page position. Type "1"
                // becomes a random page, "8" a man-machine page and "2" a test-center page. Every
                // other type becomes a SubjectFragment that gets the index and feature flags.
                tabList.filter { it.is_show == "1" }.forEachIndexed { index, it ->
                    if (it.type == "5") {
                        haveYearTab = true
                    }
                    titleList.add(it.value)
                    currentQuestionTabList.add(it)
                    if (it.type == "1") {//随机
                        fragments.add(RandomQuestionFragment.newInstance(it.type, it.key, mPresenter.getApp_id(), mPresenter.getApp_type()))
                    } else if (it.type == "8") {//人机对话
                        fragments.add(MMTHomeFragment.newInstance(mPresenter.getApp_id(), mPresenter.getApp_type()))
                    } else if (it.type == "2") {
                        //测试中心
                        fragments.add(TestHomeFragment.newInstance(mPresenter.getApp_id(), mPresenter.getApp_type(), it.key, it.type, it.and_url))
                    } else {
                        fragments.add(
                                SubjectFragment.newInstance(
                                        index,
                                        mPresenter.getApp_id(),
                                        mPresenter.getApp_type(),
                                        "default",
                                        it.value, it.type, it.key,
                                        it.school_is_search == "1",
                                        ((result.is_year == "1" || result.is_real_question == "1" || result.is_case_vod == "1" || result.is_high == "1") && TiKuOnLineHelper.getHomeShowSelect(it)),
                                        result.is_search_icon == "1"
                                ))
                    }

                    // Selects the tab whose key was stored in TiKuOnLineHelper. The key is cleared
                    // after it matches, so the request is served only once.
                    if (it.key == TiKuOnLineHelper.getCurrentTabTabKey()) {
                        currentTab = index
                        TiKuOnLineHelper.setCurrentTabTabKey("")
                    }
                }
                mViewPagerAdapter?.setData(fragments)
                // Keeps up to four pages on each side of the current one alive, so switching
                // between nearby tabs does not recreate them.
                view_pager_item.offscreenPageLimit = 4

                tab_tiku_item.setViewPager(view_pager_item, titleList.toTypedArray())

                // Uses the same is_show filter as the first pass, so each index points to the same
                // tab on the strip. An image is added only when img_url is non-empty and looks
                // like a URL.
                tabList.filter { it.is_show == "1" }.forEachIndexed { index, tab ->
                    if (tab.img_url.checkNotEmpty() && RegexUtils.isURL(tab.img_url)) {
                        tab_tiku_item.showRightImg(index, tab.img_url, "left" == tab.position)
                    }
                }
                if (currentTab != -1 && viewModel != null){
                    val finalCurrentTab = currentTab
                    // The tab is selected 100 ms later, after the strip has taken the new titles.
                    // It also updates the search icon, because setting the tab this way may not go
                    // through onPageSelected.
                    addDispose(waitMillsUI(100) {
                        tab_tiku_item.setCurrentTab(finalCurrentTab)
                        showSearchIcon(finalCurrentTab)
                    })
                }

                //处理点击随机跳转逻辑
                handleIsNeedJump()
            }
        }

        // Opens the tab-edit dialog over the visible tabs, starting at currentPage. The first
        // click in each app version also records the version and switches the more icon.
        rl_tab_last.clickWithTrigger {
            if (SpMMKVUtil.getInstance().getString("TK_HOME_TAB_MORE_CLICK_VERSION", "") != AppUtils.getAppVersionName()) {
                SpMMKVUtil.getInstance().putString("TK_HOME_TAB_MORE_CLICK_VERSION", AppUtils.getAppVersionName())
                viewModel?.tabMoreFirstClick?.postValue(true)
            }

            result.question_tab?.let { questionTabs ->
                val showTabs = questionTabs.filter { it.is_show == "1" }
                DialogHelper.showEditTiKuTabDialog(mActivity, currentPage, showTabs as MutableList<QuestionTab>) { position: Int, success: Boolean, tabPosition: Int ->
                    if (success) {
                        resetViewPager()
                        currentQuestionTabList.apply {
                            clear()
                            addAll(showTabs)
                            // Moves the tab at tabPosition to position. For example, with [A,B,C],
                            // tabPosition 2 and position 0, removeAt gives C and add(0, C) gives
                            // [C,A,B]. The titles are then rebuilt from the reordered list.
                            if (position != -1) add(position, removeAt(tabPosition))
                            titleList.addAll(map { it.value })
                        }
                        // With a negative position, auto-scroll is posted for every index except
                        // the last, and specifyTabShow is posted for all. Otherwise auto-scroll is
                        // posted for every index, and specifyTabShow only when tabPosition is not
                        // -1.
                        currentQuestionTabList.forEachIndexed { index, questionTab ->
                            if (position < 0) {
                                if (index != currentQuestionTabList.size - 1) {
                                    viewModel?.postAutoScroll(false, index)
                                }
                                viewModel?.specifyTabShow?.postValue(Pair(questionTab.type == "2", index))
                            } else {
                                viewModel?.postAutoScroll(false, index)
                                if (tabPosition != -1) {
                                    viewModel?.specifyTabShow?.postValue(Pair(questionTab.type == "2", index))
                                }
                            }
                        }
                        mViewPagerAdapter?.reUpdateFragments(tabPosition, position)
                        // Posted so the strip has laid out the new tabs before isShowToEnd is
                        // read.
                        tab_tiku_item.post { changeTabToEndLayout() }
                    }
                }
            }
        }
        // The end-of-strip button depends on the measured tab strip, so it is checked only after
        // layout.
        tab_tiku_item?.post {
            changeTabToEndLayout()
        }
    }


    //是否需要跳转到随机页
    private fun handleIsNeedJump() {
        // Used when another screen left a pending jump name. After 100 ms it opens the random page
        // with the helper's current app id and type, then clears the name so the jump fires only
        // once.
        if (TiKuOnLineHelper.getJumpRandName().checkNotEmpty()) {
           addDispose(waitMillsUI(100) {
               ARouter.getInstance().build("/online/RandomActivity")
                       .withString("app_id", TiKuOnLineHelper.getCurrentAppId())
                       .withString("app_type", TiKuOnLineHelper.getCurrentAppType())
                       .navigation(mActivity)
               TiKuOnLineHelper.setJumpRandName("")
           })
        }

    }

    private fun resetViewPager() {
        // Only the two lists are cleared. The adapter keeps its old fragments until setData or
        // reUpdateFragments replaces them.
        if (!currentQuestionTabList.isNullOrEmpty()) currentQuestionTabList.clear()
        if (titleList.isNotEmpty()) titleList.clear()
    }

    private fun initViewPager() {
        // The adapter uses childFragmentManager and this fragment's lifecycle, so the child pages
        // live and die with this page.
        mViewPagerAdapter = ViewPager2FragmentAdapter(childFragmentManager, lifecycle)
        view_pager_item.adapter = mViewPagerAdapter
        view_pager_item.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageSelected(position: Int) {
                // Records the page, tells sibling observers that the tab changed, and sets
                // search-icon and random-button visibility for the new page.
                currentPage = position
                viewModel?.tkTabChange?.postValue(true)
                showSearchIcon(position)
            }
        })
    }

    override fun receiveEvent(selectTagEvent: String) {
        when (selectTagEvent) {
            "night_mode_change" -> {
                layout_ad.reload()
                home_menu.notifity()
                nightChange()
            }
            "GOTO_HOME_CHAPTER_TAB" -> {
                // Only the page whose bank is current reacts. The index counts visible tabs before
                // the first type "4". For example, visible types [1,3,4] give 2. If there is no
                // such tab, the index equals the visible count and the size check below skips the
                // switch.
                if (mPresenter.getApp_type() == TiKuOnLineHelper.getCurrentAppType()) {
                    var chapterIndex = 0
                    TiKuOnLineHelper.getQuestionTab(TiKuOnLineHelper.getCurrentAppType())?.question_tab?.let {
                        for (questionTab in it) {
                            if (questionTab.is_show == "1") {
                                if (questionTab.type == "4") {
                                    break
                                }
                                chapterIndex++
                            }
                        }
                    }
                    if (currentQuestionTabList.size > chapterIndex) {
                        tab_tiku_item.setCurrentTabForce(chapterIndex, false)
                    }
                }
            }
            "GOTO_HOME_YEAR_TAB" -> {
                // The same counting is used here, but it stops at the first visible tab of type
                // "5" or "7".
                if (mPresenter.getApp_type() == TiKuOnLineHelper.getCurrentAppType()) {
                    var yearTabIndex = 0
                    TiKuOnLineHelper.getQuestionTab(TiKuOnLineHelper.getCurrentAppType())?.question_tab?.let {
                        for (questionTab in it) {
                            if (questionTab.is_show == "1") {
                                if (questionTab.type == "5" || questionTab.type == "7") {
                                    break
                                }
                                yearTabIndex++
                            }
                        }
                    }
                    if (currentQuestionTabList.size > yearTabIndex) {
                        tab_tiku_item.setCurrentTabForce(yearTabIndex, false)
                    }
                }
            }
            "CARD_SELECT_CHANGED",
            "ADD_USER_ANSWER_SUCCESS",
            "HOME_SELECT_CHANGED",
            "CLEAR_TK_MORE_CHAPTER",
            "pay_sucess",
            "COURSE_BUY_REFRESH" -> {
                // The current page reloads at once. The other pages are only marked so that they
                // refresh when shown again.
                refreshCurrentChildTab()
                refreshOtherChildTabState()
            }
        }
    }

    //刷新当前子tab刷新
    private fun refreshCurrentChildTab() {
        mViewPagerAdapter?.refreshFragment(this.view_pager_item.currentItem)
    }

    //处理其它子tab刷新标准
    private fun refreshOtherChildTabState() {
        mViewPagerAdapter?.resetAllPauseFragmentRefreshState()
    }

    override fun onFragmentFirstVisible() {
        LogUtils.d("dev_log", "TiKuHomeItemOnlineFragment.onFragmentFirstVisible", "")
        super.onFragmentFirstVisible()
        // Loading waits 100 ms after the first time the page is visible.
        addDispose(waitMillsUI(100) {
            loadData()
        })
    }

    /**
     * The tab list is requested at once. Ads and messages follow 100 ms later. loadDataFailed also
     * calls this method, so a retry repeats the whole load.
     */
    fun loadData() {
        LogUtils.d("dev_log",this,"TiKuHomeItemOnlineFragment.loadData")
        addDispose(waitMillsUI(100) {
            //请求广告数据
            mPresenter.getAdList()
            //请求message
            mPresenter.getHomeMessageList()
        })
        //请求首页tab以及分类
        mPresenter.getHomeTabList()
    }

    override fun onResume() {
        super.onResume()
        var needUpdateMessage = false
        // Checked before changeTiKu runs, so the helper still holds the bank that was shown
        // before. The message count is reloaded only when the bank has actually changed.
        // changeTiKu and startUpZipForService run on every resume.
        if (TiKuOnLineHelper.getCurrentAppType() != mPresenter.getApp_type()) {
            needUpdateMessage = true
            LogUtils.e("切换题库 " + mPresenter.getApp_type())
        }
        TiKuOnLineHelper.changeTiKu(mPresenter.getApp_type(), mPresenter.getApp_id())
        if (needUpdateMessage) {
            viewModel?.requestMessageNum()
        }
        mPresenter.startUpZipForService()
    }

    /**
     * 首页菜单
     */
    override fun showHomeMenu(list: List<ItemAdBean>) {
        home_menu.visible()
        home_menu.setData(list)
    }

    /**
     * 搜索框广告
     */
    override fun showSearchAd(list: List<ItemAdBean>) {}

    /**
     * 公告消息
     */
    override fun showHomeMessage(messageList: List<ItemHomeSearchMsgBean>) {
        layout_search_scan.setData(messageList)
    }

    /**
     * 右边浮框
     */
    override fun showRightAd(list: List<ItemAdBean>) {
        //右边浮框广告
        if (list.isNotEmpty()){
            home_right_close_img.clickWithTrigger{
                home_right_layout.visibility = View.GONE
                // Tag 0 stops the app-bar listener from animating the closed ad back into view.
                home_right_layout.tag = 0
            }
            val banZbanner_imgList = arrayListOf<String>()
            list.forEach {
                banZbanner_imgList.add(it.and_img_url)
            }
            banner_bottom.setImageLoader(TiKuHomeBannerImageLoader())
            banner_bottom.isAutoPlay(list.size > 1)
            banner_bottom.setDelayTime(3000)
            banner_bottom.setBannerStyle(0)
            banner_bottom.setOnBannerListener { index ->
                if (list.size>index){
                    ADJumpUtils.jumpActivityNew(list[index].and_url,list[index].type,mActivity)
                }
            }
            banner_bottom.setImages(banZbanner_imgList)
            banner_bottom.start()
            home_right_layout.scaleX = 1f
            home_right_layout.scaleY = 1f
            adCurrentIsBig = true
            isRightAdAnimatorPlaying = false
            home_right_layout.visible()
            home_right_layout.tag = 1
        }else{
            // With no ads, tag 0 also turns off the app-bar animation logic.
            home_right_layout.visibility = View.GONE
            home_right_layout.tag = 0
        }

    }
    /**
     * Records which way the right ad last went. The app-bar listener reads it to pick the next
     * direction.
     */
    private var adCurrentIsBig: Boolean = true
    /**
     * 广告描点动画
     * @param isToBig 是否为变大，否则为变小
     */
    private fun rightAdAnimator(isToBig: Boolean) {
        adCurrentIsBig = isToBig
        isRightAdAnimatorPlaying = true
        vValue = ValueAnimator.ofFloat(if (isToBig) 0f else 1f, if (isToBig) 1f else 0f)
        vValue?.duration = 500
        vValue?.addUpdateListener { valueAnimator ->
            val scale = valueAnimator!!.animatedValue as Float
            home_right_layout.scaleX = scale
            home_right_layout.scaleY = scale
            home_right_layout.visible()
            if (isToBig && scale == 1f) {
                isRightAdAnimatorPlaying = false
            } else if (!isToBig && scale == 0f) {
                isRightAdAnimatorPlaying = false
                home_right_layout.gone()
            }
        }

        vValue?.interpolator = LinearInterpolator()
        vValue?.start()
    }

    /**
     * 数据请求失败
     */
    override fun loadDataFailed() {
        // The error view's retry action runs the full loadData again.
        showLoadDataNetError {
            loadData()
        }
    }

    override fun isUseEmptyView(): Boolean {
        return true
    }

    override fun showPopAd(bean: ItemAdBean) {
        // A pop ad is forwarded only while this page is visible to the user. passPopAd posts null
        // instead.
        if (isUserVisible()) {
            viewModel?.homeWebAdBean?.postValue(bean)
        }
    }

    override fun passPopAd() {
        if (isUserVisible()) {
            viewModel?.homeWebAdBean?.postValue(null)
        }
    }

    /*
    * 显示搜索
    * */
    private fun showSearchIcon(index:Int){
        var showSearch = false
        // Looks up the visible tab in the presenter's stored result. Search is shown only when
        // is_search_icon is "1" and the tab type is not 1, 2, 3 or 8. Example: visible types [1,4]
        // and index 1 show search and hide the random button. An index out of range hides search.
        val question_tab = mPresenter.homeTabResult?.question_tab?.filter { it.is_show == "1" }
        if (!question_tab.isNullOrEmpty() && question_tab.size > index) {
            val tab = question_tab[index]
            showSearch = mPresenter.homeTabResult?.is_search_icon=="1" && question_tab.get(index).type != "2"
                    && tab.type != "1" && tab.type != "3" && tab.type != "8"
            if (!tab.type.equals("1")){
                viewModel?.homeRandomShow?.postValue(false)
            }
        }
        if (showSearch){
            layout_search_scan.showSearch()
        }else{
            layout_search_scan.hideSearch()
        }
    }

    private fun changeTabToEndLayout(){
        tab_tiku_item?.let{
            // The button at the end of the strip is shown or hidden according to the strip's
            // isShowToEnd.
            if (it.isShowToEnd){
                rl_tab_last?.visible()
            }else{
                rl_tab_last?.gone()
            }
        }
    }

    private fun scaleBigAnimation() {
        // Starts from the current scale, so a half-shrunk button grows back from where it is.
        // smallLis is removed before cancel because cancelling an Android animator also calls
        // onAnimationEnd, which would hide the button and reset the flags.
        if (isToBigLoading) return
        isToBigLoading = true
        isToSmallLoading = false
        home_random.isEnabled = true
        home_random.visible()
        aniX?.removeListener(smallLis)
        aniX?.cancel()
        aniY?.cancel()
        aniX = ObjectAnimator.ofFloat(home_random, "scaleX", home_random.scaleX, 1f)
        aniY = ObjectAnimator.ofFloat(home_random, "scaleY", home_random.scaleY, 1f)
        aniX?.duration = 500
        aniY?.duration = 500
        aniX?.addListener(bigLis)
        aniX?.start()
        aniY?.start()
    }

    private fun scaleSmallAnimation() {
        // The button is disabled at once, so taps are ignored while it shrinks. bigLis is removed
        // before cancel, so a cancelled grow does not reset the guards.
        if (isToSmallLoading) return
        isToSmallLoading = true
        isToBigLoading = false
        home_random.isEnabled = false
        aniX?.removeListener(bigLis)
        aniX?.cancel()
        aniY?.cancel()
        aniX = ObjectAnimator.ofFloat(home_random, "scaleX", home_random.scaleX, 0f)
        aniY = ObjectAnimator.ofFloat(home_random, "scaleY", home_random.scaleY, 0f)
        aniX?.duration = 500
        aniY?.duration = 500
        aniX?.addListener(smallLis)
        aniX?.start()
        aniY?.start()
    }

    /**
     * Only aniX carries a listener. Both animators last 500 ms, so its end marks the end of the
     * pair. Clearing both guards lets the next scroll signal animate in either direction.
     */
    private val bigLis = object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
            isToSmallLoading = false
            isToBigLoading = false
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationStart(animation: Animator) {
        }

    }
    private val smallLis = object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {
        }

        // At the end of a shrink the button is also hidden. The button then stays gone until
        // homeRandomShow posts true or a grow is started.
        override fun onAnimationEnd(animation: Animator) {
            isToSmallLoading = false
            isToBigLoading = false
            home_random.gone()
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationStart(animation: Animator) {
        }

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // A visible page reselects currentPage on the tab strip right away. A hidden page defers
        // this through postEventResume to onEventResume.
        if (isUserVisible()) {
            tab_tiku_item.setCurrentTabForce(currentPage, false)
        } else {
            postEventResume()
        }
        //等待布局完成后刷新tab末尾布局
        val tabLayout: View = tab_tiku_item
        val viewTreeObserver = tabLayout.viewTreeObserver
        if (viewTreeObserver.isAlive) {
            // The listener removes itself on its first call, so the end button is checked once,
            // after the new layout pass.
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    tabLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    changeTabToEndLayout()
                }
            })
        } else {
            tabLayout.post { uiThread { changeTabToEndLayout() } }
        }
    }

    override fun onEventResume() {
        // A null check is needed because the deferred call can arrive when there is no view.
        if (tab_tiku_item != null) {
            tab_tiku_item.setCurrentTabForce(currentPage, false)
        }
    }

    override fun onDestroyView() {
        // Cancels the animators so that none of them keeps changing views that no longer exist.
        super.onDestroyView()
        vValue?.cancel()
        aniX?.cancel()
        aniY?.cancel()
        layout_search_scan.onStop()
    }

    private fun nightChange() {
        // Recolours the tab strip from the current skin and restarts the banner. If the tab-more
        // button has not been clicked in this app version, it also puts back the icon_more_2
        // drawable.
        tab_tiku_item.setIndicatorColor(SkinManager.get().getColor(R.color.blue_3982f7))
        tab_tiku_item.setTextSelectColor(SkinManager.get().getColor(R.color.white_ffffff))
        tab_tiku_item.setTextUnselectColor(SkinManager.get().getColor(R.color.black_666666))
        banner_bottom.start()
        if (SpMMKVUtil.getInstance().getString("TK_HOME_TAB_MORE_CLICK_VERSION", "") != AppUtils.getAppVersionName()) {
            iv_tab_last.setImageDrawable(SkinManager.get().getDrawable(R.drawable.icon_more_2))
        }
    }

}
