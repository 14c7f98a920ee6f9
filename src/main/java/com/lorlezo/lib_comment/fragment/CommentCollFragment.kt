/*
 * Builds a tabbed pager of comment lists for one question-bank app, with one CommentFragment per
 * visible question tab, and hands picked images back to a child comment fragment. newInstance
 * packs the home and collection flags and the raw app id and type into arguments. initView reads
 * them, normalises the id and type, asks TiKuOnLineHelper for the tab list, and fills the titles
 * and the fragment list side by side, so index i of each belongs together. The adapter is set on
 * the ViewPager before the SlidingTabLayout is bound to it. onActivityResult routes the first path
 * picked through Matisse to the child chosen by fragment_tag.
 */
package com.lorlezo.lib_comment.fragment

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.ToastUtils
import com.flyco.tablayout.SlidingTabLayout
import com.lorlezo.lib_comment.R
import com.lorlezo.lib_model.adapter.CommonPagerAdapter
import com.lorlezo.lib_model.base.fragment.BaseFragment
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.detailAppType
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.zhihu.matisse.Matisse

class CommentCollFragment : BaseFragment() {
    private var mAdapter: CommonPagerAdapter? = null
    /**
     * Rebuilt in initView; its order must match the title array given to the adapter and the tab
     * layout.
     */
    private var mFragmentList: ArrayList<Fragment> = ArrayList()
    override fun initLayoutId(): Int = R.layout.fragment_my_comment_coll_child

    private lateinit var dailyPracticeCommentFragment: CommentFragment
    private lateinit var examFragment: CommentFragment
    private lateinit var fragmentSub: CommentFragment
    companion object {
        /**
         * isColl picks the "collection" or "my" list mode for every child tab; appId and appType
         * may be null and are stored as given.
         */
        fun newInstance(isFromHome:Boolean,isColl:Boolean,appId:String?, appType:String?): CommentCollFragment {
            val args = Bundle()
            args.putBoolean("is_home",isFromHome)
            args.putBoolean("is_coll",isColl)
            args.putString("app_id",appId)
            args.putString("app_type",appType)
            val fragment = CommentCollFragment()
            fragment.arguments = args
            return fragment
        }
    }
    private var isHome = false
    private var isColl = false
    /**
     * Chooses which child gets a picked image in onActivityResult; a value matching none of the
     * three names delivers nothing.
     */
    private var fragment_tag = ""
    private var appId:String? = ""
    private var appType:String? = ""
    override fun initView() {
        arguments?.let {
            isHome = it.getBoolean("is_home")
            isColl = it.getBoolean("is_coll")
        }
        // Stays null when the argument is missing, because the safe call then skips detailAppId.
        appId = arguments?.getString("app_id")?.detailAppId()
        appType = arguments?.getString("app_type")?.detailAppType()
        val homeTab = TiKuOnLineHelper.getQuestionTab(appType)
        val list = ArrayList<String>()
        // Cleared so that a repeated initView does not append a second set of children.
        mFragmentList.clear()
        homeTab?.question_tab?.let { tabs ->
            tabs.forEach {
                // Only visible tabs, excluding types "1" and "8"
                if (it.is_show == "1" && it.type != "1" && it.type != "8") {
                    list.add(it.value)
                    // Each child gets its tab's key and type plus the shared appType and appId;
                    // the empty strings fill parameters this screen does not use.
                    mFragmentList.add(CommentFragment.newInstance(it.key, if (isColl) "collection" else "my","","",it.type,"","","","",appType,appID = appId))
                }
            }
        }

        mAdapter = CommonPagerAdapter(childFragmentManager, list.toTypedArray<String>(), mFragmentList)
        requireView().findViewById<ViewPager>(R.id.my_comment_viewpager).adapter = mAdapter

        // Bound after the adapter is set, because the tab layout takes its page count from the
        // pager; an empty tab list gives no tabs.
        requireView().findViewById<SlidingTabLayout>(R.id.my_comment_coll_child_tab).setViewPager(requireView().findViewById<ViewPager>(R.id.my_comment_viewpager),list.toTypedArray())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1202 with RESULT_OK is handled; any other result is ignored after the
        // super call.
        when (requestCode) {
            1202 -> {
                if (resultCode == RESULT_OK) {
                    val mSelected = Matisse.obtainPathResult(data)
                    // An empty selection shows a short failure toast, while a blank first path is
                    // dropped silently.
                    if (mSelected.size > 0) {
                        val localMedia = mSelected[0]
                        if (!TextUtils.isEmpty(localMedia)) {
                            when(fragment_tag) {
                                "MyExaminationPointCommentFragment" -> examFragment.selectImgResult(localMedia)
                                "MyOperationCommentFragment" -> fragmentSub.selectImgResult(localMedia)
                                "MyDailyPracticeCommentFragment" -> dailyPracticeCommentFragment.selectImgResult(localMedia)
                            }
                        }
                    } else {
                        ToastUtils.showShort("图片选择失败")
                    }
                }
            }
        }
    }
}
