/*
 * Lists questions in a recycler view and lets the user either open one in a detail page or, in
 * edit mode, check questions and pass them to the presenter's clearQuestions. The presenter
 * supplies data through showQuestions and reports the result through clearSuccess or clearFail,
 * both of which call changeEditStatus. The select-all state lives in rl_all's tag and tv_all's
 * background, which showQuestions, changeEditStatus and changeCheckNum each set together so they
 * never disagree.
 */
package com.lorlezo.module_tiku_online.fragment

import android.content.res.Configuration

import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.QuestionConstants
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.bean.tiku.QuestionAdapterBean
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.library.adapter.base.ext.adapter
import com.lorlezo.library.adapter.base.ext.linear
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.adapter.CutQListAdapter
import com.lorlezo.module_tiku_online.contract.CutQuestionListContract
import com.lorlezo.module_tiku_online.presenter.CutQuestionListPresenter
import com.wind.me.xskinloader.SkinManager
import kotlinx.android.synthetic.main.fragment_cut_question_list.*

class CutQuestionListFragment: BasePresenterFragment<String, CutQuestionListContract.View, CutQuestionListContract.Presenter>() , CutQuestionListContract.View{
    override fun getPresenter(): CutQuestionListPresenter {
        return mPresenter
    }
    private var mPresenter = CutQuestionListPresenter()

    private var mAdapter =
        CutQListAdapter()
    override fun initLayoutId(): Int {
        return R.layout.fragment_cut_question_list
    }


    override fun initView() {
        super.initView()
        (mActivity as BaseFragmentActivity).setDefaultRightText("编辑", R.color.color_333333) {
            changeEditStatus()
        }
        addListener()
        initRecycleView()
    }

    private fun addListener(){
        // rl_all's tag is 1 while every item is checked, so a click toggles between check all and uncheck all
        rl_all.clickWithTrigger {
            // A tag of 0 or one never set gives true, so the first click checks everything; each
            // row is then refreshed with the payload false rather than fully rebound.
            mAdapter.setCheckAll(rl_all.tag != 1)
            for (i in 0 until mAdapter.itemCount) {
                if (mAdapter.itemCount > i) {
                    mAdapter.notifyItemChanged(i, false)
                }
            }
        }
        mAdapter.setCheckChangeLis{num,checkAll ->
            changeCheckNum(num,checkAll)
        }
        mAdapter.setItemClick { position, positionInCase ->
            if (mAdapter.isEdit) {
                mAdapter.setItemSelect(position, positionInCase)
            } else {
                // The source questions and materials are written to shared QuestionConstants
                // fields before navigating, so they are in place when the detail page opens.
                QuestionConstants.questionList = mPresenter.getSourceQuestionList()
                QuestionConstants.material = mPresenter.getMaterialList()
                ARouterUtils.getDetailRoute(arguments?.getString("title"),
                    pageTypePath = mPresenter.getAppID(),
                    groupID = mPresenter.getAppType(),
                    position = if(positionInCase>0){positionInCase+position}else{position},
                    chapterId = mPresenter.getChapterID(),
                    tab = mPresenter.getTabType(),
                    tabKey = mPresenter.getTabKey(),
                    qType = "",
                    sortMode = "default",
                    sortType = "default"
                ).navigation(mActivity)
            }
        }
        tv_sure.clickWithTrigger {
            val checkedList = mAdapter.getCheckedList()
            if (checkedList.size > 0) {
                // With nothing checked the presenter is not called and a toast asks the user to
                // check questions first.
                mPresenter.clearQuestions(checkedList)
            } else {
                ToastUtils.showShort("请勾选想要移回题库的题目")
            }
        }
    }

    // Sets isEdit to false directly instead of calling changeEditStatus, because that method flips
    // the current state and could re-enter edit mode.
    override fun showQuestions(list: MutableList<QuestionAdapterBean>) {
        mAdapter.setCaseTitleList(mPresenter.getCaseTitleList())
        mAdapter.isEdit = false
        mAdapter.setNewData(list)
        (mActivity as BaseFragmentActivity).setDefaultRightText("编辑")
        ll_cut_q_bottom.gone()
        rl_all.tag = 0
        SkinManager.get().setViewBackground(tv_all, R.drawable.icon_select_no)
    }

    private fun initRecycleView(){
        recycleView.linear().adapter(mAdapter.apply {
            emptyView = showLogoNullDataView("")
        })
    }

    // Success and failure both call changeEditStatus, so either result flips edit mode once.
    override fun clearSuccess(list: MutableList<QuestionBean>) {
        changeEditStatus()
    }

    override fun clearFail() {
        changeEditStatus()
    }

    // The bar and right-hand text are set for the state being entered, judged from the current
    // isEdit, and only then is the adapter flipped; select-all is always reset to unchecked.
    private fun changeEditStatus(){
        if(mAdapter.isEdit){
            (mActivity as BaseFragmentActivity).setDefaultRightText("编辑")
            ll_cut_q_bottom.gone()
        }else{
            (mActivity as BaseFragmentActivity).setDefaultRightText("取消")
            tv_sure.text = "移回题库"
            ll_cut_q_bottom.visible()
        }
        rl_all.tag = 0
        SkinManager.get().setViewBackground(tv_all, R.drawable.icon_select_no)
        mAdapter.changeEditStatus(!mAdapter.isEdit)
    }

    // Called by the adapter's check-change listener: with num 3 the button reads with "(3)"
    // appended, with 0 it shows the plain text. Tag 1 makes the next rl_all click uncheck all.
    fun changeCheckNum(num:Int,isAllCheck:Boolean){
        if(num>0){
            tv_sure.text = "移回题库($num)"
        }else{
            tv_sure.text = "移回题库"
        }
        if(isAllCheck){
            rl_all.tag = 1
            SkinManager.get().setViewBackground(tv_all, R.drawable.icon_select_yes)
        }else{
            rl_all.tag = 0
            SkinManager.get().setViewBackground(tv_all, R.drawable.icon_select_no)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rebinds every row after a configuration change.
        mAdapter.notifyDataSetChanged()
    }
}
