package com.lorlezo.module_tiku_online.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.module_tiku_online.fragment.man_machine_test.MMTQuestionItemFragment

/**
 * One page per question of a man-machine test paper; [type] is the paper type (1 or 2).
 */
class MMTQuestionFragmentAdapter(private val type: Int, private val list: List<QuestionBean>, fm: FragmentManager) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = list.size

    override fun getItem(position: Int): Fragment = MMTQuestionItemFragment.newInstance(type, position)
}
