/*
 * Supplies one question page per QuestionBean to a SlidingAdapter and picks the fragment class
 * from the question type. Item ids are each question's hashCode. createdIds records the ids handed
 * out by createFragment, so containsItem reports only pages that were built and whose question is
 * still listed. Fragments receive only their position.
 */
package com.lorlezo.module_tiku_online.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle

import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.lib_model.widget.SlidingAdapter
import com.lorlezo.module_tiku_online.fragment.detail.child.TiKuDetailChoiceMaterialFragment
import com.lorlezo.module_tiku_online.fragment.detail.child.TiKuDetailFillBlanksMaterialFragment
import com.lorlezo.module_tiku_online.fragment.detail.child.TiKuDetailZhuGuanMaterialFragment

import java.util.ArrayList
import java.util.HashSet

class TiKuDetailFragmentAdapter2(
    list: List<QuestionBean>, fragmentManager: FragmentManager,
    lifecycle: Lifecycle
) : SlidingAdapter(
    fragmentManager, lifecycle
) {

    /**
     * Ids of pages handed out by createFragment. containsItem counts an id as present once its page
     * has been created and while its question is still in the list.
     */
    private val createdIds = HashSet<Long>()
    /**
     * Set from the constructor list in init. Because it is a var, replacing it changes
     * getItemCount and the ids, and containsItem then rejects ids with no matching question.
     */
    var mQuestionList: List<QuestionBean> = ArrayList()

    init {
        this.mQuestionList = list
    }

    override fun getItemCount(): Int = mQuestionList.size

    override fun getItemId(position: Int): Long {
        // Questions with equal hashCode values share an id, so the id depends entirely on
        // QuestionBean's hashCode.
        return mQuestionList[position].hashCode().toLong()
    }

    override fun containsItem(itemId: Long): Boolean {
        // Both conditions must hold. A page that was created but whose question has since been
        // removed from the list returns false.
        return createdIds.contains(itemId) && mQuestionList.any { it.hashCode().toLong() == itemId }
    }

    override fun getPageTitle(position: Int): CharSequence {
        return ""
    }

    override fun createFragment(position: Int): Fragment {
        createdIds.add(getItemId(position))
        // The type is compared as a string. Types 1–3 get the choice fragment, 4 and 20 get the
        // fill-blanks fragment, 5 and 6 get the ZhuGuan fragment, and any other type falls back to
        // the choice fragment.
        return when (mQuestionList[position].type.toString()) {
            "1", "2", "3" -> TiKuDetailChoiceMaterialFragment.getInstance(
                position
            )
            "4", "20" -> TiKuDetailFillBlanksMaterialFragment.getInstance(position)
            "5", "6" -> TiKuDetailZhuGuanMaterialFragment.getInstance(position)
            else -> TiKuDetailChoiceMaterialFragment.getInstance(position)
        }
    }

}
