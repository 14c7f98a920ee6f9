package com.lorlezo.module_tiku_online.fragment.hospital_exam

import android.view.View
import androidx.core.widget.NestedScrollView
import com.lorlezo.lib_model.base.fragment.BaseFragment
import com.lorlezo.module_tiku_online.R

/**
 * A question page of the daily practice and hospital exam screens: a case material area
 * (sv_cailiao) over the question area (sv_question). The draft pad reads their sizes and scroll
 * positions and scrolls them along with its drawing.
 */
abstract class BaseHEQMaterialFragment : BaseFragment() {

    /**
     * The question index this page shows ("position" argument).
     */
    fun getPosition(): Int = arguments?.getInt("position") ?: 0

    private fun cailiao(): NestedScrollView? = view?.findViewById<NestedScrollView>(R.id.sv_cailiao)?.takeIf { it.visibility == View.VISIBLE }

    private fun question(): NestedScrollView? = view?.findViewById(R.id.sv_question)

    fun _getCaiLiaoLayoutHeight(): Int = cailiao()?.measuredHeight ?: 0

    fun _getCailiaoContentHeight(): Int = cailiao()?.getChildAt(0)?.measuredHeight ?: 0

    fun _getCaiLiaoScrollY(): Int = cailiao()?.scrollY ?: 0

    fun _getQContentHeight(): Int = question()?.getChildAt(0)?.measuredHeight ?: 0

    fun _getQContentScrollY(): Int = question()?.scrollY ?: 0

    fun scrollCailiao(y: Int) {
        cailiao()?.scrollTo(0, y)
    }

    fun scrollQ(y: Int) {
        question()?.scrollTo(0, y)
    }
}
