package com.lorlezo.module_tiku_online.widget.detail

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleObserver
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_common.utils.GlideApp
import com.lorlezo.lib_model.QuestionConstants
import com.lorlezo.lib_model.bean.linetiku.OnlineQuestionNumberBean
import com.lorlezo.lib_model.bean.linetiku.QuestionEnterAnswerBean
import com.lorlezo.lib_model.bean.linetiku.TiKuOnlineAnswerCardBean
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.lib_model.bean.tiku.TiKuQuestionTagBean
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.detailAppType
import com.lorlezo.lib_model.extensions.emptyWithDefault
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.uiThread
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.help.GlideHelp
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.TransUtils
import com.lorlezo.lib_model.widget.RoundButton
import com.lorlezo.module_tiku_online.R
import com.trello.rxlifecycle2.LifecycleProvider
import com.wind.me.xskinloader.SkinManager
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

/*
 * Explanation area of a question: its answer, tags, syllabus, source,
 * media player and the correction buttons.
 */
class ExplainLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        RelativeLayout(context, attrs, defStyleAttr), LifecycleObserver {
    private var mContext: Context? = null
    private var position: Int = 0
    private var isInit = false
    private var bean: QuestionBean? = null
    private var addExplainNoteListener: ((String) -> Unit)? = null
    private var editMyEnterAnswer: (()->Unit)? = null
    lateinit var tv_source_name: TextView
    lateinit var tv_source: TextView
    lateinit var xll_player_tab: LinearLayout
    /**
     * This holds the question lookups started from tag clicks.
     */
    private val compositeDisposable = CompositeDisposable()
    private var bottomRightShow = true
    private var tabKey = ""
    private var tabType = ""
    private var sheetType = ""
    private var sheetID = ""
    private var appId = ""
    private var appType = ""
    private var tagList: MutableList<TiKuQuestionTagBean> = mutableListOf()
    private var showTopLayout = true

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
        // changeJCNumber reads this.bean, so it has to run after bean is assigned above.
        changeJCNumber()
        initRealAnswer(bean)
        initStarAndDifficulty(bean)
        initRealQuestionNumber()
        initRealTag(bean)
        initRealSyllabus(bean)
        initRealSource(bean)
        initQuestionTime(bean)
        initTopSplitLine()
        // With a single media item the tab row is hidden and the background is made transparent.
        // With several items, the tab row is built and the first item's image and explanation are
        // shown.
        if (bean.media?.isNotEmpty() == true && bean.media.size == 1) {
            // The single-media case tracks index 0 as the current item.
            questionCurrentMediaId = bean.media[0].media_id
            questionMediaIndex = 0
            initVideoLayout(rl_player)
            ll_player_layout.setBackgroundColor(SkinManager.get().getColor(R.color.transparent))
            rl_player_tab_top.gone()
            ll_player_layout.visible()
            var params: LinearLayout.LayoutParams = rl_player.layoutParams as LinearLayout.LayoutParams
            // The player keeps a 1280x720 (16:9) frame across the screen width minus 40dp. For
            // example, a 1080px screen at density 3 gives (1080 - 120) * 720 / 1280 = 540px.
            // Multiplying before dividing keeps the integer result from truncating early.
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
        rl_bottom_details.visibility = if (bottomShow) View.VISIBLE else View.GONE
        initRightAnswer(bean)
        // The start correction label is shown only when the bottom-right area is hidden, which is
        // the inverse of bottomRightShow.
        tv_start_j_c.visibility = if (bottomRightShow) View.GONE else View.VISIBLE
        // isInit is set only after every section has been filled.
        isInit = true
    }
    private var questionCurrentMediaId: String? = null
    private var questionMediaIndex: Int = 0
    fun changeJCNumber() {
        val bean = this.bean
        // Both labels are reset on every call, so the method can run again after bean changes.
        tv_j_c.text = "题目纠错"
        tv_start_j_c.text = "题目纠错"
        // Only types 1, 2, 3 and 8 may show a correction badge. The priority is recovery, then
        // restoren, then explainn, so at most one badge is visible. All three buttons get the same
        // stroke in every branch.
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

    private fun jcStatus2(rb: RoundButton) {
        // Every correction button gets the same 1dp stroke, whether it is visible or not.
        rb.setStrokeWidthAndColor(SizeUtils.dp2px(1F),SkinManager.get().getColor(R.color.color_E9E0CB))
    }


    private fun initRealQuestionNumber() {
        bean?.let {
            // A null question_list returns without touching ll_real_tab. Only an empty list hides
            // it.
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
                    if (position + 1 < 10) {
                        tv.text = "${position + 1}"
                    } else {
                        tv.text = "${position + 1}"
                    }
                    // An is_right of "0" leaves a blank cell with the default background. "1" uses
                    // the true shape, and any other value uses the false shape, both with white
                    // text.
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
            // This flag allows only one lookup at a time. Both the success and error callbacks
            // reset it, so a failed request does not lock the tags.
            var isCanClick = true
            flowLayout_true.setOnTagClickListener { _, i, _ ->
                LogUtils.d("tester","ExplainLayout.initRealQuestionNumber","position",i)
                // The index from the click is checked against the list before it is used.
                if (list.size > i) {
                    val numberBean = list[i]
                    // Tags whose question_id is empty or "0" do nothing when clicked.
                    if (!numberBean.question_id.isNullOrEmpty() && numberBean.question_id!="0"){
                        this.bean?.let { bean ->
                            if(isCanClick){
                                isCanClick= false
                                val enterQuestionAnswers = AllModelSingleton.getIiKuLineModel().getEnterQuestionAnswers(numberBean.question_id, "", "", "", "chapter", this.appId, this.appType)
                                // The zip emits only when both the question and the entered
                                // answers arrive. An error from either one goes to the error
                                // callback.
                                Observable.zip(
                                        AllModelSingleton.getIiKuLineModel().getOneQuestion(bean.app_id, bean.questionTiType, "chapter", bean.user_id, numberBean.question_id),
                                        enterQuestionAnswers,
                                        BiFunction<TiKuOnlineAnswerCardBean, MutableList<QuestionEnterAnswerBean>, TiKuOnlineAnswerCardBean> { answerCardBean, answers ->
                                            if (answerCardBean.list != null) {
                                                for (ob in answerCardBean.list!!) {
                                                    // The user's answer is cleared, so the opened
                                                    // question starts unanswered and only keeps the
                                                    // entered answer text and image.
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
                                            isCanClick =true
                                            if (it?.list != null) {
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
                                                    // These static holders are filled before navigation,
                                                    // and only when the transformed list is non-empty.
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
                                                            "", this@ExplainLayout.sheetType, 0.0, null, 0, 0, "", true, true, 0, false, null, false, false, null, false, null, false, this@ExplainLayout.sheetID
                                                    ).navigation(mContext)
                                                }else{
                                                    ToastUtils.showShort("未找到题目信息")
                                                }
                                            }else{
                                                ToastUtils.showShort("未找到题目信息")
                                            }

                                        },{
                                            isCanClick =true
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

    private fun initRealTag(bean: QuestionBean) {
        // layout_ti_qian is hidden in both branches. Only tab_type values other than "2" and "3"
        // build the tag layout from tagList.
        if (bean.tab_type != "2" && bean.tab_type != "3") {
            layout_ti_qian.visibility = View.GONE
            initTagLayout(tagList)
            return
        }
        layout_ti_qian.visibility = View.GONE
    }

    private fun initRealSyllabus(bean: QuestionBean) {
        // The syllabus appears only when it is non-empty and showTopLayout is true.
        if (!TextUtils.isEmpty(bean.syllabus) && showTopLayout) {
            layout_syllabus.visibility = View.VISIBLE
            tv_question_syllabus.text = bean.syllabus
        } else {
            layout_syllabus.visibility = View.GONE
        }
    }

    private fun initRealSource(bean: QuestionBean) {
        if (!TextUtils.isEmpty(bean.source) && showTopLayout) {
            layout_source.visibility = View.VISIBLE
            val home = TiKuOnLineHelper.getQuestionTab(TiKuOnLineHelper.currentAppType)
            // The label comes from the current app type's tab source, falls back to "来源", and
            // always ends with a colon.
            tv_source_name.text = emptyWithDefault(home?.source, "来源") + ":"
            tv_source.viewTreeObserver.run {
                if (isAlive) {
                    addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            // The listener removes itself first, so the truncation runs only once,
                            // even though later layouts would trigger it again.
                            tv_source.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            val lineCount = tv_source.lineCount
                            if (lineCount > 3) {
                                // getLineEnd(2) is the end offset of the third line, counting from
                                // zero. So a five-line source is cut to its first three lines,
                                // followed by "..." and a "more" icon.
                                tv_source.text = bean.source?.substring(0, tv_source.layout.getLineEnd(2)) + "..."
                                tv_source.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.module_library_ic_more_gray, 0);
                            }
                        }
                    })
                } else {
                    // If the observer is no longer alive, a listener cannot be added to it, so the
                    // same check runs after a post instead.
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


}
