/*
 * Presenter for a random-practice answer card: it reads screen parameters from a Bundle, picks the
 * title header the view shows, filters the loaded questions by year, question type and answer
 * state, builds the filter tabs, resets answers for a redo and submits the practice record.
 * questionList is the full question set and the source for filtering, tab statistics and the redo
 * record. siftQuestionList holds the current filtered result, which redoQuestion acts on. initData
 * must run first, because isQuestionType, random_time and random_id steer every later call.
 */
package com.lorlezo.module_tiku_online.presenter

import android.os.Bundle
import android.text.TextUtils
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.lib_model.bean.tiku.RDUserAnswerCacheBean
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.detailAppType
import com.lorlezo.lib_model.extensions.emptyWithDefault
import com.lorlezo.lib_model.extensions.toJsonWithStrategy
import com.lorlezo.lib_model.greendao.gen.RDUserAnswerCacheBeanDao
import com.lorlezo.lib_model.help.SqLiteHelper
import com.lorlezo.lib_model.help.SubmitAnswerHelper
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.GsonStrategyUtils
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_tiku_online.contract.TiKuOnlineRandomAnswerCardContract
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class TiKuOnlineRandomAnswerCardPresenter : BasePresenter<TiKuOnlineRandomAnswerCardContract.View>(),
    TiKuOnlineRandomAnswerCardContract.Presenter {

    var tab_type: String? = null
    var tab_key: String? = null
    var book_id: String? = null
    /**
     * Full question set; updateData, calculateSiftTab and the redo record all read it and never
     * modify the list itself.
     */
    var questionList: MutableList<QuestionBean> = mutableListOf()
    /**
     * Cleared and refilled in place rather than reassigned, so anything holding this list
     * reference sees the new contents when refreshAdapter is called.
     */
    var siftQuestionList: MutableList<QuestionBean> = mutableListOf()//筛选出来的题目
    override fun initData(bundle: Bundle?) {
        // Missing or empty tab_type and tab_key fall back to "4" and "chapter" through
        // emptyWithDefault.
        tab_type = bundle?.getString("tab_type").emptyWithDefault("4")
        tab_key = bundle?.getString("tab_key").emptyWithDefault("chapter")
        book_id = bundle?.getString("book_id")
        title = bundle?.getString("title") ?: TiKuOnLineHelper.getTabName("rand_question")
        sheet_random_type = (bundle?.getString("random_type") ?: "")
        app_type = (bundle?.getString("app_type")).detailAppType()
        app_id = (bundle?.getString("app_id")).detailAppId()
        random_title = bundle?.getString("random_title") ?: ""
        // Bundle.getLong gives 0 for an absent key; this value is later the Do_time key of the
        // local answer cache and is passed to the submit helper.
        random_time = bundle?.getLong("random_time") ?: 0
        wrong_type = bundle?.getString("wrong_type").emptyWithDefault("default")
        random_again = bundle?.getBoolean("random_again") ?: false
        randomAnswerModel = bundle?.getString("answer_model").emptyWithDefault("3")
        // Copied once here; redoQuestion sends this copy as the mode of the uploaded record.
        commitRandomModel = randomAnswerModel
        random_id = bundle?.getString("random_id") ?: ""
        // Only tab types "4", "5" and "6" can set the flag, and only when book_id maps to "0"
        // through checkNullOrEmptyReturn0; for example tab_type "4" with book_id "12" gives false.
        isHaveCutQ = when (tab_type) {
            "4", "6", "5" -> {
                if (book_id.checkNullOrEmptyReturn0() == "0") {
                    true
                } else {
                    false
                }

            }
            else -> {
                false
            }
        }
        // Decides whether filtering and tab statistics use question_type or type.
        isQuestionType =
            TiKuOnLineHelper.getSelectQuestionType(app_type).key == "questionType"
    }

    /**
     * A book id takes priority: book_id "12" shows the book header whatever tab_key is; otherwise
     * "sheet_muster" with random_type "1" shows the exam header, with "0" the sheet header, and
     * anything else shows the detail header.
     */
    override fun refresh() {
        if (book_id.checkNullOrEmptyReturn0() != "0") {
            mView.showChildTitleBook()
        } else {
            if (tab_key == "sheet_muster" && sheet_random_type == "1") {
                mView.showChildTitleExam()
            } else if (tab_key == "sheet_muster" && sheet_random_type == "0") {
                mView.showChildTitleSheet()
            } else {
                mView.showChildTitleDetail()
            }
        }
    }

    //是否题型
    var isQuestionType = false
    var random_id: String = ""
    var questionTypeList: MutableList<String> = mutableListOf()//题型
    var questionYearList: MutableList<String> = mutableListOf()//历年
    /**
     * Reset to false at the start of calculateSiftTab before it is checked.
     */
    var typeSelectInit = false
    var caseStudiesNoSelectList: MutableList<String> = mutableListOf()
    /**
     * Joined filter label built by updateData, such as "2020_做错的_测试模式".
     */
    var cutText = "全部"
    var randomAnswerModel = "3"
    var commitRandomModel = "3"

    /**
     * isRandomAgain picks which progress UI is shown. A submit on leaving closes the screen once it
     * is recorded; a failed one offers a retry. The submit call may return null, so addDispose is
     * skipped in that case.
     */
    override fun commitAnswer(isRandomAgain: Boolean) {
        if (isRandomAgain) {
            mView.showRandomCommit()
        } else {
            mView.showWaitDialog("提交记录")
        }
        // Uses the same random_time that keys the local answer cache rows.
        SubmitAnswerHelper.submitRandomUserAnswer(
            random_time, "1"
        ) { result, _, _ ->
            mView.hideDialog()
            // A failure always reports back with the flag so the view can offer a retry; a success
            // with isRandomAgain true only hides the dialog.
            if (!result) mView.commitFail(isRandomAgain) else if (!isRandomAgain) mView.commitSuccess()
        }?.apply { addDispose(this) }
    }

    //是否有切换
    var isHaveCutQ = false
    var random_time: Long = 0
    var title: String = ""
    var sheet_random_type: String = ""
    var app_id: String = ""
    var app_type: String = ""
    var random_title = ""
    var wrong_type: String = ""//错误类型
    var random_again: Boolean = false
    override fun updateData(
        year: String,
        type: String,
        wrongType: String,
    ) {
        // Every filter that is not "全部" adds its label here, in the order year, type, answer
        // state, followed by the mode label.
        var tempList: MutableList<String> = mutableListOf()
        var resultList: List<QuestionBean> = questionList
        val allSelect = "全部"
        //历年
        if (allSelect != year) {
            tempList.add(year)
            resultList = resultList.filter {
                year == it.year
            }
        }
        //题型
        when (allSelect) {
            // This branch matches when type equals "全部", so no type filter is applied.
            type -> {
                //全部不筛选
            }
            else -> {
                tempList.add(type)
                if (isQuestionType) {
                    resultList = resultList.filter {
                        // The special case-study type keeps questions whose title_id is non-empty
                        // and not "0", regardless of their type.
                        if (type == TiKuOnLineHelper.tkCaseStudiesNoSelective) {
                            it.title_id.checkNotEmpty() && it.title_id != "0"
                        } else {
                            type == it.question_type
                        }
                    }
                } else {
                    resultList = resultList.filter {
                        if (type == TiKuOnLineHelper.tkCaseStudiesNoSelective) {
                            it.title_id.checkNotEmpty() && it.title_id != "0"
                        } else {
                            // The displayed type name is turned into its code and compared with
                            // the trimmed type field.
                            TiKuOnLineHelper.getTypeByTypeName(type) == it.type.trim()
                        }
                    }
                }
            }
        }
        when (allSelect) {
            wrongType -> {
                //全部不筛选
            }
            else -> {
                tempList.add(wrongType)
                // A label outside the four known ones is still added to tempList but filters
                // nothing.
                when (wrongType) {
                    "做错的" -> {//做错的
                        resultList = resultList.filter {
                            // Wrong means answered and the user answer differs from the correct
                            // answer; for example answer "A" and user answer "B" is kept.
                            !TextUtils.isEmpty(it.user_answer) && it.answer != it.user_answer
                        }
                    }
                    "收藏的" -> {//收藏的
                        resultList = resultList.filter {
                            "1" == it.is_collect
                        }
                    }
                    "未做的" -> {//未做的
                        resultList = resultList.filter {
                            it.user_answer.isNullOrEmpty()
                        }
                    }
                    "已做的" -> {//已做的
                        resultList = resultList.filter {
                            it.user_answer?.isNotEmpty() ?: false
                        }
                    }
                }
            }
        }


        //标题的统计数据
        if ("1" == randomAnswerModel) {
            // Only "1" gives the quick mode label; every other value, including the default "3",
            // gives the test mode label.
            tempList.add("快刷模式")
        } else {
            tempList.add("测试模式")
        }
        // Example: year "2020", type "全部", wrongType "做错的", mode "3" gives "2020_做错的_测试模式".
        cutText = tempList.joinToString("_") {
            return@joinToString it
        }
        //数据更新
        siftQuestionList.clear()
        siftQuestionList.addAll(resultList)
        mView.refreshAdapter()
    }

    /**
     * 重做
     */
    override fun redoQuestion() {
        // An empty filtered list returns before any dialog or cache work.
        if (siftQuestionList.isEmpty()) {
            return
        }
        // With a random_id the reset is also uploaded as a record; without one only the memory and
        // the local cache are reset.
        if (random_id.isNotEmpty()) {
            mView.showWaitDialog("")
            // The answer-state filter is set back to "default" because the reset questions no
            // longer match a wrong or answered filter.
            wrong_type = "default"
            Observable.just(siftQuestionList)
                .doOnNext { siftList ->
                    siftList.forEach {
                        // Clears the in-memory answer and marks each option with isSelect "2";
                        // both branches apply the same reset.
                        it.user_answer = ""
                        it.is_right = "0"
                        it.option.forEach { optionBean ->
                            optionBean.isSelect = "2"
                        }
                        // Finds the cache rows for the current user, this random_time and this
                        // question, then blanks each one and writes it back, so a later reload
                        // does not bring back the old answers.
                        val list: MutableList<RDUserAnswerCacheBean>? =
                            SqLiteHelper.getRDAnswerCacheBeanDao().queryBuilder().where(
                                RDUserAnswerCacheBeanDao.Properties.Big_user_id.eq(
                                    UserUtils.Static.getBigUserID()
                                ), RDUserAnswerCacheBeanDao.Properties.Do_time.eq(
                                    random_time
                                ),
                                RDUserAnswerCacheBeanDao.Properties.Question_id.eq(it.question_id)
                            )
                                .orderAsc(RDUserAnswerCacheBeanDao.Properties.Id).list()
                        list?.forEach { questionCacheBean ->
                            questionCacheBean.answer = ""
                            questionCacheBean.is_right = "0"
                            SqLiteHelper.getRDAnswerCacheBeanDao()
                                .insertOrReplaceInTx(questionCacheBean)
                        }
                    }
                }
                .flatMap {
                    // The record is built from the whole questionList after the reset, so reset
                    // questions count as unanswered while questions outside the filter keep their
                    // answers.
                    val answerList: MutableList<RDUserAnswerCacheBean> = mutableListOf()
                    val wrongAnswerList: MutableList<RDUserAnswerCacheBean> = mutableListOf()
                    val rightAnswerList: MutableList<RDUserAnswerCacheBean> = mutableListOf()
                    val noAnswerList: MutableList<RDUserAnswerCacheBean> = mutableListOf()
                    val hadAnswerList: MutableList<RDUserAnswerCacheBean> = mutableListOf()
                    questionList.forEach { question ->
                        val answer = RDUserAnswerCacheBean()
                        answer.question_id = question.question_id
                        answer.sheet_id = question.sheet_id
                        answer.answer = question.user_answer
                        // Right only when the user answer equals a non-empty correct answer: "A"
                        // and "A" gives "1", while an empty correct answer with an empty user
                        // answer gives "0".
                        answer.is_right = if (question.user_answer == question.answer) {
                            if (question.answer.isNotEmpty()) {
                                "1"
                            } else {
                                "0"
                            }
                        } else {
                            "0"
                        }
                        answerList.add(answer)
                        // Each answer falls into exactly one of right, wrong or unanswered, and
                        // those three counts are uploaded.
                        when {
                            answer.is_right == "1" && answer.answer.checkNotEmpty() -> {
                                rightAnswerList.add(answer)
                            }
                            answer.is_right != "1" && answer.answer.checkNotEmpty() -> {
                                wrongAnswerList.add(answer)
                            }
                            else -> {
                                //既不是正确也不是错误就是未做
                                noAnswerList.add(answer)
                            }
                        }
                        if (answer.answer.checkNotEmpty()) {
                            hadAnswerList.add(answer)
                        }
                    }
                    // Must return an observable for flatMap; the counts are sent as strings, and
                    // answerList is serialized with the randUserAnswerExclude strategy.
                    AllModelSingleton.iiKuLineModel.addRandomRecord(
                        random_id,
                        book_id,
                        tab_key,
                        random_title,
                        "2",
                        commitRandomModel,
                        if (rightAnswerList.isEmpty()) {
                            "0"
                        } else {
                            rightAnswerList.size.toString()
                        },
                        if (wrongAnswerList.isEmpty()) {
                            "0"
                        } else {
                            wrongAnswerList.size.toString()
                        },
                        if (noAnswerList.isNotEmpty()) {
                            noAnswerList.size.toString()
                        } else {
                            "0"
                        },
                        sheet_random_type,
                        answerList.toJsonWithStrategy(GsonStrategyUtils.randUserAnswerExclude),
                        app_id,
                        app_type
                    )
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Success and error are handled the same way, so the list is redrawn with the
                    // reset answers even if the upload fails.
                    mView.hideDialog()
                    mView.refreshAdapter()
                }, {
                    mView.hideDialog()
                    mView.refreshAdapter()
                })
                .apply {
                    // Inside apply, this refers to the Disposable; the qualified call registers it
                    // with the presenter.
                    this@TiKuOnlineRandomAnswerCardPresenter.addDispose(this)
                }
        } else {
            // Same local reset as above, but with no dialog and no upload.
            Observable.just(siftQuestionList)
                .doOnNext { siftList ->
                    siftList.forEach {
                        it.user_answer = ""
                        it.is_right = "0"
                        it.option.forEach { optionBean ->
                            optionBean.isSelect = "2"
                        }
                        val list: MutableList<RDUserAnswerCacheBean>? =
                            SqLiteHelper.getRDAnswerCacheBeanDao().queryBuilder().where(
                                RDUserAnswerCacheBeanDao.Properties.Big_user_id.eq(
                                    UserUtils.Static.getBigUserID()
                                ), RDUserAnswerCacheBeanDao.Properties.Do_time.eq(
                                    random_time
                                ),
                                RDUserAnswerCacheBeanDao.Properties.Question_id.eq(it.question_id)
                            )
                                .orderAsc(RDUserAnswerCacheBeanDao.Properties.Id).list()
                        list?.forEach { questionCacheBean ->
                            questionCacheBean.answer = ""
                            questionCacheBean.is_right = "0"
                            SqLiteHelper.getRDAnswerCacheBeanDao()
                                .insertOrReplaceInTx(questionCacheBean)
                        }
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Redrawn on both success and error.
                    mView.refreshAdapter()
                }, {
                    mView.refreshAdapter()
                })
                .apply {
                    this@TiKuOnlineRandomAnswerCardPresenter.addDispose(this)
                }
        }
    }

    /**
     * 计算选择tab的数据
     */
    override fun calculateSiftTab() {
        // The lists get new instances rather than being cleared, so lists the view already
        // received from an earlier call stay unchanged.
        typeSelectInit = false
        questionTypeList = mutableListOf()
        questionYearList = mutableListOf()
        caseStudiesNoSelectList = mutableListOf()
        // typeSelectInit was just set to false, so the statistics are recomputed on every call.
        if (!typeSelectInit) {
            questionList.forEach {
                statisticsQType(it)
            }
        }
        if (questionYearList.size > 1) {
            // String order, descending: "2021", "2019", "2008" keeps years newest first when they
            // all have the same number of digits.
            questionYearList.sortByDescending { it } //排降序
        }
        mView.initTabSelect(questionTypeList, questionYearList)
    }

    //统计题型数据
    private fun statisticsQType(questionData: QuestionBean) {
        // Uses the same field as updateData's type filter, so tab entries match what the filter
        // compares against; entries keep the order they are first seen, without duplicates.
        if (isQuestionType) {
            if (questionData.question_type.checkNotEmpty() && !questionTypeList.contains(questionData.question_type)) {
                questionTypeList.add(questionData.question_type)
            }
        } else {
            if (questionData.type.checkNotEmpty() && !questionTypeList.contains(questionData.type)) {
                questionTypeList.add(questionData.type)
            }
        }
        // Case-study title ids are collected without a duplicate check, one entry per question.
        if (questionData.title_id.checkNullOrEmptyReturn0() != "0") {
            caseStudiesNoSelectList.add(questionData.title_id)
        }
        // Empty years and "0" are left out of the year tabs, and each year appears only once.
        if (questionData.year.checkNotEmpty() && questionData.year != "0" && !questionYearList.contains(
                questionData.year
            )
        ) {
            questionYearList.add(questionData.year)
        }
    }
}
