/*
 * Shows the user's comments as a swipeable set of tabs, one list fragment per question tab. On
 * view creation it reads a "where_from" flag from the host activity's intent, then filters the
 * current app type's question tabs into two parallel lists: tab titles and NewCommentFragment
 * pages. Those lists feed both the pager adapter and the tab strip. Activity results are passed on
 * to the child pages.
 */
package com.lorlezo.lib_comment.fragment

import android.content.Intent

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.flyco.tablayout.SlidingTabLayout
import com.lorlezo.lib_comment.R
import com.lorlezo.lib_comment.contract.MyCommentContract
import com.lorlezo.lib_comment.presenter.MyCommentPresenter
import com.lorlezo.lib_model.adapter.CommonPagerAdapter
import com.lorlezo.lib_model.base.fragment.RealVisibleHintBaseFragment
import com.lorlezo.lib_model.bean.tiku.QuestionTab
import com.lorlezo.lib_model.help.TiKuOnLineHelper

class MyCommentFragment : RealVisibleHintBaseFragment<String, MyCommentContract.View, MyCommentContract.Presenter>(), MyCommentContract.View {
    private val mPresenter = MyCommentPresenter()
    override fun getPresenter(): MyCommentPresenter = mPresenter
    override fun initLayoutId() = R.layout.fragment_personal_my_comment
    private val mFragments = ArrayList<Fragment>()
    /**
     * Stays "0" when the intent has no "where_from" extra; "0" is the case that passes the viewed
     * user's ids to each page.
     */
    private var whereFrom = "0"
    override fun initView() {
        whereFrom = mActivity.intent.getStringExtra("where_from") ?: whereFrom
        // Must run before the adapter is built, because the adapter and the tab strip only get the
        // titles and fragments this call collects.
        initTab()
        val viewpager = requireView().findViewById<ViewPager>(R.id.personal_my_comment_viewpager)
        // Titles and fragments match by index, since initTab appends one of each per accepted tab.
        // If the helper returns null or no tab passes the filter, both lists stay empty and the
        // pager shows no pages.
        viewpager.adapter = CommonPagerAdapter(childFragmentManager, mTabEntities.toTypedArray(), mFragments)
        requireView().findViewById<SlidingTabLayout>(R.id.personal_my_comment_tab)
                .setViewPager(viewpager, mTabEntities.toTypedArray())
    }

    var mTabEntities = arrayListOf<String>()
    lateinit var tabList: List<QuestionTab>
    private fun initTab() {
        // Only visible tabs, excluding types 1, 8 and 2
        TiKuOnLineHelper.getQuestionTab(TiKuOnLineHelper.getCurrentAppType() ?: "")?.question_tab?.forEach {
            if(it.is_show == "1"){
                if (it.type != "1" && it.type != "8"  && it.type != "2"){
                    mTabEntities.add(it.value)
                    // The look ids come from this fragment's own arguments and default to empty
                    // strings when missing.
                    if(whereFrom == "0"){
                        mFragments.add(
                                NewCommentFragment.newInstance(
                                        tabKey = it.key,
                                        commentSource = "my",
                                        tabType = it.type,
                                        lookUserId = arguments?.getString("look_user_id")?:"",
                                        lookBigUserId = arguments?.getString("look_big_user_id")?:""
                                )
                        )
                    }else{
                        // Any other "where_from" value builds the page without user ids.
                        mFragments.add(
                                NewCommentFragment.newInstance(
                                        tabKey = it.key,
                                        commentSource = "my",
                                        tabType = it.type
                                )
                        )
                    }

                }
            }
        }

    }

    /**
     * Hands the result to every fragment currently attached to childFragmentManager, so the
     * comment pages also receive it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        childFragmentManager.fragments.forEach {
            it.onActivityResult(requestCode, resultCode, data)
        }
    }

}
