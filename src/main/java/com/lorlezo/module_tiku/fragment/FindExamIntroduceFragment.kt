/*
 * Shows a sheet's introduction and drives the start of an exam through the presenter. The
 * presenter pushes the sheet's facts through the show methods. setStartBtn also stores the server
 * time, which later exam entries carry. The start button either asks the presenter to unlock or
 * calls startExam, and the notice and continue dialogs feed the user's answer back as
 * enterExamPage or checkChangeAnswer. onResume reloads once data exists, so a finished attempt
 * updates the score and the button.
 */
package com.lorlezo.module_tiku.fragment

import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.bean.course.CourseClassBean
import com.lorlezo.lib_model.bean.linetiku.QuestionAndMutableBean
import com.lorlezo.lib_model.bean.tiku.SheetInfoNewBean
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.help.DialogHelper
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.module_tiku.R
import com.lorlezo.module_tiku.contract.FindExamIntroduceContract
import com.lorlezo.module_tiku.presenter.FindExamIntroducePresenter
import kotlinx.android.synthetic.main.fragment_find_exam_introduce.*

/**
 * The view of [FindExamIntroducePresenter]: a sheet's facts and the user's score. The start button
 * unlocks a locked sheet, else starts it (an exam after its notice), continuing where the user
 * left off if they wish; 答题卡, 查看解析 (once answered), 排行榜, 笔记 and 评论 open those pages.
 */
class FindExamIntroduceFragment : BasePresenterFragment<String, FindExamIntroduceContract.View, FindExamIntroduceContract.Presenter>(),
    FindExamIntroduceContract.View {

    // The presenter is kept as the concrete class so that onResume can check mData, which the
    // contract does not declare.
    private val mPresenter = FindExamIntroducePresenter()

    /** The server's time when the sheet was loaded, in ms: the exam window is checked against it. */
    private var currentTime = 0L

    override fun getPresenter(): FindExamIntroducePresenter = mPresenter

    override fun initLayoutId(): Int = R.layout.fragment_find_exam_introduce

    override fun initView() {
        // This button enters with isNormal true; the notice dialog enters with false.
        tv_exam_normal.clickWithTrigger { mPresenter.enterExamPage(currentTime, true) }
        tv_exam_review.clickWithTrigger { mPresenter.lookBack() }
        tv_exam_rank.clickWithTrigger { mPresenter.toRank() }
        tv_exam_note.clickWithTrigger { mPresenter.toNote() }
        tv_exam_comment.clickWithTrigger { mPresenter.toSheetComment() }
    }

    override fun onResume() {
        super.onResume()
        // back from the questions: the score and the start button follow the hand-in
        if (mPresenter.mData != null) mPresenter.refresh()
    }

    override fun showLiveBtn(bean: CourseClassBean) {
        tv_exam_live.visible()
        tv_exam_live.text = bean.title
        tv_exam_live.clickWithTrigger {
            ARouterUtils.goToCourseShopDetailActivity(bean.id, bean.is_chapter, bean.title, bean.service_id)
        }
    }

    override fun hideLiveBtn() = tv_exam_live.gone()

    override fun showIntroduceContent(content: String) {
        tv_exam_introduce.text = content
    }

    override fun showExamTitle(title: String) {
        tv_exam_title.text = title
    }

    override fun showExamType(type: String?) {
        tv_exam_type.text = type
    }

    override fun showTotalScore(score: String) {
        tv_exam_total_score.text = "总分 $score"
    }

    override fun showTotalQuestionNum(num: String) {
        tv_exam_question_num.text = "共 $num"
    }

    override fun showRankBtn() = tv_exam_rank.visible()

    override fun hideRankBtn() = tv_exam_rank.gone()

    override fun showNormalBtn() = tv_exam_normal.visible()

    override fun showUserScore(isPublic: Boolean, score: String, isAnswer: Boolean) {
        // An unanswered sheet shows 未作答 whatever isPublic says. An answered one shows the score
        // only when it is public: isAnswer true, isPublic true and score "88" give 我的成绩 88分.
        tv_exam_user_score.text = when {
            !isAnswer -> "未作答"
            isPublic -> "我的成绩 ${score}分"
            else -> "成绩未公布"
        }
        // The review button exists only after an answer, so lookBack is never reachable before
        // one.
        if (isAnswer) tv_exam_review.visible() else tv_exam_review.gone()
    }

    override fun showExamTime(time: String) {
        tv_exam_time.text = "考试时长 $time"
    }

    override fun showCommentCount(count: String?) {
        tv_exam_comment.text = "评论(${count.checkNullOrEmptyReturn0()})"
    }

    override fun setStartBtn(isExam: String?, isUnlock: String?, isAnswer: String?, buttonType: String?, dateStart: String,
                             dateEnd: String, examTime: String, currentTime: String?, intoExamTime: String?) {
        // Stores milliseconds for the later start calls. Example: "90" becomes 90000.
        this.currentTime = currentTime.checkNullOrEmptyReturn0().toLong() * 1000
        // The label follows a fixed priority: locked, then answered, then exam versus practice.
        // Example: isUnlock "1", isAnswer "1" and isExam "1" give 重新作答.
        tv_exam_start.text = when {
            isUnlock != "1" -> "解锁试卷"
            isAnswer == "1" -> "重新作答"
            isExam == "1" -> "开始考试"
            else -> "开始作答"
        }
        // The choice between unlock and start is fixed when the button is set, so a later
        // setStartBtn call is what re-binds it after an unlock.
        tv_exam_start.clickWithTrigger {
            if (isUnlock != "1") mPresenter.checkUnLock() else mPresenter.startExam(this.currentTime)
        }
    }

    override fun showStartTime(time: String) {
        tv_exam_start_time.text = time
    }

    override fun showCarefulDialog(prompt: String) {
        DialogHelper.showDialog(mActivity, prompt, "取消", "开始考试") {
            // Only the confirming answer enters, always with isNormal false.
            if (it) mPresenter.enterExamPage(currentTime, false)
        }
    }

    override fun showContinueDialog(info: SheetInfoNewBean, bean: QuestionAndMutableBean, currentTime: Long, firstUndoIndex: Int) {
        // firstUndoIndex is zero-based, so index 4 reads as 第5题. The dialog's Boolean goes
        // straight to the presenter, with the time passed in here rather than the stored field.
        DialogHelper.showDialog(mActivity, "上次做到第${firstUndoIndex + 1}题，是否继续？", "重新开始", "继续作答") {
            mPresenter.checkChangeAnswer(info, bean, currentTime, it)
        }
    }
}
