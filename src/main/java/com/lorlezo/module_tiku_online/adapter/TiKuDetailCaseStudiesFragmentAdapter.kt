/*
 * Pages the sub-questions of one case. Each page is built from its bean's type and questionIndex
 * through TiKuDetailFragmentAdapter.getQuestionFragment.
 */
package com.lorlezo.module_tiku_online.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.lorlezo.lib_model.bean.tiku.QuestionAdapterBean

/**
 * The sub-question pages (第n问) of a case-study page, one per question of the case.
 */
class TiKuDetailCaseStudiesFragmentAdapter(private var caseList: List<QuestionAdapterBean>, fragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT) {

    val countSize: Int
        get() = caseList.size

    /**
     * Swaps the list without notifying, so notifyDataSetChanged must follow. Because
     * getItemPosition returns POSITION_NONE, every page is then rebuilt.
     */
    fun changeList(list: List<QuestionAdapterBean>) {
        caseList = list
    }

    override fun getCount(): Int = caseList.size

    override fun getItem(position: Int): Fragment {
        val bean = caseList[position]
        return TiKuDetailFragmentAdapter.getQuestionFragment(bean.type, bean.questionIndex)
    }

    override fun getItemPosition(`object`: Any): Int = POSITION_NONE

    /**
     * A missing position or title_num still yields a title, just without the number between 第 and
     * 问.
     */
    override fun getPageTitle(position: Int): CharSequence = "第${caseList.getOrNull(position)?.question?.title_num ?: ""}问"

    /**
     * Null for an out-of-range position, so callers can pass any page index.
     */
    fun getCurrentAdapterQuestion(position: Int): QuestionAdapterBean? = caseList.getOrNull(position)

    fun getCurrentQuestionIndex(position: Int): Int? = caseList.getOrNull(position)?.questionIndex
}
