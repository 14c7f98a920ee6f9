/*
 * Shows the explanation area of a question detail page: answer and statistics rows, tag and
 * past-question chips, syllabus, source, explanation, recovery and restore texts, correction
 * buttons and a video player. The init block binds the layout's views, and init(...) then stores
 * the QuestionBean and the context strings and runs init* steps that switch each section on or
 * off. Playback goes from the cover tap or playTopLayout through playVideo and getQuestionMedia to
 * tiku_player.setUp with a VidAuth. Rx requests share compositeDisposable, which onDestroy
 * disposes once lifecycleAdd has registered the layout. Most of them cast mContext to
 * LifecycleProvider, so the host context must implement it.
 */
package com.lorlezo.module_tiku_online.widget.detail

import android.app.AlertDialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.style.DynamicDrawableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.databinding.ObservableArrayList
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView
import com.aliyun.player.source.VidAuth
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lorlezo.aliyunplayer.controller.VideoPlayerController
import com.lorlezo.aliyunplayer.util.AliyunScreenMode
import com.lorlezo.aliyunplayer.util.NetWatchdog
import com.lorlezo.aliyunplayer.widget.VideoPlayer
import com.lorlezo.lib_common.utils.GlideApp
import com.lorlezo.lib_model.QuestionConstants
import com.lorlezo.lib_model.VideoGlobal
import com.lorlezo.lib_model.base.BaseApplication
import com.lorlezo.lib_model.bean.linetiku.OnlineQuestionMedia
import com.lorlezo.lib_model.bean.linetiku.OnlineQuestionNumberBean
import com.lorlezo.lib_model.bean.linetiku.QuestionEnterAnswerBean
import com.lorlezo.lib_model.bean.linetiku.TiKuOnlineAnswerCardBean
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.lib_model.bean.tiku.QuestionImgBean
import com.lorlezo.lib_model.bean.tiku.TiKuMediaBean
import com.lorlezo.lib_model.bean.tiku.TiKuQuestionTagBean
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.detailAppType
import com.lorlezo.lib_model.extensions.emptyWithDefault
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.uiThread
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.help.ArouterParams
import com.lorlezo.lib_model.help.ConvertImgUtils
import com.lorlezo.lib_model.help.GlideHelp
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.help.UnlockHelper
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.CommonUtils
import com.lorlezo.lib_model.util.LatexUtil
import com.lorlezo.lib_model.util.QuestionImgUtil
import com.lorlezo.lib_model.util.TransUtils
import com.lorlezo.lib_model.widget.ExplainImageSpan
import com.lorlezo.lib_model.widget.RoundButton
import com.lorlezo.lib_model.widget.layout.XUIRelativeLayout
import com.lorlezo.lib_model.widget.text_select.SelectTextView
import com.lorlezo.library.adapter.base.ext.adapter
import com.lorlezo.library.adapter.base.ext.bindList
import com.lorlezo.library.adapter.base.ext.linearHor
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.adapter.TiKuQuestionTagAdapter
import com.makeramen.roundedimageview.RoundedImageView
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.components.support.RxFragment
import com.wind.me.xskinloader.SkinManager
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import com.zhy.view.flowlayout.TagView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.regex.Pattern
import kotlin.math.min
import org.greenrobot.eventbus.EventBus

/**
 * Layout with the explain, recovery, restore, syllabus and source sections of a question.
 */
/*
 * Explanation area of a question: its answer, tags, syllabus, source,
 * media player and the correction buttons.
 */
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
/**
 * Explanation area of a question: builds the clickable image spans for answer,
 * source, recovery and restore text, loads and previews explanation images,
 * adjusts font sizes, and handles lifecycle and configuration changes.
 */
class ExplainLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle), LifecycleObserver {

    /**
     * Starts as the constructor context and gets the same value again in the init block before
     * initView runs. Every request that calls bindToLifecycle casts it to LifecycleProvider<*>, so
     * a context that does not implement it makes those calls throw ClassCastException. Only
     * initTagLayout(bean) and addTagList check the type first, and they return quietly instead.
     */
    var mContext: Context = context
    /**
     * Groups Rx subscriptions so they can be disposed together. After dispose(), anything added is
     * disposed at once instead of kept.
     * This holds the question lookups started from tag clicks.
     */
    val compositeDisposable = CompositeDisposable()
    /**
     * Formats rates with exactly two decimals, so a rate of 0.5 is printed as df.format(50.0),
     * giving "50.00", and 2/3 gives "66.67".
     */
    private val df = DecimalFormat("0.00")
    /**
     * Bound to tagAdapter by bindList in initView, so clearing it and adding the filtered tags is
     * what redraws the horizontal tag row. It is never replaced, only refilled.
     */
    var tagObservable = ObservableArrayList<TiKuQuestionTagBean>()
    /**
     * Holds the full tag list last loaded, not only the shown tags. The add-tag dialog reads it,
     * and setSelectList writes the is_choice flags of its items in place.
     */
    var tagBeanList: List<TiKuQuestionTagBean> = ArrayList()
    /**
     * 是否还能继续选择标签（最多选2个）
     */
    var tag_enable = true
    /**
     * Caches each question's image bean under its list position turned into a string, such as "4".
     * MSpan reads it first and asks the server only when the key is missing; entries are never
     * removed.
     */
    private val questionImgBeanHashMap = HashMap<String, QuestionImgBean>()
    /**
     * Set at the end of init(...); loadTagList and onNightModeChanged do nothing until it is true.
     */
    var isInit = false
    /**
     * Becomes true only once a non-empty filtered tag list has been put into tagObservable; after
     * that loadTagList ignores its argument.
     */
    var isTagInit = false
    var bean: QuestionBean? = null
    /**
     * Taken from init(...). When it is false, initRealAnswer hides the answer and dispute rows and
     * tv_start_j_c is shown instead.
     */
    private var bottomRightShow = true
    private var tabKey = ""
    var tabType = ""
    var sheetType = ""
    /**
     * Returned by getSheetId only when tabType is "100" or "8".
     */
    private var sheetID = ""
    /**
     * Stored through detailAppId, just as appType goes through detailAppType, so a null argument
     * to init(...) becomes whatever those helpers return. Both values are sent with correction,
     * unlock and entered-answer requests.
     */
    private var appId = ""
    var appType = ""
    /**
     * Holds the bitmaps loaded by getQuestionImages, under the same Int keys as the image map
     * passed in. A key already present is not downloaded again.
     */
    private val QImgMaps = HashMap<Int, Bitmap>()
    var tagAdapter: TiKuQuestionTagAdapter? = null
    /**
     * The tag list handed to init(...). initRealTag shows it through initTagLayout(list) without
     * any request.
     */
    private var tagList: MutableList<TiKuQuestionTagBean> = mutableListOf()
    /**
     * Rebuilt from every play auth response; only the last one is kept.
     */
    private var mVidAuth: VidAuth? = null
    /**
     * Receives the player when the cover is tapped, but only once tiku_player exists. The first
     * tap, made before any player was built, therefore does not call it.
     */
    private var onExplainVideoPlayListener: ((player: VideoPlayer) -> Unit)? = null
    /**
     * Read by the syllabus, source, time, split line, statistics and tag steps whenever init(...)
     * or reload runs. A change made later through setShowTopLayout has no effect until one of
     * those runs again.
     */
    private var showTopLayout = true
    private var editMyEnterAnswer: (() -> Unit)? = null
    private var addExplainNoteListener: ((textContent: String) -> Unit)? = null

    private var isHavePictureIcon = false

    //  当前 是否正在播放顶部视频
    private var isPlayTopVideo = false

    /**
     * Index into bean.media of the selected video tab. Together with questionCurrentMediaId it
     * decides which media getQuestionMedia fetches when the title video is not playing.
     */
    private var questionMediaIndex = 0

    var position = 0

    /**
     * Media id sent to getVideoInfo. init(...) and initPlayerTab set it to the first media, and
     * tab taps change it.
     */
    private var questionCurrentMediaId: String? = null
    /**
     * Created once by initVideoLayout and then kept; playVideo needs it to build tiku_player.
     */
    var mController: VideoPlayerController? = null

    /**
     * Each lateinit view must be assigned before it is first read, or Kotlin throws
     * UninitializedPropertyAccessException.
     *
     * Every lateinit view below must be assigned before first use; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var xll_player_tab: LinearLayout
    lateinit var ll_player_layout: LinearLayout
    lateinit var rl_player_tab_top: RelativeLayout
    lateinit var ll_explain: LinearLayout
    lateinit var tv_explain_name: TextView
    lateinit var tv_true_name: TextView
    lateinit var tv_syllabus_name: TextView
    lateinit var tv_explain: SelectTextView
    lateinit var layout_syllabus: LinearLayout
    lateinit var tv_question_syllabus: TextView
    lateinit var tv_explain_line: TextView
    lateinit var layout_answer: LinearLayout
    lateinit var tv_answer: TextView
    lateinit var tv_answer_name: TextView
    lateinit var rl_player: XUIRelativeLayout
    lateinit var iv_video: RoundedImageView
    lateinit var iv_star_1: ImageView
    lateinit var iv_star_2: ImageView
    lateinit var iv_star_3: ImageView
    lateinit var iv_star_4: ImageView
    lateinit var iv_star_5: ImageView
    lateinit var tv_count: TextView
    lateinit var tv_count_name: TextView
    lateinit var layout_count: LinearLayout
    lateinit var flowLayout_true: TagFlowLayout
    lateinit var layout_source: LinearLayout
    lateinit var tv_source: TextView
    lateinit var tv_source_name: TextView
    lateinit var layout_dispute: LinearLayout
    lateinit var tv_dispute: TextView
    lateinit var tv_dispute_left: TextView
    lateinit var t_ti_qian: TextView
    lateinit var layout_ti_qian: LinearLayout
    lateinit var ll_real_tab: LinearLayout
    lateinit var tv_play: TextView
    lateinit var rl_bottom_details: RelativeLayout
    lateinit var tv_restore_name: TextView
    lateinit var tv_recovery_name: TextView
    lateinit var tv_start_name: TextView
    lateinit var tv_j_c: RoundButton
    lateinit var rb_j_c_recovery: RoundButton
    lateinit var rb_j_c_restore: RoundButton
    lateinit var tv_start_j_c: RoundButton
    lateinit var rb_j_c_explain: RoundButton
    lateinit var tv_recovery: SelectTextView
    lateinit var tv_restore: SelectTextView
    lateinit var tv_restore_line: TextView
    lateinit var tv_recovery_line: TextView
    lateinit var tv_play_des: TextView
    lateinit var ll_top_recovery: LinearLayout
    lateinit var ll_top_restore: LinearLayout
    lateinit var ll_top_explain: LinearLayout
    lateinit var tv_top_explain: SelectTextView
    lateinit var tv_top_explain_line: TextView
    lateinit var tv_top_split_line: TextView
    lateinit var ll_e_enter_answer: LinearLayout
    lateinit var tv_e_enter_answer: SelectTextView
    lateinit var tv_e_enter_answer_line: TextView
    lateinit var rb_e_enter_answer: RoundButton
    lateinit var iv_e_enter_answer: ImageView
    lateinit var iv_video_cover: RoundedImageView
    /**
     * Assigned only in playVideo, and only when mController exists. The other methods test
     * this::tiku_player.isInitialized before touching it.
     */
    lateinit var tiku_player: VideoPlayer
    lateinit var ll_tag_list_con: LinearLayout
    lateinit var recyclerView_ti_q: RecyclerView
    lateinit var tv_ti_q: TextView
    lateinit var tv_question_time: TextView
    /**
     * The star row. The five stars, tv_start_name and tv_start_j_c are looked up inside it rather
     * than in the whole inflated view.
     */
    lateinit var starLayout: View

    /**
     * Property initializers and init blocks run in source order, so tagAdapter must stay declared
     * above this block. Moved below it, its "= null" initializer would run after initView and wipe
     * out the adapter created there.
     *
     * The context is stored before initView runs, so initView can already read mContext.
     * @JvmOverloads gives the (context) and (context, attrs) forms too: the layout inflater calls
     * the two-argument form when the view is declared in XML, and both pass 0 as defStyle.
     */
    init {
        // Inflates v_explain_types straight into this layout. initView then adds a second,
        // separately inflated layout after it, so both end up as children of this view.
        LayoutInflater.from(context).inflate(
            com.lorlezo.module_tiku_online.R.layout.v_explain_types,
            this
        )
        mContext = context
        initView()
    }

    /**
     * Passing null removes the listener.
     */
    fun setExplainVideoPlayListener(lis: ((VideoPlayer) -> Unit)?) {
        onExplainVideoPlayListener = lis
    }

    /**
     * Builds the detail view with no parent, so its LayoutParams (full width, wrap height) are set
     * by hand before addView. It then assigns the view fields, wires the tag adapter and adds the
     * click listeners. setListener must stay after all the lookups, since it reads lateinit views
     * and reading one that is still unassigned throws.
     */
    private fun initView() {
        val view = View.inflate(mContext, R.layout.layout_tiku_online_detail_explain, null)
        view.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        starLayout = view.findViewById(R.id.layout_star)
        iv_star_1 = starLayout.findViewById(R.id.iv_star_1)
        iv_star_2 = starLayout.findViewById(R.id.iv_star_2)
        iv_star_3 = starLayout.findViewById(R.id.iv_star_3)
        iv_star_4 = starLayout.findViewById(R.id.iv_star_4)
        iv_star_5 = starLayout.findViewById(R.id.iv_star_5)
        tv_start_name = starLayout.findViewById(R.id.tv_name)
        tv_top_split_line = view.findViewById(R.id.tv_top_split_line)
        layout_count = view.findViewById(R.id.layout_count)
        tv_count_name = view.findViewById(R.id.tv_count_name)
        tv_count = view.findViewById(R.id.tv_count)
        layout_ti_qian = view.findViewById(R.id.layout_ti_qian)
        t_ti_qian = view.findViewById(R.id.ti_q_name)
        recyclerView_ti_q = view.findViewById(R.id.recyclerView_ti_q)
        tv_ti_q = view.findViewById(R.id.tv_ti_q)
        ll_tag_list_con = view.findViewById(R.id.ll_tag_list_con)
        // The adapter is created here, set on the horizontal recycler and bound to tagObservable.
        // Later changes to that list therefore show up without calling the adapter directly.
        tagAdapter = TiKuQuestionTagAdapter()
        recyclerView_ti_q.linearHor().adapter(tagAdapter!!)
        tagObservable.bindList(tagAdapter)
        ll_real_tab = view.findViewById(R.id.ll_real_tab)
        tv_true_name = view.findViewById(R.id.tv_true_name)
        flowLayout_true = view.findViewById(R.id.flowLayout_true)
        ll_player_layout = view.findViewById(R.id.ll_player_layout)
        xll_player_tab = view.findViewById(R.id.xll_player_tab)
        rl_player_tab_top = view.findViewById(R.id.rl_player_tab_top)
        rl_player = view.findViewById(R.id.rl_player)
        iv_video = view.findViewById(R.id.iv_video)
        tv_play = view.findViewById(R.id.tv_play)
        iv_video_cover = view.findViewById(R.id.iv_video_cover)
        tv_play_des = view.findViewById(R.id.tv_play_des)
        rl_bottom_details = view.findViewById(R.id.rl_bottom_details)
        layout_answer = view.findViewById(R.id.layout_answer)
        tv_answer_name = view.findViewById(R.id.tv_answer_name)
        tv_answer = view.findViewById(R.id.tv_answer)
        layout_dispute = view.findViewById(R.id.layout_dispute)
        tv_dispute = view.findViewById(R.id.tv_dispute)
        tv_dispute_left = view.findViewById(R.id.tv_dispute_left)
        tv_j_c = view.findViewById(R.id.tv_j_c)
        tv_start_j_c = starLayout.findViewById(R.id.tv_start_j_c)
        rb_j_c_recovery = view.findViewById(R.id.rb_j_c_recovery)
        rb_j_c_restore = view.findViewById(R.id.rb_j_c_restore)
        rb_j_c_explain = view.findViewById(R.id.rb_j_c_explain)
        layout_syllabus = view.findViewById(R.id.layout_syllabus)
        tv_syllabus_name = view.findViewById(R.id.tv_syllabus_name)
        tv_question_syllabus = view.findViewById(R.id.tv_question_syllabus)
        layout_source = view.findViewById(R.id.layout_source)
        tv_source = view.findViewById(R.id.tv_source)
        tv_source_name = view.findViewById(R.id.tv_source_name)
        ll_top_recovery = view.findViewById(R.id.ll_top_recovery)
        tv_recovery_name = view.findViewById(R.id.tv_recovery_name)
        tv_recovery_line = view.findViewById(R.id.tv_recovery_line)
        tv_recovery = view.findViewById(R.id.tv_recovery)
        ll_top_restore = view.findViewById(R.id.ll_top_restore)
        tv_restore_name = view.findViewById(R.id.tv_restore_name)
        tv_restore_line = view.findViewById(R.id.tv_restore_line)
        tv_restore = view.findViewById(R.id.tv_restore)
        ll_explain = view.findViewById(R.id.ll_explain)
        tv_explain_name = view.findViewById(R.id.tv_explain_name)
        tv_explain_line = view.findViewById(R.id.tv_explain_line)
        tv_explain = view.findViewById(R.id.tv_explain)
        ll_top_explain = view.findViewById(R.id.ll_top_explain)
        tv_top_explain_line = view.findViewById(R.id.tv_top_explain_line)
        tv_top_explain = view.findViewById(R.id.tv_top_explain)
        ll_e_enter_answer = view.findViewById(R.id.ll_e_enter_answer)
        tv_e_enter_answer_line = view.findViewById(R.id.tv_e_enter_answer_line)
        tv_e_enter_answer = view.findViewById(R.id.tv_e_enter_answer)
        iv_e_enter_answer = view.findViewById(R.id.iv_e_enter_answer)
        rb_e_enter_answer = view.findViewById(R.id.rb_e_enter_answer)
        tv_question_time = view.findViewById(R.id.tv_question_time)
        setListener()
        addView(view)
    }

    /**
     * Without this call the layout never receives onResume, onPause or onDestroy. The player is
     * then never paused or released by the lifecycle, and compositeDisposable is never disposed.
     */
    fun lifecycleAdd(fragment: RxFragment) {
        if (context != null) {
            fragment.lifecycle.addObserver(this)
        }
    }

    /**
     * The fields are assigned first because the steps below read them: changeJCNumber reads
     * this.bean, initRealAnswer reads bottomRightShow and initRealTag reads tagList. The media
     * list picks one of three player set-ups: one item plays without tabs, several items get a tab
     * strip, and none hides the player. isInit is set last, so loadTagList and onNightModeChanged
     * act only after a full pass.
     */
    fun init(position: Int,
             bean: QuestionBean,
             sheetID: String,
             sheetType: String,
             tabKey: String,
             tabType: String,
             bottomShow: Boolean,
             bottomRightShow: Boolean,
             tagList: MutableList<TiKuQuestionTagBean>,
             appId: String?,
             appType: String?,
             addExplainNoteListener: ((String) -> Unit)?,
             editMyEnterAnswer: (() -> Unit)?
    ) {
        this.position = position
        this.bean = bean
        this.sheetID = sheetID
        this.tabKey = tabKey
        this.tabType = tabType
        this.sheetType = sheetType
        this.appId = detailAppId(appId)
        this.appType = detailAppType(appType)
        this.addExplainNoteListener = addExplainNoteListener
        this.editMyEnterAnswer = editMyEnterAnswer
        this.tagList = tagList
        this.bottomRightShow = bottomRightShow
        changeJCNumber()
        initRealAnswer(bean)
        initStarAndDifficulty(bean)
        initRealQuestionNumber()
        initRealTag(bean)
        initRealSyllabus(bean)
        initRealSource(bean)
        initQuestionTime(bean)
        initTopSplitLine()
        // With exactly one media item the tab strip stays hidden, and that item becomes the
        // selected media at index 0.
        if (bean.media?.isNotEmpty() == true && bean.media.size == 1) {
            questionCurrentMediaId = bean.media[0].media_id
            questionMediaIndex = 0
            initVideoLayout(rl_player)
            ll_player_layout.setBackgroundColor(SkinManager.get().getColor(R.color.transparent))
            rl_player_tab_top.gone()
            ll_player_layout.visible()
            // The cast requires rl_player to sit in a LinearLayout; any other parent type makes it
            // throw ClassCastException.
            var params: LinearLayout.LayoutParams = rl_player.layoutParams as LinearLayout.LayoutParams
            // Uses integer maths and multiplies before dividing, so the 720:1280 proportion is not
            // lost to rounding. A 1080 px wide screen at density 3 gives (1080 - 120) * 720 / 1280
            // = 540 px.
            params.height = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(40F)) * 720 / 1280
            rl_player.layoutParams = params
            mContext?.let {
                GlideApp.with(it).load(bean.media[0].media_img).apply(GlideHelp.caseVideoDefault())
                        .into(iv_video)
            }
            tv_play_des.visible()
            tv_play_des.text = bean.media[0].explain
        } else if (bean.media?.isNotEmpty() == true && bean.media.size > 1) {
            rl_player.setHideRadiusSide(1)
            initPlayerTab(xll_player_tab, bean.media)
            initVideoLayout(rl_player)
            rl_player_tab_top.visible()
            ll_player_layout.visible()
            var params: LinearLayout.LayoutParams = rl_player.layoutParams as LinearLayout.LayoutParams
            params.height = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(40F)) * 720 / 1280
            rl_player.layoutParams = params
            mContext?.let {
                GlideApp.with(it).load(bean.media[0].media_img).apply(GlideHelp.caseVideoDefault())
                        .into(iv_video)
            }
            tv_play_des.visible()
            tv_play_des.text = bean.media[0].explain
        } else {
            ll_player_layout.gone()
        }
        // initRightAnswer on the next line sets rl_bottom_details again from the content it finds.
        // The final visibility therefore depends on whether any entered answer, explanation,
        // recovery or restore text exists, whatever bottomShow was.
        rl_bottom_details.visibility = if (bottomShow) View.VISIBLE else View.GONE
        initRightAnswer(bean)
        // The two correction entries are exclusive: tv_start_j_c in the star row shows only when
        // bottomRightShow is false.
        tv_start_j_c.visibility = if (bottomRightShow) View.GONE else View.VISIBLE
        isInit = true
    }

    /**
     * Sets both correction labels. For types "1", "2", "3" and "8" it then shows at most one of
     * the three section correction buttons, checked in the order recovery, restoren, explainn.
     * Every other type, and a null bean, hides all three. For example, a type "2" question with
     * empty recovery and non-empty restoren shows only rb_j_c_restore. Each branch restyles all
     * three buttons through jcStatus2, visible or not.
     */
    fun changeJCNumber() {
        val bean = this.bean
        tv_j_c.text = "题目纠错"
        tv_start_j_c.text = "题目纠错"
        when (bean?.type) {
            "1", "2", "3", "8" -> {
                if (bean?.recovery.isNullOrEmpty().not()) {
                    rb_j_c_recovery.visible()
                    rb_j_c_restore.gone()
                    rb_j_c_explain.gone()
                    jcStatus2(rb_j_c_recovery)
                    jcStatus2(rb_j_c_restore)
                    jcStatus2(rb_j_c_explain)
                }else if (bean?.restoren.isNullOrEmpty().not()) {
                    rb_j_c_recovery.gone()
                    rb_j_c_restore.visible()
                    rb_j_c_explain.gone()
                    jcStatus2(rb_j_c_recovery)
                    jcStatus2(rb_j_c_restore)
                    jcStatus2(rb_j_c_explain)
                }else if (bean?.explainn.isNullOrEmpty().not()){
                    rb_j_c_recovery.gone()
                    rb_j_c_restore.gone()
                    rb_j_c_explain.visible()
                    jcStatus2(rb_j_c_recovery)
                    jcStatus2(rb_j_c_restore)
                    jcStatus2(rb_j_c_explain)
                }else{
                    rb_j_c_recovery.gone()
                    rb_j_c_restore.gone()
                    rb_j_c_explain.gone()
                    jcStatus2(rb_j_c_recovery)
                    jcStatus2(rb_j_c_restore)
                    jcStatus2(rb_j_c_explain)
                }
            }
            else -> {
                rb_j_c_recovery.gone()
                rb_j_c_restore.gone()
                rb_j_c_explain.gone()
                jcStatus2(rb_j_c_recovery)
                jcStatus2(rb_j_c_restore)
                jcStatus2(rb_j_c_explain)
            }
        }
    }

    /**
     * Gives the button a 1 dp outline in the skin's color, so the color follows whatever skin is
     * active when this runs.
     */
    private fun jcStatus2(rb: RoundButton) {
        rb.setStrokeWidthAndColor(SizeUtils.dp2px(1F),SkinManager.get().getColor(R.color.color_E9E0CB))
    }

    /**
     * A null question_list returns before any visibility change, so ll_real_tab keeps its previous
     * state; an empty list hides it. Each chip shows its 1-based position, except that is_right
     * "0" blanks the text and keeps the default background. "1" gets the true shape and any other
     * value the false shape, both with white text.
     */
    private fun initRealQuestionNumber() {
        bean?.let {
            val list = it.question_list ?: return
            if (list.size == 0) {
                ll_real_tab.visibility=View.GONE
                return
            }
            ll_real_tab.visibility=View.VISIBLE
            flowLayout_true.adapter = object : TagAdapter<OnlineQuestionNumberBean>(list) {
                override fun getView(
                    parent: FlowLayout,
                    position: Int,
                    bean: OnlineQuestionNumberBean
                ): View {
                    val tv = LayoutInflater.from(mContext).inflate(R.layout.module_layout_item_true_number, parent, false) as TextView
                    // Both branches write the same text, so position 0 shows "1" and position 11
                    // shows "12".
                    if (position + 1 < 10) {
                        tv.text = "${position + 1}"
                    } else {
                        tv.text = "${position + 1}"
                    }
                    if (bean.is_right == "0") {
                        tv.text = ""
                    } else {
                        if (bean.is_right == "1") {
                            tv.setBackgroundResource(R.drawable.shape_true)
                        } else {
                            tv.setBackgroundResource(R.drawable.shape_false)
                        }
                        tv.setTextColor(SkinManager.get().getColor(R.color.white))
                    }
                    return tv
                }
            }
            // Local to this call and captured by the listener below, it ignores further taps until
            // the running lookup ends with a result or an error. reload builds a fresh flag and
            // listener.
            var isCanClick = true
            flowLayout_true.setOnTagClickListener { _, i, _ ->
                LogUtils.d("tester","ExplainLayout.initRealQuestionNumber","position",i)
                // Guards against a tap index past the end of the list.
                if (list.size > i) {
                    val numberBean = list[i]
                    // A chip with no question id, or with id "0", does nothing on tap.
                    if (!numberBean.question_id.isNullOrEmpty() && numberBean.question_id!="0"){
                        this.bean?.let { bean ->
                            if(isCanClick){
                                isCanClick= false
                                val enterQuestionAnswers = AllModelSingleton.getIiKuLineModel().getEnterQuestionAnswers(numberBean.question_id, "", "", "", "chapter", this.appId, this.appType)
                                // zip waits for both the question and the entered answers and
                                // emits one card; an error in either goes to the error callback
                                // below. Each question gets an empty user_answer. Where entered
                                // answers exist for its id, it also takes the text and file of the
                                // last match, so with two entries for the same id the later one
                                // wins.
                                Observable.zip(
                                        AllModelSingleton.getIiKuLineModel().getOneQuestion(bean.app_id, bean.questionTiType, "chapter", bean.user_id, numberBean.question_id),
                                        enterQuestionAnswers,
                                        BiFunction<TiKuOnlineAnswerCardBean, List<QuestionEnterAnswerBean>, TiKuOnlineAnswerCardBean> { answerCardBean, answers ->
                                            if (answerCardBean.list != null) {
                                                for (ob in answerCardBean.list!!) {
                                                    ob.user_answer = ""
                                                    // the last entered answer for this question wins
                                                    answers.lastOrNull { it.question_id == ob.question_id }?.let {
                                                        ob.answer_text = it.answer_text
                                                        ob.answer_img = it.answer_file
                                                    }
                                                }
                                            }
                                            answerCardBean
                                        }).subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .compose<TiKuOnlineAnswerCardBean>((mContext as LifecycleProvider<*>).bindToLifecycle()).subscribe({
                                            // Re-enabled before the result is checked, so taps
                                            // work again even when no question is found.
                                            isCanClick =true
                                            if (it?.list != null) {
                                                // The card's list is converted with the fixed values
                                                // "year" and "5"; an empty result shows a toast
                                                // instead of opening the page.
                                                val questionList =
                                                        TransUtils.getTransQuestionList(
                                                                bean.questionTiType,
                                                                bean.app_id,
                                                                bean.user_id,
                                                                "year",
                                                                "5",
                                                                it.list!!
                                                        )
                                                if (questionList.size > 0) {
                                                    // The converted list and the card's materials are
                                                    // stored in QuestionConstants. The detail route then
                                                    // opens with fixed arguments plus this layout's
                                                    // sheetType and sheetID.
                                                    QuestionConstants.setChildQuestionList(questionList)
                                                    QuestionConstants.setMaterial(it.materials_list)
                                                    ARouterUtils.getDetailRoute(
                                                            "",
                                                            null,
                                                            bean.app_id,
                                                            bean.questionTiType,
                                                            0,
                                                            bean.chapter_id,
                                                            bean.chapter_parent_id,
                                                            "5",
                                                            "year",
                                                            null,
                                                            "default",
                                                            "default",
                                                            "", this@ExplainLayout.sheetType, 0.0, "", 0, 0, "", true, true, 0, false, "", false, false, "1", false, null, false, this@ExplainLayout.sheetID
                                                    ).navigation(mContext)
                                                }else{
                                                    ToastUtils.showShort("未找到题目信息")
                                                }
                                            }else{
                                                ToastUtils.showShort("未找到题目信息")
                                            }

                                        },{
                                            // Errors re-enable taps too, and the message from
                                            // WebManager.setThrowable is shown.
                                            isCanClick =true
                                            ToastUtils.showShort(WebManager.setThrowable(it))
                                        }).run {
                                            compositeDisposable.add(this)
                                        }
                            }

                        }
                    }
                }
                false
            }
        }
    }

    /**
     * Both branches hide layout_ti_qian first. Only for tab types other than "2" and "3" can
     * initTagLayout(list) show it again, from the list passed to init(...).
     */
    private fun initRealTag(bean: QuestionBean) {
        if (bean.tab_type != "2" && bean.tab_type != "3") {
            layout_ti_qian.visibility = View.GONE
            initTagLayout(tagList)
            return
        }
        layout_ti_qian.visibility = View.GONE
    }

    /**
     * Shown only when syllabus text exists and the top sections are enabled.
     */
    private fun initRealSyllabus(bean: QuestionBean) {
        if (!TextUtils.isEmpty(bean.syllabus) && showTopLayout) {
            layout_syllabus.visibility = View.VISIBLE
            tv_question_syllabus.text = bean.syllabus
        } else {
            layout_syllabus.visibility = View.GONE
        }
    }

    /**
     * The label comes from the question tab of the current app type, falling back to a fixed
     * default, followed by a colon. After the next layout pass, text that wraps to more than three
     * lines is cut at the end of the third line (getLineEnd(2) is zero-based) and gets an ellipsis
     * and the more icon on the right. If the third line ends at index 90, the first 90 characters
     * of bean.source are kept. The cut uses bean.source, not the current text, and the listener
     * removes itself so the check runs once.
     */
    private fun initRealSource(bean: QuestionBean) {
        if (!TextUtils.isEmpty(bean.source) && showTopLayout) {
            layout_source.visibility = View.VISIBLE
            val home = TiKuOnLineHelper.getQuestionTab(TiKuOnLineHelper.currentAppType)
            tv_source_name.text = emptyWithDefault(home?.source, "来源") + ":"
            tv_source.viewTreeObserver.run {
                if (isAlive) {
                    addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            tv_source.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            val lineCount = tv_source.lineCount
                            if (lineCount > 3) {
                                tv_source.text = bean.source?.substring(0, tv_source.layout.getLineEnd(2)) + "..."
                                tv_source.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.module_library_ic_more_gray, 0);
                            }
                        }
                    })
                } else {
                    // When the observer is no longer alive, the same check runs in a posted task
                    // after the view has been laid out.
                    tv_source.post {
                        uiThread {
                            val lineCount = tv_source.lineCount
                            if (lineCount > 3) {
                                tv_source.text = bean.source?.substring(0, tv_source.layout.getLineEnd(2)) + "..."
                                tv_source.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.module_library_ic_more_gray, 0);
                            }
                        }
                    }
                }
            }
        } else {
            layout_source.visibility = View.GONE
        }
    }

    /**
     * ctime is read as seconds and multiplied by 1000 to get milliseconds. Calendar.MONTH is
     * zero-based, hence the +1, and neither month nor day is zero-padded, so single-digit values
     * print as one digit. The row is hidden when checkNullOrEmptyReturn0 turns the value into "0"
     * or when the top sections are hidden.
     */
    private fun initQuestionTime(questionBean: QuestionBean) {
        if (questionBean.ctime.checkNullOrEmptyReturn0() != "0" && showTopLayout) {
            val mCalendar = Calendar.getInstance()
            mCalendar.timeInMillis = questionBean.ctime.checkNullOrEmptyReturn0().toLong() * 1000
            val mYear = mCalendar.get(Calendar.YEAR)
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

    /**
     * Lays out four sections in order: the user's entered answer, the explanation, recovery and
     * restore. Each non-empty section sets isShowBottom, and at the end rl_bottom_details shows
     * only if at least one did, so a question with none of them hides the whole bottom block. When
     * answer copying is allowed, each text view becomes selectable and its note action passes the
     * selection to showAddExplainNote.
     */
    private fun initRightAnswer(questionBean: QuestionBean) {
        var isShowBottom = false
        // run only groups the entered-answer steps; nothing returns from it.
        run {

            // Everything starts hidden, so a layout reused for another question does not keep the
            // previous question's answer.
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
                    // Glide loads the image, and a tap opens a preview of the same URL.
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
            // Types "5", "6", "7" and "10" put the explanation in the top row and hide the bottom
            // one. All other types do the reverse and also set the section title.
            when (questionBean.type) {
                "5", "6", "7", "10" -> {
                    tv_top_explain.visible()
                    tv_top_explain_line.visible()
                    ll_top_explain.visible()
                    ll_explain.gone()
                    tv_explain_line.gone()
                    tv_explain.gone()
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
                    // The text is set on the first layout pass and the listener removes itself, so
                    // it is set once per call. A dead observer falls back to a posted task.
                    if (vto.isAlive) {
                        vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                            override fun onGlobalLayout() {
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
            // The title comes from the question tab's recovery name, falling back to a fixed
            // default when that is empty.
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
            // Falls back to the same default title as the recovery row when the tab's restoren
            // name is empty.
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
        // The tint is read from the skin each time, so running this method again after a skin
        // change recolors the button.
        tv_j_c.background = tv_j_c.background.apply {
            DrawableCompat.setTint(this, SkinManager.get().getColor(R.color.gray_cccccc))
        }
        if (!isShowBottom) {
            rl_bottom_details.gone()
        } else {
            rl_bottom_details.visible()
        }
    }

    /**
     * Plays the question's title video inside parentLayout. bean is stored only when none is set
     * yet, and isPlayTopVideo makes getQuestionMedia request the auth for title_vod_url. If the
     * explanation player sits in rl_player, it is taken out and the cover views come back, so the
     * player shows in only one place.
     */
    fun playTopLayout(parentLayout: ViewGroup, bean: QuestionBean?) {
        if (this.bean == null) {
            this.bean = bean
        }
        isPlayTopVideo = true
        // The controller is created first, so the cover image is set on it even on the first call.
        initVideoLayout(parentLayout)
        mController?.setImage(bean?.title_vod_img_url)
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

    /**
     * Only the first call builds the controller; later calls return without change, so the
     * orientation listener always resizes the parentLayout of the first call. In full-screen mode
     * the height follows the screen width; otherwise it follows the shorter screen side. On a
     * 2340×1080 px landscape screen at density 3 that gives (1080 - 120) * 720 / 1280 = 540 px
     * rather than a value based on 2340. The callback of setOnPlayListener runs getQuestionMedia.
     */
    private fun initVideoLayout(parentLayout: ViewGroup) {
        if (mController == null) {
            mController = VideoPlayerController(mContext).apply {
                setOnPlayListener {
                    getQuestionMedia()
                }
                setOrientationChangeListener { _, aliyunScreenMode ->
                    if (aliyunScreenMode == AliyunScreenMode.Full) {
                        val layoutParams =
                            parentLayout.layoutParams as LinearLayout.LayoutParams
                        layoutParams.height =
                            (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(
                                40F
                            )) * 720 / 1280
                        parentLayout.layoutParams = layoutParams
                    } else {
                        val layoutParams =
                            parentLayout.layoutParams as LinearLayout.LayoutParams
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

    /**
     * 初始化视频选项卡
     */
    private fun initPlayerTab(player_layout:ViewGroup,data: MutableList<OnlineQuestionMedia>){
        // Tabs are built only while the container is empty. A later call with another list leaves
        // the existing tabs and their tap handlers unchanged.
        if(player_layout.childCount <=0){
            for ((index, media) in data.withIndex()) {
                val view = LayoutInflater.from(mContext).inflate(R.layout.item_question_player_tab, null)
                // Weight 1 on each tab splits the strip's width equally, for example a third each
                // with three media.
                val params = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        1f)
                val iv_label = view.findViewById<ImageView>(R.id.iv_label)
                val tab_name = view.findViewById<TextView>(R.id.tv_name)
                // A tab shows its label image only when label_img is not empty.
                if(media.label_img.checkNotEmpty()){
                    GlideApp.with(iv_label)
                            .load(media.label_img)
                            .into(iv_label)
                    iv_label.visible()
                }else{
                    iv_label.gone()
                }

                // The first tab starts selected with the left-edge background; the others start
                // without one.
                if(index == 0){
                    questionCurrentMediaId = media.media_id
                    questionMediaIndex = 0
                    tab_name.background = SkinManager.get().getDrawable(R.drawable.ic_q_video_tab_left)
                }
                tab_name.text = media.title
                //点击选项卡
                tab_name.clickWithTrigger {
                    // Tapping the already selected tab does nothing. Otherwise the selected tab's
                    // background depends on its place: the first tab gets the left one, the last
                    // the right one and middle tabs the center one, while all other tabs are
                    // cleared. With three tabs, a tap on index 2 gives it the right background,
                    // since 2 equals childCount - 1.
                    if (this.questionMediaIndex != index) {
                        this.questionCurrentMediaId = media.media_id
                        this.questionMediaIndex = index
                        val tabChildCount = player_layout.childCount
                        for (i in 0 until tabChildCount) {
                            val itemView = player_layout.getChildAt(i)
                            val tabView = itemView.findViewById(R.id.tv_name) as TextView
                            if (i == index) {
                                if (i == 0) {
                                    tabView.background = SkinManager.get().getDrawable(R.drawable.ic_q_video_tab_left)
                                } else if (i < player_layout.childCount - 1) {
                                    tabView.background = SkinManager.get().getDrawable(R.drawable.ic_q_video_tab_center)
                                } else {
                                    tabView.background = SkinManager.get().getDrawable(R.drawable.ic_q_video_tab_right)
                                }
                            } else {
                                tabView.background = null
                            }
                        }

                        // The cover switches to this media, and any running player is taken out of
                        // rl_player. Playback of the new media starts only when the cover is
                        // tapped.
                        GlideApp.with(tab_name)
                                .load(media.media_img)
                                .apply(GlideHelp.caseVideoDefault())
                                .into(iv_video)
                        iv_video.visible()
                        tv_play.visible()
                        iv_video_cover.visible()
                        tv_play_des.visible()
                        tv_play_des.text = media.explain
                        if (this::tiku_player.isInitialized && ll_player_layout.visibility == View.VISIBLE && rl_player.indexOfChild(tiku_player) != -1) {
                            rl_player.removeView(tiku_player)
                        }
                    }
                }
                player_layout.addView(view,params)
            }
        }
    }

    /**
     * The player is built on first use only when mController exists, so initVideoLayout must have
     * run first; otherwise tiku_player stays unassigned and the statement after this block throws.
     * The player is detached from any old parent before addView, since a view that has a parent
     * cannot be added again. It is then released and shown loading, and the media is requested.
     */
    private fun playVideo(player_layout:ViewGroup){
        EventBus.getDefault().post("EXIT_PICTURE_IN_PICTURE")
        if(!this::tiku_player.isInitialized){
            mController?.let {
                tiku_player = VideoPlayer(mContext)
                tiku_player.setController(it)
            }
        }
        (tiku_player.parent as ViewGroup?)?.removeView(tiku_player)
        player_layout.addView(tiku_player)
        tiku_player.release()
        mController?.showLoadingTipView()
        getQuestionMedia()
    }

    /**
     * Registers the click handlers once, from initView. Tapping a tag in the row, or the empty-tag
     * text, opens the tag dialog for the current bean and does nothing while bean is null.
     */
    private fun setListener() {
        tagAdapter?.setOnItemClickListener { _, _, _ ->
            bean?.let {
                showAddTagDialog(it)
            }
        }
        tv_ti_q.setOnClickListener {
            bean?.let {
                showAddTagDialog(it)
            }
        }
        //顶部视频点击
        iv_video.clickWithTrigger {
            // Clearing isPlayTopVideo makes getQuestionMedia fetch the selected explanation media
            // instead of the title video. The controller's image is set only when the selected
            // index lies inside bean.media.
            this.isPlayTopVideo = false
            if ((bean?.media?.size ?: 0) > questionMediaIndex) {
                mController?.setImage(bean?.media?.get(questionMediaIndex)?.media_img)
            }
            iv_video.gone()
            tv_play.gone()
            iv_video_cover.gone()
            // On the first tap the player does not exist yet, so the listener is not called. It is
            // called on later taps, before playVideo reattaches the player.
            if (this::tiku_player.isInitialized) {
                onExplainVideoPlayListener?.invoke(tiku_player)
            }
            playVideo(rl_player)
        }
        // Opens the correction list for the whole question, with the sheet id from getSheetId.
        tv_j_c.clickWithTrigger {
            ARouterUtils.goToErrorCListActivity(bean?.question_id ?: "", getSheetId(), tabKey, ArouterParams.jcType.QUESTION, bean?.correction_count, appId, appType,mContext ?:context)
        }
        tv_start_j_c.clickWithTrigger {
            tv_j_c.performClick()
        }
        rb_j_c_recovery.clickWithTrigger {
            ARouterUtils.goToErrorCListActivity(bean?.question_id ?: "", getSheetId(), tabKey, ArouterParams.jcType.RESTORE, bean?.correction_count, appId, appType,mContext ?:context)
        }
        // Forwards to the recovery button, so restore corrections also open with the RESTORE type.
        rb_j_c_restore.clickWithTrigger {
            rb_j_c_recovery.performClick()
        }
        // Explanation corrections use the ANALYSIS type.
        rb_j_c_explain.clickWithTrigger {
            ARouterUtils.goToErrorCListActivity(bean?.question_id ?: "", getSheetId(), tabKey, ArouterParams.jcType.ANALYSIS, bean?.correction_count, appId, appType,mContext ?:context)
        }
        rb_e_enter_answer.clickWithTrigger {
            editMyEnterAnswer?.invoke()
        }
    }

    /**
     * Builds the answer line with both ASCII and full-width commas removed, so an answer "A,B"
     * shows as "AB". The user's part is green only when the raw strings, commas included, are
     * equal, and red otherwise; a missing user answer shows empty and red. Nothing changes when
     * bean or its answer is empty.
     */
    fun changeUserAnswerLayout() {
        if (bean?.answer.checkNotEmpty()) {
            bean?.answer?.let { answer ->
                tv_answer_name.text = SpanUtils().append("正确答案 ").append(" " + answer.replace(",", "").replace("，", ""))
                        .setForegroundColor(SkinManager.get().getColor(R.color.green_2BC895))
                        .append("，你的答案 ").append(bean?.user_answer?.replace(",", "")?.replace("，", "") ?: "")
                        .setForegroundColor(if (answer == bean?.user_answer) SkinManager.get().getColor(R.color.green_2BC895) else SkinManager.get().getColor(R.color.red_FF6364))
                        .create()
            }
        }
    }

    /**
     * Does nothing when no note listener was passed to init(...).
     */
    fun showAddExplainNote(content: String) {
        addExplainNoteListener?.invoke(content)
    }

    /**
     * Has two request paths. With isPlayTopVideo, the play auth for title_vod_url goes straight to
     * the player with free duration 0.0; nothing happens when mController is null. Otherwise the
     * selected media id goes to getVideoInfo, and getVidAuth turns the returned aliyun_id into a
     * VidAuth; a missing video shows a toast. Every request is bound to mContext's lifecycle and
     * kept in compositeDisposable.
     */
    private fun getQuestionMedia() {
        bean?.let {
            if (isPlayTopVideo) {
                mController?.let { controller ->
                    val mapId = it.title_vod_url
                    val playAuthObservable = AllModelSingleton.getCourseModel().getPlayAuth(mapId)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                    val disposable = playAuthObservable
                            .compose((mContext as LifecycleProvider<*>).bindToLifecycle())
                            .subscribe({ data ->
                                VideoGlobal.mPlayAuth = data.getPlayAuth()
                                mVidAuth = VidAuth()
                                mVidAuth?.let { mVidAuth ->
                                    mVidAuth.setVid(data.getVideoMeta().getVideoId())
                                    mVidAuth.setPlayAuth(data.getPlayAuth())
                                    mVidAuth.setRegion(VideoGlobal.mRegion)
                                    controller.setFreeDuration(0.0)
                                    // Read when the response arrives, so the speed control shows
                                    // only if isPlayTopVideo was cleared before then.
                                    controller.setShowSpeed(!isPlayTopVideo)
                                    if (::tiku_player.isInitialized) {
                                        tiku_player.setUp(mVidAuth)
                                    }
                                }
                            }, { handleQuestionMediaPlayAuthError(it) })
                    compositeDisposable.add(disposable)
                }
            } else {
                // An id that checkNullOrEmptyReturn0 turns into "0" sends no request, only a
                // toast.
                if (questionCurrentMediaId.checkNullOrEmptyReturn0() == "0") {
                    ToastUtils.showShort("获取视频失败");
                } else {
                    val disposable = AllModelSingleton.getIiKuLineModel()
                            .getVideoInfo(it.app_id, it.questionTiType, it.tab_key, it.user_id, it.question_id, questionCurrentMediaId)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose((mContext as LifecycleProvider<*>).bindToLifecycle())
                            .subscribe({ video ->
                                if (video == null || video.media_id.checkNullOrEmptyReturn0() == "0") {
                                    ToastUtils.showShort("视频不存在")
                                } else {
                                    // An empty aliyun_id means nothing can be played, even when
                                    // media_id is set.
                                    if (video.aliyun_id != "") {
                                        getVidAuth(video.aliyun_id, video)
                                    } else {
                                        ToastUtils.showShort("视频不存在")
                                    }
                                }
                            }) {
                                // On failure the player is taken out of rl_player and the cover
                                // views return, so a new tap tries again.
                                if (::tiku_player.isInitialized && ll_player_layout.visibility == View.VISIBLE) {
                                    if (rl_player.indexOfChild(tiku_player) != -1) {
                                        iv_video.visible()
                                        tv_play.visible()
                                        iv_video_cover.visible()
                                        tv_play_des.visible()
                                        rl_player.removeView(tiku_player)
                                    }
                                }
                                ToastUtils.showShort(WebManager.setThrowable(it))
                            }
                    compositeDisposable.add(disposable)
                }
            }
        }
    }

    /**
     * Builds a VidAuth from the play auth response and also stores the auth in
     * VideoGlobal.mPlayAuth. It then attaches the VidAuth to the media bean and passes the bean to
     * showVideoMessage; errors go to handleVidAuthError.
     */
    private fun getVidAuth(videoId: String, tiKuMediaBean: TiKuMediaBean) {
        val playAuthObservable = AllModelSingleton.getCourseModel().getPlayAuth(videoId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        val disposable = playAuthObservable.compose((mContext as LifecycleProvider<*>).bindToLifecycle()).subscribe({ data ->
            VideoGlobal.mPlayAuth = data.getPlayAuth()
            mVidAuth = VidAuth()
            mVidAuth?.let {
                it.setVid(data.videoMeta.videoId)
                it.setPlayAuth(data.playAuth)
                it.setRegion(VideoGlobal.mRegion)
                // The VidAuth rides on the media bean, so showVideoMessage hands this same object
                // to the player.
                tiKuMediaBean.vid_auth = mVidAuth
                showVideoMessage(tiKuMediaBean)
            }
        }, { handleVidAuthError(it) })
        compositeDisposable.add(disposable)
    }

    /**
     * Sets the length in milliseconds from a duration in seconds, so "95.5" gives 95500. A locked
     * video (is_unlock "0") gets its free_duration, and zero or a negative value becomes 0.01,
     * which keeps it apart from the 0.0 given to unlocked videos and to the title video. The
     * unlock listener is replaced on each call, so it always refers to the latest media.
     */
    fun showVideoMessage(video: TiKuMediaBean) {
        mController?.run {
            setLength((video.duration.toDouble() * 1000L).toLong())
            if (video.is_unlock() == "0") {
                val time = video.free_duration.toDouble()
                if (time <= 0.0) {
                    setFreeDuration(0.01)
                } else {
                    setFreeDuration(time)
                }
            } else {
                setFreeDuration(0.0)
            }
            setShowSpeed(!isPlayTopVideo)
            if (::tiku_player.isInitialized) {
                tiku_player.setUp(video.vid_auth)
            }
            // Before the unlock flow opens, the player leaves rl_player and the cover returns. Any
            // of the three unlock callbacks sends the unlock request for this media.
            setOnOpenNewClicklistener {
                if (::tiku_player.isInitialized && ll_player_layout.visibility == View.VISIBLE) {
                    if (rl_player.indexOfChild(tiku_player) != -1) {
                        iv_video.visible()
                        tv_play.visible()
                        iv_video_cover.visible()
                        tv_play_des.visible()
                        rl_player.removeView(tiku_player)
                    }
                }
                UnlockHelper(mContext).unlockQuestionMedia(video, appId, appType, tabKey).listener(
                        object : UnlockHelper.Callback {
                            override fun onShareSuccess() {
                                unlockQuestionMedia(video)
                            }

                            override fun onMarketSuccess() {
                                unlockQuestionMedia(video)
                            }

                            override fun onDirectUnlock() {
                                unlockQuestionMedia(video)
                            }
                        }).showUnlock()
            }
        }
    }

    /**
     * On success handleUnlockSuccess requests the media again; on error a toast shows and the
     * player stays detached.
     */
    internal fun unlockQuestionMedia(video: TiKuMediaBean) {
        val disposable = AllModelSingleton.getIiKuLineModel()
                .unlockQuestionMedia(video.id, video.unlock_type, tabKey, appId, appType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose((mContext as LifecycleProvider<*>).bindToLifecycle())
                .subscribe({ handleUnlockSuccess(it) }) { ToastUtils.showShort(WebManager.setThrowable(it)) }
        compositeDisposable.add(disposable)
    }

    /**
     * The top video's play auth could not be fetched: the player stops and the reason is shown.
     */
    private fun handleQuestionMediaPlayAuthError(throwable: Throwable) {
        if (::tiku_player.isInitialized) {
            tiku_player.release()
        }
        ToastUtils.showShort(WebManager.setThrowable(throwable))
    }

    /**
     * The explanation video's play auth could not be fetched: the cover comes back in place of the
     * player and the reason is shown.
     */
    private fun handleVidAuthError(throwable: Throwable) {
        if (::tiku_player.isInitialized && ll_player_layout.visibility == View.VISIBLE && rl_player.indexOfChild(tiku_player) != -1) {
            iv_video.visible()
            tv_play.visible()
            iv_video_cover.visible()
            tv_play_des.visible()
            rl_player.removeView(tiku_player)
        }
        ToastUtils.showShort(WebManager.setThrowable(throwable))
    }

    /**
     * The video is unlocked on the server: its media is fetched again, now without the free-time
     * limit.
     */
    private fun handleUnlockSuccess(result: Any?) {
        ToastUtils.showShort("解锁成功")
        getQuestionMedia()
    }

    /**
     * Fetches the question's tags from the server after a change. Nothing runs without a
     * LifecycleProvider context, and tabType "3" only hides the tag area. Sheet tab types "100"
     * and "8" use the sheet endpoint with sheetType; other types use the detail endpoint with
     * tab_key. The container is hidden while loading and shown again on success or failure.
     */
    private fun initTagLayout(bean: QuestionBean) {
        if ("3" == tabType) {
            layout_ti_qian.visibility = View.GONE
            return
        }
        if (mContext == null || mContext !is LifecycleProvider<*>) {
            return
        }
        // Points the adapter at tagObservable again before the list is refilled.
        tagAdapter?.setNewInstance(tagObservable)
        ll_tag_list_con.visibility = View.GONE
        var observable: Observable<List<TiKuQuestionTagBean>>? = null
        if (bean.tab_type == "100" || bean.tab_type == "8") {
            observable =
                    AllModelSingleton.getIiKuLineModel().getSheetDetailTag(bean.app_id, bean.questionTiType, bean.user_id, bean.question_id, sheetType)
        } else {
            observable =
                    AllModelSingleton.getIiKuLineModel().getDetailTag(bean.app_id, bean.questionTiType, bean.tab_key, bean.user_id, bean.question_id)
        }
        observable = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

        val disposable = observable.compose((mContext as LifecycleProvider<*>).bindToLifecycle()).subscribe({ tagList ->
            ll_tag_list_con.visibility = View.VISIBLE
            tagBeanList = tagList
            val showList = getShowList(tagList)
            if (showList.isNotEmpty()) {
                layout_ti_qian.visibility = View.VISIBLE
                tv_ti_q.visibility = View.GONE
                recyclerView_ti_q.visibility = View.VISIBLE
                layout_ti_qian.visibility = View.VISIBLE
                tagObservable.clear()
                tagObservable.addAll(showList)
                isTagInit = true
            } else {
                tv_ti_q.visibility = View.VISIBLE
                recyclerView_ti_q.visibility = View.GONE
                layout_ti_qian.visibility = View.VISIBLE
            }

        }) {
            // On failure the container comes back with whatever tags it showed before.
            it.printStackTrace()
            ll_tag_list_con.visibility = View.VISIBLE
        }
        compositeDisposable.add(disposable)
    }

    /**
     * Shows the same display as the fetched version, but from a list already at hand and also
     * gated by showTopLayout; the container ends up visible.
     */
    private fun initTagLayout(list: List<TiKuQuestionTagBean>) {
        if ("3" != tabType && showTopLayout) {
            tagAdapter?.setNewInstance(tagObservable)
            ll_tag_list_con.visibility = View.GONE
            ll_tag_list_con.visibility = View.VISIBLE
            tagBeanList = list
            val showList = getShowList(list)
            if (showList.isNotEmpty()) {
                layout_ti_qian.visibility = View.VISIBLE
                tv_ti_q.visibility = View.GONE
                recyclerView_ti_q.visibility = View.VISIBLE
                layout_ti_qian.visibility = View.VISIBLE
                tagObservable.clear()
                tagObservable.addAll(showList)
                isTagInit = true
            } else {
                // When no tag passes the filter, tv_ti_q takes the list's place, and tapping it
                // opens the tag dialog.
                tv_ti_q.visibility = View.VISIBLE
                recyclerView_ti_q.visibility = View.GONE
                layout_ti_qian.visibility = View.VISIBLE
            }
        } else {
            layout_ti_qian.visibility = View.GONE
        }
    }

    // Keeps only the tags whose number is greater than 2
    private fun getShowList(list: List<TiKuQuestionTagBean>?): List<TiKuQuestionTagBean> {
        val showList: MutableList<TiKuQuestionTagBean> = mutableListOf()
        if (list == null) {
            return showList
        }
        // A blank number is skipped, but a non-numeric one throws inside the loop and the catch
        // ends it, so later tags are lost: numbers "5", "x", "7" keep only the tag with "5". A
        // number of exactly 2 is left out.
        try {
            if (list.isNotEmpty()) {
                for (tag in list) {
                    if (!StringUtils.isTrimEmpty(tag.number)) {
                        val num = Integer.valueOf(tag.number)
                        if (num > 2) {
                            showList.add(tag)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return showList
    }

    /**
     * The answer row needs both an answer and bottomRightShow. The dispute row shows only together
     * with it, and only when dispute_content is not empty.
     */
    private fun initRealAnswer(bean: QuestionBean) {
        if (TextUtils.isEmpty(bean.answer) || !bottomRightShow) {
            layout_answer.visibility = View.GONE
            layout_dispute.gone()
        } else {
            layout_answer.visibility = View.VISIBLE
            changeUserAnswerLayout()
            if (bean.dispute_content.checkNotEmpty()) {
                layout_dispute.visible()
                tv_dispute.setText(bean.dispute_content)
            } else {
                layout_dispute.gone()
            }
        }
    }

    /**
     * 设置星数
     */
    private fun initStarAndDifficulty(bean: QuestionBean) {
        // Hiding the top sections hides both the statistics row and the stars.
        if (showTopLayout) {
            var star = 0f
            var percent = 0f
            var difficulty = 0f
            var wrong_total = 0
            var right_total = 0
            var total = 0
            var wrong = 0
            var right = 0
            var collect_count = 0
            // All parsing shares one try, so the first failure leaves every later value at zero. A
            // bad right_count, for instance, keeps right_total, wrong_total, the user counts, both
            // rates and collect_count at 0, while difficulty keeps its parsed value.
            try {
                difficulty = bean.difficulty.checkNullOrEmptyReturn0().toFloat()
                right_total = bean.right_count.checkNullOrEmptyReturn0().toInt()
                wrong_total = bean.wrong_count.checkNullOrEmptyReturn0().toInt()
                // wrong holds user_right_count, and right holds user_right_count plus
                // user_wrong_count, so star is the user's correct rate. 3 right and 1 wrong give
                // wrong = 3, right = 4 and star = 0.75, printed as "75.00".
                wrong = bean.user_right_count.checkNullOrEmptyReturn0().toInt()
                right = bean.user_wrong_count.checkNullOrEmptyReturn0().toInt() + wrong
                star = if (right != 0) {
                    wrong.toFloat() / right.toFloat()
                } else {
                    0f
                }

                // Gives the overall rate: 30 right and 10 wrong make total 40 and percent 0.75.
                // With no answers at all it stays 0.
                total = right_total + wrong_total
                percent = if (total == 0) {
                    0f
                } else {
                    right_total.toFloat() / total.toFloat()
                }

                // Outside tab types "2" and "3", the server difficulty is replaced by the overall
                // rate times 100 (75.0 in the example above), and setTiKuStar uses that value. For
                // "2" and "3" the parsed difficulty goes to setTiKuStarByDifficulty instead.
                if (bean.tab_type != "2" && bean.tab_type != "3") {
                    difficulty = (percent * 100).toFloat()
                }
                collect_count = bean.collect_count.toInt()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            layout_count.visibility = View.VISIBLE
            // Tab type "3" shows the server's right_percent as it is, without the user's counts.
            if (bean.tab_type == "3") {
                tv_count.text = ("全部考生正确率${bean.right_percent}%。")
            } else {
                // This local bean shadows the parameter and holds the question tab of appType. The
                // longer text with total attempts is used only when its is_question_count() is "1"
                // and tabType is none of "8", "100", "101", "104" or "105".
                val bean = TiKuOnLineHelper.getQuestionTab(appType)
                if (bean?.is_question_count() == "1" && tabType != "8" &&
                        tabType != "100" && tabType != "101"
                        && tabType != "104" && tabType != "105") {
                    tv_count.text = Html.fromHtml("本人作答<font color=\"#FF6364\">${right}</font>次，对<font color=\"#FF6364\">${wrong}</font>次，正确率<font color=\"#FF6364\">${df.format(star * 100)}</font>%，本题全部考生作答${total}次，对${right_total}次，正确率${df.format(percent * 100)}%，${collect_count}人收藏。")
                } else {
                    tv_count.text = Html.fromHtml("本人作答<font color=\"#FF6364\">${right}</font>次，对<font color=\"#FF6364\">${wrong}</font>次，正确率<font color=\"#FF6364\">${df.format(star * 100)}</font>%，收藏人数${collect_count}，全部考生正确率${df.format(percent * 100)}%。")
                }
            }
            starLayout.visibility = View.VISIBLE
            // Only tab type "2" renames the star row's label.
            if (bean.tab_type == "2") {
                tv_start_name.text = "难度"
            }
            if (bean.tab_type == "2" || bean.tab_type == "3") {
                CommonUtils.setTiKuStarByDifficulty(difficulty, iv_star_1, iv_star_2, iv_star_3, iv_star_4, iv_star_5)
            } else {
                CommonUtils.setTiKuStar(difficulty, iv_star_1, iv_star_2, iv_star_3, iv_star_4, iv_star_5)
            }
        } else {
            layout_count.gone()
            starLayout.gone()
        }
    }

    /**
     * Opens the tag picker for the given question; without network only a toast shows. oldList
     * holds the tags chosen before the dialog opened. It shares its item objects with list, but
     * the later comparison uses only its size and tags_id, which setSelectList does not change.
     * Closing the dialog in any way writes the picks back and calls addTagList, unless the network
     * is gone by then; in that case nothing is saved or changed. Any exception is caught and
     * printed.
     */
    private fun showAddTagDialog(bean: QuestionBean) {
        try {
            if (NetWatchdog.hasNet(BaseApplication.context()).not()) {
                ToastUtils.showShort("当前无网络，请检查网络设置")
                return
            }
            val list = tagBeanList
            val oldList = list.filter {
                it.is_choice == "1"
            }
            val builder = AlertDialog.Builder(context)
            val inflater = LayoutInflater.from(context)
            val dialogView = inflater.inflate(R.layout.dialog_tag_add, null)
            val iv_t_q_close = dialogView.findViewById<ImageView>(R.id.iv_t_q_close)
            val flowlayout = dialogView.findViewById<TagFlowLayout>(R.id.flowlayout)

            initFlowLayout(dialogView, inflater, flowlayout, list)

            val dialog = builder.create()
            dialog.show()
            // The content view, gravity, background and 300 dp width are applied to the window
            // after show().
            dialog.window?.setContentView(dialogView)
            dialog.window?.setGravity(Gravity.CENTER)
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            dialog.window?.setLayout(SizeUtils.dp2px(300f), WindowManager.LayoutParams.WRAP_CONTENT)
            iv_t_q_close.clickWithTrigger {
                dialog.dismiss()
            }
            dialog.setOnDismissListener {
                if (NetWatchdog.hasNet(BaseApplication.context()).not()) {
                    ToastUtils.showShort("当前无网络，请检查网络设置")
                    return@setOnDismissListener
                }
                // Must run before addTagList, which compares the is_choice flags written here
                // against oldList.
                setSelectList(flowlayout.selectedList, list)
                addTagList(bean, oldList, list)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Fills the dialog's flow layout and limits it to two picks. With a null or empty list,
     * getMVals returns null, the !! throws and the catch leaves the layout empty. When two tags
     * are already chosen, tag_enable starts false and getView disables every tag not in
     * flow_temp_list.
     */
    private fun initFlowLayout(view: View, inflater: LayoutInflater, flowLayout: TagFlowLayout, list: List<TiKuQuestionTagBean>?) {
        try {
            val mVals = list.getMVals()
            val selected = list.getSelected()
            // Starts as the layout's own selected set, which the loop below fills with the
            // preselected positions.
            var flow_temp_list = flowLayout.selectedList
            tag_enable = !(selected != null && selected.size == 2)
            val mAdapter = object : TagAdapter<String>(mVals!!) {
                override fun getView(parent: FlowLayout?, position: Int, s: String?): View {
                    val tv = inflater.inflate(R.layout.item_tag_flow, flowLayout, false) as TextView
                    tv.text = s
                    // 已选满时未选中的标签不可再选
                    tv.isEnabled = tag_enable || flow_temp_list.contains(position)
                    return tv
                }
            }
            flowLayout.maxSelectCount = 2
            mAdapter.setSelectedList(selected)
            if (selected != null) {
                for (i in selected) {
                    flow_temp_list.add(i)
                }
            }
            flowLayout.adapter = mAdapter
            mAdapter.notifyDataChanged()
            // When two tags are picked, tapping an unpicked one shows a toast; every tap returns
            // false.
            flowLayout.setOnTagClickListener { view, position, parent ->
                if (flowLayout.selectedList.size == 2) {
                    if (!(view as TagView).isChecked) {
                        ToastUtils.showShort("最多选择2个标签哦")
                        return@setOnTagClickListener false
                    }
                }
                false
            }
            // Each change recomputes tag_enable and takes the new set as flow_temp_list.
            // notifyDataChanged then redraws every tag through getView, and the selection is set
            // again afterwards, so all tags are enabled again as soon as fewer than two are
            // picked.
            flowLayout.setOnSelectListener {
                tag_enable = !(flowLayout.selectedList.size == 2)
                flow_temp_list = it
                mAdapter.notifyDataChanged()
                mAdapter.setSelectedList(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 构造 Flow mVals
     */
    private fun List<TiKuQuestionTagBean>?.getMVals(): Array<String?>? {
        // Each label is tags_name plus a space, followed by the number when it is above 0: name
        // "X" with number "4" gives "X 4", and with "0" gives "X ". A non-numeric number throws,
        // which initFlowLayout catches. A null or empty list gives null.
        return if (this == null || isEmpty()) {
            null
        } else {
            arrayOfNulls<String>(this.size).apply {
                for (i in indices) {
                    this[i] = "".let {
                        val bean = this@getMVals[i]
                        var count = StringBuffer(" ")
                        if (!StringUtils.isTrimEmpty(bean.number) && bean.number.toInt() > 0)
                            count.append(bean.number)
                        bean.tags_name + count.toString()
                    }
                }
            }
        }
    }

    /**
     * 获取是否选择
     */
    private fun List<TiKuQuestionTagBean>?.getSelected(): Set<Int>? {
        // Collects the positions whose is_choice is "1", for example {0, 3}, and gives null for a
        // null or empty list.
        return if (this == null || isEmpty()) {
            null
        } else {
            hashSetOf<Int>().apply {
                for (i in indices) {
                    if ("1" == this@getSelected[i].is_choice) {
                        add(i)
                    }
                }
            }
        }
    }

    /**
     * Overwrites every item's is_choice from the picked positions: positions in the set become "1"
     * and all others "0", while an empty or null set clears them all.
     */
    private fun setSelectList(set: Set<Int>?, list: List<TiKuQuestionTagBean>) {
        if (set.isNullOrEmpty()) {
            for (i in list.indices) {
                list[i].is_choice = "0"
            }
        } else {
            for (i in list.indices) {
                if (set.contains(i)) {
                    list[i].is_choice = "1"
                } else {
                    list[i].is_choice = "0"
                }
            }
        }
    }

    /**
     * Sends a request only when the picks differ from tempList, meaning a different count or an
     * old tag id missing from the new picks. Old {a, b} and new {a, c} send "a,c", while old {a}
     * and new {a} send nothing. Success reloads the tags from the server; failure restores every
     * is_choice to its value before the dialog and shows the error. Without a LifecycleProvider
     * context nothing is sent, and the new flags stay on the items.
     */
    private fun addTagList(bean: QuestionBean, tempList: List<TiKuQuestionTagBean>, list: List<TiKuQuestionTagBean>) {
        val flag = (tempList.size == list.filter {
            it.is_choice == "1"
        }.size).not() || (tempList.any {
            !list.filter {
                it.is_choice == "1"
            }.map {
                it.tags_id
            }.contains(it.tags_id)
        })
        if (!flag) {
            return
        }
        val tagsIds = list.filter {
            it.is_choice == "1"
        }.joinToString(separator = ",") {
            it.tags_id
        }
        if (mContext is LifecycleProvider<*>) {
            (if (bean.tab_type == "100" || bean.tab_type == "8") {
                AllModelSingleton.iiKuLineModel.setSheetDetailTag(bean.app_id, bean.questionTiType, bean.user_id, bean.question_id, tagsIds, sheetType)
            } else {
                AllModelSingleton.iiKuLineModel.setDetailTag(bean.app_id, bean.questionTiType, bean.tab_key, bean.user_id, bean.question_id, tagsIds)
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose((mContext as LifecycleProvider<*>).bindToLifecycle<Any>())
                    .subscribe({
                        initTagLayout(bean)
                    }, {
                        LogUtils.dTag("addTagList fail ", it)
                        for (tag in list) {
                            tag.is_choice = if (tempList.any { old -> old.tags_id == tag.tags_id }) "1" else "0"
                        }
                        ToastUtils.showShort(WebManager.setThrowable(it))
                    }).run {
                        compositeDisposable.add(this)
                    }
        }
    }

    /**
     * Puts an icon over each literal "<img>" in explainn, plus an MSpan numbered from 0 in order
     * of appearance. In "a<img>b<img>" the spans cover [1, 6) with index 0 and [7, 12) with index
     * 1, and each index picks the image at the same place in the list. Image type 3 makes showImg
     * use explain_img. Passing isExplain true skips the blue coloring in getFontSet.
     */
    internal fun getSpanBuilderAnswer(bean: QuestionBean, position: Int, latexMaxWidth: Int): SpannableStringBuilder {
        val text = bean.explainn
        val spanBuilder = SpannableStringBuilder(text)
        // 将每个 <img> 占位替换为可点击的图片图标
        val pattern = Pattern.compile("<img>")
        val matcher = pattern.matcher(text)
        var spanPosition = 0
        while (matcher.find()) {
            val start = matcher.start(0)
            val end = matcher.end(0)
            if(start >= 0 && end >= 0) {
                val drawable = SkinManager.get().getDrawable(com.lorlezo.module_tiku_online.R.drawable.icon_daan_default)
                drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                spanBuilder.setSpan(ExplainImageSpan(drawable!!, DynamicDrawableSpan.ALIGN_BASELINE), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spanBuilder.setSpan(MSpan(position, spanPosition++, bean.question_id, false, 3), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return getFontSet(text, spanBuilder, latexMaxWidth, true)
    }

    /**
     * Loads the question's image bean, caches it under the position string and shows the tapped
     * image. Null data gives a toast, and an error is only logged. The request is kept in
     * compositeDisposable.
     */
    private fun getQuestionImg(view: View, position: Int, img_position: Int, image_type: Int, question_id: String) {
        bean?.let {
            compositeDisposable.add(AllModelSingleton.getIiKuLineModel().getQuestionImg(it.app_id, it.questionTiType, it.tab_key, it.user_id, question_id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ data ->
                        if (data != null) {
                            questionImgBeanHashMap[""+position] = data
                            showImg(view, position, img_position, image_type)
                        } else {
                            ToastUtils.showShort("连接失败，请稍后重试")
                        }
                    }, { throwable ->
                        LogUtils.dTag("getQuestionImg fail ", throwable)
                    }))
        }
    }

    /**
     * Picks the image list by type (1 gives recovery_img, 2 gives restore_img, anything else
     * explain_img) and previews it starting at img_position. The cached bean must be present,
     * which both callers ensure: MSpan checks the key, and getQuestionImg stores the bean first.
     */
    private fun showImg(view: View, position: Int, img_position: Int, image_type: Int) {
        val bean = questionImgBeanHashMap[""+position]
        val imgList = when (image_type) {
            1 -> {
                bean!!.recovery_img
            }
            2 -> {
                bean!!.restore_img
            }
            else -> {
                bean!!.explain_img
            }
        }
        if (imgList != null && imgList.isNotEmpty()) {
            try {
                ConvertImgUtils.showPreviewDownImg(mContext, view, imgList, img_position)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * One override of onClick(View) serves both ClickableSpan and View.OnClickListener, since both
     * declare the same method. The cache is keyed by position, not by question id; questionId is
     * used only for the request.
     */
    private inner class MSpan constructor(private val position: Int, private val spanPosition: Int, private val questionId: String, private val isExpalin: Boolean, private val image_type: Int) : ClickableSpan(), View.OnClickListener {

        override fun onClick(widget: View) {
            if (questionImgBeanHashMap.containsKey(""+this.position)) {
                showImg(widget, position, spanPosition, image_type)
            } else if(!NetWatchdog.hasNet(BaseApplication.context())){
                ToastUtils.showShort("当前无网络，请检查网络设置")
            }else {
                getQuestionImg(widget, position, spanPosition, image_type, questionId)
            }
        }
    }

    /**
     * Styles the text in up to three passes, then hands the result to LatexUtil. Unless isExplain
     * is true, matches of the first two patterns turn blue. Matches of the third pattern, which
     * open with "（" and letters a to o followed by CJK text and a closing "）", turn bold. The
     * LaTeX data comes from this layout's own bean, not from the bean the span builder was given.
     */
    private fun getFontSet(text: String, spanBuilder: SpannableStringBuilder, latexMaxWidth: Int, isExplain: Boolean = false): SpannableStringBuilder {
        //找到所有以“（P”和“）”结尾的数字
        if (!isExplain) {
            // [\\d+] is a single character, either a digit or "+". So "（P5）" matches through the
            // first alternative, and "（P12）" through the second, which needs at least one more
            // character.
            val pattern = Pattern.compile("([\\（]P)([\\d+]|[\\d+][0-9a-zA-Z\u4E00-\u9FA5\\~\\～\\-\\－]+)([\\）])")
            val matcher = pattern.matcher(text)
            while (matcher.find()) {
                val start = matcher.start(0)
                val end = matcher.end(0)
                // EXCLUSIVE_INCLUSIVE makes text inserted later at a match's end take the same
                // color.
                spanBuilder.setSpan(ForegroundColorSpan(SkinManager.get().getColor(com.lorlezo.module_tiku_online.R.color.blue_3982f7)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            }
            val pattern2 = Pattern.compile("([\\（][\u4E00-\u9FA5]+)([0-9\u4E00-\u9FA5,.，。;；]+)(P)([\\d+]|[\\d+][0-9a-zA-Z\u4E00-\u9FA5\\~\\～\\-\\－]+)([\\）])")
            val matcher2 = pattern2.matcher(text)
            while (matcher2.find()) {
                val start = matcher2.start(0)
                val end = matcher2.end(0)
                spanBuilder.setSpan(ForegroundColorSpan(SkinManager.get().getColor(com.lorlezo.module_tiku_online.R.color.blue_3982f7)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            }
        }
        val pattern3 = Pattern.compile("([\\（][a-oA-O]+)([\u4E00-\u9FA5]|[\u4E00-\u9FA5]+[a-oA-O0-9\u4E00-\u9FA5,.，。;；[ ]]+)([\\）])")
        val matcher3 = pattern3.matcher(text)
        while (matcher3.find()) {
            val start = matcher3.start(0)
            val end = matcher3.end(0)
            spanBuilder.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        }
        return LatexUtil.formatText(context, text, spanBuilder, bean?.latex_data, latexMaxWidth)
    }

    /**
     * Adds the same placeholder spans as getSpanBuilderAnswer, but over source, with image type 1
     * (which showImg maps to recovery_img) and with the blue coloring on.
     */
    internal fun getSpanBuilderSource(bean: QuestionBean, position: Int, latexMaxWidth: Int): SpannableStringBuilder {
        val text = bean.source
        val spanBuilder = SpannableStringBuilder(text)
        // 将每个 <img> 占位替换为可点击的图片图标
        val pattern = Pattern.compile("<img>")
        val matcher = pattern.matcher(text)
        var spanPosition = 0
        while (matcher.find()) {
            val start = matcher.start(0)
            val end = matcher.end(0)
            if(start >= 0 && end >= 0) {
                val drawable = SkinManager.get().getDrawable(com.lorlezo.module_tiku_online.R.drawable.icon_daan_default)
                drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                spanBuilder.setSpan(ExplainImageSpan(drawable!!, DynamicDrawableSpan.ALIGN_BASELINE), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spanBuilder.setSpan(MSpan(position, spanPosition++, bean.question_id, false, 1), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return getFontSet(text, spanBuilder, latexMaxWidth)
    }

    /**
     * Handles recovery text with image type 1, so its icons open recovery_img. It also sets
     * isHavePictureIcon once a placeholder is found.
     */
    internal fun getSpanBuilder9(bean: QuestionBean, position: Int, latexMaxWidth: Int): SpannableStringBuilder {
        val text = bean.recovery
        val spanBuilder = SpannableStringBuilder(text)
        // 将每个 <img> 占位替换为可点击的图片图标
        val pattern = Pattern.compile("<img>")
        val matcher = pattern.matcher(text)
        var spanPosition = 0
        while (matcher.find()) {
            val start = matcher.start(0)
            val end = matcher.end(0)
            if(start >= 0 && end >= 0) {
                val drawable = SkinManager.get().getDrawable(com.lorlezo.module_tiku_online.R.drawable.icon_daan_default)
                drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                isHavePictureIcon = true
                spanBuilder.setSpan(ExplainImageSpan(drawable!!, DynamicDrawableSpan.ALIGN_BASELINE), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spanBuilder.setSpan(MSpan(position, spanPosition++, bean.question_id, false, 1), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return getFontSet(text, spanBuilder, latexMaxWidth)
    }

    /**
     * Handles restore text with image type 2, so its icons open restore_img. It also sets
     * isHavePictureIcon on any placeholder.
     */
    internal fun getSpanBuilder8(bean: QuestionBean, position: Int, latexMaxWidth: Int): SpannableStringBuilder {
        val text = bean.restoren
        val spanBuilder = SpannableStringBuilder(text)
        // 将每个 <img> 占位替换为可点击的图片图标
        val pattern = Pattern.compile("<img>")
        val matcher = pattern.matcher(text)
        var spanPosition = 0
        while (matcher.find()) {
            var start = matcher.start(0)
            var end = matcher.end(0)
            if(start >= 0 && end >= 0) {
                val drawable = SkinManager.get().getDrawable(com.lorlezo.module_tiku_online.R.drawable.icon_daan_default)
                drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                isHavePictureIcon = true
                spanBuilder.setSpan(ExplainImageSpan(drawable!!, DynamicDrawableSpan.ALIGN_BASELINE), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spanBuilder.setSpan(MSpan(position, spanPosition++, bean.question_id, false, 2), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return getFontSet(text, spanBuilder, latexMaxWidth)
    }

    /**
     * Scales each text from its base size in sp: with fontChange 1.25, 12 becomes 15, 11 becomes
     * 13.75 and 16 becomes 20. tv_top_explain and tv_e_enter_answer are not scaled here.
     */
    fun setFontSize(fontChange: Float) {
        tv_answer.textSize = 12F * fontChange
        tv_answer_name.textSize = 12F * fontChange
        tv_j_c.textSize = 11F * fontChange
        tv_dispute.textSize = 12F * fontChange
        tv_start_name.textSize = 12F * fontChange
        tv_count_name.textSize = 12F * fontChange
        tv_count.textSize = 12F * fontChange
        t_ti_qian.textSize = 12F * fontChange
        tv_ti_q.textSize = 11F * fontChange
        tv_syllabus_name.textSize = 12F * fontChange
        tv_question_syllabus.textSize = 12F * fontChange
        tv_source_name.textSize = 12F * fontChange
        tv_source.textSize = 12F * fontChange
        tv_true_name.textSize = 12F * fontChange
        tv_recovery_name.textSize = 16F * fontChange
        tv_restore_name.textSize = 16F * fontChange
        tv_explain_name.textSize = 16F * fontChange
        tv_recovery.textSize = 16F * fontChange
        tv_restore.textSize = 16F * fontChange
        tv_explain.textSize = 16F * fontChange
        tv_count.text = tv_count.text
    }

    /**
     * Downloads each image whose key is not in QImgMaps and redraws tv after every download, so
     * three new images reformat the text three times. When every key is already cached, nothing is
     * loaded and tv is not redrawn.
     */
    fun getQuestionImages(imgs: HashMap<Int, String>, tv: TextView) {
        mContext?.let { context ->
            imgs.forEach { img ->
                if (!QImgMaps.keys.contains(img.key)) {
                    Glide.with(context)
                            .asBitmap()
                            .load(img.value)
                            .into(object : SimpleTarget<Bitmap>() {
                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                    QImgMaps[img.key] = resource
                                    showQuestionImages(imgs, tv)
                                }
                            })
                }
            }
        }
    }

    /**
     * Posted so that tv already has its width. The images get that width minus the horizontal
     * padding, for example 1000 - 40 - 40 = 920 px. Each run formats tv's current text again with
     * every cached bitmap.
     */
    private fun showQuestionImages(imgs: HashMap<Int, String>, tv: TextView){
        mContext?.let{context->
            tv.post {
                tv.text = QuestionImgUtil.formatText(context, tv.text.toString(), SpannableStringBuilder(tv.text), QImgMaps, imgs, tv.width - tv.paddingLeft - tv.paddingRight)
            }
        }
    }

    /**
     * Sheet tab types "100" and "8" use the sheetID from init(...), tab key "sheet_muster" uses
     * the bean's sheet_id, and everything else gets an empty string.
     */
    private fun getSheetId(): String? {
        return if (tabType == "100" || tabType == "8") {
            sheetID
        } else if (tabKey == "sheet_muster") {
            bean?.sheet_id
        } else {
            ""
        }
    }

    /**
     * Only the explanation player resumes; the title video was released on pause and has to be
     * started again.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume(owner: LifecycleOwner) {
        if (this::tiku_player.isInitialized) {
            if (!isPlayTopVideo){
                tiku_player.onResume()
            }
        }
    }

    /**
     * Releases the title video. The explanation player is paused instead, and its cover and play
     * views are shown again when the player block is visible.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause(owner: LifecycleOwner) {
        if (this::tiku_player.isInitialized) {
            if (isPlayTopVideo){
                tiku_player.release()
            }else{
                if (ll_player_layout.visibility==View.VISIBLE) {
                    iv_video.visible()
                    tv_play.visible()
                }
                tiku_player.pause()
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    fun onAny(owner: LifecycleOwner) {

    }

    /**
     * Releases the player and disposes every request held in compositeDisposable.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        if (this::tiku_player.isInitialized) {
            tiku_player.release()
        }
        compositeDisposable.dispose()
    }

    /**
     * Returns false when no controller has been built yet.
     */
    fun getPlayerScreenModeFull():Boolean{
        return mController?.mCurrentScreenMode == AliyunScreenMode.Full
    }

    /**
     * Becoming visible again restarts nothing; the player waits for a new tap.
     */
    fun setUserVisibleHint(isVisibleToUser: Boolean) {
        if (!isVisibleToUser && this::tiku_player.isInitialized) {
            tiku_player.release()
        }
    }

    /**
     * Resizes the player to rl_player after the next layout pass that gives it a height. The
     * listener stays registered through passes with zero height and removes itself on the first
     * pass with a height. In full-screen mode the player also receives rl_player's width and
     * height, and when rl_player is hidden the player is hidden too. A dead observer falls back to
     * a single posted run, which does not wait for a height.
     */
    fun onChangeConfiguration(portrait: Boolean, reverse: Boolean) {
        if (!this::tiku_player.isInitialized) return
        val view = rl_player
        val vto = view.viewTreeObserver
        if (vto.isAlive) {
            vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if(view.height > 0) {
                        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        val topScreenWidth = view.width
                        val topScreenHeight = view.height
                        val params = tiku_player.layoutParams
                        if(rl_player.visibility == View.VISIBLE) {
                            if(mController?.mCurrentScreenMode == AliyunScreenMode.Full) {
                                tiku_player.setChangeConfiguration(topScreenWidth, topScreenHeight)
                            }
                            params.height = topScreenHeight
                            tiku_player.visible()
                        }else {
                            tiku_player.gone()
                        }
                        tiku_player.layoutParams = params
                    }
                }
            })
        } else {
            view.post(object : Runnable {
                override fun run() {
                    uiThread {
                        val topScreenWidth = view.width
                        val topScreenHeight = view.height
                        val params = tiku_player.layoutParams
                        if(rl_player.visibility == View.VISIBLE) {
                            if(mController?.mCurrentScreenMode == AliyunScreenMode.Full) {
                                tiku_player.setChangeConfiguration(topScreenWidth, topScreenHeight)
                            }
                            params.height = topScreenHeight
                            tiku_player.visible()
                        }else {
                            tiku_player.gone()
                        }
                        tiku_player.layoutParams = params
                    }
                }
            })
        }
    }

    /**
     * Runs the same display steps as init(...) for the stored bean, but without changeJCNumber,
     * without the player set-up and without applying bottomShow again. changeUserAnswerLayout runs
     * once more at the end, even when the answer row is hidden.
     */
    fun reload() {
        bean?.let { bean ->
            initRealAnswer(bean)
            initStarAndDifficulty(bean)
            initRealQuestionNumber()
            initRealTag(bean = bean)
            initRealSyllabus(bean)
            initRealSource(bean)
            initQuestionTime(bean)
            initTopSplitLine()
            initRightAnswer(bean)
            changeUserAnswerLayout()
        }
    }

    /**
     * Accepts the list only after init(...), and only while no non-empty tag list has been shown
     * yet.
     */
    fun loadTagList(list : List<TiKuQuestionTagBean>) {
        if (isInit) {
            if(!isTagInit) {
                initTagLayout(list)
            }
        }
    }

    /**
     * The night flag is not read. Running initRightAnswer again re-reads skin colors such as the
     * correction button tint.
     */
    fun onNightModeChanged(night : Boolean) {
        if (isInit) {
            bean?.let {
                initRightAnswer(it)
            }
        }
    }

    /**
     * Only stores the flag; it takes effect on the next init(...) or reload.
     */
    fun setShowTopLayout(isShow: Boolean) {
        showTopLayout = isShow
    }

}
