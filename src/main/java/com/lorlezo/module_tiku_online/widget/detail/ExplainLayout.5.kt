package com.lorlezo.module_tiku_online.widget.detail

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.LifecycleObserver
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.lorlezo.aliyunplayer.controller.VideoPlayerController
import com.lorlezo.aliyunplayer.util.AliyunScreenMode
import com.lorlezo.aliyunplayer.widget.VideoPlayer
import com.lorlezo.lib_common.utils.GlideApp
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.emptyWithDefault
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.uiThread
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.help.ConvertImgUtils
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.widget.text_select.SelectTextView
import com.lorlezo.module_tiku_online.R
import com.wind.me.xskinloader.SkinManager
import java.util.Calendar
import kotlin.math.min

// Layout of the question's top and bottom explanation sections: time stamp, split line,
// right answer, recovery and restore rows, and the top video player. The members below are
// declared elsewhere in the class and are used here:
//   val tv_question_time: TextView
//   val tv_top_split_line: TextView
//   val ll_player_layout: LinearLayout
//   val rl_player: XUIRelativeLayout
//   val iv_video: RoundedImageView
//   val tv_play: TextView
//   val iv_video_cover: RoundedImageView
//   val tv_play_des: TextView
//   val rl_bottom_details: RelativeLayout
//   val tv_j_c: RoundButton
//   val ll_top_recovery: LinearLayout
//   val tv_recovery_line: TextView
//   val ll_top_restore: LinearLayout
//   val tv_restore_line: TextView
//   val ll_explain: LinearLayout
//   val tv_explain_name: TextView
//   val tv_explain_line: TextView
//   val ll_top_explain: LinearLayout
//   val tv_top_explain_line: TextView
//   val ll_e_enter_answer: LinearLayout
//   val tv_e_enter_answer_line: TextView
//   val tv_e_enter_answer: SelectTextView
//   val iv_e_enter_answer: ImageView
//   fun initView()
//   fun playVideo(parentLayout: ViewGroup)
//   fun showAddExplainNote(content: String)
//   fun getQuestionMedia()
class ExplainLayout : RelativeLayout, LifecycleObserver {
    constructor(context: Context) : super(context) {
        mContext = context
    }
    var mContext: Context

    private var bean: QuestionBean? = null
    private var mController: VideoPlayerController? = null
    private var showTopLayout = true

    lateinit var tiku_player: VideoPlayer


    lateinit var tv_top_explain: SelectTextView

    lateinit var tv_explain: SelectTextView

    lateinit var tv_recovery: SelectTextView
    lateinit var tv_recovery_name: TextView

    lateinit var tv_restore: SelectTextView
    lateinit var tv_restore_name: TextView


    private fun initQuestionTime(questionBean: QuestionBean) {
        if (questionBean.ctime.checkNullOrEmptyReturn0() != "0" && showTopLayout) {
            val mCalendar = Calendar.getInstance()
            // ctime is in seconds and Calendar wants milliseconds. For example, 1 second becomes
            // 1000 ms. A null or empty ctime reads as "0" and hides the time row.
            mCalendar.timeInMillis = questionBean.ctime.checkNullOrEmptyReturn0().toLong() * 1000
            val mYear = mCalendar.get(Calendar.YEAR)
            // Calendar.MONTH is zero-based, so January (0) is shown as 1. Month and day are not
            // zero-padded, so day 5 prints as "5".
            val mMonth = mCalendar.get(Calendar.MONTH) + 1
            val mDay = mCalendar.get(Calendar.DAY_OF_MONTH)
            tv_question_time.text = "内容持续校对升级，最近更新时间：$mYear-$mMonth-$mDay"
            tv_question_time.visible()
        } else {
            tv_question_time.gone()
        }
    }

    private fun initTopSplitLine() {
        if (!showTopLayout) {
            tv_top_split_line.visibility = View.GONE
        } else {
            tv_top_split_line.visibility = View.VISIBLE
        }
    }

    private fun initRightAnswer(questionBean: QuestionBean) {
        var isShowBottom = false
        run {

            // Every answer view is reset to gone first so a reused layout shows nothing left over
            // from the previous question. Only non-empty text or image fields turn parts back on.
            ll_e_enter_answer.gone()
            tv_e_enter_answer_line.gone()
            tv_e_enter_answer.gone()
            iv_e_enter_answer.gone()
            if (!TextUtils.isEmpty(questionBean.answer_text) || !TextUtils.isEmpty(questionBean.answer_img)) {
                ll_e_enter_answer.visible()
                tv_e_enter_answer_line.visible()
                if (!TextUtils.isEmpty(questionBean.answer_text)) {
                    tv_e_enter_answer.text = questionBean.answer_text
                    tv_e_enter_answer.visible()
                }
                if (!TextUtils.isEmpty(questionBean.answer_img)) {
                    GlideApp.with(iv_e_enter_answer).load(questionBean.answer_img)
                        .into(iv_e_enter_answer)
                    iv_e_enter_answer.clickWithTrigger {
                        ConvertImgUtils.showPreviewImg(
                            mContext,
                            it,
                            questionBean.answer_img
                        )
                    }
                    iv_e_enter_answer.visible()
                }
                // Each of the four sections (answer, explanation, recovery, restore) can set this
                // flag. The final check below hides the whole bottom block when none has content.
                isShowBottom = true
            }

        }

        if (TextUtils.isEmpty(questionBean.explainn)) {
            ll_explain.gone()
            tv_explain_line.gone()
            tv_explain.gone()
            ll_top_explain.gone()
            tv_top_explain_line.gone()
            tv_top_explain.gone()
        } else {
            isShowBottom = true
            rl_bottom_details.visible()
            when (questionBean.type) {
                "5", "6", "7", "10" -> {
                    tv_top_explain.visible()
                    tv_top_explain_line.visible()
                    ll_top_explain.visible()
                    ll_explain.gone()
                    tv_explain_line.gone()
                    tv_explain.gone()
                    // When copying is allowed, the text becomes selectable and the note action is
                    // wired to showAddExplainNote. Otherwise selection is switched off.
                    if (TiKuOnLineHelper.getIsAllowAnswerCopy()) {
                        tv_top_explain.setTextIsSelectable(true)
                        tv_top_explain.initView()
                        tv_top_explain.setWriteNoteClick {
                            showAddExplainNote(it.toString())
                        }
                    } else {
                        tv_top_explain.setTextIsSelectable(false)
                    }
                    // Fill the text once the view has been laid out
                    val vto = tv_top_explain.viewTreeObserver
                    // Adding a listener to an observer that is no longer alive throws
                    // IllegalStateException. In that case the text is set through a posted
                    // runnable instead.
                    if (vto.isAlive) {
                        vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                            override fun onGlobalLayout() {
                                // Global layout fires on every layout pass. Removing the listener
                                // first means the text is assigned only once.
                                tv_top_explain.viewTreeObserver.removeOnGlobalLayoutListener(this)
                                tv_top_explain.text = questionBean.explainn
                            }
                        })
                    } else {
                        tv_top_explain.post {
                            uiThread {
                                tv_top_explain.text = questionBean.explainn
                            }
                        }
                    }
                }
                else->{
                    tv_explain.visible()
                    tv_explain_line.visible()
                    ll_explain.visible()
                    ll_top_explain.gone()
                    tv_top_explain_line.gone()
                    tv_top_explain.gone()
                    tv_explain_name.text = "答案解析"
                    if (TiKuOnLineHelper.getIsAllowAnswerCopy()) {
                        tv_explain.setTextIsSelectable(true)
                        tv_explain.initView()
                        tv_explain.setWriteNoteClick {
                            showAddExplainNote(it.toString())
                        }
                    } else {
                        tv_explain.setTextIsSelectable(false)
                    }
                    val vto = tv_explain.viewTreeObserver
                    if (vto.isAlive) {
                        vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                            override fun onGlobalLayout() {
                                tv_explain.viewTreeObserver.removeOnGlobalLayoutListener(this)
                                tv_explain.text = questionBean.explainn
                            }
                        })
                    } else {
                        tv_explain.post {
                            uiThread {
                                tv_explain.text = questionBean.explainn
                            }
                        }
                    }
                }
            }
        }
        if (TextUtils.isEmpty(questionBean.recovery)) {
            ll_top_recovery.gone()
            tv_recovery_line.gone()
            tv_recovery.gone()
        } else {
            isShowBottom = true
            rl_bottom_details.visible()
            // The label comes from the current app type's tab config. emptyWithDefault supplies
            // "考点还原" when that config has no value.
            tv_recovery_name.text = TiKuOnLineHelper.getQuestionTab(TiKuOnLineHelper.currentAppType)?.recovery.emptyWithDefault("考点还原")
            tv_recovery.visible()
            if (TiKuOnLineHelper.getIsAllowAnswerCopy()) {
                tv_recovery.setTextIsSelectable(true)
                tv_recovery.initView()
                tv_recovery.setWriteNoteClick {
                    showAddExplainNote(it.toString())
                }
            } else {
                tv_recovery.setTextIsSelectable(false)
            }

            val vto = tv_recovery.viewTreeObserver
            if (vto.isAlive) {
                vto.addOnGlobalLayoutListener(
                    object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            tv_recovery.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            tv_recovery.text = questionBean.recovery
                        }
                    }
                )
            } else {
                tv_recovery.post {
                    uiThread {
                        tv_recovery.text = questionBean.recovery
                    }
                }
            }
        }

        if (TextUtils.isEmpty(questionBean.restoren)) {
            ll_top_restore.gone()
            tv_restore_line.gone()
            tv_restore.gone()
        } else {
            isShowBottom = true
            rl_bottom_details.visible()
            // Uses the same default label as recovery when the restoren tab entry has no value.
            tv_restore_name.text = TiKuOnLineHelper.getQuestionTab(TiKuOnLineHelper.currentAppType)?.restoren.emptyWithDefault("考点还原")
            tv_restore.visible()
            if (TiKuOnLineHelper.getIsAllowAnswerCopy()) {
                tv_restore.setTextIsSelectable(true)
                tv_restore.initView()
                tv_restore.setWriteNoteClick {
                    showAddExplainNote(it.toString())
                }
            } else {
                tv_restore.setTextIsSelectable(false)
            }
            val vto = tv_restore.viewTreeObserver
            if (vto.isAlive) {
                vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        tv_restore.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        tv_restore.text = questionBean.restoren
                    }
                })
            } else {
                tv_restore.post {
                    uiThread {
                        tv_restore.text = questionBean.restoren
                    }
                }
            }
        }
        // Tints the current background drawable of tv_j_c with the skin's gray and assigns it
        // back.
        tv_j_c.background = tv_j_c.background.apply {
            DrawableCompat.setTint(this, SkinManager.get().getColor(R.color.gray_cccccc))
        }
        // This is the single place that decides the bottom block's visibility. It overrides the
        // visible() calls made in the branches above.
        if (!isShowBottom) {
            rl_bottom_details.gone()
        } else {
            rl_bottom_details.visible()
        }
    }

    private var isPlayTopVideo = false
    fun playTopLayout(parentLayout: ViewGroup, bean: QuestionBean?) {
        // Only the first non-null bean is kept. Later calls still use their own bean for the cover
        // image.
        if (this.bean == null) {
            this.bean = bean
        }
        isPlayTopVideo = true
        // On the first call mController is still null, so no image is set until a later call.
        mController?.setImage(bean?.title_vod_img_url)
        initVideoLayout(parentLayout)
        // When the player is already inside the visible inline rl_player, it is detached and the
        // cover views are shown again. This happens before playVideo runs for parentLayout.
        if (this::tiku_player.isInitialized && ll_player_layout.visibility == View.VISIBLE && rl_player.indexOfChild(
                tiku_player
            ) != -1
        ) {
            iv_video.visible()
            tv_play.visible()
            iv_video_cover.visible()
            tv_play_des.visible()
            rl_player.removeView(tiku_player)
        }
        playVideo(parentLayout)
    }

    private fun initVideoLayout(parentLayout: ViewGroup) {
        // The controller is built only once. Its orientation listener therefore keeps resizing the
        // parentLayout passed on the first call.
        if (mController == null) {
            mController = VideoPlayerController(mContext).apply {
                setOnPlayListener {
                    getQuestionMedia()
                }
                setOrientationChangeListener { _, aliyunScreenMode ->
                    if (aliyunScreenMode == AliyunScreenMode.Full) {
                        // parentLayout must sit in a LinearLayout; any other LayoutParams type
                        // throws ClassCastException here.
                        val layoutParams =
                            parentLayout.layoutParams as LinearLayout.LayoutParams
                        // Gives a 1280:720 box across the screen width minus 40dp. For example,
                        // with a 1080 px width and 40dp = 120 px, (1080 - 120) * 720 / 1280 = 540.
                        // Multiplying before dividing keeps integer precision.
                        layoutParams.height =
                            (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(
                                40F
                            )) * 720 / 1280
                        parentLayout.layoutParams = layoutParams
                    } else {
                        val layoutParams =
                            parentLayout.layoutParams as LinearLayout.LayoutParams
                        // Uses the shorter screen side so the height comes out the same whether
                        // the device is in portrait or landscape. For example, 1080x1920 gives 540
                        // either way.
                        layoutParams.height =
                            (min(
                                ScreenUtils.getScreenWidth(),
                                ScreenUtils.getScreenHeight()
                            ) - SizeUtils.dp2px(
                                40F
                            )) * 720 / 1280
                        parentLayout.layoutParams = layoutParams
                    }
                }
            }
        }

    }




}
