/*
 * Shows a fill-in-the-blanks question: the title with its blanks as HTML in a WebView, and the
 * other shared parts through QuestionHeaderViews. refreshQuestion calls the presenter's
 * refreshData, then showAnswerTitle, which fills the blanks once the question is answered or
 * "查看答案" was pressed. The judgement options go into llFillIn through showJudgeOptions, and any
 * choice there is submitted. isSeeAnswerClick links seeAnswer with onPause: looking at the answer
 * and leaving unjudged, outside the exam, submits through submitAnswerOnResume.
 */
package com.lorlezo.module_tiku_online.fragment.detail.child

import android.webkit.WebView
import android.widget.LinearLayout
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.tiku.OnlineUserAnswerCacheBean
import com.lorlezo.lib_model.bean.tiku.OptionBean
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.widget.RoundButton
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.contract.TiKuDetailFillBlanksContract
import com.lorlezo.module_tiku_online.fragment.detail.BaseTiKuDetailCommentFragment
import com.lorlezo.module_tiku_online.fragment.detail.BaseTiKuDetailMaterialFragment
import com.lorlezo.module_tiku_online.presenter.TiKuDetailFillBlanksPresenter

/**
 * Page of a fill-in-the-blanks question (4, 20). The blanks of the title stay empty until "查看答案";
 * then the user judges the own answer with the options, in the exam and test models on the
 * right/wrong bar of the screen. Leaving after looking at the answer without judging counts as a
 * wrong answer.
 */
class TiKuDetailFillBlanksMaterialFragment :
    BaseTiKuDetailCommentFragment<String, TiKuDetailFillBlanksContract.View, TiKuDetailFillBlanksContract.Presenter>(),
    TiKuDetailFillBlanksContract.View {

    private val mPresenter = TiKuDetailFillBlanksPresenter()
    private lateinit var header: QuestionHeaderViews
    private var wvContent: WebView? = null
    private var llFillIn: LinearLayout? = null
    private var rbSeeAnswer: RoundButton? = null
    /**
     * Set by seeAnswer and cleared only in onPause after the automatic submission. Until then each
     * refresh keeps the blanks filled.
     */
    private var isSeeAnswerClick = false

    override fun getPresenter(): IPresenter<TiKuDetailFillBlanksContract.View> {
        return mPresenter
    }

    override fun initQuestionLayoutId(): Int {
        return R.layout.layout_q_detail_fill_blanks
    }

    override fun initView() {
        super.initView()
        header = QuestionHeaderViews(this)
        wvContent = findViewById(R.id.wv_q_content)
        llFillIn = findViewById(R.id.ll_q_fill_in)
        rbSeeAnswer = findViewById(R.id.rb_q_see_answer)
        rbSeeAnswer?.clickWithTrigger {
            seeAnswer()
        }
        // Only the header is rescaled; the judgement options in llFillIn keep their size.
        observeQuestionChanges({ refreshQuestion() }, { header.setFontSize(it) }, { header.explainLayout?.loadTagList(it) }) { index ->
            bean?.option?.forEachIndexed { i, option ->
                option.isSelect = if (i == index) "1" else "2"
            }
            submit()
        }
        refreshQuestion()
        header.setFontSize(viewModel?.change?.value ?: 1f)
    }

    private fun refreshQuestion() {
        val question = bean ?: return
        val vm = viewModel
        header.hideIgnoreTips()
        mPresenter.refreshData(question, vm?.appType ?: "", isSeeModel(), vm?.isExam == true, vm?.isReview == true,
            isQuickAnswerModel(), isTestAnswerModel(), vm)
        // The second argument decides whether the blanks show the answer: a stored user answer, or
        // a press of "查看答案" on this page.
        mPresenter.showAnswerTitle(question, question.user_answer.checkNotEmpty() || isSeeAnswerClick, isSeeModel())
    }

    /**
     * "查看答案": the blanks are filled in; the exam and the test model take the judgement on the
     * screen's right/wrong bar, practice on the options under the question.
     */
    private fun seeAnswer() {
        val question = bean ?: return
        // The presenter is told first, then the flag is set, so a refresh keeps the filled title.
        mPresenter.seeAnswer()
        isSeeAnswerClick = true
        mPresenter.showAnswerTitle(question, true, isSeeModel())
        if (viewModel?.isExam == true || isTestAnswerModel()) {
            // The bar itself is shown by whoever observes showBottomRightWrong; this page only
            // posts true.
            viewModel?.showBottomRightWrong?.postValue(true)
        } else {
            showFillInTypeLayout()
            showExplain(question)
        }
    }

    private fun submit() {
        bean?.let {
            mPresenter.submitAnswer(it, viewModel?.isExam == true, isTestAnswerModel(), viewModel?.isReview == true, viewModel)
        }
    }

    override fun onPause() {
        super.onPause()
        val question = bean ?: return
        // All three must hold: the answer was looked at, no judgement was stored, and this is not
        // the exam. The flag is cleared before submitting, so a later pause does not submit again.
        if (isSeeAnswerClick && question.user_answer.isNullOrEmpty() && viewModel?.isExam != true) {
            isSeeAnswerClick = false
            mPresenter.submitAnswerOnResume(question, isTestAnswerModel())
        }
    }

    override fun hideQuestionType() {
        header.hideQuestionType()
    }

    override fun showQuestionType(type: String) {
        header.showQuestionType(type)
    }

    /**
     * content is the HTML page of the title with its blanks.
     */
    override fun showContent(content: String) {
        // The HTML string loads with no base URL, as utf-8 text.
        wvContent?.loadDataWithBaseURL(null, content, "text/html", "utf-8", null)
    }

    override fun showTopVideoLayout(imgUrl: String?) {
        header.showTopVideoLayout(imgUrl)
    }

    override fun hideTopVideoLayout() {
        header.hideTopVideoLayout()
    }

    override fun showTitleImage(imgUrl: String, isOnlyImage: Boolean) {
        header.showTitleImage(imgUrl, isOnlyImage)
    }

    override fun hideTitleImage() {
        header.hideTitleImage()
    }

    /**
     * The options appear and the see-answer button hides together; hideFillInTypeLayout undoes
     * both.
     */
    override fun showFillInTypeLayout() {
        llFillIn?.visible()
        rbSeeAnswer?.gone()
    }

    override fun hideFillInTypeLayout() {
        llFillIn?.gone()
        // In the exam a question with is_chop "1" keeps the see-answer button hidden; in every
        // other case it returns.
        if (viewModel?.isExam == true && bean?.is_chop == "1") {
            rbSeeAnswer?.gone()
        } else {
            rbSeeAnswer?.visible()
        }
    }

    override fun showExplain(bean: QuestionBean) {
        header.showExplain(bean)
    }

    override fun hideExplain() {
        header.hideExplain()
    }

    override fun hideComment() {
        header.hideComment()
    }

    override fun showCommentNum(num: String?) {
        header.showCommentNum(num)
    }

    override fun showOption(userAnswer: String?, answer: String?, option: List<OptionBean>) {
        // showJudgeOptions has already marked the chosen option when this callback runs, so submit
        // sends that choice.
        header.showJudgeOptions(llFillIn, userAnswer, answer, option) {
            submit()
        }
    }

    override fun showIgnoreTipsLayout() {
        // The ignore tips take the place of the see-answer button.
        header.showIgnoreTips()
        rbSeeAnswer?.gone()
    }

    override fun reload() {
        refreshQuestion()
    }

    override fun checkNext() {
        checkNextQuestion()
    }

    override fun addExamAnswer(bean: OnlineUserAnswerCacheBean) {
        saveExamAnswer(bean)
    }

    override fun receiveEvent(selectTagEvent: String) {
        if (selectTagEvent == "answer_model_change") {
            refreshQuestion()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // Same guard as in the choice page: the hint may come before initView.
        super.setUserVisibleHint(isVisibleToUser)
        if (this::header.isInitialized) {
            header.explainLayout?.setUserVisibleHint(isVisibleToUser)
        }
    }

    companion object {
        fun getInstance(position: Int): TiKuDetailFillBlanksMaterialFragment {
            return TiKuDetailFillBlanksMaterialFragment().apply {
                arguments = BaseTiKuDetailMaterialFragment.positionArguments(position)
            }
        }
    }
}
