/*
 * Shows a grid "answer card" of questions for one chapter or tab, with filter rows above it and a
 * correct-rate summary below. The fragment builds the filter rows from the presenter's tab_type,
 * wrong_type and app_type, and stores each picked label in a text field. The presenter reads those
 * fields back through the get*Text methods whenever updateData runs. The presenter pushes results
 * back through showData, showQuestionRecord and the other View callbacks. String events and
 * EventBus messages mostly set refresh flags on the presenter; adapterNotifyDataSetChanged and
 * onFragmentResume act on those flags later. Tapping a cell hands the whole list to
 * QuestionConstants and opens the detail route at that index.
 */
package com.lorlezo.module_tiku_online.fragment

import android.animation.ObjectAnimator
import android.content.res.Configuration
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.appbar.AppBarLayout
import com.lorlezo.lib_model.Event.DelQuestionEvent
import com.lorlezo.lib_model.Event.EventMessage
import com.lorlezo.lib_model.QuestionConstants
import com.lorlezo.lib_model.base.fragment.RealVisibleHintBaseFragment
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.tiku.MaterialsBean
import com.lorlezo.lib_model.bean.tiku.OnlineUserAnswerCacheBean
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.lib_model.dialog.AnalyzeDialog
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.extensions.gridAutoFit80
import com.lorlezo.lib_model.extensions.topNewMarginStatusBarHeight
import com.lorlezo.lib_model.extensions.cardExpandedAnim
import com.lorlezo.lib_model.extensions.uiThread
import com.lorlezo.lib_model.help.DialogHelper
import com.lorlezo.lib_model.help.HomeTaskManager
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.AntiShake
import com.lorlezo.lib_model.util.ExampleUtil
import com.lorlezo.lib_model.util.SkinManagerUtils
import com.lorlezo.lib_model.widget.BookAttachButton
import com.lorlezo.lib_model.widget.CenterImageSpan
import com.lorlezo.lib_model.widget.TiKuAnswerCardSelectorLayout
import com.lorlezo.library.adapter.base.ext.adapter
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.adapter.TiKuAnswerCardAdapter
import com.lorlezo.module_tiku_online.contract.TiKuOnlineAnswerCardContract
import com.lorlezo.module_tiku_online.helper.ACCutQGuideTask
import com.lorlezo.module_tiku_online.presenter.TiKuOnlineAnswerCardPresenter
import com.tencent.mmkv.MMKV
import com.wind.me.xskinloader.SkinManager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AnswerCardFragment : RealVisibleHintBaseFragment<String, TiKuOnlineAnswerCardContract.View, TiKuOnlineAnswerCardContract.Presenter>(), TiKuOnlineAnswerCardContract.View, AppBarLayout.OnOffsetChangedListener {

    /**
     * True while the app bar is fully collapsed. onOffsetChanged only shows or hides the compact
     * summary bar when this flips, not on every offset callback.
     */
    private var isSticky:Boolean = false

    /**
     * Created in initView and assigned from inside the apply block, so it is null until initView
     * has run. addListener and every data method depend on that order.
     */
    var mAdapter: TiKuAnswerCardAdapter? = null
    var data: MutableList<QuestionBean>? = null
    var material: MutableList<MaterialsBean>? = null
    var mPresenter = TiKuOnlineAnswerCardPresenter()
    /**
     * Lazy so the guide task manager is only built the first time initSelect adds a cut-question
     * guide or showGuide runs it.
     */
    private val acTaskManager by lazy {
        HomeTaskManager(mActivity)
    }
   override fun getPresenter(): IPresenter<TiKuOnlineAnswerCardContract.View> = mPresenter

    override fun initLayoutId(): Int = R.layout.fragment_tiku_online_answer_card

    /**
     * Current label of each filter row. "全部" means no filter. The presenter reads these through
     * the getters below, and setTypeText joins the non-"全部" ones into the collapsed summary.
     */
    private var cutText: String? = "全部"
    private var yearText: String? = "全部"
    private var typeText: String? = "全部"
    private var wrongText: String? = "全部"
    private var numText: String? = "全部"
    private var caseText: String? = "全部"

    /**
     * Shared debounce for grid item clicks, keyed by view id with a 1000 ms window.
     */
    val anti = AntiShake()

    /**
     * The adapter must exist before addListener runs, because addListener attaches the item click
     * to mAdapter. Tab type "3" has no filters, so the app bar is collapsed and the compact bar is
     * hidden. Other tabs build either the review rows or the full rows. The selector layout is
     * then shown only if some row was added.
     */
    override fun initView() {
        view!!.findViewById<RelativeLayout>(R.id.rl_a_c_bar).topNewMarginStatusBarHeight()
        view!!.findViewById<ImageView>(R.id.iv_a_c_back).clickWithTrigger {
            mActivity.onBackPressed()
        }
        view!!.findViewById<TextView>(R.id.tv_a_c_rework).clickWithTrigger {
            // The rework dialog is only offered when the card has at least one question.
            if (mAdapter?.data?.isNotEmpty() == true) {
                showDialog()
            }
        }
        view!!.findViewById<RecyclerView>(R.id.rv_answer_card).gridAutoFit80().adapter(
            TiKuAnswerCardAdapter().apply {
                mAdapter = this
                setIsHaveCutO(mPresenter.isHaveCutQ)
                val headerView = View.inflate(mActivity, R.layout.card_top_temp_6, null)
                setHeaderView(headerView)
                setEmptyView(showNullDataView())
            }
        )
        if ("3" == mPresenter.tab_type) {
            view!!.findViewById<LinearLayout>(R.id.linearlayout_all).visibility = View.GONE
            view!!.findViewById<AppBarLayout>(R.id.app_layout)?.let {
                it.setExpanded(false)
            }
        } else {
            initExpandLayout()
            if ("review" == mPresenter.wrong_type) {
                view!!.findViewById<TextView>(R.id.tv_a_c_rework).gone()
                // Review mode coming from a random set gets no filter rows here;
                // initRandomTabSelect builds them later instead.
                if(!mPresenter.is_from_random){
                    initSelectReview()
                }
            } else {
                initSelect()
            }
        }
        if (view!!.findViewById<TiKuAnswerCardSelectorLayout>(R.id.select).childCount > 0) {
            view!!.findViewById<TiKuAnswerCardSelectorLayout>(R.id.select).visible()
        } else {
            view!!.findViewById<TiKuAnswerCardSelectorLayout>(R.id.select).gone()
        }
        addListener()
    }

    /**
     * The book button opens the book detail screen with the presenter's ids. Grid clicks are
     * debounced, then open the question at that position.
     */
    private fun addListener() {
        view!!.findViewById<BookAttachButton>(R.id.rl_wrong).clickWithTrigger {
            ARouter.getInstance().build("/online/BookDetailsActivity")
                .withString("book_id", mPresenter.book_id)
                .withString("app_id", mPresenter.app_id)
                .withString("app_type", mPresenter.app_type)
                .navigation(mActivity)
        }

        mAdapter?.setOnItemClickListener { _, view, position ->
            //防止双击
            if (anti.check(view.id, 1000L)) return@setOnItemClickListener
            toDoQuestion(position)
        }
    }

    /**
     * Before navigating, every option of every question has isSelect set to "2", so the detail
     * screen starts from that state. The list and materials are handed over through
     * QuestionConstants rather than as route extras. The position is capped at the last index:
     * with 10 questions and position 12, index 9 is opened.
     */
    internal fun toDoQuestion(position: Int) {
        if(mAdapter?.data != null){
            mAdapter?.data?.apply {
                this.forEach {
                    it.option.forEach {
                        it.isSelect = "2"
                    }
                }
            }
            QuestionConstants.setQuestionList(mAdapter?.data)
            QuestionConstants.setMaterial(material)
            ARouterUtils.getDetailRoute(
                title = mPresenter.title,
                child_title = mPresenter.child_title,
                app_id = mPresenter.app_id,
                app_type = mPresenter.app_type,
                position = (mAdapter?.data?.lastIndex ?: 0).coerceAtMost(position),
                chapter_id = mPresenter.chapter_id,
                chapter_parent_id = mPresenter.chapter_parent_id,
                tab_type = mPresenter.tab_type,
                tab_key = mPresenter.tab_key,
                chapter_level = mPresenter.chapter_level,
                wrong_type = mPresenter.wrong_type,
                haveAnswerModel = mPresenter.isHaveAnswerModel,
                is_from_book = mPresenter.is_from_book,
                book_id = mPresenter.book_id,
                is_next_chapter = mPresenter.isHaveNextChapter,
            ).navigation(mActivity)
        }else{
            // Reached only when the adapter has no list object at all; an empty list still takes
            // the navigation branch.
            ToastUtils.showShort("暂无题目")
        }

    }

    /**
     * Loads data on first visibility. The wrong-question book button slides in only for a book
     * source in "default" mode with fromType 1001.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        reloadData()
        if (mPresenter.is_from_book && "default" == mPresenter.wrong_type && mPresenter.fromType == 1001) {
            showWrongLayout()
        }
    }

    /**
     * On each resume, either moves to the next chapter once or refreshes the current list. The
     * flag is cleared before changeNextChapter so a later resume falls back to refreshQuestion.
     */
    override fun onFragmentResume() {
        super.onFragmentResume()
        if(mPresenter.isNextChapter){
            mPresenter.isNextChapter = false
            mPresenter.changeNextChapter()
        }else{
            mPresenter.refreshQuestion()
        }
    }

    /**
     * The slide starts at translationX = width, so the width must be known. The global layout
     * listener removes itself on its first call, so the animation runs only once. If the observer
     * is no longer alive, a posted runnable is used instead.
     */
    override fun showWrongLayout(){
        view!!.findViewById<BookAttachButton>(R.id.rl_wrong).visible()
        view!!.findViewById<BookAttachButton>(R.id.rl_wrong).apply {
            // 等待布局完成后再执行动画，此时才能拿到控件宽度
            if (viewTreeObserver.isAlive) {
                viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        viewTreeObserver.removeOnGlobalLayoutListener(this)
                        startWrongAnim(this@apply)
                    }
                })
            } else {
                post {
                    uiThread { startWrongAnim(this) }
                }
            }
        }
    }

    // 错题入口从右侧滑入
    private fun startWrongAnim(target: View) {
        xAnim = ObjectAnimator.ofFloat(target, "translationX", target.width.toFloat(), 0f).apply {
            duration = 500
            start()
        }
    }

    override fun showTitle(title: String) {
        view!!.findViewById<TextView>(R.id.tv_a_c_title).text = title
        // The title is marked selected here; onPause clears it again.
        view!!.findViewById<TextView>(R.id.tv_a_c_title).isSelected = true
    }

    override fun showChildTitle(title: String) {
        view!!.findViewById<TextView>(R.id.tv_child_title).text = title
        view!!.findViewById<TextView>(R.id.tv_child_title).visible()
    }

    /**
     * Builds the notice text. The string starts with two spaces, and the span over index 0
     * replaces the first space with a 13dp icon. The message depends, in order, on whether a
     * non-"0" book_id is present, then on the sheet_muster tab with random type "1" or "0", and
     * otherwise falls back to the home question-bank message. The text and padding are applied,
     * but the view is left gone at the end of this method.
     */
    override fun showRandomTitle() {
        val drawable =
            SkinManagerUtils.getDrawable(context, R.drawable.comment_title_righe_img)!!
        drawable.setBounds(
            0,
            0,
            SizeUtils.dp2px(13f),
            SizeUtils.dp2px(13f)
        )
        val span1 = CenterImageSpan(drawable, ImageSpan.ALIGN_BASELINE)
        val spannableStringBuilder = SpanUtils()
            .append("  ")
            .create()
        // checkNullOrEmptyReturn0 is compared with "0", so a null or empty book_id takes the same
        // branch as "0".
        if(mPresenter.book_id.checkNullOrEmptyReturn0()!="0"){
            spannableStringBuilder.append("您的错题记录将自动同步至本书对应章节，您可随时前往【本书专属错题本】中查看。")
        }else if ("sheet_muster" == mPresenter.tab_key && "1" == mPresenter.sheet_random_type) {
            spannableStringBuilder.append("为避免导致您的试卷分数频繁变化，自由组“试卷的题目”时，答题记录将不会同步至对应试卷，但支持您在【自由组题-历史成绩】中查看。")
        }else if("sheet_muster" == mPresenter.tab_key && "0" == mPresenter.sheet_random_type){
            spannableStringBuilder.append("您的错题记录将自动同步至错题本，可随时前往该题目类型的【错题】中查看。")
        }else{
            spannableStringBuilder.append("您的错题记录、斩题记录将自动同步至首页题库，您可随时前往【题库首页-错题】、【我-我的已斩题目】中，按题目类型查看。")
        }
        spannableStringBuilder.setSpan(span1, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        view!!.findViewById<TextView>(R.id.tv_child_title)
            .setPadding(SizeUtils.dp2px(10f),SizeUtils.dp2px(8f),SizeUtils.dp2px(10f),SizeUtils.dp2px(8f))
        view!!.findViewById<TextView>(R.id.tv_child_title).text = spannableStringBuilder
        view!!.findViewById<TextView>(R.id.tv_child_title).gravity = Gravity.START or Gravity.CENTER_VERTICAL
        view!!.findViewById<TextView>(R.id.tv_child_title).gone()
    }

    /**
     * Tapping the compact summary bar re-expands the app bar. The fragment also listens to offsets
     * so it can fade the filters and toggle that bar; the listener is removed in onDestroyView.
     */
    private fun initExpandLayout() {
        view!!.findViewById<LinearLayout>(R.id.linearlayout_all).clickWithTrigger {
            view!!.findViewById<AppBarLayout>(R.id.app_layout)?.let {
                it.setExpanded(true)
            }
        }
        view!!.findViewById<AppBarLayout>(R.id.app_layout).addOnOffsetChangedListener(this)
    }

    /**
     * Review-mode filters are a cut row (only when cutting applies and not from a random set) and
     * a five-way category row. Each pick stores the label and asks the presenter to refilter.
     * clear() runs first so the rows are not duplicated if this is called again.
     */
    private fun initSelectReview() {
        val selectLayout = view!!.findViewById<TiKuAnswerCardSelectorLayout>(R.id.select)
        selectLayout.clear()
        if (mPresenter.isHaveCutQ && !mPresenter.is_from_random) {
            val cutList: MutableList<TiKuAnswerCardSelectorLayout.AnswerCardSelector> = ArrayList()
            cutList.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector("全部"))
            cutList.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector("未斩的"))
            cutList.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector("已斩的"))
            selectLayout.addSelector("斩题：", cutList) { _, radio ->
                 cutText = radio
                updateData()
            }
        }
        val wrongList: MutableList<TiKuAnswerCardSelectorLayout.AnswerCardSelector> = ArrayList()
        wrongList.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector("全部"))
        wrongList.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector("做错的"))
        wrongList.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector("收藏的"))
        wrongList.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector("未做的"))
        wrongList.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector("已做的"))
        selectLayout.addSelector("分类：", wrongList) { _, radio ->
            wrongText = radio
            updateData()
        }
    }

    /**
     * Builds the full filter set, row by row, in display order: cut, year, video, category or
     * wrong-count, and answer mode. typeSelectIndex is incremented once for the cut row and once
     * for the year row. It is later passed to addSelector for the type row in initTypeSelect.
     * needTypeSelect only flags that a type row is wanted; its options come later through
     * initTypeSelect.
     */
    private fun initSelect() {
        val selectLayout = view!!.findViewById<TiKuAnswerCardSelectorLayout>(R.id.select)
        selectLayout.clear()
        if (mPresenter.isHaveCutQ) {
            // When cutting applies, the card opens on "未斩的", preselected in the row and reported
            // by getCutText, rather than "全部". The cut guide task is queued here and run
            // immediately.
            cutText = "未斩的"
            val cutList: MutableList<TiKuAnswerCardSelectorLayout.AnswerCardSelector> = ArrayList()
            cutList.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector("全部"))
            cutList.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector("未斩的"))
            cutList.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector("已斩的"))
            selectLayout.addSelector("斩题：", cutList,cutText) { _, radio ->
                 cutText = radio
                updateData()
            }
            mPresenter.typeSelectIndex++
            acTaskManager.addTask(ACCutQGuideTask(mActivity))
            acTaskManager.execute()
        }
        // The year row appears only for app types with year filtering, on tab types "4" or "6",
        // when the random year/subject single pick is off, and when the home screen shows
        // selectors for this tab.
        if (TiKuOnLineHelper.isShowSelectYear(TiKuOnLineHelper.currentAppType) && (mPresenter.tab_type == "4" || mPresenter.tab_type == "6") && !TiKuOnLineHelper.randomYearOrSubSelectOne) {
            if (TiKuOnLineHelper.getHomeShowSelect(
                    TiKuOnLineHelper.currentAppType,
                    mPresenter.tab_key ?: ""
                )
            ) {
                val list: MutableList<TiKuAnswerCardSelectorLayout.AnswerCardSelector> =
                    ArrayList()
                list.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector("全部"))
                val selectYear = TiKuOnLineHelper.homeSelectYear
                // A stored range such as "2018-2020" becomes the second option. Anything empty,
                // without a "-", or starting with "-" gives a "自定义" option instead. Either way,
                // the selected label comes from getYearStringByYear whenever a stored value
                // exists.
                if (!selectYear.isNullOrEmpty() && selectYear.contains("-") && !selectYear.startsWith("-")) {
                    list.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector(selectYear))
                } else {
                    list.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector("自定义"))
                }
                if (!selectYear.isNullOrEmpty()) {
                    yearText = TiKuOnLineHelper.getYearStringByYear(selectYear)
                }
                val tiKuPreparation = ExampleUtil.getTiKuPreparation()
                // Preset year options from getTiKuPreparation follow, skipping its own "自定义" and
                // "全部" entries so they are not listed twice.
                for (s in tiKuPreparation) {
                    if (s == "自定义" || s == "全部") continue
                    list.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector(s.toString()))
                }
                selectLayout.addYearSelector(
                    "年份：",
                    list,
                    yearText,
                    object : TiKuAnswerCardSelectorLayout.YearSelectorCallback {
                        // Clicking the custom tab opens the year dialog. The picked value replaces
                        // that radio button's text, becomes the filter and is saved as the home
                        // year string before refiltering.
                        override fun onTabClick(
                            answerCardSelectorList: MutableList<TiKuAnswerCardSelectorLayout.AnswerCardSelector>,
                            position: Int,
                            radioGroup: RadioGroup
                        ) {
                            DialogHelper.showYearSelectDialog(
                                mActivity, false,
                                sure = { year ->
                                    // 自定义年份选好后显示在对应的选项上
                                    val title = year.toString()
                                    (radioGroup.getChildAt(position) as? RadioButton)?.text = title
                                    yearText = title
                                    TiKuOnLineHelper.homeSelectYearStr = title
                                    updateData()
                                }
                            )
                        }

                        override fun onTabSelect(title: String) {
                            yearText = title
                            TiKuOnLineHelper.homeSelectYearStr = yearText
                            updateData()
                        }
                    })
                mPresenter.typeSelectIndex++
            }
        }
        // needTypeSelect is set only for app types that support type filtering and tabs other than
        // "2".
        if (TiKuOnLineHelper.isShowSelectType(mPresenter.app_type) && mPresenter.tab_type != "2") {
            mPresenter.needTypeSelect = true
        }
        // The five-way category row is skipped for "wrong" and "collect" lists. Those lists are
        // already a category, so only the other modes reset wrongText to "全部".
        if (mPresenter.wrong_type != "wrong" && mPresenter.wrong_type != "collect") {
            wrongText = "全部"
            val wrongList: MutableList<TiKuAnswerCardSelectorLayout.AnswerCardSelector> =
                ArrayList()
            wrongList.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector("全部"))
            wrongList.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector("做错的"))
            wrongList.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector("收藏的"))
            wrongList.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector("未做的"))
            wrongList.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector("已做的"))
            selectLayout.addSelector("分类：", wrongList) { _, radio ->
                 wrongText = radio
                updateData()
            }
        }
        // Only the wrong-question list gets the wrong-count row; numText feeds getNumText.
        if (mPresenter.wrong_type == "wrong") {
            val numList: MutableList<TiKuAnswerCardSelectorLayout.AnswerCardSelector> =
                ArrayList()
            numList.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector("全部"))
            numList.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector("错1次"))
            numList.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector("错2次"))
            numList.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector("错3次及以上"))
            selectLayout.addSelector("错频：", numList) { _, radio ->
                 numText = radio
                updateData()
            }
        }
        // The video row needs a tab other than "2", a non-"wrong" list, home selectors for this
        // tab, and video support for the current app type. Which of "高频", "真题视频题" and "病例视频题"
        // appear depends on app_type.
        if (mPresenter.wrong_type != "wrong" && mPresenter.tab_type != "2") {
            if (TiKuOnLineHelper.getHomeShowSelect(
                    TiKuOnLineHelper.currentAppType,
                    mPresenter.tab_key ?: ""
                )
            ) {
                if (TiKuOnLineHelper.isShowSelectVod(TiKuOnLineHelper.currentAppType)) {
                    val caseList: MutableList<TiKuAnswerCardSelectorLayout.AnswerCardSelector> =
                        ArrayList()
                    caseList.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector("全部"))
                    if (TiKuOnLineHelper.isShowSelectHigh(mPresenter.app_type)) {
                        caseList.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector("高频"))
                    }
                    if (TiKuOnLineHelper.isShowSelectRealVod(mPresenter.app_type)) {
                        caseList.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector("真题视频题"))
                    }
                    if (TiKuOnLineHelper.isShowSelectCaseVod(mPresenter.app_type)) {
                        caseList.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector("病例视频题"))
                    }
                    // The saved home video choice ("0", "1" or "2") picks the preselected label.
                    // Any other value leaves caseText at "全部". The click handler writes the
                    // reverse mapping back, with "全部" stored as an empty string.
                    if (TiKuOnLineHelper.homeSelectVod == "0") {
                        caseText = "真题视频题"
                    } else if (TiKuOnLineHelper.homeSelectVod == "1") {
                        caseText = "病例视频题"
                    } else if (TiKuOnLineHelper.homeSelectVod == "2") {
                        caseText = "高频"
                    }
                    selectLayout.addSelector("视频：", caseList, caseText) { _, radio ->
                        when (radio) {
                            "真题视频题" -> TiKuOnLineHelper.homeSelectVod = "0"
                            "病例视频题" -> TiKuOnLineHelper.homeSelectVod = "1"
                            "全部" -> TiKuOnLineHelper.homeSelectVod = ""
                            "高频" -> TiKuOnLineHelper.homeSelectVod = "2"
                        }
                        caseText = radio
                        updateData()
                    }
                }
            }
        }
        if (mPresenter.tab_type != "2" && mPresenter.tab_type != "100" && mPresenter.tab_type != "104" && mPresenter.exam_type != "exam") {
            mPresenter.isHaveAnswerModel = true
            val list: MutableList<TiKuAnswerCardSelectorLayout.AnswerCardSelector> = ArrayList()
            list.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector("练习模式"))
            list.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector("快刷模式"))
            list.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector("测试模式"))
            list.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector("背题模式"))
            // The options are listed as practice, quick, test, recite, but the stored codes are
            // "0", "1", "3", "2". The mapping goes through the label, not the position, and
            // unknown codes fall back to practice. Changing the mode only updates the stored code
            // and does not refilter the list.
            val ld = when (TiKuOnLineHelper.answerModel) {
                "0" -> "练习模式"
                "1" -> "快刷模式"
                "2" -> "背题模式"
                "3" -> "测试模式"
                else -> "练习模式"
            }
            selectLayout.addSelector("模式：", list, ld, "model") { _, radio ->
                val model = when (radio) {
                    "练习模式" -> "0"
                    "快刷模式" -> "1"
                    "背题模式" -> "2"
                    "测试模式" -> "3"
                    else -> "0"
                }
                TiKuOnLineHelper.answerModel = model
            }
        }
    }

    /**
     * Adds the type row once the presenter knows which types exist. "全部" entries from the list are
     * skipped because the row already starts with one. The no-select case-study label is appended
     * when that list is non-empty. Since the row always starts with "全部", size > 1 means at least
     * one real option, and the row is still only added for app types that allow type filtering.
     */
    override fun initTypeSelect(list: MutableList<String>) {
        typeText = "全部"
        if(list.isNotEmpty() || mPresenter.caseStudiesNoSelectList.isNotEmpty()) {
            val selectLayout = view!!.findViewById<TiKuAnswerCardSelectorLayout>(R.id.select)
            val typeList: MutableList<TiKuAnswerCardSelectorLayout.AnswerCardSelector> = ArrayList()
            typeList.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector("全部"))
            for (type in list) {
                if (type == "全部") continue
                typeList.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector(TiKuOnLineHelper.getTypeNameByType(type)))
            }
            if(mPresenter.caseStudiesNoSelectList.isNotEmpty()){
                typeList.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector(TiKuOnLineHelper.tkCaseStudiesNoSelective))
            }
            if (typeList.size > 1) {
                if (TiKuOnLineHelper.isShowSelectType(mPresenter.app_type)) {
                    selectLayout.visible()
                    selectLayout.addSelector("题型：", typeList, mPresenter.typeSelectIndex) { i, radio ->
                         typeText = radio
                        updateData()
                    }
                }
            }
        }

    }

    /**
     * Rebuilds all rows for a random set, resetting type and year to "全部". With no types, no years
     * and no case-study list, the whole app bar is hidden and no rows are built. Otherwise the
     * type and year rows start on index 0, and the category row is always added.
     */
    override fun initRandomTabSelect(type: MutableList<String>, year: MutableList<String>) {
        val selectLayout = view!!.findViewById<TiKuAnswerCardSelectorLayout>(R.id.select)
        selectLayout.clear()
        typeText = "全部"
        yearText = "全部"
        if(type.isEmpty() && year.isEmpty() && mPresenter.caseStudiesNoSelectList.isEmpty()){
            view!!.findViewById<AppBarLayout>(R.id.app_layout).gone()
            return
        }
        if(type.isNotEmpty() || mPresenter.caseStudiesNoSelectList.isNotEmpty()) {
            val typeList: MutableList<TiKuAnswerCardSelectorLayout.AnswerCardSelector> = ArrayList()
            typeList.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector("全部"))
            for (s in type) {
                typeList.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector(TiKuOnLineHelper.getTypeNameByType(s)))
            }
            if(mPresenter.caseStudiesNoSelectList.isNotEmpty()){
                typeList.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector(TiKuOnLineHelper.tkCaseStudiesNoSelective))
            }
            if (typeList.isNotEmpty()) {
                selectLayout.addSelector("题型：", typeList, 0) { i, radio ->
                     typeText = radio
                    updateData()
                }
            }
        }
        if (year.isNotEmpty()) {
            val yearList: MutableList<TiKuAnswerCardSelectorLayout.AnswerCardSelector> = ArrayList()
            yearList.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector("全部"))
            for (s in year) {
                yearList.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector(s.toString()))
            }
            selectLayout.addSelector("年份：", yearList, 0) { i, radio ->
                 yearText = radio
                updateData()
            }
        }

        val wrongList: MutableList<TiKuAnswerCardSelectorLayout.AnswerCardSelector> = ArrayList()
        wrongList.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector("全部"))
        wrongList.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector("做错的"))
        wrongList.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector("收藏的"))
        wrongList.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector("未做的"))
        wrongList.add(TiKuAnswerCardSelectorLayout.AnswerCardSelector("已做的"))
        selectLayout.addSelector("分类：", wrongList) { i, radio ->
            wrongText = radio
            updateData()
        }
        selectLayout.visible()

    }

    /**
     * All filter rows route through here. The presenter reads the current labels back through the
     * get*Text methods.
     */
    private fun updateData() {
        mPresenter.updateData()
    }

    /**
     * Keeps the lists for navigation and the summary dialog, refreshes the grid and statistics,
     * then runs any queued guide tasks.
     */
    override fun showData(data: MutableList<QuestionBean>, material: MutableList<MaterialsBean>?) {
        this.data = data
        this.material = material
        mAdapter?.setList(data)
        changeBottomStatus(data)
        showGuide()
    }

    /**
     * For the wrong list, only the "all" choice acts, and it calls reformQuestion(false). Other
     * lists pass the choice straight through. "More chapters" opens the rework chapter screen with
     * this tab's ids and tab name.
     */
    private fun showDialog() {
        DialogHelper.showQReworkDialog(
            mActivity,
            isWrong = "wrong" == mPresenter.wrong_type,
            isShowChapter = true,
            listener = { isAll ->
                if ("wrong" == mPresenter.wrong_type) {
                    if (isAll) {
                        mPresenter.reformQuestion(false)
                    }
                } else {
                    mPresenter.reformQuestion(isAll)
                }
            },
            moreChapter = {
                ARouter.getInstance().build("/online/ReworkCActivity")
                    .withString("app_id", mPresenter.app_id)
                    .withString("app_type", mPresenter.app_type)
                    .withString("tab_key", mPresenter.tab_key)
                    .withString("book_id", mPresenter.book_id)
                    .withString("wrong_type",mPresenter.wrong_type)
                    .withString("title", TiKuOnLineHelper.getTabName(mPresenter.tab_key?:""))
                    .navigation(mActivity)
            }
        )
    }

    /**
     * Most events only set presenter flags, and the reload happens later in
     * adapterNotifyDataSetChanged. A collection change counts only on the collect list. A
     * next-chapter event sets isNextChapter and reuses the resume path. A mode change refreshes
     * the selector and the collapsed summary text.
     */
    override fun receiveEvent(selectTagEvent: String) {
        when (selectTagEvent) {
            "night_mode_change" -> {                    //夜间主题切换的通知与处理
                view!!.findViewById<TiKuAnswerCardSelectorLayout>(R.id.select)?.nightModelChange()
            }
            "ADD_USER_ANSWER_SUCCESS",
            "ADD_TC_USER_ANSWER_SUCCESS"-> {
                mPresenter.isRefreshList = true
            }
            "question_coll_change" -> {
                if("collect" == mPresenter.wrong_type){
                    mPresenter.isRefreshList = true
                    mPresenter.isClearMoreChapter = true
                }
            }
            "CUT_OR_CLEAR_QUESTION" -> {
                mPresenter.isRefreshList = true
                mPresenter.isCutQEvent = true
            }
            "CLEAR_TK_MORE_CHAPTER" -> {
                mPresenter.isRefreshList = true
                mPresenter.isClearMoreChapter = true
            }
            "answer_chapter_next_lock",
            "answer_year_chapter_next" -> {
                finishActivity()
            }
            "answer_chapter_next"->{
                mPresenter.isNextChapter = true
                postEventResume()
            }
            "answer_model_change" -> {
                view!!.findViewById<TiKuAnswerCardSelectorLayout>(R.id.select)?.notifyChangeModel()
                setTypeText(
                    cutText?:"",
                    yearText?:"",
                    wrongText?:"",
                    caseText?:"",
                    typeText?:"",
                )
            }
        }
    }
    /**
     * Deleting a question marks the list for refresh on the next presenter update.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun delQuestionEvent(event: DelQuestionEvent) {
        mPresenter.isRefreshList = true
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventMessage(event: EventMessage) {
        // Only messages of type 10300 are handled. msg is run through checkNullOrEmptyReturn0 and
        // then toInt, and the result is used as the question index for the summary dialog.
        if (event.type == 10300) {
            showAnalyzeDialog(event.msg.checkNullOrEmptyReturn0().toInt())
        }
    }

    /**
     * Null or empty labels are reported as "全部", so the presenter always receives a non-empty
     * filter value.
     */
    override fun getCutText(): String = if (cutText.isNullOrEmpty()) "全部" else cutText ?: ""

    override fun getYearText(): String = if (yearText.isNullOrEmpty()) "全部" else yearText ?: ""

    override fun getTypeText(): String = if (typeText.isNullOrEmpty()) "全部" else typeText ?: ""

    override fun getWrongText(): String = if (wrongText.isNullOrEmpty()) "全部" else wrongText ?: ""

    override fun getNumText(): String = if (numText.isNullOrEmpty()) "全部" else numText ?: ""

    override fun getCaseText(): String = if (caseText.isNullOrEmpty()) "全部" else caseText ?: ""

    /**
     * Marks the question to continue from. On tab type "5" the chapter match uses this fragment's
     * chapter and parent ids instead of each item's chapter_id. Every other item is reset to
     * false, but the grid is redrawn only if some item matched. Nothing happens when tab_type or
     * app_type is empty.
     */
    override fun showQuestionRecord(record: OnlineUserAnswerCacheBean) {
        if (!StringUtils.isEmpty(mPresenter.tab_type) && !StringUtils.isEmpty(mPresenter.app_type)) {
            var isChange = false
            mAdapter?.data?.apply {
                this.forEach {
                    val itemChapterId = if (mPresenter.tab_type == "5") {
                        (mPresenter.chapter_id == record.chapter_id && mPresenter.chapter_parent_id == record.chapter_parent_id)
                    } else {
                        (it.chapter_id == record.chapter_id)
                    }
                    if (itemChapterId && (it.question_id == record.question_id)) {
                        it.isContinue = true
                        isChange = true
                    } else {
                        it.isContinue = false
                    }
                }
            }
            if (isChange) {
                mAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Review mode loads its list locally; every other mode asks the presenter's remote path.
     */
    override fun reloadData() {
        if ("review" == mPresenter.wrong_type) {
            mPresenter.getQuestionListLocal()
        } else {
            mPresenter.getQuestionList()
        }
    }

    /**
     * Checks the flags in priority order. A cleared chapter set, or a book list in default mode,
     * reloads everything. A cut event clears its flag and refilters. Otherwise the grid is only
     * redrawn and the statistics recounted.
     */
    override fun adapterNotifyDataSetChanged() {
        if(mPresenter.isClearMoreChapter){
            reloadData()
        }else if(mPresenter.is_from_book && "default" == mPresenter.wrong_type){
            reloadData()
        }else if(mPresenter.isCutQEvent){
            mPresenter.isCutQEvent = false
            updateData()
        }else{
            mAdapter?.notifyDataSetChanged()
            changeBottomStatus(mAdapter?.data ?: mutableListOf())
        }
    }

    /**
     * A question counts as answered when its user_answer passes checkNotEmpty, and as correct when
     * the answer equals it exactly. For example, 20 questions with 3 right and 1 wrong give
     * countTotal 4 and a rate of 3/4*100 = "75.0", shown as 题量20, 答4, 对3, 错1. With nothing
     * answered the rate is "0.0", avoiding division by zero.
     */
    private fun changeBottomStatus(data: MutableList<QuestionBean>) {
        var countRight = 0
        var countError = 0
        data.apply {
            for (questionBean in this) {
                if (questionBean.user_answer.checkNotEmpty()) {
                    if (questionBean.answer == questionBean.user_answer) {
                        countRight++
                    } else {
                        countError++
                    }
                }
            }
        }
        val countTotal = countRight + countError
        val correctRate = if (countTotal > 0) {
            "%.1f".format(countRight.toFloat() / countTotal * 100)
        } else {
            "0.0"
        }
        val spannableStringBuilder = SpanUtils()
            .append("已做题正确率")
            .append(correctRate)
            .setForegroundColor(SkinManager.get().getColor(R.color.green_62c598))
            .append("%，题量").append(data.size.toString())
            .append("题，答").append(countTotal.toString())
            .append("道，对").append(countRight.toString())
            .append("题，错").append(countError.toString())
            .append("题")
            .create()
        view!!.findViewById<TextView>(R.id.tv_statistics).text = spannableStringBuilder

    }

    private fun showGuide() {
        acTaskManager.execute()
    }

    /**
     * countError here counts questions with an empty user_answer, so countWrong becomes the number
     * answered. For example, 10 questions with 6 answered and 4 correct give countTotal 10,
     * countWrong 6, countRight 4 and a fifth argument of 6 - 4 = 2. The last-question flag
     * compares qIndex with the adapter's last index.
     */
    private fun showAnalyzeDialog(qIndex: Int) {
        var countRight = 0
        var countError = 0
        var countTotal = 0
        data?.apply {
            for (questionBean in this) {
                if (questionBean.user_answer.checkNotEmpty()) {
                    if (questionBean.answer == questionBean.user_answer) {
                        countRight++
                    }
                } else {
                    countError++
                }
                countTotal++
            }
        }
        // Clamped at zero before it reaches the dialog.
        var countWrong = countTotal - countError
        countWrong = if (countWrong < 0) 0 else countWrong

        val nextChapterBean = QuestionConstants.checkNextChapter(mPresenter.chapter_id)
        mAnalyzeDialog = AnalyzeDialog(mActivity)
        mAnalyzeDialog?.init(
            mPresenter.title,
            mPresenter.child_title,
            countTotal,
            countWrong,
            countRight,
            countWrong - countRight,
            nextChapterBean != null,
            mAdapter?.data?.run { qIndex == this.lastIndex } == true,
            object : AnalyzeDialog.OnCloseClickListener {
                override fun onCloseClick() {
                    mActivity.finish()
                }

                override fun onFinishClick() {
                    mActivity.finish()
                }

                // Only moves on when a next chapter exists. It sets the flag and triggers the
                // resume path so onFragmentResume calls changeNextChapter.
                override fun onRefreshClick() {
                    // 进入下一章节
                    if (nextChapterBean != null) {
                        mPresenter.isNextChapter = true
                        postEventResume()
                    }
                }
            }
        )
        mAnalyzeDialog?.show()


    }

    /**
     * After rotation or a resize, the grid columns are recomputed and the adapter reattached. The
     * open summary dialog relayouts, and the bar's status-bar margin is reapplied.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        view!!.findViewById<RecyclerView>(R.id.rv_answer_card)?.gridAutoFit80()
        view!!.findViewById<RecyclerView>(R.id.rv_answer_card)?.adapter = mAdapter
        mAnalyzeDialog?.onConfigurationChanged()
        super.onConfigurationChanged(newConfig)
        view!!.findViewById<RelativeLayout>(R.id.rl_a_c_bar)?.topNewMarginStatusBarHeight()
    }

    private var mAnalyzeDialog: AnalyzeDialog? = null

    /**
     * Posts CARD_SELECT_CHANGED when the home year or video choice differs from the presenter's
     * pre-selected values, with null treated as empty.
     */
    override fun onPause() {
        super.onPause()
        if((mPresenter.preYearSelect != (TiKuOnLineHelper.homeSelectYear?:"")) || (mPresenter.preVodSelect != (TiKuOnLineHelper.homeSelectVod?:""))){
            EventBus.getDefault().post("CARD_SELECT_CHANGED")
        }
        view!!.findViewById<TextView>(R.id.tv_a_c_title).isSelected = false
    }

     /**
      * Cancels a running slide animation and detaches the offset listener before the view goes
      * away. Then it drops the cached sheet material entry from MMKV.
      */
     override fun onDestroyView() {
        xAnim?.let {
            if(it.isRunning){
                it.cancel()
            }
        }
        view!!.findViewById<AppBarLayout>(R.id.app_layout)?.removeOnOffsetChangedListener(this)
        super.onDestroyView()
         MMKV.defaultMMKV()?.removeValueForKey("sheet_material_data_1")
    }
    var xAnim: ObjectAnimator? = null

    /**
     * Filters fade with collapse, and alpha = 1 - |offset| / range. With a range of 200 and an
     * offset of -50, alpha is 0.75. At -200 the bar is fully collapsed and the summary bar appears
     * once. With a range of 0, alpha stays 1 and the collapsed branch is taken at once.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        val viewHeight = appBarLayout?.totalScrollRange?:0
        val i = Math.abs(verticalOffset)
        val alpha = if (viewHeight > 0) 1 - (i.toFloat() / viewHeight) else 1F
        view!!.findViewById<TiKuAnswerCardSelectorLayout>(R.id.select)?.alpha = alpha

        if (i >= viewHeight) {
            //设置visible或者是要执行的逻辑动作
            if (!isSticky) {
                isSticky = true
                setTypeText(
                    cutText?:"",
                    yearText?:"",
                    wrongText?:"",
                    caseText?:"",
                    typeText?:"",
                )
                view!!.findViewById<LinearLayout>(R.id.linearlayout_all)?.cardExpandedAnim()
                view!!.findViewById<LinearLayout>(R.id.linearlayout_all)?.visibility = View.VISIBLE
            }
        } else {
            if (isSticky) {
                //设置gone状态或者逆向执行之前的动画
                isSticky = false
                view!!.findViewById<LinearLayout>(R.id.linearlayout_all)?.clearAnimation()
                view!!.findViewById<LinearLayout>(R.id.linearlayout_all)?.visibility = View.GONE
            }
        }
    }
    /**
     * Builds the collapsed summary by joining every non-"全部" label with "-". Hyphens in the year
     * become "_" so they do not read as separators. The video labels are shortened. When a mode
     * applies, its name is appended, with codes other than "1", "2" and "3" shown as practice. For
     * example, "未斩的", "2018-2020" and "真题视频题" with code "1" give "未斩的-2018_2020-真题视频-快刷模式".
     */
    private fun setTypeText(
        cutText:String,
        yearText:String,
        wrongText:String,
        caseText:String,
        typeText:String
    ){
        val drawTypeTab: MutableList<String> = ArrayList()
        if (cutText != "全部") {
            drawTypeTab.add(cutText)
        }
        if (yearText != "全部") {
            drawTypeTab.add(yearText.replace("-", "_"))
        }
        if (typeText != "全部") {
            drawTypeTab.add(typeText)
        }
        if (wrongText != "全部") {
            drawTypeTab.add(wrongText)
        }
        if (caseText != "全部") {
            val temps = if (caseText == "真题视频题") {
                "真题视频"
            } else if (caseText == "病例视频题") {
                "病例视频"
            } else {
                caseText
            }
            drawTypeTab.add(temps)
        }
        if(mPresenter.isHaveAnswerModel){
            if(TiKuOnLineHelper.answerModel == "1"){
                drawTypeTab.add("快刷模式")
            }else if(TiKuOnLineHelper.answerModel == "2"){
                drawTypeTab.add("背题模式")
            }else if(TiKuOnLineHelper.answerModel == "3"){
                drawTypeTab.add("测试模式")
            }else{
                drawTypeTab.add("练习模式")
            }
        }
        if (drawTypeTab.isEmpty()) {
            view!!.findViewById<TextView>(R.id.tv_type)?.text = "全部"
        } else {
            view!!.findViewById<TextView>(R.id.tv_type) ?.text = drawTypeTab.joinToString("-") { it }
        }

    }
}
