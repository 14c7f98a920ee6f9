/*
 * Shows a subjective question: text content, title media, explanation and comment count through
 * QuestionHeaderViews, plus a see-answer button, an enter-answer button and a judgement area,
 * llJudge. refreshQuestion hands everything to TiKuDetailZhuguanPresenter, which calls back the
 * View methods here. seeAnswer either asks the screen for its right/wrong bar or shows the
 * explanation with the judgement options, and each choice there is submitted. isSeeAnswerClick
 * links seeAnswer with onPause, so looking at the answer and leaving unjudged, outside the exam,
 * is submitted through submitAnswerOnResume.
 */
package com.lorlezo.module_tiku_online.fragment.detail.child

import android.widget.LinearLayout
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.tiku.OnlineUserAnswerCacheBean
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.widget.RoundButton
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.contract.TiKuDetailZhuguanContract
import com.lorlezo.module_tiku_online.fragment.detail.BaseTiKuDetailCommentFragment
import com.lorlezo.module_tiku_online.fragment.detail.BaseTiKuDetailMaterialFragment
import com.lorlezo.module_tiku_online.presenter.TiKuDetailZhuguanPresenter

/**
 * Page of a subjective (主观) question (5 简答, 6 论述, 7, 10). The user may write an own answer;
 * "查看答案" shows the reference answer, and the user then judges the own answer ("答对了" /
 * "答错了"), in the exam and test models on the right/wrong bar of the screen. Leaving after
 * looking at the answer without judging counts as a wrong answer.
 */
class TiKuDetailZhuGuanMaterialFragment :
    BaseTiKuDetailCommentFragment<String, TiKuDetailZhuguanContract.View, TiKuDetailZhuguanContract.Presenter>(),
    TiKuDetailZhuguanContract.View {

    private val mPresenter = TiKuDetailZhuguanPresenter()
    private lateinit var header: QuestionHeaderViews
    private var llJudge: LinearLayout? = null
    private var rbSeeAnswer: RoundButton? = null
    /**
     * Set by seeAnswer and cleared in onPause once the automatic submission has run.
     */
    private var isSeeAnswerClick = false

    override fun getPresenter(): IPresenter<TiKuDetailZhuguanContract.View> {
        return mPresenter
    }

    override fun initQuestionLayoutId(): Int {
        return R.layout.layout_q_detail_zhuguan
    }

    override fun initView() {
        super.initView()
        header = QuestionHeaderViews(this)
        llJudge = findViewById(R.id.ll_q_judge)
        rbSeeAnswer = findViewById(R.id.rb_q_see_answer)
        rbSeeAnswer?.clickWithTrigger {
            seeAnswer()
        }
        findViewById<RoundButton>(R.id.rb_q_enter_answer)?.clickWithTrigger {
            // The page only posts true; writing the own answer is handled by whoever observes
            // enterAnswerClick.
            viewModel?.enterAnswerClick?.postValue(true)
        }
        // Only the header is rescaled. The last callback marks the option at the given index as
        // the only one selected and submits it.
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
    }

    /**
     * "查看答案": the exam and the test model take the judgement on the screen's right/wrong bar,
     * practice on the options under the question.
     */
    private fun seeAnswer() {
        val question = bean ?: return
        // The presenter is told before the flag is set and before anything is shown.
        mPresenter.seeAnswer()
        isSeeAnswerClick = true
        // In the exam and the test model only the screen-level bar is requested, and no
        // explanation is shown here; otherwise showExplain and then showTopExplain draw the
        // explanation and the judgement.
        if (viewModel?.isExam == true || isTestAnswerModel()) {
            viewModel?.showBottomRightWrong?.postValue(true)
        } else {
            showExplain(question)
            showTopExplain(question)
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
        // the exam. The flag is cleared first, so a second pause does not submit twice.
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

    override fun showContent(content: String) {
        header.showContent(content)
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

    override fun showExplain(bean: QuestionBean) {
        header.showExplain(bean)
    }

    override fun hideExplain() {
        header.hideExplain()
    }

    /**
     * The judgement options over the explanation; outside the exam and test models they take the
     * user's judgement.
     */
    override fun showTopExplain(bean: QuestionBean) {
        rbSeeAnswer?.gone()
        // In the exam and the test model the judgement area stays hidden, even though the
        // see-answer button is already gone.
        if (viewModel?.isExam == true || isTestAnswerModel()) {
            llJudge?.gone()
            return
        }
        llJudge?.visible()
        // Any choice is submitted at once; showJudgeOptions has already marked it in the
        // question's options.
        header.showJudgeOptions(llJudge, bean.user_answer, bean.answer, bean.option ?: emptyList()) {
            submit()
        }
    }

    override fun hideTopExplain() {
        llJudge?.gone()
        // In the exam a question with is_chop "1" never gets the see-answer button back.
        if (viewModel?.isExam == true && bean?.is_chop == "1") {
            rbSeeAnswer?.gone()
        } else {
            rbSeeAnswer?.visible()
        }
    }

    override fun hideComment() {
        header.hideComment()
    }

    override fun showCommentNum(num: String?) {
        header.showCommentNum(num)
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
        // Same guard as the other pages: the hint may come before initView has built the header.
        super.setUserVisibleHint(isVisibleToUser)
        if (this::header.isInitialized) {
            header.explainLayout?.setUserVisibleHint(isVisibleToUser)
        }
    }

    companion object {
        fun getInstance(position: Int): TiKuDetailZhuGuanMaterialFragment {
            return TiKuDetailZhuGuanMaterialFragment().apply {
                arguments = BaseTiKuDetailMaterialFragment.positionArguments(position)
            }
        }
    }
}
