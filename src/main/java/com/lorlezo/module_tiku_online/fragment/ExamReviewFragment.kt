/*
 * Shows the review of a handed-in exam by wiring a tree list adapter and buttons to
 * ExamReviewPresenter, then drawing whatever the presenter pushes back through the contract's show
 * methods. The presenter's tab key, tab type and random flag are copied into the adapter's
 * provider in initView. Taps on list items and buttons go straight back to the presenter. The type
 * toggle flips a local flag and asks the presenter to regroup the list. A random draw keeps one
 * loading dialog: showRandomCommit creates it, and the next two callbacks update and hide that
 * same stored helper.
 */
package com.lorlezo.module_tiku_online.fragment

import android.text.SpannableStringBuilder
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.app.UnlockBean
import com.lorlezo.lib_model.bean.linetiku.RandomHistoryBean
import com.lorlezo.lib_model.bean.linetiku.RandomReviewBean
import com.lorlezo.lib_model.bean.online.ExamShareInfo
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.help.RandomDialogHelper
import com.lorlezo.lib_model.listener.OnUnlockItemClickListener
import com.lorlezo.library.adapter.base.ext.adapter
import com.lorlezo.library.adapter.base.ext.linear
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.adapter.tree.ExamReviewListAdapter
import com.lorlezo.module_tiku_online.contract.ExamReviewContract
import com.lorlezo.module_tiku_online.presenter.ExamReviewPresenter
import kotlinx.android.synthetic.main.fragment_exam_review.*
import java.text.DecimalFormat

/**
 * The review of a handed-in exam (route /online/ExamReviewActivity): the score, the results per
 * chapter (a tap opens that part's questions), the analysis, and for a random paper drawing again
 * or retaking it.
 */
class ExamReviewFragment : BasePresenterFragment<String, ExamReviewContract.View, ExamReviewContract.Presenter>(),
    ExamReviewContract.View {

    private val mPresenter = ExamReviewPresenter()
    private val mAdapter = ExamReviewListAdapter()
    /**
     * Flips on each tap of the type button. True shows the label "按章节" and false shows "按题型", and
     * each new value is passed to showDataReverse.
     */
    private var isReverse = false
    /**
     * Stays null until showRandomCommit runs, so changeLoadingQuestionLayout and
     * hideRandomDialogNoQ do nothing before it.
     */
    private var loading: RandomDialogHelper? = null

    override fun getPresenter(): IPresenter<ExamReviewContract.View> = mPresenter

    override fun initLayoutId(): Int = R.layout.fragment_exam_review

    override fun initView() {
        rv_exam_review.linear().adapter(mAdapter)
        mAdapter.provider.setTabKey(mPresenter.tab_key)
        mAdapter.provider.setTabType(mPresenter.tab_type)
        // A paper counts as random only when the presenter's randomId is non-empty.
        mAdapter.provider.setIsRandom(mPresenter.randomId.isNotEmpty())
        mAdapter.provider.listener = object : OnUnlockItemClickListener {
            override fun onUnlock(position: Int, item: UnlockBean) {}

            override fun onItemClick(position: Int, item: Any) {
                val bean = item as RandomReviewBean
                // Looks for the tapped row's parent among the top-level RandomReviewBean rows
                // whose childNode contains it. The result is null when the tapped row is itself
                // top-level or no row holds it.
                val parent = mAdapter.data.filterIsInstance<RandomReviewBean>()
                    .firstOrNull { it.childNode?.contains(bean) == true }
                mPresenter.toQuestions(bean, parent)
            }
        }
        tv_review_analysis.clickWithTrigger { mPresenter.goToAnalysis() }
        tv_review_rank.clickWithTrigger { mPresenter.goToRank() }
        tv_review_again.clickWithTrigger { mPresenter.randomAgain() }
        tv_review_redo.clickWithTrigger { mPresenter.randomRado() }
        tv_review_type.clickWithTrigger {
            isReverse = !isReverse
            tv_review_type.text = if (isReverse) "按章节" else "按题型"
            mPresenter.showDataReverse(isReverse)
        }
    }

    override fun showTypeTab() = tv_review_type.visible()

    override fun showRankBtn() = tv_review_rank.visible()

    override fun showRandAgainBtn() = tv_review_again.visible()

    override fun showRandRadoBtn() = tv_review_redo.visible()

    override fun showData(list: MutableList<RandomReviewBean>) {
        mAdapter.setList(list)
    }

    override fun showScore(total: Double, num: Double, totalNum: Int, rightNum: Int, wrongNum: Int, isRandom: Boolean) {
        // The "0.0" pattern always prints one decimal, for example 90 becomes "90.0" and 7.5 stays
        // "7.5".
        val df = DecimalFormat("0.0")
        tv_exam_score.text = "得分 ${df.format(num)} / ${df.format(total)}"
        // Unanswered questions are derived from the counts, for example 50 total, 40 right and 6
        // wrong give 4 not done.
        tv_exam_count.text = "共${totalNum}题，对${rightNum}，错${wrongNum}，未做${totalNum - rightNum - wrongNum}"
    }

    override fun showExamShareInfo(info: ExamShareInfo, questionNum: Int, rightNum: Int, rightRate: Double) {
    }

    override fun showRefreshList(list: List<RandomHistoryBean>, isHaveMore: Boolean, randomId: String) {
    }

    override fun showMoreList(list: List<RandomHistoryBean>, isHaveMore: Boolean) {
    }

    override fun showRandomCommit() {
        // Each call makes a new helper and replaces the stored reference.
        loading = RandomDialogHelper().apply { showRandomLoadingQDialog(getMActivity()) }
    }

    override fun changeLoadingQuestionLayout(span: SpannableStringBuilder) {
        loading?.setContent(span)
    }

    override fun hideRandomDialogNoQ() {
        loading?.hideDialog()
    }
}
