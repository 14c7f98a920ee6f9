/*
 * Shows an exam's process detail as a comment list, plus a bottom dialog that checks whether a
 * chosen education level and work time meet the exam's registration rules. Loading starts in
 * onFragmentFirstVisible, which asks the presenter for data using appId and appType from the
 * activity-scoped view model. The presenter answers through the view callbacks below, such as
 * showCommentList, showMoreCommentList, sendCommentSuccess and showBMTestDialog. Clicks inside the
 * adapter go to the presenter or to the comment dialog helper. Every one of these paths reads and
 * changes the single mAdapter data list.
 */
package com.lorlezo.module_tiku_online.fragment

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.CustomDialog
import com.lorlezo.lib_common.utils.GlideApp
import com.lorlezo.lib_model.base.fragment.LazyBaseFragmentForVp2
import com.lorlezo.lib_model.bean.comment.ForumCommentBean
import com.lorlezo.lib_model.bean.comment.PinnedHeaderEntity
import com.lorlezo.lib_model.bean.tiku.TKExamBean
import com.lorlezo.lib_model.bean.tiku.TKExamEducationBean
import com.lorlezo.lib_model.bean.tiku.TKExamJobTimeBean
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.help.ForumDialogHelper
import com.lorlezo.lib_model.help.GlideHelp
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.lib_model.util.explosionfield.ExplosionField
import com.lorlezo.lib_model.widget.NoteScrollLinearLayout
import com.lorlezo.lib_model.widget.RoundButton
import com.lorlezo.lib_model.widget.layout.XUILinearLayout
import com.lorlezo.library.adapter.base.ext.adapter
import com.lorlezo.library.adapter.base.ext.smoothScrollerLinear
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.adapter.ExamProcessDetailAdapter
import com.lorlezo.module_tiku_online.contract.ExamProcessDetailContract
import com.lorlezo.module_tiku_online.presenter.ExamProcessDetailPresenter
import com.lorlezo.module_tiku_online.viewmodel.ExamProcessViewModel
import com.wind.me.xskinloader.SkinManager
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import kotlinx.android.synthetic.main.fragment_exam_process_detail.*

class ExamProcessDetailFragment : LazyBaseFragmentForVp2<String, ExamProcessDetailContract.View, ExamProcessDetailContract.Presenter>
        (), ExamProcessDetailContract.View{

    companion object {
        /**
         * The IDs go into the arguments bundle under "EXAM_ID" and "group_id". A null ID is stored
         * as null.
         */
        fun newInstance(examId: String?, examChildId: String?): ExamProcessDetailFragment {
            val fragment = ExamProcessDetailFragment()
            val bundle = Bundle()
            bundle.putString("EXAM_ID", examId)
            bundle.putString("group_id", examChildId)
            fragment.arguments = bundle
            return fragment
        }
    }

    // Returns the same object held in mPresenter, so the base class and this fragment share one
    // presenter.
    override fun getPresenter(): ExamProcessDetailPresenter {
        return mPresenter
    }

    internal var mPresenter = ExamProcessDetailPresenter()

    // The view model is scoped to mActivity, so appId and appType are shared with other fragments
    // of the same activity. It is created on first read, so that read must come after mActivity is
    // available.
    internal val viewModel: ExamProcessViewModel by lazy {
        ViewModelProvider(mActivity).get(ExamProcessViewModel::class.java)
    }

    // The adapter is built on first use, and at that moment an ExplosionField is attached to the
    // activity window and handed to it.
    private val mAdapter: ExamProcessDetailAdapter by lazy {
        ExamProcessDetailAdapter(ExplosionField.attach2Window(mActivity))
    }

    internal val mCommentDialogHelper: ForumDialogHelper by lazy {
        ForumDialogHelper(mActivity)
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_exam_process_detail
    }

    override fun initView() {
        // The comment icon is tinted with the current skin's gray, so the colour follows the
        // active theme.
        iv_comment_w.backgroundTintList = ColorStateList.valueOf(SkinManager.get().getColor(R.color.gray_666666))
        GlideApp.with(mActivity)
                .load(UserUtils.getUserIcon())
                .apply(GlideHelp.appLabelOptions())
                .into(civ_user_icon)
        initRecycleView()
        addListener()
    }

    private fun initRecycleView() {
        // Attaches mAdapter to the list through the library's extension helpers.
        rv_ex_p_d.smoothScrollerLinear().adapter(mAdapter)
        // This view appears whenever the adapter's data is empty, for example after
        // showCommentList receives an empty list.
        mAdapter.setEmptyView(showNullDataView())
    }


    /**
     * 接下来增加页面的监听事件
     */
    fun addListener() {
        // Pull-to-refresh runs the same full load as first display, and the reply arrives in
        // showCommentList, which ends the refresh.
        srl_ex_p_d.setOnRefreshListener {
            onFragmentFirstVisible()
        }
        // Loads the next page, and showMoreCommentList ends the load-more state.
        srl_ex_p_d.setOnLoadMoreListener {
            mPresenter.loadMoreComment(viewModel.appId, viewModel.appType)
        }
        // editCListener keeps only the draft text and ignores images. addCListener sends the text
        // and the images as a new top-level comment.
        xrl_ex_p_d_comment.clickWithTrigger {
            mCommentDialogHelper.showWriteCDialog(
                    editCListener = { content, _ ->
                        mPresenter.saveDraft(content)
                    },
                    addCListener = { content, imgList ->
                        mPresenter.addComment(content, imgList, viewModel.appId, viewModel.appType)
                    })
        }
        mAdapter.setTestRegistrationClickLis{
            mPresenter.getExamAboutList(viewModel.appId, viewModel.appType)
        }
        mAdapter.setToUserHomeListener{
            // Passes both the current user's ID and the tapped comment author's big_user_id, so
            // the target page can tell whether it is the user's own profile.
            ARouterUtils.goToPersonalHomePage(viewModel.appId, viewModel.appType, UserUtils.getBigUserID(), it.big_user_id, mActivity)
        }
        // Pre-fills the reply target from replyBean, using empty strings when its ID or nickname
        // is null. bean is the comment that the reply is attached to.
        mAdapter.setToReplyListener{ bean, replyBean ->
            mCommentDialogHelper.showWriteCDialog(replyBean.big_user_id?:"", replyBean.nickname?:"",
                    editCListener = { content, _ ->
                        mPresenter.saveDraft(content)
                    },
                    addCListener = { content, imgList ->
                        mPresenter.replyComment(bean, replyBean, content, imgList, viewModel.appId, viewModel.appType)
                    })
        }
        mAdapter.setDiggCommentListener{
            mPresenter.diggComment(it, viewModel.appId, viewModel.appType)
        }
        mAdapter.setOrderListener {
            mPresenter.sortChange(it, viewModel.appId, viewModel.appType)
        }
        // The "collected" flag passed to the menu is true only when is_coll equals "1". The
        // own-comment flag compares the author with the current user. reportClick only flips
        // is_coll between "1" and "0" locally and redraws, with no presenter call. Both delete
        // paths remove the item locally through deleteCommentResult, using the indexes the adapter
        // supplied.
        mAdapter.setShowMenuListener{ bean, item, parentIndex, childIndex ->
            mCommentDialogHelper.showForumCNMenuDialog(item.nickname, item.content, item.comment_id, UserUtils.getBigIsOfficial(),
                    item.is_coll == "1", false,
                    item.big_user_id == UserUtils.getBigUserID(),
                    answerClick = {
                        mCommentDialogHelper.showWriteCDialog(item.big_user_id?:"", item.nickname?:"",
                                editCListener = { content, _ ->
                                    mPresenter.saveDraft(content)
                                },
                                addCListener = { content, imgList ->
                                    mPresenter.replyComment(bean, item, content, imgList, viewModel.appId, viewModel.appType)
                                })
                    },
                    reportClick = {
                        item.is_coll = if (item.is_coll == "1") "0" else "1"
                        mAdapter.notifyDataSetChanged()
                    },
                    editClick = {
                        mPresenter.diggComment(item, viewModel.appId, viewModel.appType)
                    },
                    deleteClick = {
                        deleteCommentResult(item, parentIndex, childIndex)
                    },
                    gagDelClick = { _, _ ->
                        deleteCommentResult(item, parentIndex, childIndex)
                    },
                    editDiggCount = {
                    })
        }
    }

    /**
     * 页面创建的时候加载数据
     */
    override fun onFragmentFirstVisible() {
        // super runs first, then the detail request starts. Refresh also calls this method, so
        // each refresh repeats the full request.
        super.onFragmentFirstVisible()
        mPresenter.getExamProcessDetail(viewModel.appId, viewModel.appType)
    }

    // Replaces the whole list. The refresh always ends. Without more pages, the footer is set to
    // no-more-data so load-more stops firing. With more pages, the load-more state is left as it
    // was.
    override fun showCommentList(list: MutableList<PinnedHeaderEntity<Any>>, isHaveMore: Boolean) {
        mAdapter.setNewData(list)
        if (!isHaveMore) {
            srl_ex_p_d.finishRefresh()
            srl_ex_p_d.finishLoadMoreWithNoMoreData()
        } else {
            srl_ex_p_d.finishRefresh()
        }
    }

    // Appends a page. The footer either ends normally or switches to no-more-data.
    override fun showMoreCommentList(list: MutableList<PinnedHeaderEntity<Any>>, isHaveMore: Boolean) {
        mAdapter.addData(list)
        if (!isHaveMore) {
            srl_ex_p_d.finishLoadMoreWithNoMoreData()
        } else {
            srl_ex_p_d.finishLoadMore()
        }
    }

    // The new entry is inserted at scrollPosition. The scroll then goes to the first item whose
    // itemType is 2, not to scrollPosition. For example, if that item sits at data index 3, the
    // list scrolls to 3 wherever the insert happened. Nothing scrolls when no such item exists.
    override fun sendCommentSuccess(bean: PinnedHeaderEntity<Any>, scrollPosition: Int) {
        mAdapter.addData(scrollPosition, bean)
        val index = mAdapter.data.indexOfFirst {
            it.itemType == 2
        }
        if (index >= 0) {
            rv_ex_p_d.smoothScrollToPosition(index)
        }
    }

    // Same as the single-entry overload, but inserts a whole list starting at scrollPosition.
    override fun sendCommentSuccess(list: MutableList<PinnedHeaderEntity<Any>>, scrollPosition: Int) {
        mAdapter.addData(scrollPosition, list)
        val index = mAdapter.data.indexOfFirst {
            it.itemType == 2
        }
        if (index >= 0) {
            rv_ex_p_d.smoothScrollToPosition(index)
        }
    }

    // Redraws everything after the presenter has changed comment beans in place.
    override fun updateCommentSuccess() {
        mAdapter.notifyDataSetChanged()
    }

    // Builds the registration-check dialog. Both tag groups allow exactly one choice. The check
    // button only acts once both choices exist, and it then swaps to the result block and its
    // buttons.
    override fun showBMTestDialog(exam: TKExamBean) {
        CustomDialog.build(mActivity, R.layout.dialog_b_m_test) { dialog: CustomDialog, v: View ->
            val llLayout = v.findViewById<NoteScrollLinearLayout>(R.id.ll_layout)
            val ivClose = v.findViewById<ImageView>(R.id.iv_close)
            val tflDegree = v.findViewById<TagFlowLayout>(R.id.tfl_degree)
            val tflYear = v.findViewById<TagFlowLayout>(R.id.tfl_year)
            val tvTopBg = v.findViewById<TextView>(R.id.tv_top_bg)
            val tvTkName = v.findViewById<TextView>(R.id.tv_tk_name)
            val xllResult = v.findViewById<XUILinearLayout>(R.id.xll_result)
            val tvResult = v.findViewById<TextView>(R.id.tv_result)
            val rbToTest = v.findViewById<RoundButton>(R.id.rb_to_test)
            val llResultBtn = v.findViewById<LinearLayout>(R.id.ll_result_btn)
            val rbTestAgain = v.findViewById<RoundButton>(R.id.rb_test_again)
            val rbToSeeDetail = v.findViewById<RoundButton>(R.id.rb_to_see_detail)
            rbTestAgain.setSolidColor(SkinManager.get().getColor(R.color.white_ffffff))
            rbTestAgain.setStrokeColor(SkinManager.get().getColor(R.color.blue_3982f7))
            rbToSeeDetail.setSolidColor(SkinManager.get().getColor(R.color.blue_3982f7))
            // These selections live only inside this dialog's closures and start as null each time
            // the dialog is shown.
            var selectEducation: TKExamEducationBean? = null
            var selectJobTime: TKExamJobTimeBean? = null
            //为完成选择恢复初始状态，点击报名按钮的时候不响应
            rbToTestStatus(false, rbToTest)
            xllResult.gone()
            //设置单选，必选
            tflDegree.maxSelectCount = 1
            tflDegree.setMinSelectOne(true)
            tflYear.maxSelectCount = 1
            tflYear.setMinSelectOne(true)
            // Closes the dialog when the scroll layout fires dismissLis.
            llLayout.dismissLis = {
                dialog.doDismiss()
            }
            ivClose.clickWithTrigger {
                dialog.doDismiss()
            }
            tvTopBg.clickWithTrigger {
                dialog.doDismiss()
            }
            // "See detail" only closes the dialog.
            rbToSeeDetail.clickWithTrigger {
                dialog.doDismiss()
            }
            rbToTest.clickWithTrigger {
                if (selectEducation == null) return@clickWithTrigger
                if (selectJobTime == null) return@clickWithTrigger
                // Passes if any requirement row has both selected IDs greater than or equal to its
                // own, compared as integers. Example: a selection of education "3" and job "2"
                // against rows (2, 3) and (4, 1) fails both rows, since 2 < 3 and 3 < 4. An absent
                // or empty requirement list never passes. A non-numeric ID makes toInt throw.
                val isCanTest = (exam.requirement ?: arrayListOf()).any {
                    selectEducation?.id.checkNullOrEmptyReturn0().toInt() >= it.education.checkNullOrEmptyReturn0().toInt()
                            && selectJobTime?.id.checkNullOrEmptyReturn0().toInt() >= it.job_time.checkNullOrEmptyReturn0().toInt()
                }
                // The text comes from the row whose education exactly equals the selected ID.
                // Otherwise it comes from the first row, and otherwise it is empty.
                val requirement = exam.requirement?.find { it.education == selectEducation?.id }
                var requirementEducationName = ""
                var requirementJobTimeName = ""
                if (requirement != null) {
                    requirementEducationName = requirement.education_name?:""
                    requirementJobTimeName = requirement.job_time_name?:""
                } else {
                    requirementEducationName = exam.requirement?.getOrNull(0)?.education_name?:""
                    requirementJobTimeName = exam.requirement?.getOrNull(0)?.job_time_name?:""
                }

                // A pass shows the green background and a single line. A failure shows red with
                // the minimum education and work-time requirement spelled out.
                if (isCanTest) {
                    xllResult.background = SkinManager.get().getDrawable(R.drawable.shape_gradient_green_1)
                    tvResult.text = SpanUtils()
                            .append("您符合报名条件")
                            .setForegroundColor(SkinManager.get().getColor(R.color.color_53bc8c))
                            .create()
                } else {
                    xllResult.background = SkinManager.get().getDrawable(R.drawable.shape_gradient_red_1)
                    tvResult.text = SpanUtils()
                            .append("您不符合报名条件")
                            .setForegroundColor(SkinManager.get().getColor(R.color.color_e85f5a))
                            .append("\n")
                            .append(if (requirement?.show_type =="1") {""} else { "最低学历条件："})
                            .setFontSize(SizeUtils.dp2px(13F))
                            .setForegroundColor(SkinManager.get().getColor(R.color.gray_333333))
                            .append(requirementEducationName)
                            .setFontSize(SizeUtils.dp2px(13F))
                            .setForegroundColor(SkinManager.get().getColor(R.color.color_e85f5a))
                            .append("需从事相关工作")
                            .setFontSize(SizeUtils.dp2px(13F))
                            .setForegroundColor(SkinManager.get().getColor(R.color.gray_333333))
                            .append("${requirementJobTimeName}及")
                            .setFontSize(SizeUtils.dp2px(13F))
                            .setForegroundColor(SkinManager.get().getColor(R.color.color_e85f5a))
                            .append("以上")
                            .setFontSize(SizeUtils.dp2px(13F))
                            .setForegroundColor(SkinManager.get().getColor(R.color.gray_333333))
                            .create()
                }
                // Hides the check button and shows the result with the retry and detail buttons.
                xllResult.visible()
                rbToTest.gone()
                llResultBtn.visible()
            }
            rbTestAgain.clickWithTrigger {
                // Retry clicks the hidden check button, which re-runs the same evaluation with the
                // current selections.
                rbToTest.performClick()
            }
            // When the helper finds no entry for appType, the title is set to null.
            val tkOnlineTabInfo = TiKuOnLineHelper.getTKByAppType(viewModel.appType)
            tvTkName.text = tkOnlineTabInfo?.short_title
            // Tags are built from exam.registration.education, and a tag's background changes when
            // it is selected or deselected.
            val degreeAdapter = object : TagAdapter<TKExamEducationBean>(exam.registration?.education) {
                override fun getView(parent: FlowLayout?, position: Int, t: TKExamEducationBean?): View {
                    val tvTag = TextView(mActivity)
                    tvTag.text = t?.title
                    tvTag.setBackgroundResource(R.drawable.shape_f7f7f7_2)
                    return tvTag
                }

                override fun onSelected(position: Int, view: View?) {
                    view?.setBackgroundResource(R.drawable.shape_edf5ff_stroke_ba1)
                }

                override fun unSelected(position: Int, view: View?) {
                    view?.setBackgroundResource(R.drawable.shape_f7f7f7_2)
                }
            }
            // Maps the tapped position into the same list the adapter uses, so an out-of-range
            // position leaves selectEducation null.
            tflDegree.setOnTagClickListener { view, position, parent ->
                selectEducation = exam.registration?.education?.getOrNull(position)
                //判断是否两项都选择了
                val isAllSelect = selectEducation != null && selectJobTime != null
                rbToTestStatus(isAllSelect, rbToTest)
                return@setOnTagClickListener false
            }
            // Same as the education adapter, but built from exam.registration.job_time.
            val yearAdapter = object : TagAdapter<TKExamJobTimeBean>(exam.registration?.job_time) {
                override fun getView(parent: FlowLayout?, position: Int, t: TKExamJobTimeBean?): View {
                    val tvTag = TextView(mActivity)
                    tvTag.text = t?.title
                    tvTag.setBackgroundResource(R.drawable.shape_f7f7f7_2)
                    return tvTag
                }

                override fun onSelected(position: Int, view: View?) {
                    view?.setBackgroundResource(R.drawable.shape_edf5ff_stroke_ba1)
                }

                override fun unSelected(position: Int, view: View?) {
                    view?.setBackgroundResource(R.drawable.shape_f7f7f7_2)
                }
            }
            // Same as the education listener, but for the work-time list.
            tflYear.setOnTagClickListener { view, position, parent ->
                selectJobTime = exam.registration?.job_time?.getOrNull(position)
                //判断是否两项都选择了
                val isAllSelect = selectEducation != null && selectJobTime != null
                rbToTestStatus(isAllSelect, rbToTest)
                return@setOnTagClickListener false
            }
            // Adapters are set after both listeners are registered.
            tflDegree.adapter = degreeAdapter
            tflYear.adapter = yearAdapter
        }.setAlign(BaseDialog.ALIGN.BOTTOM)
                .setCustomDialogStyleId(R.style.replyDialog)
                .setCustomLayoutParams(RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT))
                .show()
    }

    // Changes only colours, blue when both are chosen and gray otherwise. Whether clicks are
    // accepted is decided in the click handler.
    private fun rbToTestStatus(isAllSelect: Boolean, rb: RoundButton) {
        if (isAllSelect) {
            rb.setBtnSolidColor(SkinManager.get().getColor(R.color.blue_3982f7))
            rb.setTextColor(SkinManager.get().getColor(R.color.white_ffffff))
        } else {
            rb.setBtnSolidColor(SkinManager.get().getColor(R.color.color_F0F0F0_2A2A2A))
            rb.setTextColor(SkinManager.get().getColor(R.color.color_999999))
        }
    }

    // childIndex -1 means a top-level comment. parentIndex counts header rows, so they are
    // subtracted. Example: with 1 header, parentIndex 3 removes data index 2. If no itemType 1
    // entry remains afterwards, the whole detail is reloaded.
    internal fun deleteCommentResult(bean: ForumCommentBean, parentIndex: Int, childIndex: Int) {
        if (childIndex == -1) {
            mAdapter.remove(parentIndex - mAdapter.headerLayoutCount)
            if (!mAdapter.data.any { it.itemType == 1 }) {
                //列表中已没有评论时重新加载
                mPresenter.getExamProcessDetail(viewModel.appId, viewModel.appType)
            }
        } else {
            (mAdapter.getItem(parentIndex - mAdapter.headerLayoutCount) as PinnedHeaderEntity<*>?)?.let {
                val data = it.data
                if (data is ForumCommentBean) {
                    //删除子评论
                    if (data.reply_comment != null && data.reply_comment!!.size > childIndex) {
                        data.reply_comment?.remove(bean)
                        mAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

}
