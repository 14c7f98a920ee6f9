package com.lorlezo.module_tiku_online.fragment.detail

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.RecyclerView
import com.lorlezo.lib_common.utils.GlideApp
import com.lorlezo.lib_model.base.fragment.RealVisibleHintBaseFragment
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.base.interfaces.IView
import com.lorlezo.lib_model.bean.tiku.MaterialsBean
import com.lorlezo.lib_model.bean.tiku.OnlineUserAnswerCacheBean
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.lib_model.bean.tiku.TiKuQuestionTagBean
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.help.ConvertImgUtils
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.viewmodel.TiKuQuestionDetailViewModel
import kotlin.math.max

/**
 * Base of the question pages of the detail screen: the page of the question at [position] of the
 * shared question list, with the material (材料) its question is based on shown in a scrolling
 * panel above it. Also holds the answer-mode state every question page reads.
 */
abstract class BaseTiKuDetailMaterialFragment<M, V : IView, P : IPresenter<V>> : RealVisibleHintBaseFragment<M, V, P>() {

    var viewModel: TiKuQuestionDetailViewModel? = null

    /**
     * Position of the question in viewModel.list.
     */
    var position = -1
    var bean: QuestionBean? = null
    var materialBean: MaterialsBean? = null

    private val ll_q_material: LinearLayout?
        get() = view?.findViewById(R.id.ll_q_material)
    private val nsv_q_material: NestedScrollView?
        get() = view?.findViewById(R.id.nsv_q_material)
    private val ll_q_material_content: LinearLayout?
        get() = view?.findViewById(R.id.ll_q_material_content)

    override fun initLayoutId(): Int {
        return R.layout.fragment_tiku_detail_question
    }

    /**
     * The question part of the page, shown above its comments.
     */
    abstract fun initQuestionLayoutId(): Int

    override fun initView() {
        viewModel = ViewModelProvider(mActivity as ViewModelStoreOwner).get(TiKuQuestionDetailViewModel::class.java)
        position = arguments?.getInt("position", -1) ?: -1
        bean = viewModel?.list?.getOrNull(position)
        val materialsId = bean?.materials_id.checkNullOrEmptyReturn0()
        materialBean = if (materialsId == "0") null else viewModel?.materialList?.firstOrNull { it.materials_id == materialsId }
        showMaterial()
    }

    private fun showMaterial() {
        val material = materialBean
        if (material == null) {
            ll_q_material?.gone()
            return
        }
        ll_q_material?.visible()
        view?.findViewById<TextView>(R.id.tv_q_material)?.text = material.title ?: ""
        view?.findViewById<ImageView>(R.id.iv_q_material)?.let { image ->
            if (material.title_img.checkNotEmpty()) {
                image.visible()
                GlideApp.with(image).load(material.title_img).into(image)
                image.clickWithTrigger {
                    ConvertImgUtils.showPreviewImg(mActivity as Context, it, material.title_img)
                }
            } else {
                image.gone()
            }
        }
    }

    /**
     * This page has become the one on screen: its question is the current one.
     */
    open fun changeCurrentQuestion() {
        bean?.let {
            viewModel?.currentQuestion?.postValue(it)
        }
    }

    fun isCurrentQuestion(): Boolean {
        return bean != null && viewModel?.currentQuestion?.value?.question_id == bean?.question_id
    }

    /**
     * Answers are shown: "查看答案" is on, the see-answer (背题) model is on, or the question is cut
     * and cut questions show their result.
     */
    fun isSeeModel(): Boolean {
        return viewModel?.isSee?.value == true
                || (viewModel?.haveAnswerModel == true && TiKuOnLineHelper.isSeeAnswerModel())
                || (bean?.is_chop == "1" && QuestionStatus.cut_q_status == QuestionStatus.CUT_Q_RESULT)
    }

    fun isQuickAnswerModel(): Boolean {
        return viewModel?.haveAnswerModel == true && TiKuOnLineHelper.isQuickAnswerModel()
    }

    fun isTestAnswerModel(): Boolean {
        return viewModel?.haveAnswerModel == true && TiKuOnLineHelper.isTestAnswerModel()
    }

    fun isLastQuestion(): Boolean {
        return position >= 0 && position == (viewModel?.list?.size ?: 0) - 1
    }

    /**
     * Keeps an answer of this page: in the exam answers, in the test model's list of answered
     * questions, and, where right answers take questions out of the wrong-question book, in the
     * list of questions to take out (a wrong answer puts the question back).
     */
    fun saveExamAnswer(answer: OnlineUserAnswerCacheBean) {
        val vm = viewModel ?: return
        vm.examAnswerList[answer.question_id] = answer
        if (isTestAnswerModel() && !vm.examCacheAnswerList.contains(answer.question_id)) {
            vm.examCacheAnswerList.add(answer.question_id)
        }
        if (vm.isWrongQuestionClear && answer.user_answer.checkNotEmpty()) {
            val rightCount = bean?.remove_right_count.checkNullOrEmptyReturn0().toInt()
            if (answer.user_answer == answer.right_answer && rightCount + 1 >= TiKuOnLineHelper.getWrongRemoveCount()) {
                if (!vm.clearQuestionList.contains(answer.question_id)) {
                    vm.clearQuestionList.add(answer.question_id)
                }
            } else {
                vm.clearQuestionList.remove(answer.question_id)
            }
        }
    }

    fun deleteExamAnswer(questionId: String) {
        viewModel?.examAnswerList?.remove(questionId)
        viewModel?.examCacheAnswerList?.remove(questionId)
    }

    /**
     * After an answer: the exam and the test and quick models move on to the next question, and
     * so does practice after a right answer. The last question of a practice asks for the next
     * chapter instead.
     */
    fun checkNextQuestion() {
        val vm = viewModel ?: return
        val question = bean ?: return
        if (!isCurrentQuestion()) {
            return
        }
        val isMoveOn = vm.isExam || isTestAnswerModel() || isQuickAnswerModel() || question.is_right == "1"
        if (isLastQuestion() && !vm.isExam && !isTestAnswerModel()) {
            vm.showNextChapter.postValue(question.question_id)
        } else if (isMoveOn) {
            vm.next.postValue(true)
        }
    }

    /**
     * Redraws the page when its question changes outside it (redo, an entered answer, a cut) or
     * the answer model changes, applies font sizes, loads the question's tags, and hands the
     * right/wrong choice of the bottom bar to onBottomJudge while this page is the current one.
     */
    fun observeQuestionChanges(onRefresh: () -> Unit, onFontSize: (Float) -> Unit, onTags: (List<TiKuQuestionTagBean>) -> Unit, onBottomJudge: (Int) -> Unit) {
        val vm = viewModel ?: return
        val questionId = bean?.question_id ?: return
        vm.isSee.observe(viewLifecycleOwner) {
            onRefresh()
        }
        vm.redoQuestion.observe(viewLifecycleOwner) {
            if (it == questionId) {
                onRefresh()
            }
        }
        vm.enterAnswerRefresh.observe(viewLifecycleOwner) {
            if (it == questionId) {
                onRefresh()
            }
        }
        vm.cutStateChange.observe(viewLifecycleOwner) {
            if (it == questionId) {
                onRefresh()
            }
        }
        vm.change.observe(viewLifecycleOwner) {
            onFontSize(it)
        }
        vm.tagMap[questionId]?.observe(viewLifecycleOwner) {
            onTags(it)
        }
        // The LiveData keeps its last value; a page created later must not take that old choice
        // as its own.
        var isOldChoice = vm.commitBottomRightWrong.value != null
        vm.commitBottomRightWrong.observe(viewLifecycleOwner) {
            if (isOldChoice) {
                isOldChoice = false
            } else if (isCurrentQuestion()) {
                onBottomJudge(it)
            }
        }
    }

    /**
     * Height of the question area on screen.
     */
    fun _getContentHeight(): Int {
        return view?.findViewById<View>(R.id.srl_q_content)?.height ?: 0
    }

    fun _getCaiLiaoLayoutHeight(): Int {
        return if (ll_q_material?.visibility == View.VISIBLE) ll_q_material?.measuredHeight ?: 0 else 0
    }

    fun _getCailiaoContentHeight(): Int {
        if (ll_q_material?.visibility != View.VISIBLE) {
            return 0
        }
        return max(ll_q_material_content?.measuredHeight ?: 0, _getCaiLiaoLayoutHeight())
    }

    fun _getCaiLiaoScrollY(): Int {
        return nsv_q_material?.scrollY ?: 0
    }

    fun _setCaiLiaoScrollY(scrollY: Int) {
        nsv_q_material?.scrollTo(0, scrollY)
    }

    fun _setQContentScrollY(scrollY: Int) {
        view?.findViewById<RecyclerView>(R.id.rv_q_content)?.let {
            it.scrollBy(0, scrollY - it.computeVerticalScrollOffset())
        }
    }

    companion object {
        fun positionArguments(position: Int): Bundle {
            return Bundle().apply {
                putInt("position", position)
            }
        }
    }
}
