/*
 * Drives a review screen for completed questions. It loads a question set in one of three ways: by
 * a random-practice id, by a year/chapter card (tab_type "5"), or by an exam sheet (tab_type
 * "100"). It then merges cached answer text and user answers into that set and gives the view an
 * overall score plus a tree of per-chapter, per-sheet or per-type summaries. initData must run
 * first, because refresh and every loader read the ids it copies out of the Bundle. Each loader
 * stores its result in questionList and material, and the later actions (re-grouping, opening an
 * answer card, analysis, sharing, redoing a random set) work from that stored state instead of
 * reloading. The random-practice actions convert questions, write rows through SqLiteHelper's RD
 * answer cache DAO, publish the set through QuestionConstants and route with ARouter, while a
 * separate pair of methods pages through random-practice history.
 */
package com.lorlezo.module_tiku_online.presenter

import android.os.Bundle
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.QuestionConstants
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.linetiku.OnlineQuestionBean
import com.lorlezo.lib_model.bean.linetiku.QuestionAndMutableBean
import com.lorlezo.lib_model.bean.linetiku.RandomAgainBean
import com.lorlezo.lib_model.bean.linetiku.RandomReviewBean
import com.lorlezo.lib_model.bean.tiku.MaterialsBean
import com.lorlezo.lib_model.bean.tiku.OnlineUserAnswerCacheBean
import com.lorlezo.lib_model.bean.tiku.QuestionAdapterBean
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.lib_model.extensions.ioToMainThread
import com.lorlezo.lib_model.extensions.set
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.detailAppType
import com.lorlezo.lib_model.extensions.emptyWithDefault
import com.lorlezo.lib_model.help.SqLiteHelper
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.Arith
import com.lorlezo.lib_model.util.SpMMKVUtil
import com.lorlezo.lib_model.util.TransUtils
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.library.adapter.base.entity.node.BaseNode
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.contract.ExamReviewContract
import com.tencent.mmkv.MMKV
import com.wind.me.xskinloader.SkinManager
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Every network subscription in this class is handed to addDispose from BasePresenter. Most view
 * calls go through mView?, so they are skipped when mView is null.
 */
class ExamReviewPresenter : BasePresenter<ExamReviewContract.View>(), ExamReviewContract.Presenter {

    var book_id: String? = null
    var this_chapter_parent_id: String? = null
    /**
     * Materials that came with the last loaded question set. They are written to MMKV under
     * "sheet_material_data_1" before every answer-card route and reused as materials_list by
     * randomRado.
     */
    var material: MutableList<MaterialsBean>? = null
    /**
     * Questions from the most recent successful load. This stays null until a load completes and
     * keeps its previous value when a load fails. showDataReverse, toQuestions, goToAnalysis,
     * getExamShareInfo and randomRado all read it.
     */
    var questionList: MutableList<OnlineQuestionBean>? = null
    /**
     * Same object as AllModelSingleton.iiKuLineModel, which other methods call directly, so both
     * names reach the same model.
     */
    val mainModel = AllModelSingleton.iiKuLineModel
    /**
     * Sent to every model call and route. changeTabKeyToType derives the outgoing tab_type from
     * this key.
     */
    var tab_key = ""
    /**
     * Chooses the loader in refresh: "5" loads the year card and "100" the exam sheet. Any other
     * value loads nothing unless randomId is set. It also steers grouping in getReviewBeanList and
     * routing in toQuestions and goToAnalysis.
     */
    var tab_type = ""
    var user_id = ""
    var app_id = ""
    var app_type = ""
    var partent_title = ""
    var child_title = ""
    var this_chapter_id = ""
    /**
     * Exam sheet id. getSheetReview requires it, and it is sent to the sheet answer card and to
     * the rank screen.
     */
    private var sheetID: String = ""
    /**
     * JSON array of OnlineUserAnswerCacheBean that refresh reads from MMKV just before
     * getYearReview. getYearReview parses it to restore user_answer for each question.
     */
    private var answer: String = ""
    /**
     * A non-empty value switches the screen to random-practice mode: refresh loads by this id, and
     * the buttons, grouping and navigation all take their random-mode branches.
     */
    var randomId: String = ""
    private var randomTitle: String = ""
    private var sheet_random_type: String = ""
    /**
     * Read only in refresh. Together with a non-empty randomId it shows the practise-again button
     * instead of the redo button.
     */
    var random_again = false

    /**
     * These four come from two-argument getString calls, so they are null only when initData
     * received a null Bundle. In that case "" + chapter_level in the routes yields the text
     * "null".
     */
    var chapter_level: String? = null
    var sheet_category: String? = null
    var sheet_type_id: String? = null
    var sheet_style: String? = null

    /**
     * Copies routing arguments into fields, with defaults for missing keys. With a null Bundle,
     * tab_key becomes "chapter", tab_type "4" and randomId "", so refresh then starts none of its
     * three loaders.
     */
    override fun initData(bundle: Bundle?) {
        tab_key = bundle?.getString("tab_key") ?: "chapter"
        tab_type = bundle?.getString("tab_type") ?: "4"
        partent_title = bundle?.getString("title", "") ?: ""
        child_title = bundle?.getString("child_title", "") ?: ""
        this_chapter_id = bundle?.getString("chapter_id") ?: ""
        sheetID = bundle?.getString("sheet_id") ?: ""
        this_chapter_parent_id = bundle?.getString("chapter_parent_id", "")
        // The two-argument getString returns the default when the key is absent, so sheet_category
        // is "default" unless the caller set it.
        sheet_category = bundle?.getString("sheet_category", "default")
        sheet_type_id = bundle?.getString("sheet_type", "")
        chapter_level = bundle?.getString("chapter_level", "")
        sheet_style = bundle?.getString("sheet_style", "")
        book_id = bundle?.getString("book_id")
        app_id = bundle?.getString("app_id").detailAppId()
        app_type = bundle?.getString("app_type").detailAppType()
        // Depends on app_id having been normalised on the line above, so these two assignments
        // must stay in this order.
        user_id = UserUtils.getUserIDByAppId(app_id)
        randomId = bundle?.getString("random_id") ?: ""
        randomTitle = bundle?.getString("random_title") ?: ""
        sheet_random_type = bundle?.getString("random_type") ?: ""
        // getBoolean yields false for a missing key, which matches the fallback used for a null
        // Bundle.
        random_again = bundle?.getBoolean("random_again") ?: false
    }

    /**
     * Shows at most one of the rank, practise-again and redo buttons, then starts at most one
     * loader. A non-empty randomId wins over tab_type in both choices. For example, tab_type "100"
     * with randomId "r1" shows the redo button and calls getRandomReview, not getSheetReview.
     */
    override fun refresh() {
        // The type tab is shown only when the selected type grouping has more than one value,
        // because the type grouping in getReviewBeanList makes one node per value.
        if (TiKuOnLineHelper.getSelectQuestionType(app_type).value.size > 1) {
            mView?.showTypeTab()
        }
        if (tab_type == "100" && randomId.isEmpty()) {
            mView?.showRankBtn()
        } else if (randomId.checkNotEmpty() && random_again) {
            mView?.showRandAgainBtn()
        } else if (randomId.checkNotEmpty()) {
            mView?.showRandRadoBtn()
        }
        // Loading follows the same precedence as the buttons above; tab "5" reads its cached
        // answers first.
        if (randomId.checkNotEmpty()) {
            getRandomReview()
        } else if (tab_type == "5") {
            //getYearReview()需要使用answer数据
            answer = MMKV.defaultMMKV().getString("year_review_data", "") ?: ""
            getYearReview()
        } else if (tab_type == "100") {
            getSheetReview()
        }
    }

    /**
     * Loads the random-practice set and copies stored answer text onto each question. It then
     * stores the list and materials and shows both the summary tree and the score.
     */
    override fun getRandomReview() {
        mView?.showWaitDialog("加载中")
        addDispose(
            AllModelSingleton.iiKuLineModel.getQuestionsByRandomId(
                randomId,
                book_id,
                tab_key,
                app_id,
                app_type
            ).doOnNext {
                // Questions with no matching answer_text entry keep the text they arrived with.
                it.list?.forEach { list ->
                    val lastOrNull =
                        it.answer_text?.lastOrNull { onlineUserAnswerCacheBean -> onlineUserAnswerCacheBean.question_id == list.question_id }
                    if (lastOrNull != null) {
                        list.answer_text = lastOrNull.answer_text
                        list.answer_img = lastOrNull.answer_file
                    }
                }
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mView?.hideDialog()
                    // Stored before showData, so later taps on the tree, which call toQuestions,
                    // find this same list.
                    questionList = it.list
                    material = it.materials_list
                    // A null list closes the dialog but shows no tree and no score.
                    it.list?.let { list ->
                        mView?.showData(getReviewBeanList(list))
                        showScore(list)
                    }
                }, {
                    // Failure only closes the dialog and logs; questionList keeps whatever an
                    // earlier load put there.
                    mView?.hideDialog()
                    it.printStackTrace()
                })
        )
    }

    /**
     * Zips the answer-card questions with the entered answer texts. Nothing is shown until both
     * requests have emitted, and an error in either goes to the error handler.
     */
    override fun getYearReview() {
        mView?.showWaitDialog("加载中")
        // Empty strings are passed as the first two identifiers here, while getSheetReview passes
        // sheetID as the second one.
        val enterData = AllModelSingleton.iiKuLineModel.getEnterQuestionAnswers(
            "",
            "",
            this_chapter_id,
            book_id,
            tab_key,
            app_id,
            app_type
        )
        // The year, the two vod flags and the school id are read from TiKuOnLineHelper at call
        // time, not from the Bundle.
        val cardData = mainModel.getHomeAnswerCardData(
            this_chapter_id,
            tab_key,
            tab_type,
            app_id,
            app_type,
            user_id,
            TiKuOnLineHelper.getHomeSelectYear() ?: "",
            TiKuOnLineHelper.getHomeSelectIsVod(tab_key),
            TiKuOnLineHelper.getHomeSelectIsCaseVod(tab_key),
            chapter_level ?: "",
            TiKuOnLineHelper.getSelectSchoolID(tab_key)
        )
        // zip pairs the emissions of the two sources in order, so the first card response is
        // always combined with the first answer response.
        addDispose(
            Observable.zip(
                cardData,
                enterData, { baseBean1, baseBean2 ->
                    if (baseBean1.list != null) {
                        questionList = baseBean1.list
                        material = baseBean1.materials_list
                        // A string that fails to parse is caught and treated as no stored answers,
                        // which leaves every user_answer empty.
                        val list = try {
                            GsonUtils.fromJson<List<OnlineUserAnswerCacheBean>>(
                                answer,
                                GsonUtils.getListType(OnlineUserAnswerCacheBean::class.java)
                            )
                        } catch (exception: Exception) {
                            exception.printStackTrace()
                            null
                        }
                        // Grouped by question_id. Only the first cached entry in each group is
                        // used below, whereas answer text takes the last match.
                        val userAnswerMap = list?.groupBy() {
                            it.question_id
                        } ?: HashMap()
                        baseBean1.list?.forEach {
                            // Cleared first, so a question with no cached user answer counts as
                            // unanswered in showScore and in the tree.
                            it.user_answer = ""
                            val lastOrNull =
                                baseBean2.lastOrNull { item -> item.question_id == it.question_id }
                            if (lastOrNull != null) {
                                it.answer_text = lastOrNull.answer_text
                                it.answer_img = lastOrNull.answer_file
                            }
                            val answerList = userAnswerMap[it.question_id]
                            // A question gets a user_answer only if its group exists and the
                            // group's first entry has a non-null user_answer.
                            if (answerList != null && answerList.isNotEmpty() && answerList[0].user_answer != null) {
                                it.user_answer = answerList[0].user_answer
                            }
                        }
                    }
                    // The first bean is passed on with its questions changed in place; the second
                    // bean only supplies answer text.
                    baseBean1
                }).ioToMainThread()
                .subscribe({
                    mView?.hideDialog()
                    mView?.showData(getReviewBeanList(it.list!!))
                    it.list?.let { list ->
                        showScore(list)
                    }
                }, {
                    mView?.hideDialog()
                    it.printStackTrace()
                })
        )
    }

    /**
     * Checks the five ids the sheet request needs. If any is empty it toasts and returns before
     * the wait dialog opens, so no dialog is left showing.
     */
    override fun getSheetReview() {
        if (StringUtils.isEmpty(app_id) || StringUtils.isEmpty(app_type) || StringUtils.isEmpty(
                user_id
            )
            || StringUtils.isEmpty(sheetID) || StringUtils.isEmpty(tab_key)
        ) {
            ToastUtils.showShort("参数错误")
            return
        }
        mView?.showWaitDialog("加载中")
        val enterData = AllModelSingleton.iiKuLineModel.getEnterQuestionAnswers(
            "", sheetID, this_chapter_id, book_id,
            tab_key, app_id, app_type
        )
        // show_answer is "1" for every category except "exam_gufen", where an empty string is
        // sent.
        addDispose(
            Observable.zip(
                mainModel.getSheetQuestionList(
                    sheetID,
                    app_id,
                    app_type,
                    "0",
                    "0",
                    "0",
                    "0",
                    sheet_type_id ?: "",
                    show_answer = if (sheet_category != "exam_gufen") "1" else ""
                ), enterData, { baseBean1, baseBean2 ->
                    baseBean1.list.forEach {
                        // Same last-match rule as the other loaders: the latest answer_text entry
                        // for a question_id supplies answer_text and answer_file.
                        val lastOrNull =
                            baseBean2.lastOrNull { item -> item.question_id == it.question_id }
                        if (lastOrNull != null) {
                            it.answer_text = lastOrNull.answer_text
                            it.answer_img = lastOrNull.answer_file
                        }
                    }
                    baseBean1
                }).ioToMainThread().subscribe({
                mView?.hideDialog()
                // questionList and material are replaced only when the response has a list. For
                // this endpoint the materials come from its material field.
                it?.list?.let { list ->
                    questionList = list
                    material = it.material
                    mView?.showData(getReviewBeanList(it.list))
                    showScore(it.list)
                }
            }, {
                mView?.hideDialog()
                it.printStackTrace()
            })
        )
    }

    /**
     * Results of the last showScore call, kept for getExamShareInfo. Both stay 0 until a load has
     * finished.
     */
    var rightNum = 0
    var rightRate = 0.0

    /**
     * Totals the whole list. total is the maximum score, num is the earned score, and the counts
     * go to the view and to the share fields.
     */
    private fun showScore(list: MutableList<OnlineQuestionBean>) {
        var total = 0.0
        var num = 0.0
        var totalNum = 0
        var rightNum = 0
        var wrongNum = 0
        // Every question counts toward totalNum and total, answered or not, and a question with no
        // score counts as 1 point. For example, scores "2", "3" and "" give a total of 6.0.
        list.forEach {
            totalNum++
            try {
                total = Arith.add(total, it.score.emptyWithDefault("1").toDouble())
                when {
                    // An answer counts as right only when it is non-empty and exactly equals the
                    // correct answer string. So "B,A" against "A,B" takes the wrong branch and is
                    // scored by calculationScore.
                    it.user_answer == it.answer && it.user_answer.checkNotEmpty() -> {
                        rightNum++
                        if (it.score_rule_type == "3") { //多选正确且按答对计分
                            // Under rule type "3", a right answer earns rule_score per selected
                            // option: rule_score "0.5" with user_answer "A,B,C" gives 1.5.
                            num = Arith.add(
                                num,
                                it.rule_score.checkNullOrEmptyReturn0()
                                    .toDouble() * it.user_answer?.split(",")!!.size
                            )
                        } else {
                            num += it.score.checkNullOrEmptyReturn0().toDouble()
                        }
                    }
                    // A wrong answer may still earn partial credit through calculationScore.
                    // Unanswered questions earn nothing and count in neither rightNum nor
                    // wrongNum.
                    it.user_answer != it.answer && it.user_answer.checkNotEmpty() -> {
                        wrongNum++
                        num = Arith.add(num, calculationScore(it))
                    }
                    else -> {
                    }
                }
            } catch (e: Exception) {
                // A bad number in one question is logged and the loop moves on, but that question
                // has already been counted in totalNum.
                e.printStackTrace()
            }
        }
        this.rightNum = rightNum
        // A percentage of all questions, not of answered ones: 3 right out of 4 gives 75.0. An
        // empty list gives 0.0 instead of dividing by zero.
        this.rightRate = if (totalNum == 0) 0.0 else {
            rightNum.toDouble() * 100 / totalNum
        }
        // The last argument tells the view whether this is a random-practice review.
        mView?.showScore(total, num, totalNum, rightNum, wrongNum, randomId.checkNotEmpty())
    }

    /**
     * Re-groups the stored questions without reloading: true groups by question type, false by
     * chapter or sheet. Does nothing before the first load.
     */
    override fun showDataReverse(isReverse: Boolean) {
        questionList?.let {
            mView?.showData(getReviewBeanList(it, isReverse))
        }
    }

    /**
     * Builds level-0 nodes, some with level-1 children. Each node carries its questions, their
     * count, right and wrong counts, and an earned score using the same rules as showScore. The
     * normal order picks one of three chapter layouts; isReverse groups by question type instead.
     */
    private fun getReviewBeanList(
        questionList: MutableList<OnlineQuestionBean>,
        isReverse: Boolean = false
    ): MutableList<RandomReviewBean> {
        val result = mutableListOf<RandomReviewBean>()
        // Questions whose base_chapter_parent_id equals "0" after checkNullOrEmptyReturn0. A
        // non-empty result switches tab "5" and tab "100" to the flat layouts below.
        val chapterParentIDs =
            questionList.filter { it.base_chapter_parent_id.checkNullOrEmptyReturn0() == "0" }
        if (!isReverse) {
            // && binds tighter than ||, so this reads as (random set from "sheet_muster") or (tab
            // "100" with such questions).
            if (randomId.checkNotEmpty() && tab_key == "sheet_muster" || tab_type == "100" && chapterParentIDs.isNotEmpty()
            ) {
                // One childless node per sheet_id. chapter_id and chapter_parent_id both hold the
                // sheet_id, and the title falls back to partent_title when cate_title is empty.
                val chapterMap = questionList.groupBy { it.sheet_id }
                chapterMap.forEach { map ->
                    val item = RandomReviewBean()
                    item.level = 0
                    item.chapter_id = map.value[0].sheet_id
                    if (map.value.isNotEmpty()) {
                        item.title = map.value[0].cate_title.emptyWithDefault(partent_title)
                    }
                    item.number = map.value.size
                    item.chapter_parent_id = map.value[0].sheet_id
                    var rightNum = 0
                    var wrongNum = 0
                    map.value.forEach {
                        when {
                            it.user_answer == it.answer && it.user_answer.checkNotEmpty() -> {
                                rightNum++
                                if (it.score_rule_type == "3") { //多选正确且按答对计分
                                    item.score = Arith.add(
                                        item.score,
                                        it.rule_score.checkNullOrEmptyReturn0()
                                            .toDouble() * it.user_answer?.split(",")!!.size
                                    )
                                } else {
                                    item.score += it.score.checkNullOrEmptyReturn0().toDouble()
                                }
                            }
                            it.user_answer != it.answer && it.user_answer.checkNotEmpty() -> {
                                wrongNum++
                                item.score = Arith.add(item.score, calculationScore(it))
                            }
                            else -> {
                            }
                        }
                    }
                    item.right_num = rightNum
                    item.wrong_num = wrongNum
                    item.questionList = map.value as? MutableList<OnlineQuestionBean>
                    item.childNodeList = mutableListOf()
                    result.add(item)
                }
            } else if (tab_type == "5" && chapterParentIDs.isNotEmpty()) {
                val item = RandomReviewBean()
                item.level = 0
                item.chapter_id = this_chapter_id
                item.title =
                    partent_title + (if (child_title.checkNotEmpty()) "-" + child_title else "")
                item.number = questionList.size
                item.chapter_parent_id = this_chapter_parent_id ?: ""
                var rightNum = 0
                var wrongNum = 0
                questionList.forEach {
                    when {
                        it.user_answer == it.answer && it.user_answer.checkNotEmpty() -> {
                            rightNum++
                            if (it.score_rule_type == "3") { //多选正确且按答对计分
                                item.score = Arith.add(
                                    item.score,
                                    it.rule_score.checkNullOrEmptyReturn0()
                                        .toDouble() * it.user_answer?.split(",")!!.size
                                )
                            } else {
                                item.score += it.score.checkNullOrEmptyReturn0().toDouble()
                            }
                        }
                        it.user_answer != it.answer && it.user_answer.checkNotEmpty() -> {
                            wrongNum++
                            item.score = Arith.add(item.score, calculationScore(it))
                        }
                    }
                }
                item.right_num = rightNum
                item.wrong_num = wrongNum
                item.questionList = questionList
                item.childNodeList = mutableListOf()
                result.add(item)
            } else {
                // Default layout: one level-0 node per base_chapter_parent_id, with level-1
                // children per base_chapter_title inside it.
                val chapterMap = questionList.groupBy { it.base_chapter_parent_id }
                chapterMap.forEach { map ->
                    val item = RandomReviewBean()
                    item.level = 0
                    // The node's chapter_id comes from the first question's base_chapter_id, not
                    // from its parent id, and this value decides the final sort.
                    item.chapter_id = map.value[0].base_chapter_id.emptyWithDefault("0")
                    if (map.value.isNotEmpty()) {
                        item.title = map.value[0].base_chapter_parent_title
                    }
                    item.number = map.value.size
                    item.chapter_parent_id = map.value[0].base_chapter_parent_id.emptyWithDefault("0")
                    var rightNum = 0
                    var wrongNum = 0
                    map.value.forEach {
                        when {
                            it.user_answer == it.answer && it.user_answer.checkNotEmpty() -> {
                                rightNum++
                                if (it.score_rule_type == "3") { //多选正确且按答对计分
                                    item.score = Arith.add(
                                        item.score,
                                        it.rule_score.checkNullOrEmptyReturn0()
                                            .toDouble() * it.user_answer?.split(",")!!.size
                                    )
                                } else {
                                    item.score += it.score.checkNullOrEmptyReturn0().toDouble()
                                }
                            }
                            it.user_answer != it.answer && it.user_answer.checkNotEmpty() -> {
                                wrongNum++
                                item.score = Arith.add(item.score, calculationScore(it))
                            }
                            else -> {
                            }
                        }
                    }
                    item.right_num = rightNum
                    item.wrong_num = wrongNum
                    item.questionList = map.value as? MutableList<OnlineQuestionBean>
                    val childList = mutableListOf<RandomReviewBean>()
                    // Children are built only for nodes with a title. Questions with an empty
                    // base_chapter_title go into no child but still count in the parent's totals.
                    if (!item.title.isNullOrEmpty()) {
                        val chapterMap2 = item.questionList?.filter {
                            it.base_chapter_title.checkNotEmpty()
                        }?.groupBy { it.base_chapter_title }
                        chapterMap2?.forEach { map2 ->
                            val item2 = RandomReviewBean()
                            item2.level = 1
                            item2.chapter_id = map2.value[0].base_chapter_id.emptyWithDefault("0")
                            item2.title = map2.value[0].base_chapter_title
                            item2.number = map2.value.size
                            item2.questionList = map2.value as? MutableList<OnlineQuestionBean>
                            var rightNum2 = 0
                            var wrongNum2 = 0
                            map2.value.forEach {
                                when {
                                    it.user_answer == it.answer && it.user_answer.checkNotEmpty() -> {
                                        rightNum2++
                                        if (it.score_rule_type == "3") { //多选正确且按答对计分
                                            item2.score = Arith.add(
                                                item2.score,
                                                it.rule_score.checkNullOrEmptyReturn0()
                                                    .toDouble() * it.user_answer?.split(",")!!.size
                                            )
                                        } else {
                                            item2.score += it.score.checkNullOrEmptyReturn0().toDouble()
                                        }
                                    }
                                    it.user_answer != it.answer && it.user_answer.checkNotEmpty() -> {
                                        wrongNum2++
                                        item2.score =
                                            Arith.add(item2.score, calculationScore(it))
                                    }
                                    else -> {
                                    }
                                }
                            }
                            item2.right_num = rightNum2
                            item2.wrong_num = wrongNum2
                            if (item2.number > 0) {
                                childList.add(item2)
                            }
                        }
                        // chapter_id is parsed with toInt, so the order is numeric: "9" comes
                        // before "10". A node whose chapter_id is null is placed first.
                        childList.sortWith { o1, o2 ->
                            o1?.chapter_id?.toInt()?.compareTo(o2?.chapter_id?.toInt() ?: 0) ?: -1
                        }
                    }
                    item.childNodeList = childList as? MutableList<BaseNode>
                    result.add(item)
                }
            }
            // Sorts the top-level nodes the same numeric way. In the sheet layout chapter_id holds
            // the sheet_id, so sheet ids are compared as numbers.
            result.sortWith { o1, o2 ->
                o1?.chapter_id?.toInt()?.compareTo(o2?.chapter_id?.toInt() ?: 0) ?: -1
            }
        } else {
            // The helper gives a key naming the field to group on and an ordered list of type
            // values. Questions whose type value is not in that list appear in no node.
            val questionType = TiKuOnLineHelper.getSelectQuestionType(app_type)
            val typeMap = LinkedHashMap<String?, MutableList<OnlineQuestionBean>>()
            questionList.forEach {
                // The key "questionType" selects the question_type field; any other key groups on
                // type.
                val key = if (questionType.key == "questionType")
                    it.question_type else it.type
                if (!typeMap.containsKey(key)) {
                    typeMap[key] = mutableListOf()
                }
                typeMap[key]?.add(it)
            }
            // Nodes are created in the order of questionType.value, and no sort is applied to them
            // afterwards, so that list fixes the top-level order.
            questionType.value.forEach { type ->
                val item = RandomReviewBean()
                item.level = 0
                item.chapter_id = ""
                item.title = TiKuOnLineHelper.getTypeNameByType(type)
                // Types that are in the list but absent from the data get an empty list, and the
                // checks below drop such nodes.
                val list = typeMap[type] ?: mutableListOf()
                item.number = list.size
                var rightNum = 0
                var wrongNum = 0
                list.forEach {
                    when {
                        it.user_answer == it.answer && it.user_answer.checkNotEmpty() -> {
                            rightNum++
                            if (it.score_rule_type == "3") { //多选正确且按答对计分
                                item.score = Arith.add(
                                    item.score,
                                    it.rule_score.checkNullOrEmptyReturn0()
                                        .toDouble() * it.user_answer?.split(",")!!.size
                                )
                            } else {
                                item.score += it.score.checkNullOrEmptyReturn0().toDouble()
                            }
                        }
                        it.user_answer != it.answer && it.user_answer.checkNotEmpty() -> {
                            wrongNum++
                            item.score = Arith.add(item.score, calculationScore(it))
                        }
                        else -> {
                        }
                    }
                }
                item.right_num = rightNum
                item.wrong_num = wrongNum
                item.questionList = list
                val childList = mutableListOf<RandomReviewBean>()
                // Tab "5" and tab "100" sets that contain questions with parent id "0" get type
                // nodes without children. All other sets get children by sheet or by parent
                // chapter.
                if ((tab_type == "5" || tab_type == "100") && chapterParentIDs.isNotEmpty()) {
                    item.childNodeList = childList as? MutableList<BaseNode>
                    if ((item.questionList?.size ?: 0) > 0) {
                        result.add(item)
                    }
                } else {
                    val chapterMap = LinkedHashMap<String?, MutableList<OnlineQuestionBean>>()
                    list.forEach {
                        // Random sets from "sheet_muster" are split by sheet_id, all others by
                        // base_chapter_parent_id. LinkedHashMap keeps first-seen order until the
                        // sort below.
                        val key = if (randomId.checkNotEmpty() && tab_key == "sheet_muster") {
                            it.sheet_id
                        } else {
                            it.base_chapter_parent_id
                        }
                        if (!chapterMap.containsKey(key)) {
                            chapterMap[key] = mutableListOf()
                        }
                        chapterMap[key]?.add(it)
                    }
                    chapterMap.forEach { map ->
                        val item2 = RandomReviewBean()
                        item2.level = 1
                        if (randomId.checkNotEmpty() && tab_key == "sheet_muster") {
                            item2.chapter_id = map.value[0].sheet_id
                            if (map.value.isNotEmpty()) {
                                item2.title = map.value[0].cate_title
                            }
                        } else {
                            // chapter_id comes from base_chapter_id, while the group key and the
                            // title come from the parent chapter.
                            item2.chapter_id =
                                map.value[0].base_chapter_id.emptyWithDefault("0")
                            if (map.value.isNotEmpty()) {
                                item2.title = map.value[0].base_chapter_parent_title
                            }
                        }
                        item2.number = map.value.size
                        item2.questionList = map.value
                        var rightNum2 = 0
                        var wrongNum2 = 0
                        map.value.forEach {
                            when {
                                it.user_answer == it.answer && it.user_answer.checkNotEmpty() -> {
                                    rightNum2++
                                    if (it.score_rule_type == "3") { //多选正确且按答对计分
                                        item2.score = Arith.add(
                                            item2.score,
                                            it.rule_score.checkNullOrEmptyReturn0()
                                                .toDouble() * it.user_answer?.split(",")!!.size
                                        )
                                    } else {
                                        item2.score += it.score.checkNullOrEmptyReturn0().toDouble()
                                    }
                                }
                                it.user_answer != it.answer && it.user_answer.checkNotEmpty() -> {
                                    wrongNum2++
                                    item2.score =
                                        Arith.add(item2.score, calculationScore(it))
                                }
                                else -> {
                                }
                            }
                        }
                        item2.right_num = rightNum2
                        item2.wrong_num = wrongNum2
                        childList.add(item2)
                    }
                    childList.sortWith { o1, o2 ->
                        o1?.chapter_id?.toInt()?.compareTo(o2?.chapter_id?.toInt() ?: 0) ?: -1
                    }
                    item.childNodeList = childList as? MutableList<BaseNode>
                    // A type node is kept only if it has children, which is exactly when its list
                    // has questions.
                    if ((item.childNodeList?.size ?: 0) > 0) {
                        result.add(item)
                    }
                }
            }
        }
        return result
    }

    /**
     * Partial credit for a wrong answer. Callers only pass questions whose user_answer is
     * non-empty. Rule types other than "2" and "3" earn 0.
     */
    private fun calculationScore(it: OnlineQuestionBean): Double {
        val answer_old = it.user_answer?.split(",")
        val correct_answer = it.answer?.split(",")
        //本题多选，且按答对计分
        if (it.score_rule_type == "3") {
            // Rule "3": if every selected option is in the correct answer, each earns rule_score.
            // Answer "A,B,C", user "A,C" and rule_score "1" give 2.0; any option outside the
            // answer, as in "A,D", gives 0.
            if (!it.answer.isNullOrEmpty() && correct_answer?.isNotEmpty() == true) {
                if (answer_old!!.all {
                        correct_answer.contains(it)
                    }) {
                    return it.rule_score.checkNullOrEmptyReturn0().toDouble() * answer_old.size
                }
            }
        } else if (it.score_rule_type == "2") {//多选，漏选半对
            //计算分数
            var multichooseScore_0 = 0.0
            // Rule "2": each option is worth score divided by the number of correct options.
            // Selected options that are correct add to the first tally, and selected wrong ones
            // add to the second.
            var multichooseScore_1 = 0.0
            // Skipped when the correct answer is null or empty, so the result is 0.
            if (!it.answer.isNullOrEmpty() && correct_answer?.isNotEmpty() == true) {
                answer_old?.forEach { option ->
                    if (correct_answer.contains(option)) { //答对选项
                        multichooseScore_0 =
                            Arith.add(
                                multichooseScore_0,
                                it.score.checkNullOrEmptyReturn0().toDouble() / correct_answer.size
                            )
                    } else { //答错选项
                        multichooseScore_1 =
                            Arith.add(
                                multichooseScore_1,
                                it.score.checkNullOrEmptyReturn0().toDouble() / correct_answer.size
                            )
                    }
                }
                //计算得分
                if (multichooseScore_0 > multichooseScore_1) {
                    // Only a positive balance is returned. With score "4" and answer "A,B", user
                    // "A" earns 2.0, while user "A,C" nets 2.0 - 2.0 and falls through to 0.
                    return multichooseScore_0 - multichooseScore_1
                }
            }
        }
        return 0.0
    }

    /**
     * Opens an answer card for one tree node. A level-0 node sends its own title; a level-1 node
     * sends its parent's title, with its own title as child_title.
     */
    override fun toQuestions(reviewBean: RandomReviewBean, parent: RandomReviewBean?) {
        if (tab_type == "100") {
            // For sheets, nothing happens before a load. The node's questions go to MMKV, but the
            // chapter ids are taken from the first question of the whole list, not of the node,
            // and default to "0" when that list is empty.
            questionList?.let {
                MMKV.defaultMMKV()
                    .set("sheet_question_data_1", reviewBean.questionList)
                MMKV.defaultMMKV()
                    .set("sheet_material_data_1", material)
                var chapterID = "0"
                var parentChapterID = "0"
                if (it.size > 0) {
                    chapterID = it[0].chapter_id ?: ""
                    parentChapterID = it[0].chapter_parent_id ?: ""
                }
                // The next-chapter list is set to an empty list before each route here.
                QuestionConstants.setNextChapters(ArrayList())
                // The outgoing tab_type is derived from tab_key by changeTabKeyToType, not copied
                // from the tab_type field.
                ARouter.getInstance().build("/module_tiku/TiKuSheetAnswerCardActivity")
                    .withString("sheet_id", sheetID)
                    .withString(
                        "title",
                        if (reviewBean.level == 0) reviewBean.title
                        else parent?.title
                    )
                    .withString("child_title", if (reviewBean.level != 0) reviewBean.title else "")
                    .withString("chapter_id", chapterID)
                    .withString("sheet_type", sheet_type_id)
                    .withString("sheet_category", sheet_category)
                    .withString("wrong_type", "review")
                    .withString("exam_type", "default")
                    .withString("chapter_parent_id", parentChapterID)
                    .withString("tab_key", tab_key)
                    .withString("tab_type", TiKuOnLineHelper.changeTabKeyToType(tab_key))
                    .withString("app_id", app_id)
                    .withString("app_type", app_type)
                    .navigation(mView.getCurrentContext())
            }
        } else {
            // Non-sheet reviews store the node's questions under "year_review_card_data" instead,
            // and open the online answer card with the screen's own chapter ids.
            MMKV.defaultMMKV().set("year_review_card_data", reviewBean.questionList)
            MMKV.defaultMMKV().set(
                "sheet_material_data_1",
                material
            )
            QuestionConstants.setNextChapters(ArrayList())
            // is_from_random is true exactly when randomId is non-empty.
            ARouter.getInstance().build("/online/TiKuOnlineAnswerCardActivity")
                .withString(
                    "title",
                    if (reviewBean.level == 0) reviewBean.title else parent?.title
                )
                .withString("child_title", if (reviewBean.level == 0) "" else reviewBean.title)
                .withString("chapter_id", this_chapter_id)
                .withString("chapter_parent_id", this_chapter_parent_id ?: "")
                .withString("tab_type", TiKuOnLineHelper.changeTabKeyToType(tab_key))
                .withString("tab_key", tab_key)
                .withString("wrong_type", "review")
                .withString("exam_type", "default")
                .withString("chapter_level", "" + chapter_level)
                .withString("book_id", book_id)
                .withString("app_id", app_id)
                .withString("app_type", app_type)
                .withBoolean("is_from_random", randomId.checkNotEmpty())
                .navigation(mView.getCurrentContext())
        }
    }

    /**
     * Opens the analysis card for the whole set, and returns at once when nothing has been loaded
     * or the list is empty.
     */
    override fun goToAnalysis() {
        if (questionList?.isNotEmpty() != true) {
            return
        }
        // Same precedence as refresh: a random set routes first, then tab "100", then everything
        // else. Each branch writes the full list and the materials to MMKV before routing.
        if (randomId.checkNotEmpty()) {
            MMKV.defaultMMKV().set("year_review_card_data", questionList)
            MMKV.defaultMMKV()
                .set("sheet_material_data_1", material)
            QuestionConstants.setNextChapters(ArrayList())
            // Only this route passes random_type and uses randomTitle as the title.
            ARouter.getInstance().build("/online/TiKuOnlineAnswerCardActivity")
                .withString("title", randomTitle)
                .withString("chapter_id", this_chapter_id)
                .withString("chapter_parent_id", this_chapter_parent_id ?: "")
                .withString("tab_type", TiKuOnLineHelper.changeTabKeyToType(tab_key))
                .withString("tab_key", tab_key)
                .withString("wrong_type", "review")
                .withString("exam_type", "default")
                .withString("chapter_level", "" + chapter_level)
                .withString("app_id", app_id)
                .withString("app_type", app_type)
                .withString("book_id", book_id)
                .withString("random_type", sheet_random_type)
                .withBoolean("is_from_random", true)
                .navigation(mView.getCurrentContext())
        } else if (tab_type == "100") {
            questionList?.let {
                MMKV.defaultMMKV()
                    .set("sheet_question_data_1", questionList)
                MMKV.defaultMMKV()
                    .set("sheet_material_data_1", material)
                var chapterID = "0"
                var parentChapterID = "0"
                // As in toQuestions, the chapter ids come from the first question and default to
                // "0".
                if (it.size > 0) {
                    chapterID = it[0].chapter_id ?: ""
                    parentChapterID = it[0].chapter_parent_id ?: ""
                }
                QuestionConstants.setNextChapters(ArrayList())
                ARouter.getInstance().build("/module_tiku/TiKuSheetAnswerCardActivity")
                    .withString("sheet_id", sheetID)
                    .withString("title", child_title.emptyWithDefault(partent_title))
                    .withString("chapter_id", chapterID)
                    .withString("sheet_type", sheet_type_id)
                    .withString("sheet_category", sheet_category)
                    .withString("wrong_type", "review")
                    .withString("exam_type", "default")
                    .withString("chapter_parent_id", parentChapterID)
                    .withString("tab_type", TiKuOnLineHelper.changeTabKeyToType(tab_key))
                    .withString("tab_key", tab_key)
                    .withString("app_id", app_id)
                    .withString("app_type", app_type)
                    .withString("book_id", book_id)
                    .navigation(mView.getCurrentContext())
            }
        } else {
            // The title falls back to partent_title when child_title is empty.
            MMKV.defaultMMKV().set("year_review_card_data", questionList)
            MMKV.defaultMMKV().set("sheet_material_data_1", material)
            QuestionConstants.setNextChapters(ArrayList())
            ARouter.getInstance().build("/online/TiKuOnlineAnswerCardActivity")
                .withString("title", child_title.emptyWithDefault(partent_title))
                .withString("chapter_id", this_chapter_id)
                .withString("chapter_parent_id", this_chapter_parent_id ?: "")
                .withString("tab_type", TiKuOnLineHelper.changeTabKeyToType(tab_key))
                .withString("tab_key", tab_key)
                .withString("wrong_type", "review")
                .withString("exam_type", "default")
                .withString("chapter_level", "" + chapter_level)
                .withString("app_id", app_id)
                .withString("app_type", app_type)
                .withString("book_id", book_id)
                .navigation(mView.getCurrentContext())
        }
    }

    /**
     * Opens the rank screen for this sheet. refresh offers the rank button only for tab "100"
     * without a random id.
     */
    override fun goToRank() {
        ARouter.getInstance().build("/find/RankActivity")
            .withString("find_exam_id", sheetID)
            .withString("app_id", app_id)
            .withString("app_type", app_type)
            .withBoolean("exam_score", true)
            .navigation(mView.getCurrentContext())
    }

    /**
     * Reads rightNum and rightRate from the last showScore, so it sends zeros if called before any
     * load completes. Failures are only logged.
     */
    fun getExamShareInfo() {
        addDispose(AllModelSingleton.iiKuLineModel.getExamShare(user_id, app_id, app_type, tab_key).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mView?.showExamShareInfo(it, (questionList ?: ArrayList()).size, rightNum, rightRate)
            }, {
                it.printStackTrace()
            }))
    }

    /**
     * currentPage is the next page to request. refreshHistory restarts it at 1, and each
     * successful response moves it on by one.
     */
    private var currentPage = 1
    private var pageSize = 20

    /**
     * More pages are assumed only when a full page came back: 20 items reports more, 19 does not.
     */
    override fun refreshHistory() {
        currentPage = 1
        addDispose(AllModelSingleton.iiKuLineModel.getRandomList(book_id, app_id, app_type, currentPage, pageSize)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                currentPage++
                mView?.showRefreshList(it, it.size >= pageSize, randomId)
            }, {
                // A failed refresh shows an empty list and reports no more pages.
                mView?.showRefreshList(ArrayList(), false, randomId)
            }))
    }

    /**
     * A failed request leaves currentPage unchanged, so the next call asks for the same page
     * again.
     */
    override fun getMoreHistory() {
        addDispose(AllModelSingleton.iiKuLineModel.getRandomList(book_id, app_id, app_type, currentPage, pageSize)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                currentPage++
                mView?.showMoreList(it, it.size >= pageSize)
            }, {
                mView?.showMoreList(ArrayList(), false)
            }))
    }

    /**
     * Starts a new random practice from the last saved request. It counts matching questions,
     * shows the count, fetches and numbers the set, writes answer cache rows, and after a pause
     * routes to the detail screen. Any failure, a null parsed request or a zero count closes the
     * dialog through hideRandomDialogNoQ.
     */
    override fun randomAgain() {
        mView?.showRandomCommit()
        // The request saved under "random_again_data" supplies the years, chapters, types, source,
        // num and title used by both requests below.
        val data = SpMMKVUtil.getInstance().decodeString("random_again_data")
        // A missing stored value is passed as "", and a null parse result takes the kotlin.run
        // branch at the end.
        val bean = GsonUtils.fromJson<RandomAgainBean>(data ?: "", RandomAgainBean::class.java)
        bean?.let { requestData ->
            mView?.changeLoadingQuestionLayout(
                SpanUtils().append("正在搜索符合您指令的题目...").create()
            )
            // One timestamp is shared by every cache row and by random_time on the route, so the
            // rows and the route carry the same value.
            val now = TimeUtils.getNowMills()
            addDispose(
                AllModelSingleton.iiKuLineModel.getRandomProQNum(
                    book_id, //id
                    tab_key,
                    requestData.years, //年份
                    requestData.chapter_ids, //章节
                    requestData.question_type, //题型
                    requestData.type, //题目类型
                    requestData.cut,
                    requestData.app_id,
                    requestData.app_type
                ).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        val stringBuilder = SpanUtils()
                        // The source picks which count is reported and adds a matching first line.
                        // An unknown or null source uses all_num with no first line.
                        val current = when (requestData.source) {
                            "collection" -> {
                                stringBuilder.append("您的收藏题中，").append("\n")
                                it.coll_num.checkNullOrEmptyReturn0().toInt()
                            }
                            "finished" -> {
                                stringBuilder.append("您已做的题中，").append("\n")
                                it.do_num.checkNullOrEmptyReturn0().toInt()
                            }
                            "wrong" -> {
                                stringBuilder.append("您的错题中，").append("\n")
                                it.wrong_num.checkNullOrEmptyReturn0().toInt()
                            }
                            "unfinished" -> {
                                stringBuilder.append("您未做的题中，").append("\n")
                                it.not_num.checkNullOrEmptyReturn0().toInt()
                            }
                            else -> {
                                it.all_num.checkNullOrEmptyReturn0().toInt()
                            }
                        }
                        // setForegroundColor applies to the span appended just before it, so only
                        // the two numbers are coloured.
                        stringBuilder.append("共 ")
                            .append(current.toString()).setForegroundColor(
                                SkinManager.get().getColor(R.color.blue_3982f7)
                            )
                            .append(" 题符合您的指令，").append("\n")
                            .append(
                                "您的题量设定为 "
                            ).append(requestData.num.toString())
                            .setForegroundColor(
                                SkinManager.get().getColor(R.color.blue_3982f7)
                            ).append(" 题，智能抽取中...")
                        // With no matching questions the dialog closes and no set is requested.
                        if (current <= 0) {
                            mView?.hideRandomDialogNoQ()
                        } else {
                            mView?.changeLoadingQuestionLayout(stringBuilder.create())
                            // This request takes book_id, tab_key and the app ids from the saved
                            // request, while the count request above uses the presenter's book_id
                            // and tab_key.
                            addDispose(
                                AllModelSingleton.iiKuLineModel.getRandomQuestion(
                                    requestData.book_id, requestData.tab_key, requestData.years,
                                    requestData.chapter_ids, requestData.question_type,
                                    requestData.type, requestData.num, requestData.source,
                                    requestData.cut, requestData.is_first, requestData.app_id,
                                    requestData.app_type
                                ).flatMap { randomQuestion ->
                                    // 随机抽取试卷-专项  重新搜集所需数据
                                    ObservableSource<QuestionAndMutableBean> { e ->
                                        val questions = mutableListOf<QuestionBean>()
                                        // Questions sharing a non-"0" title_id are collected into
                                        // one itemQType 2 entry, placed where the first of them
                                        // appears. Every other question gets its own itemQType 1
                                        // entry.
                                        val questionAdapterList = mutableListOf<QuestionAdapterBean>()
                                        val mutableList = HashMap<String, MutableList<QuestionBean>>()
                                        randomQuestion.list?.forEach { question ->
                                            val questionBean =
                                                TransUtils.onlineQuestionBeanToQuestionBean(
                                                    app_type,
                                                    app_id,
                                                    UserUtils.getUserIDByAppId(app_id),
                                                    tab_key,
                                                    TiKuOnLineHelper.changeTabKeyToType(requestData.tab_key ?: ""),
                                                    question
                                                )
                                            // Questions for which the conversion returns null are
                                            // left out of the set.
                                            if (questionBean != null) {
                                                randomQuestion.answer_text?.lastOrNull { item ->
                                                    item.question_id == questionBean.question_id
                                                }?.let { cache ->
                                                    questionBean.answer_text = cache.answer_text
                                                    questionBean.answer_img = cache.answer_file
                                                }
                                                //存在大题信息的题目按 title_id 归组
                                                val titleID =
                                                    questionBean.title_id.checkNullOrEmptyReturn0()
                                                // title_id values that checkNullOrEmptyReturn0 maps
                                                // to "0" are treated as standalone questions.
                                                if (titleID != "0") {
                                                    if (!mutableList.keys.contains(titleID)) {
                                                        val questionList = mutableListOf(questionBean)
                                                        mutableList[titleID] = questionList
                                                        val questionAdapterBean =
                                                            QuestionAdapterBean()
                                                        questionAdapterBean.questionList = questionList
                                                        // 给questionAdapterBean定义题型
                                                        questionAdapterBean.itemQType = 2
                                                        questionAdapterList.add(questionAdapterBean)
                                                    } else {
                                                        mutableList[titleID]?.add(questionBean)
                                                    }
                                                } else {
                                                    val questionAdapterBean = QuestionAdapterBean()
                                                    questionAdapterBean.question = questionBean
                                                    // 给questionAdapterBean定义题型
                                                    questionAdapterBean.itemQType = 1
                                                    questionAdapterList.add(questionAdapterBean)
                                                }
                                            }
                                        }
                                        // s_num counts across entries in order, and group members
                                        // are first sorted by title_num. For a single, then a
                                        // group with title_num 2 and 1, then a single, the numbers
                                        // are 1, then 2 and 3 (title_num 1 first), then 4.
                                        var index = 0
                                        questionAdapterList.forEach { questionAdapter ->
                                            if (questionAdapter.itemQType == 1) {
                                                questionAdapter.question?.let { questionBean ->
                                                    index++
                                                    questionBean.s_num = index.toString()
                                                    questions.add(questionBean)
                                                    val answerCacheBean =
                                                        TransUtils.questionBeanToRDACacheBean(
                                                            questionBean, "", book_id,
                                                            "2", sheet_random_type,
                                                            requestData.random_title, questionBean.tab_key,
                                                            questionBean.app_id, questionBean.app_type, now
                                                        )
                                                    // Each question gets a cache row marked is_right
                                                    // "0", inserted or replaced, before the set is
                                                    // shown.
                                                    answerCacheBean?.let { rdCache ->
                                                        rdCache.is_right = "0"
                                                        SqLiteHelper.getRDAnswerCacheBeanDao()
                                                            .insertOrReplace(rdCache)
                                                    }
                                                }
                                            } else {
                                                // Group members are reordered by numeric title_num;
                                                // groups of one are left as they are.
                                                questionAdapter.questionList?.apply {
                                                    if (this.size > 1) {
                                                        this.sortWith { question, questionCompare ->
                                                            compareValues(
                                                                question.title_num.checkNullOrEmptyReturn0()
                                                                    .toInt(),
                                                                questionCompare.title_num.checkNullOrEmptyReturn0()
                                                                    .toInt()
                                                            )
                                                        }
                                                    }
                                                    this.forEach { question ->
                                                        index++
                                                        question.s_num = index.toString()
                                                        questions.add(question)
                                                        val answerCacheBean =
                                                            TransUtils.questionBeanToRDACacheBean(
                                                                question, "", book_id,
                                                                "2", sheet_random_type,
                                                                requestData.random_title,
                                                                tab_key, app_id, app_type, now
                                                            )
                                                        answerCacheBean?.let {
                                                            it.is_right = "0"
                                                            SqLiteHelper.getRDAnswerCacheBeanDao()
                                                                .insertOrReplace(it)
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // Only the temporary containers are cleared; questions
                                        // still holds every bean.
                                        questionAdapterList.clear()
                                        mutableList.clear()
                                        // Emits the numbered questions together with the
                                        // response's materials as one QuestionAndMutableBean.
                                        e.onNext(
                                            QuestionAndMutableBean(
                                                list = questions,
                                                materials_list = randomQuestion.materials_list
                                            )
                                        )
                                    }
                                }
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread()).subscribe({ questionAndMutable ->
                                        // 2s后跳转详情页面
                                        addDispose(
                                            Observable.timer(2000, TimeUnit.MILLISECONDS)
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe {
                                                    // The set is published through QuestionConstants
                                                    // before routing; the route itself carries only ids,
                                                    // titles and timing.
                                                    QuestionConstants.setQuestionList(questionAndMutable.list)
                                                    QuestionConstants.setMaterial(questionAndMutable.materials_list)
                                                    // One minute per question: 25 questions give
                                                    // 1,500,000 ms.
                                                    val answerTime =
                                                        (questionAndMutable.list ?: ArrayList()).size * 1 * 60 * 1000L
                                                    // Opened with an empty chapter_id, exam_type "exam",
                                                    // and the tab_type loaded in initData.
                                                    ARouterUtils.getDetailRoute(
                                                        "",
                                                        app_id = app_id,
                                                        app_type = app_type,
                                                        chapter_id = "",
                                                        tab_type = tab_type,
                                                        tab_key = tab_key,
                                                        wrong_type = "default",
                                                        exam_type = "exam",
                                                        total_time = answerTime,
                                                        is_from_random = true,
                                                        book_id = book_id,
                                                        random_title = requestData.random_title
                                                            ?: "",
                                                        random_time = now,
                                                        sheet_random_type = sheet_random_type
                                                    ).navigation(mView.getCurrentContext(),
                                                        object : NavigationCallback {
                                                            // All four callback methods are empty, so navigation
                                                            // results are ignored.
                                                            override fun onFound(postcard: Postcard?) {}
                                                            override fun onLost(postcard: Postcard?) {}
                                                            override fun onArrival(postcard: Postcard?) {}
                                                            override fun onInterrupt(postcard: Postcard?) {}
                                                        })
                                                }
                                        )
                                    }) {
                                        mView?.hideRandomDialogNoQ()
                                    }
                            )
                        }
                    }) {
                        mView?.hideRandomDialogNoQ()
                    }
            )
        } ?: kotlin.run {
            // Reached when the saved request did not parse into a RandomAgainBean.
            mView?.hideRandomDialogNoQ()
        }
    }

    /**
     * Redoes the current random set. It clears the answers, rewrites the cache rows under
     * randomId, publishes the cleared set and opens the detail screen in exam mode.
     */
    override fun randomRado() {
        val now = TimeUtils.getNowMills()
        addDispose(
            Observable.just(questionList)
                .flatMap { list ->
                    ObservableSource<QuestionAndMutableBean> { e ->
                        val questions = mutableListOf<QuestionBean>()
                        // Works on the beans in questionList itself, so once this runs those beans
                        // hold no user answers. With a null questionList nothing is converted, an
                        // empty set is published, and the route still opens with total_time 0.
                        list?.forEach { question ->
                            question.user_answer = ""
                            question.is_right = "0"
                            question.option?.forEach { option ->
                                //取消设置答案后，选项也还原
                                option.isSelect = "2"
                            }
                            // The cleared bean is converted with the user id for app_id. Questions
                            // for which the conversion returns null are skipped and get no cache
                            // row.
                            TransUtils.onlineQuestionBeanToQuestionBean(
                                app_type,
                                app_id,
                                UserUtils.getUserIDByAppId(app_id),
                                tab_key,
                                TiKuOnLineHelper.changeTabKeyToType(tab_key),
                                question
                            )?.let {
                                questions.add(it)
                                // Rows here are written with randomId and randomTitle, whereas
                                // randomAgain passes an empty id and the saved random_title.
                                val answerCacheBean =
                                    TransUtils.questionBeanToRDACacheBean(
                                        it,
                                        randomId, book_id,
                                        "2", sheet_random_type, randomTitle, tab_key, app_id, app_type, now
                                    )
                                answerCacheBean?.let { bean ->
                                    bean.is_right = "0"
                                    SqLiteHelper.getRDAnswerCacheBeanDao().insertOrReplace(bean)
                                }
                            }
                        }
                        // The materials from the review load are reused unchanged.
                        e.onNext(QuestionAndMutableBean(list = questions, materials_list = material))
                    }
                }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Same hand-off as in randomAgain: the list and materials go through
                    // QuestionConstants, and the time limit is one minute per question.
                    QuestionConstants.setQuestionList(it.list)
                    QuestionConstants.setMaterial(it.materials_list)
                    val answerTime =
                        (it.list ?: ArrayList()).size * 1 * 60 * 1000L
                    ARouterUtils.getDetailRoute(
                        "",
                        app_id = app_id,
                        app_type = app_type,
                        chapter_id = "",
                        tab_type = tab_type,
                        tab_key = tab_key,
                        wrong_type = "default",
                        exam_type = "exam",
                        total_time = answerTime,
                        is_from_random = true,
                        book_id = book_id,
                        random_title = randomTitle,
                        random_time = now,
                        sheet_random_type = sheet_random_type
                    ).navigation(mView.getCurrentContext(),
                        object : NavigationCallback {
                            override fun onFound(postcard: Postcard?) {}
                            override fun onLost(postcard: Postcard?) {}
                            override fun onArrival(postcard: Postcard?) {}
                            override fun onInterrupt(postcard: Postcard?) {}
                        })
                }) {
                    // Errors are shown as a toast with text from WebManager.setThrowable, and no
                    // navigation happens.
                    ToastUtils.showShort(WebManager.setThrowable(it))
                }
        )
    }

}
