/*
 * Builds the setup screen for random practice. The contract's show* callbacks fill tag flows for
 * topic scope, chapters, years, question types, count, source and mode, and each flow's selection
 * callback writes into the fragment's string and int fields. The start button sends those fields
 * to requestUserRandomData, but only after showDataSuccess has set isInitSuccess and
 * checkSelectData passes. The start* callbacks and showQuestionList convert the drawn questions
 * into QuestionConstants or MMKV and route to an answer screen through ARouter. Lock state for
 * chapters, years and the start button comes from is_unlock flags.
 */
package com.lorlezo.module_tiku_online.fragment

import android.text.Html
import android.view.View
import android.view.ViewTreeObserver
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.QuestionConstants
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.linetiku.TiKuOnlineAnswerCardBean
import com.lorlezo.lib_model.bean.linetiku.TiKuOnlineRandomBean
import com.lorlezo.lib_model.bean.online.OnLineChapterBean
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.lib_model.bean.tiku.RandFlowTag
import com.lorlezo.lib_model.bean.tiku.RandQuestionType
import com.lorlezo.lib_model.extensions.checkEmpty
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.set
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.help.UnlockHelper
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.TransUtils
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.contract.TiKuOnlineRandomContract
import com.lorlezo.module_tiku_online.presenter.TiKuOnlineRandomPresenter
import com.tencent.mmkv.MMKV
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_tiku_online_random.*

class TiKuOnlineRandomFragment : BasePresenterFragment<String, TiKuOnlineRandomContract.View, TiKuOnlineRandomContract.Presenter>(), TiKuOnlineRandomContract.View {
    companion object {
        /**
         * initView reads title and wrong_type from the arguments, so callers attach them to the
         * returned instance before it is shown.
         */
        fun getInstance(): TiKuOnlineRandomFragment = TiKuOnlineRandomFragment()
    }

    override fun getPresenter(): IPresenter<TiKuOnlineRandomContract.View> {
        return mPresenter
    }

    var btnUnlockHelper: UnlockHelper? = null
    var mPresenter: TiKuOnlineRandomPresenter = TiKuOnlineRandomPresenter()
    // Question-type config for mPresenter.app_type; its value list decides how showTypeFlow binds
    // the type flow.
    var rand_question_type: RandQuestionType? = null
    var isQuestionType = false//是否按照题型
    // Comma-joined ids of the picked years and chapters, both rewritten by setSelectScope, and
    // empty when nothing is picked.
    var year_id = ""
    var chapter_id = ""
    var chapter_parent_id = ""
    // setSelectType writes the picked types into question_type when isQuestionType is true, and
    // into type otherwise.
    var question_type = ""
    var type = ""
    // Count tag picked in showNumberFlow, kept as the raw config text, for example "20".
    var num = ""
    // One of the tags all, wrong, collection or unfinished set in showFromFlow, and empty after a
    // deselect.
    var source = ""
    // -1 means no mode is picked, 0 is practice and 1 is exam; checkSelectData rejects -1.
    var mode = -1
    // Preset from the arguments, "default" when absent; "wrong" and "collect" pin the source flow
    // in showFromFlow.
    var wrong_type: String? = null
    // Set by showDataSuccess; the review action only navigates once this is non-null.
    var answerCardData: TiKuOnlineRandomBean? = null
    // Lock info for the start button, kept so unlockBtnSuccess can set its is_unlock to "1".
    var btnLockBean: OnLineChapterBean? = null
    var isSelectOne = false//是否只能单选
    var selectByQuestionType: Boolean = false//是否按照题型随机
    var isInitSuccess = false//页面数据是否正常
    private var title = ""//标题

    override fun initLayoutId(): Int {
        return R.layout.fragment_tiku_online_random
    }


    override fun initView() {
        // The arguments go to the presenter before mPresenter.app_type is read below.
        mPresenter.setConfigData(arguments)
        wrong_type = arguments?.getString("wrong_type") ?: "default"
        title = arguments?.getString("title") ?: TiKuOnLineHelper.getTabName("rand_question")
        btnUnlockHelper = UnlockHelper(mActivity)
        isSelectOne = TiKuOnLineHelper.getRandomYearOrSubSelectOne()
        rand_question_type = TiKuOnLineHelper.getSelectQuestionType(mPresenter.app_type)
        rand_question_type?.let {
            // With no config, selectByQuestionType stays false.
            selectByQuestionType = it.key == "questionType"
        }
        //判断是否是按题型随机
        val question = TiKuOnLineHelper.getSelectQuestionType(TiKuOnLineHelper.getCurrentAppType())
        isQuestionType = question.key == "questionType"
        addListener()
    }

    private fun addListener() {
        // The request is sent only after the initial data has loaded and every selection check
        // passes; mode goes out as text, for example "1" for exam.
        btn_begin.clickWithTrigger {
            if (isInitSuccess) {
                if (checkSelectData()) {
                    mPresenter.requestUserRandomData(year_id, chapter_id, question_type, num, source, mode.toString(), type)
                } else {
                    ToastUtils.showShort("请选择练题范围")
                }
            } else {
                ToastUtils.showShort("网络请求失败")
            }
        }
    }

    // True only when a year or chapter id is set, a type is set (or the type flow is hidden), and
    // num, source and mode are all set. Example: year_id "" and chapter_id "12" pass the topic
    // check, but mode -1 still makes the result false.
    private fun checkSelectData(): Boolean {
        var checkTopics = if (isSelectOne) {
            StringUtils.isEmpty(year_id) && StringUtils.isEmpty(chapter_id)
        } else {
            StringUtils.isEmpty(year_id) && StringUtils.isEmpty(chapter_id)
        }
        // Inverts the check, so the topic check passes when at least one of the two ids is
        // non-empty.
        checkTopics = if (checkTopics) false else true
        var checkType = false
        if (isQuestionType) {
            checkType = !StringUtils.isEmpty(question_type)
        } else {
            checkType = !StringUtils.isEmpty(type)
        }
        if (rand_flow_type.visibility == View.GONE) {
            //因为选的题型个数只有一个，所以呢，就不显示题型的选项
            checkType = true
        }
        val checkMode = mode != -1
        return checkTopics && checkType && !StringUtils.isEmpty(num) && !StringUtils.isEmpty(source) && checkMode
    }

    /**
     * 主题范围
     */
    override fun showTopicScopeFlow(isNeedLock: Boolean, chapterList: MutableList<OnLineChapterBean>, yearList: MutableList<OnLineChapterBean>) {
        // Shows the scope chooser, which offers the two fixed tags below as a single choice.
        tv_topic_scope.visible()
        rand_topic_scope.visible()
        val list = arrayListOf("历年真题", "章节模拟")
        val tagData = ArrayList<RandFlowTag>()
        list.forEach {
            tagData.add(RandFlowTag(it, tag = it))
        }
        rand_topic_scope.setMulti(false)
        // Picking one scope clears the selection in the other flow and hides its container. The
        // list then starts collapsed, and its more label appears after the next layout.
        // Deselecting clears both flows and hides both blocks.
        rand_topic_scope.setData(tagData) {
            if (it.isEmpty()) {
                //未选中任何一项 则隐藏两个列表
                rand_flow_subject.unSelectAll()
                rand_flow_year.unSelectAll()
                tv_select_topic_scope.gone()
                rl_chapter_con.gone()
                rl_year_con.gone()
            } else {
                tv_select_topic_scope.visible()
                if (it[0].name == "历年真题") {
                    //只显示高位的
                    rand_flow_subject.unSelectAll()
                    rl_chapter_con.gone()
                    rl_year_con.visible()
                    tv_more_year.text ="查看更多"
                    showYearMore()
                } else {
                    //只显示低位的
                    rand_flow_year.unSelectAll()
                    rl_year_con.gone()
                    rl_chapter_con.visible()
                    tv_more_chapter.text ="查看更多"
                    showChapterMore()
                }
            }
        }
        //绑定低位的数据
        setUpChapterFlow(isNeedLock, chapterList, false)
        //绑定高位的数据
        setUpYearFlow(isNeedLock, yearList, false)
    }

    /**
     * 显示低位的数据
     */
    override fun showChapterFlow(isNeedLock: Boolean, isHaveYear: Boolean, chapterList: MutableList<OnLineChapterBean>, isFromBook: Boolean) {
        // An empty list returns at once and leaves the chapter block as it is.
        if (chapterList.isNullOrEmpty()) return
        rl_chapter_con.visibility = View.VISIBLE
        ll_chapter_con.visibility = View.VISIBLE
        tv_question_sub.visibility = View.VISIBLE
        // When the data comes from a book, the existing label is kept.
        if (!isFromBook) {
            tv_question_sub.text = TiKuOnLineHelper.getTabName("chapter")
        }
        setUpChapterFlow(isNeedLock, chapterList, isFromBook)
        if (isHaveYear) {
            showChapterMore()
        }
    }

    // Builds the chapter tags behind a leading "全部" entry that is locked when any chapter is
    // locked and isNeedLock holds. Example: with isNeedLock true, chapter A unlocked and chapter B
    // with is_unlock "0", both B and "全部" show as locked and A does not.
    private fun setUpChapterFlow(isNeedLock: Boolean, chapterList: MutableList<OnLineChapterBean>, isFromBook: Boolean) {
        val tagData = ArrayList<RandFlowTag>()
        var isHaveLock = false
        chapterList.forEach {
            val isLock = getIsLock(it)
            if (isNeedLock && isLock) {
                isHaveLock = true
            }
            tagData.add(RandFlowTag((it.title ?: ""), isLock = if (isNeedLock) isLock else false, tag = it))
        }
        val allData = OnLineChapterBean()
        allData.title = "全部"
        tagData.add(0, RandFlowTag((allData.title
                ?: ""), true, isLock = isHaveLock, tag = allData))
        rand_flow_subject.setLockToast("该学科尚未解锁，请在题库首页解锁后重试", true)
        // Each selection change rewrites both chapter_id and year_id.
        rand_flow_subject.setData(tagData) { setSelectScope() }
        // For a book, every chapter starts selected and the ids are filled right away instead of
        // waiting for a click.
        if (isFromBook) {
            rand_flow_subject.selectAll()
            setSelectScope()
        }
    }

    // Shows the more-chapters label after the next layout pass of the flow. The listener removes
    // itself first, so it runs once. If the captured observer is no longer alive, removal goes
    // through the view's current observer, because a dead ViewTreeObserver throws when it is used.
    private fun showChapterMore() {
        val flowLayoutObserver = rand_flow_subject.viewTreeObserver
        flowLayoutObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                //布局完成后只处理一次
                if (flowLayoutObserver.isAlive) {
                    flowLayoutObserver.removeOnGlobalLayoutListener(this)
                } else {
                    rand_flow_subject.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
                tv_more_chapter.visible()
            }
        })
    }

    /**
     * 显示高位的数据
     */
    override fun showYearFlow(isNeedLock: Boolean, isHaveChapter: Boolean, yearList: MutableList<OnLineChapterBean>, isFromBook: Boolean) {
        // Same as showChapterFlow, but for years; an empty list changes nothing.
        if (yearList.isNullOrEmpty()) return
        ll_year.visibility = View.VISIBLE
        rl_year_con.visibility = View.VISIBLE
        tv_year.visibility = View.VISIBLE
        if (!isFromBook) {
            tv_year.text = TiKuOnLineHelper.getTabName("year")
        }
        setUpYearFlow(isNeedLock, yearList, isFromBook)
        if (isHaveChapter) {
            showYearMore()
        }
    }

    // Mirrors setUpChapterFlow for the year flow, including the locked "全部" rule and the
    // select-all path for books.
    private fun setUpYearFlow(isNeedLock: Boolean, yearList: MutableList<OnLineChapterBean>, isFromBook: Boolean) {
        val tagData = ArrayList<RandFlowTag>()
        var isHaveLock = false
        yearList.forEach {
            val isLock = getIsLock(it)
            if (isNeedLock && isLock) {
                isHaveLock = true
            }
            tagData.add(RandFlowTag((it.title ?: ""), isLock = if (isNeedLock) isLock else false, tag = it))
        }
        val allData = OnLineChapterBean()
        allData.title = "全部"
        tagData.add(0, RandFlowTag((allData.title
                ?: ""), true, isLock = isHaveLock, tag = allData))
        rand_flow_year.setLockToast("该学科尚未解锁，请在题库首页解锁后重试", false)
        rand_flow_year.setData(tagData) { setSelectScope() }
        if (isFromBook) {
            rand_flow_year.selectAll()
            setSelectScope()
        }
    }

    // Same one-shot layout listener as showChapterMore, but it reveals the more-years label.
    private fun showYearMore() {
        val flowLayoutObserver = rand_flow_year.viewTreeObserver
        flowLayoutObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                //布局完成后只处理一次
                if (flowLayoutObserver.isAlive) {
                    flowLayoutObserver.removeOnGlobalLayoutListener(this)
                } else {
                    rand_flow_year.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
                tv_more_year.visible()
            }
        })
    }

    /**
     * 题型
     */
    override fun showTypeFlow() {
        // With more than one configured type, the multi-select flow starts fully selected and the
        // type field gets every pick. With exactly one type, the flow stays hidden but holds that
        // tag at index 0, and checkSelectData passes the type check because the flow is GONE. With
        // a null or empty list nothing is bound.
        rand_question_type?.apply {
            if (this.value != null && this.value.size > 1) {
                rand_flow_type.visible()
                tv_question_type.visible()
                val tagData = ArrayList<RandFlowTag>()
                for (type in this.value) {
                    tagData.add(RandFlowTag(TiKuOnLineHelper.getTypeNameByType(type), tag = type))
                }
                tagData.add(0, RandFlowTag("全部", true, tag = "全部"))
                rand_flow_type.setMulti(true)
                rand_flow_type.setData(tagData) { setSelectType() }
                rand_flow_type.selectAll()
                setSelectType()
            } else {
                rand_flow_type.gone()
                tv_question_type.gone()
                //只有一个或者一个都没有
                if (this.value != null && this.value.size == 1) {
                    val tagData = ArrayList<RandFlowTag>()
                    for (type in this.value) {
                        tagData.add(RandFlowTag(TiKuOnLineHelper.getTypeNameByType(type), tag = type))
                    }
                    rand_flow_type.setMulti(false)
                    rand_flow_type.setData(tagData) { }
                    rand_flow_type.adapter?.setSelectedList(0)
                }
            }
        }
    }

    /**
     * The picked chapters and years, comma separated, go to chapter_id and year_id.
     */
    private fun setSelectScope() {
        chapter_id = mPresenter.getSelectList(rand_flow_subject, false).joinToString(",")
        year_id = mPresenter.getSelectList(rand_flow_year, false).joinToString(",")
    }

    /**
     * The picked types ("全部" stands for every type), comma separated, go to question_type or type.
     */
    private fun setSelectType() {
        val types = mPresenter.getSelectList(rand_flow_type, true).joinToString(",")
        if (isQuestionType) question_type = types else type = types
    }

    // Reads the counts from the app's question tab as a "||"-separated string. Example:
    // "10||20||50" gives the tags 10题, 20题 and 50题, with the first one preselected and num set to
    // "10". An empty config returns early and leaves num "", so the start check fails.
    override fun showNumberFlow() {
        val questionTab = TiKuOnLineHelper.getQuestionTab(TiKuOnLineHelper.getCurrentAppType())
        val rand_question_num = questionTab?.rand_question_num ?: ""
        if (StringUtils.isEmpty(rand_question_num)) return
        val list = rand_question_num.split("||")
        val tagData = ArrayList<RandFlowTag>()
        for (type in list) {
            tagData.add(RandFlowTag("${type}题", tag = type))
        }
        rand_flow_number.setMulti(false)
        rand_flow_number.setData(tagData) { selectList ->
            if (selectList.isEmpty()) {
                num = ""
            } else {
                // The flow is single choice, so the loop leaves the only picked tag in num.
                selectList.forEach {
                    num = (it.tag as? String) ?: ""
                }
            }
        }
        if (list.isNotEmpty()) {
            rand_flow_number.setCheckIndex(0)
            num = list[0]
        }
    }

    // The source tags depend on context: a book gets all, wrong and unfinished at indices 0 to 2,
    // and otherwise the list is all, wrong, collection and unfinished at indices 0 to 3.
    override fun showFromFlow() {
        val tagData = ArrayList<RandFlowTag>()
        if (mPresenter.book_id.checkNotEmpty()) {
            tagData.add(RandFlowTag("本书全部题目", tag = "all"))
            tagData.add(RandFlowTag("仅本书做错的", tag = "wrong"))
            tagData.add(RandFlowTag("仅本书未做的", tag = "unfinished"))
        } else {
            tagData.add(RandFlowTag("全部", tag = "all"))
            tagData.add(RandFlowTag("仅错题", tag = "wrong"))
            tagData.add(RandFlowTag("仅收藏", tag = "collection"))
            tagData.add(RandFlowTag("未做的", tag = "unfinished"))
        }
        rand_flow_from.setMulti(false)
        rand_flow_from.setData(tagData) { selectList ->
            if (selectList.isEmpty()) {
                source = ""
            } else {
                selectList.forEach {
                    source = (it.tag as? String) ?: ""
                }
            }
        }
        // The wrong preset selects index 1, which is wrong in both lists, and disables the other
        // tags; index 3 exists only without a book.
        if (wrong_type == "wrong") {
            val selectSet = HashSet<Int>()
            selectSet.add(1)
            rand_flow_from.adapter?.setSelectedList(selectSet)
            source = "wrong"
            rand_flow_from.flow?.getChildAt(0)?.isEnabled = false
            rand_flow_from.flow?.getChildAt(2)?.isEnabled = false
            if (mPresenter.book_id.checkEmpty()) {
                rand_flow_from.flow?.getChildAt(3)?.isEnabled = false
            }
        } else if (mPresenter.book_id.checkEmpty() && wrong_type == "collect") {
            val selectSet = HashSet<Int>()
            selectSet.add(2)
            rand_flow_from.adapter?.setSelectedList(selectSet)
            source = "collection"
            rand_flow_from.flow?.getChildAt(0)?.isEnabled = false
            rand_flow_from.flow?.getChildAt(1)?.isEnabled = false
            rand_flow_from.flow?.getChildAt(3)?.isEnabled = false
        } else {
            val selectSet = HashSet<Int>()
            selectSet.add(0)
            rand_flow_from.adapter?.setSelectedList(selectSet)
            source = "all"
        }
    }

    override fun showModeFlow() {
        // This local list shadows the mode field, so the callbacks below write this.mode
        // explicitly.
        val mode = arrayListOf("练习", "考试")
        val tagData = ArrayList<RandFlowTag>()
        for (type in mode) {
            tagData.add(RandFlowTag(type, tag = if (type == "练习") 0 else 1))
        }
        rand_flow_mode.setMulti(false)
        rand_flow_mode.setData(tagData) { selectList ->
            if (selectList.isEmpty()) {
                this.mode = -1
            } else {
                selectList.forEach {
                    // The tags hold Int 0 for 练习 and 1 for 考试, which is why the cast is used.
                    this.mode = it.tag as Int
                }
            }
        }
        // Practice starts selected, and the field is set directly to match.
        val selectSet = HashSet<Int>()
        selectSet.add(0)
        rand_flow_mode.adapter?.setSelectedList(selectSet)
        this.mode = 0
    }

    override fun showReview() {
        (mActivity as BaseFragmentActivity).setDefaultRightText("回顾", R.color.color_333333, Consumer {
            // The cast above requires a BaseFragmentActivity host. The 回顾 action opens the review
            // only after answerCardData arrives, and it passes the current chapter_id.
            if (answerCardData != null) {
                ARouter.getInstance().build("/online/ExamReviewActivity")
                        .withString("title", title)
                        .withString("tab_key", mPresenter.tab_key)
                        .withString("tab_type", mPresenter.tab_type)
                        .withString("chapter_id", chapter_id)
                        .withString("book_id", mPresenter.book_id)
                        .navigation()
            }

        })
    }

    // Each call first reports a participation to the presenter. Practice (mode 0) stores the whole
    // card in MMKV under random_answer_card_data and opens the answer card. Exam numbers the
    // questions from 1, drops any that convert to null, and opens the detail screen as an exam.
    override fun showQuestionList(bean: TiKuOnlineAnswerCardBean?) {
        bean?.apply {
            mPresenter.requestAddPersonNumber(mPresenter.app_id, mPresenter.app_type, mPresenter.user_id)
            if (mode == 0) {
                //练习模式
                MMKV.defaultMMKV().set("random_answer_card_data", this)
                ARouter.getInstance().build("/online/TiKuOnlineRandomAnswerCardActivity").withString("title", this@TiKuOnlineRandomFragment.title)
                        .withString("tab_key", mPresenter.tab_key)
                        .withString("tab_type", mPresenter.tab_type)
                        .withString("book_id", mPresenter.book_id)
                        .navigation()
            } else {
                // year_type_intro_data is cleared before the exam route is built.
                MMKV.defaultMMKV().remove("year_type_intro_data")
                val list = arrayListOf<QuestionBean>()
                var i = 0
                this.list!!.forEach {
                    i++
                    it.s_num = i.toString()
                    val topicBean = TransUtils.onlineQuestionBeanToQuestionBean(mPresenter.app_type, mPresenter.app_id, mPresenter.user_id, mPresenter.tab_key, mPresenter.tab_type, it)
                    if (topicBean != null) {
                        list.add(topicBean)
                    }
                }
                QuestionConstants.setQuestionList(list)
                QuestionConstants.setMaterial(materials_list)
                // Allows one minute per drawn question. Example: 30 questions give 30 * 60 * 1000
                // = 1,800,000 ms.
                val hour = this.list!!.size * 1 * 60 * 1000L
                ARouterUtils.getDetailRoute(title = this@TiKuOnlineRandomFragment.title, app_id = mPresenter.app_id, app_type = mPresenter.app_type,
                        chapter_id = "", tab_type = mPresenter.tab_type, tab_key = mPresenter.tab_key, exam_type = "exam",
                        total_time = hour, book_id = mPresenter.book_id).navigation()
            }
        }
    }

    // Returns the preset source, which is "default" when no wrong_type argument was given.
    override fun getDataType(): String? = wrong_type

    /**
     * Falls back to the random-paper page (/online/RandomActivity), which reads wrong_type as its
     * source preset.
     */
    override fun startRandomActivity(user_id: String?, data_type: String?, app_id: String?, app_type: String?,
                                     index: Int, is_online: Boolean, page: String) {
        ARouter.getInstance().build("/online/RandomActivity")
                .withString("user_id", user_id)
                .withString("wrong_type", data_type)
                .withString("app_id", app_id)
                .withString("app_type", app_type)
                .withInt("index", index)
                .withBoolean("is_online", is_online)
                .withString("page", page)
                .navigation(mActivity)
    }

    /** random_mode "3": the drawn questions one after another on the random answer card (快刷). */
    override fun startCalculatePPT(bean: TiKuOnlineAnswerCardBean) {
        // Unlike the practice path of showQuestionList, nothing goes to MMKV here; the list is
        // held only in QuestionConstants.
        keepQuestions(bean)
        ARouter.getInstance().build("/online/TiKuOnlineRandomAnswerCardActivity")
                .withString("title", title)
                .withString("tab_key", mPresenter.tab_key)
                .withString("tab_type", mPresenter.tab_type)
                .withString("book_id", mPresenter.book_id)
                .withString("app_id", mPresenter.app_id)
                .withString("app_type", mPresenter.app_type)
                .withString("answer_model", "1")
                .navigation(mActivity)
    }

    /** random_mode "4": the drawn questions on the question screen in its browse (see) mode. */
    override fun startUnderstandBrowse(bean: TiKuOnlineAnswerCardBean) {
        // No exam type or total time is passed here, unlike the exam path in showQuestionList.
        keepQuestions(bean)
        ARouterUtils.getDetailRoute(title = title, app_id = mPresenter.app_id, app_type = mPresenter.app_type,
                chapter_id = "", tab_type = mPresenter.tab_type, tab_key = mPresenter.tab_key,
                haveTestSeeModel = true, is_from_random = true, book_id = mPresenter.book_id).navigation(mActivity)
    }

    /** Any other random_mode: answering in the mode picked on this screen. */
    override fun startRandomAnswer(bean: TiKuOnlineAnswerCardBean) {
        // The mode field chosen in showModeFlow decides between practice and exam there.
        showQuestionList(bean)
    }

    override fun finishCurrent() {
        finishActivity()
    }

    /** The drawn questions, numbered from 1, become the answer screens' question list. */
    private fun keepQuestions(bean: TiKuOnlineAnswerCardBean) {
        // Uses list first, then question_list, then an empty list. mapIndexedNotNull numbers by
        // position in the source, so a question that converts to null still uses up its number.
        // Example: if the second of three converts to null, the kept questions carry s_num 1 and
        // 3.
        val questions = bean.list ?: bean.question_list ?: emptyList()
        QuestionConstants.setQuestionList(questions.mapIndexedNotNull { index, question ->
            question.s_num = (index + 1).toString()
            TransUtils.onlineQuestionBeanToQuestionBean(mPresenter.app_type, mPresenter.app_id, mPresenter.user_id,
                    mPresenter.tab_key, mPresenter.tab_type, question)
        })
        QuestionConstants.setMaterial(bean.materials_list)
    }

    // Until this runs, the start button only shows the network failure toast.
    override fun showDataSuccess(bean: TiKuOnlineRandomBean) {
        answerCardData = bean
        isInitSuccess = true
    }

    // Does nothing when showBtnLock never received info. Otherwise it marks that bean unlocked in
    // memory and unlocks the start button.
    override fun unlockBtnSuccess() {
        btnLockBean?.apply {
            this.is_unlock = "1"
            btn_begin.setLock(false)
            ToastUtils.showShort("解锁成功")
        }

    }

    // A null info leaves the button's lock state unchanged, and any is_unlock other than "1" locks
    // it.
    override fun showBtnLock(btnUnlockInfo: OnLineChapterBean?) {
        btnLockBean = btnUnlockInfo
        btnLockBean?.apply {
            if ("1" != this.is_unlock) {
                btn_begin.setLock(true)
            } else {
                btn_begin.setLock(false)
            }
        }
    }

    // The count is shown inside a colored HTML span. The icon gets explicit 10dp bounds, converted
    // to pixels, because setCompoundDrawables draws nothing for a drawable without bounds.
    override fun showPersonNumber(personNumber: String) {
        tv_des.text = Html.fromHtml("已有 <font color='#3982f7'>$personNumber</font> 人次参加答题")
        val drawable = mActivity.resources.getDrawable(R.drawable.random_person).apply {
            this.setBounds(0, 0, ConvertUtils.dp2px(10F), ConvertUtils.dp2px(10F))
        }
        tv_des.setCompoundDrawables(drawable, null, null, null)
    }


    // A bean with is_unlock "0" is locked. A leaf is otherwise locked unless its is_unlock is
    // exactly "1". A parent is locked when any child is not "1", or when an unlocked child has a
    // locked descendant found by recursion. Example: a parent "1" with children "1" and "2" is
    // locked.
    private fun getIsLock(bean: OnLineChapterBean): Boolean {
        return if ("0" == bean.is_unlock) {
            //为0代表上锁
            true
        } else {
            if (bean.list.isNullOrEmpty()) {
                "1" != bean.is_unlock
            } else {
                //含有子级 子级如果有上锁的那就是上锁了
                var isLock = false
                for (chapterBean in bean.list!!) {
                    if ("1" != chapterBean.is_unlock) {
                        isLock = true
                    } else {
                        //子级已解锁时 再看看子级的子级是不是上锁的
                        if (!isLock) {
                            isLock = getIsLock(chapterBean)
                        }
                    }
                }
                isLock
            }
        }
    }

    // The home chapter and year tab events close this screen; ADD_USER_ANSWER_SUCCESS adds the
    // review action, but only in exam mode.
    override fun receiveEvent(selectTagEvent: String) {
        when (selectTagEvent) {
            "GOTO_HOME_CHAPTER_TAB", "GOTO_HOME_YEAR_TAB" -> {
                finishActivity()
            }
            "ADD_USER_ANSWER_SUCCESS" -> {
                if (mode == 1) {
                    showReview()
                }
            }

        }
    }

}
