/*
 * Drives the screen for building a custom random question set. It shows a loading layout, asks the
 * presenter for data, and then the presenter calls back into the show*Layout and init*Tab methods
 * to fill the tag flows for subject, year, type, source, cut, count and model. The tags on
 * ll_year_con and ll_type_con (1 for a section in use, 0 otherwise) are shared state:
 * changRandomName and checkYearSubTypeSelect read them to decide whether year and type choices are
 * sent. checkYearSubTypeSelect checks the selections and passes them to the presenter. The
 * presenter then drives the try-use dialog and the loading dialog held in currentQLoading.
 */
package com.lorlezo.module_tiku_online.fragment.random

import android.content.res.ColorStateList
import android.content.res.Configuration
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.view.View
import android.view.ViewTreeObserver
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.flyco.tablayout.listener.OnTabSelectListener
import com.lorlezo.lib_common.utils.GlideApp
import com.lorlezo.lib_model.QuestionConstants
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.arouter.AppRouterPath
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.linetiku.RandomQuestionTab
import com.lorlezo.lib_model.bean.linetiku.TiKuRandomBean
import com.lorlezo.lib_model.bean.tiku.RandFlowTag
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.topNewMarginStatusBarHeight
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.help.DialogHelper
import com.lorlezo.lib_model.help.RandomDialogHelper
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.util.ADJumpUtils
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.contract.random.RandomContract
import com.lorlezo.module_tiku_online.presenter.random.RandomPresenter
import com.wind.me.xskinloader.SkinManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_random.*
import java.util.concurrent.TimeUnit

class RandomFragment : BasePresenterFragment<String, RandomContract.View, RandomContract.Presenter>(), RandomContract.View {

    /**
     * One instance is created with the fragment and returned by getPresenter, so the base class
     * and every call here use the same presenter.
     */
    private var mPresenter: RandomPresenter = RandomPresenter()

    override fun getPresenter(): IPresenter<RandomContract.View> {
        return mPresenter
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_random
    }

    /**
     * The content and title bar stay hidden behind the loading layout until showRandomTab swaps
     * them after data arrives.
     */
    override fun initView() {
        layout_loading.visible()
        layout_content.gone()
        ll_bar_title.gone()
        initNightColor()
        changeView()
        GlideApp.with(getMActivity()).asGif().load(R.drawable.random_center_1).into(iv_move_img)
        GlideApp.with(getMActivity()).asGif().load(R.drawable.random_center_1).into(tv_top_move_img)
        iv_back.clickWithTrigger {
            finishActivity()
        }
        tv_history.clickWithTrigger {
            ARouterUtils.getHistoryActivityPath(
                    AppRouterPath.MapKey.KEY_RANDOM_EXAMINATION_SYN_HISTORY).navigation(getMActivity())
        }
        // rb_to_sub, tv_to_sub and iv_to_sub all make the same presenter call, so any of the three
        // reopens subject selection.
        rb_to_sub.clickWithTrigger {
            mPresenter.changeSubVisible(false)
        }
        tv_to_sub.clickWithTrigger {
            mPresenter.changeSubVisible(false)
        }
        iv_to_sub.clickWithTrigger {
            mPresenter.changeSubVisible(false)
        }
        rb_select_top.clickWithTrigger {
            checkYearSubTypeSelect()
        }
        // This listener also runs from the selection callback set in initSubjectTab, through
        // performClick, so each subject tap forwards the current selection to the presenter.
        rand_flow_subject.setOnClickListener {
            mPresenter.changeSubSelectByTag(rand_flow_subject.selectedTabList)
        }
        ll_subject_expend.clickWithTrigger {
            checkYearSubTypeSelect()
        }
    }

    /**
     * Replaces QuestionConstants.randomChapters with an empty list before loading, so earlier
     * chapter choices are discarded.
     */
    override fun initData() {
        QuestionConstants.randomChapters = ArrayList()
        mPresenter.getRandomData()
    }

    override fun showRandomData(randomBean: TiKuRandomBean?, isOutOfDate: Boolean) {
        if (randomBean == null) {
            // Loading failed: the network error is shown and a tap loads again.
            showLoadDataNetError { mPresenter.getRandomData() }
            return
        }
        // The out-of-date flag is stored on the bean because showRandomTab reads it later to
        // choose which history dialog to show.
        randomBean.pro_history_out = isOutOfDate
        // isBook is true unless the book_id argument, passed through checkNullOrEmptyReturn0,
        // compares equal to "0".
        showRandomTab(randomBean, randomBean.question_tab.toMutableList(),
                arguments?.getString("book_id").checkNullOrEmptyReturn0() != "0")
    }

    override fun showRandomTab(randomBean: TiKuRandomBean, list: MutableList<RandomQuestionTab>, isBook: Boolean) {
        // Only non-book mode uses the top tab bar. Selecting a tab passes its index with false,
        // meaning a normal (non-history) selection. Reselecting a tab does nothing.
        if (!isBook) {
            ctl_tab_top.setNewData(list as ArrayList<RandomQuestionTab>?)
            ctl_tab_top.setOnTabSelectListener(object : OnTabSelectListener {
                override fun onTabSelect(position: Int) {
                    mPresenter.selectTabIndex(false, position)
                }

                override fun onTabReselect(position: Int) {
                }
            })
        }
        layout_loading.gone()
        layout_content.visible()
        ll_bar_title.visible()
        // Everything below runs 300 ms later on the main thread. It is registered with addDispose
        // so the base class can dispose it.
        addDispose(
                Observable.timer(300, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            // The span range runs from text.length to text.length+5, which covers
                            // exactly the five characters of the appended "(可多选)". For example, if
                            // random_type is 4 characters, the 0.9 size applies to indexes 4 to 9
                            // and the bold label keeps full size.
                            tv_type.text = SpanUtils().apply {
                                val text = resources.getString(R.string.random_type)
                                append(text).setBold().append("(可多选)")
                                        .setForegroundColor(SkinManager.get().getColor(R.color.gray_666666))
                                        .setSpans(RelativeSizeSpan(0.9f),text.length, text.length+5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            }.create()
                            // Book mode hides the tab bar and asks the presenter for book
                            // year/subject/type data. Otherwise tab 0 is selected. Both pass
                            // false, so history is not applied yet.
                            if (isBook) {
                                ctl_tab_top.gone()
                                xll_top_select_layout.visible()
                                mPresenter.setBookYearSubType(false)
                            } else {
                                xll_top_select_layout.visible()
                                mPresenter.selectTabIndex(false, 0)
                            }

                            //旧数据异常提通知
                            if (randomBean.pro_history_syn&&randomBean.pro_history_out&&TiKuOnLineHelper.RDHistorySyn=="2"){
                                // The branches are checked in order. An expired history with
                                // RDHistorySyn "2" only shows an informational dialog and never
                                // syncs. If that branch does not apply and pro_show_dialog is set,
                                // the user is asked first, and this can happen even when the
                                // history is out of date. Otherwise history is synced silently
                                // only when it is not out of date.
                                DialogHelper.showCenterKnowDialog(getMActivity(),
                                        "检测到您的题库已过期，不能直接使用之前的组题范围，请您重新选择哦~"
                                        ,false)
                            } else if (randomBean.pro_history_syn&&randomBean.pro_show_dialog) {
                                // The dialog callback syncs only when isCancel is false.
                                DialogHelper.showRandomHistoryDialog(getMActivity()) { isCancel, _ ->
                                    if (!isCancel) {
                                        synHistory(randomBean, isBook)
                                    }
                                }
                            } else if (randomBean.pro_history_syn && !randomBean.pro_history_out) {
                                //获取历史新数据
                                synHistory(randomBean, isBook)
                            }

                        })
    }

    /**
     * Restores the earlier choice by passing true to the same presenter calls used for a fresh
     * start.
     */
    private fun synHistory(randomBean: TiKuRandomBean, isBook: Boolean) {
        if (isBook) {
            mPresenter.setBookYearSubType(true)
        } else {
            // A stored tab index that is not below tabCount is ignored, so no presenter call or
            // tab change happens for it.
            if (randomBean.history_tab_index < ctl_tab_top.tabCount) {
                mPresenter.selectTabIndex(true, randomBean.history_tab_index)
                ctl_tab_top?.let {
                    // The visible tab is moved in a posted runnable, so it changes on a later
                    // main-thread pass after the presenter call. The ?. checks guard against the
                    // view being gone by then.
                    it.post {
                        ctl_tab_top?.currentTab = randomBean.history_tab_index
                    }
                }
            }
        }
    }

    override fun changeSubMenuName(name: String) {
        // Appends a full-width colon to the subject menu name.
        tv_question_sub.text = "$name："
    }

    /**
     * This is the subject-only variant. Both sections are tagged 0, so year and type choices are
     * never sent, and the arrow is tinted gray instead of the orange used by the other three
     * variants.
     */
    override fun showSubLayout(list: MutableList<RandFlowTag>, showRight: Boolean) {
        if (showRight) {
            ll_sub_right.visible()
            tv_to_sub.visible()
        } else {
            ll_sub_right.gone()
            tv_to_sub.gone()
        }
        iv_to_sub.backgroundTintList = ColorStateList.valueOf(SkinManager.get().getColor(R.color.gray_cccccc))
        rb_to_sub.gone()
        rand_flow_subject.visible()
        ll_year_con.gone()
        ll_type_con.gone()
        ll_year_con.tag = 0
        ll_type_con.tag = 0
        xll_select_content_layout_more.visible()
    }

    /**
     * Subject plus type. Only ll_type_con is tagged 1, so type selections count and year is
     * skipped.
     */
    override fun showTypeSubLayout(sub: MutableList<RandFlowTag>, type: MutableList<RandFlowTag>, showRight: Boolean) {
        if (showRight) {
            ll_sub_right.visible()
            tv_to_sub.visible()
        } else {
            ll_sub_right.gone()
            tv_to_sub.gone()
        }
        iv_to_sub.backgroundTintList = ColorStateList.valueOf(SkinManager.get().getColor(R.color.color_fb8019))
        rb_to_sub.gone()
        rand_flow_subject.visible()
        ll_year_con.gone()
        ll_type_con.visible()
        ll_year_con.tag = 0
        ll_type_con.tag = 1
        xll_select_content_layout_more.visible()
    }

    /**
     * Subject plus year. Only ll_year_con is tagged 1. This is the only variant that also hides
     * the subject expand button.
     */
    override fun showYearSubLayout(sub: MutableList<RandFlowTag>, year: MutableList<RandFlowTag>, showRight: Boolean) {
        if (showRight) {
            ll_sub_right.visible()
            tv_to_sub.visible()
        } else {
            ll_sub_right.gone()
            tv_to_sub.gone()
        }
        iv_to_sub.backgroundTintList = ColorStateList.valueOf(SkinManager.get().getColor(R.color.color_fb8019))
        rb_to_sub.gone()
        ll_subject_expend.gone()
        rand_flow_subject.visible()
        ll_year_con.visible()
        ll_type_con.gone()
        ll_year_con.tag = 1
        ll_type_con.tag = 0
        xll_select_content_layout_more.visible()
    }

    /**
     * Both sections are tagged 1. Unlike the other variants, it leaves rand_flow_subject
     * visibility and the expand button unchanged.
     */
    override fun showYearSubTypeLayout(sub: MutableList<RandFlowTag>, year: MutableList<RandFlowTag>, type: MutableList<RandFlowTag>, showRight: Boolean) {
        if (showRight) {
            ll_sub_right.visible()
            tv_to_sub.visible()
        } else {
            ll_sub_right.gone()
            tv_to_sub.gone()
        }
        iv_to_sub.backgroundTintList = ColorStateList.valueOf(SkinManager.get().getColor(R.color.color_fb8019))
        rb_to_sub.gone()
        ll_year_con.visible()
        ll_type_con.visible()
        ll_year_con.tag = 1
        ll_type_con.tag = 1
        xll_select_content_layout_more.visible()
    }

    override fun initYearTab(year: MutableList<RandFlowTag>, checkIndex: Int) {
        // Multi-select year flow bounded by the presenter's max and min year. Each change
        // recomputes the suggested paper name.
        rand_flow_year.setMulti(true)
        rand_flow_year.setData(year, mPresenter.getMaxYear(), mPresenter.getMinYear(),
                false, false, {
            changRandomName()
        }, null)
        // A checkIndex of -1 clears every year. Any other value is passed to setCheckIndex.
        if (checkIndex != -1) {
            rand_flow_year.setCheckIndex(checkIndex)
        } else {
            rand_flow_year.unSelectAll()
        }
    }

    /**
     * A single-select subject flow shown in at most three lines. Its first callback clicks the
     * flow itself to reach the listener set in initView. Its second callback clicks iv_to_sub,
     * which reopens subject selection.
     */
    override fun initSubjectTab(list: MutableList<RandFlowTag>, hideRight: Boolean, checkSet: HashSet<Int>) {
        rand_flow_subject.setMaxLines(3)
        rand_flow_subject.visible()
        rand_flow_subject.unSelectAll()
        rand_flow_subject.setMulti(false)
        rand_flow_subject.setData(list, null, null, true, false, {
            rand_flow_subject.performClick()
        }, {
            iv_to_sub.performClick()
        })
        // once the subject list is laid out, show the expand button only if it has more lines than shown
        val view: View = rand_flow_subject
        val checkExpend = {
            if (rand_flow_subject.maxLinesShow < rand_flow_subject.laneCount) {
                ll_subject_expend.visible()
            } else {
                ll_subject_expend.gone()
            }
        }
        val viewTreeObserver = view.viewTreeObserver
        if (viewTreeObserver.isAlive) {
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener removes itself before checking, so the expand check runs once
                    // per registration rather than on every later layout pass.
                    view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    checkExpend()
                }
            })
        } else {
            // If the observer is no longer alive, the check is posted to run after the view's
            // pending work instead.
            view.post { checkExpend() }
        }

        // checkSet is applied only when hideRight is true. Otherwise the selection stays cleared
        // by unSelectAll above.
        if (hideRight) {
            rand_flow_subject.setCheckSet(checkSet)
            ll_sub_right.gone()
        } else {
            ll_sub_right.visible()
        }
    }

    override fun initTypeTab(type: MutableList<RandFlowTag>, checkSet: HashSet<Int>) {
        // A single-select type flow. Its checked set comes straight from the presenter.
        rand_flow_type.unSelectAll()
        rand_flow_type.setMulti(false)
        rand_flow_type.setQuestionTypeData(type, { true })
        rand_flow_type.setCheckSet(checkSet)
    }

    override fun initSourceTab(list: MutableList<RandFlowTag>, checkIndex: Int) {
        rand_flow_source.setMulti(true)
        rand_flow_source.setData(list, null, null, false, true, {
            changRandomName()
        }, null)
        // coerceAtLeast clamps a negative index to 0, so -1 selects the first source tag. The same
        // clamp is used for cut, count and model.
        rand_flow_source.setCheckIndex(0.coerceAtLeast(checkIndex))
    }

    override fun initCutTab(list: MutableList<RandFlowTag>, checkIndex: Int) {
        rand_flow_cut.setMulti(true)
        // The cut flow's change callback is empty, so cut choices never change the suggested name.
        rand_flow_cut.setData(list, null, null, false, false, {
        }, null)
        rand_flow_cut.setCheckIndex(0.coerceAtLeast(checkIndex))
    }

    override fun initNumTab(list: MutableList<RandFlowTag>, checkIndex: Int) {
        rand_flow_num.setMulti(true)
        rand_flow_num.setData(list, null, null, false, true, {
            changRandomName()
        }, null)
        rand_flow_num.setCheckIndex(0.coerceAtLeast(checkIndex))
    }

    override fun initModelTab(list: MutableList<RandFlowTag>, checkIndex: Int) {
        rand_flow_model.setMulti(true)
        rand_flow_model.setData(list, null, null, false, true, null, null)
        rand_flow_model.setCheckIndex(0.coerceAtLeast(checkIndex))
        // The model flow has no change callback. The name is recomputed once here, after setup.
        changRandomName()
    }

    /**
     * Runs only while the user has typed no name. The presenter returns the suggestion through
     * showRandomName, which sets it as the hint. The year is included only when the year section
     * is tagged 1.
     */
    private fun changRandomName() {
        if (et_paper_name.text.isNullOrEmpty()) {
            mPresenter.changeRandomName(
                    if (ll_year_con.tag == 1) rand_flow_year.selectedFirstTab else null,
                    rand_flow_source.selectedFirstTab,
                    rand_flow_num.selectedFirstTab
            )
        }
    }

    override fun changeSubSelectResult(list: MutableList<String>, isNext: Boolean, showChapter: Boolean) {
        // When chapters are not shown, the subject flow is replaced by a blue summary button. For
        // example, 3 selections read "已选 3 个" followed by the presenter's catalogue title.
        if (!showChapter) {
            tv_to_sub.gone()
            rb_to_sub.visible()
            rb_to_sub.text = "已选 ${list.size} 个${mPresenter.getCatalogue_title()}"
            rb_to_sub.setStrokeWAndC(SizeUtils.dp2px(1f), SkinManager.get().getColor(R.color.color_3982f7))
            rb_to_sub.setBtnSolidColor(SkinManager.get().getColor(R.color.color_3982f7))
            iv_to_sub.backgroundTintList = ColorStateList.valueOf(SkinManager.get().getColor(R.color.color_3982f7))
            rand_flow_subject.gone()
            ll_subject_expend.gone()
        }
        if (isNext) {
            // isNext simulates pressing rb_select_top, which runs checkYearSubTypeSelect right
            // away.
            rb_select_top.performClick()
        }
    }

    /**
     * Checks run in order: year, subject, type, name. The first failure shows a toast and returns
     * without a request. Year and type are checked only when their section is tagged 1.
     */
    private fun checkYearSubTypeSelect() {
        //年份
        if (ll_year_con.tag == 1 && rand_flow_year.selectedTabList.isEmpty()) {
            ToastUtils.showShort("请选择年份区间")
            return
        }
        //科类
        if (mPresenter.getSelectSubIds().isEmpty()) {
            val toastTxt = "请选择" + mPresenter.getCatalogue_title()
            ToastUtils.showShort(toastTxt)
            return
        }

        //题型
        if (ll_type_con.tag == 1 && rand_flow_type.selectedTabList.isEmpty()) {
            ToastUtils.showShort("请选择题型")
            return
        }
        //名称
        if (et_paper_name.text.isNullOrEmpty() &&et_paper_name.hint.isNullOrEmpty()) {
            ToastUtils.showShort("请输入试卷名称")
            return
        }

        // Both the typed name and the hint are sent. The last argument says whether the subject
        // flow is on screen.
        mPresenter.getRandomQuestionPro(
                et_paper_name.text.toString(),
                et_paper_name.hint.toString(),
                if (ll_year_con.tag == 1) rand_flow_year.selectedFirstTab else null,
                if (ll_type_con.tag == 1) rand_flow_type.selectedTabList else null,
                rand_flow_source.selectedFirstTab,
                rand_flow_cut.selectedFirstTab,
                rand_flow_num.selectedFirstTab,
                rand_flow_model.selectedFirstTab,
                rand_flow_subject.visibility == View.VISIBLE)
    }

    /**
     * Set by showLoadingQuestionLayout. The other dialog methods use ?., so they do nothing before
     * the first dialog exists.
     */
    private var currentQLoading: RandomDialogHelper? = null
    override fun showTryUseDialog(userInputName: String, randomTitle: String, yearStr: String?,
                                  isAllYear: Boolean, subStr: String?, typeStr: String?, numStr: String?,
                                  sourceStr: String?, cutStr: String?, isAlreadyUse: Boolean, modelStr: String?) {
        // In this first dialog, a false callback value requests the buy URL. In the second, a true
        // value starts a free trial.
        if (isAlreadyUse) {
            DialogHelper.showRandomNumDialog(getMActivity(), "购买相应的题库，立享无限次【自定义组题】。",
                    "取消", "去购买") { isLeft ->
                if (!isLeft) {
                    mPresenter.getBuyUrl()
                }
            }
        } else {
            DialogHelper.showRandomNumDialog(getMActivity(), "您尚未购买【自定义组题】中的相应题库 。",
                    "去购买", "免费体验 15 题") { isRight ->
                if (isRight) {
                    // Uses the typed name if there is one, otherwise the generated title. The
                    // fixed "15" and "1" go to the presenter.
                    val qd_title = userInputName.ifEmpty { randomTitle }
                    mPresenter.releaseRandomQuestion(qd_title, yearStr, isAllYear, subStr, typeStr, "15", "1", sourceStr, cutStr, modelStr)
                }
            }
        }

    }

    override fun showLoadingQuestionLayout(span: SpannableStringBuilder) {
        // Each call creates and shows a new helper, replacing the reference held in
        // currentQLoading.
        currentQLoading = RandomDialogHelper()
        currentQLoading!!.showRandomLoadingQDialog(getMActivity())
    }

    override fun changeLoadingQuestionLayout(span: SpannableStringBuilder) {
        currentQLoading?.setContent(span)
    }

    override fun randomQuestionFinish() {
        // The dialog's text is replaced with a no-matching-questions message.
        currentQLoading?.let {
            val builder = SpanUtils().append("没有符合您指令的题目，\n请修改来源或扩大选题范围后重试哦").create()
            it.setContent(builder)
        }
        // After 2000 ms on the main thread, the dialog is hidden and the presenter's request is
        // cleared. The error callback is empty, so any timer error is ignored.
        addDispose(Observable.timer(2000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    hideLoadingQuestionLayout()
                    mPresenter.clearRequest()
                }) {

                })
    }

    override fun hideLoadingQuestionLayout() {
        currentQLoading?.hideDialog()
    }

    override fun unlockJumpUrl(url: String) {
        // Opens the unlock target and then finishes the hosting activity.
        ADJumpUtils.jumpActivityNew(url, "1", getMActivity())
        finishActivity()
    }

    override fun showRandomName(name: String) {
        et_paper_name.hint = name
    }

    override fun receiveEvent(selectTagEvent: String) {
        // The string events map to presenter calls or a color refresh. Any other string is
        // ignored.
        when (selectTagEvent) {
            "RANDOM_CHAPTER_SELECT" -> {
                mPresenter.changeSubSelect(false)
            }
            "random_chapter_unlock" -> {
                mPresenter.unlockSubject()
            }
            "night_mode_change" -> {
                initNightColor()
            }
        }
    }

    /**
     * Reads every color through SkinManager, so calling this again after a night-mode change
     * repaints with the current skin.
     */
    private fun initNightColor() {
        ctl_tab_top.setIndicatorColor(SkinManager.get()
                .getColor(R.color.blue_3982f7))
        ctl_tab_top.setTextSelectColor(SkinManager.get()
                .getColor(R.color.white_ffffff))
        ctl_tab_top.setTextUnselectColor(SkinManager.get()
                .getColor(R.color.color_33_66))
        xll_select_content_layout_more.setBorderColor(SkinManager.get().getColor(R.color.color_BED7FF))
        // The "去选择" text gets the outlined style. Any other text gets the solid blue style that
        // changeSubSelectResult sets.
        if (rb_to_sub.text == "去选择") {
            rb_to_sub.setStrokeWAndC(SizeUtils.dp2px(1f), SkinManager.get().getColor(R.color.color_85B2F9))
            rb_to_sub.setBtnSolidColor(SkinManager.get().getColor(R.color.transparent))
        } else {
            rb_to_sub.setStrokeWAndC(SizeUtils.dp2px(1f), SkinManager.get().getColor(R.color.color_3982f7))
            rb_to_sub.setBtnSolidColor(SkinManager.get().getColor(R.color.color_3982f7))
        }
        // The arrow is orange while tv_to_sub is visible and blue otherwise.
        if (tv_to_sub.visibility == View.VISIBLE) {
            iv_to_sub.backgroundTintList = ColorStateList.valueOf(SkinManager.get().getColor(R.color.color_fb8019))
        } else {
            iv_to_sub.backgroundTintList = ColorStateList.valueOf(SkinManager.get().getColor(R.color.blue_3982f7))
        }
        rb_select_top.setBtnSolidColor(SkinManager.get().getColor(R.color.blue_3982f7))
        et_paper_name.setHintTextColor(SkinManager.get().getColor(R.color.gray_999999))
    }
    /**
     * Re-applies the status-bar margin and repeats the one-shot expand check from initSubjectTab,
     * because the subject flow's line count can change after a configuration change.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        changeView()
        // The synthetic view is null-checked because this callback can arrive when the layout is
        // not available.
        if (rand_flow_subject != null) {
            val view: View = rand_flow_subject
            val checkExpend = {
                if (rand_flow_subject.maxLinesShow < rand_flow_subject.laneCount) {
                    ll_subject_expend.visible()
                } else {
                    ll_subject_expend.gone()
                }
            }
            val viewTreeObserver = view.viewTreeObserver
            if (viewTreeObserver.isAlive) {
                viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        checkExpend()
                    }
                })
            } else {
                view.post { checkExpend() }
            }
        }
    }

    private fun changeView() {
        // Called from initView and on every configuration change, so the title bar's top margin
        // follows the current status-bar height.
        rl_title_layout.topNewMarginStatusBarHeight()
    }
}
