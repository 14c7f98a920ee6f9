/*
 * Pages an English sheet with one EnglishQuestionItemFragment per entry. Each fragment is built
 * from its position alone, and only the current page reaches resumed while the others stop at
 * started.
 */
package com.lorlezo.module_tiku_online.adapter.english

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.lorlezo.lib_model.bean.online.EnQuestionBean
import com.lorlezo.module_tiku_online.fragment.english.EnglishQuestionItemFragment

/**
 * One page per English question of the sheet.
 */
class EnglishQFAdapter(private val list: List<EnQuestionBean>, fm: FragmentManager) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = list.size

    override fun getItem(position: Int): Fragment = EnglishQuestionItemFragment.newInstance(position)
}
