/*
 * Hosts a pager of exam-center questions and handles everything around it: the title bar, the
 * bottom bar, the progress strip, collecting, comments, error correction, answer submission on
 * exit and text-to-speech reading of the current question. State is shared through an
 * activity-scoped TiKuTestCenterViewModel. Page changes write currentPosition, and observers on
 * currentPosition, isSee, next and playTCAllIndex redraw the bottom bar, advance pages and chain
 * audio playback. The presenter calls back through the overridden contract methods, such as
 * refreshCollectState, addUserAnswerSuccess, playText and playListText. The tag of iv_play_audio
 * holds the play state, and TiKuOnLineHelper stores pitch and speed so the tone dialog and
 * playText agree.
 */
package com.lorlezo.module_tiku_online.fragment.test_center

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.app.hubert.guide.NewbieGuide
import com.app.hubert.guide.model.GuidePage
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.CustomDialog
import com.lorlezo.lib_model.Event.EventTCRealCommit
import com.lorlezo.lib_model.QuestionConstants
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.detailAppType
import com.lorlezo.lib_model.extensions.emptyWithDefault
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.subText200
import com.lorlezo.lib_model.extensions.topMarginStatusBarHeight
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.help.CommentDialogHelper
import com.lorlezo.lib_model.help.DialogHelper
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.help.UnlockHelper
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.PermissionHelper
import com.lorlezo.lib_model.util.SharedPreferencesUtil
import com.lorlezo.lib_model.util.SpMMKVUtil
import com.lorlezo.lib_model.util.UMEventUtils
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.lib_model.widget.DiscountPriceWindow
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.adapter.TestCenterFragmentAdapter
import com.lorlezo.module_tiku_online.contract.QuestionTestCenterContract
import com.lorlezo.module_tiku_online.presenter.QuestionTestCenterPresenter
import com.lorlezo.module_tiku_online.viewmodel.TiKuTestCenterViewModel
import com.lorlezo.module_tiku_online.widget.detail.SystemSettingPopupWindow3
import com.wind.me.xskinloader.SkinManager
import com.zhihu.matisse.Matisse

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlin.math.max

import kotlinx.android.synthetic.main.fragment_question_test_center.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements QuestionTestCenterContract.View so the presenter returned by getPresenter can call
 * back into the override methods below.
 */
class QuestionTestCenterFragment : BasePresenterFragment<String, QuestionTestCenterContract.View, QuestionTestCenterContract.Presenter>(), QuestionTestCenterContract.View {

    /**
     * Created with the fragment and handed to the base class through getPresenter; every presenter
     * call in this file goes to this one instance.
     */
    var mPresenter: QuestionTestCenterPresenter = QuestionTestCenterPresenter()

    /**
     * Filled from the fragment arguments in initView and passed on to the ViewModel, the presenter
     * and the routing helpers. sheet_id is never null; the nullable ones are read with orEmpty
     * where a String is required.
     */
    var sheet_id = ""
    var app_id: String? = null
    var app_type: String? = null
    var chapter_id: String? = null
    var chapter_parent_id: String? = null
    var chapter_level: String? = null
    var title: String? = null
    var childTitle = ""
    /**
     * tab_type and tab_key keep these defaults because initView does not read them from the
     * arguments. They go to the analytics event, the ViewModel and addUserAnswer.
     */
    var tab_type = "100"
    var tab_key = "sheet"

    /**
     * Page to open first; initView jumps there only when it is not 0.
     */
    var position = 0
    var limit_time_tips = ""
    var is_allow_pause = true
    var is_child_question = false

    var sheet_type_id: String? = null
    var sheet_category: String? = null
    var wrong_type: String? = null
    var user_id: String? = null

    /**
     * When true, gotoPage refuses indexes from 5 upward, and the pager receives the same flag
     * through setTestSeeModel.
     */
    private var isTestSeeModel = false


    private var mAdapter: TestCenterFragmentAdapter? = null



    private lateinit var unlockHelper: UnlockHelper
    internal var viewModel: TiKuTestCenterViewModel? = null
    /**
     * One-shot callback for the image picker result handled in onActivityResult; it is cleared
     * right after it runs.
     */
    private var imgResult: ((List<String>) -> Unit)? = null
    /**
     * Created by showAudioLayout on first use and shut down in onDestroyView; null means audio has
     * not been set up or its setup failed.
     */
    internal var mTts: TextToSpeech? = null
    internal var audioRotateAnimator: ObjectAnimator? = null
    /**
     * Animates the width of tv_q_progress. The previous animator is cancelled before each new run
     * so two animations never write the width at once.
     */
    private var progressAnimator: ValueAnimator? = null

    override fun getPresenter(): IPresenter<QuestionTestCenterContract.View> {
        return mPresenter
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_question_test_center
    }

    override fun initView() {
        // Scoped to the hosting activity, so any other fragment of that activity asking the same
        // provider for this class gets this instance, with the same list and position.
        viewModel = ViewModelProvider(mActivity).get(TiKuTestCenterViewModel::class.java)
        arguments?.let {
            // Missing keys fall back to the given defaults, so a missing wrong_type becomes
            // "default" and a missing sheet_category becomes "exam_default". sheet_id has no
            // default in getString and is turned into an empty string instead.
            title = it.getString("title", "")
            childTitle = it.getString("child_title", "")
            app_id = it.getString("app_id", "")
            app_type = it.getString("app_type", "")
            position = it.getInt("position", 0)
            wrong_type = it.getString("wrong_type", "default")
            sheet_id = it.getString("sheet_id") ?: ""
            chapter_id = it.getString("chapter_id", "")
            chapter_parent_id = it.getString("chapter_parent_id", "")
            chapter_level = it.getString("chapter_level", "")
            sheet_category = it.getString("sheet_category", "exam_default")
            // Sent after wrong_type and sheet_category are read so the event carries them, while
            // tab_key is still its fixed default.
            UMEventUtils.onEvent("user_enter_question_detail", hashMapOf("tab_key" to tab_key.orEmpty(), "wrong_type" to wrong_type.orEmpty(), "sheet_type" to sheet_category.orEmpty()))
            sheet_type_id = it.getString("sheet_type", "")
            limit_time_tips = it.getString("limit_time_tips", "")
            is_allow_pause = it.getBoolean("is_allow_pause", true)
            is_child_question = it.getBoolean("is_child_question",false)
            // Read here, but it has no other use in this file.
            showStatisticsBtn = it.getBoolean("show_statistics_btn", true)
            isTestSeeModel = it.getBoolean("have_test_see_model",false)
        }
        // Needs app_id from the arguments, so it must come after the arguments block.
        user_id = UserUtils.getUserIDByAppId(app_id.orEmpty())
        unlockHelper = UnlockHelper(mActivity)
        initTitleBar()
        val fontSize = SharedPreferencesUtil.getInstance().getValue("fontSize", 1.0f) as Float
        viewModel?.apply {
            // Observers are attached before the values below are set, so the first position and
            // font size reach them once the fragment is active.
            bindData(this)
            // Child questions use a separate list from the QuestionConstants holder; the adapter
            // and every position lookup then work on whichever list was chosen.
            if (is_child_question){
                setList(QuestionConstants.getChildQuestionList())
            }else{
                setList(QuestionConstants.getQuestionList())
            }
            setMaterialList(QuestionConstants.getMaterialsBeanList())
            // One tag LiveData per question id; a repeated id maps to a single entry because the
            // map is keyed by id.
            for (questionBean in list) {
                getTagMap()[questionBean.question_id] = MutableLiveData()
            }
            // Font scale stored in preferences, 1.0 when none was saved.
            change.value = fontSize
            currentPosition.value = position
            setTabKey(tab_key)
            setTabType(tab_type)
            // The real-exam tab key is picked through emptyWithDefault from the presenter's sheet
            // info with "year" as the fallback argument. The tab type's fallback is derived from
            // that key.
            setTcRealTabKey(emptyWithDefault(mPresenter.getSheetInfoBean()?.question_source_key, "year"))
            setTcRealTabType(
                emptyWithDefault(
                    mPresenter.getSheetInfoBean()?.question_source_type,
                    TiKuOnLineHelper.changeTabKeyToType(getTcRealTabKey())
                )
            )
            setCommentSource("question")
            setSheetID(sheet_id)
            setChapterId(chapter_id.orEmpty())
            setChapterParentId(chapter_parent_id.orEmpty())
            setSheetTypeId(sheet_type_id.orEmpty())
            setAppType(app_type.orEmpty())
            setAppID(app_id.orEmpty())
            setTitle(this@QuestionTestCenterFragment.title.orEmpty())
            setChildTitle(this@QuestionTestCenterFragment.childTitle.orEmpty())
            // The adapter gets the same list the ViewModel holds, so page index and list index
            // match.
            mAdapter = TestCenterFragmentAdapter(list, childFragmentManager)
            viewPager.adapter = mAdapter
            viewPager.setTestSeeModel(isTestSeeModel)
            // Passes the height left under the status bar and action bar; for example, a 2000 px
            // screen with a 75 px status bar and a 150 px action bar gives 1775 px.
            setParentFragmentViewpagerHeight(
                ScreenUtils.getAppScreenHeight()
                        - BarUtils.getStatusBarHeight()
                        - BarUtils.getActionBarHeight()
            )
            // The pager already starts on page 0, so only other positions need a jump. gotoPage
            // still drops positions past the end and positions locked by the test-see mode.
            if (position != 0) {
                gotoPage(position, true)
            }
            addListener()
            // Called directly because onPageSelected does not fire for the page that is shown
            // first.
            setBottomState(position)
        }
    }


    /**
     * Fills both title variants, the centered one and the one in ll_l_title; setBottomState
     * decides per question which one is visible.
     */
    private fun initTitleBar() {
        tv_t_c_title.text = this.title.orEmpty()
        tv_l_title.text = this.title.orEmpty()
        tv_t_c_child_title.text = this.childTitle
        tv_l_child_title.text = this.childTitle
        // Hides the second child title when there is none, so it takes no space.
        if (this.childTitle.isEmpty()) {
            gone(tv_l_child_title)
        }
        rl_t_c_title_bar.topMarginStatusBarHeight()
        val titleLayoutParams = rl_t_c_title_layout.layoutParams
        // The header spans the status bar plus the action bar, matching the top margin given to
        // the inner bar.
        titleLayoutParams.height =
            BarUtils.getStatusBarHeight() + BarUtils.getActionBarHeight()
        rl_t_c_title_layout.layoutParams = titleLayoutParams
        rl_t_c_back.clickWithTrigger {
            onBack()
        }
        iv_t_c_share.clickWithTrigger {
            toErrorCorrection()
        }
    }

    /**
     * Wires the ViewModel's LiveData to the screen. Each observer is bound to this fragment's
     * lifecycle, so LiveData drops it when the fragment is destroyed.
     */
    private fun bindData(vm: TiKuTestCenterViewModel) {
        vm.apply {
            // Toggling the hint state (see giveACue) redraws the bulb icons and the bottom bar for
            // the current page.
            isSee().observe(this@QuestionTestCenterFragment, Observer {
                setBottomState(viewModel?.currentPosition?.value ?: 0)
            })
            currentPosition.observe(this@QuestionTestCenterFragment, Observer {
                // Counts page changes only while fewer than 10 are counted and the stored ad date
                // differs from today's yyyyMMdd string. On the tenth change it asks the presenter
                // to check the level ad. Once showLevelTopAd stores today's date, counting stops;
                // the counter is never reset, so the check fires at most once per fragment
                // instance.
                if (topAdChangeNum < 10 && SPUtils.getInstance().getString("question_top_ad_time") != TimeUtils.getNowString(
                        TimeUtils.getSafeDateFormat("yyyyMMdd")
                    )
                ) {
                    topAdChangeNum++
                    if (topAdChangeNum == 10) {
                        mPresenter.checkGoodsCanLevel(app_id, app_type)
                    }
                }
                // Every page change restarts reading from part 0 of the new question, but
                // playNextText only acts if audio was marked as playing.
                playNextText(0)
            })
            // Set by the next button. It moves one page forward and does nothing on the last page.
            next.observe(this@QuestionTestCenterFragment, Observer {
                if (it) {
                    // For example, on index 4 of a 6-item list, index 5 is opened. On index 5 the
                    // next index equals the size and no page changes.
                    val nextIndex = (currentPosition.value ?: 0) + 1
                    if (nextIndex < list.size) {
                        gotoPage(nextIndex, true)
                    } else if (nextIndex == list.size) {
                    }
                }
            })
            // Receives the index of the next part to read, which onDone in showAudioLayout posts
            // after each utterance.
            playTCAllIndex.observe(this@QuestionTestCenterFragment, Observer {
                if(ab_audio.visibility != View.GONE){//音频条已显示，继续播放
                    // When the presenter's voice list has no such index, playNextText asks the
                    // presenter again with that index. Otherwise the stored index moves forward
                    // and that part is spoken.
                    if(mPresenter.getVoicePlayList().isEmpty() || mPresenter.getVoicePlayList().size <= it){
                        playNextText(it)
                    }else{
                        mPresenter.setCurrentPlayIndex(it)
                        playText(mPresenter.getVoicePlayList()[it])
                    }
                }else{
                    // With the audio bar hidden, the engine is set up or the bar is shown first,
                    // and playback then starts at that index.
                    showAudioLayout(it)
                }
            })
        }
    }

    /**
     * Positions at or beyond the adapter count are ignored without a message, and a pager without
     * an adapter does nothing.
     */
    private fun gotoPage(position: Int, smooth: Boolean) {
        val viewPager = viewPager
        if (viewPager != null) {
            viewPager.adapter?.let {
                if (it.count > position) {
                    if(isTestSeeModel && position >= 5){//试看模式下只开放前五题
                        ToastUtils.showShort("后面的题目还未解锁哦~")
                    }else{
                        viewPager.setCurrentItem(position, smooth)
                    }
                }
            }
        }
    }

    /**
     * Registers the page listener and every click handler. It is called once from initView, after
     * the adapter is set.
     */
    private fun addListener() {
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Remembers the page for onEventResume and publishes it to the ViewModel, which
            // triggers the currentPosition observer. It then redraws the bottom bar.
            override fun onPageSelected(position: Int) {
                selectIndex = position
                viewModel?.currentPosition?.value = position
                setBottomState(position)
            }
        })
        rl_t_c_back.clickWithTrigger {
            onBack()
        }
        ll_give_a_cue.clickWithTrigger {
            giveACue()
        }

        ll_give_a_cue_all.clickWithTrigger {
            giveACue()
        }
        // Both audio entries start reading at part 0. They stay disabled while the bar is open and
        // are enabled again when it closes.
        ll_audio_1.clickWithTrigger {
            showAudioLayout(0)
        }
        ll_audio_2.clickWithTrigger {
            showAudioLayout(0)
        }
        // The tag holds the play state: stopAudio sets 0 and playing sets 1. playCurrentText
        // treats 2 like 0, and playNextText treats 2 like 1.
        iv_play_audio.tag = 0
        iv_play_audio.clickWithTrigger {
            playCurrentText(mPresenter.getCurrentPlayIndex())
        }
        // Closing stops speech but keeps the engine, so the next open skips the setup branch in
        // showAudioLayout.
        iv_close_audio.clickWithTrigger {
            stopAudio()
            gone(ab_audio)
            ll_audio_1.isEnabled = true
            ll_audio_2.isEnabled = true
        }
        xll_audio.clickWithTrigger {

        }
        ll_audio_type_1.clickWithTrigger {
            showChangeAudioTone()
        }
        // Passes the current question to the presenter, which reports back through
        // refreshCollectState.
        ll_collect.clickWithTrigger {
            viewModel?.run {
                list?.getOrNull(currentPosition.value ?: 0)?.let {
                    mPresenter.collectOrUnCollect(app_id.orEmpty(), app_type.orEmpty(), it)
                }
            }
        }
        rb_next.clickWithTrigger {
            viewModel?.next?.value = true
        }
        // The settings popup is created on first use and reused afterwards; onConfigurationChanged
        // dismisses it.
        ll_more.clickWithTrigger {
            if (systemSettingPopupWindow == null) {
                systemSettingPopupWindow = SystemSettingPopupWindow3(mActivity)
            }
            systemSettingPopupWindow?.showPopupWindow()
        }
        // Both comment entries give the shared helper the current question before showing it, so
        // each open refers to the page shown at that moment.
        tv_comment.clickWithTrigger {
            commentDialogHelper.apply {
                setSourceType("question")
                setSheetType(sheet_type_id)
                setQuestion(viewModel?.getCurrentQuestion())
                initPopup(childFragmentManager)
                show()
            }
        }
        layout_write_comment.clickWithTrigger {
            commentDialogHelper.apply {
                setSourceType("question")
                setSheetType(sheet_type_id)
                setQuestion(viewModel?.getCurrentQuestion())
                initPopup(childFragmentManager)
                show()
            }
        }

    }


    /**
     * Updates only the first question whose id matches. The return inside the inline forEach
     * leaves refreshCollectState entirely, so later duplicates keep their old flag. The bottom bar
     * is redrawn for the current page, which may not be the question that changed.
     */
    override fun refreshCollectState(questionId: String, isCollect: Boolean) {
        viewModel?.list?.run {
            forEach {
                if (it.question_id == questionId) {
                    it.is_collect = if (isCollect) "1" else "0"
                    setBottomState(viewModel?.currentPosition?.value ?: 0)
                    return
                }
            }
        }
    }


    /**
     * Redraws everything tied to the page: the bulb icons from the hint state, then either the
     * type "120" layout or the normal bottom bar with comment count, collect icon, page counter
     * and progress width. An out-of-range position only updates the bulbs.
     */
    fun setBottomState(position: Int) {
        val isSee = viewModel?.isSee()?.value ?: false
        if (isSee) {
            iv_see_answer.setImageDrawable(
                SkinManager.get().getDrawable(R.drawable.ic_light_bulb_on)
            )
            iv_see_answer_1.setImageDrawable(
                SkinManager.get().getDrawable(R.drawable.ic_light_bulb_on)
            )
        } else {
            iv_see_answer.setImageDrawable(
                SkinManager.get().getDrawable(R.drawable.ic_light_bulb_off)
            )
            iv_see_answer_1.setImageDrawable(
                SkinManager.get().getDrawable(R.drawable.ic_light_bulb_off)
            )
        }
        viewModel?.list?.run {
            if (this.size > position) {
                val bean = this[position]
                // Type "120" switches to the alternate header and bottom bar and skips the counter
                // and the progress strip.
                if (bean.type == "120") {
                    rl_t_c_title_layout.background =
                        SkinManager.get().getDrawable(R.drawable.bg_tc_d_bar)
                    gone(ll_bottom)
                    visible(ll_bottom_all)
                    gone(rl_child_title)
                    gone(tv_t_c_title)
                    visible(ll_l_title)
                } else {
                    tv_comment.text = "${bean.comment_count}条评论"
                    if ("1" == bean.is_collect) {
                        SkinManager.get().setViewBackground(
                            iv_collection,
                            R.drawable.ico_collect_h_1
                        )
                    } else {
                        SkinManager.get().setViewBackground(
                            iv_collection,
                            R.drawable.ico_collect_n_1
                        )
                    }

                    // Shows the 1-based page over the list size minus one, but at least 1. For
                    // example, index 2 in a list of 11 reads "3 /10", and a list of 1 reads "1
                    // /1".
                    val progressSpan = SpanUtils()
                    progressSpan.append("${position + 1} ")
                        .setForegroundColor(
                            SkinManager
                                .get()
                                .getColor(R.color.gray_333333)
                        )
                        .append("/${max(1, size - 1)}")
                    tv_t_c_progress_num.text = progressSpan.create()
                    rl_t_c_title_layout.setBackgroundColor(
                        SkinManager.get().getColor(R.color.white_ffffff)
                    )
                    visible(ll_bottom)
                    gone(ll_bottom_all)
                    visible(rl_child_title)
                    visible(tv_t_c_title)
                    gone(ll_l_title)
                    progressAnimator?.cancel()

                    // Animates from the current width to the screen width divided by that same
                    // total, times the 1-based page, with integer division first. For example,
                    // 1080 px, 11 items and index 2 give 1080 / 10 = 108, times 3 = 324 px.
                    progressAnimator = ValueAnimator.ofInt(
                        tv_q_progress.measuredWidth,
                        ScreenUtils.getAppScreenWidth()
                                / (max(1, size - 1)) * (position + 1)
                    )

                    progressAnimator?.duration = 500//动画时间
                    progressAnimator?.interpolator = LinearInterpolator()//设置为匀速动画
                    // Each frame writes the animated width into the layout params; assigning them
                    // back makes the view lay out again.
                    progressAnimator?.addUpdateListener {
                        tv_q_progress.apply {
                            val lp = layoutParams as RelativeLayout.LayoutParams
                            lp.width = it.animatedValue as Int
                            layoutParams = lp
                        }
                    }
                    progressAnimator?.start()

                    // A title holding a %s placeholder shows the guide overlay labelled
                    // "TCQuestion".
                    if (bean.title.contains("%s")) {
                        showGuide()
                    }
                }
            }
        }
    }

    /**
     * 提交答题记录并保存当前做题位置
     */
    private fun onBack() {
        // The submission result comes back through addUserAnswerSuccess or addUserAnswerFailed.
        // setRecord runs right away and does not wait for that result.
        mPresenter.addUserAnswer(app_id, app_type, user_id, tab_key, tab_type, sheet_id, sheet_type_id)
        setRecord()
    }


    override fun addUserAnswerSuccess() {
        // Result code 2401 is set before finishing, so the calling activity receives it.
        mActivity.setResult(2401)
        finishActivity()
    }




    /**
     * Skipped while the activity is already finishing. Retry runs onBack again, which writes the
     * local record a second time.
     */
    override fun addUserAnswerFailed() {
        if (!mActivity.isFinishing) {
            DialogHelper.showDialog(mActivity, "提交答题记录失败，是否重试？", "退出", "重试") { isConfirm ->
                if (isConfirm) {
                    onBack()
                } else {
                    finishActivity()
                }
            }
        }
    }

    /**
     * Only the confirm button acts; it passes sheet_id and the sheet category to UnlockHelper.
     */
    override fun showNextChapterLockDialog() {
        DialogHelper.showDialog(
            mActivity, "抱歉，检测到您尚未解锁下一章节，请解锁后重试",
            "", "去解锁"
        ) { isConfirm ->
            if (isConfirm) {
                unlockHelper.goUnlock(sheet_id, sheet_category.orEmpty())
            }
        }
    }

    /**
     * Opens error correction for the current question with the ids held by the ViewModel. It does
     * nothing if the position lies outside the list.
     */
    private fun toErrorCorrection() {
        viewModel?.apply {
            val position = this.currentPosition.value ?: 0
            if (this.list.size > position) {
                val questionBean = list[position]
                ARouterUtils.goToErrorCorrectionActivity(
                    questionBean.question_id.orEmpty(),
                    viewModel?.getSheetID().orEmpty(),
                    viewModel?.getAppID().orEmpty(),
                    viewModel?.getAppType().orEmpty(),
                    viewModel?.getTabKey().orEmpty(),
                    sheet_type_id,
                    context = mActivity
                )
            }
        }
    }


    /**
     * The popup is built on the first call only, so later calls reuse it with the money from that
     * first call. Storing today's date stops the page-change counter in bindData for the day. A
     * 10-second timer, handed to addDispose, closes the popup if it is still showing.
     */
    override fun showLevelTopAd(money: String) {
        if (discountPriceWindow == null) {
            discountPriceWindow = DiscountPriceWindow(mActivity, money) {
                showFloatView()
            }
        }
        discountPriceWindow?.let { window ->
            SPUtils.getInstance().put(
                "question_top_ad_time",
                TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyyMMdd"))
            )
            window.showPopupWindow()
            addDispose(
                Observable.timer(10, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        if (window.isShowing) {
                            window.dismiss()
                        }
                    })
        }
    }

    /**
     * Toggles the answer hint. When switching it off, the presenter first clears the see state on
     * the list. postValue applies the change on a later main-thread pass, and the isSee observer
     * then redraws.
     */
    private fun giveACue() {
        viewModel?.apply {
            val isShow = (viewModel?.isSee()?.value ?: false).not()
            if (!isShow){
                mPresenter.clearSeeIndex(this.list)
            }
            isSee().postValue(isShow)
        }
    }

    /**
     * Writes sheet, chapter ids, the current question id and the app type through
     * TiKuOnLineHelper. Nothing is written when the position is out of range or the question id
     * fails checkNotEmpty.
     */
    private fun setRecord() {
        viewModel?.let {
            val currentPosition = it.currentPosition.value ?: 0
            if (it.list.size > currentPosition) {
                val bean = it.list[currentPosition]
                if (bean.question_id.checkNotEmpty()) {
                    TiKuOnLineHelper.setTCRecord(
                        sheet_id,
                        chapter_parent_id,
                        chapter_id,
                        bean.question_id,
                        detailAppType(app_type)
                    )
                }
            }
        }
    }

    /**
     * Adds one to the current question's comment count in memory and in the label, converting the
     * stored string with checkNullOrEmptyReturn0 first, so "5" becomes "6".
     */
    override fun setCommentState() {
        viewModel?.let {
            val questionList = it.list
            val currentPosition = it.currentPosition.value ?: 0
            if (questionList.size > currentPosition) {
                val nowBean = questionList[currentPosition]
                nowBean.comment_count =
                    (nowBean.comment_count.checkNullOrEmptyReturn0().toInt() + 1).toString()
                tv_comment.text = "${nowBean.comment_count}条评论"
            }
        }
    }

    /**
     * First use creates the engine and disables both audio entries until the init callback runs.
     * On success with Chinese language data, it installs the progress listener, shows the bar and
     * plays. On any failure it shows a toast, re-enables the entries and shuts down and clears the
     * engine, so the next tap tries again. Later uses only show the bar and play.
     */
    private fun showAudioLayout(playIndex: Int) {
        if (mTts == null) {
            ll_audio_1.isEnabled = false
            ll_audio_2.isEnabled = false
            mTts = TextToSpeech(mActivity) { status ->
                if (status == TextToSpeech.SUCCESS) {
                    val result = mTts?.setLanguage(Locale.CHINA)
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        ToastUtils.showShort("当前设备不支持中文语音")
                        ll_audio_1.isEnabled = true
                        ll_audio_2.isEnabled = true
                        mTts?.shutdown()
                        mTts = null
                    } else {
                        mTts?.setOnUtteranceProgressListener(object :
                            UtteranceProgressListener() {
                            override fun onStart(
                                utteranceId: String?
                            ) {

                            }

                            override fun onDone(
                                utteranceId: String?
                            ) {
                                // Each finished utterance asks for the part after the presenter's
                                // current index. The playTCAllIndex observer turns that into the
                                // next speak call, so parts play one after another.
                                viewModel?.playTCAllIndex?.postValue(mPresenter.getCurrentPlayIndex() + 1)
                            }

                            override fun onError(utteranceId: String?) {}
                        })
                        if (ab_audio.visibility != View.VISIBLE) {
                            visible(ab_audio)
                        }
                        playCurrentText(playIndex)
                    }
                } else {
                    ToastUtils.showShort("当前设备不支持文字转语音")
                    ll_audio_1.isEnabled = true
                    ll_audio_2.isEnabled = true
                    mTts?.shutdown()
                    mTts = null
                }
            }
        } else {
            visible(ab_audio)
            playCurrentText(playIndex)
            ll_audio_1.isEnabled = false
            ll_audio_2.isEnabled = false
        }
    }

    /**
     * Resets the tag and icon, posts -1 to playTCAllIndexChange where playListText otherwise posts
     * the spoken index, and stops speech; the engine stays alive.
     */
    internal fun stopAudio(){
        iv_play_audio.tag = 0
        iv_play_audio.setImageDrawable(
            SkinManager.get().getDrawable(R.drawable.icon_start_3)
        )
        viewModel?.playTCAllIndexChange?.postValue(-1)
        mTts?.stop() //停止播放
    }

    /**
     * Acts as a toggle. Tag 1 stops playback; tag 0 or 2 marks playing and asks the presenter to
     * build the text for the current question from playIndex.
     */
    private fun playCurrentText(playIndex: Int) {
        if (iv_play_audio.tag != 0 && iv_play_audio.tag != 2) {
            stopAudio()
        } else {
            iv_play_audio.tag = 1
            iv_play_audio.setImageDrawable(
                SkinManager.get().getDrawable(R.drawable.icon_pause_1)
            )
            viewModel?.getCurrentQuestion()?.let { currentQuestion ->
                mPresenter.changePlayText(viewModel?.list ?: arrayListOf(), currentQuestion, playIndex)
            }
        }
    }

    /**
     * Resumes reading only when audio is already marked as playing (tag 1 or 2), so a stopped
     * player stays silent on page changes.
     */
    private fun playNextText(playIndex: Int){
        if(iv_play_audio.tag == 2 || iv_play_audio.tag == 1){
            iv_play_audio.tag = 1
            iv_play_audio.setImageDrawable(
                SkinManager.get().getDrawable(R.drawable.icon_pause_1)
            )
            viewModel?.getCurrentQuestion()?.let { currentQuestion ->
                mPresenter.changePlayText(viewModel?.list ?: arrayListOf(), currentQuestion, playIndex)
            }
        }
    }

    /**
     * The stored speed is stretched before use: above 1 it is doubled, below 1 it is lowered by
     * 0.3. So 1.5 becomes 3.0, 0.75 becomes 0.45, and 1.0 stays 1.0.
     */
    override fun playText(text: String) {
        mTts?.setPitch(TiKuOnLineHelper.getTCPitch())
        var speed = TiKuOnLineHelper.getTCSpeed()
        if(speed > 1f){
            speed *= 2f
        }else if(speed < 1f){
            speed -= 0.3f
        }
        mTts?.setSpeechRate(speed)
        text.let {
            // Text over 200 characters is first flushed with an empty utterance to clear the
            // queue, and the pieces from subText200 are then queued in order. Shorter text
            // replaces the queue directly. Every utterance uses the same id.
            val splitList = if(it.length > 200){
                mTts?.speak("", TextToSpeech.QUEUE_FLUSH, null, "UniqueID")
                it.subText200()
            }else{
                mTts?.speak(it, TextToSpeech.QUEUE_FLUSH, null, "UniqueID")
                null
            }
            splitList?.let {list->
                for (i in list) {
                    mTts?.speak(i, TextToSpeech.QUEUE_ADD, null, "UniqueID")
                }
            }
        }
    }

    /**
     * Speaks the item at index and publishes that index; an index past the end is ignored.
     */
    override fun playListText(list: List<String>,index: Int) {
        if(list.size > index){
            viewModel?.playTCAllIndexChange?.postValue(index)
            playText(list[index])
        }
    }

    /**
     * Counted by the currentPosition observer; it never goes above 10.
     */
    private var topAdChangeNum = 0
    private var discountPriceWindow: DiscountPriceWindow? = null
    private var systemSettingPopupWindow: SystemSettingPopupWindow3? = null


    /**
     * Only shows a toast. It runs from the discount popup callback and after the overlay
     * permission screen returns.
     */
    private fun showFloatView() {
        ToastUtils.showShort("打开需付款")
    }

    /**
     * After a configuration change the screen width differs, so the progress width is recomputed
     * once the next layout has run, with the formula from setBottomState but without animation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        systemSettingPopupWindow?.dismiss()
        progressAnimator?.cancel()
        tv_q_progress.viewTreeObserver.run {
            if (isAlive) {// 这个方法有时候 会返回一个无效的 观察者对象，所以需要 做一下判断，调用 isAlive 判断是否有效
                addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        tv_q_progress.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        val lp = tv_q_progress.layoutParams as RelativeLayout.LayoutParams
                        lp.width = ScreenUtils.getAppScreenWidth() / max(
                            1,
                            (viewModel?.list?.size ?: 0) - 1
                        ) * ((viewModel?.currentPosition?.value ?: 0) + 1)
                        tv_q_progress.layoutParams = lp
                    }
                })
            } else {
                tv_q_progress.post {
                    val lp = tv_q_progress.layoutParams as RelativeLayout.LayoutParams
                    lp.width = ScreenUtils.getAppScreenWidth() / max(
                        1,
                        (viewModel?.list?.size ?: 0) - 1
                    ) * ((viewModel?.currentPosition?.value ?: 0) + 1)
                    tv_q_progress.layoutParams = lp
                }
            }
        }
    }

    /**
     * Request code checked in onActivityResult for the overlay permission screen.
     */
    private val REQUEST_DIALOG_PERMISSION = 2000
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request 1202 returns picked images. Only RESULT_OK is handled, and an empty selection
        // shows a toast.
        if (requestCode == 1202) {
            if (resultCode == Activity.RESULT_OK) {//点击确认按了
                val images = Matisse.obtainPathResult(data)
                if (images.size > 0) {
                    imgResult?.invoke(images)
                    imgResult = null
                } else {
                    ToastUtils.showShort("图片选择失败")
                }
            }
        } else if (requestCode == REQUEST_DIALOG_PERMISSION) {
            if (PermissionHelper.checkFloatPermission(mActivity)) {
                showFloatView()
            } else {
                ToastUtils.showShort("需要打开悬浮框权限")
            }
        }
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Leaves through onBack, which submits answers, when isTakeView() is true; otherwise it
     * finishes without submitting.
     */
    fun onBackPressed() {
        if (isTakeView()) {
            onBack()
        } else {
            finishActivity()
        }
    }
    /**
     * Last page the user selected; it stays -1 until the first onPageSelected.
     */
    private var selectIndex = -1

    /**
     * Returns to the last selected page without animation.
     */
    override fun onEventResume() {
        if (selectIndex != -1) {
            gotoPage(selectIndex, false)
        }
    }
    /**
     * Created on the first comment click and then shared by both comment entries.
     */
    private val commentDialogHelper by lazy {
        lazy {
            CommentDialogHelper()
        }.value
    }

    /**
     * A night mode change swaps the skin, so setBottomState reloads the skin drawables and colors.
     */
    override fun receiveEvent(selectTagEvent: String) {
        if ("night_mode_change" == selectTagEvent) {
            setBottomState(viewModel?.currentPosition?.value ?: 0)
        }
    }
    /**
     * Stops and shuts down the speech engine, removes "comment_local_str" from SpMMKVUtil and
     * cancels running animators so they no longer touch the views.
     */
    override fun onDestroyView() {
        mTts?.stop()
        mTts?.shutdown()
        SpMMKVUtil.getInstance().removeValueForKey("comment_local_str")
        super.onDestroyView()
        progressAnimator?.run {
            if (isRunning) {
                cancel()
            }
        }
        audioRotateAnimator?.run {
            if (isRunning) {
                cancel()
            }
        }
    }



    private var showStatisticsBtn = true


    /**
     * Opens the bottom dialog for tone and speed. Each arrow press saves the new value at once, so
     * playback uses it immediately. proPitch and proSpeed keep the starting values, and closing
     * without confirming restores them and restarts reading.
     */
    private fun showChangeAudioTone() {
        CustomDialog.show(mActivity, R.layout.dialog_change_tone) { dialog, v ->
            var isChangePitch = false
            var currentPitch = TiKuOnLineHelper.getTCPitch()
            var proPitch = TiKuOnLineHelper.getTCPitch()
            var currentSpeed = TiKuOnLineHelper.getTCSpeed()
            var proSpeed = TiKuOnLineHelper.getTCSpeed()
            val tv_tone_num:TextView = v.findViewById(R.id.tv_tone_num)
            val tv_speed_num:TextView = v.findViewById(R.id.tv_speed_num)
            val sb_tone:SeekBar = v.findViewById(R.id.sb_tone)
            val sb_speed_tone:SeekBar = v.findViewById(R.id.sb_speed_tone)
            val iv_pro:ImageView = v.findViewById(R.id.iv_pro)
            val iv_next:ImageView = v.findViewById(R.id.iv_next)
            val iv_speed_pro:ImageView = v.findViewById(R.id.iv_speed_pro)
            val iv_speed_next:ImageView = v.findViewById(R.id.iv_speed_next)
            // Each tone step is 0.05 of pitch, and a pitch of 1.0 shows as tone 2. The
            // buttons then keep it within 1..10.
            var toneNum = 2 + Math.round((currentPitch - 1f) / 0.05f)
            // The trailing minus one applies to both branches. 1.0x gives 4 - 1 = 3, 2.0x gives 8
            // - 1 = 7, 2.5x gives 1 + 8 - 1 = 8, and 3.0x gives 9, within the 0 to 9 range of the
            // bar.
            var speedNum = if(currentSpeed > 2f){
                ((currentSpeed - 2f) / 0.5).toInt() + 8
            }else{
                (currentSpeed / 0.25).toInt()
            } - 1
            sb_tone.progressDrawable = SkinManager.get().getDrawable(R.drawable.tc_seekbar_bg_blue)
            sb_tone.thumb = SkinManager.get().getDrawable(R.drawable.alivc_dialog_seek_thumb)
            sb_speed_tone.progressDrawable = SkinManager.get().getDrawable(R.drawable.tc_seekbar_bg_blue)
            sb_speed_tone.thumb = SkinManager.get().getDrawable(R.drawable.alivc_dialog_seek_thumb)
            // Tone steps run from 1 to 10 on a bar with max 10. The arrow icons switch to their
            // end state at each limit.
            sb_tone.max = 10
            sb_tone.progress = toneNum
            changeProDrawable(iv_pro, toneNum == 1)
            changeNextDrawable(iv_next,toneNum == 10)
            sb_speed_tone.max = 9
            sb_speed_tone.progress = speedNum
            changeProDrawable(iv_speed_pro,speedNum == 0)
            changeNextDrawable(iv_speed_next,speedNum == 9)
            tv_tone_num.text = "声音${toneNum}"
            tv_speed_num.text = "${currentSpeed}x"
            // The label can only be placed once the seekbar has a measured width. It is moved
            // after the next layout, or after a post when the observer is not alive.
            sb_tone.viewTreeObserver.run {
                if(isAlive){
                    sb_tone.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
                        override fun onGlobalLayout() {
                            moveSpeedTextView(tv_tone_num,sb_tone,toneNum,10,false)
                            sb_tone.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        }
                    })
                }else{
                    sb_tone.post {
                        moveSpeedTextView(tv_tone_num,sb_tone,toneNum,10,false)
                    }
                }
            }

            sb_speed_tone.viewTreeObserver.run {
                if(isAlive){
                    sb_speed_tone.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
                        override fun onGlobalLayout() {
                            moveSpeedTextView(tv_speed_num,sb_speed_tone,speedNum,9,true)
                            sb_speed_tone.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        }
                    })
                }else{
                    sb_speed_tone.post {
                        moveSpeedTextView(tv_speed_num,sb_speed_tone,speedNum,9,true)
                    }
                }
            }

            // Confirming sets the flag, so the dismiss listener keeps the new values.
            v.findViewById<View>(R.id.tv_sub_tone).clickWithTrigger {
                isChangePitch = true
                dialog.doDismiss()
            }
            // Lowers pitch by 0.05 while the tone is above 1. At tone 1 the press is ignored and
            // nothing is saved.
            v.findViewById<View>(R.id.xll_pro).clickWithTrigger {
                if (toneNum > 1) {
                    --toneNum
                    currentPitch -= 0.05f
                    tv_tone_num.text = "声音${toneNum}"
                    moveSpeedTextView(tv_tone_num,sb_tone,toneNum,10,true)
                    changeNextDrawable(iv_next,false)
                    if (toneNum == 1) {
                        changeProDrawable(iv_pro,true)
                    }
                }else{
                    return@clickWithTrigger
                }
                val values = currentPitch
                sb_tone.progress = toneNum
                TiKuOnLineHelper.setTCPitch(values)
            }
            // Mirrors xll_pro: it raises pitch by 0.05 up to tone 10 and saves it right away.
            v.findViewById<View>(R.id.xll_next).clickWithTrigger {
                if (toneNum < 10) {
                    currentPitch += 0.05f
                    ++toneNum
                    if(toneNum == 10){
                        changeNextDrawable(iv_next,true)
                    }
                    tv_tone_num.text = "声音${toneNum}"
                    moveSpeedTextView(tv_tone_num,sb_tone,toneNum,10,true)
                    changeProDrawable(iv_pro,false)
                }else{
                    return@clickWithTrigger
                }
                val values = currentPitch
                sb_tone.progress = toneNum
                TiKuOnLineHelper.setTCPitch(values)
            }

            v.findViewById<View>(R.id.xll_speed_pro).clickWithTrigger {
                if (speedNum > 0) {
                    --speedNum
                    // Steps are 0.25x below index 7 and 0.5x at 7 and above, mirroring the next
                    // button. From 8 (2.5x) to 7 subtracts 0.5 for 2.0x; from 4 (1.25x) to 3 gives
                    // 1.0x.
                    val p = if(speedNum < 7){
                        0.25f
                    }else{
                        0.5f
                    }
                    currentSpeed -= p
                    tv_speed_num.text = "${currentSpeed}x"
                    moveSpeedTextView(tv_speed_num,sb_speed_tone,speedNum,9,true)
                    changeNextDrawable(iv_speed_next,false)
                    if (speedNum == 0) {
                        changeProDrawable(iv_speed_pro,true)
                    }
                }else{
                    return@clickWithTrigger
                }
                val values = currentSpeed
                sb_speed_tone.progress = speedNum
                TiKuOnLineHelper.setTCSpeed(values)
            }
            // Saves the new speed at once; for example, index 7 (2.0x) to 8 adds 0.5 for 2.5x.
            v.findViewById<View>(R.id.xll_speed_next).clickWithTrigger {
                // Steps are 0.25x while the new index is below 8 and 0.5x from index 8 upward.
                // Index 9 is the ceiling.
                if (speedNum < 9) {
                    ++speedNum
                    val p = if(speedNum < 8){
                        0.25f
                    }else{
                        0.5f
                    }
                    currentSpeed += p
                    tv_speed_num.text = "${currentSpeed}x"
                    moveSpeedTextView(tv_speed_num,sb_speed_tone,speedNum,9,true)
                    changeProDrawable(iv_speed_pro,false)
                    if(speedNum == 9){
                        changeNextDrawable(iv_speed_next,true)
                    }
                }else{
                    return@clickWithTrigger
                }
                val values = currentSpeed
                sb_speed_tone.progress = speedNum
                TiKuOnLineHelper.setTCSpeed(values)
            }
            // 拖动无效，只能通过两侧按钮调节
            sb_tone.setOnTouchListener { p0, p1 ->
                return@setOnTouchListener true
            }
            sb_speed_tone.setOnTouchListener { p0, p1 ->
                return@setOnTouchListener true
            }
            // Runs on every dismiss, including after confirming. It restores only when the dialog
            // was not confirmed and pitch or speed differs from the start.
            dialog.setOnDismissListener {
                if (!isChangePitch && (proPitch != currentPitch || proSpeed != currentSpeed)) {//声音改变且没确定进行恢复
                    stopAudio()
                    TiKuOnLineHelper.setTCPitch(proPitch)
                    TiKuOnLineHelper.setTCSpeed(proSpeed)
                    playCurrentText(mPresenter.getCurrentPlayIndex())
                }
            }
        }.setAlign(BaseDialog.ALIGN.BOTTOM).setCustomLayoutParams(RelativeLayout.LayoutParams(-1,-2))
    }

    /**
     * isDown picks the end-of-range icon, used when the value sits at its lower limit.
     */
    private fun changeProDrawable(iv: ImageView,isDown: Boolean){
        if (isDown) {
            SkinManager.get().setViewBackground(iv,R.drawable.ic_left_3)
        }else{
            SkinManager.get().setViewBackground(iv, R.drawable.ic_left_2)
        }
    }

    private fun changeNextDrawable(iv: ImageView,isDown: Boolean){
        if (isDown) {
            SkinManager.get().setViewBackground(iv,R.drawable.ic_right_3)
        }else{
            SkinManager.get().setViewBackground(iv, R.drawable.ic_right_2)
        }
    }


    /**
     * Places the value label over the thumb, treating the track as the seekbar width minus 30dp
     * split into max steps. For example, a 600 px bar with 30dp = 90 px at progress 3 of 9 gives
     * 510 * 3 / 9 = 170 px. The animated path caps this so the label stays 10dp inside the right
     * edge.
     */
    private fun moveSpeedTextView(moveV: TextView, seekBar: SeekBar, progress: Int, max: Int, anim: Boolean){
        moveV.apply {
            val moveWidth = seekBar.measuredWidth - SizeUtils.dp2px(30f)
            // A max of 0 would divide by zero, so the label then stays at 0.
            val positionX = if (max == 0) 0 else moveWidth * progress / max
            if(anim){
                ViewCompat
                    .animate(moveV)
                    .setDuration(100)
                    .setInterpolator(DecelerateInterpolator())
                    .translationX(minOf(positionX.toFloat(),(seekBar.measuredWidth - moveV.measuredWidth).toFloat() - SizeUtils.dp2px(10f)))
                    .start()
            }else{
                // The first placement waits for a layout pass so the label's own width is
                // measured.
                val vto:ViewTreeObserver = viewTreeObserver
                if(vto.isAlive()) {// 这个方法有时候 会返回一个无效的 观察者对象，所以需要 做一下判断，调用 isAlive 判断是否有效
                    vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            // Pulls the label left by half of spacing. A 170 px position with a 90
                            // px label gives spacing 140 and a translation of 100 px; when spacing
                            // is not positive, the label does not move.
                            val spacing = (positionX - moveV.measuredWidth / 3)
                            if(spacing > 0) {
                                translationX = minOf(
                                    (positionX - spacing / 2f),
                                    seekBar.measuredWidth - moveV.measuredWidth - SizeUtils.dp2px(10f).toFloat()
                                )
                            }
                            moveV.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        }
                    })
                } else{
                    post {
                        val spacing = (positionX - moveV.measuredWidth / 3)
                        if(spacing > 0) {
                            translationX = minOf(
                                (positionX - spacing / 2f),
                                seekBar.measuredWidth - moveV.measuredWidth - SizeUtils.dp2px(10f).toFloat()
                            )
                        }
                    }
                }
            }
        }
    }


    /**
     * Shows the guide_tc_q layout, which closes on a tap anywhere.
     */
    private fun showGuide(){
        NewbieGuide.with(mActivity)
                .setLabel("TCQuestion")//引导层标识
                .alwaysShow(false)
                .addGuidePage(GuidePage.newInstance()
                        .setLayoutRes(R.layout.guide_tc_q)
                        .setEverywhereCancelable(true))
                .build()
                .show()
    }


    /**
     * EventBus delivers this on the main thread; the list update then runs on an io thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun EventTCRealCommit(event: EventTCRealCommit){
        // fromArray with one argument emits the whole question list as a single item. For each
        // answer in the event, every question with the same question_id inside any list item gets
        // that answer, and its parent item gets is_right "0" and user_answer "A". The list is
        // changed in place.
        addDispose(Observable.fromArray(QuestionConstants.getQuestionList())
            .doOnNext {
                // A null realList leaves the lists untouched, but the refresh is still posted.
                event.realList?.run {
                    forEach { bean->
                        it.forEach {listBean->
                            listBean.question_list.forEach {questionBean->
                                if(questionBean.question_id == bean.question_id){
                                    questionBean.user_answer = bean.answer
                                    listBean.is_right = "0"
                                    listBean.user_answer = "A"
                                }
                            }
                        }
                    }
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Posted only after the update finishes. The empty error handler swallows
                // failures, so no refresh is posted then.
                EventBus.getDefault().post("refresh_tc_question_real")
            },{

            }))
    }
}
