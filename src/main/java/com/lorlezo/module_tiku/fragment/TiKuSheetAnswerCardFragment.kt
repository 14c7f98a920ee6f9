/*
 * Shows a question sheet as a grid answer card, lets the user narrow it with selector rows in a
 * collapsing app bar, and opens the question detail page or a rework flow from it. initData asks
 * the presenter to load the sheet, and the presenter's View callbacks (showTitle,
 * initSelectLayout, updateDataView) fill the screen. Every filter rebuilds selectList from the
 * full questionList. selectList then feeds the adapter, the statistics line, the detail route and
 * the clear-record call. Events and EventBus messages either re-run the current filters through
 * postEventResume or move on to the next chapter.
 */
package com.lorlezo.module_tiku.fragment

import android.content.res.Configuration
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SpanUtils
import com.google.android.material.appbar.AppBarLayout
import com.lorlezo.lib_model.Event.DelQuestionEvent
import com.lorlezo.lib_model.Event.EventMessage
import com.lorlezo.lib_model.QuestionConstants
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.lib_model.dialog.AnalyzeDialog
import com.lorlezo.lib_model.extensions.checkEmpty
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.emptyWithDefault
import com.lorlezo.lib_model.extensions.ioToMainThread
import com.lorlezo.lib_model.extensions.cardExpandedAnim
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.gridAutoFit80
import com.lorlezo.lib_model.extensions.topNewMarginStatusBarHeight
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.help.DialogHelper
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.AntiShake
import com.lorlezo.lib_model.widget.TiKuAnswerCardSelectorLayout
import com.lorlezo.lib_model.widget.TiKuAnswerCardSelectorLayout.AnswerCardSelector
import com.lorlezo.module_tiku.R
import com.lorlezo.module_tiku.adapter.TiKuSheetAnswerCardAdapter
import com.lorlezo.module_tiku.contract.TiKuSheetAnswerCardContract
import com.lorlezo.module_tiku.presenter.TiKuSheetAnswerCardPresenter
import com.tencent.mmkv.MMKV
import com.wind.me.xskinloader.SkinManager
import io.reactivex.Observable
import kotlinx.android.synthetic.main.fragment_tiku_sheet_answer_card_2.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.math.abs

class TiKuSheetAnswerCardFragment : BasePresenterFragment<String, TiKuSheetAnswerCardContract.View, TiKuSheetAnswerCardContract.Presenter>(), TiKuSheetAnswerCardContract.View {
    /**
     * Created with the fragment and returned from getPresenter, so the base fragment and this
     * class work on the same presenter instance.
     */
    private val mPresenter = TiKuSheetAnswerCardPresenter()

    private val mAnalyzeDialog by lazy { AnalyzeDialog(mActivity) }
    private val adapter = TiKuSheetAnswerCardAdapter()
    /**
     * The full list from the last updateDataView call. Filters only read it; delQuestionEvent is
     * the only place that removes items from it.
     */
    private var questionList = mutableListOf<QuestionBean>()
    private var selectList = mutableListOf<QuestionBean>()

    /**
     * Titles picked in each selector row, where 全部 means that row does not filter;
     * changeCollapsedText reads all of them.
     */
    private var wrongText = "全部"

    private var typeText = "全部"

    private var wrongCountText = "全部"

    private var answerModelText = "练习模式"

    /**
     * Index into the 分类 row, or -1 while that row has never been used. Values 0 to 4 are matched
     * in updateTypeAnswerData.
     */
    private var wrongCheckPosition = -1

    /**
     * Index into the 错频 row, or -1 while unused; updateDataView replays it when the list is
     * reloaded.
     */
    private var wrongCountPosition = -1

    /**
     * Both tab values default here, are overwritten from the arguments, and are forwarded to the
     * detail and rework routes; tabType "8" also picks the category-only layout in
     * initSelectLayout.
     */
    private var tabType = "100"

    private var tabKey = "sheet"

    /**
     * Set only by initAnswerModel. It decides whether the mode shows in the collapsed summary and
     * is passed to the detail route.
     */
    private var isHaveAnswerModel = false

    /**
     * "review" hides the rework button and "wrong" changes what the rework dialog does.
     */
    private var wrong_type : String? = null

    private var isFromSheetExam = false

    override fun getPresenter(): IPresenter<TiKuSheetAnswerCardContract.View> = mPresenter

    override fun initLayoutId(): Int = R.layout.fragment_tiku_sheet_answer_card_2

    override fun initView() {
        // Arguments are read before anything else because the rework button's visibility below
        // depends on wrong_type and isFromSheetExam.
        arguments?.apply {
            wrong_type = getString("wrong_type","default")
            tabType = getString("tab_type", "100")
            tabKey = getString("tab_key", "sheet")
            isFromSheetExam = getBoolean("is_from_sheet_exam", false)
        }
        rl_s_a_c_bar.topNewMarginStatusBarHeight()
        iv_s_a_c_back.clickWithTrigger {
            mActivity.onBackPressed()
        }
        // The rework button appears only outside review mode and outside a sheet exam, and a click
        // does nothing while the grid is empty.
        if ("review" != wrong_type && !isFromSheetExam) {
            tv_s_a_c_rework.visible()
            tv_s_a_c_rework.clickWithTrigger {
                if (adapter.data.isNotEmpty()) {
                    showDialog()
                }
            }
        }
        initRecycler()
        initExpandLayout()
    }

    override fun initData() {
        // Only starts loading; the results arrive later through the View callbacks.
        mPresenter.getSheetQuestionList()
    }


    override fun showTitle(title: String) {
        // An empty title falls back to the answer_card string. The selected state set here is
        // cleared again in onPause.
        tv_s_a_c_title.text = emptyWithDefault(title,mActivity.getString(R.string.answer_card))
        tv_s_a_c_title.isSelected = true
    }

    override fun showChildTitle(childTitle: String) {
        if (childTitle.checkNotEmpty()) {
            tv_child_title.text = childTitle
            tv_child_title.visible()
        } else {
            tv_child_title.gone()
        }
    }

    /**
     * Expanding the bar and clearing the rows first keeps repeated calls from stacking duplicate
     * rows. A local list or tabType "8" gets only the category row, a sheet exam hides the bar,
     * presenter type 1 gets frequency and mode, and every other case gets mode. Those other cases
     * also get type and category first when type is not 2 and sheet_type_id is "50".
     */
    override fun initSelectLayout() {
        app_layout.setExpanded(true)
        select.clear()
        if (!mPresenter.useLocalList){
            if(tabType == "8") {
                initAnswerSelect()
                app_layout.visible()
            }else if (isFromSheetExam) {
                app_layout.gone()
            }else{
                if (mPresenter.type == 1){
                    initWrongCountSelect()
                    initAnswerModel()
                }else{
                    if (mPresenter.type != 2 && mPresenter.sheet_type_id == "50"){
                        initTypeSelect()
                        initAnswerSelect()
                    }
                    initAnswerModel()
                }
                app_layout.visible()
            }
        }else{
            initAnswerSelect()
            app_layout.visible()
        }
    }

    /**
     * The option order matters: indices 0 to 3 are passed straight to updateWrongCountData as the
     * wrong-count threshold.
     */
    private fun initWrongCountSelect() {
        val wrongList = mutableListOf<TiKuAnswerCardSelectorLayout.AnswerCardSelector>()
        wrongList.add(AnswerCardSelector("全部"))
        wrongList.add(AnswerCardSelector("错1次"))
        wrongList.add(AnswerCardSelector("错2次"))
        wrongList.add(AnswerCardSelector("错3次及以上"))
        select.addSelector("错频：", wrongList){position,selectorTitle->
            wrongCountText = selectorTitle
            updateWrongCountData(position)
        }
    }

    private fun initTypeSelect() {
        val questionTypeList = mPresenter.questionTypeList
        // With no question types the row is not added at all, so typeText stays 全部.
        if (questionTypeList.isNullOrEmpty()){
            return
        }
        val questionTypeSelectList = mutableListOf<TiKuAnswerCardSelectorLayout.AnswerCardSelector>()
        questionTypeSelectList.add(AnswerCardSelector("全部"))
        for (key in mPresenter.questionTypeList){
            questionTypeSelectList.add(AnswerCardSelector(TiKuOnLineHelper.getTypeNameByType(key)))
        }
        // An extra case-study option is appended only when the presenter reports case-study
        // questions; updateTypeAnswerData matches it by title_id.
        if (mPresenter.caseStudiesNoSelectList.isNotEmpty()){
            questionTypeSelectList.add(AnswerCardSelector(TiKuOnLineHelper.tkCaseStudiesNoSelective))
        }
        if (questionTypeSelectList.isNotEmpty()) {
            select.addSelector("题型：", questionTypeSelectList,0) { _, selectorTitle ->
                typeText = selectorTitle
                updateTypeAnswerData()
            }
        }
    }

    /**
     * The order must match updateTypeAnswerData: 0 all, 1 wrong, 2 favorited, 3 not done, 4 done.
     */
    private fun initAnswerSelect() {
        val typeList = mutableListOf<TiKuAnswerCardSelectorLayout.AnswerCardSelector>()
        typeList.add(AnswerCardSelector("全部"))
        typeList.add(AnswerCardSelector("做错的"))
        typeList.add(AnswerCardSelector("收藏的"))
        typeList.add(AnswerCardSelector("未做的"))
        typeList.add(AnswerCardSelector("已做的"))
        select?.addSelector("分类：", typeList) { position, selectorTitle ->
            wrongText = selectorTitle
            wrongCheckPosition = position
            updateTypeAnswerData()
        }
    }

    private fun initAnswerModel() {
        // Marks that a mode row exists, so the mode is later shown in the collapsed summary and
        // sent to the detail page.
        isHaveAnswerModel = true
        val typeList = mutableListOf<TiKuAnswerCardSelectorLayout.AnswerCardSelector>()
        typeList.add(AnswerCardSelector("练习模式"))
        typeList.add(AnswerCardSelector("快刷模式"))
        typeList.add(AnswerCardSelector("测试模式"))
        typeList.add(AnswerCardSelector("背题模式"))
        // The initial choice comes from the stored code; for example, a stored "2" preselects
        // 背题模式. Choosing a mode only stores the code and does not refilter the grid.
        answerModelText = when(TiKuOnLineHelper.getAnswerModel()){
            "1"-> "快刷模式"
            "2"-> "背题模式"
            "3"-> "测试模式"
            else-> "练习模式"
        }
        select?.addSelector("模式：", typeList, answerModelText,"model") { _, selectorTitle ->
            answerModelText = selectorTitle
            // Stored answer model codes: 0 practice, 1 quick, 2 recite, 3 test
            val answer = when (answerModelText) {
                "快刷模式" -> {"1"}
                "背题模式" -> {"2"}
                "测试模式" -> {"3"}
                else -> {"0"}
            }
            TiKuOnLineHelper.setAnswerModel(answer)
        }
    }

    /**
     * Tapping the collapsed summary bar expands the app bar again.
     */
    private fun initExpandLayout() {
        linearlayout_all.clickWithTrigger {
            app_layout?.setExpanded(true)
        }
        app_layout.addOnOffsetChangedListener(object :AppBarLayout.OnOffsetChangedListener{
            var isSticky = false
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // Selector alpha fades with the scroll. With totalScrollRange 200 and
                // verticalOffset -50, alpha is 1 - 50/200 = 0.75.
                val upAxis = appBarLayout.totalScrollRange
                val afterOffSet = abs(verticalOffset)
                select.alpha = 1 - (afterOffSet.toFloat() / upAxis.toFloat())
                LogUtils.e("onOffsetChanged","$afterOffSet  $upAxis")
                // Show the collapsed summary bar once the selectors are fully scrolled away
                if (afterOffSet >= upAxis && !isSticky){
                    // isSticky makes the show and hide branches run once per crossing instead of
                    // on every offset change.
                    isSticky = true
                    changeCollapsedText()
                    linearlayout_all.cardExpandedAnim()
                    linearlayout_all.visibility = View.VISIBLE
                }else if (afterOffSet < upAxis && isSticky){
                    isSticky = false
                    linearlayout_all.clearAnimation()
                    linearlayout_all?.visibility = View.GONE
                }
            }
        })
    }

    /**
     * Builds the summary from the active filters. For example, category 做错的, type and frequency at
     * 全部 and a mode row set to 练习模式 gives "做错的-练习模式"; with no filters and no mode row it shows 全部.
     */
    private fun changeCollapsedText() {
        val typeList = mutableListOf<String>()
        if ("全部" != typeText) {
            typeList.add(typeText)
        }
        if ("全部" != wrongText) {
            typeList.add(wrongText)
        }
        if ("全部" != wrongCountText) {
            typeList.add(wrongCountText)
        }
        if (isHaveAnswerModel) {
            typeList.add(answerModelText)
        }
        tv_type?.text = if (typeList.isEmpty()) "全部" else typeList.joinToString(separator = "-") { it }
    }

    /**
     * Position 0 shows everything. Positions 1 and 2 keep questions whose user_wrong_count string
     * equals "1" or "2". Position 3 keeps counts of 3 or more after checkNullOrEmptyReturn0, so
     * "5" passes. An empty match clears the grid.
     */
    private fun updateWrongCountData(position: Int) {
        wrongCountPosition = position
        if (position != 0){
            val list = if (position == 3){
                questionList.filter {
                    checkNullOrEmptyReturn0(it.user_wrong_count).toInt() >= position
                }
            }else{
                questionList.filter {
                    it.user_wrong_count == position.toString()
                }
            }
            if (list.isNotEmpty()){
                selectList.clear()
                selectList.addAll(list)
                adapter.setNewData(list)
                changeBottomStatus(list)
            }else{
                selectList.clear()
                adapter.setNewData(arrayListOf())
                changeBottomStatus(arrayListOf())
            }
        }else{
            selectList.clear()
            selectList.addAll(questionList)
            adapter.setNewData(questionList)
            changeBottomStatus(questionList)
        }
    }

    /**
     * Filters in two stages: first by question type from questionList, then by the category index.
     * This path ignores wrongCountPosition.
     */
    private fun updateTypeAnswerData() {
        selectList.clear()
        when {
            "全部" != typeText -> when (mPresenter.questionTypeSelect) {
                // Mode 1 maps the selected name back to a type code and compares it with the
                // trimmed type. Mode 2 compares the name with question_type directly. Any other
                // mode skips type filtering.
                1 -> {
                    selectList.addAll(questionList.filter {
                        // The case-study option keeps questions that have a non-empty title_id
                        // other than "0".
                        if (typeText == TiKuOnLineHelper.tkCaseStudiesNoSelective) {
                            it.title_id.checkNotEmpty() && it.title_id != "0"
                        }else{
                            TiKuOnLineHelper.getTypeByTypeName(typeText) == it.type.trim()
                        }
                    })
                }
                2 -> {
                    selectList.addAll(questionList.filter {
                        if (typeText == TiKuOnLineHelper.tkCaseStudiesNoSelective) {
                            it.title_id.checkNotEmpty() && it.title_id != "0"
                        }else{
                            typeText == it.question_type
                        }
                    })
                }
                else -> {
                    selectList.addAll(questionList)
                }
            }
            else -> selectList.addAll(questionList)
        }
        // Category 1 keeps answered questions whose user_answer differs from answer. Category 3
        // keeps unanswered questions and 4 keeps answered ones.
        selectList = when (wrongCheckPosition) {
            0 -> selectList
            1 -> selectList.filter { it.answer != it.user_answer && it.user_answer.isNullOrEmpty().not() }.toMutableList()
            2 -> selectList.filter { "1" == it.is_collect }.toMutableList()
            3 -> selectList.filter { it.user_answer.checkEmpty() }.toMutableList()
            4 -> selectList.filter { it.user_answer.isNullOrEmpty().not() }.toMutableList()
            else -> selectList
        }
        adapter.setNewData(selectList)
        changeBottomStatus(selectList)
    }

    private fun showDialog() {
        // The third flag is true for "wrong" mode, and the fourth is true when chapter_id, after
        // checkNullOrEmptyReturn0, is not "0".
        DialogHelper.showQReworkDialog(mActivity, false, "wrong" == wrong_type, checkNullOrEmptyReturn0(mPresenter.chapter_id) != "0", false, { reset ->
            if ("wrong" == wrong_type) {
                if (reset) {
                    showWaitDialog("加载中")
                    mPresenter.clearAnswerRecord(mPresenter.chapter_id, mPresenter.chapter_parent_id, false, selectList)
                }
            } else {
                showWaitDialog("加载中")
                mPresenter.clearAnswerRecord(mPresenter.chapter_id, mPresenter.chapter_parent_id, reset, selectList)
            }
        }, {
            ARouter.getInstance().build("/online/ReworkCActivity")
                    .withString("app_id", mPresenter.appId)
                    .withString("app_type", mPresenter.appType)
                    .withString("tab_key", tabKey)
                    .withString("sheet_id", mPresenter.sheet_id)
                    .withString("sheet_type", mPresenter.sheet_type_id)
                    .withString("wrong_type", wrong_type)
                    .withString("title", mPresenter.sheet_name)
                    .navigation(mActivity)
        })
    }
    
    
    private fun initRecycler() {
        rv_answer_card.gridAutoFit80()
        rv_answer_card.adapter = adapter
        // Clicks that anti.check rejects within its 1000 ms window are dropped, so a double tap
        // does not open the detail page twice.
        adapter.setOnItemClickListener { _, _,position ->
            if (anti.check(this, 1000)){
                return@setOnItemClickListener
            }
            toDoQuestion(position)
        }
        adapter.emptyView = showNullDataView()
        adapter.addFooterView(LayoutInflater.from(context).inflate(R.layout.footer_no_more_data,null))
    }
    
    /**
     * Replaces the list and then re-applies whichever filter was last used. With no category or
     * type filter it replays the frequency filter if one was chosen, or otherwise shows
     * everything; otherwise it runs updateTypeAnswerData.
     */
    override fun updateDataView(list: MutableList<QuestionBean>) {
        hideDialog()
        this.questionList = list
        this.selectList.clear()
        this.selectList.addAll(list)
        if (wrongCheckPosition == -1 && "全部" == typeText){
            if (wrongCountPosition != -1){
                updateWrongCountData(wrongCountPosition)
            }else{
                adapter.setNewData(selectList)
                changeBottomStatus(selectList)
            }
        }else{
            updateTypeAnswerData()
        }
    }

    /**
     * Redraws from selectList as it is, without filtering again.
     */
    override fun updateView() {
        hideDialog()
        adapter.setNewData(selectList)
        changeBottomStatus(selectList)
    }

    override fun onEventResume() {
        // The flag is cleared before changeNextChapter, so a later resume reloads the filters
        // instead of switching chapters again.
        if(mPresenter.isNextChapter) {
            mPresenter.isNextChapter = false
            mPresenter.changeNextChapter()
        }else{
            updateDataView(questionList)
        }
    }

    /**
     * Counts over adapter.data, so the numbers cover the filtered grid. For example, 3 right, 1
     * wrong and 2 blank give a total of 6 with 4 done. Type "120" items are not counted.
     */
    private fun showAnalyzeDialog(qIndex: Int) {
        var qNoDoCount = 0
        var qRightCount = 0
        var qErrorCount = 0
        val list = adapter.data
        for (q in list) {
            // Type "120" entries are not counted in the statistics
            if ("120" != q.type) {
                if (q.user_answer.checkNotEmpty()) {
                    if (q.answer == q.user_answer) {
                        qRightCount++
                    } else {
                        qErrorCount++
                    }
                } else {
                    qNoDoCount++
                }
            }
        }
        val qAllCount = qRightCount + qErrorCount + qNoDoCount
        val info = QuestionConstants.checkNextChapter(mPresenter.chapter_id)
        // The dialog learns whether a next chapter exists (checkNextChapter returned non-null) and
        // whether qIndex is the last grid item, which is when next-question has nowhere to go.
        mAnalyzeDialog.init(mPresenter.title, mPresenter.child_title, qAllCount, qRightCount + qErrorCount, qRightCount, qErrorCount, info != null, qIndex == adapter.data.lastIndex, object : AnalyzeDialog.OnCloseClickListener {
            override fun onNextChapter() {
                if (info != null) {
                    mPresenter.isNextChapter = true
                    postEventResume()
                }
            }

            override fun onNextQuestion() {
                toDoQuestion(qIndex + 1)
            }
        })
        mAnalyzeDialog.show()
    }

    /**
     * position indexes selectList, which matches the adapter because both are always set together.
     * Every option's select flag is set to "2" before the list is handed to QuestionConstants.
     */
    private fun toDoQuestion(position:Int) {
        if (selectList.isEmpty()) {
            return
        }
        for (q in selectList) {
            for (item in q.option) {
                item.setIsSelect("2")
            }
        }
        QuestionConstants.setQuestionList(selectList)
        QuestionConstants.setMaterial(mPresenter.material)
        ARouterUtils.getDetailRoute(mPresenter.title, mPresenter.child_title, mPresenter.appId,
                mPresenter.appType, position, mPresenter.chapter_id, mPresenter.chapter_parent_id,
                tabType, tabKey, "", wrong_type,"default", mPresenter.sheet_category,
                mPresenter.sheet_type_id, 0.0, "", 0L,
                0L, "", true, false, 0,false,
                mPresenter.sheet_type_id, isHaveAnswerModel, false, "1",
                false, null, false,mPresenter.sheet_id,"","",false,"",0,"",mPresenter.isHaveNextChapter,false,false,false,false).navigation(mActivity)
    }

    override fun receiveEvent(selectTagEvent: String) {
        when (selectTagEvent) {
            "CLEAR_SHEET_MORE_CHAPTER","sheet_clear_answer_record", "ADD_USER_ANSWER_SUCCESS", "sheet_delete_wrong_question_success" -> {
                postEventResume()
            }
            "answer_model_change" -> {
                select?.notifyChangeModel()
                // The summary mode text is refreshed only when a mode row exists; otherwise the
                // old text is kept.
                answerModelText = if (isHaveAnswerModel && TiKuOnLineHelper.getAnswerModel() == "1") {
                    "快刷模式"
                } else if (isHaveAnswerModel && TiKuOnLineHelper.getAnswerModel() == "2") {
                    "背题模式"
                } else if (isHaveAnswerModel && TiKuOnLineHelper.getAnswerModel() == "3") {
                    "测试模式"
                } else if (isHaveAnswerModel) {
                    "练习模式"
                } else {
                    answerModelText
                }
                changeCollapsedText()
            }
            "answer_chapter_next_lock" -> {
                finishActivity()
            }
            "answer_chapter_next" -> {
                mPresenter.isNextChapter = true
                postEventResume()
            }
            "night_mode_change" -> {
                select?.nightModelChange()
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The grid span is recomputed and the adapter reattached after a rotation or size change.
        rv_answer_card?.gridAutoFit80()
        rv_answer_card?.adapter = adapter
        mAnalyzeDialog.onConfigurationChanged()
        rl_s_a_c_bar.topNewMarginStatusBarHeight()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun delQuestionEvent(event: DelQuestionEvent) {
        // Removes only the first question with that id. The break also stops the loop right after
        // the list is changed, and a refresh follows.
        event.questionId?.let {
            for(q in questionList){
                if (q.question_id == it){
                    questionList.remove(q)
                    break
                }
            }
            postEventResume()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventMessage(event: EventMessage) {
        when (event.type) {
            // The message text is parsed as the grid index of the question whose analysis should
            // be shown.
            10300 -> {
                showAnalyzeDialog(checkNullOrEmptyReturn0(event.msg).toInt())
            }
        }
    }



    /**
     * Shared by item clicks to throttle navigation.
     */
    val anti = AntiShake()
    private fun changeBottomStatus(data: List<QuestionBean>) {
        // Copied because counting runs on an IO thread while selectList may be changed on the main
        // thread.
        val snapshot = data.toList()
        val observable: Observable<SpannableStringBuilder> = Observable.create {
            var right = 0
            var wrong = 0
            for (q in snapshot) {
                if (q.user_answer.checkNotEmpty()){
                    if (q.answer == q.user_answer) {
                        right++
                    } else {
                        wrong++
                    }
                }
            }
            val total = right + wrong
            // For example, 3 right and 1 wrong give 3/4 × 100 = "75.0", and no answered questions
            // give "0.0" instead of dividing by zero.
            val result = if (total > 0) {
                String.format("%.1f", (right.toFloat() / total.toFloat()) * 100)
            } else {
                "0.0"
            }
            val builder = SpanUtils()
                .append("已做题正确率")
                .append(result)
                    .setForegroundColor(SkinManager.get().getColor(R.color.green_62c598))
                .append("%，题量")
                .append(snapshot.size.toString())
                .append("题，答")
                .append(total.toString())
                .append("道，对")
                .append(right.toString())
                .append("题，错")
                .append(wrong.toString())
                .append("题")
                .create()
            it.onNext(builder)
        }
        // The text is set on the main thread, errors are ignored, and the subscription is
        // registered with addDispose.
        val disposable  = observable.ioToMainThread().subscribe({ spannableStringBuilder ->
            tv_statistics.text = spannableStringBuilder
        },{

        })
        addDispose(disposable)
    }

    override fun onPause() {
        super.onPause()
        // Clears the selected state that showTitle set.
        tv_s_a_c_title.isSelected = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drop the cached sheet data handed over to the question pages
        MMKV.defaultMMKV().removeValueForKey("sheet_question_data_1")
        MMKV.defaultMMKV().removeValueForKey("sheet_material_data_1")
    }


}
