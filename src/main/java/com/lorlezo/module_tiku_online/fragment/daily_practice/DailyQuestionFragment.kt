/*
 * Runs a daily practice session of questions: it reads its launch arguments, wires an
 * activity-scoped HEQlViewModel to a ViewPager of question pages, and sends submitting and
 * question cutting through DailyQuestionPresenter. Observers are bound before the view model is
 * seeded, so every currentPosition change refreshes the cut-state header and the progress bar. A
 * next event moves to the following page, or opens the submit dialog on the last one. Presenter
 * results come back through the contract view callbacks. A successful cut may play a sound, show a
 * dialog and an animation, and then moves one page forward. A successful submit navigates to a
 * review screen and finishes the activity.
 */
package com.lorlezo.module_tiku_online.fragment.daily_practice

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.res.Configuration
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.LinearInterpolator
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.aliyun.player.source.UrlSource
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.ScreenUtils
import com.kongzue.dialog.v3.CustomDialog
import com.lorlezo.lib_model.QuestionConstants
import com.lorlezo.lib_model.base.BaseApplication
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.linetiku.ItemAdBean
import com.lorlezo.lib_model.extensions.waitMillsUI
import com.lorlezo.lib_model.extensions.uiThread
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.detailAppType
import com.lorlezo.lib_model.extensions.emptyWithDefault
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.topNewMarginStatusBarHeight
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.help.DialogHelper
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.util.ADJumpUtils
import com.lorlezo.lib_model.util.NightModeUtil
import com.lorlezo.lib_model.util.SharedPreferencesUtil
import com.lorlezo.lib_model.util.SpMMKVUtil
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.adapter.DailyQuestionFragmentAdapter
import com.lorlezo.module_tiku_online.contract.daily_practice.DailyQuestionContract
import com.lorlezo.module_tiku_online.fragment.hospital_exam.BaseHEQMaterialFragment
import com.lorlezo.module_tiku_online.presenter.daily_practice.DailyQuestionPresenter
import com.lorlezo.module_tiku_online.viewmodel.HEQlViewModel
import com.lorlezo.module_tiku_online.widget.detail.DraftPopupWindow
import com.lorlezo.module_tiku_online.widget.detail.SystemSettingPopupWindow2
import com.wind.me.xskinloader.SkinManager

import kotlinx.android.synthetic.main.activity_question_daily.*

import org.greenrobot.eventbus.EventBus

import kotlin.ranges.coerceAtLeast

/**
 * The presenter is created in a field initializer and returned from getPresenter, so the base
 * class and this fragment use the same instance, whose dailyDoCount and proRate are read here.
 */
class DailyQuestionFragment : BasePresenterFragment<String, DailyQuestionContract.View, DailyQuestionContract.Presenter>(), DailyQuestionContract.View {

    private var mAdapter: DailyQuestionFragmentAdapter? = null
    private var systemSettingPopupWindow: SystemSettingPopupWindow2? = null
    private var drawingPop: DraftPopupWindow? = null
    private var mPresenter = DailyQuestionPresenter()
    var tab_type = ""/*习题列表的类型（章节、每日一测等）*/
    var tab_key = ""//栏目(章节、每日一测、模拟考试)
    var app_id: String = ""
    var app_type: String = ""
    var isSynQuestion = false
    var user_id = ""
    /**
     * True only while the pager is in the dragging state; onPageScrolled uses it to tell a user
     * pulling past the last page apart from programmatic scrolls.
     */
    private var isDragPage = false
    var title = ""
    /**
     * Scoped to the activity, so the question pages inside the pager can share this view model; it
     * requires mActivity to be a ViewModelStoreOwner and is created on first use.
     */
    private val viewModel: HEQlViewModel by lazy {
        ViewModelProvider(mActivity as ViewModelStoreOwner).get(HEQlViewModel::class.java)
    }

    override fun initLayoutId(): Int {
        return R.layout.activity_question_daily
    }

    override fun initView() {
        title = arguments?.getString("title") ?: ""
        app_id = detailAppId(arguments?.getString("app_id", ""))
        app_type = detailAppType(arguments?.getString("app_type", ""))
        // Empty or missing arguments fall back to "4" for tab_type and "chapter" for tab_key.
        tab_type = emptyWithDefault(arguments?.getString("tab_type"), "4")
        tab_key = emptyWithDefault(arguments?.getString("tab_key"), "chapter")
        // Without arguments the session is treated as one that cannot cut questions.
        isSynQuestion = arguments != null && arguments!!.getBoolean("is_have_cut_q")
        user_id = UserUtils.getUserIDByAppId(app_id)
        initTitleBar()
        //字体大小
        val value: Float = SharedPreferencesUtil.getInstance().getValue("fontSize", 1f) as Float
        // bindData runs first so the observers exist when currentPosition is set to 0, which
        // triggers the first header and progress update.
        viewModel.apply {
            bindData(this)
            setList(QuestionConstants.getQuestionList())//初始化
            setMaterialList(QuestionConstants.getMaterialsBeanList())//初始化
            change.value = value
            currentPosition.value = 0
            // The adapter is built from list only after setList has filled it.
            mAdapter = DailyQuestionFragmentAdapter(list, childFragmentManager)
            viewPager.adapter = mAdapter
        }
        // Applying the current mode also refreshes the cut header through setCutQState.
        changeNightModel(NightModeUtil.isNightMode())
        addListener()
    }

    override fun initData() {
        mPresenter.getDailyStatistics(app_id, app_type)
    }

    override fun getPresenter(): IPresenter<DailyQuestionContract.View> {
        return mPresenter
    }

    //region 更新title bar
    private fun initTitleBar() {
        rl_title.topNewMarginStatusBarHeight()
        tv_child_title.text = title
        // The visibility of ll_out_q later acts as the cut-enabled flag, both in setCutQState and
        // in the settings popup arguments.
        if (!isSynQuestion) {
            ll_out_q.gone()
        }
        ll_setting.clickWithTrigger {
            // A new popup is built on each click; the field keeps only the latest one so
            // onConfigurationChanged and the drawing button can dismiss it.
            systemSettingPopupWindow = SystemSettingPopupWindow2(mActivity, false, ll_out_q.isVisible, false, true)
            systemSettingPopupWindow?.apply {
                setCallback(object : SystemSettingPopupWindow2.SystemSettingCallback {
                    override fun changeTextSize(size: Float) {
                        viewModel.change.value = size
                    }

                    override fun changeNightMode(isNight: Boolean) {
                        changeNightModel(isNight)
                    }
                })
                setPopupGravity(Gravity.BOTTOM)
                setAlignBackground(true)
                showPopupWindow(mView.findViewById<View>(R.id.rt_title))
            }
        }
    }

    //endregion
    private fun bindData(vm: HEQlViewModel) {
        vm.apply {
            currentPosition.observe(this@DailyQuestionFragment, Observer {
                setCutQState()
                changeProgress()
            })
            // With 10 questions, a next event at position 8 moves to page 9; at position 9 it
            // opens the submit dialog with the unanswered count; any other position does nothing.
            next.observe(this@DailyQuestionFragment, Observer { next ->
                if (next) {
                    val num = currentPosition.value ?: 0
                    if (num + 1 < list.size) {
                        gotoPage(num + 1, true)
                    } else if (num + 1 == list.size) {
                        val undoQuestionNum = viewModel.getUndoQuestionNum(isSynQuestion)
                        showCommitDialog(TYPE_COMMIT, undoQuestionNum)
                    }
                }
            })
        }
        // cutOver plays a single pass, so its end is caught here. After a 50 ms delay the pager
        // then moves one page forward.
        anim_cut_q?.apply {
            addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    rl_anim_cut_q.visibility = View.GONE
                    addDispose(waitMillsUI(50) {
                        gotoPage((viewModel.currentPosition.value ?: 0) + 1, true)
                    })
                }
            })
        }
    }

    /**
     * Out-of-range targets are ignored, so advancing after the last question, for example after
     * cutting it, leaves the pager where it is.
     */
    private fun gotoPage(num: Int, smooth: Boolean) {
        if ((viewPager.adapter?.count ?: 0) > num) {
            viewPager.setCurrentItem(num, smooth)
        }
    }

    /**
     * The current question id is posted to cutStateChange on every call, but the header icon,
     * colour and label change only while the cut button is visible; is_chop "1" selects the cut
     * look.
     */
    private fun setCutQState() {
        val currentQuestion = viewModel.getCurrentQuestion()
        if (currentQuestion != null) {
            viewModel?.cutStateChange?.postValue(currentQuestion?.question_id)
            if (ll_out_q.isVisible) {
                if (currentQuestion?.is_chop == "1") {
                    tv_out_q_ic.background = SkinManager.get().getDrawable(R.drawable.icon_zt_yes)
                    tv_out_q.setTextColor(SkinManager.get().getColor(R.color.color_ffca12))
                    tv_out_q.text = "已斩"
                } else {
                    tv_out_q_ic.background = SkinManager.get().getDrawable(R.drawable.icon_zt_no)
                    tv_out_q.setTextColor(SkinManager.get().getColor(R.color.white_ffffff))
                    tv_out_q.text = "斩题"
                }
            }
        }
    }

    /**
     * Held so a new position change can cancel a running bar animation before starting the next
     * one.
     */
    private var progressAnimator: ValueAnimator? = null
    private fun changeProgress() {
        val current = viewModel.currentPosition.value ?: 0
        // Counts include earlier rounds at 10 per round: with dailyDoCount 2, position 3 and 10
        // pages this shows "14 " and " /30".
        tv_d_progress_current.text = "${current + 1 + mPresenter.dailyDoCount * 10} "
        tv_d_progress_max.text = " /${1.coerceAtLeast(mAdapter?.count ?: 0) + mPresenter.dailyDoCount * 10}"
        progressAnimator?.cancel()
        // coerceAtLeast keeps the divisor at least 1 for an empty adapter; with a 1080 px screen
        // and 10 pages each page is 108 px, so position 3 targets 432 px.
        val singleWidth = ScreenUtils.getAppScreenWidth() / 1.coerceAtLeast(mAdapter?.count ?: 0)
        // The animation starts from the bar's measured width, so a cancelled run continues from
        // where it stopped instead of jumping.
        progressAnimator = ValueAnimator.ofInt(tv_q_progress.measuredWidth, (current + 1) * singleWidth).apply {
            duration = 500
            interpolator = LinearInterpolator()
            addUpdateListener {
                tv_q_progress.apply {
                    // The cast requires tv_q_progress to sit in a RelativeLayout.
                    layoutParams = (layoutParams as RelativeLayout.LayoutParams).apply {
                        width = it.animatedValue as Int
                    }
                }
            }
        }
        progressAnimator?.start()
    }

    private fun addListener() {
        viewModel.night.observe(this, Observer {
            changeNightModel(it)
        })
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrollStateChanged(state: Int) {
                // Any state other than dragging, including settling after a programmatic move,
                // clears the flag.
                var sta: Boolean = state == ViewPager.SCROLL_STATE_DRAGGING
                isDragPage = sta
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Fires when the user drags on the last page and the offset stays 0, meaning a
                // pull past the end; clearing the flag first limits this to one dialog per drag.
                if (position == viewModel.list.size - 1 && isDragPage == true && positionOffsetPixels == 0) {
                    isDragPage = false
                    val undoQuestionNum = viewModel.getUndoQuestionNum(isSynQuestion)
                    showCommitDialog(TYPE_COMMIT, undoQuestionNum)
                }
            }

            override fun onPageSelected(position: Int) {
                // postValue delivers the position on a later main-loop pass, so the observers run
                // after the page change completes.
                viewModel.currentPosition.postValue(position)
            }

        })
        rl_question_back.clickWithTrigger {
            onBack()
        }
        ll_out_q.clickWithTrigger {
            cutQuestionClick()
        }
        ll_drawing.clickWithTrigger {
            systemSettingPopupWindow?.dismiss()
            showDrawingPop()
        }
        //防止滑动穿透
        rl_anim_cut_q.setOnTouchListener { v, event ->
            return@setOnTouchListener true
        }
    }

    /**
     * A question with is_chop "1" has its cut cleared, any other value cuts it; a missing
     * chapter_id is normalized by checkNullOrEmptyReturn0 before both calls.
     */
    private fun cutQuestionClick() {
        val currentQuestion = viewModel.getCurrentQuestion()
        if (currentQuestion != null) {
            if (currentQuestion.is_chop == "1") {//取消
                mPresenter.clearCutQuestion(checkNullOrEmptyReturn0(currentQuestion.chapter_id), currentQuestion, tab_key, user_id, app_id, app_type)
            } else {
                mPresenter.cutQuestion(checkNullOrEmptyReturn0(currentQuestion.chapter_id), currentQuestion, tab_key, user_id, app_id, app_type)
            }
        }
    }

    /**
     * With nothing left unanswered it submits. If the back dialog was already shown once, as
     * recorded in the view model, it finishes at once. Otherwise 3 undone questions pick
     * TYPE_BACK_BIG and 7 pick TYPE_BACK_SMALL, and the flag is set so the next back press exits.
     */
    private fun onBack() {
        val undoQuestionNum = viewModel.getUndoQuestionNum(isSynQuestion)
        if (undoQuestionNum <= 0) {//已经答完所有题
            submitAnswers()
        } else {
            if (viewModel.isShowDailyBackDialog()) {
                finishActivity()
            } else {
                if (undoQuestionNum < 5) {
                    //题数少于5道
                    showCommitDialog(TYPE_BACK_BIG, undoQuestionNum)
                } else {
                    showCommitDialog(TYPE_BACK_SMALL, undoQuestionNum)
                }
                viewModel.changeDailyBackDialogShow()
            }
        }
    }

    override fun hideADLayout() {
        ll_ad_layout.gone()
    }

    /**
     * The jump button's click handler is replaced on each call, so it always opens the latest ad's
     * link.
     */
    override fun showADLayout(adBean: ItemAdBean) {
        tv_ad_des.text = adBean.title
        rb_ad_jump.setStrokeColor(SkinManager.get().getColor(R.color.blue_3982f7))
        rb_ad_jump.clickWithTrigger {
            ADJumpUtils.jumpActivityNew(adBean.and_url, adBean.type, mActivity)
        }
        ll_ad_layout.visible()
    }

    /**
     * Dialog types read by showCommitDialog; TYPE_COMMIT also falls into its else branch.
     */
    val TYPE_COMMIT = 1
    val TYPE_BACK_SMALL = 2
    val TYPE_BACK_BIG = 3
    /**
     * For TYPE_COMMIT with no unanswered questions it submits without asking. In the commit dialog
     * the positive choice submits and the negative one just closes it. In the back dialogs the
     * positive choice keeps the user answering and the negative one finishes the activity.
     */
    fun showCommitDialog(type: Int, num: Int = 0) {
        var content = ""
        var positiveStr = "继续做题"
        var negativeStr = "退出"
        when (type) {
            TYPE_BACK_SMALL -> {
                content = "您本次完成题数过少，确认退出吗？"
            }
            TYPE_BACK_BIG -> {
                content = "再做${num}题就可以查看答案和解析了，确认退出吗？"
            }
            else -> {
                content = "您有${num}题未答，是否交卷？"
                positiveStr = "交卷"
                negativeStr = "继续答题"
            }
        }
        if (type == TYPE_COMMIT && num <= 0) {
            submitAnswers()
        } else {
            DialogHelper.showDialog(mActivity, content, negativeStr, positiveStr) {
                if (it) {//交卷 或 继续做题
                    if (type == TYPE_COMMIT) {
                        submitAnswers()
                    }
                } else if (type != TYPE_COMMIT) {//退出
                    finishActivity()
                }
            }
        }
    }

    /**
     * The whole question list is sent; the outcome comes back through addUserAnswerSuccess or
     * addUserAnswerFailed.
     */
    private fun submitAnswers() {
        mPresenter.addUserAnswer(app_id, app_type, this@DailyQuestionFragment.tab_key, tab_type, user_id, isSynQuestion, viewModel.list)
    }

    /**
     * The activity finishes only in onArrival, so if routing to the review screen does not arrive,
     * this screen stays open.
     */
    override fun addUserAnswerSuccess() {
        ARouter.getInstance().build("/online/DailyReviewActivity")
                .withString("app_id", app_id)
                .withString("app_type", app_type)
                .withString("PRO_RATE", mPresenter.proRate)
                .navigation(mActivity, object : NavCallback() {
                    override fun onArrival(postcard: Postcard?) {
                        finishActivity()
                    }
                })
    }

    /**
     * No dialog is shown while the activity is finishing; choosing retry calls submitAnswers
     * again, which can repeat this dialog on each failure.
     */
    override fun addUserAnswerFailed() {
        if (!mActivity.isFinishing) {
            DialogHelper.showDialog(mActivity, "提交答题记录失败，是否重试？", "退出", "重试") {
                if (it) {//重试
                    submitAnswers()
                } else {
                    finishActivity()
                }
            }
        }
    }

    /**
     * Besides swapping the back icon, it refreshes the cut header, whose drawables and colours
     * come from SkinManager.
     */
    private fun changeNightModel(isNight: Boolean) {
        if (isNight) {
            tv_back.background = resources.getDrawable(R.drawable.ico_back)
        } else {
            tv_back.background = resources.getDrawable(R.drawable.icon_back)
        }
        setCutQState()
    }

    /**
     * The string event is posted for both cut and clear. A clear only refreshes the header. A cut
     * also prepares the sound unless it is turned off, then shows the success dialog unless the
     * user opted out, and otherwise goes straight to cutOver.
     */
    override fun cutQuestionSuccess(isClear: Boolean) {
        EventBus.getDefault().post("CUT_OR_CLEAR_QUESTION")
        setCutQState()
        if (isClear.not()) {
            //斩题音效
            if (!TiKuOnLineHelper.isCloseZTVoice()) {
                val uriSource = UrlSource()
                // The sound file is looked up under mp3/out_q.mp3 in the path from
                // getFilesPathExternalFirst.
                uriSource.setUri(PathUtils.getFilesPathExternalFirst() + "/mp3/out_q.mp3")
                BaseApplication.mp3MediaPlayer.setDataSource(uriSource)
                BaseApplication.mp3MediaPlayer.prepare()
            }
            // Set by the checkbox in the success dialog; once true, later cuts skip that dialog.
            val noTip = SpMMKVUtil.getInstance().decodeBool("cut_q_not_out")
            if (noTip.not()) {
                showCutQSDialog()
            } else {
                cutOver()
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so rb_sure is the only way out: it saves the checkbox state,
     * runs cutOver and dismisses. Tapping tv_check_des toggles the checkbox as well.
     */
    private fun showCutQSDialog() {
        CustomDialog.show(mActivity as AppCompatActivity, R.layout.dialog_cut_q_success) { dialog, it ->
            val cb = it.findViewById<AppCompatCheckBox>(R.id.checkbox)
            it.findViewById<View>(R.id.tv_check_des).clickWithTrigger {
                cb.isChecked = !cb.isChecked
            }
            it.findViewById<View>(R.id.rb_sure).clickWithTrigger {
                cb?.let { box -> SpMMKVUtil.getInstance().encode("cut_q_not_out", box.isChecked) }
                cutOver()
                dialog.dismiss()
            }
        }.setCancelable(false)
    }

    private fun cutOver() {
        //斩题动画
        if (!TiKuOnLineHelper.isCloseZTAnimation()) {
            // The overlay is shown before the animation starts. The end listener in bindData
            // hides it and advances the page.
            rl_anim_cut_q.visibility = View.VISIBLE
            // Resetting frame and repeatCount makes each cut replay from the start and end once,
            // so the end listener fires and advances the page.
            anim_cut_q.apply {
                frame = 0
                repeatCount = 0
                setAnimation("anim_cut_q.json")
                playAnimation()
            }
        } else {
            // Without the animation it still waits 50 ms before moving one page forward, the same
            // as the end listener in bindData.
            addDispose(waitMillsUI(50) {
                uiThread {
                    gotoPage((viewModel.currentPosition.value ?: 0) + 1, true)
                }
            })
        }
    }

    /**
     * Heights and scroll offsets come from the current page when it is a BaseHEQMaterialFragment
     * and are 0 otherwise. The two scroll callbacks forward scrolling in the draft popup back to
     * that page's material and question areas.
     */
    private fun showDrawingPop() {
        val question = viewModel.getCurrentQuestion()
        if (question != null) {
            val titleHeight = rl_child_title.measuredHeight + ll_ad_layout.measuredHeight
            val cailiaoHeight = (getCurrentFragment() as? BaseHEQMaterialFragment)?._getCaiLiaoLayoutHeight() ?: 0
            val cailiaoH = (getCurrentFragment() as? BaseHEQMaterialFragment)?._getCailiaoContentHeight() ?: 0
            val cailiaoY = (getCurrentFragment() as? BaseHEQMaterialFragment)?._getCaiLiaoScrollY() ?: 0
            val qH = (getCurrentFragment() as? BaseHEQMaterialFragment)?._getQContentHeight() ?: 0
            val qY = (getCurrentFragment() as? BaseHEQMaterialFragment)?._getQContentScrollY() ?: 0
            drawingPop = DraftPopupWindow(mActivity as AppCompatActivity)
            drawingPop?.setOnScrollCailiaoLis {
                (getCurrentFragment() as? BaseHEQMaterialFragment)?.scrollCailiao(it)
            }
            drawingPop?.setOnScrollQLis {
                (getCurrentFragment() as? BaseHEQMaterialFragment)?.scrollQ(it)
            }
            drawingPop?.initPop(question?.app_type ?: "", question?.tab_key
                    ?: "", question?.sheet_id
                    ?: "", question?.question_id ?: "", titleHeight, 0, cailiaoHeight, cailiaoH, cailiaoY, qY, qH)
            drawingPop?.showPopupWindow()
        }
    }

    /**
     * childFragmentManager can hold several pages at once, so the match is by getPosition against
     * currentItem; it returns null when the current page is not a BaseHEQMaterialFragment or is
     * not attached yet.
     */
    private fun getCurrentFragment(): Fragment? {
        val currentItem = viewPager.currentItem
        var allfragment = childFragmentManager.fragments
        allfragment.forEach { frag ->
            if (frag is BaseHEQMaterialFragment) {
                if (frag.getPosition() == currentItem) {
                    return frag
                }
            }
        }
        return null
    }

    /**
     * Entry point for the host activity's back key; it follows the same rules as the title bar
     * back button.
     */
    fun onBackPressed() {
        onBack()
    }


    /**
     * Popups are dismissed and the status-bar margin is reapplied. The progress bar is recomputed
     * only after the next layout, since both the screen width and the bar's measured width change.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        systemSettingPopupWindow?.dismiss()
        drawingPop?.dismiss()
        rl_title?.topNewMarginStatusBarHeight()
        //刷新进度
        progressAnimator?.cancel()
        tv_q_progress.apply {
            val viewTreeObserver = viewTreeObserver
            if (viewTreeObserver.isAlive) {
                // The listener removes itself on its first call, so it recomputes the bar once per
                // configuration change.
                viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        this@apply.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        uiThread {
                            changeProgress()
                        }
                    }
                })
            } else {
                // If the tree observer is no longer alive, a posted runnable recomputes the bar
                // instead.
                post(object : Runnable {
                    override fun run() {
                        uiThread {
                            changeProgress()
                        }
                    }
                })
            }
        }
    }

    /**
     * Running animations are cancelled before the view is destroyed so their listeners stop
     * resizing or paging views; super is called last.
     */
    override fun onDestroyView() {
        anim_cut_q?.apply {
            if (isAnimating) {
                cancelAnimation()
                removeAllUpdateListeners()
            }
        }
        progressAnimator?.apply {
            if (isRunning) {
                cancel()
            }
        }
        super.onDestroyView()
    }

}
