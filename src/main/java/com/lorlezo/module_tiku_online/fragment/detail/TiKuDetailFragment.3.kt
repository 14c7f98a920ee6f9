package com.lorlezo.module_tiku_online.fragment.detail

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.airbnb.lottie.LottieAnimationView
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.extensions.checkEmpty
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.waitMillsUI
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.topNewMarginStatusBarHeight
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.help.NoteDialogHelper
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.widget.layout.XUILinearLayout
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.adapter.TiKuDetailFragmentAdapter
import com.lorlezo.module_tiku_online.contract.TiKuDetailContract
import com.lorlezo.module_tiku_online.fragment.detail.child.TiKuDetailCaseStudiesFragment
import com.lorlezo.module_tiku_online.presenter.TiKuDetailPresenter
import com.lorlezo.module_tiku_online.viewmodel.TiKuQuestionDetailViewModel
import com.lorlezo.module_tiku_online.widget.ViewPagerCompat
import com.lorlezo.module_tiku_online.widget.detail.SystemSettingPopupWindow2
import org.greenrobot.eventbus.EventBus

/**
 * Hosts the question pager and title bar, opens the settings popup, and wires the view-model
 * observers in bindData.
 */
class TiKuDetailFragment : BasePresenterFragment<String, TiKuDetailContract.View, TiKuDetailContract.Presenter>(), TiKuDetailContract.View {

    private var is_allow_pause: Boolean = false
    private var is_from_tc: Boolean = false
    private var is_from_random: Boolean = false
    private var is_from_jc: Boolean = false
    private var app_id: String? = null
    private var app_type: String? = null
    private var exam_type: String? = null
    private var book_id: String? = null
    private var vod_class_id: String? = null
    private var haveAnswerModel = false
    private var isAddCutQGuide = false
    private var isHaveRedo = false
    private var mAdapter: TiKuDetailFragmentAdapter? = null
    private var systemSettingPopupWindow: SystemSettingPopupWindow2? = null
    private var title: String? = null
    var viewModel: TiKuQuestionDetailViewModel? = null
    val mPresenter = TiKuDetailPresenter()
    private var child_title: String? = null
    private var tab_type: String? = null
    private var sheet_type_id: String? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showGuide()
    }

    private fun initCommentReward(){
        // Reward info is requested only without a vod_class_id, outside the jc, tc and random
        // flows, and when book_id resolves to "0".
        if (checkEmpty(vod_class_id) && !is_from_jc && !is_from_tc && !is_from_random && checkNullOrEmptyReturn0(book_id) == "0"){
            // Kotlin binds && tighter than ||, so the sheet_type_id exclusions apply only when
            // tab_type is "100"; tabs "4", "5" and "6" always qualify.
            if(tab_type == "4" || tab_type == "6" ||tab_type == "5" || tab_type == "100" && sheet_type_id != "60" && sheet_type_id != "70" && sheet_type_id != "80" && sheet_type_id != "100"){
                mPresenter.getRewardInfo(app_id, app_type)
            }
        }
    }

    private fun initTitleBar() {
        topNewMarginStatusBarHeight(requireView().findViewById<RelativeLayout>(R.id.rl_title))
        // In exam mode the main title is blanked, the timer shows only when pausing is allowed,
        // and the child title is left-aligned or hidden for random exams.
        if (exam_type != "exam") {
            requireView().findViewById<TextView>(R.id.tv_one_title).text = title ?: ""
            if (checkNotEmpty(child_title)){
                viewModel?.setHaveChildTitle(true)
                visible(requireView().findViewById<TextView>(R.id.tv_child_title))
                requireView().findViewById<TextView>(R.id.tv_child_title).gravity = Gravity.CENTER
                requireView().findViewById<TextView>(R.id.tv_child_title).text = child_title
            }
        } else {
            if (is_allow_pause) {
                visible(requireView().findViewById<XUILinearLayout>(R.id.xll_time))
            }
            requireView().findViewById<TextView>(R.id.tv_one_title).text = ""
            if (exam_type == "exam" && is_from_random) {
                gone(requireView().findViewById<TextView>(R.id.tv_child_title))
            }else{
                viewModel?.setHaveChildTitle(true)
                visible(requireView().findViewById<TextView>(R.id.tv_child_title))
                requireView().findViewById<TextView>(R.id.tv_child_title).gravity = Gravity.START or Gravity.CENTER_VERTICAL
            }
        }
        requireView().findViewById<LinearLayout>(R.id.ll_setting).clickWithTrigger {
            systemSettingPopupWindow =
                SystemSettingPopupWindow2(mActivity as Context, isHaveRedo && !isSeeModel(), requireView().findViewById<LinearLayout>(R.id.ll_out_q).visibility == View.VISIBLE)
            systemSettingPopupWindow?.setCallback {
                this.childFragmentManager.let { manager ->
                    when (it) {
                        // Option 1 maps to answer model "2" and option 3 to "0", so the option
                        // numbers run opposite to the stored values.
                        1 -> {
                            TiKuOnLineHelper.setAnswerModel("2")
                            changeModelToAnswerModel()
                        }
                        2 -> {
                            TiKuOnLineHelper.setAnswerModel("1")
                            changeModelToAnswerModel()
                        }
                        3 -> {
                            TiKuOnLineHelper.setAnswerModel("0")
                            changeModelToAnswerModel()
                        }
                        4 -> {
                            // The daily, daily-challenge and simulation flags are cleared before
                            // onReDo, so the redo runs as a plain session.
                            viewModel?.isFromDaily = false
                            viewModel?.isFromDailyChallenge = false
                            viewModel?.isFromSimulationExam = false
                            viewModel?.onReDo()
                        }
                        5 -> {
                            // The status has to be set before changeCutQStatus and setCutQState
                            // read it.
                            QuestionStatus.cut_q_status = QuestionStatus.CUT_Q_CONTENT
                            changeCutQStatus()
                            setCutQState()
                        }
                        6 -> {
                            QuestionStatus.cut_q_status = QuestionStatus.CUT_Q_RESULT
                            changeCutQStatus()
                            setCutQState()
                        }
                        9 -> {
                            SystemSettingActivity.launcher(mActivity as Context, "c_learning_know")
                        }
                        11 -> {
                            viewModel?.onCollect()
                            setBottomState()
                            EventBus.getDefault().post("question_collect")
                        }
                        12 -> {
                            // This uses the same condition that enabled redo in the popup, so the
                            // roadmap opens only where redo was offered.
                            if (isHaveRedo && !isSeeModel()) {
                                KnowledgeRoadmapFragment.instance(this.app_id,this.app_type,this.viewModel!!.currentQuestion_2!!.questionParentId)
                                    .show(manager, TAG)
                            }
                        }
                    }
                }
            }
            systemSettingPopupWindow?.setPopupGravity(Gravity.BOTTOM)
            systemSettingPopupWindow?.setAlignBackground(true)
            systemSettingPopupWindow?.showPopupWindow(mView.findViewById<View>(R.id.rt_title))
        }
    }

    private fun bindData(vm: TiKuQuestionDetailViewModel) {
        // With haveAnswerModel set, entering see mode forces answer model "2" and leaving it
        // forces "0". Each change is broadcast as "answer_model_change".
        vm.isSee().observe(this) {
            changeIsSee(it)
            if (haveAnswerModel){
                if(it){
                    TiKuOnLineHelper.setAnswerModel("2")
                    EventBus.getDefault().post("answer_model_change")
                }else{
                    TiKuOnLineHelper.setAnswerModel("0")
                    EventBus.getDefault().post("answer_model_change")
                }
            }
        }
        changeIsSee(isSeeModel())
        vm.currentQuestion.observe(this) { bean ->
            vm.isCaseStudies = checkNullOrEmptyReturn0(bean.title_id) != "0"
            setBottomState()
            setCutQState()
            checkBottomRightWrongStatus()
            // Tags are fetched only for the "default" exam type and never on tabs "2" or "3".
            if (exam_type == "default" && tab_type != "2" && tab_type != "3") {
                vm.requestTagList(bean)
            }
            vm.requestCaseCommonTitlesList(app_id, app_type, mAdapter?.getCurrentAdapterQuestion(requireView().findViewById<ViewPagerCompat>(R.id.viewPager).currentItem)?.questionParentId.toString())
            // The cut-question guide is offered only while isAddCutQGuide is false, and only for
            // unanswered questions of type 1, 2, 3 or 8.
            if (!isAddCutQGuide){
                if (bean.user_answer.isNullOrEmpty()) {
                    if (bean.type == "1" || bean.type == "2" || bean.type == "3" || bean.type == "8") {
                        addCutQGuide()
                    }
                }
            }
            // Daily questions take their titles from their chapter. With a parent chapter, the
            // parent goes on the main line and the chapter becomes the child title.
            if (viewModel?.isFromDaily == true){
                if(bean.chapter_parent_title.isNullOrEmpty()){
                    requireView().findViewById<TextView>(R.id.tv_one_title).text = bean.chapter_title
                    gone(requireView().findViewById<TextView>(R.id.tv_child_title))
                }else{
                    viewModel?.setHaveChildTitle(true)
                    requireView().findViewById<TextView>(R.id.tv_one_title).text = bean.chapter_parent_title
                    requireView().findViewById<TextView>(R.id.tv_child_title).text = bean.chapter_title
                    visible(requireView().findViewById<TextView>(R.id.tv_child_title))
                }
            }
        }
        vm.next.observe(this){
            // A case-study page runs its own step first and calls onQuestionNext when it is done.
            // With no current fragment, nothing happens.
            getCurrentFragment()?.let {
                if (it is TiKuDetailCaseStudiesFragment){
                    it.onNext {
                        onQuestionNext()
                    }
                }else{
                    onQuestionNext()
                }
            }

        }
        vm.showNextChapter.observe(this){
            // The next-chapter dialog appears only when the emitted id matches the last question
            // in vm.list. An empty id is ignored.
            if(it.isNotEmpty()){
                val lastQuestionId = vm.list.last().question_id
                if(it == lastQuestionId){
                    showNextChapterDialog()
                }
            }
        }
        vm.isHaveNote().observe(this){
            setBottomState()
        }
        vm.refreshCommentNum.observe(this){
            setBottomState()
        }
        requireView().findViewById<LottieAnimationView?>(R.id.anim_cut_q)?.addAnimatorUpdateListener {
            // Once the animation reaches its end, the overlay is hidden and the animation
            // cancelled, so this block stops running on later frames.
            if (it.animatedFraction >= 1f){
                requireView().findViewById<RelativeLayout>(R.id.rl_anim_cut_q).visibility = View.GONE
                requireView().findViewById<LottieAnimationView>(R.id.anim_cut_q).cancelAnimation()
                // After 50 ms, tool 3 is clicked and the guide dialog is shown on top of it.
                addDispose(waitMillsUI(50){
                    requireView().findViewById<View>(R.id.iv_tool_3).performClick()
                    CutQGuideDialog().show(childFragmentManager, "CutQGuideDialog")
                })
            }
        }
        vm.enterAnswerClick.observe(this){
            vm.currentQuestion_2?.let {
                getCommentDialogHelper().showEnterQuestionAnswerDialog(it.question_id,it.answer_text,it.answer_img,false,{imgs,content ->
                    AppUIChangeUtils.changeEnterQuestionState(it)
                    setBottomState()
                    // commentNum is kept as text and must parse as an integer. It goes up by one
                    // for the new answer, and paging resets to page 1 before the list refresh.
                    it.commentNum = (it.commentNum.toInt() + 1).toString()
                    it.is_comment_more = false
                    it.is_hot = false
                    it.pageNum = 1
                    viewModel?.refreshCommentList(it)
                },{
                    // Cancelling reverts the entered-answer state with false.
                    AppUIChangeUtils.changeEnterQuestionState(it,false)
                    setBottomState()
                })
            }
        }
        vm.editEnterAnswerClick.observe(this){
            vm.currentQuestion_2?.let {
                // Editing an existing answer leaves commentNum unchanged and only refreshes the
                // list.
                getCommentDialogHelper().showEnterQuestionAnswerDialog(it.question_id,it.answer_text,it.answer_img,true,{imgs,content ->
                    viewModel?.refreshCommentList(it)
                },{
                    setBottomState()
                })
            }
        }
        vm.showBottomRightWrong.observe(this){
            if (it){
                showBottomRightWrong(viewModel?.currentQuestion_2)
            }else{
                hideBottomRightWrong()
            }
        }
        vm.showTitleBarCommentSearch.observe(this){
            // Exactly one of the settings button and the comment-search button is shown at a time.
            if (it){
                gone(requireView().findViewById<LinearLayout>(R.id.ll_setting))
                visible(requireView().findViewById<LinearLayout>(R.id.ll_comment_search))
            }else{
                visible(requireView().findViewById<LinearLayout>(R.id.ll_setting))
                gone(requireView().findViewById<LinearLayout>(R.id.ll_comment_search))
            }
        }
        vm.showChildTitle.observe(this) {
            if (it) {
                showChildTitleView()
            } else {
                hideChildTitleView()
            }
        }
        vm.addExplainNote.observe(this) {
            NoteDialogHelper(mActivity as AppCompatActivity)
                .showAddNewNoteDialog(vm.tabKey, "", it, vm.appID, vm.appType, vm.currentQuestion_2?.question_id ?: "", TiKuOnLineHelper.getNoteTypeByTabType(vm.tabType), vm.sheetID, vm.sheetTypeId, "", "", "", null, null, true, { _, _, _ ->
                    if (TiKuOnLineHelper.getCurrentTime() == 0f) {
                        EventBus.getDefault().post(
                            CutQMessage(false, "", false)
                        )
                    }
                }, {
                    // note_count is stored as text and goes up by one in this callback.
                    viewModel?.currentQuestion_2?.note_count = (viewModel?.currentQuestion_2?.note_count?.toInt()?.plus(1)).toString()
                }, null, null, {
                    if (TiKuOnLineHelper.getCurrentTime() == 0f) {
                        EventBus.getDefault().post(
                            CutQMessage(true, "", false)
                        )
                    }
                })
        }
    }
}
