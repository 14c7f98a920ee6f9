/*
 * Presenter for the question detail screen: it turns view requests into calls on TiKuLineModel,
 * the course and upload models and the Submit/DaKa/SqLite helpers, and reports results back
 * through mView, toasts and EventBus posts. Most methods share one shape: optionally show a wait
 * dialog, build an RxJava chain, run it off the main thread, call a view callback or post an event
 * on success, toast the error on failure, and register the Disposable with addDispose. The
 * submission methods sort answer cache beans into an all-answers list, a wrong list and sometimes
 * a right list. Each list is serialised with its own GsonStrategyUtils exclusion strategy, and the
 * parallel requests are zipped so success fires only after all of them emit. Requests that remove
 * questions from the wrong book are started separately before the main submission, and their
 * outcome never affects its result.
 */
package com.lorlezo.module_tiku_online.presenter

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.Event.EventTCRealCommit
import com.lorlezo.lib_model.base.BaseApplication
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.linetiku.VodQuestionCountBean
import com.lorlezo.lib_model.bean.tiku.OnlineUserAnswerCacheBean
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.compressImg
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.detailAppType
import com.lorlezo.lib_model.extensions.ioToMainThread
import com.lorlezo.lib_model.extensions.toJsonWithStrategy
import com.lorlezo.lib_model.greendao.gen.RDUserAnswerCacheBeanDao
import com.lorlezo.lib_model.greendao.gen.VodUACacheBeanDao
import com.lorlezo.lib_model.help.DaKaHelper
import com.lorlezo.lib_model.help.SqLiteHelper
import com.lorlezo.lib_model.help.SubmitAnswerHelper
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.model.AllModelSingleton.iiKuLineModel
import com.lorlezo.lib_model.model.TiKuLineModel
import com.lorlezo.lib_model.util.Arith
import com.lorlezo.lib_model.util.GsonStrategyUtils
import com.lorlezo.lib_model.util.SpMMKVUtil
import com.lorlezo.lib_model.util.TransUtils
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_tiku_online.contract.TiKuDetailContract
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import top.zibin.luban.Luban

/**
 * Implements the detail-screen contract on top of BasePresenter, which supplies mView and
 * addDispose used by every method below.
 */
class TiKuDetailPresenter : BasePresenter<TiKuDetailContract.View>(), TiKuDetailContract.Presenter {

    /**
     * Set from iiKuLineModel when the presenter is built; some methods call iiKuLineModel directly
     * instead, so reassigning this var redirects only the calls that go through mainModel.
     */
    private var mainModel: TiKuLineModel = iiKuLineModel

    /**
     * Nulls are replaced before the request: appId, questionTiType and questionId become empty
     * strings and userId becomes "0". The collect flag is not sent; it is only handed back to the
     * view so it can show the new state.
     */
    override fun requestCollect(
        appId: String?,
        questionTiType: String?,
        userId: String?,
        questionId: String?,
        collect: Boolean, tabKey: String
    ) {
        val disposable = mainModel.addQuestionCollect(
            appId ?: "", questionTiType
                ?: "", userId ?: "0", questionId ?: "", tabKey
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The broadcast is posted before the view refresh, so other screens listening for
                // this string are told of the change even if this view does nothing with it.
                EventBus.getDefault().post("question_coll_change")
                mView.refreshCollectState(
                    questionId ?: "",
                    collect
                )
            }, {
                // Failures only show the message built by WebManager.setThrowable; the view's
                // collect state is left as it was.
                ToastUtils.showShort(WebManager.setThrowable(it))
            })
        addDispose(disposable)
    }

    /**
     * Only tabKey, questionId and book_id reach the model, through the three-argument
     * delOtherWrongQuestion; on success the view drops the question by its id.
     */
    override fun delWrongQuestion(
        appId: String?,
        questionTiType: String?,
        questionId: String?,
        tabKey: String,
        book_id: String?
    ) {
        val disposable =
            mainModel.delOtherWrongQuestion(tabKey, questionId, book_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mView.showUpdateDel(questionId)
                }, {
                    ToastUtils.showShort(WebManager.setThrowable(it))
                })
        addDispose(disposable)
    }

    /**
     * Same flow as delWrongQuestion but through the two-argument model call, so no book id is
     * sent.
     */
    override fun delOtherWrongQuestion(tab_key: String?, questionId: String?) {
        val disposable =
            mainModel.delOtherWrongQuestion(tab_key, questionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mView.showUpdateDel(questionId)
                }, {
                    ToastUtils.showShort(WebManager.setThrowable(it))
                })
        addDispose(disposable)
    }

    /**
     * Sheet variant: the wrong question is identified by sheet_id and sheet_type together with the
     * question id, and success again goes to showUpdateDel.
     */
    override fun delSheetWrongQuestion(sheet_id: String, sheet_type: String?, questionId: String?) {
        val disposable = mainModel.delSheetWrongQuestion(sheet_id, sheet_type, questionId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mView.showUpdateDel(questionId)
            }, {
                ToastUtils.showShort(WebManager.setThrowable(it))
            })
        addDispose(disposable)
    }

    /**
     * Submits the practice answers for a tab or chapter. Removals from the wrong book are started
     * first and not awaited. The answers themselves are not passed from here:
     * SubmitAnswerHelper.submitUserAnswer calls back with a success flag and the list of cache
     * beans it handled, which changeQRightCount then matches against questionList.
     */
    override fun addUserAnswer(
        appId: String?,
        appType: String?,
        userId: String?,
        tabKey: String?,
        tabType: String?,
        chapter_id: String?,
        chapter_parent_id: String?,
        sheet_id: String?,
        sheet_type_id: String?,
        book_id: String?,
        removeQuestionIds: MutableList<String?>?,
        questionList: MutableList<QuestionBean>?,
        isNextChapter: Boolean,
        isNextChapterUnlock: Boolean,
        isTJ: Boolean
    ) {
        // The dialog is hidden in both branches of the helper callback; if the helper never calls
        // back, it stays up.
        mView.showWaitDialog("提交答题记录")
        // Question ids are joined with commas and null ids become empty strings, so ["12", null,
        // "15"] is sent as "12,,15".
        if (removeQuestionIds != null && removeQuestionIds.isNotEmpty()) {
            val removeIds = removeQuestionIds.joinToString(
                ","
            ) { it ?: "" }
            // Tab type "100" or "8", or the tab key "sheet_muster", use the sheet removal endpoint
            // keyed by sheet_id and sheet_type_id; every other case uses the tab endpoint keyed by
            // tabKey and book_id.
            if (tabType == "100" || tabType == "8" || tabKey == "sheet_muster") {
                commitSheetRemoveWrongAnswer(sheet_id,
                    sheet_type_id,
                    removeIds,
                    appId,
                    appType
                )
            } else {
                commitRemoveWrongAnswer(
                    tabKey,
                    removeIds,
                    appId,
                    appType,
                    book_id
                )
            }
        }
        // The helper may return no Disposable, which is why registration below is guarded with
        // let.
        val disposable = SubmitAnswerHelper.submitUserAnswer(
            appId,
            appType,
            userId,
            tabKey,
            tabType,
            chapter_id,
            chapter_parent_id,
            sheet_id,
            sheet_type_id,
            book_id
        ) { result: Boolean, list ->
            if (result) {
                // Counts are updated before addUserAnswerSuccess, so the view reads the new
                // remove_right_count values when it reacts.
                changeQRightCount(
                    removeQuestionIds,
                    questionList, list
                )
                mView.hideDialog()
                mView.addUserAnswerSuccess(
                    isNextChapter,
                    isNextChapterUnlock,
                    isTJ
                )
            } else {
                mView.hideDialog()
                mView.addUserAnswerFailed(isTJ)
            }
        }
        disposable?.let { addDispose(it) }
    }

    /**
     * Walks each question and looks for the first cache bean with the same question_id. A question
     * the user asked to remove has its count reset to "0". A question answered correctly
     * (non-empty answer equal to right_answer) has its count raised by one. A wrong or unanswered
     * question keeps its count. For example, a count that yields 1, answered "A" with right answer
     * "A", becomes "2"; the same question in removeQuestionIds becomes "0".
     */
    private fun changeQRightCount(
        removeQuestionIds: MutableList<String?>?,
        questionList: MutableList<QuestionBean>?,
        list: List<OnlineUserAnswerCacheBean>
    ) {
        questionList?.forEach { b ->
            for (draw in list) {
                if (b.question_id == draw.question_id) {
                    val boo =
                        removeQuestionIds?.contains(b.question_id)
                            ?: false
                    if (boo) {
                        // The question is leaving the wrong book, so its run of correct answers
                        // starts over.
                        b.remove_right_count = "0"
                    } else {
                        // The value left after checkNullOrEmptyReturn0 is parsed as an Int,
                        // increased and stored back as a string.
                        if ((draw.user_answer.checkNotEmpty()) && (draw.user_answer == draw.right_answer)) {
                            b.remove_right_count =
                                (b.remove_right_count.checkNullOrEmptyReturn0()
                                    .toInt() + 1).toString()
                        }
                    }
                    // Only the first matching cache bean is used; later duplicates with the same
                    // question_id are ignored.
                    break
                }
            }
        }
    }

    /**
     * Test-mode submission. Only answers whose keys appear in examCacheAnswerList are sent.
     * Wrong-book removals are started separately. The answer request and, when there are wrong
     * answers, the wrong-answer request run together through zip. The question beans and daily
     * stats are updated in doOnNext before the view hears of success.
     */
    override fun addTestModelUserAnswer(
        appId: String?,
        appType: String?,
        userId: String?,
        tabKey: String?,
        tabType: String?,
        chapter_id: String?,
        chapter_parent_id: String?,
        sheet_id: String?,
        sheet_type_id: String?,
        book_id: String?,
        removeQuestionIds: MutableList<String?>?,
        questionList: MutableList<QuestionBean>,
        examAnswerList: LinkedHashMap<String, OnlineUserAnswerCacheBean>,
        examCacheAnswerList: MutableList<String>
    ) {
        mView.showWaitDialog("提交答题记录")
        // Keeps only entries whose key is in examCacheAnswerList; with answers for q1, q2 and q3
        // and a cache list of [q2], only q2 is submitted. mutableMapOf is insertion-ordered, so
        // the original answer order is kept.
        val map = mutableMapOf<String, OnlineUserAnswerCacheBean>()
        examAnswerList.forEach {
            if (examCacheAnswerList.contains(it.key)) {
                map[it.key] = it.value
            }
        }
        val list = mutableListOf<OnlineUserAnswerCacheBean>()
        val addWrongList = mutableListOf<OnlineUserAnswerCacheBean>()
        map.forEach {
            // When chapter_id is null, "0" or empty and a parent id exists, the parent is copied
            // in. This changes the bean object itself, which is shared with the caller's
            // examAnswerList.
            if (((it.value.chapter_id == null) || (it.value.chapter_id == "0") || (it.value.chapter_id == "")) && it.value.chapter_parent_id.checkNotEmpty()) {
                it.value.chapter_id = it.value.chapter_parent_id
            }
            list.add(it.value)
            // A wrong answer here needs a non-empty user answer that differs from right_answer;
            // unanswered records are sent as answers but never as wrong ones.
            if (it.value.user_answer.checkNotEmpty() && (it.value.user_answer != it.value.right_answer)) {
                addWrongList.add(it.value)
            }
        }
        if (removeQuestionIds != null && removeQuestionIds.isNotEmpty()) {
            val removeIds = removeQuestionIds.joinToString(
                ","
            ) { it ?: "" }
            // Unlike addUserAnswer, tab type "105" also uses the sheet endpoint, while the
            // "sheet_muster" tab key plays no part here.
            when (tabType) {
                "8", "100", "105" -> {
                    commitSheetRemoveWrongAnswer(sheet_id,
                        sheet_type_id,
                        removeIds,
                        appId,
                        appType
                    )
                }
                else                 -> {
                    commitRemoveWrongAnswer(
                        tabKey,
                        removeIds,
                        appId,
                        appType,
                        book_id
                    )
                }
            }
        }
        // Tab type "100" sends answers through the sheet endpoint, with null ids turned into empty
        // strings and a null user into "0". Every other tab type uses the tab endpoint with tabKey
        // and book_id. Each side serialises with its own exclusion strategy.
        var observable: Observable<out Any> = if (tabType == "100") {
            iiKuLineModel
                .addSheetUserAnswer(
                    appId ?: "",
                    appType ?: "",
                    userId ?: "0",
                    sheet_id ?: "",
                    sheet_type_id ?: "",
                    list.toJsonWithStrategy(
                        GsonStrategyUtils.userSheetAnswerExclude
                    )
                )
        } else {
            iiKuLineModel
                .addUserAnswer(
                    appId,
                    appType,
                    userId,
                    tabKey ?: "",
                    list.toJsonWithStrategy(GsonStrategyUtils.userAnswerExclude),
                    book_id
                )
        }
        // A wrong-answer request is made only if at least one answer is wrong, so an all-correct
        // test sends a single request.
        if (addWrongList.isNotEmpty()) {
            val observable1: Observable<out Any> = if (tabType == "100") {
                iiKuLineModel.addSheetUserWrong(
                    appId ?: "",
                    appType ?: "",
                    userId ?: "0",
                    sheet_id ?: "",
                    sheet_type_id ?: "",
                    addWrongList.toJsonWithStrategy(
                        GsonStrategyUtils.userSheetWrongExclude
                    )
                )
            } else {
                iiKuLineModel.addUserWrong(
                    appId,
                    appType,
                    userId,
                    if (tabType == "2" && chapter_id != null) {
                        chapter_id
                    } else {
                        ""
                    },
                    if (tabType == "2" && chapter_parent_id != null) {
                        chapter_parent_id
                    } else {
                        ""
                    },
                    tabKey ?: "",
                    addWrongList.toJsonWithStrategy(GsonStrategyUtils.userWrongExclude),
                    book_id
                )
            }
            // zip emits once both sources have emitted and fails if either fails, so success means
            // both requests got through; the combined value true is not used.
            observable = Observable.zip(
                observable,
                observable1
            ) { _, _ ->
                true
            }
        }
        // Runs before the subscriber for each emission. It copies each submitted answer into the
        // first question bean with the same id and recomputes is_right against that bean's answer
        // field. It also feeds every submitted record to changeDayAnswer, including unanswered
        // ones.
        val obs = observable.doOnNext {
            list.forEach { draw ->
                val arrays = questionList.filter {
                    it.question_id == draw.question_id
                }
                if (arrays.isNotEmpty()) {
                    arrays[0].user_answer = draw.user_answer
                    // is_right compares the question's answer with the copied user answer, so
                    // answer "AB" with user answer "AB" gives "1", and any other user answer gives
                    // "0".
                    arrays[0].is_right =
                        if (arrays[0].answer == arrays[0].user_answer) {
                            "1"
                        } else {
                            "0"
                        }
                }
                SubmitAnswerHelper.changeDayAnswer(tabKey, tabType, draw)
            }
            // Runs after the user answers are copied, using the same list that was sent, so remove
            // counts match what the server received.
            changeQRightCount(
                removeQuestionIds,
                questionList, list
            )
        }
        val disposable = obs.ioToMainThread()
            .subscribe({
                // The counts are answered records minus wrong, then wrong, then list.size. With 10
                // answered records and 3 wrong, this passes 7, 3, 10. The first count leaves out
                // records with an empty answer.
                DaKaHelper.recordQuestionAnswerCount(
                    list.count { it.user_answer.checkNotEmpty() } - addWrongList.size, addWrongList.size, list.size
                )
                // The broadcast goes out before the dialog closes and the view is told, so
                // listeners refresh while this screen finishes its own update.
                EventBus.getDefault().post("ADD_USER_ANSWER_SUCCESS")
                mView.hideDialog()
                mView.commitTestModelAnswerSuccess()
            }, {
                mView.hideDialog()
                ToastUtils.showShort(WebManager.setThrowable(it))
            })
        addDispose(disposable)
    }

    /**
     * Submits a random exam through SubmitAnswerHelper.submitRandomUserAnswer, keyed by
     * randomTime. When the paper is handed in, success opens the review page and failure calls
     * commitPaperFailed. When it is not handed in, success closes the page, and failure deletes
     * the local cache rows for this exam and then closes the page. The dialog is hidden first in
     * every outcome.
     */
    override fun commitRandomExamAnswer(
        appId: String?,
        appType: String?,
        tabKey: String?,
        tabType: String?,
        book_id: String?,
        sheet_random_type: String?,
        random_title: String?,
        randomTime: Long,
        isCommitPaper: Boolean,
        randomAgain: Boolean
    ) {
        mView.showWaitDialog("正在交卷")
        // The helper gets "1" when the paper is handed in and "2" otherwise; its callback supplies
        // the result, the id used as random_id, and a list this method does not read.
        val disposable = SubmitAnswerHelper.submitRandomUserAnswer(randomTime, if (isCommitPaper) {
            "1"
        } else {
            "2"
        }) { result, id, list ->
            mView.hideDialog()
            if (result) {
                if (isCommitPaper) {
                    // Every value the review page needs is passed as an extra, with random_again
                    // passed as a boolean. The exam page is closed only from onArrival, so if the
                    // route is not found or is interrupted, the exam page stays open.
                    ARouter.getInstance().build("/online/ExamReviewActivity")
                        .withString("tab_key", tabKey)
                        .withString("tab_type", tabType)
                        .withString("random_id", id)
                        .withString("book_id", book_id)
                        .withString("app_id", appId)
                        .withString("app_type", appType)
                        .withString("random_type", sheet_random_type)
                        .withString("random_title", random_title)
                        .withBoolean("random_again", randomAgain)
                        .navigation(
                            mView.currentContext,
                            object : NavigationCallback {
                                // Nothing happens when the route is found; closing waits for
                                // arrival.
                                override fun onFound(postcard: Postcard?) {
                                }

                                // A missing route leaves the user on the exam page with no
                                // message.
                                override fun onLost(postcard: Postcard?) {
                                }

                                // Close the exam page once the review page has opened
                                override fun onArrival(postcard: Postcard?) {
                                    mView.finishActivity()
                                }

                                // An interrupted navigation is ignored, so the exam page remains.
                                override fun onInterrupt(postcard: Postcard?) {
                                }
                            }
                        )
                } else {
                    // Leaving without handing in closes the page directly, with no review page.
                    mView.finishActivity()
                }
            } else {
                if (isCommitPaper) {
                    mView.commitPaperFailed()
                } else {
                    // Removes every cached random-exam answer row whose Do_time equals randomTime,
                    // so the abandoned attempt leaves no local answers behind before the page
                    // closes.
                    SqLiteHelper.getRDAnswerCacheBeanDao().queryBuilder()
                        .where(RDUserAnswerCacheBeanDao.Properties.Do_time.eq(randomTime))
                        .buildDelete().executeDeleteWithoutDetachingEntities()
                    mView.finishActivity()
                }
            }
        }
        disposable?.let {
            addDispose(it)
        }
    }

    /**
     * Hands in a past-paper exam. Missing app id, app type or user id stops with a toast before
     * any dialog appears. Otherwise answers are sorted into all, wrong and right lists while
     * totalling the score. Then the record, answer and wrong-answer requests run in parallel, and
     * the paper counts as submitted only when all of them succeed.
     */
    override fun commitYearExamAnswer(
        appId: String?,
        appType: String?,
        tabKey: String?,
        tabType: String?,
        userId: String?,
        chapter_id: String?,
        chapter_parent_id: String?,
        removeQuestionIds: MutableList<String?>?,
        examAnswerList: LinkedHashMap<String, OnlineUserAnswerCacheBean>?
    ) {
        // StringUtils.isEmpty is true for both null and empty strings, and the check runs before
        // the dialog, so an early return leaves no dialog shown.
        if (StringUtils.isEmpty(appId) || StringUtils.isEmpty(appType) || StringUtils.isEmpty(userId)) {
            ToastUtils.showShort("参数错误")
            return
        }
        mView.showWaitDialog("加载中")
        val map = examAnswerList ?: linkedMapOf()
        val list = mutableListOf<OnlineUserAnswerCacheBean>()
        val addWrongList = mutableListOf<OnlineUserAnswerCacheBean>()
        val rightList = mutableListOf<OnlineUserAnswerCacheBean>()
        var totalScore = 0.0
        // Every entry goes into the all-answers list. An answered entry that differs from
        // right_answer is wrong. An answered entry equal to right_answer is right: its score is
        // added and is_right becomes "1". Everything else, unanswered included, gets is_right "0".
        // Two right answers scoring 2 and 1.5 plus one wrong answer give a total of 3.5.
        map.forEach {
            list.add(it.value)
            if (it.value.user_answer.checkNotEmpty() && (it.value.user_answer != it.value.right_answer)) {
                addWrongList.add(it.value)
            }
            try {
                if ((it.value.user_answer == it.value.right_answer) && (it.value.user_answer.checkNotEmpty())) {
                    rightList.add(it.value)
                    val score = it.value.score
                    totalScore = Arith.add(totalScore, score.toDouble())
                    it.value.is_right = "1"
                } else {
                    it.value.is_right = "0"
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Removals here always use the tab endpoint with no book id, whatever the tab type.
        if (removeQuestionIds != null && removeQuestionIds.isNotEmpty()) {
            commitRemoveWrongAnswer(
                tabKey, removeQuestionIds.joinToString(
                    ","
                ) { it ?: "" }, appId, appType, null
            )
        }
        // The same list is serialised twice: the year-answer strategy for the record request and
        // the plain answer strategy for the answer request.
        val jsonStr =
            list.toJsonWithStrategy(GsonStrategyUtils.userYearAnswerExclude)
        val answerJsonStr =
            list.toJsonWithStrategy(GsonStrategyUtils.userAnswerExclude)
        // The score is written with exactly one decimal, so 12 becomes "12.0" and 7.5 stays "7.5".
        // The separator is always a dot.
        val format = DecimalFormat("0.0", DecimalFormatSymbols(Locale.US))
        // Each source has its own subscribeOn(io), so when zip subscribes to them the requests run
        // at the same time instead of one after another.
        val answerObservable = iiKuLineModel
            .addUserAnswer(
                appId,
                appType,
                userId,
                tabKey ?: "",
                answerJsonStr,
                ""
            ).subscribeOn(
                Schedulers.io()
            )
        // appId, appType and userId were checked non-empty above. Compared with
        // requestAddYearRecord, the answer JSON and score are in the last two slots, with the two
        // slots before them empty.
        val recordObservable = mainModel.addYearAnswerRecord(
            userId!!,
            appId!!,
            appType!!,
            tabKey!!,
            "2",
            chapter_parent_id ?: "",
            chapter_id ?: "",
            "",
            "",
            jsonStr,
            format.format(totalScore)
        ).subscribeOn(
            Schedulers.io()
        )
        // The wrong-answer request sends empty chapter ids and an empty book id, and is added to
        // the zip only when some answer is wrong.
        val zipObservable = if (addWrongList.isNotEmpty()) {
            val wrongJson = addWrongList.toJsonWithStrategy(
                GsonStrategyUtils.userWrongExclude
            )
            val wrongObservable = iiKuLineModel
                .addUserWrong(
                    appId,
                    appType,
                    userId,
                    "",
                    "",
                    tabKey,
                    wrongJson,
                    ""
                ).subscribeOn(
                    Schedulers.io()
                )
            // With three sources, zip waits for one emission from each; an error from any of them
            // goes straight to the failure branch.
            Observable.zip(recordObservable, answerObservable, wrongObservable) { _, _, _ ->
                true
            }
        } else {
            Observable.zip(recordObservable, answerObservable) { _, _ ->
                true
            }
        }
        // doOnNext sees only the zipped result, so daily stats are updated only after every
        // request has succeeded, and only for answered records.
        val disposable1 = zipObservable
            .doOnNext {
                list.forEach { draw ->
                    if (draw.user_answer.checkNotEmpty()) {
                        SubmitAnswerHelper.changeDayAnswer(tabKey, tabType, draw)
                    }
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The arguments are right count, wrong count, and list.size. With
                // 20 records, 12 right and 5 wrong, this passes 12, 5, 20.
                DaKaHelper.recordQuestionAnswerCount(
                    rightList.size, addWrongList.size, list.size
                )
                EventBus.getDefault().post("ADD_USER_ANSWER_SUCCESS")
                mView.hideDialog()
                mView.commitPaperSuccess()
            }, {
                mView.hideDialog()
                mView.commitPaperFailed()
                ToastUtils.showShort(WebManager.setThrowable(it))
            })
        addDispose(disposable1)
    }

    /**
     * Saves in-progress exam state for a past paper without handing it in. Entries marked as cut
     * (is_chop "1", which cutQuestion sets) and unanswered entries are left out. Then the record
     * is sent with passTime in the slot that commitYearExamAnswer uses for the answer JSON's
     * neighbour. No dialog is shown; success calls addRecordSuccess and failure only toasts.
     */
    override fun requestAddYearRecord(
        appId: String?,
        appType: String?,
        tabKey: String?,
        userId: String?,
        chapter_id: String?,
        chapter_parent_id: String?,
        examAnswerList: LinkedHashMap<String, OnlineUserAnswerCacheBean>?,
        passTime: Long
    ) {
        if (StringUtils.isEmpty(appId) || StringUtils.isEmpty(appType) || StringUtils.isEmpty(userId)) {
            ToastUtils.showShort("参数错误")
            return
        }
        val map = examAnswerList ?: linkedMapOf()
        val list = mutableListOf<OnlineUserAnswerCacheBean>()
        map.forEach {
            // Skips entries whose is_chop is "1", set on the bean by cutQuestion's success
            // handler.
            if (it.value.is_chop != "1") {
                list.add(it.value)
            }
        }
        // Unlike commitYearExamAnswer, answers are filtered here, so a map with 8 entries of which
        // 3 are answered sends 3 records.
        val jsonStr = list.filter {
            it.user_answer.isNullOrEmpty().not()
        }.toJsonWithStrategy(GsonStrategyUtils.userYearAnswerExclude)
        val disposable =
            mainModel.addYearAnswerRecord(
                userId!!,
                appId!!,
                appType!!,
                tabKey!!,
                "2",
                chapter_parent_id ?: "",
                chapter_id ?: "",
                jsonStr,
                passTime.toString(),
                "",
                ""
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mView.addRecordSuccess()
                }, {
                    ToastUtils.showShort(WebManager.setThrowable(it))
                })
        addDispose(disposable)
    }

    /**
     * Saves progress for a normal mock sheet. Only answered entries are sent. When none are
     * answered, no request is made, yet the view still receives addRecordSuccess.
     */
    override fun requestAddNormalMKRecord(
        appId: String,
        appType: String,
        sheetId: String,
        examAnswerList: LinkedHashMap<String, OnlineUserAnswerCacheBean>?,
        passTime: Long
    ) {
        mView.showWaitDialog("正在提交...")
        val disposable =
            Observable.just(examAnswerList)
                .map { map ->
                    val list = mutableListOf<OnlineUserAnswerCacheBean>()
                    map.forEach {
                        if (it.value.user_answer.isNullOrEmpty().not()) {
                            list.add(it.value)
                        }
                    }
                    list
                }
                .flatMap { list ->
                    if (list.isEmpty()) {
                        // Emits an empty string and completes, so the chain reaches the success
                        // branch without a network call when there is nothing to save.
                        Observable.create<String> {
                            it.onNext("")
                            it.onComplete()
                        }
                    } else {
                        // The answered list is serialised with the mock-record exclusion strategy,
                        // and passTime is sent as its decimal string.
                        mainModel.addNormalMKRecord(
                            sheetId,
                            list.toJsonWithStrategy(
                                GsonStrategyUtils.mKRecordExclude
                            ),
                            passTime.toString(),
                            appId,
                            appType
                        )
                    }
                }
                .ioToMainThread()
                .subscribe({
                    // addRecordSuccess runs before the dialog is hidden; on failure the toast is
                    // shown first.
                    mView.addRecordSuccess()
                    mView.hideDialog()
                }, {
                    ToastUtils.showShort(WebManager.setThrowable(it))
                    mView.hideDialog()
                })
        addDispose(disposable)
    }

    /**
     * Saves progress for a single question. Every exit reports through listener: false for missing
     * ids, a bean that TransUtils cannot convert, or a failed request; true after the request
     * succeeds. Type "3" attaches the chapter ids to the converted bean and uses the year progress
     * strategy; any other type uses the chapter progress strategy.
     */
    override fun requestAddChapterRecord(
        appId: String?,
        appType: String?,
        tabKey: String?,
        userId: String?,
        chapter_id: String?,
        chapter_parent_id: String?,
        type: String?,
        bean: QuestionBean,
        listener: (Boolean) -> Unit
    ) {
        if (StringUtils.isEmpty(appId) || StringUtils.isEmpty(appType) || StringUtils.isEmpty(userId)) {
            ToastUtils.showShort("参数错误")
            listener.invoke(false)
            return
        }
        val info = TransUtils.questionBeanToOnlineCacheBean(bean)
        if (info != null) {
            // Only type "3" copies the chapter ids onto the converted bean; for other types they
            // travel only as separate request fields.
            if (type == "3") {
                info.chapter_id = chapter_id
                info.chapter_parent_id = chapter_parent_id
            }
            val jsonStr = info.toJsonWithStrategy(
                if (type == "3") GsonStrategyUtils.userYearProgressExclude else GsonStrategyUtils.userChapterProgressExclude
            )
            val disposable =
                mainModel.addYearAnswerRecord(
                    userId!!,
                    appId!!,
                    appType!!,
                    tabKey!!,
                    type ?: "",
                    chapter_parent_id ?: "",
                    chapter_id ?: "",
                    jsonStr,
                    (System.currentTimeMillis() / 1000).toString(),
                    "",
                    ""
                ).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // The broadcast goes out before the listener is called, so other screens
                        // can refresh their progress first.
                        EventBus.getDefault().post("ADD_USER_ANSWER_SUCCESS")
                        listener.invoke(true)
                    }, {
                        listener.invoke(false)
                    })
            addDispose(disposable)
        } else {
            listener.invoke(false)
        }
    }

    /**
     * Collects or uncollects a question inside a sheet. Every id except sheetTypeId must be
     * non-empty; the !! calls below rely on that check. On success the view is refreshed with
     * isCollect and a sheet-specific string event is posted. Errors only print a stack trace, with
     * no toast.
     */
    override fun requestSheetCollect(
        appId: String?,
        questionTiType: String?,
        sheetId: String?,
        userId: String?,
        questionId: String?,
        isCollect: Boolean,
        sheetTypeId: String?
    ) {
        if (StringUtils.isEmpty(appId) || StringUtils.isEmpty(questionTiType) || StringUtils.isEmpty(
                sheetId
            ) || StringUtils.isEmpty(
                userId
            ) || StringUtils.isEmpty(questionId)
        ) {
            ToastUtils.showShort("参数错误")
            return
        }
        // isCollect true is sent as "0" and false as "1"; the view receives the original boolean
        // either way.
        val addOrDel = if (isCollect) {
            "0"
        } else {
            "1"
        }
        val disposable =
            mainModel.addSheetQuestionCollect(
                appId!!,
                questionTiType!!,
                sheetId!!,
                userId!!,
                questionId!!,
                addOrDel,
                sheetTypeId ?: ""
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mView.refreshCollectState(
                        questionId,
                        isCollect
                    )
                    EventBus.getDefault()
                        .post("sheet_question_add_collect_success")
                }, {
                    it.printStackTrace()
                })
        addDispose(disposable)
    }

    /**
     * Hands in a mock or assessment sheet. All five ids must be non-empty. Scoring runs in
     * doOnNext over the answer map. The subscriber then picks the record endpoint from
     * sheetCategory, starts removals for questions that reached the removal threshold, and submits
     * the record together with any wrong answers.
     */
    override fun commitSheetExamAnswer(
        appId: String?,
        appType: String?,
        userId: String?,
        sheetId: String?,
        sheetTypeId: String?,
        sheetCategory: String?,
        examAnswerList: LinkedHashMap<String, OnlineUserAnswerCacheBean>?
    ) {
        if (StringUtils.isEmpty(appId) || StringUtils.isEmpty(appType) || StringUtils.isEmpty(userId) || StringUtils.isEmpty(
                sheetId
            ) || StringUtils.isEmpty(
                sheetTypeId
            )
        ) {
            ToastUtils.showShort("参数错误")
            return
        }
        mView.showWaitDialog("加载中")
        val map = examAnswerList ?: linkedMapOf()
        val list = mutableListOf<OnlineUserAnswerCacheBean>()
        val addWrongList = mutableListOf<OnlineUserAnswerCacheBean>()
        // These locals are filled inside doOnNext and read only in the subscriber that follows it,
        // so the subscriber always sees the totals for the whole map.
        var totalScore = 0.0
        // Collects ids of correctly answered questions that now meet the removal threshold; they
        // are removed from the wrong book later.
        val walls = mutableListOf<String>()
        val disposable =
            Observable.just(map)
                .doOnNext {
                    // Entries with an empty user answer are skipped completely: they are not
                    // scored, not sent and not counted.
                    it.forEach { bean ->
                        val answer = bean.value
                        val user_answer = answer.user_answer
                        if (user_answer.length > 0) {
                            // Each answered bean is stamped with the current sheet id before
                            // serialisation.
                            answer.sheet_id = sheetId
                            // Multi-choice answers are comma-separated, so "A,C" splits into ["A",
                            // "C"]; a single answer "B" gives ["B"].
                            val userAnswers = answer.user_answer.split(",")
                            val rightAnswers = answer.right_answer.split(",")
                            // An empty or "0" chapter_id falls back to chapter_parent_id. Unlike
                            // addTestModelUserAnswer, this happens even when the parent id is
                            // empty.
                            if (((answer.chapter_id == null) || (answer.chapter_id == "0") || (answer.chapter_id == ""))) {
                                answer.chapter_id = answer.chapter_parent_id
                            }
                            // For an exact match, rule type "3" scores rule_score for each chosen
                            // option, so rule_score "0.5" with answer "A,B,C" adds 1.5. Every
                            // other rule type adds the full score.
                            if (answer.user_answer == answer.right_answer) {
                                if (answer.score_rule_type == "3") {
                                    totalScore =
                                        Arith.add(
                                            totalScore,
                                            answer.rule_score.checkNullOrEmptyReturn0()
                                                .toDouble() * userAnswers.size
                                        )
                                } else {
                                    totalScore =
                                        Arith.add(
                                            totalScore,
                                            answer.score.toDouble()
                                        )
                                }
                                answer.is_right = "1"
                            } else {
                                // A mismatch always sets is_right "0", and the answer always joins
                                // addWrongList further down, even if partial credit is added here.
                                answer.is_right = "0"
                                // Rule type "3" gives partial credit only when every chosen option
                                // is correct. With right answer "A,B,C", user answer "A,C" and
                                // rule_score "0.5", 1.0 is added; "A,D" adds nothing.
                                if (answer.score_rule_type == "3") {
                                    val right_answer2 = answer.right_answer
                                    if (right_answer2.length > 0 && rightAnswers.isNotEmpty()) {

                                        if (userAnswers.all { rightAnswers.contains(it) }) {
                                            totalScore = Arith.add(
                                                totalScore,
                                                answer.rule_score.checkNullOrEmptyReturn0()
                                                    .toDouble() * userAnswers.size
                                            ).run {
                                                // run returns its receiver, so the sum is stored
                                                // unchanged.
                                                this
                                            }

                                        }
                                    }
                                } else if (answer.score_rule_type == "2") {
                                    // Partial credit: each picked option is worth score / right option count,
                                    // wrong picks are subtracted
                                    val right_answer1 = answer.right_answer
                                    // Right and wrong credit are summed separately for each chosen
                                    // option, each option being worth score divided by the number
                                    // of right options.
                                    var rightScore = 0.0
                                    var wrongScore = 0.0
                                    if (right_answer1.length > 0 && rightAnswers.isNotEmpty()) {
                                        userAnswers.forEach { key ->
                                            if (rightAnswers.contains(key)) {
                                                rightScore = Arith.add(rightScore, answer.score.checkNullOrEmptyReturn0().toDouble() / rightAnswers.size)
                                            } else {
                                                wrongScore = Arith.add(wrongScore, answer.score.checkNullOrEmptyReturn0().toDouble() / rightAnswers.size)
                                            }

                                        }
                                        // Credit is added only when right credit exceeds wrong
                                        // credit. With score "4" and right answer "A,B", the
                                        // answer "A" adds 2. The answer "A,C" gives 2 against 2
                                        // and adds nothing, and the total is never reduced.
                                        if (rightScore > wrongScore) {
                                            totalScore = Arith.add(totalScore, rightScore - wrongScore)
                                        }
                                    }

                                }
                                // Partially credited answers still count as wrong for the
                                // wrong-answer request and for the counts reported later.
                                addWrongList.add(answer)
                            }
                            // A correct answer joins walls when its removeRightCount plus this
                            // correct answer reaches the threshold. With a threshold of 3 and a
                            // count of 2, it qualifies.
                            if (answer.right_answer == answer.user_answer && ((answer.removeRightCount + 1) >= TiKuOnLineHelper.getWrongRemoveCount())) {
                                walls.add(answer.question_id)
                            }

                            list.add(answer)

                        }
                    }

                }
                .ioToMainThread()
                .subscribe({
                    // Runs after doOnNext has finished the whole map, so the JSON, score and wall
                    // list are complete here.
                    val answerJson =
                        list.toJsonWithStrategy(GsonStrategyUtils.userSheetExamAnswerExclude)
                    // Formats the score with one decimal and a dot separator, as
                    // commitYearExamAnswer does.
                    val format = DecimalFormat("0.0", DecimalFormatSymbols(Locale.US))
                    var observable: Observable<out Any>? = null
                    // Any category other than "exam_gufen" uses the normal mock answer record with
                    // a trailing "2", and only this branch removes threshold questions from the
                    // wrong book. "exam_gufen" uses the sheet answer record and removes nothing.
                    if (sheetCategory != "exam_gufen") {
                        observable =
                            mainModel.addNormalMKAnswerRecord(
                                userId!!,
                                appId!!,
                                appType!!,
                                sheetId!!,
                                sheetTypeId!!,
                                answerJson,
                                format.format(totalScore),
                                "2"
                            )
                        // The removal request starts on its own before the record request is
                        // subscribed, and its result does not affect the paper's success.
                        if (walls.isNotEmpty()) {
                            commitSheetRemoveWrongAnswer(
                                sheetId,
                                sheetTypeId,
                                walls.joinToString(",") { it },
                                appId,
                                appType
                            )
                        }
                    } else {
                        observable =
                            mainModel.addSheetAnswerRecord(
                                userId!!,
                                appId!!,
                                appType!!,
                                sheetId!!,
                                sheetTypeId!!,
                                answerJson, format.format(totalScore)
                            )
                    }
                    // A wrong-answer request exists only if some answer is wrong; null selects the
                    // single-request path below.
                    var observable1 = if (addWrongList.isNotEmpty()) {
                        mainModel.addSheetUserWrong(
                            appId, appType, userId, sheetId, sheetTypeId, addWrongList.toJsonWithStrategy(
                                GsonStrategyUtils.userSheetWrongExclude
                            )
                        )
                    } else {
                        null
                    }
                    // When a wrong-answer request exists, it is zipped with the record request and
                    // the resulting Disposable goes to addDispose. Because subscribe never returns
                    // null, the run block below is reached only when there are no wrong answers.
                    // Both paths report answered minus wrong, wrong, answered: 10 answered with 4
                    // wrong gives 6, 4, 10.
                    observable1?.let {
                        Observable.zip(observable, observable1) { _, _ ->
                            true
                        }.ioToMainThread()
                            .subscribe({
                                DaKaHelper.recordQuestionAnswerCount(
                                    list.size - addWrongList.size, addWrongList.size, list.size
                                )
                                mView.hideDialog()
                                mView.commitPaperSuccess()
                                EventBus.getDefault().post("ADD_USER_ANSWER_SUCCESS")
                            }, {
                                mView.hideDialog()
                                mView.commitPaperFailed()
                                ToastUtils.showShort(
                                    WebManager.setThrowable(it)
                                )
                            })
                    }?.let {
                        addDispose(it)
                    } ?: kotlin.run {
                        // Same success and failure handling as the zipped path, but for the record
                        // request alone.
                        observable?.ioToMainThread()
                            ?.subscribe({
                                DaKaHelper.recordQuestionAnswerCount(
                                    list.size - addWrongList.size, addWrongList.size, list.size
                                )
                                mView.hideDialog()
                                mView.commitPaperSuccess()
                                EventBus.getDefault().post("ADD_USER_ANSWER_SUCCESS")
                            }, {
                                mView.hideDialog()
                                mView.commitPaperFailed()
                                ToastUtils.showShort(
                                    WebManager.setThrowable(it)
                                )
                            })?.let {
                                addDispose(it)
                            }
                    }

                }, {
                    mView.hideDialog()
                    mView.commitPaperFailed()
                    ToastUtils.showShort(WebManager.setThrowable(it))
                })
        addDispose(disposable)
    }

    /**
     * Delegates the whole submission to SubmitAnswerHelper.commitTCRealAnswer. On success the
     * helper's event value is wrapped in EventTCRealCommit and broadcast before the view is told;
     * on failure only the view is told.
     */
    override fun commitTCRealAnswer(
        sheetId: String?,
        chapterId: String?,
        userId: String?,
        appId: String?,
        appType: String?,
        tab_key: String?,
        tab_type: String?
    ) {
        mView.showWaitDialog("提交答题记录")
        SubmitAnswerHelper.commitTCRealAnswer(sheetId, chapterId, userId, appId, appType, tab_key, tab_type) { result, event ->
            if (result) {
                mView.hideDialog()
                EventBus.getDefault().post(EventTCRealCommit(event))
                mView.commitTCRealSuccess()
            } else {
                mView.hideDialog()
                mView.commitTCRealFail()
            }
        }
    }

    /**
     * Submits the answers to questions inside a video lesson. Cached rows for this class, video,
     * app type and current big user are the request body. A map of question id to correctness is
     * built from questionList first, and the cached rows then override it. With no cached rows,
     * only the counts event is posted and the page closes.
     */
    override fun commitVodAnswer(
        vodClassId: String, vodId: String, appId: String?, appType: String?, questionList: MutableList<QuestionBean>
    ) {
        val list = SqLiteHelper.getVodUACacheBeanDao().queryBuilder()
            .where(
                VodUACacheBeanDao.Properties.Class_id.eq(vodClassId),
                VodUACacheBeanDao.Properties.Vod_id.eq(vodId),
                VodUACacheBeanDao.Properties.App_type.eq(appType),
                VodUACacheBeanDao.Properties.Big_user_id.eq(UserUtils.getBigUserID())
            )
            .list()
        // q1 answered right maps to true and q2 answered wrong maps to false; an unanswered q3 is
        // absent, so it is not counted as right or wrong.
        val map = HashMap<String, Boolean>()
        questionList.forEach {
            if (it.user_answer.checkNotEmpty() && (it.user_answer == it.answer)) {
                map[it.question_id] = true
            } else if (it.user_answer.checkNotEmpty() && (it.user_answer != it.answer)) {
                map[it.question_id] = false
            }
        }
        if (list != null && list.isNotEmpty()) {
            mView.showWaitDialog("提交答题记录")
            list.forEach {
                // Cached rows win over the in-memory questions: a cached row for q2 with is_right
                // "1" turns its false into true.
                map[it.question_id] = it.is_right == "1"
            }
            val disposable =
                AllModelSingleton.courseModel
                    .commitVodQuestionAnswer(
                        vodClassId,
                        vodId,
                        list.toJsonWithStrategy(
                            GsonStrategyUtils.userVodAnswerExclude
                        ),
                        appId.detailAppId(),
                        appType.detailAppType()
                    )
                    .doOnNext {
                        // Deletes only the rows that were sent, matching each bean's own class,
                        // video, app type and question id for the current big user.
                        list.forEach { bean ->
                            SqLiteHelper.getVodUACacheBeanDao().queryBuilder()
                                .where(
                                    VodUACacheBeanDao.Properties.Class_id.eq(bean.class_id),
                                    VodUACacheBeanDao.Properties.Vod_id.eq(bean.vod_id),
                                    VodUACacheBeanDao.Properties.App_type.eq(bean.app_type),
                                    VodUACacheBeanDao.Properties.Big_user_id.eq(UserUtils.getBigUserID()),
                                    VodUACacheBeanDao.Properties.Question_id.eq(bean.question_id)
                                )
                                .buildDelete()
                                .executeDeleteWithoutDetachingEntities()
                        }
                        // The counts event is posted after the cache is cleared and before the
                        // subscriber runs.
                        sendChangeVodCountEvent(map, vodId)
                    }
                    .ioToMainThread()
                    .subscribe({
                        // A map of {q1: true, q2: false, q3: true} records 2 right, 1 wrong, 3
                        // total.
                        val rightCount = map.filter { entry -> entry.value }.size
                        DaKaHelper.recordQuestionAnswerCount(rightCount, map.size - rightCount, map.size)
                        mView.commitVodQSuccess()
                        mView.hideDialog()
                    }, {
                        // On failure the counts are still broadcast. The cache rows stay, because
                        // deletion happens only in doOnNext after a successful emission.
                        sendChangeVodCountEvent(map, vodId)
                        mView.commitVodQFail()
                        mView.hideDialog()
                        ToastUtils.showShort(WebManager.setThrowable(it))
                    })
            addDispose(disposable)
        } else {
            sendChangeVodCountEvent(map, vodId)
            mView.finishActivity()
        }
    }

    /**
     * Counts true and false values separately, so the map above gives rightCount 2 and wrongCount
     * 1; unanswered questions were never put in the map.
     */
    private fun sendChangeVodCountEvent(map: HashMap<String, Boolean>, vodId: String) {
        val bean = VodQuestionCountBean()
        bean.vodId = vodId
        bean.rightCount = map.filterValues { it }.size
        bean.wrongCount = map.filterValues { !it }.size
        EventBus.getDefault().post(bean)
    }

    /**
     * Removes comma-joined question ids from the wrong book of a tab. Callers do not wait for it,
     * so it may finish before or after their main submission. Success posts "update_note_list";
     * failure toasts.
     */
    private fun commitRemoveWrongAnswer(
        tab_key: String?,
        questionIds: String,
        appId: String?,
        appType: String?,
        book_id: String?
    ) {

        val disposable =
            mainModel.removeWrongAnswer(
                tab_key,
                questionIds,
                appId,
                appType,
                book_id
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    EventBus.getDefault().post(
                        "update_note_list"
                    )
                }, {
                    ToastUtils.showShort(WebManager.setThrowable(it))
                })
        addDispose(disposable)
    }

    /**
     * Sheet counterpart of commitRemoveWrongAnswer, keyed by sheet id and sheet type; success
     * posts a sheet-specific string event instead.
     */
    private fun commitSheetRemoveWrongAnswer(
        sheetId: String?,
        sheetType: String?,
        questionIds: String,
        appId: String?,
        appType: String?
    ) {
        val disposable = mainModel.removeSheetWrongAnswer(
            sheetId,
            sheetType,
            questionIds,
            appId,
            appType
        ).ioToMainThread()
            .subscribe({
                EventBus.getDefault().post("sheet_delete_wrong_question_success")
            }, {
                ToastUtils.showShort(WebManager.setThrowable(it))
            })
        addDispose(disposable)
    }

    /**
     * The view gets the reward info only when reward_center is "1", comment_title is non-empty and
     * nowtime lies within start_time and end_time, bounds included. All times are compared as
     * Long. With start 100 and end 200, nowtime 200 shows it and 201 does not. Errors are ignored
     * with no message.
     */
    override fun getRewardInfo(appId: String, appType: String) {
        val disposable =
            iiKuLineModel.getRewardInfo(
                appId,
                appType
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.reward_center == "1" && (it.comment_title.checkNotEmpty())
                        && (it.nowtime.checkNullOrEmptyReturn0()
                            .toLong() >= it.start_time.checkNullOrEmptyReturn0()
                            .toLong())
                        && (it.nowtime.checkNullOrEmptyReturn0()
                            .toLong() <= it.end_time.checkNullOrEmptyReturn0()
                            .toLong())
                    ) {
                        mView.changeCommentReward(it)
                    }
                }, {

                })
        addDispose(disposable)
    }

    /**
     * Marks a question as cut on the server. On success the bean's is_chop becomes "1", which
     * requestAddYearRecord uses to leave it out. The view is told with false, meaning a cut rather
     * than a clear.
     */
    override fun cutQuestion(
        chapter_id: String,
        bean: QuestionBean,
        tab_key: String,
        user_id: String,
        app_id: String,
        app_type: String
    ) {
        val disposable =
            iiKuLineModel.cutQuestion(
                chapter_id,
                bean.question_id,
                tab_key,
                user_id,
                app_id,
                app_type
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    bean.is_chop = "1"
                    mView.cutQuestionSuccess(false)
                }, {
                    ToastUtils.showShort(WebManager.setThrowable(it))
                })
        addDispose(disposable)
    }

    /**
     * Reverses cutQuestion for the given chapter ids. On success is_chop is set back to "0" and
     * the view is told with true.
     */
    override fun clearCutQuestion(
        chapter_ids: String?,
        bean: QuestionBean,
        tab_key: String,
        user_id: String,
        app_id: String,
        app_type: String
    ) {
        val disposable =
            iiKuLineModel.clearCutQuestions(
                chapter_ids,
                bean.question_id,
                tab_key,
                user_id,
                app_id,
                app_type
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    bean.is_chop = "0"
                    mView.cutQuestionSuccess(true)
                }, {
                    ToastUtils.showShort(WebManager.setThrowable(it))
                })
        addDispose(disposable)
    }

    /**
     * Resets one question so it can be answered again. The model call gets empty strings in every
     * slot except user, app, tab key and question id. The broadcast goes out before
     * redoQuestionSuccess.
     */
    override fun redoQuestion(
        bean: QuestionBean,
        tab_key: String,
        user_id: String,
        app_id: String,
        app_type: String
    ) {
        mView.showWaitDialog("")
        val disposable =
            mainModel.reformQuestion(
                user_id, app_id, app_type, "", tab_key, "", bean.question_id, ""
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mView.hideDialog()
                    EventBus.getDefault().post("ADD_USER_ANSWER_SUCCESS")
                    mView.redoQuestionSuccess(bean)
                }, {
                    mView.hideDialog()
                    ToastUtils.showShort(WebManager.setThrowable(it))
                })
        addDispose(disposable)
    }

    /**
     * Resets a question in a TC-real sheet. Unlike redoQuestion, the view callback runs before the
     * broadcast, and the event string is the TC-specific one.
     */
    override fun redoTCRealQuestion(
        bean: QuestionBean,
        sheet_id: String,
        chapter_id: String,
        user_id: String,
        app_id: String,
        app_type: String
    ) {
        mView.showWaitDialog("")
        val disposable =
            mainModel.clearTCRealAnswer(
                sheet_id, chapter_id, bean.question_id, user_id, app_id, app_type
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mView.hideDialog()
                    mView.redoQuestionSuccess(bean)
                    EventBus.getDefault().post("ADD_TC_USER_ANSWER_SUCCESS")
                }, {
                    mView.hideDialog()
                    ToastUtils.showShort(WebManager.setThrowable(it))
                })
        addDispose(disposable)
    }

    /**
     * Saves a written answer with an optional image. A local image path is compressed with Luban
     * and uploaded, and the first returned entry is sent to the server. An empty path, or one
     * containing "http", skips compression and upload. On success the bean keeps the original
     * imgPath, the saved draft under ENTER_ANSWER_LOCAL_STR is removed, and a delete or submit
     * toast is shown.
     */
    override fun addEnterAnswer(
        bean: QuestionBean,
        sheet_id: String?,
        chapter_id: String?,
        tab_key: String?,
        content: String,
        imgPath: String,
        app_id: String?,
        app_type: String?,
        book_id: String?
    ) {
        mView.showWaitDialog("")
        val disposable =
            Observable.just(imgPath)
                .map {
                    // Three cases: no image gives an empty list; a path without "http" is
                    // compressed; a path containing "http" counts as already uploaded and also
                    // gives an empty list.
                    if (it.isEmpty()) {
                        mutableListOf<String>()
                    } else if (!it.contains("http")) {
                        Luban.with(BaseApplication.context())
                            .compressImg(it)
                    } else {
                        mutableListOf<String>()
                    }
                }
                .flatMap {
                    // An empty list skips the upload and passes imgPath on as it is: a remote URL
                    // is sent unchanged, and an empty path becomes an empty list. This also covers
                    // a local path whose compression produced nothing.
                    if (it.isEmpty()) {
                        Observable.create<List<String>> { e ->
                            if (imgPath.checkNotEmpty()) {
                                e.onNext(mutableListOf(imgPath))
                            } else {
                                e.onNext(mutableListOf())
                            }
                        }
                    } else {
                        // Builds the multipart body from the compressed files and uploads them;
                        // the emitted list of strings feeds the next step.
                        AllModelSingleton.tiKuLineUploadModel
                            .addQuestionAnswerImg(
                                TiKuOnLineHelper
                                    .filesToMultipartBodyForCommentImg(it.map { path -> File(path) })
                            )
                    }
                }
                .flatMap {
                    // Only the first image entry is sent; an empty list sends "", which together
                    // with empty content is treated below as a deletion.
                    iiKuLineModel.enterQuestionAnswer(
                        bean.question_id, sheet_id, book_id, chapter_id, tab_key, content, it.getOrNull(0)
                            ?: "", app_id, app_type
                    )
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The bean stores imgPath as given, so after an upload it still holds the
                    // local path, not the uploaded address.
                    bean.answer_text = content
                    bean.answer_img = imgPath
                    mView.updateEnterAnswer(
                        bean
                    )
                    // Empty content with no image is shown to the user as a deletion; anything
                    // else is shown as a submission.
                    if (content.isEmpty() && imgPath.isEmpty()) {
                        ToastUtils.showShort(
                            "删除成功"
                        )
                    } else {
                        ToastUtils.showShort(
                            "提交成功"
                        )
                    }
                    // The draft key is cleared only after the server accepts the answer, so a
                    // failed submit leaves the draft stored.
                    SpMMKVUtil.getInstance().removeValueForKey("ENTER_ANSWER_LOCAL_STR")
                    mView.hideDialog()
                }, {
                    ToastUtils.showShort(WebManager.setThrowable(it))
                    mView.hideDialog()
                })
        addDispose(disposable)
    }

    override fun refresh() {

    }
}
