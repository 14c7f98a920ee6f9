/*
 * Drives the wrong-answer book screen: a header with today's statistics and the removal rule, a
 * ViewPager2 of tab pages, and a title bar that switches between a random-quiz action and an
 * export selection mode. The presenter delivers statistics, tab data and export settings through
 * the View callbacks, while a WrongQuestionViewModel scoped to the activity carries edit mode,
 * select-all, submit clicks and export ids between this fragment and its pages. Every change of
 * edit mode goes through editChange, whose observer swaps the title bar and export row, so buttons
 * post to it rather than touching views directly.
 */
package com.lorlezo.module_tiku_online.fragment

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.text.style.RelativeSizeSpan
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_common.PermissionManager
import com.lorlezo.lib_model.Event.DelQuestionEvent
import com.lorlezo.lib_model.adapter.ViewPager2FragmentAdapter
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.linetiku.TodayWrongStatisticsBean
import com.lorlezo.lib_model.bean.tiku.QuestionTab
import com.lorlezo.lib_model.bean.tiku.WrongBannerBean
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.topNewMarginStatusBarHeight
import com.lorlezo.lib_model.extensions.uiThread
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.extensions.waitForLayout
import com.lorlezo.lib_model.help.DialogHelper
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.util.CommonUtils
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.contract.WrongQuestionContract
import com.lorlezo.module_tiku_online.helper.ExportHelper
import com.lorlezo.module_tiku_online.presenter.WrongQuestionPresenter
import com.lorlezo.module_tiku_online.viewmodel.WrongQuestionViewModel
import com.wind.me.xskinloader.SkinManager
import kotlinx.android.synthetic.main.fragment_wrong_question.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * des:我的错题
 */
class WrongQuestionFragment : BasePresenterFragment<String, WrongQuestionContract.View, WrongQuestionContract.Presenter>(),WrongQuestionContract.View {
    /**
     * Created eagerly and returned by getPresenter; its app_id, app_type, export flags and current
     * tab key/name are read back when building navigation extras.
     */
    private val mPresenter = WrongQuestionPresenter()
    private var mAdapter: ViewPager2FragmentAdapter? = null

    /**
     * Keyed to the activity, so the child pages can observe and post the same LiveData instances.
     */
    private val viewModel: WrongQuestionViewModel by lazy {
        ViewModelProvider(requireActivity()).get(WrongQuestionViewModel::class.java)
    }

    companion object {
        /**
         * Both ids go into the arguments bundle under "app_id" and "app_type"; null values are
         * stored as they are.
         */
        fun getInstance(appId: String?, appType: String?): WrongQuestionFragment {
            return WrongQuestionFragment().apply {
                arguments = Bundle().apply {
                    putString("app_id", appId)
                    putString("app_type", appType)
                }
            }
        }
    }

    override fun getPresenter(): IPresenter<WrongQuestionContract.View> = mPresenter
    override fun initLayoutId() = R.layout.fragment_wrong_question

    override fun initView() {
        rl_export_title_layout.topNewMarginStatusBarHeight()
        dayNightChange()
        initViewPager()
        // Must be assigned before addListener runs, because addListener calls init1 on it through
        // a safe call.
        exportHelper = ExportHelper(getMActivity() as AppCompatActivity, 0)
        addListener()
        // The pager is sized only after ll_top_layout has been laid out, because tv_slid_line.top
        // is 0 until then. The pager height then equals that line's top offset inside its parent.
        ll_top_layout.waitForLayout {
            uiThread {
                val layoutParams = view_pager.layoutParams
                layoutParams.height = tv_slid_line.top
                view_pager.layoutParams = layoutParams
            }
        }
    }

    override fun initData() {
        setRemoveWrongState(TiKuOnLineHelper.getWrongRemoveCount().toString())
        // Entering edit mode shows the export row and a cancel action. Leaving it resets the
        // selection count, restores the random-quiz action and re-checks the current tab's
        // buttons.
        viewModel.editChange.observe(this, {
            if (it) {
                ll_export_layout.visible()
                att_w_export.gone()
                setExportTitleBar()
            } else {
                changeExportNum(0, 0)
                ll_export_layout.gone()
                setRDTitleBar()
                checkIsShowRandomBtn(currentPosition)
            }
        })
        // Each emitted selection opens the export screen with the current tab's key and name plus
        // the chosen filter strings; from_type_ is fixed at 0 here.
        viewModel.submitExportIds.observe(this, {
            ARouter.getInstance().build("/online/ExportQuestionActivity")
                .withString("app_id", mPresenter.app_id)
                .withString("app_type", mPresenter.app_type)
                .withString("tab_key", mPresenter.currentKey)
                .withString("tab_name", mPresenter.currentTabName)
                .withString("chapter_id", it.submitExportIds)
                .withString("EXPORT_S_CUT", it.popCutStr)
                .withString("EXPORT_S_TYPE", it.popTypeStr)
                .withString("EXPORT_S_WRONG", it.popWrongStr)
                .withString("EXPORT_S_YEAR", it.popYearStr)
                .withInt("from_type_", 0).navigation(getMActivity())
        })
    }

    private fun initViewPager() {
        mAdapter = ViewPager2FragmentAdapter(childFragmentManager, lifecycle)
        view_pager.adapter = mAdapter
    }

    /**
     * Index of the selected page, kept in step by onPageSelected and used to look up the matching
     * entry in questionTab.
     */
    var currentPosition = 0
    var tab_type = ""
    var tab_key = ""
    var questionTab:List<QuestionTab>? = null

    private fun addListener() {
        view_pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback(){
            override fun onPageSelected(position: Int) {
                // Both branches end in checkIsShowRandomBtn, because posting false makes the
                // editChange observer call it. For example, swiping from page 0 to 1 while editing
                // leaves edit mode and then refreshes the buttons for page 1.
                if (currentPosition != position) {
                    currentPosition = position
                    if (viewModel.editChange.value == true) {
                        viewModel.editChange.postValue(false)
                    } else {
                        checkIsShowRandomBtn(currentPosition)
                    }
                    CommonUtils.setTabStyle(sliding_tabLayout, currentPosition)
                }
            }

        })
        setRDTitleBar()
        // The callback stores the export permission and per-tab export info on the presenter, then
        // re-evaluates the buttons for the page already shown.
        exportHelper?.init1(mPresenter.app_id, mPresenter.app_type) { isExport, export_info ->
            mPresenter.isExport = isExport
            mPresenter.export_info = export_info
            checkIsShowRandomBtn(currentPosition)
        }
        cv_wrong_remove.clickWithTrigger {
            DialogHelper.showWrongRemoveDialog(getMActivity()) {
                setRemoveWrongState(TiKuOnLineHelper.getWrongRemoveCount().toString())
            }
        }
        ll_wrong_num.clickWithTrigger {
            // Before statistics arrive the tag is null, which is not "0", so only a loaded count
            // of zero blocks this navigation.
            if (UserUtils.isLogin() && tv_wrong_num.tag != "0") {
                viewModel.editChange.postValue(false)
                ARouter.getInstance()
                        .build("/online/DayWrongAnswerActivity")
                        .withString("app_id", mPresenter.app_id)
                        .withString("app_type", mPresenter.app_type)
                        .navigation(getMActivity())
            }
        }

        rl_check.clickWithTrigger {
            viewModel.checkAll.postValue(true)
        }

        ll_export.clickWithTrigger {
            viewModel.submitReportClick.postValue(currentPosition)
        }

        iv_export_back.clickWithTrigger {
            getMActivity().onBackPressed()
        }
    }

    /**
     * Shows today's answered and wrong counts. The tag holds the wrong count as a string for the
     * ll_wrong_num click check.
     */
    override fun showTodayWrongStatistics(bean: TodayWrongStatisticsBean) {
        tv_total_num.text = bean.getAnswerNumInt().toString()
        // The icon is shown for a positive count and hidden again when the count drops to zero.
        if (bean.getWrongNumInt() > 0) {
           iv_wrong_num.visible()
        } else {
           iv_wrong_num.gone()
        }
        tv_wrong_num.tag = bean.getWrongNumInt().toString()
        tv_wrong_num.text = bean.getWrongNumInt().toString()
        val span = SpanUtils()
        // SpanUtils styles the most recent append, so only the "%" is drawn at half size; a
        // percentage of 25 shows as 25 with a smaller %.
        span.append(bean.getPercentage().toString()).append("%").setSpans(RelativeSizeSpan(0.5f))
        tv_wrong_proportion.text = span.create()
    }

    override fun showWrongAd(ad: WrongBannerBean) {
        tv_ad_title.text = ad.title
        tv_ad_des.text = ad.subtitle
        ll_ad_layout.visible()
        ll_ad_layout.clickWithTrigger {
                ARouter.getInstance().build("/online/WebViewActivity")
                    .withString("webview_url", ad.url)
                    .withString("app_id", mPresenter.app_id)
                    .withString("app_type", mPresenter.app_type)
                    .withString("webview_title", "")
                    .withString("webview_desp", "")
                    .withString("ad_id", ad.url_id)
                    .navigation(getMActivity())
        }
    }

    /**
     * Re-reads the stored setting, so the text returns to whatever value was saved before the
     * failed change.
     */
    override fun changeRemoveWrongStateFail() {
        //修改失败，按当前设置重新显示
        setRemoveWrongState(TiKuOnLineHelper.getWrongRemoveCount().toString())
    }

    /**
     * Counts "1", "2" and "3" give their matching rule; any other string, including "0", shows the
     * rule that correct answers never remove a question. A blue "tap to change" hint is always
     * appended.
     */
    private fun setRemoveWrongState(removeCount: String) {
        val span = SpanUtils()
        when (removeCount) {
            "1" -> {
                span.append("错题本内的错题，做对 1 次移出。")
            }
            "2" -> {
                span.append("错题本内的错题，连续做对 2 次移出。")
            }
            "3" -> {
                span.append("错题本内的错题，连续做对 3 次移出。")

            }
            else -> {
                span.append("错题本内的错题，做对不移出。")
            }
        }

        span.append("点此修改").setForegroundColor(SkinManager.get().getColor(R.color.blue_3982f7))
        tv_wrong_remove.text = span.create()
    }

    var exportHelper: ExportHelper? = null

    /**
     * Set once, the first time the export button becomes visible, so the slide hint plays at most
     * once per fragment instance.
     */
    private var isShowExportAnim = false
    private var toLeftAnim:ObjectAnimator? = null
    private var toRightAnim:ObjectAnimator? = null

    /**
     * Looks up the tab at position and decides two things. The random-quiz text shows only when
     * the tab's is_show is "1" and its type is 4, 5, 6 or 7. The export button shows only when the
     * presenter allows export and that tab's key maps to is_export "1". If questionTab is null or
     * too short, both flags stay off and the tab fields keep their old values.
     */
    private fun checkIsShowRandomBtn(position: Int) {
        var isExportType = "0"
        var isShow = false
        if (questionTab?.size ?: 0 > position) {
            val questionTab = questionTab!![position]
            LogUtils.d("当前 tabKey--->" + questionTab.getType())
            //判断是否显示导出题目和随机组题
            if ("1" == questionTab.getIs_show() &&
                (questionTab.getType() == "4" ||
                        questionTab.getType() == "5" || questionTab.getType() == "7"
                        || questionTab.getType() == "6")) {
                //显示随机组题
                isShow = true
            }
            // Only the first export entry whose key matches is used; it also becomes the
            // presenter's current tab name and key for the export navigation.
            for (exportInfoBean in mPresenter.export_info) {
                if (exportInfoBean.key == questionTab.getKey()) {
                    isExportType = exportInfoBean.is_export
                    mPresenter.currentTabName = exportInfoBean.value
                    mPresenter.currentKey = exportInfoBean.key
                    break
                }
            }
            tab_type = questionTab.getType()
            tab_key = questionTab.getKey()
        }

        if (mPresenter.isExport && "1" == isExportType) {
            //显示导出按钮
            att_w_export.visible()
            if (!isShowExportAnim) {
                isShowExportAnim = true
                // The hint runs in two legs: 200 ms from 66 to -100 on translationX, then 500 ms
                // from -100 back to 0, which leaves the button in its laid-out place.
                toLeftAnim = ObjectAnimator.ofFloat(att_w_export, "translationX", 66f, -100f)
                toLeftAnim?.duration = 200
                toLeftAnim?.addListener(object: Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        toRightAnim = ObjectAnimator.ofFloat(att_w_export, "translationX", -100f, 0f)
                        toRightAnim?.duration = 500
                        toRightAnim?.start()
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationStart(animation: Animator) {
                    }

                })
                toLeftAnim?.start()
            }
            att_w_export.clickWithTrigger {
                // Edit mode is entered only after storage permission is granted; a refusal just
                // shows a toast.
                PermissionManager.storage(getMActivity() as Activity, {
                    viewModel.editChange.postValue(true)
                }, {
                    ToastUtils.showShort("需要授予存储空间权限")
                })
            }
        } else {
            att_w_export.gone()
        }

        if (isShow) {
            tv_title_right_text.visible()
        } else {
            tv_title_right_text.gone()
        }
    }


    /**
     * An empty tab list leaves the adapter and tab strip untouched; otherwise the first tab is
     * styled as selected.
     */
    override fun setTabData(tabList: ArrayList<String>, mFragmentList: ArrayList<Fragment>) {
        if (tabList.size > 0) {
            mAdapter?.setData(mFragmentList)
            sliding_tabLayout.setViewPager(view_pager, tabList.toTypedArray())
            CommonUtils.setTabStyle(sliding_tabLayout, 0)
        }
    }

    /**
     * Only stores the tabs and the current tab's key and type. Button visibility is updated later
     * by checkIsShowRandomBtn.
     */
    override fun showRandomBtn(questionTab: List<QuestionTab>) {
        this.questionTab = questionTab
        if (questionTab.size > currentPosition) {
            tab_key = questionTab[currentPosition].key
            tab_type = questionTab[currentPosition].type
        }
    }

    /**
     * The random-quiz screen is opened with wrong_type "wrong". The text is made visible here, but
     * checkIsShowRandomBtn may hide it again for the current tab.
     */
    private fun setRDTitleBar() {
        tv_title_right_text.clickWithTrigger {
            //跳转到组题界面
            ARouter.getInstance().build("/online/RandomActivity")
                .withString("wrong_type", "wrong")
                .withString("app_id", mPresenter.app_id)
                .withString("app_type", mPresenter.app_type)
                .navigation(getMActivity())
        }
        tv_title_right_text.text = "错题组题"
        tv_title_right_text.visible()
    }

    private fun setExportTitleBar() {
        tv_title_right_text.clickWithTrigger {
            // Cancelling goes through the LiveData, so the observer restores the random-quiz title
            // bar.
            viewModel.editChange.postValue(false)
        }
        tv_title_right_text.text = "取消"
        tv_title_right_text.visible()
    }

    /**
     * For example, 5 of 5 selected shows the count and the checked icon, and 3 of 5 shows the
     * count with the unchecked icon. The call with 0 and 0 hides the count and unchecks the icon,
     * because zero never counts as all selected.
     */
    fun changeExportNum(exportNum: Int, allQuestionCount: Int) {
        if (exportNum > 0) {
            tv_export_num.text = "（已选 $exportNum 道题）"
            tv_export_num.visible()
        } else {
            tv_export_num.gone()
        }
        if (exportNum >= allQuestionCount && exportNum > 0) {
            SkinManager.get().setViewBackground(cb_all, R.drawable.icon_select_yes)
        } else {
            SkinManager.get().setViewBackground(cb_all, R.drawable.icon_select_no)
        }
    }


    /**
     * The statistics response comes back through showTodayWrongStatistics.
     */
    override fun onEventResume() {
        //发出请求，获取错题统计数据
        mPresenter.getWrongStatistics()
    }

    /**
     * Deleting a question triggers the same refresh path as a newly saved answer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun delQuestionEvent(event: DelQuestionEvent){
        postEventResume()
    }

    /**
     * Event strings other than the two handled are ignored.
     */
    override fun receiveEvent(selectTagEvent: String) {
        when(selectTagEvent){
            "ADD_USER_ANSWER_SUCCESS" -> {
                postEventResume()
            }
            "night_mode_change" -> {
                dayNightChange()
            }
        }
    }

    private fun dayNightChange() {
        cv_wrong_top.setCardBackgroundColor(SkinManager.get().getColor(R.color.white_ffffff))
        cv_wrong_remove.setCardBackgroundColor(SkinManager.get().getColor(R.color.white_ffffff))
    }

    /**
     * Uses a safe call because a configuration change may arrive when the fragment has no view.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        rl_export_title_layout?.topNewMarginStatusBarHeight()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // On Android, cancelling an animator also fires onAnimationEnd, so cancelling toLeftAnim
        // can create and start toRightAnim. That is why toRightAnim is cancelled after it.
        toLeftAnim?.cancel()
        toRightAnim?.cancel()
    }

    /**
     * Returns false when the back press was used to leave edit mode. Returns true when not
     * editing, so the caller can go on with normal back handling.
     */
    fun onBackPressed(): Boolean {
        return if (viewModel.editChange.value == true) {
            viewModel.editChange.postValue(false)
            false
        } else {
            true
        }
    }
}
