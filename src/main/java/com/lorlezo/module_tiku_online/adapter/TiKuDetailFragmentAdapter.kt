package com.lorlezo.module_tiku_online.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.lorlezo.lib_model.bean.tiku.QuestionAdapterBean
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.module_tiku_online.fragment.detail.child.TiKuDetailCaseStudiesFragment
import com.lorlezo.module_tiku_online.fragment.detail.child.TiKuDetailChoiceMaterialFragment
import com.lorlezo.module_tiku_online.fragment.detail.child.TiKuDetailFillBlanksMaterialFragment
import com.lorlezo.module_tiku_online.fragment.detail.child.TiKuDetailZhuGuanMaterialFragment

/**
 * Pages of the question detail screen. A question without a case (title_id empty or "0") is one
 * page; all questions of a case (same title_id) share one case-study page, placed where the case's
 * first question is. questionIndex is always the position in the question list.
 */
class TiKuDetailFragmentAdapter(private val questionList: List<QuestionBean>, fragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT) {

    private val pageList = mutableListOf<QuestionAdapterBean>()

    init {
        changeData()
    }

    /**
     * Rebuilds the pages from the question list, e.g. after a question was removed from it.
     */
    fun changeData() {
        pageList.clear()
        questionList.forEachIndexed { index, bean ->
            val caseId = bean.title_id.checkNullOrEmptyReturn0()
            if (caseId == "0") {
                pageList.add(QuestionAdapterBean().apply {
                    itemQType = 0
                    questionId = bean.question_id
                    type = bean.type
                    questionParentId = "0"
                    questionIndex = index
                    question = bean
                })
            } else if (pageList.none { it.itemQType == 1 && it.questionParentId == caseId }) {
                pageList.add(QuestionAdapterBean().apply {
                    itemQType = 1
                    questionId = bean.question_id
                    type = bean.type
                    questionParentId = caseId
                    questionIndex = index
                    question = bean
                    questionList = this@TiKuDetailFragmentAdapter.questionList.filter { it.title_id == caseId }
                })
            }
        }
    }

    override fun getCount(): Int = pageList.size

    override fun getItem(position: Int): Fragment {
        val page = pageList[position]
        return if (page.itemQType == 1) {
            TiKuDetailCaseStudiesFragment.getInstance(page.questionParentId)
        } else {
            getQuestionFragment(page.type, page.questionIndex)
        }
    }

    /**
     * Pages are recreated on every notifyDataSetChanged, since a removal shifts the question
     * positions they show.
     */
    override fun getItemPosition(`object`: Any): Int = POSITION_NONE

    fun getCurrentAdapterQuestion(page: Int): QuestionAdapterBean? = pageList.getOrNull(page)

    fun getCurrentQuestionIndex(page: Int): Int? = pageList.getOrNull(page)?.questionIndex

    /**
     * The page that shows the question at questionIndex (its case page for a case question), or
     * -1.
     */
    fun getIndexByQuestion(questionIndex: Int): Int {
        val bean = questionList.getOrNull(questionIndex) ?: return -1
        val caseId = bean.title_id.checkNullOrEmptyReturn0()
        return if (caseId == "0") {
            pageList.indexOfFirst { it.itemQType == 0 && it.questionIndex == questionIndex }
        } else {
            pageList.indexOfFirst { it.itemQType == 1 && it.questionParentId == caseId }
        }
    }

    companion object {
        /**
         * The page of one question by its type: choice (1 单选, 2 多选, 3 判断, 8 不定项),
         * fill-in-the-blanks (4, 20) or subjective (5, 6, 7, 10); other types as choice.
         */
        fun getQuestionFragment(type: String?, questionIndex: Int): Fragment {
            return when (type) {
                "4", "20" -> TiKuDetailFillBlanksMaterialFragment.getInstance(questionIndex)
                "5", "6", "7", "10" -> TiKuDetailZhuGuanMaterialFragment.getInstance(questionIndex)
                else -> TiKuDetailChoiceMaterialFragment.getInstance(questionIndex)
            }
        }
    }
}
