package com.lorlezo.module_find.fragment

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.StringUtils
import com.flyco.tablayout.SlidingTabLayout
import com.lorlezo.lib_model.adapter.CommonPagerAdapter
import com.lorlezo.lib_model.base.fragment.BaseFragment
import com.lorlezo.lib_model.bean.find.UserRankData
import com.lorlezo.module_find.R

/**
 * The score rankings of an exam paper: the overall ranking and the one among users with the same
 * target school. Arguments: "find_exam_id", "app_id", "app_type", "exam_score" (answered).
 */
class RankFragment : BaseFragment() {

    override fun initLayoutId(): Int = R.layout.fragment_rank

    override fun initView() {
        val examId = arguments?.getString("find_exam_id") ?: ""
        val appId = arguments?.getString("app_id") ?: ""
        val appType = arguments?.getString("app_type") ?: ""
        val isAnswer = arguments?.getBoolean("exam_score") ?: false
        val titles = arrayOf("总排名", "院校排名")
        val fragments = arrayListOf<Fragment>(
            AllRankListFragment.getInstance(examId, appId, appType, isAnswer),
            CollegeRankListFragment.getInstance(examId, appId, appType, isAnswer)
        )
        val viewPager = requireView().findViewById<ViewPager>(R.id.vp_rank)
        viewPager.adapter = CommonPagerAdapter(childFragmentManager, titles, fragments)
        requireView().findViewById<SlidingTabLayout>(R.id.tl_rank).setViewPager(viewPager, titles)
    }

    /** The overall ranking reports the user's own place here. */
    fun setUserRank(userRank: UserRankData) {
        val ranked = !StringUtils.isEmpty(userRank.a1) && userRank.a1 != "0"
        view?.findViewById<TextView>(R.id.tv_my_rank)?.text =
            if (ranked) "我的排名：${userRank.a1}/${userRank.total_ranking}" else "暂未上榜"
    }
}
