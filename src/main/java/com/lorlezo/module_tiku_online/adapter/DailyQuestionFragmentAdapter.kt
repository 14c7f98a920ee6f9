/*
 * Pages through the daily practice with one HEQQuestionFragment per question; each page receives
 * only its index, and [list] only sets the page count.
 */
package com.lorlezo.module_tiku_online.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.module_tiku_online.fragment.hospital_exam.HEQQuestionFragment

/**
 * One question page (HEQQuestionFragment) per question of the daily practice.
 */
class DailyQuestionFragmentAdapter(private val list: List<QuestionBean>, fm: FragmentManager) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = list.size

    /**
     * Only the current page is resumed, and pages that go off screen can be destroyed and later
     * rebuilt from their saved state.
     */
    override fun getItem(position: Int): Fragment = HEQQuestionFragment.newInstance(position)
}
