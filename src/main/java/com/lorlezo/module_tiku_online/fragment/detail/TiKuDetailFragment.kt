/*
 * Shows a pager of questions and runs everything around it: the title bar, the two bottom bars,
 * the exam countdown, paper submission and leaving the screen. initView reads the launch arguments
 * into fields, copies them into an activity-scoped TiKuQuestionDetailViewModel, builds the pager
 * from the static QuestionConstants lists and then binds the listeners. Clicks go to
 * TiKuDetailPresenter, and its View callbacks, the overridden methods below, update the shared
 * QuestionBean objects and the bottom icons, then finish the activity or route to a review or end
 * page. Pages and this host share state through the view model's LiveData, which bindData
 * observes, through EventBus string posts and through MMKV draft keys that are cleared on page
 * change and on view destroy. initView must run before addListener and the callbacks, because it
 * assigns the lateinit bottom-bar views and the adapter they use.
 */
package com.lorlezo.module_tiku_online.fragment.detail

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.viewpager.widget.ViewPager
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.aliyun.player.source.UrlSource
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.kongzue.dialog.v3.CustomDialog
import com.lorlezo.lib_model.Event.DelQuestionEvent
import com.lorlezo.lib_model.Event.EventEnum
import com.lorlezo.lib_model.Event.EventMessage
import com.lorlezo.lib_model.Event.EventTCRealCommit
import com.lorlezo.lib_model.QuestionConstants
import com.lorlezo.lib_model.base.BaseApplication
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.personal.RewardInfoBean
import com.lorlezo.lib_model.bean.tiku.OnlineUserAnswerCacheBean
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.lib_model.bean.tiku.TCUserAnswerCacheBean
import com.lorlezo.lib_model.extensions.checkEmpty
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.detailAppType
import com.lorlezo.lib_model.extensions.emptyWithDefault
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.set
import com.lorlezo.lib_model.extensions.topNewMarginStatusBarHeight
import com.lorlezo.lib_model.extensions.uiThread
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.extensions.waitMillsUI
import com.lorlezo.lib_model.greendao.gen.OnlineUserAnswerCacheBeanDao
import com.lorlezo.lib_model.greendao.gen.RDUserAnswerCacheBeanDao
import com.lorlezo.lib_model.greendao.gen.TCUserAnswerCacheBeanDao
import com.lorlezo.lib_model.help.CommentDialogHelper
import com.lorlezo.lib_model.help.DialogHelper
import com.lorlezo.lib_model.help.HomeTaskManager
import com.lorlezo.lib_model.help.NoteDialogHelper
import com.lorlezo.lib_model.help.SqLiteHelper
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.CollAnimationUtil
import com.lorlezo.lib_model.util.DateHelper
import com.lorlezo.lib_model.util.FormatUtils
import com.lorlezo.lib_model.util.NightModeUtil
import com.lorlezo.lib_model.util.SharedPreferencesUtil
import com.lorlezo.lib_model.util.SpMMKVUtil
import com.lorlezo.lib_model.util.TransUtils
import com.lorlezo.lib_model.util.UMEventUtils
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.lib_model.widget.RoundButton
import com.lorlezo.lib_model.widget.layout.XUILinearLayout
import com.lorlezo.lib_model.widget.layout.XUIRelativeLayout
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.adapter.TiKuDetailFragmentAdapter
import com.lorlezo.module_tiku_online.contract.TiKuDetailContract
import com.lorlezo.module_tiku_online.fragment.detail.child.TiKuDetailCaseStudiesFragment
import com.lorlezo.module_tiku_online.helper.DetailUtils
import com.lorlezo.module_tiku_online.helper.QDCutQGuideTask
import com.lorlezo.module_tiku_online.helper.QDDrawingGuideTask
import com.lorlezo.module_tiku_online.helper.TKCutQGuideTask
import com.lorlezo.module_tiku_online.presenter.TiKuDetailPresenter
import com.lorlezo.module_tiku_online.viewmodel.TiKuQuestionDetailViewModel
import com.lorlezo.module_tiku_online.widget.ViewPagerCompat
import com.lorlezo.module_tiku_online.widget.detail.DraftPopupWindow
import com.lorlezo.module_tiku_online.widget.detail.ExamStopDialog
import com.lorlezo.module_tiku_online.widget.detail.SystemSettingPopupWindow2
import com.tencent.mmkv.MMKV
import com.wind.me.xskinloader.SkinManager
import com.zhihu.matisse.Matisse
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_questions_details.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

// Question detail page: reads the screen arguments, binds the bottom bar views,
// sets up the question view model and pager, and decides which bottom bar and
// redo hints to show.
/**
 * Hosts the question pager and title bar, opens the settings popup, and wires the view-model
 * observers in bindData.
 *
 * Question-detail screen that pages through questions, runs the exam countdown, submits papers and
 * records progress. When it is done it either closes or hands off to a review or end page.
 *
 * Hosts the question detail pages and handles the draft popup and question redo.
 */
class TiKuDetailFragment : BasePresenterFragment<String, TiKuDetailContract.View, TiKuDetailContract.Presenter>(), TiKuDetailContract.View {

    /**
     * 是否跳转答题卡
     */
    var is_from_tc: Boolean = false//是否是真题
    /**
     * Dialog types passed to showCommitDialog. Together with TYPE_BACK (0) they pick the dialog
     * text and button pair: TYPE_COMMIT comes from the commit buttons, TYPE_AUTO from
     * onQuestionNext running past the last page, and TYPE_BACK from onBack during an exam.
     */
    private val TYPE_COMMIT = 1         //主动交卷
    private val TYPE_AUTO = 2           //自动交卷
    private var TYPE_BACK = 0
    /**
     * Set in initView from TiKuOnLineHelper.isCommentOutSize(app_type). When true,
     * checkBottomCommentAll shows the comment-count button and setBottomState rewrites its count
     * text on every question change.
     */
    private var isCommentOutSize: Boolean = false
    /**
     * True only while the pager is in the dragging scroll state. onPageScrolled checks it with a
     * zero pixel offset on the last page to catch a drag past the end, then clears it so the
     * next-chapter dialog is offered once per drag.
     */
    private var isDragPage: Boolean = false
    private var is_from_daily = false
    private var is_from_jc = false
    private var is_from_random = false//是否是随机做题 //是否是随机一题
    /**
     * Queue for the guide overlays, created on first use. showGuide adds the drawing and cut
     * guides once the view exists, and addCutQGuide adds one more task later, each followed by
     * execute().
     */
    private val tkTaskManager: HomeTaskManager by lazy {
        HomeTaskManager(mActivity)
    }
    /**
     * Created lazily because it needs mActivity as an AppCompatActivity. It opens the enter-answer
     * dialogs observed in bindData.
     */
    private val commentDialogHelper: CommentDialogHelper by lazy {
        CommentDialogHelper(mActivity as AppCompatActivity)
    }
    /**
     * Plays the collect/uncollect animation anchored to the button passed to showCollView, for
     * both questions and comments.
     */
    private val collUtils: CollAnimationUtil by lazy {
        CollAnimationUtil(mActivity as AppCompatActivity)
    }

    /**
     * Random-practice values, read from the arguments only when the screen is opened for random
     * questions. random_time also ends up in viewModel.randomTime, which keys the random answer
     * cache rows (Do_time) counted in showCommitDialog and reset in redoQuestionSuccess.
     */
    private var random_time = 0L
    private var random_again = false
    private var random_title = ""
    private var sheet_random_type = ""
    var child_title = ""
    /**
     * String code compared across the class: "4", "5" and "6" allow redo and cutting, "5" commits
     * through the year paths, "100" through the sheet paths, "8" hides both bottom bars, and "2"
     * and "3" use delOtherWrongQuestion and skip tag requests.
     */
    var tab_type = "4"                 //节点tab
    var tab_key = ""
    var sheet_type_id = ""
    var exam_tips = ""
    var sheet_id = ""                 //节点id
    var chapter_id = ""
    /**
     * Exam length in milliseconds, 60 minutes by default. initExamMode divides by 1000 so the
     * countdown runs in seconds: 3600000 gives left_time 3600.
     */
    var total_time = 1000L * 60 * 60//考试总时长
    /**
     * Seconds left in the countdown, 0 until initExamMode runs. commitPaperFailed only offers a
     * retry dialog once this is at or below 0, and addRecord subtracts it from the total to get
     * the time spent.
     */
    var left_time = 0L
    /**
     * Milliseconds threshold for "exam_gufen" sheets. commitPaper refuses to submit while
     * left_time is above limit_time/1000; with limit_time 1800000, a paper with 2000 seconds left
     * is refused and one with 1700 left is submitted.
     */
    var limit_time = 0L//倒计时
    /**
     * Total time used only by addRecord for tab_type "5": the seconds spent are year_all_time /
     * 1000 - left_time.
     */
    var year_all_time = 1000L * 60 * 60
    var limit_time_tips = ""
    /**
     * When false, initTitleBar keeps the timer panel hidden and tapping it only shows a toast
     * instead of pausing.
     */
    var is_allow_pause = true//是否允许做题中途离开
    var app_id = ""//appId
    var app_type = ""//appType
    var user_id = ""
    var chapter_level = ""
    var book_id: String? = null
    var exam_score = 0.0
    var sheet_style = "1"
    var is_child_question = false
    private var showStatisticsBtn = true

    var vod_class_id = ""
    var chapter_parent_id = ""
    /**
     * "exam" switches on the exam bottom bar, the countdown and the exam title layout, and sets
     * viewModel.isExam; "default" shows the normal bar and allows tag requests.
     */
    var exam_type = "default"//试卷状态
    var sheet_category = ""
    /**
     * "review" disables the find-answer button and redo; "wrong" swaps find-answer for delete and
     * lets removeWrongInList drop cleared questions.
     */
    var wrong_type = "default"
    var vod_id = ""
    var title: String? = null
    /**
     * Both popups are dismissed in onConfigurationChanged; the settings popup is rebuilt on every
     * settings click and the draft popup on every drawing click.
     */
    private var drawingPop: DraftPopupWindow? = null
    private var mAdapter: TiKuDetailFragmentAdapter? = null
    private var systemSettingPopupWindow: SystemSettingPopupWindow2? = null
    /**
     * Start index from the arguments. gotoPageByNormal maps it to a pager page through the
     * adapter, while list.getOrNull in initView reads the question at this raw index.
     */
    var scrollPosition = 0
    /**
     * Trial mode: gotoPage refuses indexes from 5 up, so only the first five pages can be reached
     * by jumping.
     */
    private var isTestSeeModel = false //是否是云题库试看（仅做题前5道）
    /**
     * While true the countdown tick skips the decrement but still checks for zero. pauseCountDown
     * sets it; the ExamStopDialog callback and notifyCountDown clear it.
     */
    private var isPause = false
    /**
     * 是否显示裁切按钮
     */
    private var isAddCutQGuide = false
    /**
     * 是否是下一章
     */
    private var isNextChapter = false
    /**
     * Question index picked on the exam card, delivered by EventEnum.DETAIL_EXAM_CARD_SELECT.
     * onEventResume jumps to it unless it is still -1.
     */
    private var selectIndex = -1
    /**
     * Tells commitTestModelAnswerSuccess whether the submit came from the back path. When false it
     * shows the analysis and finishes at once; when true it finishes only after the chapter record
     * callback or the cleanup.
     */
    private var isBackClick = false //是否是点击对话框中的返回按钮
    /**
     * Flags from the last addUserAnswer call, kept so that the retry in addUserAnswerFailed
     * resends the same next-chapter and unlock choices.
     */
    private var lastCommitNextChapter = false
    private var lastCommitNextUnlock = false
    /**
     * The one-second exam tick, also handed to addDispose. The tick disposes it itself when
     * left_time reaches 0.
     */
    private var countDownDisposable: Disposable? = null
    /**
     * Computed at the end of initView: true for plain chapter tabs "4", "5" and "6" outside exam
     * and review, and for TC papers. It enables redo in the settings popup and guards the
     * knowledge roadmap entry (code 12).
     */
    private var isHaveRedo = false
    /**
     * Copied into the view model in initView. It is forced to true for TC and JC screens, and with
     * TiKuOnLineHelper's global answer model it decides test, recite or normal behaviour.
     */
    var haveAnswerModel = false //当前页面答题卡是否包含查看解析 //是否是有答题模式的类型（练习）

    /**
     * Bottom-bar views assigned in initView from item_questions_bottom_view or
     * item_exam_bottom_view. Any use before initView throws UninitializedPropertyAccessException.
     */
    lateinit var layout_write_comment: XUIRelativeLayout
    lateinit var tv_comment_w: TextView
    lateinit var tv_comment_my: TextView
    lateinit var iv_comment_w: ImageView
    lateinit var rb_bottom_comment_num: RoundButton
    lateinit var rl_bottom_comment_all: RelativeLayout
    lateinit var iv_comment: ImageView
    lateinit var ll_comment: LinearLayout

    lateinit var ll_del: LinearLayout
    lateinit var iv_del: ImageView
    lateinit var iv_s_c: ImageView
    lateinit var ll_s_c: LinearLayout
    lateinit var iv_s_c_e: ImageView
    lateinit var ll_s_c_e: LinearLayout
    lateinit var ll_b_j: LinearLayout
    lateinit var iv_b_j: ImageView
    lateinit var ll_card: LinearLayout
    lateinit var iv_card: ImageView
    lateinit var ll_find_answer: LinearLayout
    lateinit var iv_find_answer: ImageView
    /**
     * btn_commit_paper sits in the normal bar and commit_paper in the exam bar. In the test answer
     * model the first only forwards its click to the second, so both share one commit handler.
     */
    lateinit var btn_commit_paper: Button
    lateinit var commit_paper: Button
    /**
     * Fetched from the activity's ViewModelProvider, so it belongs to the activity's
     * ViewModelStore and is the same instance for any fragment of that activity that asks for it.
     */
    var viewModel: TiKuQuestionDetailViewModel? = null
    internal var mPresenter: TiKuDetailPresenter = TiKuDetailPresenter()

    override fun getPresenter(): IPresenter<TiKuDetailContract.View> {
        return mPresenter
    }

    override fun initLayoutId(): Int {
        return R.layout.activity_questions_details
    }

    override fun initView() {
        // The activity is cast to ViewModelStoreOwner, so the model outlives this fragment's view.
        viewModel = getMActivity().run {
            ViewModelProvider(this as ViewModelStoreOwner).get(TiKuQuestionDetailViewModel::class.java)
        }
        // Without arguments every field keeps its declared default, for example tab_type "4",
        // exam_type "default" and one hour of exam time.
        if (arguments != null){
            this.title = arguments!!.getString("title", "")
            this.child_title = arguments!!.getString("child_title", "")
            this.app_id = arguments!!.getString("app_id", "").detailAppId()
            this.app_type = arguments!!.getString("app_type", "").detailAppType()
            this.scrollPosition = arguments!!.getInt("position", 0)
            this.tab_type = arguments!!.getString("tab_type", "4")
            this.tab_key = arguments!!.getString("tab_key", "")
            this.wrong_type = arguments!!.getString("wrong_type", "default")
            this.chapter_id = arguments!!.getString("chapter_id", "")
            this.chapter_parent_id = arguments!!.getString("chapter_parent_id", "")
            this.chapter_level = arguments!!.getString("chapter_level", "")
            this.sheet_id = arguments!!.getString("sheet_id", "")
            this.exam_type = arguments!!.getString("exam_type", "default")
            this.total_time = arguments!!.getLong("total_time", 3600000)
            this.year_all_time = arguments!!.getLong("year_all_time", 3600000)
            this.sheet_category = arguments!!.getString("sheet_category", "exam_default")
            // Sends an analytics event with tab_key, wrong_type and sheet_category, the last under
            // the key "sheet_type".
            UMEventUtils.onEvent("user_enter_question_detail", hashMapOf<String, String>().apply {
                put("tab_key", tab_key?:"")
                put("wrong_type", wrong_type?:"")
                put("sheet_type",sheet_category?:"")
            })
            this.sheet_type_id = arguments!!.getString("sheet_type", "")
            this.exam_score = arguments!!.getDouble("exam_score", 0.0)
            this.exam_tips = arguments!!.getString("exam_tips", "")
            this.limit_time = arguments!!.getLong("limit_time", 0)
            this.limit_time_tips = arguments!!.getString("limit_time_tips", "")
            this.is_allow_pause = arguments!!.getBoolean("is_allow_pause", true)
            this.is_child_question = arguments!!.getBoolean("is_child_question", false)
            this.showStatisticsBtn = arguments!!.getBoolean("show_statistics_btn", true)
            this.haveAnswerModel = arguments!!.getBoolean("have_answer_model", false)
            this.isTestSeeModel = arguments!!.getBoolean("have_test_see_model", false)
            this.sheet_style = arguments!!.getString("sheet_style")?:"1"
            this.book_id = arguments!!.getString("book_id")
            this.is_from_tc = arguments!!.getBoolean("is_from_tc", false)
            this.vod_class_id = arguments!!.getString("cate_id")?:""
            this.vod_id = arguments!!.getString("vod_id")?:""
            this.is_from_random = arguments!!.getBoolean("is_from_random", false)
            this.random_title = arguments!!.getString("random_title")?:""
            // getLong and getBoolean without a default give 0 and false, so non-random screens
            // carry random_time 0 and random_again false.
            this.random_time = arguments!!.getLong("random_time")
            this.sheet_random_type = arguments!!.getString("random_type")?:""
            this.random_again = arguments!!.getBoolean("random_again")
            this.isNextChapter = arguments!!.getBoolean("is_next_chapter")
            this.is_from_jc = arguments!!.getBoolean("is_from_jc")
            this.is_from_daily = arguments!!.getBoolean("is_from_daily")
            // Random practice replaces the title: a fixed label when a book id is present
            // (checkNullOrEmptyReturn0 not "0"), otherwise the tab name for "rand_question".
            if(is_from_random){
                title = if (checkNullOrEmptyReturn0(book_id) != "0"){
                    "本书自定义组题"
                }else{
                    TiKuOnLineHelper.getTabName("rand_question")
                }
            }
        }
        // Uses app_id after detailAppId was applied, so the user id matches the app the question
        // set belongs to.
        user_id = UserUtils.getUserIDByAppId(app_id)
        // The bottom controls live in two included layouts: the normal bar (find answer, delete,
        // comment, note, collect, commit) and the exam bar (collect, card, commit).
        ll_find_answer = item_questions_bottom_view.findViewById(R.id.ll_find_answer)
        ll_del = item_questions_bottom_view.findViewById(R.id.ll_del)
        ll_comment = item_questions_bottom_view.findViewById(R.id.ll_comment)
        ll_b_j = item_questions_bottom_view.findViewById(R.id.ll_b_j)
        ll_s_c = item_questions_bottom_view.findViewById(R.id.ll_s_c)
        ll_s_c_e = item_exam_bottom_view.findViewById(R.id.ll_s_c_e)
        ll_card = item_exam_bottom_view.findViewById(R.id.ll_card)
        iv_find_answer = item_questions_bottom_view.findViewById(R.id.iv_find_answer)
        iv_del = item_questions_bottom_view.findViewById(R.id.iv_del)
        iv_comment = item_questions_bottom_view.findViewById(R.id.iv_comment)
        iv_b_j = item_questions_bottom_view.findViewById(R.id.iv_b_j)
        iv_s_c = item_questions_bottom_view.findViewById(R.id.iv_s_c)
        layout_write_comment = item_questions_bottom_view.findViewById(R.id.layout_write_comment)
        iv_comment_w = item_questions_bottom_view.findViewById(R.id.iv_comment_w)
        tv_comment_w = item_questions_bottom_view.findViewById(R.id.tv_comment_w)
        tv_comment_my = item_questions_bottom_view.findViewById(R.id.tv_comment_my)
        rb_bottom_comment_num = item_questions_bottom_view.findViewById(R.id.rb_bottom_comment_num)
        rl_bottom_comment_all = item_questions_bottom_view.findViewById(R.id.rl_bottom_comment_all)
        btn_commit_paper = item_questions_bottom_view.findViewById(R.id.btn_commit_paper)
        iv_s_c_e = item_exam_bottom_view.findViewById(R.id.iv_s_c_e)
        commit_paper = item_exam_bottom_view.findViewById(R.id.commit_paper)
        iv_card = item_exam_bottom_view.findViewById(R.id.iv_card)
        // Runs after the argument fields are filled, because its guard reads vod_class_id, the
        // TC/JC/random flags, book_id and tab_type.
        initCommentReward()
        initTitleBar()
        // The saved font scale, 1.0f by default, is pushed into viewModel.change below so the
        // question pages start at the chosen size.
        var size = SharedPreferencesUtil.getInstance().getValue("fontSize", 1.0f) as Float
        isAddCutQGuide = MMKV.defaultMMKV().decodeBool("is_show_cut_q", false)
        isCommentOutSize = TiKuOnLineHelper.isCommentOutSize(app_type)
        // bindData runs first, so the observers are registered before currentQuestion is posted at
        // the end of this block.
        viewModel?.apply {
            bindData(this)
            scrollPosition = this@TiKuDetailFragment.scrollPosition
            // Sub-question screens read the child list and all others the main list, both from
            // static QuestionConstants storage; the adapter and the view model share this same
            // list object.
            list = if (is_child_question){
                QuestionConstants.getChildQuestionList()
            }else{
                QuestionConstants.getQuestionList()
            }
            materialList = QuestionConstants.getMaterialsBeanList()
            // One MutableLiveData per question id in tagMap, and one per title_id in titlesMap
            // unless checkNullOrEmptyReturn0 maps the title id to "0". Duplicate ids reuse one
            // key, and the later assignment replaces the earlier holder.
            list.forEach {
                tagMap[it.question_id] = MutableLiveData()
                if (checkNullOrEmptyReturn0(it.title_id) != "0") {
                    titlesMap[it.title_id] = MutableLiveData()
                }
            }
            change.value = size
            tabKey = this@TiKuDetailFragment.tab_key
            tabType = this@TiKuDetailFragment.tab_type
            wrongType = this@TiKuDetailFragment.wrong_type?:""
            commentSource = "question"
            sheetID = this@TiKuDetailFragment.sheet_id
            sheetTypeId = this@TiKuDetailFragment.sheet_type_id
            chapterId = this@TiKuDetailFragment.chapter_id
            chapterParentId = this@TiKuDetailFragment.chapter_parent_id?:""
            childTitle = this@TiKuDetailFragment.child_title
            exam_tips = this@TiKuDetailFragment.exam_tips
            isFromTC = is_from_tc
            isFromDaily = is_from_daily
            isFromRandom = is_from_random
            randomTitle = this@TiKuDetailFragment.random_title
            randomTime = random_time
            sheetRandomType = this@TiKuDetailFragment.sheet_random_type
            // The view model keeps booleans derived from the strings: isExam only for exam_type
            // "exam" and isReview only for wrong_type "review".
            isExam = exam_type == "exam"
            isReview = wrong_type == "review"
            appType = this@TiKuDetailFragment.app_type
            appID = app_id
            vodClassId = this@TiKuDetailFragment.vod_class_id
            vodId = this@TiKuDetailFragment.vod_id
            bookId = this@TiKuDetailFragment.book_id
            examOutChopQ = (arguments?.getBoolean("exam_out_chop_q")?:false)
            // TC and JC screens always run with the answer model on and set the global model to
            // "1" before the value is copied into the view model on the next line.
            if (is_from_tc||is_from_jc){
                this@TiKuDetailFragment.haveAnswerModel = true
                TiKuOnLineHelper.setAnswerModel("1")
            }
            this.haveAnswerModel = this@TiKuDetailFragment.haveAnswerModel
            // Cleared questions are tracked only when the sheet is not "exam_gufen" and the user
            // set a nonzero remove count; clearQuestionList is emptied right after, so each screen
            // starts with none.
            isWrongQuestionClear = if ((sheet_category != "exam_gufen") && (TiKuOnLineHelper.getWrongRemoveCount() != 0)) true else false
            clearQuestionList.clear()
            // The adapter works with childFragmentManager, which is what getCurrentFragment scans
            // to find the visible page fragment.
            mAdapter = TiKuDetailFragmentAdapter(list, childFragmentManager)
            viewPager.adapter = mAdapter
            viewPager.setTestSeeModel(isTestSeeModel)
            // The pager height is the screen height minus the status bar, the action bar and the
            // bottom bar's set height (it is not measured yet). For example, 2000 - 60 - 150 - 120
            // gives 1670.
            parentFragmentViewpagerHeight =
                ScreenUtils.getAppScreenHeight() - BarUtils.getStatusBarHeight() - BarUtils.getActionBarHeight() - item_questions_bottom_view.layoutParams.height
            // The first matching case wins: tab_type "8" hides both bars even in an exam, then
            // exam mode, then the test answer model, then "default". Any other exam_type leaves
            // the layout's visibility unchanged.
            when {
                tab_type == "8" -> {
                    ll_bottom_exam.visibility = View.GONE
                    ll_bottom_normal.visibility = View.GONE
                }
                // A real exam starts the countdown inside initExamMode; the test answer model on
                // the next case reuses the exam bar without a timer.
                exam_type=="exam" -> {
                    ll_bottom_exam.visibility = View.VISIBLE
                    ll_bottom_normal.visibility = View.GONE
                    initExamMode(this,false)
                }
                haveAnswerModel && TiKuOnLineHelper.isTestAnswerModel() -> {
                    ll_bottom_exam.visibility = View.VISIBLE
                    ll_bottom_normal.visibility = View.GONE
                    initExamMode(this,true)
                }
                exam_type == "default" -> {
                    ll_bottom_exam.visibility = View.GONE
                    ll_bottom_normal.visibility = View.VISIBLE
                }
            }
            when {
                // Review pages get a disabled find-answer icon. Wrong-question pages hide
                // find-answer and show delete instead, whose handler is showDelDialog.
                wrong_type == "review" -> {
                    SkinManager.get().setViewBackground(iv_find_answer, R.drawable.ico_find_answer_n_unable)
                    ll_find_answer.isEnabled = false
                }
                this@TiKuDetailFragment.wrong_type == "wrong" -> {
                    SkinManager.get().setViewBackground(iv_find_answer, R.drawable.ico_del)
                    ll_find_answer.visibility = View.GONE
                    ll_del.visibility = View.VISIBLE
                }
            }
            // Listeners are bound only after the lateinit views and mAdapter exist, because
            // addListener reads both.
            addListener()
            // Position 0 needs no jump because the pager already starts there.
            if (this@TiKuDetailFragment.scrollPosition != 0) {
                gotoPageByNormal(this@TiKuDetailFragment.scrollPosition, true)
            }
            // Posts the start question so the currentQuestion observer from bindData fills the
            // bottom icons and the cut state for the first page shown.
            list.getOrNull(this@TiKuDetailFragment.scrollPosition)?.let {
                currentQuestion.postValue(it)
            }
            changeNightModel(NightModeUtil.isNightMode())
        }
        // Random practice outside exam and review shows a toast naming the remove rule: counts 1,
        // 2 and 3 each have their own text, and any other count, or no clearing, shows the "not
        // removed" text.
        if (is_from_random){
            if (viewModel?.isExam != true && viewModel?.wrongType != "review") {
                if (viewModel?.isWrongQuestionClear == true) {
                    when (TiKuOnLineHelper.getWrongRemoveCount()) {
                        1 -> {
                            ToastUtils.showShort("做对1次后，按照您的设置，题目将从错题本中移出")
                        }
                        2 -> {
                            ToastUtils.showShort("连续做对2次后，按照您的设置，题目将从错题本中移出")
                        }
                        3 -> {
                            ToastUtils.showShort("连续做对3次后，按照您的设置，题目将从错题本中移出")
                        }
                        else -> {
                            ToastUtils.showShort("做对后，按照您的设置，题目不从错题本中移出")
                        }
                    }
                } else {
                    ToastUtils.showShort("做对后，按照您的设置，题目不从错题本中移出")
                }
            }
        }
        // Redo and cutting apply only to plain chapter pages: no book, no TC, no JC, no vod class
        // and not a sheet tab. Tabs "4", "6" and "5" then enable redo and show the cut button
        // unless this is a non-random exam. Redo is finally switched off again for exams and for
        // review.
        if (checkNullOrEmptyReturn0(book_id) == "0" && !is_from_tc && !is_from_jc && checkNullOrEmptyReturn0(vod_class_id) == "0" && tab_key != "sheet" && tab_key != "sheet_muster") {
            if (tab_type == "4" || tab_type == "6" || tab_type == "5"){
                isHaveRedo = true
                if (viewModel?.isExam == true && !is_from_random){
                    ll_out_q.gone()
                }else{
                    tv_setting.text = "更多"
                    ll_out_q.visible()
                    viewModel?.isHaveCutQ = true
                }
                if (viewModel?.isExam == true){
                    isHaveRedo = false
                }else if (viewModel?.isReview == true){
                    isHaveRedo = false
                }
            }else{
                ll_out_q.gone()
            }
        }else{
            ll_out_q.gone()
            // TC papers keep redo even though the cut button is hidden; redoQuestion then sends
            // them to redoTCRealQuestion.
            if (is_from_tc){
                isHaveRedo = true
            }
        }
        // Applies isCommentOutSize, which was set earlier in this method, to the bottom
        // comment-count button.
        checkBottomCommentAll()
    }

    /**
     * The guides run after the view exists because showGuide looks up ll_drawing and ll_out_q in
     * it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showGuide()
    }

    /**
     * Requests reward info only for plain chapter screens (no vod class, no JC, TC or random, no
     * book). Since && binds tighter than ||, tabs "4", "6" and "5" always qualify, and tab "100"
     * only when sheet_type_id is none of 60, 70, 80 and 100. The answer arrives in
     * changeCommentReward.
     */
    private fun initCommentReward(){
        if (checkEmpty(vod_class_id) && !is_from_jc && !is_from_tc && !is_from_random && checkNullOrEmptyReturn0(book_id) == "0"){
            if(tab_type == "4" || tab_type == "6" ||tab_type == "5" || tab_type == "100" && sheet_type_id != "60" && sheet_type_id != "70" && sheet_type_id != "80" && sheet_type_id != "100"){
                mPresenter.getRewardInfo(app_id, app_type)
            }
        }
    }

    /**
     * Outside exams the title and the optional centred child title are shown. In exams the title
     * text is cleared for the timer, the timer panel appears if pausing is allowed, and the child
     * title is left-aligned, or hidden for random exams.
     */
    private fun initTitleBar() {
        requireView().findViewById<RelativeLayout>(R.id.rl_title).topNewMarginStatusBarHeight()
        if (exam_type != "exam") {
            requireView().findViewById<TextView>(R.id.tv_one_title).text = title ?: ""
            if (checkNotEmpty(child_title)){
                viewModel?.isHaveChildTitle = true
                requireView().findViewById<TextView>(R.id.tv_child_title).visible()
                requireView().findViewById<TextView>(R.id.tv_child_title).gravity = Gravity.CENTER
                requireView().findViewById<TextView>(R.id.tv_child_title).text = child_title
            }
        } else {
            if (is_allow_pause) {
                requireView().findViewById<XUILinearLayout>(R.id.xll_time).visible()
            }
            requireView().findViewById<TextView>(R.id.tv_one_title).text = ""
            if (exam_type == "exam" && is_from_random) {
                requireView().findViewById<TextView>(R.id.tv_child_title).gone()
            }else{
                viewModel?.isHaveChildTitle = true
                requireView().findViewById<TextView>(R.id.tv_child_title).visible()
                requireView().findViewById<TextView>(R.id.tv_child_title).gravity = Gravity.START or Gravity.CENTER_VERTICAL
            }
        }
        // A new popup is built on every click, so the redo flag and the cut-button visibility are
        // read fresh each time.
        requireView().findViewById<LinearLayout>(R.id.ll_setting).clickWithTrigger {
            systemSettingPopupWindow =
                SystemSettingPopupWindow2(mActivity as Context, isHaveRedo && !isSeeModel(), requireView().findViewById<LinearLayout>(R.id.ll_out_q).visibility == View.VISIBLE)
            // Callback codes: 1, 2 and 3 set answer model "2", "1" and "0"; 4 redoes the question
            // after clearing the daily and simulation flags; 5 and 6 set the cut display status; 9
            // opens settings; 11 toggles collect; 12 opens the knowledge roadmap.
            systemSettingPopupWindow?.setCallback {
                this.childFragmentManager.let { manager ->
                    when (it) {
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
                            viewModel?.isFromDaily = false
                            viewModel?.isFromDailyChallenge = false
                            viewModel?.isFromSimulationExam = false
                            // The daily, challenge and simulation flags are cleared first so
                            // redoQuestion runs as a plain redo for this screen.
                            redoQuestion()
                        }
                        5 -> {
                            // 5 and 6 change the shared QuestionStatus.cut_q_status;
                            // changeCutQStatus rebuilds the pages to show it and setCutQState
                            // repaints the cut button.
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
                            collectClick()
                            // Collect is asynchronous: setBottomState here still shows the old
                            // state, and refreshCollectState repaints once the presenter answers.
                            setBottomState()
                            EventBus.getDefault().post("question_collect")
                        }
                        12 -> {
                            // Repeats the popup's own redo rule, so the roadmap opens only where
                            // redo is allowed and answers are not visible. It reads the parent
                            // chapter id from currentQuestion_2 with !!.
                            if (isHaveRedo && !isSeeModel()) {
                                KnowledgeRoadmapFragment.instance(this.app_id,this.app_type,this.viewModel!!.currentQuestion_2!!.chapter_parent_id)
                                    .show(manager, TAG)
                            }
                        }
                    }
                }
            }
            // Anchored to rt_title and opening downward, with its background aligned to the
            // anchor.
            systemSettingPopupWindow?.setPopupGravity(Gravity.BOTTOM)
            systemSettingPopupWindow?.setAlignBackground(true)
            systemSettingPopupWindow?.showPopupWindow(mView.findViewById<View>(R.id.rt_title))
        }
    }

    /**
     * Every observer is tied to this fragment's lifecycle (observe(this)), so each fires only
     * while the fragment is started.
     */
    private fun bindData(vm: TiKuQuestionDetailViewModel) {
        // Besides the icon and statistics state, answer-model screens mirror the toggle into the
        // global model, "2" when answers are shown and "0" when hidden, and post
        // "answer_model_change" so the pages redraw.
        vm.isSee.observe(this) {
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
        // Applied once at bind time so the icon and the statistics button match the current mode
        // before isSee ever emits.
        changeIsSee(isSeeModel())
        // Main per-question refresh: marks case-study questions (non-"0" title_id), repaints the
        // bottom bar, the cut state and the right/wrong bar, and requests the data for the new
        // question.
        vm.currentQuestion.observe(this) { bean ->
            vm.isCaseStudies = checkNullOrEmptyReturn0(bean.title_id) != "0"
            setBottomState()
            setCutQState()
            checkBottomRightWrongStatus()
            // Tag lists are requested only for normal (non-exam) screens, and never for tabs "2"
            // and "3".
            if (exam_type == "default" && tab_type != "2" && tab_type != "3") {
                vm.requestTagList(bean)
            }
            // Case titles are requested by the parent id of the pager's current adapter item. When
            // that item or its id is null, toString sends the text "null".
            vm.requestCaseCommonTitlesList(app_id, app_type, mAdapter?.getCurrentAdapterQuestion(requireView().findViewById<ViewPagerCompat>(R.id.viewPager).currentItem)?.questionParentId.toString())
            // The cut guide is queued once per screen, the first time an unanswered question of
            // type 1, 2, 3 or 8 is shown; addCutQGuide sets the flag that stops later calls.
            if (!isAddCutQGuide){
                if (bean.user_answer.isNullOrEmpty()) {
                    if (bean.type == "1" || bean.type == "2" || bean.type == "3" || bean.type == "8") {
                        addCutQGuide()
                    }
                }
            }
            // Daily practice mixes chapters, so the title follows each question: its chapter title
            // alone, or the parent title with the chapter title below it.
            if (viewModel?.isFromDaily == true){
                if(bean.chapter_parent_title.isNullOrEmpty()){
                    requireView().findViewById<TextView>(R.id.tv_one_title).text = bean.chapter_title
                    requireView().findViewById<TextView>(R.id.tv_child_title).gone()
                }else{
                    viewModel?.isHaveChildTitle = true
                    requireView().findViewById<TextView>(R.id.tv_one_title).text = bean.chapter_parent_title
                    requireView().findViewById<TextView>(R.id.tv_child_title).text = bean.chapter_title
                    requireView().findViewById<TextView>(R.id.tv_child_title).visible()
                }
            }
        }
        // A case-study page first handles "next" itself and calls back into onQuestionNext; any
        // other page advances the pager directly. Nothing happens when no page fragment matches.
        vm.next.observe(this){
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
        // The next-chapter dialog is offered only when the emitted id is the id of the last
        // question in the list; an empty string is ignored.
        vm.showNextChapter.observe(this){
            if(it.isNotEmpty()){
                val lastQuestionId = vm.list.last().question_id
                if(it == lastQuestionId){
                    showNextChapterDialog()
                }
            }
        }
        vm.isHaveNote.observe(this){
            setBottomState()
        }
        vm.refreshCommentNum.observe(this){
            setBottomState()
        }
        requireView().findViewById<LottieAnimationView?>(R.id.anim_cut_q)?.addAnimatorListener(object : AnimatorListenerAdapter() {
            // The animation plays a single pass, and once that pass ends the overlay is hidden.
            override fun onAnimationEnd(animation: Animator) {
                requireView().findViewById<RelativeLayout>(R.id.rl_anim_cut_q).visibility = View.GONE
                // After 50 ms on the UI thread it clicks iv_tool_3 and opens CutQGuideDialog;
                // addDispose drops the pending action if the fragment is torn down first.
                addDispose(waitMillsUI(50){
                    requireView().findViewById<View>(R.id.iv_tool_3).performClick()
                    CutQGuideDialog().show(childFragmentManager, "CutQGuideDialog")
                })
            }
        })
        // Opens the enter-answer dialog for the current question. On submit the bean's comment
        // count is increased by one ("4" becomes "5"), the paging and sort flags are reset to page
        // 1, and the comment list reloads.
        vm.enterAnswerClick.observe(this){
            vm.currentQuestion_2?.let {
                commentDialogHelper.showEnterQuestionAnswerDialog(it.question_id,it.answer_text,it.answer_img,false,{imgs,content ->
                    AppUIChangeUtils.changeEnterQuestionState(it)
                    setBottomState()
                    it.commentNum = (it.commentNum.toInt() + 1).toString()
                    it.is_comment_more = false
                    it.is_hot = false
                    it.pageNum = 1
                    viewModel?.refreshCommentList(it)
                },{
                    AppUIChangeUtils.changeEnterQuestionState(it,false)
                    setBottomState()
                })
            }
        }
        // Editing an existing entered answer only reloads the comment list on submit; the count is
        // left as it is.
        vm.editEnterAnswerClick.observe(this){
            vm.currentQuestion_2?.let {
                commentDialogHelper.showEnterQuestionAnswerDialog(it.question_id,it.answer_text,it.answer_img,true,{imgs,content ->
                    viewModel?.refreshCommentList(it)
                },{
                    setBottomState()
                })
            }
        }
        // The view model drives the two-button right/wrong bar; showBottomRightWrong fills it from
        // currentQuestion_2.
        vm.showBottomRightWrong.observe(this){
            if (it){
                showBottomRightWrong(viewModel?.currentQuestion_2)
            }else{
                hideBottomRightWrong()
            }
        }
        // While comment search is active the settings entry is swapped for the search entry, so
        // only one of them is visible.
        vm.showTitleBarCommentSearch.observe(this){
            if (it){
                requireView().findViewById<LinearLayout>(R.id.ll_setting).gone()
                requireView().findViewById<LinearLayout>(R.id.ll_comment_search).visible()
            }else{
                requireView().findViewById<LinearLayout>(R.id.ll_setting).visible()
                requireView().findViewById<LinearLayout>(R.id.ll_comment_search).gone()
            }
        }
        vm.showChildTitle.observe(this) {
            if (it) {
                showChildTitleView()
            } else {
                hideChildTitleView()
            }
        }
        // Adds a note taken from the explanation, with the shared ids passed in. When the current
        // time in TiKuOnLineHelper is 0 the callbacks post CutQMessage events, false from one and
        // true from the other.
        vm.addExplainNote.observe(this) {
            NoteDialogHelper(mActivity as AppCompatActivity)
                .showAddNewNoteDialog(vm.tabKey, "", it, vm.appID, vm.appType, vm.currentQuestion_2?.question_id ?: "", TiKuOnLineHelper.getNoteTypeByTabType(vm.tabType), vm.sheetID, vm.sheetTypeId, "", "", "", null, null, true, { _, _, _ ->
                    if (TiKuOnLineHelper.getCurrentTime() == 0f) {
                        EventBus.getDefault().post(
                            CutQMessage(false, "", false)
                        )
                    }
                }, {
                    // Raises the current bean's note_count as text, so "2" becomes "3".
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

    /**
     * Moves one page forward. Running past the end (next index equal to the count, for example
     * current 9 of 10 pages) opens the commit dialog as TYPE_AUTO in exams and in the test answer
     * model only; elsewhere nothing happens.
     */
    fun onQuestionNext() {
        mAdapter?.let {
            val nextPosition = requireView().findViewById<ViewPagerCompat>(R.id.viewPager).currentItem + 1
            if (nextPosition < it.getCount()) {
                gotoPage(nextPosition, true)
            } else if (nextPosition == it.getCount()) {
                // 最后一题之后提示交卷
                if ((viewModel != null && viewModel!!.isExam) || (haveAnswerModel && TiKuOnLineHelper.isTestAnswerModel())) {
                    isBackClick = false
                    showCommitDialog(TYPE_AUTO)
                }
            }
        }
    }

    /**
     * Sends an entered answer through the presenter. Null text or image becomes "", and the
     * chapter argument comes from emptyWithDefault with the chapter and parent ids.
     */
    fun addEnterAnswer(bean:QuestionBean,content:String?,imgPath:String?) {
        mPresenter.addEnterAnswer(bean, sheet_id,
                emptyWithDefault(bean.chapter_id, bean.chapter_parent_id), tab_key,content ?: "",imgPath ?: "",app_id,app_type,book_id)
    }

    /**
     * Paints the find-answer icon, shows a tip toast when answers become visible, and re-checks
     * the statistics button for the new state.
     */
    private fun changeIsSee(it: Boolean) {
        if (it){
            SkinManager.get().setViewBackground(iv_find_answer, R.drawable.ico_find_answer_h)
            ToastUtils.showShort(mActivity.resources.getString(R.string.find_tip))

        }else{
            SkinManager.get().setViewBackground(iv_find_answer, R.drawable.ico_find_answer_n)
        }
        checkStatisticsVisible(it)
    }

    /**
     * Maps a question position to a pager index through the adapter. Without an adapter it passes
     * -1, which gotoPage rejects.
     */
    private fun gotoPageByNormal(position: Int, smoothScroll: Boolean) {
        gotoPage(mAdapter?.getIndexByQuestion(position) ?: -1,smoothScroll)
    }

    /**
     * Ignores indexes outside 0 until the page count. In trial mode index 5, the sixth page, and
     * anything beyond only shows a locked toast.
     */
    private fun gotoPage(position: Int, smoothScroll: Boolean) {
        if (mAdapter == null || position < 0 || position >= mAdapter!!.getCount()) {
            return
        }
        if (isTestSeeModel&&position>=5){
            ToastUtils.showShort("后面的题目还未解锁哦~")
        }else{
            requireView().findViewById<ViewPagerCompat>(R.id.viewPager).setCurrentItem(position, smoothScroll)
        }
    }

    /**
     * Repaints the bottom bar from currentQuestion.value: collect in both bars, note, comment, the
     * exam child title for tab "5", the comment count and, in the test answer model, which bar is
     * shown.
     */
    private fun setBottomState() {
        viewModel?.currentQuestion?.value?.let {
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
            if (viewModel != null && viewModel!!.isExam && tab_type != "1") {
                if (tab_type=="5") {
                    requireView().findViewById<TextView>(R.id.tv_child_title).text = it.question_type_tips
                }
            }
            if (isCommentOutSize){
                rb_bottom_comment_num.text = FormatUtils.formatCommentNum1(checkNullOrEmptyReturn0(it.comment_count))
            }
            // Test answer model: an unanswered question keeps the exam bar, while an answered one
            // switches to the normal bar with find-answer and delete hidden and the commit button
            // shown.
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

    /**
     * Tells the pages which question to refresh through cutStateChange, then repaints the cut
     * button only while it is visible: is_chop "1" shows the cut icon, colour and text, anything
     * else the uncut ones.
     */
    private fun setCutQState() {
        viewModel?.currentQuestion?.value?.let {
            viewModel?.cutStateChange?.postValue(it.question_id)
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

    /**
     * Applies the answer model just chosen in the settings popup: the test model answers on the
     * exam bottom bar, the other models on the normal one. The pages redraw themselves on
     * "answer_model_change".
     */
    private fun changeModelToAnswerModel() {
        viewModel?.let { vm ->
            if (haveAnswerModel && TiKuOnLineHelper.isTestAnswerModel()) {
                ll_bottom_exam.visibility = View.VISIBLE
                ll_bottom_normal.visibility = View.GONE
                initExamMode(vm, true)
                // The commit handlers are bound here again because addListener binds them only
                // when the test model was already active when the screen opened.
                commit_paper.clickWithTrigger {
                    isBackClick = false
                    showCommitDialog(TYPE_COMMIT)
                }
                btn_commit_paper.clickWithTrigger {
                    commit_paper.performClick()
                }
            } else if (!vm.isExam && tab_type != "8") {
                ll_bottom_exam.visibility = View.GONE
                ll_bottom_normal.visibility = View.VISIBLE
            }
        }
        changeIsSee(isSeeModel())
        setBottomState()
        checkBottomRightWrongStatus()
        EventBus.getDefault().post("answer_model_change")
    }

    /**
     * Applies QuestionStatus.cut_q_status (show a cut question's content, or only its result) by
     * rebuilding the question pages.
     */
    private fun changeCutQStatus() {
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * The statistics button shows only on answer-model screens that are not TC, JC or vod, not in
     * the test model, not showing answers and not an exam; any one of those conditions hides it.
     */
    private fun checkStatisticsVisible(it: Boolean) {
        if (is_from_tc||is_from_jc||checkNullOrEmptyReturn0(vod_class_id)!="0"||(!haveAnswerModel||TiKuOnLineHelper.isTestAnswerModel())||it||exam_type=="exam"){
            requireView().findViewById<LinearLayout>(R.id.ll_tj).gone()
        }else{
            requireView().findViewById<LinearLayout>(R.id.ll_tj).visible()
        }
    }

    /**
     * Colours the count badge and shows the "all comments" entry only when isCommentOutSize is
     * set.
     */
    private fun checkBottomCommentAll() {
        if (isCommentOutSize){
            rb_bottom_comment_num.setBtnSolidColor(SkinManager.get().getColor(R.color.color_F16E4C))
            rl_bottom_comment_all.visible()
        }else{
            rl_bottom_comment_all.gone()
        }
    }

    private fun addListener() {
        //夜间模式切换后刷新页面
        viewModel?.night?.observe(this, Observer<Boolean> {
            mAdapter?.notifyDataSetChanged()
        })
        ll_find_answer.clickWithTrigger {
            viewModel?.apply {
                // Toggles answer visibility, but in the recite model of an answer-model screen the
                // result is always false; there the answers show through isSeeModel instead.
                isSee.postValue(!(isSee.value ?: false) && !(haveAnswerModel && TiKuOnLineHelper.isSeeAnswerModel()))
            }
        }
        ll_del.clickWithTrigger {
            showDelDialog()
        }
        //记录上一次选中的页
        var proPagerPosition = -1
        requireView().findViewById<ViewPagerCompat>(R.id.viewPager)!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Fires when a drag comes to rest at offset 0 on the last page, which happens when
                // the user tries to drag past the end.
                if(position==(mAdapter?.count?:0)-1 && isDragPage && positionOffsetPixels==0){
                    isDragPage = false
                    showNextChapterDialog()
                }
            }

            override fun onPageSelected(position: Int) {
                //一次只可能翻一页，知道是往哪个方向滑动
                //0是从右往左，1是从左往右
                val flags = if (proPagerPosition > position) {
                    1
                } else {
                    0
                }
                //通知当前页换题
                val fragment = getCurrentFragment()
                if(null!=fragment){
                    // Comment pages reload for the new question; case-study pages also receive the
                    // direction (true when moving back) to pick their inner question.
                    if (fragment is BaseTiKuDetailCommentFragment<*, *, *>) {
                        fragment.changeCurrentQuestion()
                    } else if (fragment is TiKuDetailCaseStudiesFragment) {
                        fragment.changeQuestionParent(flags == 1)
                    }
                }
                proPagerPosition = position
                // The note, comment and enter-answer drafts belong to one question, so they are
                // dropped on every page change.
                SpMMKVUtil.getInstance().removeValueForKey("note_local_str")
                SpMMKVUtil.getInstance().removeValueForKey("comment_local_str")
                SpMMKVUtil.getInstance().removeValueForKey("ENTER_ANSWER_LOCAL_STR")
            }

            override fun onPageScrollStateChanged(state: Int) {
                // isDragPage follows the scroll state: true in SCROLL_STATE_DRAGGING, false once
                // settling or idle.
                isDragPage = state==ViewPager.SCROLL_STATE_DRAGGING
            }
        })
        ll_s_c.clickWithTrigger {
            collectClick()
        }


        ll_s_c_e.clickWithTrigger{
            collectClick()
        }
        // If the question already has a note this opens the note list; otherwise it opens the add
        // dialog, which stores the draft text under "note_local_str" as it changes and clears it
        // on add or delete. For "sheet_muster" the bean's own sheet ids are used, otherwise this
        // fragment's.
        ll_b_j.clickWithTrigger {
            viewModel?.currentQuestion?.value?.apply {
                if ("1" == is_note) {
                    NoteDialogHelper(mActivity as AppCompatActivity).showNoteListDialog(tab_key, app_id, app_type, question_id, TiKuOnLineHelper.getNoteTypeByTabType(tab_type),
                            if(tab_key == "sheet_muster")sheet_id else this@TiKuDetailFragment.sheet_id,
                            if(tab_key == "sheet_muster")sheet_type else this@TiKuDetailFragment.sheet_type_id, addListener = { _, _ ->
                    }, changeListener = { _ ->
                        SpMMKVUtil.getInstance().encode("note_local_str", "")
                    }, deleteListener = {
                        SpMMKVUtil.getInstance().encode("note_local_str", "")
                    })
                } else {
                    NoteDialogHelper(mActivity as AppCompatActivity).showAddNewNoteDialog( tab_key,
                            "",  "", app_id, app_type, question_id, TiKuOnLineHelper.getNoteTypeByTabType(tab_type),
                            if(tab_key == "sheet_muster")sheet_id else this@TiKuDetailFragment.sheet_id,
                            if(tab_key == "sheet_muster")sheet_type else this@TiKuDetailFragment.sheet_type_id, isSaveLocal = true, addListener = { _, _, _ ->
                        SpMMKVUtil.getInstance().encode("note_local_str", "")
                    }, changeListener = { de ->
                        SpMMKVUtil.getInstance().encode("note_local_str", de)
                    }, deleteListener = {
                        SpMMKVUtil.getInstance().encode("note_local_str", "")
                    })
                }
            }
        }

        // Opens the comment editor on whichever page type is visible; the finish callback drops
        // the "comment_local_str" draft.
        layout_write_comment.clickWithTrigger {
            viewModel?.apply {
                getCurrentFragment()?.apply {
                    if (this is BaseTiKuDetailCommentFragment<*, *, *>) {
                        showWriteComment(fun() {
                            SpMMKVUtil.getInstance().removeValueForKey("comment_local_str")
                        })
                    } else if (this is TiKuDetailCaseStudiesFragment) {
                        this.showWriteComment(fun() {
                            SpMMKVUtil.getInstance().removeValueForKey("comment_local_str")
                        })
                    }
                }
            }
        }
        // Opens the exam card with the test-model flag and the cached answer ids as JSON. A pick
        // comes back as EventEnum.DETAIL_EXAM_CARD_SELECT and is handled in receiveEnumEvent.
        ll_card.clickWithTrigger {
            ARouter.getInstance().build("/online/ExamCardActivity")
                    .withBoolean("test_model", haveAnswerModel && TiKuOnLineHelper.isTestAnswerModel())
                    .withBoolean("is_from_random", is_from_random)
                    .withString("exam_type", exam_type)
                    .withString("tab_type", tab_type)
                    .withString("exam_tips", exam_tips)
                    .withString("test_model_question", GsonUtils.toJson(viewModel?.examCacheAnswerList ?: ArrayList<String>()))
                    .navigation(mActivity)
        }
        // Exams commit straight from the exam bar. The test answer model also resets isBackClick
        // and lets the normal-bar button forward to the exam-bar handler.
        if (true == viewModel?.isExam) {
            commit_paper.clickWithTrigger {
                showCommitDialog(TYPE_COMMIT)
            }
        } else if (haveAnswerModel && TiKuOnLineHelper.isTestAnswerModel()) {
            commit_paper.clickWithTrigger {
                isBackClick = false
                showCommitDialog(TYPE_COMMIT)
            }
            btn_commit_paper.clickWithTrigger {
                commit_paper.performClick()
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_question_back).clickWithTrigger {
            onBack()
        }

        ll_comment.clickWithTrigger {
            viewModel?.currentQuestion?.value?.apply {
                ARouterUtils.goToCommentListActivity(app_type
                        ?: "", app_id ?: "", tab_key ?: "",
                        tab_type ?: "",
                        "question_my",
                        this.question_id,
                        UserUtils.getUserIDByAppId(app_id ?: ""),
                        if (tab_key == "sheet_muster") sheet_id else this@TiKuDetailFragment.sheet_id,
                        if (tab_key == "sheet_muster") sheet_type else this@TiKuDetailFragment.sheet_type_id,viewModel?.getAdChapterId(this)?:"",
                        haveCReward = viewModel?.isHaveCReward ?: false, commentRuleImg = viewModel?.commentRuleImg
                        ?: "", commentRuleDes = viewModel?.commentRuleDes ?: "", context = mActivity as Context)
            }
        }

        // The cut, drawing and right/wrong buttons sit outside the two bottom bars; the
        // right/wrong buttons send option index 0 or 1 to the view model.
        requireView().findViewById<LinearLayout>(R.id.ll_out_q).clickWithTrigger {
            cutQuestionClick()
        }
        requireView().findViewById<LinearLayout>(R.id.ll_drawing).clickWithTrigger {
            systemSettingPopupWindow?.dismiss()
            showDrawingPop()
        }
        requireView().findViewById<XUILinearLayout>(R.id.xll_bottom_left).clickWithTrigger {
            hideBottomRightWrong()
            commitRightWrongAnswer(0)
        }
        requireView().findViewById<XUILinearLayout>(R.id.xll_bottom_right).clickWithTrigger {
            hideBottomRightWrong()
            commitRightWrongAnswer(1)
        }
        rl_bottom_comment_all.clickWithTrigger {
            getCurrentFragment()?.apply {
                if (this is BaseTiKuDetailCommentFragment<*, *, *>) {
                    scrollToHotComment()
                } else if (this is TiKuDetailCaseStudiesFragment) {
                    scrollToHotComment()
                }
            }
        }
        requireView().findViewById<LinearLayout>(R.id.ll_comment_search).clickWithTrigger {
            ARouterUtils.goToSearchCommentActivity(app_type, app_id, tab_key,
                    tab_type, "question", viewModel?.currentQuestion_2?.question_id ?: "",this@TiKuDetailFragment.sheet_id,this@TiKuDetailFragment.sheet_type_id, mActivity)
        }
        // Statistics leaves through onBack with isTJ true, so once the answers are saved
        // cardShowAnalyze posts the analysis event before finishing.
        requireView().findViewById<LinearLayout>(R.id.ll_tj).clickWithTrigger {
            onBack(false, false, true)
        }
        //拦截切题动画层的触摸事件
        requireView().findViewById<RelativeLayout>(R.id.rl_anim_cut_q).setOnTouchListener { _, _ ->
            true
        }
    }

    /**
     * 收藏管理
     */
    private fun collectClick() {
        // Requests the opposite of the current is_collect. "sheet_muster" uses the bean's own
        // sheet ids, tab "100" the fragment's sheet ids, and all other tabs the plain collect
        // call. The result comes back through refreshCollectState.
        viewModel?.currentQuestion?.value?.let {
            if (tab_key == "sheet_muster") {
                mPresenter.requestSheetCollect(it.app_id, it.questionTiType, it.sheet_id, it.user_id, it.question_id, "1" != it.is_collect, it.sheet_type)
            } else {
                if (tab_type == "100") {
                    mPresenter.requestSheetCollect(it.app_id, it.questionTiType, sheet_id, it.user_id, it.question_id, "1" != it.is_collect, sheet_type_id)
                } else {
                    mPresenter.requestCollect(it.app_id, it.questionTiType, it.user_id, it.question_id, "1" != it.is_collect, it.tab_key)
                }
            }
        }
    }

    /**
     * 监听收藏状态改变
     */
    override fun refreshCollectState(question_id: String, collect: Boolean) {
        // Updates every bean in the list whose id matches and plays the animation on the collect
        // button of whichever bottom bar is visible at that moment.
        viewModel?.list?.forEach {
            if (it.question_id == question_id) {
                it.is_collect = if (collect) "1" else "0"
                val bo = view?.findViewById<LinearLayout>(R.id.ll_bottom_exam)?.visibility == View.VISIBLE
                if (bo) {
                    collUtils.showCollView(ll_s_c_e, if (collect) "收藏本题成功" else "取消收藏本题", collect)
                } else {
                    collUtils.showCollView(ll_s_c, if (collect) "收藏本题成功" else "取消收藏本题", collect)
                }
                setBottomState()
            }
        }
    }

    /**
     * 切题管理
     */
    private fun cutQuestionClick() {
        // The chapter comes from the bean for random practice or when no chapter_id was passed,
        // with tab "6" preferring chapter_disorder_id and falling back to chapter_id; otherwise
        // the screen's chapter_id is used. A question already cut is cleared, any other is cut,
        // and the result comes back in cutQuestionSuccess.
        viewModel?.currentQuestion_2?.let {
            val chapterId = if (is_from_random || chapter_id.isEmpty()){
                if (tab_type == "6"){
                    it.chapter_disorder_id.emptyWithDefault(it.chapter_id)
                } else {
                    it.chapter_id
                }
            } else chapter_id
            if (it.is_chop == "1") {
                mPresenter.clearCutQuestion(chapterId, it, tab_key, user_id, app_id, app_type)
            } else {
                mPresenter.cutQuestion(chapterId, it, tab_key, user_id, app_id, app_type)
            }
        }
    }

    /**
     * 处理返回键
     */
    internal fun onBack(isNextChapter: Boolean = false, isNextUnlock: Boolean = false, isTJ: Boolean = false) {
        // Leaving is routed in a fixed order: TC commit, vod commit, the exam dialog, the
        // test-model submit, and finally random exit or saving the answers. Each path finishes the
        // activity from its own success or failure callback.
        if (is_from_tc){
            mPresenter.commitTCRealAnswer(sheet_id, chapter_id, user_id, app_id, app_type, tab_key, tab_type)
        } else if (vod_class_id.checkNotEmpty()){
            mPresenter.commitVodAnswer(vod_class_id, vod_id, app_id, app_type, viewModel?.list?: mutableListOf())
        } else if (viewModel?.isExam == true) {
            showCommitDialog(TYPE_BACK)
        } else if (haveAnswerModel && TiKuOnLineHelper.isTestAnswerModel()) {
            isBackClick = true
            addTestModelAnswer()
        } else {
            if (is_from_random) {
                // Random practice saves nothing here: it sets result code 2301 for the caller,
                // posts "ADD_USER_ANSWER_SUCCESS" and closes at once.
                mActivity.setResult(2301)
                EventBus.getDefault().post("ADD_USER_ANSWER_SUCCESS")
                if (isTJ) {
                    cardShowAnalyze()
                }
                finishActivity()
            } else {
                lastCommitNextChapter = isNextChapter
                lastCommitNextUnlock = isNextUnlock
                mPresenter.addUserAnswer(app_id, app_type, user_id, tab_key, tab_type, chapter_id, chapter_parent_id, sheet_id, sheet_type_id, book_id, getRemoveQuestionIds(), viewModel?.list, isNextChapter, isNextUnlock, isTJ)
            }
        }
    }

    /**
     * 删除请求
     */
    private fun showDelDialog() {
        // On confirm the delete is routed by tab: "2" and "3" remove from the other wrong lists,
        // "100" from the sheet, and all others from the question's wrong list. The presenter
        // answers in showUpdateDel.
        DialogHelper.showDialog(
            mActivity,
            resources.getString(R.string.wrong_del)
            , resources.getString(R.string.cancel)
            , resources.getString(R.string.remove)) {
            if (it) {
                viewModel?.currentQuestion?.value?.let { que ->
                    if (tab_type == "2" || tab_type == "3") {
                        mPresenter.delOtherWrongQuestion(tab_key, que.question_id)
                    } else {
                        if (tab_type == "100") {
                            mPresenter.delSheetWrongQuestion(sheet_id, sheet_type_id, que.question_id)
                        } else {
                            mPresenter.delWrongQuestion(que.app_id, que.questionTiType, que.question_id, tab_key, book_id)
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps the tab to a chapter record type: "2" gives "4", "4" gives "1", "5" gives "3", any
     * other "". Cleared wrong questions are removed before any record is written.
     */
    override fun addUserAnswerSuccess(isNextChapter: Boolean, isNextChapterUnlock: Boolean, isTJ: Boolean) {
        val type = when (tab_type) {
            "2" -> "4"
            "4" -> "1"
            "5" -> "3"
            else -> ""
        }
        removeWrongInList()
        // No record type: finish straight away after the analysis event or the next-chapter event.
        if (type.isEmpty()) {
            if (isTJ) {
                cardShowAnalyze()
            } else {
                if (isNextChapter) {
                    if (isNextChapterUnlock) {
                        //获取是否是解锁章节
                        EventBus.getDefault().post("answer_chapter_next_lock")
                    } else {
                        if (tab_key == "year" && wrong_type == "default") {
                            EventBus.getDefault().post("answer_year_chapter_next")
                        } else {
                            EventBus.getDefault().post("answer_chapter_next")
                        }
                    }
                }
            }
            finishActivity()
        } else {
            val questionBean = viewModel?.currentQuestion_2
            // JC screens and screens with no current question skip the chapter record; otherwise
            // the same analysis or next-chapter events are posted inside the record callback,
            // before finishing.
            if (questionBean != null && !is_from_jc) {
                mPresenter.requestAddChapterRecord(app_id, app_type, tab_key, user_id, chapter_id, chapter_parent_id, type, questionBean) {
                    if (isTJ) {
                        cardShowAnalyze()
                    } else {
                        if (isNextChapter) {
                            if (isNextChapterUnlock) {
                                EventBus.getDefault().post("answer_chapter_next_lock")
                            } else {
                                if (tab_key == "year" && wrong_type == "default") {
                                    EventBus.getDefault().post("answer_year_chapter_next")
                                } else {
                                    EventBus.getDefault().post("answer_chapter_next")
                                }
                            }
                        }
                    }
                    finishActivity()
                }
            } else {
                if (isNextChapter) {
                    if (isNextChapterUnlock) {
                        //获取是否是解锁章节
                        EventBus.getDefault().post("answer_chapter_next_lock")
                    } else {
                        if (tab_key == "year" && wrong_type == "default") {
                            EventBus.getDefault().post("answer_year_chapter_next")
                        } else {
                            EventBus.getDefault().post("answer_chapter_next")
                        }
                    }
                }
                finishActivity()
            }
        }
    }

    /**
     * Posts event 10300 with the current question's index in the list as text. indexOf gives -1
     * when the bean is no longer in the list, and 0 is sent when there is no current question.
     */
    internal fun cardShowAnalyze() {
        var po = 0
        val moo = viewModel?.currentQuestion?.value
        if (moo != null) {
            po = viewModel?.list?.indexOf(moo) ?: 0
        }
        EventBus.getDefault().post(EventMessage(10300, po.toString()))
    }

    /**
     * When the activity is not finishing, offers a retry that resends the flags saved in
     * lastCommitNextChapter and lastCommitNextUnlock; the left button finishes the activity.
     */
    override fun addUserAnswerFailed(isTJ: Boolean) {
        if (!mActivity.isFinishing) {
            DialogHelper.showDialog(
                mActivity,
                "提交答题记录失败，是否重试？"
                , "退出"
                , "重试") {
                if (it) {
                    mPresenter.addUserAnswer(app_id, app_type, user_id, tab_key, tab_type, chapter_id, chapter_parent_id, sheet_id, sheet_type_id, book_id, getRemoveQuestionIds(), viewModel?.list, lastCommitNextChapter, lastCommitNextUnlock, isTJ)
                } else {
                    finishActivity()
                }
            }
        }
    }

    override fun commitTCRealSuccess() {
        finishActivity()
    }

    /**
     * Same retry dialog for TC commits: the right button resends commitTCRealAnswer and the left
     * one finishes.
     */
    override fun commitTCRealFail() {
        if (!mActivity.isFinishing) {
            DialogHelper.showDialog(
                mActivity,
                "提交答题记录失败，是否重试？"
                , "退出"
                , "重试") {
                if (it) {
                    mPresenter.commitTCRealAnswer(sheet_id, chapter_id, user_id, app_id, app_type, tab_key, tab_type)
                } else {
                    finishActivity()
                }
            }
        }
    }

    override fun commitVodQSuccess() {
        finishActivity()
    }

    /**
     * Same retry dialog for vod commits, resending the full question list.
     */
    override fun commitVodQFail() {
        if (!mActivity.isFinishing) {
            DialogHelper.showDialog(
                mActivity,
                "提交答题记录失败，是否重试？"
                , "退出"
                , "重试") {
                if (it) {
                    mPresenter.commitVodAnswer(vod_class_id, vod_id, app_id, app_type, viewModel?.list?: mutableListOf())
                } else {
                    finishActivity()
                }
            }
        }
    }

    /**
     * Announces the deletion on EventBus, removes the question from the view model and refreshes
     * the adapter. A case-study page deletes through its own delQuestion and the pager is adjusted
     * only when it reports true; any other page adjusts at once.
     */
    override fun showUpdateDel(questionId: String?) {
        viewModel?.let {
            EventBus.getDefault().post(DelQuestionEvent(tab_key,questionId))
            val currentFragment = getCurrentFragment()
            currentFragment?.let {f->
                it.removeQuestionByQuestionId(questionId)
                mAdapter?.changeData()
                if (f is TiKuDetailCaseStudiesFragment){
                    f.delQuestion { isDel->
                        if (isDel){
                            delQuestionChangeData()
                        }
                    }
                    mAdapter?.notifyDataSetChanged()
                }else{
                    delQuestionChangeData()
                }
            }
        }
    }

    /**
     * Closes the screen when no pages remain. Otherwise an out-of-range current page is moved to
     * the last one (5 pages with page 5 selected gives 4), or the question now under the current
     * page is re-posted as the current question.
     */
    private fun delQuestionChangeData(){
        mAdapter?.let { adapter ->
            adapter.notifyDataSetChanged()
            if (adapter.count==0){
                finishActivity()
            }else{
                val currentPage = requireView().findViewById<ViewPagerCompat>(R.id.viewPager)!!.currentItem
                if (currentPage>= adapter.count){
                    requireView().findViewById<ViewPagerCompat>(R.id.viewPager)!!.currentItem = adapter.count-1
                }else{
                    val currentAdapterQuestion = adapter.getCurrentAdapterQuestion(
                        requireView().findViewById<ViewPagerCompat>(R.id.viewPager)!!.currentItem)
                    currentAdapterQuestion?.let {
                        val question = it.question
                        if (question!=null){
                            viewModel?.currentQuestion?.postValue(question)
                        }
                    }
                }
            }
        }
    }

    /**
     * Marks the current question as commented and paints the highlighted comment icon.
     */
    override fun setCommentState() {
        SkinManager.get().setViewBackground(
            iv_comment,
            R.drawable.ico_my_comment_h
        )
        viewModel?.currentQuestion?.value?.is_comment = "1"
    }

    /**
     * Without a back click the analysis event is posted and the activity finished first, but the
     * chapter record below is still requested.
     */
    override fun commitTestModelAnswerSuccess() {


        if (!isBackClick) {
            cardShowAnalyze()
            finishActivity()
        }
        // Only tabs "4" and "5" get a chapter record, as "1" and "3"; JC screens and other tabs
        // just drop cleared wrong questions, then finish when this came from the back path.
        var from = ""
        if (tab_type == "4") {
            from = "1"
        } else if (tab_type == "5") {
            from = "3"
        }
        try {
            if (from.isNotEmpty() && !is_from_jc) {
                val bean = viewModel?.currentQuestion_2
                bean?.let {
                    mPresenter.requestAddChapterRecord(
                        app_id,
                        app_type,
                        tab_key,
                        user_id,
                        chapter_id,
                        chapter_parent_id,
                        from,
                        it
                    ) {
                        removeWrongInList()
                        if (isBackClick) {

                            finishActivity()
                        }
                    }
                }?:let {
                    removeWrongInList()
                    if (isBackClick) {
                        finishActivity()
                    }
                }
            } else {
                removeWrongInList()
                if (isBackClick) {
                    finishActivity()
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Test answer model: the cached answers are saved when any exist (otherwise
     * commitTestModelAnswerSuccess runs) and the activity finishes. Other papers open a result
     * page: tab "5" stores the examAnswerList values as JSON under "year_review_data" and opens
     * the review page, tab "100" opens the end page for "exam_gufen" or the sheet review page,
     * each finishing on arrival.
     */
    override fun commitPaperSuccess() {
        EventBus.getDefault().post("YEAR_EXAM_COMMIT_PAPER")

        if (haveAnswerModel&& TiKuOnLineHelper.isTestAnswerModel()) {
            val list_size = viewModel?.examCacheAnswerList?.size ?: 0
            if (list_size > 0) {
                mPresenter.addTestModelUserAnswer(
                    app_id,
                    app_type,
                    user_id,
                    tab_key,
                    tab_type,
                    chapter_id,
                    chapter_parent_id,
                    sheet_id,
                    sheet_type_id,
                    book_id,
                    getRemoveQuestionIds(),
                    viewModel?.list?:ArrayList(),
                    viewModel?.examAnswerList?:LinkedHashMap(),
                    viewModel?.examCacheAnswerList?:ArrayList())
            } else {
                commitTestModelAnswerSuccess()
            }
            finishActivity()
        } else {
            if (tab_type == "5") {
                viewModel?.let {
                    val notCacheCommitPaperList = ArrayList<OnlineUserAnswerCacheBean>()
                    it.examAnswerList.forEach {
                        notCacheCommitPaperList.add(it.value)
                    }
                    val mmkv = MMKV.defaultMMKV()
                    mmkv.set("year_review_data", GsonUtils.toJson(notCacheCommitPaperList))
                    ARouter.getInstance().build("/online/ExamReviewActivity")
                            .withString("tab_key", tab_key)
                            .withString("tab_type", tab_type)
                            .withString("title", title?:"")
                            .withString("chapter_id", chapter_id)
                            .withString("chapter_parent_id", chapter_parent_id)
                            .withString("chapter_level", chapter_level)
                            .withString("app_id", app_id)
                            .withString("app_type", app_type)
                            .navigation(mActivity, object : NavCallback() {
                                override fun onArrival(postcard: Postcard?) {
                                    finishActivity()
                                }
                            })
                }
            } else if (tab_type == "100") {
                if(sheet_category == "exam_gufen"){
                    ARouter.getInstance().build("/tiku/MokaoEndPageActivity")
                        .navigation(mActivity, object : NavCallback() {
                            override fun onArrival(postcard: Postcard?) {
                                finishActivity()
                            }
                        })
                }else{
                    ARouter.getInstance().build("/online/ExamReviewActivity")
                        .withString("tab_key", "sheet")
                        .withString("tab_type", "100")
                        .withString("title", title?:"")
                        .withString("sheet_category", sheet_category)
                        .withString("sheet_type", sheet_type_id)
                        .withString("sheet_id", sheet_id)
                        .withString("sheet_style", sheet_style)
                        .withString("app_id", app_id)
                        .withString("app_type", app_type)
                        .navigation(mActivity, object : NavCallback() {
                            override fun onArrival(postcard: Postcard?) {
                                finishActivity()
                            }
                        })
                }

            }
        }
    }

    /**
     * Only a paper whose time has run out gets this non-cancellable dialog; a true answer
     * resubmits through commitPaper, anything else gives up and finishes.
     */
    override fun commitPaperFailed() {
        if (left_time <= 0) {
            DialogHelper.showDialog(
                mActivity,
                "网络异常无法交卷，请检查网络设置",
                "放弃本次成绩",
                "重新交卷",
                false
            ) { isLeft ->
                if (isLeft) {
                    commitPaper()
                } else {
                    finishActivity()
                }
            }
        }

    }

    override fun addRecordSuccess() {
        EventBus.getDefault().post("YEAR_EXAM_ADD_RECORD")
        finishActivity()
    }

    /**
     * For a real exam (isTestModel false) it starts a one-second countdown from total_time / 1000
     * seconds, so 3600000 ms gives 3600 ticks. Both modes then copy every question into
     * examAnswerList, keyed by question id, and merge saved answers into the options.
     */
    private fun initExamMode(
        vm: TiKuQuestionDetailViewModel,
        isTestModel: Boolean
    ) {

        if (!isTestModel) {
            left_time = total_time/1000
            LogUtils.d("devtag","TiKuDetailFragment.initExamMode","se",left_time)
            // Ticks once a second; submits the paper when the time runs out
            countDownDisposable = Observable.interval(1, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The tick runs on the main thread. A paused exam keeps its time but is still
                    // submitted if left_time is already 0 or below.
                    if (!isPause) {
                        left_time--
                        refreshExamTime()
                    }
                    if (left_time <= 0) {
                        countDownDisposable?.dispose()
                        commitPaper()
                    }

                }, { throwable ->
                    throwable.printStackTrace()
                })
            // Registered with the fragment's disposables so the countdown stops with the fragment.
            addDispose(countDownDisposable!!)
            // Pausing is one-way from this button: a click while paused does nothing, and the
            // ExamStopDialog callback resumes the clock.
            requireView().findViewById<XUILinearLayout>(R.id.xll_time)?.clickWithTrigger {
                if (is_allow_pause) {
                    if (!isPause) {
                        pauseCountDown()
                        ExamStopDialog(mActivity) { isPause = false }
                    }
                } else {
                    ToastUtils.showShort("此模式不支持暂停")
                }
            }

        }
        vm.list.forEach {
            TransUtils.questionBeanToOnlineCacheBean(it)
                    ?.let { it2 -> vm.examAnswerList.put(it2.question_id, it2) }
            if (!StringUtils.isEmpty(it.user_answer) && it.option != null) {
                DetailUtils.mergerAnswer(it.option, it.user_answer)
            }
        }
        // Real exams other than tab "5" put exam_tips in the child title and flag isExamTitle.
        if (!isTestModel) {
            if (tab_type != "5") {
                viewModel?.isExamTitle = true
                requireView().findViewById<TextView>(R.id.tv_child_title)!!.text = exam_tips
            }
        }
    }

    /**
     * Elapsed seconds are the total minus what is left: tab "5" with year_all_time 3600000 and
     * left_time 600 records 3000; tab "100" uses total_time the same way. Other tabs record
     * nothing.
     */
    internal fun addRecord() {
        if (tab_type == "5") {
            mPresenter.requestAddYearRecord(
                app_id,
                app_type,
                tab_key,
                user_id,
                chapter_id,
                chapter_parent_id,
                viewModel?.examAnswerList,
                year_all_time / 1000 - left_time
            )
        } else if (tab_type == "100") {
            mPresenter.requestAddNormalMKRecord(
                app_id,
                app_type,
                sheet_id,
                viewModel?.examAnswerList,
                total_time / 1000 - left_time
            )
        }
    }

    /*
    提交试卷
     */
    fun commitPaper() {
        // "exam_gufen" sheets may only be submitted once left_time has dropped to limit_time /
        // 1000 or below; earlier taps show a toast and return.
        val isSheetGufen = sheet_category == "exam_gufen"
        if (isSheetGufen){
            if (left_time > limit_time/1000) {
                ToastUtils.showShort("考试开始 "+limit_time_tips+" 分钟后方可交卷")
                return
            }
        }
        // Random exams commit their own cache, the test answer model submits cached answers (or
        // goes straight to the success path when there are none), tab "5" commits the year paper
        // and tab "100" the sheet paper.
        if (is_from_random) {
            mPresenter.commitRandomExamAnswer(
                app_id, app_type, tab_key, tab_type, book_id, sheet_random_type, random_title, random_time, true, random_again
            )
        } else if (haveAnswerModel && TiKuOnLineHelper.isTestAnswerModel()) {
            if ((viewModel?.examCacheAnswerList?.size?:0) > 0) {
                mPresenter.addTestModelUserAnswer(
                    app_id, app_type, user_id, tab_key, tab_type, chapter_id, chapter_parent_id, sheet_id,
                    sheet_type_id, book_id, getRemoveQuestionIds(), viewModel?.list?:ArrayList(),
                    viewModel?.examAnswerList?:LinkedHashMap(), viewModel?.examCacheAnswerList?:ArrayList()
                )
            } else {
                commitTestModelAnswerSuccess()
            }
        } else {
            if (tab_type == "5") {
                LogUtils.d("devuser", "TiKuDetailFragment.commitPaper", "年份真题考试模式提交答题记录")
                mPresenter.commitYearExamAnswer(app_id, app_type, tab_key, tab_type, user_id, chapter_id, chapter_parent_id, getRemoveQuestionIds(), viewModel?.let { it.examAnswerList })
            } else if (tab_type == "100") {
                mPresenter.commitSheetExamAnswer(app_id, app_type, user_id, sheet_id, sheet_type_id, sheet_category, viewModel?.let { it.examAnswerList })
            }
        }
    }

    /**
     * Back from the test model: cached answers are sent, and commitTestModelAnswerSuccess later
     * finishes because isBackClick is true; with nothing cached the activity just closes.
     */
    private  fun addTestModelAnswer() {
        if ((viewModel?.examCacheAnswerList?.size?:0) > 0){
            mPresenter.addTestModelUserAnswer(
                app_id, app_type, user_id, tab_key, tab_type, chapter_id, chapter_parent_id, sheet_id,
                sheet_type_id, book_id, getRemoveQuestionIds(), viewModel?.list?:ArrayList(),
                viewModel?.examAnswerList?:LinkedHashMap(), viewModel?.examCacheAnswerList ?: ArrayList()
            )
        }else{
            finishActivity()
        }
    }

    private fun pauseCountDown() {
        this.isPause = true
    }

    fun notifyCountDown(){
        this.isPause = false
    }

    /**
     * Formats the remaining seconds with DateHelper.secToTime into the title text, or "" when it
     * returns null.
     */
    private fun refreshExamTime(){
        val time = DateHelper.secToTime(""+left_time)
        LogUtils.d("secToTime", time)
        requireView().findViewById<TextView>(R.id.tv_one_title).text = time?:""
    }

    /**
     * Counts the answered questions. Random exams count cached rows for this user and random_time
     * with a non-empty answer; the others count examAnswerList entries whose user_answer is set.
     * With 20 questions and 15 answered, "%" in the texts becomes 5 and is_all is false.
     */
    fun showCommitDialog(type:Int) {

        viewModel?.let { viewModel ->
            var content = ""
            var leftStr = ""
            var rightStr = ""
            val isGufenExam = tab_type == "100" && sheet_category == "exam_gufen"
            val item_count_all = viewModel.list.size
            val item_count_has_commit = if (is_from_random) {
                SqLiteHelper.getRDAnswerCacheBeanDao().queryBuilder().where(
                    RDUserAnswerCacheBeanDao.Properties.Big_user_id.eq(UserUtils.getBigUserID()),
                    RDUserAnswerCacheBeanDao.Properties.Do_time.eq(random_time),
                    RDUserAnswerCacheBeanDao.Properties.Answer.notEq("")
                ).list().size
            } else {
                viewModel.examAnswerList.filter { !it.value.user_answer.isNullOrEmpty() }.size
            }
            val item_count_not_commit = item_count_all - item_count_has_commit
            val is_all = item_count_not_commit == 0

            val txt_continue_commit = StringUtils.getString(R.string.commit_paper)
            val txt_have_another_action = StringUtils.getString(R.string.cancel)
            val txt_random_leave = StringUtils.getString(R.string.leave_random)
            val txt_random_continue = StringUtils.getString(R.string.continue_answer)
            val txt_leave = StringUtils.getString(R.string.leave)
            val content_random_finish = StringUtils.getString(R.string.exam_back_random_finish)
            val content_random_unfinish = StringUtils.getString(R.string.exam_back_random_unfinish).replace("%", "$item_count_not_commit")
            val content_finish = StringUtils.getString(R.string.exam_back_finish)
            val content_finish_wish = StringUtils.getString(R.string.exam_back_finish_wish)
            val content_unfinish = StringUtils.getString(R.string.exam_back_unfinish).replace("%", "$item_count_not_commit")
            val content_mokao_back_HasCommit = StringUtils.getString(R.string.exam_back_finish)
            val content_mokao_back_unfinish = StringUtils.getString(R.string.exam_back_unfinish).replace("%", "$item_count_not_commit")
            val content_unfinish_mokao = StringUtils.getString(R.string.exam_commit_unfinish_mokao).replace("%", "$item_count_not_commit")
            val content_finish_mokao = StringUtils.getString(R.string.exam_commit_finish_mokao)

            // Texts are chosen in priority order: test answer model, then random, then
            // "exam_gufen" sheets, then the rest. Within each, the type and is_all choose the
            // message and which side carries commit or leave.
            if (haveAnswerModel && TiKuOnLineHelper.isTestAnswerModel()) {
                when (type) {
                    TYPE_BACK -> {
                        leftStr = txt_have_another_action
                        rightStr = txt_continue_commit
                        if (is_all) {
                            content = content_mokao_back_HasCommit
                        } else {
                            content = content_unfinish_mokao
                        }
                    }
                    TYPE_COMMIT -> {
                        leftStr = txt_have_another_action
                        rightStr = txt_continue_commit
                        if (is_all) {
                            content = content_mokao_back_HasCommit
                        } else {
                            content = content_unfinish_mokao
                        }
                    }
                    TYPE_AUTO -> {
                        leftStr = txt_have_another_action
                        rightStr = txt_continue_commit
                        if (is_all) {
                            content = content_mokao_back_HasCommit
                        } else {
                            content = content_unfinish_mokao
                        }
                    }
                }
            } else if (is_from_random) {
                when (type) {
                    TYPE_BACK -> {
                        if (is_all) {
                            leftStr = txt_random_leave
                            rightStr = txt_continue_commit
                            content = content_random_finish
                        } else {
                            leftStr = txt_random_leave
                            rightStr = txt_random_continue
                            content = content_random_unfinish
                        }
                    }
                    TYPE_COMMIT -> {
                        if (is_all) {
                            leftStr = txt_have_another_action
                            rightStr = txt_continue_commit
                            content = content_finish
                        } else {
                            leftStr = txt_have_another_action
                            rightStr = txt_continue_commit
                            content = content_unfinish
                        }
                    }
                    TYPE_AUTO -> {
                        if (is_all) {
                            leftStr = txt_have_another_action
                            rightStr = txt_continue_commit
                            content = content_finish
                        } else {
                            leftStr = txt_have_another_action
                            rightStr = txt_continue_commit
                            content = content_random_unfinish
                        }
                    }
                }
            } else if (isGufenExam) {
                when (type) {
                    TYPE_BACK -> {
                        if (is_all) {
                            leftStr = txt_continue_commit
                            rightStr = txt_random_leave
                            content = content_mokao_back_HasCommit
                        } else {
                            leftStr = txt_continue_commit
                            rightStr = txt_random_leave
                            content = content_mokao_back_unfinish
                        }
                    }
                    TYPE_COMMIT -> {
                        if (is_all) {
                            leftStr = txt_have_another_action
                            rightStr = txt_continue_commit
                            content = content_finish_mokao
                        } else {
                            leftStr = txt_have_another_action
                            rightStr = txt_continue_commit
                            content = content_unfinish_mokao
                        }
                    }
                    TYPE_AUTO -> {
                        if (is_all) {
                            leftStr = txt_have_another_action
                            rightStr = txt_continue_commit
                            content = content_finish_mokao
                        } else {
                            leftStr = txt_have_another_action
                            rightStr = txt_continue_commit
                            content = content_unfinish_mokao
                        }
                    }
                }
            } else {
                when (type) {
                    TYPE_BACK -> {
                        if (is_all) {
                            leftStr = txt_continue_commit
                            rightStr = txt_leave
                            content = content_finish_wish
                        } else {
                            leftStr = txt_continue_commit
                            rightStr = txt_leave
                            content = content_unfinish
                        }
                    }
                    TYPE_COMMIT -> {
                        if (is_all) {
                            leftStr = txt_random_leave
                            rightStr = txt_continue_commit
                            content = content_finish
                        } else {
                            leftStr = txt_have_another_action
                            rightStr = txt_continue_commit
                            content = content_unfinish
                        }
                    }
                    TYPE_AUTO -> {
                        if (is_all) {
                            leftStr = txt_have_another_action
                            rightStr = txt_continue_commit
                            content = content_finish
                        } else {
                            leftStr = txt_have_another_action
                            rightStr = txt_continue_commit
                            content = content_unfinish
                        }
                    }
                }
            }
            // The button's text decides the action: the side showing the commit text submits and
            // the side showing either leave text finishes. The cancel text, or "continue
            // answering" in random mode, just closes the dialog.
            DialogHelper.showDialog(
                mActivity as Context, content, leftStr,
                rightStr
            ) { isRight ->
                // the text of the clicked button decides whether to commit or to leave
                if (isRight) {
                    if (rightStr == txt_continue_commit) {
                        commitPaper()
                    } else if (rightStr == txt_leave || rightStr == txt_random_leave) {
                        finishActivity()
                    }
                } else if (leftStr == txt_continue_commit) {
                    commitPaper()
                } else if (leftStr == txt_leave || leftStr == txt_random_leave) {
                    finishActivity()
                }
            }

        }
    }

    /**
     * Type 2 always lights the note icon; otherwise the icon and is_note follow isHaveNote.
     */
    internal fun setNoteState(type: Int, isHaveNote: Boolean) {
        if (!isHaveNote && type != 2) {
            SkinManager.get().setViewBackground(iv_b_j,
                    R.drawable.ico_note)
        } else {
            SkinManager.get().setViewBackground(iv_b_j,
                    R.drawable.ico_note_h)
        }
        viewModel?.currentQuestion?.value?.is_note = if (!isHaveNote && type != 2) "0" else "1"
    }

    /**
     * Drawing and cut guides are queued and executed in that order.
     */
    private fun showGuide() {
        tkTaskManager.addTask(QDDrawingGuideTask(mActivity,requireView().findViewById<LinearLayout>(R.id.ll_drawing)))
        tkTaskManager.addTask(QDCutQGuideTask(mActivity,requireView().findViewById<LinearLayout>(R.id.ll_out_q)))
        tkTaskManager.execute()
    }

    /**
     * Replays a card selection once events resume, mapped through the adapter like the start
     * position.
     */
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

    /**
     * Card picks store the index in selectIndex and the view model, then wait for onEventResume.
     * Note refreshes mark the matching bean on an io thread and light the icon only when that bean
     * is the current question.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveEnumEvent(event: EventEnum) {
        when (event) {

            EventEnum.DETAIL_EXAM_CARD_SELECT -> {
                selectIndex = (event.value as? Int) ?: -1
                viewModel?.scrollPosition = selectIndex
                postEventResume()
            }
            EventEnum.REFRESH_QUESTION_NOTE -> {
                // The loop stops at the first matching id; when it is not the current question
                // nothing is emitted and the icon stays as it is.
                addDispose(Observable.create<Boolean> {
                    viewModel?.apply {
                        for (bean in list) {
                            if (bean.question_id == event.value) {
                                bean.is_note = "1"
                                if (currentQuestion.value?.question_id == event.value) {
                                    it.onNext(true)
                                    it.onComplete()
                                }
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

    /**
     * Sets the flag before queueing so that later question changes do not add the guide again.
     */
    private fun addCutQGuide() {
        isAddCutQGuide = true
        tkTaskManager.addTask(TKCutQGuideTask(mActivity))
        tkTaskManager.execute()
    }

    /**
     * Request 1202 returns picked images to the callback stored in viewModel.imgResult. An empty
     * pick shows a failure toast, and the callback is cleared either way.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode && requestCode == 1202) {
            val path = Matisse.obtainPathResult(data)
            if (path.size > 0) {
                viewModel?.imgResult?.invoke(path)
            } else {
                ToastUtils.showShort("图片选择失败")
            }
            viewModel?.imgResult = null
        }
    }

    /**
     * Returns the cleared ids in reverse order when clearing is on, so [a, b, c] becomes [c, b,
     * a]; when clearing is off, or there is no view model, the list is empty.
     */
    private fun getRemoveQuestionIds(): MutableList<String?> {
        val removeQuestionIds = arrayListOf<String?>()
        viewModel?.apply {
            if (isWrongQuestionClear) {
                removeQuestionIds.clear()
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

    /**
     * Tints the timer icon white, then picks the back icon and the timer border colour for night
     * or day, and repaints the cut button for the new skin.
     */
    private fun changeNightModel(isNight: Boolean) {
        requireView().findViewById<ImageView>(R.id.iv_time).apply {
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

    /**
     * Only wrong-question screens with clearing on drop their cleared questions. Walking from the
     * end keeps the unvisited indexes valid while removeAt shifts the list.
     */
    private fun removeWrongInList() {
        viewModel?.apply {
            if (isWrongQuestionClear && "wrong" == wrong_type) {
                for (i in list.size - 1 downTo 0) {
                    if (clearQuestionList.contains(list[i].question_id)) {
                        list.removeAt(i)
                    }
                }
            }
        }
    }

    /**
     * The dialog appears only for normal chapter practice: not an exam, not the test model, not
     * random, not TC, no vod class, opened with is_next_chapter, and only when QuestionConstants
     * finds a chapter after chapter_id.
     */
    private fun showNextChapterDialog() {
        if (viewModel?.isExam == false && !TiKuOnLineHelper.isTestAnswerModel() && viewModel?.isFromRandom==false &&
                viewModel?.isFromTC==false && viewModel?.vodClassId.isNullOrEmpty() && isNextChapter) {
            val nextChapter = QuestionConstants.checkNextChapter(chapter_id)
            if (nextChapter != null) {
                DialogHelper.showDialog(mActivity, "这是本章节最后一题哦，是否自动进入下一章节？",
                        "", "下一章节", false, 0,
                        nextChapterAction(nextChapter, this@TiKuDetailFragment))
            }
        }
    }

    private fun showNextChapterLockDialog(isAnalyze: Boolean = false) {
        DialogHelper.showDialog(mActivity, "抱歉，检测到您尚未解锁下一章节题目，请解锁后重试",
                "", "去解锁", false, 0,
                { onBack(true, true) },
                showNextChapterLockAction(isAnalyze,this@TiKuDetailFragment))
    }

    /**
     * Switches the write-comment bar to the reward colours and title, and stores the reward text
     * and image in the view model for the comment list screen.
     */
    override fun changeCommentReward(ruleBean: RewardInfoBean) {
        layout_write_comment.setBackgroundColor(SkinManager.get().getColor(R.color.color_FFEEE9))
        iv_comment_w.backgroundTintList = ColorStateList.valueOf(SkinManager.get().getColor(R.color.color_EF6743))
        tv_comment_w.setTextColor(SkinManager.get().getColor(R.color.color_EF6743))
        tv_comment_w.text = ruleBean.comment_title
        viewModel?.apply {
            isHaveCReward = true
            commentRuleDes = ruleBean.comment_title ?: ""
            commentRuleImg = ruleBean.comment_rule_img ?: ""
        }
    }

    /**
     * A cut announces itself on EventBus and repaints the cut button. A cut that is not a clear
     * also plays out_q.mp3 from the external files path unless the sound is off, then shows the
     * success dialog, or goes straight to cutOver once the user has ticked "cut_q_not_out".
     */
    override fun cutQuestionSuccess(isClear: Boolean) {
        EventBus.getDefault().post("CUT_OR_CLEAR_QUESTION")
        setCutQState()
        if (!isClear) {
            if (false == TiKuOnLineHelper.isCloseZTVoice()) {
                val urlSource = UrlSource()
                urlSource.uri = PathUtils.getFilesPathExternalFirst() + "/mp3/out_q.mp3"
                BaseApplication.mp3MediaPlayer.setDataSource(urlSource)
                BaseApplication.mp3MediaPlayer.prepare()
            }
            if (!SpMMKVUtil.getInstance().decodeBool("cut_q_not_out")) {
                showCutQSDialog()
            } else {
                cutOver()
            }
        }
    }

    /**
     * Not cancellable: the confirm button stores the checkbox value, closes the dialog and
     * continues with cutOver. Tapping the label text toggles the checkbox too.
     */
    private fun showCutQSDialog() {
        CustomDialog.show(mActivity as AppCompatActivity, R.layout.dialog_cut_q_success) { dialog: CustomDialog, view: View ->
            val checkbox = view.findViewById<AppCompatCheckBox>(R.id.checkbox)
            view.findViewById<TextView>(R.id.tv_check_des).clickWithTrigger {
                checkbox.isChecked = !checkbox.isChecked
            }
            view.findViewById<View>(R.id.rb_sure).clickWithTrigger {
                SpMMKVUtil.getInstance().encode("cut_q_not_out", checkbox.isChecked)
                dialog.doDismiss()
                cutOver()
            }
        }.setCancelable(false)
    }

    /**
     * With the animation on, the overlay is shown and the Lottie file plays once; the listener set
     * in bindData hides it afterwards. With the animation off, uiCutOverAction runs after 50 ms
     * instead.
     */
    internal fun cutOver() {
        if (!TiKuOnLineHelper.isCloseZTAnimation()) {
            requireView().findViewById<RelativeLayout>(R.id.rl_anim_cut_q).visibility = View.VISIBLE
            // Starts from frame 0 and plays a single pass, so each cut replays the full animation.
            requireView().findViewById<LottieAnimationView>(R.id.anim_cut_q).setFrame(0)
            requireView().findViewById<LottieAnimationView>(R.id.anim_cut_q).repeatCount = 0
            requireView().findViewById<LottieAnimationView>(R.id.anim_cut_q).setAnimation("anim_cut_q.json")
            requireView().findViewById<LottieAnimationView>(R.id.anim_cut_q).playAnimation()
        } else {
            addDispose(waitMillsUI(50) {
                uiThread(uiCutOverAction(this@TiKuDetailFragment))
            })

        }
    }

    /**
     * Collects the heights the draft popup needs to line up with the page: the child title and the
     * visible bottom bar are measured now, the page is asked to scroll its header to the bottom,
     * and the page heights and scroll offsets are read 100 ms later.
     */
    fun showDrawingPop(){
        viewModel?.currentQuestion_2?.let {
            val childTitleHeight = if (view!!.findViewById<TextView>(R.id.tv_child_title).visibility == View.VISIBLE) {
                view!!.findViewById<TextView>(R.id.tv_child_title).measuredHeight
            } else {
                0
            }

            // The right/wrong bar takes priority over the exam bar, and the normal bar is the
            // fallback.
            val bottomHeight = when {
                view!!.findViewById<LinearLayout>(R.id.ll_bottom_right_wrong).visibility == View.VISIBLE -> view!!.findViewById<LinearLayout>(R.id.ll_bottom_right_wrong).measuredHeight
                view!!.findViewById<LinearLayout>(R.id.ll_bottom_exam).visibility == View.VISIBLE -> view!!.findViewById<LinearLayout>(R.id.ll_bottom_exam).measuredHeight

                else -> view!!.findViewById<LinearLayout>(R.id.ll_bottom_normal).measuredHeight
            }
            //1.通知fragment处于滚动到底部状态
            getCurrentFragment()?.let {
                fram->
                if (fram is BaseTiKuDetailCommentFragment<*, *, *>){
                    fram._toScrollHeaderBottom()
                }else if (fram is TiKuDetailCaseStudiesFragment){
                    var childFram=fram.getCurrentFragment()
                    childFram?._toScrollHeaderBottom()
                }
            }
            addDispose(waitMillsUI(100){
                //点击了草稿 ，那么首看获取被遮挡的部分
                //公共的进度块的高度
                var publicProgressLayoutHight=0
                getCurrentFragment()?.let {
                    if (it is TiKuDetailCaseStudiesFragment){
                        publicProgressLayoutHight=it._getPublicProgressLayoutHight()
                    }
                }
                //公共的进度块框结构的高度
                var publicLayoutHeight=0
                getCurrentFragment()?.let {
                    if (it is TiKuDetailCaseStudiesFragment){
                        publicLayoutHeight=it._getPublicLayoutHeight()
                    }
                }
                //公共的内容的整体高度
                var publicContentHeight=0
                getCurrentFragment()?.let {
                    if (it is TiKuDetailCaseStudiesFragment){
                        publicContentHeight=it._getPublicContentHeight()
                    }
                }
                //公共的滚动部分,滚动的距离
                var publicScrollY=0
                getCurrentFragment()?.let {
                    if (it is TiKuDetailCaseStudiesFragment){
                        publicScrollY=it._getPublicScrollY()
                    }
                }
                //公共的tab的高度
                var publicTabHeight=0
                getCurrentFragment()?.let{
                    if (it is TiKuDetailCaseStudiesFragment){
                        publicTabHeight=it._getPublicTabHeight()
                    }
                }
                //获取材料解析部分的头部高度
                var caiLiaoLayoutHeight=0
                getCurrentFragment()?.let {
                    if (it is BaseTiKuDetailMaterialFragment<*, *, *>){
                        caiLiaoLayoutHeight=it._getCaiLiaoLayoutHeight()
                    }else if (it is TiKuDetailCaseStudiesFragment){
                        var childFram=it.getCurrentFragment()
                        caiLiaoLayoutHeight=if (childFram!=null){
                            // For a case-study child page the child title height is taken off, so
                            // a 300 px material header under a 40 px child title is passed as 260.
                            childFram._getCaiLiaoLayoutHeight()-childTitleHeight
                        }else{
                            0
                        }

                    }
                }
                //材料解析部分ScrollView内容的总高度
                var caiLiaoContentHeight=0
                getCurrentFragment()?.let {
                    if (it is BaseTiKuDetailMaterialFragment<*, *, *>){
                        caiLiaoContentHeight=it._getCailiaoContentHeight()
                    }else if (it is TiKuDetailCaseStudiesFragment){
                        var childFram=it.getCurrentFragment()
                        caiLiaoContentHeight=if (childFram!=null){
                            childFram._getCailiaoContentHeight()-childTitleHeight
                        }else{
                            0
                        }

                    }
                }
                //变化的scrollView滚动的距离
                var caiLiaoScrollY=0
                getCurrentFragment()?.let {
                    if (it is BaseTiKuDetailMaterialFragment<*, *, *>){
                        caiLiaoScrollY=it._getCaiLiaoScrollY()
                    }else if (it is TiKuDetailCaseStudiesFragment){
                        var childFram=it.getCurrentFragment()
                        caiLiaoScrollY=if (childFram!=null){
                            childFram._getCaiLiaoScrollY()
                        }else{
                            0
                        }

                    }
                }
                //问答页面的title部分的高度
                var qContentHeight=0
                getCurrentFragment()?.let {
                    if (it is BaseTiKuDetailCommentFragment<*, *, *>){
                        qContentHeight=it._getQContentHeight()-childTitleHeight
                    }else if (it is TiKuDetailCaseStudiesFragment){
                        var childFram=it.getCurrentFragment()
                        qContentHeight=if (childFram!=null){
                            childFram._getQContentHeight()
                        }else{
                            0
                        }

                    }
                }
                //问答页面的变化的滑动距离
                var qContentScrollY=0
                getCurrentFragment()?.let {
                    if (it is BaseTiKuDetailCommentFragment<*, *, *>){
                        qContentScrollY=it._getQContentScrollY()
                    }else if (it is TiKuDetailCaseStudiesFragment){
                        var childFram=it.getCurrentFragment()
                       qContentScrollY=if (childFram!=null){
                            childFram._getQContentScrollY()
                        }else{
                            0
                        }

                    }
                }
                // The three scroll callbacks keep the page in step with the draft: material and
                // question offsets are set directly, on the inner page for case studies.
                drawingPop= DraftPopupWindow(mActivity as AppCompatActivity)
                //草稿滚动时同步滚动材料部分
                drawingPop?.setOnScrollCailiaoLis { scrollY ->
                    val fram = getCurrentFragment()
                    if (fram is BaseTiKuDetailMaterialFragment<*, *, *>){
                        fram._setCaiLiaoScrollY(scrollY)
                    }else if (fram is TiKuDetailCaseStudiesFragment){
                        fram.getCurrentFragment()?._setCaiLiaoScrollY(scrollY)
                    }
                }
                //草稿滚动时同步滚动问答部分
                drawingPop?.setOnScrollQLis { scrollY ->
                    val fram = getCurrentFragment()
                    if (fram is BaseTiKuDetailCommentFragment<*, *, *>){
                        fram._setQContentScrollY(scrollY)
                    }else if (fram is TiKuDetailCaseStudiesFragment){
                        fram.getCurrentFragment()?._setQContentScrollY(scrollY)
                    }
                }
                //草稿滚动时同步滚动公共部分
                drawingPop?.setOnScrollPublicLis { scrollY ->
                    val fram = getCurrentFragment()
                    if (fram is TiKuDetailCaseStudiesFragment){
                        // The shared case area scrolls by a delta, the target minus the current
                        // offset: a target of 500 with 320 already scrolled moves it 180.
                        fram.scrollPublic(scrollY - fram._getPublicScrollY())
                    }
                }
                drawingPop?.initPop(app_type,it.tab_key?:"",it.sheet_id?:"",it.question_id?:"",childTitleHeight,bottomHeight,caiLiaoLayoutHeight,caiLiaoContentHeight,caiLiaoScrollY,qContentScrollY,qContentHeight,publicProgressLayoutHight,publicLayoutHeight,publicContentHeight,publicScrollY,publicTabHeight)
                drawingPop?.showPopupWindow()
            })
        }
    }

    /**
     * Removes any cut options for the question first. An unanswered question is not sent to the
     * server: it shows a toast (recite model or nothing to redo) and posts the id to redoQuestion.
     * An answered one goes to the TC or the normal redo request.
     */
    fun redoQuestion(){
        viewModel?.currentQuestion_2?.let {
            if (viewModel?.cutOptionsMap?.containsKey(it.question_id)==true){
                viewModel?.cutOptionsMap?.remove(it.question_id)
            }
            var answer = it.user_answer
            if (answer.isNullOrEmpty()) {
                if (haveAnswerModel&&TiKuOnLineHelper.isSeeAnswerModel()){
                    ToastUtils.showShort("当前为背题模式，将直接为您显示答案")
                }else {
                    ToastUtils.showShort("本题尚未作答，无需重做")
                }
                viewModel?.redoQuestion?.postValue(it.question_id)
            } else {
                if(is_from_tc){
                    mPresenter.redoTCRealQuestion(it,sheet_id,chapter_id,user_id,app_id,app_type)
                }else {
                    mPresenter.redoQuestion(it, tab_key, user_id, app_id, app_type)
                }
            }

        }
    }

    /**
     * Clears the answer on the bean, sets is_right to "0" and every option's isSelect to "2", then
     * drops the stored answer: random cache rows, test-model maps, the TC cache (posting an empty
     * TC answer event) or the online cache, by mode.
     */
    override fun redoQuestionSuccess(bean: QuestionBean) {
        if (haveAnswerModel&&TiKuOnLineHelper.isSeeAnswerModel()){
            ToastUtils.showShort("当前为为背题模式，将直接为您显示答案")
        }else {
            ToastUtils.showShort("本题答案已清除，您可以重新作答了")
        }
        bean.user_answer = ""
        bean.is_right = "0"
        bean.option.forEach {
            it.isSelect = "2"
        }
        if (is_from_random) {
            val list = SqLiteHelper.getRDAnswerCacheBeanDao().queryBuilder()
                    .where(RDUserAnswerCacheBeanDao.Properties.Do_time.eq(viewModel?.randomTime),RDUserAnswerCacheBeanDao.Properties.Question_id.eq(bean.question_id))
                    .list()
            for (item in list) {
                            item.answer = ""
                            item.is_right = "0"
                            SqLiteHelper.getRDAnswerCacheBeanDao().update(item)
                        }
        }else{
            if(haveAnswerModel&&TiKuOnLineHelper.isTestAnswerModel()){
                viewModel?.examAnswerList?.remove(bean.question_id)
                viewModel?.examCacheAnswerList?.remove(bean.question_id)
                viewModel?.clearQuestionList?.remove(bean.question_id)
            } else if (is_from_tc){
                //移除缓存
                SqLiteHelper.getTCAnswerCacheBeanDao().queryBuilder()
                        .where(TCUserAnswerCacheBeanDao.Properties.Sheet_id.eq(sheet_id),
                                TCUserAnswerCacheBeanDao.Properties.App_type.eq(app_type),
                                TCUserAnswerCacheBeanDao.Properties.User_id.eq(user_id),
                                TCUserAnswerCacheBeanDao.Properties.Question_id.eq(bean.question_id))
                        .buildDelete()
                        .executeDeleteWithoutDetachingEntities()
                //通知本题答案已清除
                var tiKuBean = TCUserAnswerCacheBean()
                tiKuBean.question_id = bean.question_id
                tiKuBean.answer = ""
                var list = ArrayList<TCUserAnswerCacheBean>()
                list.add(tiKuBean)
                EventBus.getDefault().post(EventTCRealCommit(list))
            }else{
                //移除缓存
                SqLiteHelper.getTiKuOnlineDaoSession().onlineUserAnswerCacheBeanDao.queryBuilder()
                        .where(OnlineUserAnswerCacheBeanDao.Properties.App_id.eq(app_id), OnlineUserAnswerCacheBeanDao.Properties.App_type.eq(app_type),
                                OnlineUserAnswerCacheBeanDao.Properties.User_id.eq(user_id), OnlineUserAnswerCacheBeanDao.Properties.Tab_key.eq(tab_key), OnlineUserAnswerCacheBeanDao.Properties.Question_id.eq(bean.question_id))
                        .buildDelete()
                        .executeDeleteWithoutDetachingEntities()
            }
        }
        hideBottomRightWrong()
        setBottomState()
        viewModel?.redoQuestion?.postValue(bean.question_id)
    }

    override fun updateEnterAnswer(bean: QuestionBean) {
        viewModel?.enterAnswerRefresh?.postValue(bean.question_id)
    }

    /**
     * 显示底部对错详情
     */
    private fun showBottomRightWrong(questionBean: QuestionBean?) {
        // Fills the two right/wrong buttons from the first two options; a button is green with a
        // tick when its option key equals the correct answer, red with a cross otherwise, and a
        // missing option leaves its button hidden.
        questionBean?.let { bean ->
            bean.option?.getOrNull(0)?.let {
                if (it.key != null && bean.answer == it.key) {
                    SkinManager.get().setViewBackground(requireView().findViewById<XUILinearLayout>(R.id.xll_bottom_left), R.color.color_62C598)
                    SkinManager.get().setViewBackground(requireView().findViewById<ImageView>(R.id.iv_bottom_left), R.drawable.icon_right_5)
                } else {
                    SkinManager.get().setViewBackground(requireView().findViewById<XUILinearLayout>(R.id.xll_bottom_left), R.color.color_F16E69)
                    SkinManager.get().setViewBackground(requireView().findViewById<ImageView>(R.id.iv_bottom_left), R.drawable.icon_close_10)
                }
                requireView().findViewById<TextView>(R.id.tv_bottom_left).text = it.title
                requireView().findViewById<XUILinearLayout>(R.id.xll_bottom_left).visible()
            }
            bean.option?.getOrNull(1)?.let {
                if (it.key != null && bean.answer == it.key) {
                    SkinManager.get().setViewBackground(requireView().findViewById<XUILinearLayout>(R.id.xll_bottom_right), R.color.color_62C598)
                    SkinManager.get().setViewBackground(requireView().findViewById<ImageView>(R.id.iv_bottom_right), R.drawable.icon_right_5)
                } else {
                    SkinManager.get().setViewBackground(requireView().findViewById<XUILinearLayout>(R.id.xll_bottom_right), R.color.color_F16E69)
                    SkinManager.get().setViewBackground(requireView().findViewById<ImageView>(R.id.iv_bottom_right), R.drawable.icon_close_10)
                }
                requireView().findViewById<TextView>(R.id.tv_bottom_right).text = it.title
                requireView().findViewById<XUILinearLayout>(R.id.xll_bottom_right).visible()
            }
            requireView().findViewById<LinearLayout>(R.id.ll_bottom_right_wrong).visible()
        }
    }

    private fun commitRightWrongAnswer(index: Int) {
        viewModel?.commitBottomRightWrong?.postValue(index)
    }

    /**
     * 判断底部对错
     */
    private fun checkBottomRightWrongStatus() {
        // Only types 4, 5, 6, 7, 10 and 20 use the bar. Cut questions in year exams with
        // examOutChopQ hide it; exams show it once answered, random exams once user_answer is set,
        // and the test model once the id is cached.
        viewModel?.currentQuestion?.value?.let { bean ->
            if (bean.type in listOf("4", "5", "6", "7", "10", "20")) {
                if (viewModel?.isExam == true && bean.is_chop == "1" && viewModel?.tabType == "5" && viewModel?.examOutChopQ == true) {
                    hideBottomRightWrong()
                    return
                }
                if (viewModel?.examAnswerList?.get(bean.question_id)?.answer?.isNotEmpty() == true && viewModel?.isExam == true) {
                    showBottomRightWrong(bean)
                } else if (viewModel?.isFromRandom == true && viewModel?.isExam == true) {
                    if (bean.user_answer?.isNotEmpty() == true) {
                        showBottomRightWrong(bean)
                    } else {
                        hideBottomRightWrong()
                    }
                } else if (haveAnswerModel && TiKuOnLineHelper.isTestAnswerModel()) {
                    if (viewModel?.examCacheAnswerList?.contains(bean.question_id) == true) {
                        showBottomRightWrong(bean)
                    } else {
                        hideBottomRightWrong()
                    }
                } else {
                    hideBottomRightWrong()
                }
            } else {
                hideBottomRightWrong()
            }
        }
    }

    private fun hideBottomRightWrong() {
        requireView().findViewById<LinearLayout>(R.id.ll_bottom_right_wrong).gone()
        requireView().findViewById<XUILinearLayout>(R.id.xll_bottom_left).gone()
        requireView().findViewById<XUILinearLayout>(R.id.xll_bottom_right).gone()
    }

    /**
     * Re-shows the child title only when this screen has one and it is currently gone.
     */
    fun showChildTitleView() {
        if (viewModel?.isHaveChildTitle == true &&
                requireView().findViewById<TextView>(R.id.tv_child_title).visibility == View.GONE) {
            requireView().findViewById<TextView>(R.id.tv_child_title).visible()
        }
    }

    fun hideChildTitleView() {
        if (requireView().findViewById<TextView>(R.id.tv_child_title).visibility == View.VISIBLE) {
            requireView().findViewById<TextView>(R.id.tv_child_title).gone()
        }
    }

    /**
     * Collecting a comment animates toward tv_comment_my; uncollecting shows its text on the
     * tapped view.
     */
    fun showCollCommentAnim(collView: View, isColl: Boolean) {
        if (isColl) {
            collUtils.showCollView(collView, tv_comment_my, "收藏评论成功")
        } else {
            collUtils.showCollView(collView, "取消收藏评论", isColl)
        }
    }

    // 看题模式：手动开启查看答案，或背题模式下有答案
    private fun isSeeModel(): Boolean {
        return (viewModel?.isSee?.value ?: false) || (TiKuOnLineHelper.isSeeAnswerModel() && haveAnswerModel)
    }

    /**
     * Scans childFragmentManager. A comment page matches when its position equals the adapter's
     * question index for the current pager page, and a case-study page when its caseId equals that
     * page's parent id; with no match it returns null.
     */
    fun getCurrentFragment(): Fragment? {
        childFragmentManager.fragments.forEach { fragment ->
            if (fragment is BaseTiKuDetailCommentFragment<*, *, *>) {
                if (fragment.position == mAdapter?.getCurrentQuestionIndex(requireView().findViewById<ViewPagerCompat>(R.id.viewPager).currentItem)) {
                    return fragment
                }
            }
            if (fragment is TiKuDetailCaseStudiesFragment) {
                if (fragment.caseId == (mAdapter?.getCurrentAdapterQuestion(requireView().findViewById<ViewPagerCompat>(R.id.viewPager).currentItem)
                                ?.questionParentId)) {
                    return fragment
                }
            }
        }
        return null
    }

    fun onBackPressed() {
        if (isTakeView()) {
            onBack()
        } else {
            finishActivity()
        }
    }

    /**
     * Popups are dismissed on configuration change and the title margin is set again from the
     * status bar height.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        systemSettingPopupWindow?.dismiss()
        drawingPop?.dismiss()
        val layout = requireView().findViewById<RelativeLayout>(R.id.rl_title)
        if (layout != null) {
            layout.topNewMarginStatusBarHeight()
        }
    }

    /**
     * Stops a running cut animation and clears its update listeners, and drops the three draft
     * keys before the view goes away.
     */
    override fun onDestroyView() {
        val cutImage = requireView().findViewById<LottieAnimationView>(R.id.anim_cut_q)
        if (cutImage?.isAnimating == true) {
            cutImage.cancelAnimation()
            cutImage.removeAllUpdateListeners()
        }
        SpMMKVUtil.getInstance().removeValueForKey("note_local_str")
        SpMMKVUtil.getInstance().removeValueForKey("comment_local_str")
        SpMMKVUtil.getInstance().removeValueForKey("ENTER_ANSWER_LOCAL_STR")
        super.onDestroyView()
    }

}
