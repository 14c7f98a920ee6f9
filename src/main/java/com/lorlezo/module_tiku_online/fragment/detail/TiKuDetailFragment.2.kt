package com.lorlezo.module_tiku_online.fragment.detail

import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.QuestionConstants
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.detailAppType
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.util.NightModeUtil
import com.lorlezo.lib_model.util.SharedPreferencesUtil
import com.lorlezo.lib_model.util.UMEventUtils
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.adapter.TiKuDetailFragmentAdapter
import com.lorlezo.module_tiku_online.contract.TiKuDetailContract
import com.lorlezo.module_tiku_online.presenter.TiKuDetailPresenter
import com.lorlezo.module_tiku_online.viewmodel.TiKuQuestionDetailViewModel
import com.tencent.mmkv.MMKV
import com.wind.me.xskinloader.SkinManager
import kotlinx.android.synthetic.main.activity_questions_details.*

// Question detail page: reads the screen arguments, binds the bottom bar views,
// sets up the question view model and pager, and decides which bottom bar and
// redo hints to show.
class TiKuDetailFragment : BasePresenterFragment<String,TiKuDetailContract.View, TiKuDetailContract.Presenter>() ,TiKuDetailContract.View {

    var mPresenter: TiKuDetailPresenter = TiKuDetailPresenter()
    private var mAdapter:TiKuDetailFragmentAdapter?=null

    private var app_id: String = ""//appId
    private var app_type: String = ""//appType
    private var scrollPosition: Int = 0
    private var title: String? =""
    private var child_title: String= ""
    private var tab_type: String= "4"
    private var tab_key:String = ""
    private var wrong_type:String? ="default"
    private var chapter_id:String= ""
    private var chapter_parent_id:String? = ""
    private var chapter_level:String? = ""
    private var sheet_id: String= ""
    private var sheet_type_id: String= ""
    private var exam_type:String? = "default"//试卷状态
    private var exam_tips: String= ""
    private var exam_score: Double = 0.0
    private var total_time: Long= 0//考试总时长
    private var year_all_time: Long= 0
    private var limit_time: Long= 0//倒计时
    private var limit_time_tips: String= ""
    private var is_allow_pause:Boolean = true//是否允许做题中途离开
    private var user_id: String? =null
    private var sheet_category: String? = ""
    private var showStatisticsBtn: Boolean = false
    private var haveAnswerModel: Boolean = false
    private var sheet_style: String = "1"
    private var is_child_question: Boolean = false
    private var isTestSeeModel: Boolean = false
    var viewModel: TiKuQuestionDetailViewModel? = null
    private var book_id:String? = ""
    var is_from_tc: Boolean = false
    var is_from_random: Boolean = false
    var vod_class_id: String = ""
    var vod_id: String = ""
    var random_again: Boolean = false
    var is_from_jc: Boolean = false
    var is_from_daily: Boolean = false
    var random_title: String = ""
    var random_time: Long = 0
    var sheet_random_type: String = ""
    private var isHaveRedo: Boolean = false
    /**
     * 是否是下一章
     */
    private var isNextChapter: Boolean = false
    /**
     * 是否显示裁切按钮
     */
    private var isAddCutQGuide = false
    private var isCommentOutSize = false

    override fun getPresenter(): IPresenter<TiKuDetailContract.View> {
        return mPresenter
    }

    override fun initLayoutId(): Int {
        return R.layout.activity_questions_details
    }

    override fun initView() {
        // The view model is fetched from the host activity, so it is shared with every fragment of
        // that activity rather than owned by this fragment.
        viewModel = getMActivity().run {
            ViewModelProvider(this as ViewModelStoreOwner).get(TiKuQuestionDetailViewModel::class.java)
        }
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
            // Both durations are in milliseconds, so 3600000 means one hour when the caller passes
            // nothing.
            this.total_time = arguments!!.getLong("total_time", 3600000)
            this.year_all_time = arguments!!.getLong("year_all_time", 3600000)
            this.sheet_category = arguments!!.getString("sheet_category", "exam_default")
            // This event is only sent when arguments are present; without arguments nothing is
            // logged.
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
            // getString without a default returns null for a missing key, so a missing sheet_style
            // falls back to "1".
            this.sheet_style = arguments!!.getString("sheet_style")?:"1"
            this.book_id = arguments!!.getString("book_id")
            this.is_from_tc = arguments!!.getBoolean("is_from_tc", false)
            this.vod_class_id = arguments!!.getString("cate_id")?:""
            this.vod_id = arguments!!.getString("vod_id")?:""
            this.is_from_random = arguments!!.getBoolean("is_from_random", false)
            this.random_title = arguments!!.getString("random_title")?:""
            // A missing random_time reads as 0.
            this.random_time = arguments!!.getLong("random_time")
            this.sheet_random_type = arguments!!.getString("random_type")?:""
            this.random_again = arguments!!.getBoolean("random_again")
            this.isNextChapter = arguments!!.getBoolean("is_next_chapter")
            this.is_from_jc = arguments!!.getBoolean("is_from_jc")
            this.is_from_daily = arguments!!.getBoolean("is_from_daily")
            // In random mode the passed title is replaced. A book_id for which
            // checkNullOrEmptyReturn0 does not give "0" selects the book title; otherwise the
            // rand_question tab name is used.
            if(is_from_random){
                title = if (checkNullOrEmptyReturn0(book_id) != "0"){
                    "本书自定义组题"
                }else{
                    TiKuOnLineHelper.getTabName("rand_question")
                }
            }
        }
        // This runs after the arguments are read, so the user id is looked up with the app_id
        // already passed through detailAppId.
        user_id = UserUtils.getUserIDByAppId(app_id)
        // The bottom bar views must be bound here, before addListener and the visibility changes
        // below use them.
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
        initCommentReward()
        initTitleBar()
        // The stored font size must be a Float, otherwise the cast throws; the default scale is
        // 1.0f.
        var size = SharedPreferencesUtil.getInstance().getValue("fontSize", 1.0f) as Float
        isAddCutQGuide = MMKV.defaultMMKV().decodeBool("is_show_cut_q", false)
        isCommentOutSize = TiKuOnLineHelper.isCommentOutSize(app_type)
        viewModel?.apply {
            bindData(this)
            scrollPosition = this@TiKuDetailFragment.scrollPosition
            list = if (is_child_question){
                QuestionConstants.getChildQuestionList()
            }else{
                QuestionConstants.getQuestionList()
            }
            materialList = QuestionConstants.getMaterialsBeanList()
            // Every question gets its own tag LiveData. Title LiveData are only made for a
            // title_id that is not "0", and a repeated title_id replaces the earlier entry.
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
            fromTC = is_from_tc
            fromDaily = is_from_daily
            fromRandom = is_from_random
            randomTitle = this@TiKuDetailFragment.random_title
            randomTime = random_time
            sheetRandomType = this@TiKuDetailFragment.sheet_random_type
            isExam = exam_type == "exam"
            isReview = wrong_type == "review"
            appType = this@TiKuDetailFragment.app_type
            appID = app_id
            vodClassId = this@TiKuDetailFragment.vod_class_id
            vodId = this@TiKuDetailFragment.vod_id
            bookId = this@TiKuDetailFragment.book_id
            examOutChopQ = (arguments?.getBoolean("exam_out_chop_q")?:false)
            // Coming from tc or jc forces the answer model and writes "1" to the shared setting.
            // It must run before the next line copies haveAnswerModel into the view model.
            if (is_from_tc||is_from_jc){
                this@TiKuDetailFragment.haveAnswerModel = true
                TiKuOnLineHelper.setAnswerModel("1")
            }
            this.haveAnswerModel = this@TiKuDetailFragment.haveAnswerModel
            // Wrong questions are only cleared outside exam_gufen sheets and when the remove count
            // is not 0.
            isWrongQuestionClear = if ((sheet_category != "exam_gufen") && (TiKuOnLineHelper.getWrongRemoveCount() != 0)) true else false
            clearQuestionList.clear()
            mAdapter = TiKuDetailFragmentAdapter(list, childFragmentManager)
            viewPager.adapter = mAdapter
            viewPager.setTestSeeModel(isTestSeeModel)
            // The pager height is the screen height minus the status bar, the action bar and the
            // measured bottom bar. For example, 2000 - 60 - 150 - 120 gives 1670.
            parentFragmentViewpagerHeight =
                ScreenUtils.getAppScreenHeight() - BarUtils.getStatusBarHeight() - BarUtils.getActionBarHeight() - item_questions_bottom_view.measuredHeight
            // The order of the checks decides the bar: tab_type "8" hides both bars even in an
            // exam. Any other exam_type, without the answer model, leaves the visibility from the
            // layout as it is.
            when {
                tab_type == "8" -> {
                    ll_bottom_exam.visibility = View.GONE
                    ll_bottom_normal.visibility = View.GONE
                }
                exam_type=="exam" -> {
                    ll_bottom_exam.visibility = View.VISIBLE
                    ll_bottom_normal.visibility = View.GONE
                    initExamMode(this,false)
                }
                // The answer model uses the exam bottom bar; initExamMode gets true here and false
                // for a real exam.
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
                // A review keeps the find-answer button but disables it. The wrong list replaces
                // that button with the delete button.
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
            addListener()
            // The pager already starts at page 0, so it only jumps for a non-zero position.
            if (this@TiKuDetailFragment.scrollPosition != 0) {
                gotoPageByNormal(this@TiKuDetailFragment.scrollPosition, true)
            }
            // getOrNull skips posting when the position is outside the list. postValue delivers
            // the value later on the main thread, not at once.
            list.getOrNull(this@TiKuDetailFragment.scrollPosition)?.let {
                currentQuestion.postValue(it)
            }
            changeNightModel(NightModeUtil.isNightMode())
        }
        // This message only appears for random practice outside an exam or review. It reports how
        // many correct answers remove a question from the wrong-question book. Any count other
        // than 1 to 3 is reported as never removing.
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
        // Redo and the cut-question entry are only possible for plain question lists: not from a
        // book, tc, jc or a video class, and not a sheet or sheet_muster tab.
        if (checkNullOrEmptyReturn0(book_id) == "0" && !is_from_tc && !is_from_jc && checkNullOrEmptyReturn0(vod_class_id) == "0" && tab_key != "sheet" && tab_key != "sheet_muster") {
            // Only tab types 4, 5 and 6 get these options.
            if (tab_type == "4" || tab_type == "6" || tab_type == "5"){
                isHaveRedo = true
                // In an exam the cut-question entry is hidden unless it is random practice; in
                // every other case it is shown as "更多".
                if (viewModel?.isExam == true && !is_from_random){
                    gone(ll_out_q)
                }else{
                    tv_setting.text = "更多"
                    visible(ll_out_q)
                    viewModel?.haveCutQ = true
                }
                // Redo is first set and then taken back for an exam or a review. As a result it
                // only stays on for plain practice.
                if (viewModel?.isExam == true){
                    isHaveRedo = false
                }else if (viewModel?.isReview == true){
                    isHaveRedo = false
                }
            }else{
                gone(ll_out_q)
            }
        }else{
            gone(ll_out_q)
            // From tc, redo is always allowed, even though the cut-question entry stays hidden.
            if (is_from_tc){
                isHaveRedo = true
            }
        }
        // This runs last so it sees the final bottom bar visibility set above.
        checkBottomCommentAll()
    }
}
