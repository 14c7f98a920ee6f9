package com.lorlezo.module_tiku_online.fragment.detail

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.graphics.drawable.DrawableCompat
import com.airbnb.lottie.LottieAnimationView
import com.aliyun.player.source.UrlSource
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.ToastUtils
import com.kongzue.dialog.v3.CustomDialog
import com.lorlezo.lib_model.Event.EventEnum
import com.lorlezo.lib_model.QuestionConstants
import com.lorlezo.lib_model.base.BaseApplication
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.bean.personal.RewardInfoBean
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.uiThread
import com.lorlezo.lib_model.extensions.waitMillsUI
import com.lorlezo.lib_model.help.DialogHelper
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.util.SpMMKVUtil
import com.lorlezo.lib_model.widget.layout.XUILinearLayout
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.contract.TiKuDetailContract
import com.lorlezo.module_tiku_online.helper.QDCutQGuideTask
import com.lorlezo.module_tiku_online.helper.QDDrawingGuideTask
import com.lorlezo.module_tiku_online.helper.TKCutQGuideTask
import com.lorlezo.module_tiku_online.viewmodel.TiKuQuestionDetailViewModel
import com.wind.me.xskinloader.SkinManager
import com.zhihu.matisse.Matisse
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TiKuDetailFragment : BasePresenterFragment<String, TiKuDetailContract.View,
        TiKuDetailContract.Presenter>(), TiKuDetailContract.View {

    private var selectIndex: Int = 0
    var viewModel: TiKuQuestionDetailViewModel?=null

    internal fun setNoteState(type: Int, isHaveNote: Boolean) {
        // Type 2 always shows the highlighted note icon, even when isHaveNote is false. The same
        // condition drives is_note below, so the icon and the flag stay in step.
        if (!isHaveNote && type != 2) {
            SkinManager.get().setViewBackground(iv_b_j,
                    R.drawable.ico_note)
        } else {
            SkinManager.get().setViewBackground(iv_b_j,
                    R.drawable.ico_note_h)
        }
        viewModel?.currentQuestion?.value?.is_note = if (!isHaveNote && type != 2) "0" else "1"
    }

    private fun showGuide() {
        // Both guides are queued in this order, drawing first and then cut-question, before
        // execute runs them.
        tkTaskManager.addTask(QDDrawingGuideTask(mActivity,requireView().findViewById<LinearLayout>(R.id.ll_drawing)))
        tkTaskManager.addTask(QDCutQGuideTask(mActivity,requireView().findViewById<LinearLayout>(R.id.ll_out_q)))
        tkTaskManager.execute()
    }

    override fun onEventResume() {
        //恢复Event事件时调用，默认用于跳转题目
        if(selectIndex!=-1){
            gotoPageByNormal(selectIndex, false)
        }
    }

    override fun receiveEvent(selectTagEvent: String) {
        //接收字符串类型的Event事件
        if (selectTagEvent == "refresh_comment_state") {
            setCommentState()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveEnumEvent(event: EventEnum) {
        when (event) {

            EventEnum.DETAIL_EXAM_CARD_SELECT -> {
                // A non-Int payload becomes -1, which onEventResume treats as "no page to jump
                // to".
                selectIndex = (event.value as? Int) ?: -1
                viewModel?.scrollPosition = selectIndex
                postEventResume()
            }
            EventEnum.REFRESH_QUESTION_NOTE -> {
                // The list scan runs on the io thread and the icon update on the main thread. A
                // value is emitted only when the matched question is the one on screen; otherwise
                // the icon is left alone.
                addDispose(Observable.create<Boolean> {
                    viewModel?.apply {
                        for (bean in list) {
                            if (bean.question_id == event.value) {
                                bean.is_note = "1"
                                if (currentQuestion.value?.question_id == event.value) {
                                    it.onNext(true)
                                    it.onComplete()
                                }
                                // Only the first bean with the matching question_id is marked.
                                break
                            }
                        }
                    }
                }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe {
                    if (it) {
                        setNoteState(2, true)
                    }
                })
            }
            else -> {

            }
        }
    }

    private var isAddCutQGuide = false
    private fun addCutQGuide() {
        // Set before queuing, so the flag records that the cut-question guide was added.
        isAddCutQGuide = true
        tkTaskManager.addTask(TKCutQGuideTask(mActivity))
        tkTaskManager.execute()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the 1202 request with RESULT_OK is handled here; other results leave imgResult
        // untouched.
        if (Activity.RESULT_OK == resultCode && requestCode == 1202) {
            val path = Matisse.obtainPathResult(data)
            if (path.size > 0) {
                viewModel?.imgResult?.invoke(path)
            } else {
                ToastUtils.showShort("图片选择失败")
            }
            // After an OK result the callback is cleared, so it is invoked at most once per pick.
            viewModel?.imgResult = null
        }
    }

    /**
     * Returns an empty list when viewModel is null or isWrongQuestionClear is false.
     */
    private fun getRemoveQuestionIds(): List<String> {
        val removeQuestionIds = arrayListOf<String>()
        viewModel?.apply {
            if (isWrongQuestionClear) {
                removeQuestionIds.clear()
                // Copies clearQuestionList in reverse order, e.g. [a, b, c] gives [c, b, a].
                for (i in clearQuestionList.size - 1 downTo 0) {
                    val removeId = clearQuestionList[i]
                    removeQuestionIds.add(removeId)
                }
            } else {
                removeQuestionIds.clear()
            }
        }
        return removeQuestionIds
    }

    private fun changeNightModel(isNight: Boolean) {
        requireView().findViewById<ImageView>(R.id.iv_time).apply {
            // The clock icon is tinted white in both modes. The background is set again so the
            // tint takes effect.
            DrawableCompat.setTint(background, SkinManager.get().getColor(R.color.white_ffffff))
            this.setBackground(background)
        }
        when (isNight) {
            true -> {
                requireView().findViewById<TextView>(R.id.tv_back).background = resources.getDrawable(
                        R.drawable.ico_back)
                requireView().findViewById<XUILinearLayout>(R.id.xll_time)
                        .setBorderColor(resources.getColor(R.color.color_1a1a1a))
            }
            false -> {
                requireView().findViewById<TextView>(R.id.tv_back).background = resources.getDrawable(
                        R.drawable.icon_back)
                requireView().findViewById<XUILinearLayout>(R.id.xll_time)
                        .setBorderColor(resources.getColor(R.color.white_ffffff))
            }
        }
        setCutQState()
    }

    private fun removeWrongInList() {
        viewModel?.apply {
            if (isWrongQuestionClear && "wrong" == wrong_type) {
                // Walking from the end keeps removeAt from shifting the indices still to be
                // checked.
                for (i in list.size - 1 downTo 0) {
                    if (clearQuestionList.contains(list[i].question_id)) {
                        list.removeAt(i)
                    }
                }
            }
        }
    }

    private var isNextChapter = true
    private var chapter_id :String?= null
    private var wrong_type :String?= null
    private fun showNextChapterDialog() {
        // The next-chapter prompt appears only in plain chapter practice: not an exam,
        // test-answer, random or TC session, not tied to a vodClassId, and only while
        // isNextChapter is true.
        if (viewModel?.isExam == false && !TiKuOnLineHelper.isTestAnswerModel && viewModel?.isFromRandom==false &&
                viewModel?.isFromTC==false && viewModel?.vodClassId.isNullOrEmpty() && isNextChapter) {
            val nextChapter = QuestionConstants.checkNextChapter(chapter_id)
            if (nextChapter != null) {
                DialogHelper.showDialog(mActivity, "这是本章节最后一题哦，是否自动进入下一章节？",
                        null, "下一章节", false, 0,
                        nextChapterAction(nextChapter, this@TiKuDetailFragment))
            }
        }
    }

    private fun showNextChapterLockDialog(isAnalyze: Boolean = false) {
        // The negative button leaves the page through onBack(true, true).
        DialogHelper.showDialog(mActivity, "抱歉，检测到您尚未解锁下一章节题目，请解锁后重试",
                "", "去解锁", false, 0,
                { onBack(true, true) },
                showNextChapterLockAction(isAnalyze,this@TiKuDetailFragment))
    }

    override fun changeCommentReward(ruleBean: RewardInfoBean) {
        layout_write_comment.setBackgroundColor(SkinManager.get().getColor(R.color.color_FFEEE9))
        iv_comment_w.backgroundTintList = ColorStateList.valueOf(SkinManager.get().getColor(R.color.color_EF6743))
        tv_comment_w.setTextColor(SkinManager.get().getColor(R.color.color_EF6743))
        tv_comment_w.text = ruleBean.comment_title
        viewModel?.apply {
            haveCReward = true
            commentRuleDes = ruleBean.comment_title
            commentRuleImg = ruleBean.comment_rule_img
        }
    }

    override fun cutQuestionSuccess(isClear: Boolean) {
        EventBus.getDefault().post("CUT_OR_CLEAR_QUESTION")
        setCutQState()
        // Sound, dialog and animation follow only a cut; a clear just broadcasts and refreshes the
        // state.
        if (!isClear) {
            // The sound plays unless the user turned the cut-question voice off.
            if (false == TiKuOnLineHelper.isCloseZTVoice) {
                val urlSource = UrlSource()
                urlSource.uri = PathUtils.getFilesPathExternalFirst() + "/mp3/out_q.mp3"
                BaseApplication.mp3MediaPlayer.setDataSource(urlSource)
                BaseApplication.mp3MediaPlayer.prepare()
            }
            // The dialog keeps appearing until the user confirms it with the checkbox ticked.
            if (!SpMMKVUtil.getInstance().decodeBool("cut_q_not_out")) {
                showCutQSDialog()
            } else {
                cutOver()
            }
        }
    }

    private fun showCutQSDialog() {
        CustomDialog.show(mActivity as AppCompatActivity, R.layout.dialog_cut_q_success) { dialog: CustomDialog, view: View ->
            val checkbox = view.findViewById<AppCompatCheckBox>(R.id.checkbox)
            view.findViewById<TextView>(R.id.tv_check_des).clickWithTrigger {
                checkbox.isChecked = !checkbox.isChecked
            }
            view.findViewById<View>(R.id.rb_sure).clickWithTrigger {
                // The checkbox choice is saved only on confirm. The dialog can't be cancelled, so
                // confirming is the only way out.
                SpMMKVUtil.getInstance().encode("cut_q_not_out", checkbox.isChecked)
                dialog.doDismiss()
                cutOver()
            }
        }.setCancelable(false)
    }

    internal fun cutOver() {
        if (!TiKuOnLineHelper.isCloseZTAnimation) {
            requireView().findViewById<RelativeLayout>(R.id.rl_anim_cut_q).visibility = View.VISIBLE
            // Starts from frame 0 and loops indefinitely, so each cut replays the full animation.
            requireView().findViewById<LottieAnimationView>(R.id.anim_cut_q).setFrame(0)
            requireView().findViewById<LottieAnimationView>(R.id.anim_cut_q).repeatCount = ValueAnimator.INFINITE
            requireView().findViewById<LottieAnimationView>(R.id.anim_cut_q).setAnimation("anim_cut_q.json")
            requireView().findViewById<LottieAnimationView>(R.id.anim_cut_q).playAnimation()
        } else {
            // With the animation turned off, uiCutOverAction runs after a 50 ms delay.
            addDispose(waitMillsUI(50) {
                uiThread(uiCutOverAction(this@TiKuDetailFragment))
            })

        }
    }


}
