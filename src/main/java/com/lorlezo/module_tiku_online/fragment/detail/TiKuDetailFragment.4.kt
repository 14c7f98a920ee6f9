package com.lorlezo.module_tiku_online.fragment.detail

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.emptyWithDefault
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.util.FormatUtils
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.adapter.TiKuDetailFragmentAdapter
import com.lorlezo.module_tiku_online.contract.TiKuDetailContract
import com.lorlezo.module_tiku_online.presenter.TiKuDetailPresenter
import com.lorlezo.module_tiku_online.viewmodel.TiKuQuestionDetailViewModel
import com.lorlezo.module_tiku_online.widget.ViewPagerCompat
import com.wind.me.xskinloader.SkinManager

class TiKuDetailFragment : BasePresenterFragment<String, TiKuDetailContract.View, TiKuDetailContract.Presenter>(), TiKuDetailContract.View {

    private val TYPE_AUTO = 0
    private var mAdapter : TiKuDetailFragmentAdapter? = null
    private var tab_key = ""
    private var sheet_id = ""
    private var exam_type = ""
    private var app_id = ""
    private var app_type = ""
    private var vod_class_id = ""
    private var tab_type = ""
    private var isBackClick = false //是否是点击对话框中的返回按钮

    /**
     * 是否跳转答题卡
     */
    private var is_from_tc = false
    private var is_from_jc = false
    private var book_id = ""
    private var haveAnswerModel = true //当前页面答题卡是否包含查看解析
    private var isTestSeeModel = false //是否是云题库试看（仅做题前5道）
    private var viewModel: TiKuQuestionDetailViewModel? = null

    private var isCommentOutSize = false
    private var mPresenter = TiKuDetailPresenter()

    fun onQuestionNext() {
        mAdapter?.let {
            val nextPosition = requireView().findViewById<ViewPagerCompat>(R.id.viewPager).currentItem + 1
            if (nextPosition < it.getCount()) {
                gotoPage(nextPosition, true)
            } else if (nextPosition == it.getCount()) {
                // 最后一题之后提示交卷
                if ((viewModel != null && viewModel!!.isExam()) || (haveAnswerModel && TiKuOnLineHelper.isTestAnswerModel())) {
                    // The dialog is raised automatically here, not from the back button, so the
                    // flag is cleared before showing it.
                    isBackClick = false
                    showCommitDialog(TYPE_AUTO)
                }
            }
        }
    }

    fun addEnterAnswer(bean:QuestionBean,content:String?,imgPath:String?) {
        mPresenter.addEnterAnswer(bean, sheet_id,
                emptyWithDefault(bean.chapter_id, bean.chapter_parent_id), tab_key,content,imgPath,app_id,app_type,book_id)
    }
    private fun changeIsSee(it: Boolean) {
        if (it){
            SkinManager.get().setViewBackground(iv_find_answer, R.drawable.ico_find_answer_h)
            // The tip appears only when viewing is turned on, not when it is turned off.
            ToastUtils.showShort(mActivity.resources.getString(R.string.find_tip))

        }else{
            SkinManager.get().setViewBackground(iv_find_answer, R.drawable.ico_find_answer_n)
        }
        checkStatisticsVisible(it)
    }

    private fun gotoPageByNormal(position: Int, smoothScroll: Boolean) {
        gotoPage(mAdapter?.getIndexByQuestion(position) ?: -1,smoothScroll)
    }

    private fun gotoPage(position: Int, smoothScroll: Boolean) {
        // Out-of-range positions are ignored, including the -1 that gotoPageByNormal passes when
        // there is no adapter.
        if (mAdapter == null || position < 0 || position >= mAdapter!!.getCount()) {
            return
        }
        // Positions are zero-based, so in trial mode only pages 0 to 4 can be reached; later pages
        // show a toast and the pager stays put.
        if (isTestSeeModel&&position>=5){
            ToastUtils.showShort("后面的题目还未解锁哦~")
        }else{
            requireView().findViewById<ViewPagerCompat>(R.id.viewPager).setCurrentItem(position, smoothScroll)
        }
    }

    private fun setBottomState() {
        viewModel?.currentQuestion?.value?.let {
            // Flags are compared with "1" on the left, so a null flag counts as off.
            if ("1" == it.is_collect) {
                SkinManager.get().setViewBackground(iv_s_c, R.drawable.ico_collect_h)
                SkinManager.get().setViewBackground(iv_s_c_e, R.drawable.ico_collect_h)
            }else{
                SkinManager.get().setViewBackground(iv_s_c, R.drawable.ico_collect_n)
                SkinManager.get().setViewBackground(iv_s_c_e, R.drawable.ico_collect_n)
            }
            if ("1" == it.is_note) {
                SkinManager.get().setViewBackground(iv_b_j, R.drawable.ico_note_h)
            }else{
                SkinManager.get().setViewBackground(iv_b_j, R.drawable.ico_note)
            }
            if ("1" == it.is_comment) {
                SkinManager.get().setViewBackground(iv_comment, R.drawable.ico_my_comment_h)
            }else{
                SkinManager.get().setViewBackground(iv_comment, R.drawable.ico_comment)
            }
            if (viewModel != null && viewModel!!.isExam() && tab_type != "1") {
                // The child title changes only for an exam whose tab_type is "5".
                if (tab_type=="5") {
                    requireView().findViewById<TextView>(R.id.tv_child_title).text = it.question_type_tips
                }
            }
            // The comment count is kept up to date only while the outer comment bar is in use,
            // matching checkBottomCommentAll.
            if (isCommentOutSize){
                rb_bottom_comment_num.text = FormatUtils.formatCommentNum1(checkNullOrEmptyReturn0(it.comment_count))
            }
            if (haveAnswerModel&&TiKuOnLineHelper.isTestAnswerModel()){
                //没有做题的状态
                if (it.user_answer.isNullOrEmpty()){
                    requireView().findViewById<LinearLayout>(R.id.ll_bottom_exam).visible()
                    requireView().findViewById<LinearLayout>(R.id.ll_bottom_normal).gone()
                }else{
                    ll_find_answer.gone()
                    ll_del.gone()
                    btn_commit_paper.visible()
                    requireView().findViewById<LinearLayout>(R.id.ll_bottom_normal).visible()
                    requireView().findViewById<LinearLayout>(R.id.ll_bottom_exam).gone()
                }
            }
        }
    }

    private fun setCutQState() {
        viewModel?.currentQuestion?.value?.let {
            // The question id is posted on every call, even when the chop row is hidden; postValue
            // delivers it later on the main thread.
            viewModel?.cutStateChange?.postValue(it.question_id)
            // The chop icon and text are refreshed only while the row is visible.
            if (requireView().findViewById<LinearLayout>(R.id.ll_out_q).visibility == View.VISIBLE) {
                if ("1" == it.is_chop){
                    requireView().findViewById<TextView>(R.id.tv_out_q_ic).background = SkinManager.get().getDrawable(R.drawable.icon_zt_yes)
                    requireView().findViewById<TextView>(R.id.tv_out_q).setTextColor(SkinManager.get().getColor(R.color.color_ffca12))
                    requireView().findViewById<TextView>(R.id.tv_out_q).text = "已斩"
                }else{
                    requireView().findViewById<TextView>(R.id.tv_out_q_ic).background = SkinManager.get().getDrawable(R.drawable.icon_zt_no)
                    requireView().findViewById<TextView>(R.id.tv_out_q).setTextColor(SkinManager.get().getColor(R.color.white_ffffff))
                    requireView().findViewById<TextView>(R.id.tv_out_q).text = "斩题"
                }
            }
        }
    }


    private fun checkStatisticsVisible(it: Boolean) {
        // The statistics row is hidden if any one of these holds: answer-sheet entry, a class id
        // that checkNullOrEmptyReturn0 does not turn into "0", answer mode or no analysis, an
        // exam, or the answer being shown.
        if (is_from_tc||is_from_jc||checkNullOrEmptyReturn0(vod_class_id)!="0"||(!haveAnswerModel||TiKuOnLineHelper.isTestAnswerModel())||it||exam_type=="exam"){
            requireView().findViewById<LinearLayout>(R.id.ll_tj).gone()
        }else{
            requireView().findViewById<LinearLayout>(R.id.ll_tj).visible()
        }
    }

    private fun checkBottomCommentAll() {
        if (isCommentOutSize){
            rb_bottom_comment_num.setBtnSolidColor(SkinManager.get().getColor(R.color.color_F16E4C))
            rl_bottom_comment_all.visible()
        }else{
            rl_bottom_comment_all.gone()
        }
    }

}
