/*
 * Shows a choice question: the shared parts through QuestionHeaderViews, and its own option list
 * and submit button. refreshQuestion passes the question and the view model's flags to
 * TiKuDetailChoicePresenter, which calls back the View methods here, chiefly showOption. submit
 * passes the question, with its current option marks, to the presenter. The selection lives in the
 * QuestionBean's options as isSelect "1" or "2", and struck-out keys live in
 * viewModel.cutOptionsMap by question_id, so both outlast each rebuild of the option rows.
 */
package com.lorlezo.module_tiku_online.fragment.detail.child

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lorlezo.lib_common.utils.GlideApp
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
import com.lorlezo.module_tiku_online.contract.TiKuDetailChoiceContract
import com.lorlezo.module_tiku_online.fragment.detail.BaseTiKuDetailCommentFragment
import com.lorlezo.module_tiku_online.fragment.detail.BaseTiKuDetailMaterialFragment
import com.lorlezo.module_tiku_online.presenter.TiKuDetailChoicePresenter

/**
 * Page of a choice question (1 单选, 2 多选, 3 判断, 8 不定项). A single choice is answered by a tap
 * in the quick, test and exam models and with "提交" in practice; a multiple choice always with
 * "提交" (in the exam every change is kept at once). A long press cuts (strikes out) an option.
 */
class TiKuDetailChoiceMaterialFragment :
    BaseTiKuDetailCommentFragment<String, TiKuDetailChoiceContract.View, TiKuDetailChoiceContract.Presenter>(),
    TiKuDetailChoiceContract.View {

    /**
     * Created with the fragment and returned by getPresenter.
     */
    private val mPresenter = TiKuDetailChoicePresenter()
    /**
     * Assigned only in initView, which is why setUserVisibleHint checks isInitialized first.
     */
    private lateinit var header: QuestionHeaderViews
    private var llOptions: LinearLayout? = null
    private var rbSubmit: RoundButton? = null

    override fun getPresenter(): IPresenter<TiKuDetailChoiceContract.View> {
        return mPresenter
    }

    override fun initQuestionLayoutId(): Int {
        return R.layout.layout_q_detail_choice
    }

    override fun initView() {
        super.initView()
        // The header is built before refreshQuestion, whose presenter callbacks forward to it.
        header = QuestionHeaderViews(this)
        llOptions = findViewById(R.id.ll_q_options)
        rbSubmit = findViewById(R.id.rb_q_submit)
        rbSubmit?.clickWithTrigger {
            submit()
        }
        // The callbacks are, in order: refresh the question, rescale fonts, load tags into the
        // explanation, and take an option index. The last one marks the option at that index as
        // the only one selected and submits at once.
        observeQuestionChanges({ refreshQuestion() }, { setFontSize(it) }, { header.explainLayout?.loadTagList(it) }) { index ->
            bean?.option?.forEachIndexed { i, option ->
                option.isSelect = if (i == index) "1" else "2"
            }
            submit()
        }
        refreshQuestion()
        setFontSize(viewModel?.change?.value ?: 1f)
    }

    private fun refreshQuestion() {
        val question = bean ?: return
        val vm = viewModel
        // The submit button shows only while the question is unanswered and not in the see model.
        rbSubmit?.visibility = if (question.user_answer.isNullOrEmpty() && !isSeeModel()) View.VISIBLE else View.GONE
        header.hideIgnoreTips()
        // Without a view model, appType is "" and every flag is false.
        mPresenter.refreshData(question, vm?.appType ?: "", isSeeModel(), vm?.isExam == true, vm?.isReview == true,
            isQuickAnswerModel(), isTestAnswerModel(), vm)
    }

    private fun submit() {
        bean?.let {
            mPresenter.submitAnswer(it, viewModel?.isExam == true, isTestAnswerModel(), viewModel?.isReview == true, viewModel)
        }
    }

    private fun isAnswerShown(): Boolean {
        val question = bean ?: return false
        // In the exam this is always false, so an exam answer is drawn as a selection and never as
        // right or wrong. Example: practice with user_answer "A" gives true; the same question in
        // the exam gives false.
        return (question.user_answer.checkNotEmpty() || isSeeModel()) && viewModel?.isExam != true
    }

    /**
     * Single choices are answered by the tap itself outside practice; in the exam a multiple
     * choice keeps every change at once.
     */
    private fun onOptionClick(option: OptionBean) {
        val question = bean ?: return
        // && binds before ||, so the tap is ignored when the answer is shown, or when is_chop is
        // "1" during the exam.
        if (isAnswerShown() || question.is_chop == "1" && viewModel?.isExam == true) {
            return
        }
        // Types 2 and 8 toggle the tapped option; every other type keeps exactly one selected
        // option.
        val isMulti = question.type == "2" || question.type == "8"
        if (isMulti) {
            option.isSelect = if (option.isSelect == "1") "2" else "1"
        } else {
            question.option?.forEach { it.isSelect = if (it === option) "1" else "2" }
        }
        // Redrawn before any submission, so the new selection shows at once.
        showOption(question.user_answer, question.answer, question.option ?: emptyList())
        val vm = viewModel
        // A single choice submits on the tap in the quick, test and exam models, and waits for the
        // submit button in practice. In the exam a multiple choice is cached on every change;
        // outside the exam it waits for the button.
        if (!isMulti && (isQuickAnswerModel() || isTestAnswerModel() || vm?.isExam == true)) {
            submit()
        } else if (isMulti && vm?.isExam == true) {
            mPresenter.addExamCache(question, true, isTestAnswerModel(), vm)
        }
    }

    /**
     * A long press cuts an option out (or takes the cut back); the cut keys are kept per question.
     */
    private fun onOptionLongClick(option: OptionBean) {
        val question = bean ?: return
        // The stored list is copied, the key is toggled and the copy is stored back. A cut changes
        // no isSelect, and it works before and after answering.
        val cuts = viewModel?.cutOptionsMap?.get(question.question_id)?.toMutableList() ?: mutableListOf()
        if (cuts.contains(option.key)) cuts.remove(option.key) else cuts.add(option.key)
        viewModel?.cutOptionsMap?.put(question.question_id, cuts)
        showOption(question.user_answer, question.answer, question.option ?: emptyList())
    }

    /**
     * Only option titles are rescaled, at 16 sp times the factor; option keys keep their size.
     */
    private fun setFontSize(size: Float) {
        header.setFontSize(size)
        llOptions?.let {
            for (i in 0 until it.childCount) {
                it.getChildAt(i).findViewById<TextView>(R.id.tv_option_title)?.textSize = 16f * size
            }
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

    override fun hideComment() {
        header.hideComment()
    }

    override fun showCommentNum(num: String?) {
        header.showCommentNum(num)
    }

    /**
     * Before the answer is shown the chosen options are marked; after it the right options are
     * green and the user's wrong ones red. Cut options are struck out.
     */
    override fun showOption(userAnswer: String?, answer: String?, option: List<OptionBean>) {
        val layout = llOptions ?: return
        val question = bean ?: return
        layout.removeAllViews()
        // Example, when the answer is shown with answer "A,C" and userAnswer "A,B": A and C are
        // right, with the missed C still green, B is wrong and D is normal. Keys are split on ","
        // and trimmed, so "A, C" matches too.
        val isShown = isAnswerShown()
        val rightKeys = answer?.split(",")?.map { it.trim() } ?: emptyList()
        val userKeys = userAnswer?.split(",")?.map { it.trim() } ?: emptyList()
        val cuts = viewModel?.cutOptionsMap?.get(question.question_id) ?: emptyList()
        val size = viewModel?.change?.value ?: 1f
        option.forEach { item ->
            val view = LayoutInflater.from(layout.context).inflate(R.layout.item_q_detail_option, layout, false)
            val tvKey = view.findViewById<TextView>(R.id.tv_option_key)
            val tvTitle = view.findViewById<TextView>(R.id.tv_option_title)
            val ivImg = view.findViewById<ImageView>(R.id.iv_option_img)
            tvKey.text = item.key
            tvTitle.text = item.title
            tvTitle.textSize = 16f * size
            tvKey.setBackgroundResource(
                when {
                    isShown && rightKeys.contains(item.key) -> R.drawable.shape_option_right
                    isShown && userKeys.contains(item.key) -> R.drawable.shape_option_wrong
                    !isShown && item.isSelect == "1" -> R.drawable.shape_option_select
                    else -> R.drawable.shape_option_normal
                })
            // The strike flag is set or cleared with bit operations, so the other paint flags are
            // kept.
            tvTitle.paintFlags = if (cuts.contains(item.key)) tvTitle.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            else tvTitle.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            if (item.img.checkNotEmpty()) {
                ivImg.visible()
                GlideApp.with(ivImg).load(item.img).into(ivImg)
            } else {
                ivImg.gone()
            }
            view.clickWithTrigger {
                onOptionClick(item)
            }
            // Returning true consumes the long press, so the same gesture does not also count as a
            // click.
            view.setOnLongClickListener {
                onOptionLongClick(item)
                true
            }
            layout.addView(view)
        }
    }

    override fun hideSubmitBtn() {
        rbSubmit?.gone()
    }

    override fun showExamQOutLayout() {
        header.showIgnoreTips()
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

    override fun removeExamAnswer(questionId: String) {
        deleteExamAnswer(questionId)
    }

    override fun receiveEvent(selectTagEvent: String) {
        // Only this event refreshes the page; any other string is ignored.
        if (selectTagEvent == "answer_model_change") {
            refreshQuestion()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // This hint can arrive before initView; without the check, reading the lateinit header
        // would throw.
        if (this::header.isInitialized) {
            header.explainLayout?.setUserVisibleHint(isVisibleToUser)
        }
    }

    companion object {
        /**
         * Only the position goes into the arguments, through the base class helper.
         */
        fun getInstance(position: Int): TiKuDetailChoiceMaterialFragment {
            return TiKuDetailChoiceMaterialFragment().apply {
                arguments = BaseTiKuDetailMaterialFragment.positionArguments(position)
            }
        }
    }
}
