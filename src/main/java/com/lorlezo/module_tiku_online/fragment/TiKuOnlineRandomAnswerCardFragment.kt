/*
 * Shows the answer card for a randomly assembled question set: a grid of questions, collapsible
 * filter tabs above it and an accuracy summary below. When the fragment first becomes visible it
 * loads the shared list from QuestionConstants into the presenter's siftQuestionList, and
 * calculateSiftTab is asked to work out the tabs, which initTabSelect then builds. Each filter tab
 * sends the current year, type and category texts to updateData, and refreshAdapter redraws from
 * siftQuestionList. Tapping a question writes siftQuestionList back to QuestionConstants and opens
 * the detail page for a result. Leaving goes through onBack, which commits answers through the
 * presenter; commitSuccess finishes the activity and commitFail offers a retry.
 */
package com.lorlezo.module_tiku_online.fragment

import android.content.Intent
import android.content.res.Configuration
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.DynamicDrawableSpan
import android.view.View
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.TimeUtils
import com.google.android.material.appbar.AppBarLayout
import com.lorlezo.lib_model.Event.EventMessage
import com.lorlezo.lib_model.QuestionConstants
import com.lorlezo.lib_model.base.fragment.RealVisibleHintBaseFragment
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.lib_model.dialog.AnalyzeDialog
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.emptyWithDefault
import com.lorlezo.lib_model.extensions.cardExpandedAnim
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.gridAutoFit80
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.topNewMarginStatusBarHeight
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.help.DialogHelper
import com.lorlezo.lib_model.help.RandomDialogHelper
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.SkinManagerUtils
import com.lorlezo.lib_model.widget.CenterImageSpan
import com.lorlezo.lib_model.widget.TiKuAnswerCardSelectorLayout
import com.lorlezo.library.adapter.base.ext.adapter
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.adapter.TiKuAnswerCardAdapter
import com.lorlezo.module_tiku_online.contract.TiKuOnlineRandomAnswerCardContract
import com.lorlezo.module_tiku_online.presenter.TiKuOnlineRandomAnswerCardPresenter
import com.wind.me.xskinloader.SkinManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.fragment_tiku_ol_random_answer_card.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 随机组题答题卡界面
 */
class TiKuOnlineRandomAnswerCardFragment : RealVisibleHintBaseFragment<String, TiKuOnlineRandomAnswerCardContract.View, TiKuOnlineRandomAnswerCardContract.Presenter>(), TiKuOnlineRandomAnswerCardContract.View {

    /**
     * The fragment reads and writes presenter fields such as siftQuestionList, randomAnswerModel
     * and title directly, so this instance holds all filter and navigation state.
     */
    var mPresenter: TiKuOnlineRandomAnswerCardPresenter = TiKuOnlineRandomAnswerCardPresenter()

    private val mAdapter: TiKuAnswerCardAdapter by lazy {
        TiKuAnswerCardAdapter()
    }

    private val mAnalyzeDialog: AnalyzeDialog by lazy {
        AnalyzeDialog(mActivity)
    }

    /**
     * All three texts are sent together on every tab change, so changing one selector keeps the
     * other two choices; initTabSelect resets them to "全部" to match the tabs' default selection.
     */
    private var yearText = "全部"
    private var typeText = "全部"
    private var wrongText = "全部"
    /**
     * Created anew in showRandomCommit and null before that, so the hide and setContent calls that
     * use ?. do nothing until a dialog exists.
     */
    private var currentQLoading: RandomDialogHelper? = null
    /**
     * Stamped with the current time each time the child title is set.
     */
    private var randomTime: Long = 0L

    override fun getPresenter(): IPresenter<TiKuOnlineRandomAnswerCardContract.View> {
        return mPresenter
    }

    override fun initLayoutId(): Int = R.layout.fragment_tiku_ol_random_answer_card

    override fun initView() {
        rl_r_a_c_bar.topNewMarginStatusBarHeight()
        // The title argument passes through emptyWithDefault, with "随机组题" as the default; the
        // selected state set next is cleared again in onPause.
        tv_r_a_c_title.text = arguments?.getString("title").emptyWithDefault("随机组题")
        tv_r_a_c_title.isSelected = true
        rv_answer_card.gridAutoFit80().adapter(mAdapter)
        // The presenter's isHaveCutQ flag is handed to the adapter before any data is set.
        mAdapter.setIsHaveCutO(mPresenter.isHaveCutQ)
        mAdapter.setEmptyView(showNullDataView())
        initExpandLayout()
        addListener()
    }

    /**
     * Clearing and refilling siftQuestionList gives it the full shared list with no filter
     * applied; refreshAgainData also calls this to reload. The grid and the summary are drawn from
     * the unfiltered list, and the tabs are recalculated between those two steps.
     */
    override fun onFragmentFirstVisible() {
        mPresenter.questionList = QuestionConstants.getQuestionList()
        mPresenter.siftQuestionList.clear()
        mPresenter.siftQuestionList.addAll(mPresenter.questionList)
        mAdapter.setList(mPresenter.siftQuestionList)
        mPresenter.calculateSiftTab()
        changeBottomStatus(mPresenter.siftQuestionList)
    }

    private fun initExpandLayout() {
        linearlayout_all.clickWithTrigger { app_layout?.setExpanded(true) }
        // Alpha runs from 1 when fully expanded down to 0 when collapsed: with totalScrollRange
        // 200 and offset -50 the selector shows at 0.75. isSticky makes each branch run once per
        // transition rather than on every offset callback.
        app_layout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {

            var isSticky = false

            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                val scrollRange = appBarLayout.totalScrollRange
                val currentOffset = Math.abs(verticalOffset)
                select.alpha = (1 - currentOffset.toFloat() / scrollRange)
                // Once fully collapsed, the compact bar shows the presenter's cutText; clicking it
                // (set above) expands the app bar again.
                if (currentOffset >= scrollRange && !isSticky) {
                    isSticky = true
                    if (tv_type != null) {
                        tv_type?.text = mPresenter.cutText
                    }
                    linearlayout_all.cardExpandedAnim()
                    linearlayout_all.visibility = View.VISIBLE
                } else if (currentOffset < scrollRange && isSticky) {
                    isSticky = false
                    linearlayout_all.clearAnimation()
                    linearlayout_all.visibility = View.GONE
                }
            }
        })
    }


    override fun showRandomCommit() {
        currentQLoading = RandomDialogHelper()
        currentQLoading?.showRandomLoadingQDialog(mActivity)
    }

    override fun hideRandomDialog() {
        currentQLoading?.hideDialog()
    }

    /**
     * The loading dialog switches to the no-question message, and a 2000 ms timer observed on the
     * main thread closes it; the subscription is handed to addDispose.
     */
    override fun hideRandomDialogNoQ() {
        var content = "没有符合您指令的题目，\n请修改来源或扩大选题范围后重试哦"
        currentQLoading?.setContent(SpanUtils().append(content).create())
        addDispose(Observable.timer(2000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    hideRandomDialog()
                })
    }

    override fun changeLoadingQuestionLayout(span: SpannableStringBuilder) {
        currentQLoading?.setContent(span)
    }

    override fun refreshAgainData() {
        onFragmentFirstVisible()
    }

    override fun refreshAdapter() {
        mAdapter.setList(mPresenter.siftQuestionList)
        changeBottomStatus(mPresenter.siftQuestionList)
    }

    /**
     * 初始化题型筛选
     */
    override fun initTabSelect(type: List<String>, year: List<String>) {
        // Clearing first keeps repeated calls, such as after refreshAgainData, from stacking
        // duplicate selectors.
        select.clear()
        typeText = "全部"
        yearText = "全部"
        wrongText = "全部"
        //如果题型列表是空，不用筛选题型,案例分析题没选不用展示
        if (type.isEmpty() && mPresenter.caseStudiesNoSelectList.isEmpty()) {
        } else {
            val tabList = ArrayList<TiKuAnswerCardSelectorLayout.AnswerCardSelector>()
            tabList.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector(
                    "全部"
            ))
            type.forEach {
                tabList.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector(
                        TiKuOnLineHelper.getTypeNameByType(it)
                ))
            }
            //如果案例分析题没选不用展示
            if (!mPresenter.caseStudiesNoSelectList.isEmpty()) {
                tabList.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector(
                        TiKuOnLineHelper.getTkCaseStudiesNoSelective()
                ))
            }

            select.addSelector("题型：", tabList, 0) { _, title ->
                typeText = title
                mPresenter?.updateData(yearText, typeText, wrongText)
            }
        }

        // The year row is added only when years were supplied; each year string becomes one tab
        // after "全部".
        if (!year.isEmpty()) {
            val yearTabList = ArrayList<TiKuAnswerCardSelectorLayout.AnswerCardSelector>()
            yearTabList.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector(
                    "全部"
            ))
            year.forEach {
                yearTabList.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector(
                        "$it"
                ))
            }
            select.addSelector("年份：", yearTabList, 0) { _, title ->
                yearText = title
                mPresenter?.updateData(yearText, typeText, wrongText)
            }
        }

        // The category row is always built, with five fixed tabs, and unlike the rows above it is
        // added without an explicit start index.
        val wrongTabList = ArrayList<TiKuAnswerCardSelectorLayout.AnswerCardSelector>()
        wrongTabList.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector(
                "全部"
        ))
        wrongTabList.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector(
                "做错的"
        ))
        wrongTabList.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector(
                "收藏的"
        ))
        wrongTabList.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector(
                "未做的"
        ))
        wrongTabList.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector(
                "已做的"
        ))
        select.addSelector("分类：", wrongTabList) { _, title ->
            wrongText = title
            mPresenter?.updateData(yearText, typeText, wrongText)
        }
        // Mode "1" starts on 快刷模式; choosing 练习模式 stores "3". A mode change only sets
        // randomAnswerModel and does not call updateData, so the list is not refiltered.
        val isCommitModel = mPresenter.randomAnswerModel == "1"
        var modelTabList = ArrayList<TiKuAnswerCardSelectorLayout.AnswerCardSelector>()
        modelTabList.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector(
                "练习模式"
        ))
        modelTabList.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector(
                "快刷模式"
        ))
        select.addSelector("模式：", modelTabList, if (isCommitModel) "快刷模式" else "练习模式", "model") { _, title ->
            if (title == "快刷模式") {
                mPresenter?.randomAnswerModel = "1"
            } else {
                mPresenter?.randomAnswerModel = "3"
            }
        }
        // The app bar is made visible only after all selectors are built.
        app_layout.visible()
    }

    override fun showChildTitleDetail() {
        setChildTitle("您的错题记录、斩题记录将自动同步至首页题库，您可随时前往【题库首页-错题】、【我-我的已斩题目】中，按题目类型查看。")
    }

    override fun showChildTitleExam() {
        setChildTitle("为避免导致您的试卷分数频繁变化，自由组“试卷的题目”时，答题记录将不会同步至对应试卷，但支持您在【自由组题-历史成绩】中查看。")
    }



    override fun showChildTitleSheet() {
        setChildTitle("您的错题记录将自动同步至错题本，可随时前往该题目类型的【错题】中查看。")
    }

    override fun showChildTitleBook() {
        setChildTitle("您的错题记录将自动同步至本书对应章节，您可随时前往【本书专属错题本】中查看。")
    }

    /**
     * Two spaces are prepended and the 13 dp icon span covers only the first one, so the icon
     * takes the first character's place and the second space separates it from the text. The !!
     * throws if the drawable cannot be loaded.
     */
    private fun setChildTitle(des: String) {
        val drawable = SkinManagerUtils.getDrawable(context,R.drawable.comment_title_righe_img)!!
        drawable.setBounds(0, 0, SizeUtils.dp2px(13f), SizeUtils.dp2px(13f))
        //居中对齐
        val imageSpan = CenterImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE)
        val spannable = SpanUtils().append("  ").append(des).create()
        spannable.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_child_title.text = spannable
        randomTime = TimeUtils.getNowMills()
    }

    override fun showRandomAgain() {
        rb_random_again.visible()
    }

    override fun hideRandomAgain() {
        rb_random_again.gone()
    }

    private fun addListener() {
        iv_r_a_c_back.clickWithTrigger() {
            mActivity.onBackPressed()
        }
        tv_r_a_c_rework.clickWithTrigger() {
            // Redo is offered only when the filtered list has questions.
            if (!mPresenter?.siftQuestionList.isNullOrEmpty()) {
                DialogHelper.showDialog(mActivity, "当前答题卡展示的题目，确定要重做吗？", "取消", "重做") { isRight ->
                    if (isRight) {
                        mPresenter?.redoQuestion()
                    }
                }
            }
        }
        mAdapter.setOnItemClickListener { _, _, position ->
            toDoQuestion(position)
        }
        rb_random_again.clickWithTrigger() {
            mPresenter.commitAnswer(true)
        }
    }

    override fun commitSuccess() {
        finishActivity()
    }

    /**
     * Retry repeats the commit with the same isRandomAgain flag; choosing exit finishes without
     * committing, and no dialog is shown while the activity is finishing.
     */
    override fun commitFail(isRandomAgain: Boolean) {
        if (!mActivity.isFinishing) {
            DialogHelper.showDialog(mActivity, "提交答题记录失败，是否重试？", "退出", "重试") { isRight ->
                if (isRight) {
                    mPresenter.commitAnswer(isRandomAgain)
                } else {
                    finishActivity()
                }
            }
        }
    }

    /**
     * Answers may have changed on the detail page, so every cell is redrawn and the summary
     * recounted.
     */
    override fun onEventResume() {
        mAdapter.notifyDataSetChanged()
        changeBottomStatus(mPresenter.siftQuestionList)
    }

    /**
     * Both recognised tags lead to postEventResume; any other string is ignored.
     */
    override fun receiveEvent(selectTagEvent: String) {
        selectTagEvent.run {
            if (this == "ADD_USER_ANSWER_SUCCESS") {
                postEventResume()
            } else if (this == "CUT_OR_CLEAR_QUESTION") {
                postEventResume()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventMessage(event: EventMessage) {
        when (event.type) {
            10300 -> {
                // For event type 10300 the message holds a question index; a null or empty message
                // becomes 0, while non-numeric text makes parseInt throw NumberFormatException.
                showAnalyzeDialog(Integer.parseInt(checkNullOrEmptyReturn0(event.msg)))
            }
        }
    }

    /**
     * 更新底部显示统计
     */
    private fun changeBottomStatus(siftQuestionList: MutableList<QuestionBean>) {
        // A question counts as answered when user_answer is not empty, and as correct only when it
        // equals answer exactly.
        var correct = 0
        var wrong = 0
        siftQuestionList.forEach {
            if (it.user_answer.checkNotEmpty()) {
                if (it.answer == it.user_answer) {
                    correct++
                } else {
                    wrong++
                }
            }
        }
        val doTotal = correct + wrong
        // With nothing answered the rate stays "0.0" and the division is skipped. Otherwise, 3
        // correct of 4 answered gives 75.0; String.format uses the default locale for the decimal
        // mark.
        var accuracyRate = "0.0"
        if (doTotal > 0) {
            //计算百分率
            val difference = (correct.toFloat() / doTotal.toFloat()) * 100
            //保留一位小数
            accuracyRate = String.format("%.1f", difference)
        }
        tv_statistics.text = SpanUtils()
                .append("已做题正确率").append(accuracyRate).setForegroundColor(SkinManager.get().getColor(R.color.green_62c598))
                .append("%，题量").append(siftQuestionList.size.toString())
                .append("题，答").append(doTotal.toString())
                .append("道，对").append(correct.toString())
                .append("题，错").append(wrong.toString())
                .append("题")
                .create()
    }

    /**
     * 即刻解析
     */
    private fun showAnalyzeDialog(qIndex: Int) {
        // The counts come from the adapter's data, i.e. the filtered list. With 10 questions, 4
        // unanswered and 5 right, the dialog gets 6 done and 1 wrong.
        var notAnswer = 0
        var rightQuestion = 0
        var questionTotal = 0
        mAdapter.data.let {
            for (value in it) {
                if (!value.user_answer.checkNotEmpty()) {
                    notAnswer++
                } else {
                    if (value.answer == value.user_answer) {
                        rightQuestion++
                    }
                }
                questionTotal++
            }
        }
        //用户答题数量
        var doQuestion = questionTotal - notAnswer
        if (doQuestion < 0) {
            doQuestion = 0
        }
        //错题数量
        val errorQuestion = doQuestion - rightQuestion

        mAnalyzeDialog?.init(mPresenter.title, "", questionTotal, doQuestion, rightQuestion, errorQuestion, false, qIndex == mAdapter.data.lastIndex, object : AnalyzeDialog.OnCloseClickListener {
            override fun onNextQuestion() {
                toDoQuestion(qIndex + 1)
            }

            override fun onNextChapter() {
            }

        })
        mAnalyzeDialog?.show()
    }

    /**
     * 做题
     */
    private fun toDoQuestion(position: Int) {
        // Only mode "1" passes through; every other value, including the "3" stored by 练习模式, is
        // sent to the detail page as "0".
        var answerModel = mPresenter.randomAnswerModel
        if (answerModel != "1") {
            answerModel = "0"
        }
        TiKuOnLineHelper.setAnswerModel(answerModel)
        // The detail page receives the filtered list, so the position it is given points into
        // siftQuestionList rather than the full list.
        QuestionConstants.setQuestionList(mPresenter.siftQuestionList)
        // Request code 1301 is the one onActivityResult checks for.
        ARouterUtils.getDetailRoute(title = mPresenter.title,
                sheet_id = "",
                app_id = mPresenter.app_id,
                app_type = mPresenter.app_type,
                position = position,
                chapter_id = "",
                tab_type = mPresenter.tab_type,
                tab_key = mPresenter.tab_key,
                wrong_type = mPresenter.wrong_type,
                exam_type = "default",
                is_from_random = true,
                book_id = mPresenter.book_id,
                random_title = mPresenter.random_title,
                random_time = mPresenter.random_time,
                sheet_random_type = mPresenter.sheet_random_type)
                .navigation(mActivity, 1301)
    }


    /**
     * Grid columns and the status-bar margin are recomputed for the new configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        rv_answer_card.gridAutoFit80()
        rl_r_a_c_bar.topNewMarginStatusBarHeight()
    }

    override fun onPause() {
        super.onPause()
        tv_r_a_c_title.isSelected = false
    }


    /**
     * In review mode the activity finishes without committing; otherwise answers are committed
     * without a new random round, and only when isTakeView() is true. Otherwise nothing happens.
     */
    fun onBack() {
        if (mPresenter.wrong_type == "review") {
            finishActivity()
        } else if (isTakeView()) {
            mPresenter.commitAnswer(false)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The random-again button appears only when the detail page opened with request code 1301
        // returns result code 2301 and the presenter's random_again flag is set.
        if (requestCode == 1301 && resultCode == 2301) {
            if (mPresenter.random_again) {
                showRandomAgain()
            }
        }
    }
}
