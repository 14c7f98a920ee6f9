/*
 * Drives the daily-practice answering screen: it reads the planned question count from the launch
 * bundle, rotates a cached ad, fetches the accuracy statistic and submits a finished set of
 * answers. addUserAnswer grades each question locally and builds the answered and wrong lists. It
 * then sends the daily summary request, either alone or zipped with the answer and wrong-question
 * uploads when syncing. When syncing, it can also auto-remove wrong questions that have been
 * answered correctly often enough. Each Rx subscription is registered through addDispose, and
 * results go back to the view on the main thread.
 */
package com.lorlezo.module_tiku_online.presenter.daily_practice

import android.os.Bundle
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.linetiku.ItemAdBean
import com.lorlezo.lib_model.bean.tiku.OnlineUserAnswerCacheBean
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.ioToMainThread
import com.lorlezo.lib_model.extensions.set
import com.lorlezo.lib_model.extensions.toJsonWithStrategy
import com.lorlezo.lib_model.help.DaKaHelper
import com.lorlezo.lib_model.help.SubmitAnswerHelper
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.GsonStrategyUtils
import com.lorlezo.lib_model.util.SpMMKVUtil
import com.lorlezo.lib_model.util.TransUtils
import com.lorlezo.module_tiku_online.contract.daily_practice.DailyQuestionContract
import com.lorlezo.module_tiku_online.helper.DetailUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

/**
 * Describe:每日一练做题
 */
class DailyQuestionPresenter : BasePresenter<DailyQuestionContract.View>(), DailyQuestionContract.Presenter {

    /**
     * Planned question count taken from the launch bundle; it is clamped so it is never negative.
     */
    var dailyDoCount = 0

    override fun initData(bundle: Bundle?) {
        // maxOf clamps a negative count to zero, so a "total_num" of "-3" is stored as 0.
        dailyDoCount = maxOf(0, bundle?.getString("total_num").checkNullOrEmptyReturn0().toInt())
    }

    override fun refresh() {
        val list = if (StringUtils.isEmpty("daily_ad_data"))
            null
        else {
            try {
                GsonUtils.fromJson<List<ItemAdBean>>(
                        SpMMKVUtil.getInstance().decodeString("daily_ad_data"),
                        GsonUtils.getListType(ItemAdBean::class.java))
            } catch (e: Exception) {
                null
            }
        }
        if (list.isNullOrEmpty()) {
            mView.hideADLayout()
        } else {
            // 轮流展示广告
            val index = SpMMKVUtil.getInstance().getInt("daily_ad_show_count", 0)
            // The stored counter picks ads round-robin; with a count of 5 and 3 ads, index 2 is
            // shown and the counter becomes 6.
            val item = list[index % list.size]
            mView.showADLayout(item)
            SpMMKVUtil.getInstance().set("daily_ad_show_count", index + 1)
        }
    }

    /**
     * Accuracy text from the statistics call; it stays "0" until that call succeeds, and becomes
     * "" if the response has no accuracy.
     */
    var proRate = "0"

    override fun getDailyStatistics(app_id: String?, app_type: String?) {
        val disposable = AllModelSingleton.getTKDailyModel().getDailyStatistics(app_id, app_type)
                .ioToMainThread()
                .subscribe({
                    proRate = it.accuracy ?: ""
                }, {
                })
        // Errors are ignored, so a failed request leaves proRate at its previous value.
        addDispose(disposable)
    }

    /**
     * Grades the questions and submits them; showWaitDialog is always paired with hideDialog in
     * every result callback.
     */
    override fun addUserAnswer(appId: String?, appType: String?, tabKey: String?, tabType: String?, userId: String, isSynQuestion: Boolean, questionList: List<QuestionBean>?) {
        mView.showWaitDialog("提交答题记录")
        val questionIdLists = mutableListOf<OnlineUserAnswerCacheBean>()
        //错题集数据
        val wrongQuestionIdLists = mutableListOf<OnlineUserAnswerCacheBean>()
        val totalQuestionIdLists = mutableListOf<OnlineUserAnswerCacheBean>()
        // Three lists are built. questionIdLists holds every converted question,
        // totalQuestionIdLists holds only answered ones, and wrongQuestionIdLists holds answered
        // but wrong ones. Unanswered questions are marked is_right "0" but are left out of both
        // counts.
        questionList?.forEach {
            val userAnswer = DetailUtils.getAnswer(it.option)
            it.user_answer = userAnswer
            // If the conversion yields null, the question is left out of all lists, but its local
            // record is still updated below.
            val bean = TransUtils.questionBeanToOnlineCacheBean(it)
            if (bean != null) {
                //做题答案记录
                questionIdLists.add(bean)
                if (!userAnswer.isNullOrEmpty()) {
                    //判断对错
                    if (userAnswer != it.answer) {
                        wrongQuestionIdLists.add(bean)
                        bean.is_right = "0"
                        it.is_right = "0"
                    } else {
                        bean.is_right = "1"
                        it.is_right = "1"
                    }
                    totalQuestionIdLists.add(bean)
                } else {
                    bean.is_right = "0"
                    it.is_right = "0"
                }
            }
            //将题目内本地缓存的答题记录设置成已答
            SubmitAnswerHelper.changeDayAnswer(tabKey, tabType, userAnswer, it)
        }
        val question_ids = questionIdLists.joinToString(",") { it.question_id ?: "" }
        // This is the number of correct answers, not an id list: answered minus wrong.
        val problem_ids = totalQuestionIdLists.size - wrongQuestionIdLists.size
        // Integer percentage over all questions, so unanswered ones count against it; 10 questions
        // with 7 answered and 2 wrong give 5 right and a rate of 50.
        val rate = if (questionList.isNullOrEmpty()) 0 else (problem_ids * 100 / questionList.size)//正确率
        val mKlDailyDoSubject = AllModelSingleton.getTKDailyModel().submitDailyAnswers(
                question_ids,
                problem_ids.toString(),
                wrongQuestionIdLists.size.toString(),
                rate.toString(),
                appId,
                appType
        )
        // Without sync, only the daily summary is sent, and a failure reports addUserAnswerFailed
        // to the view.
        if (!isSynQuestion) {
            val disposable = mKlDailyDoSubject.ioToMainThread()
                    .subscribe({
                        //记录用户练习情况
                        addDispose(DaKaHelper.recordQuestionAnswerCount(totalQuestionIdLists.size - wrongQuestionIdLists.size, wrongQuestionIdLists.size, totalQuestionIdLists.size) {
                            mView.hideDialog()
                            mView.addUserAnswerSuccess()
                        })
                    }, {
                        mView.hideDialog()
                        mView.addUserAnswerFailed()
                    })
            addDispose(disposable)
        } else {
            //首先判断是否需要自动移除 自动移除的数据不需要同步
            val wrongRemoveCount = TiKuOnLineHelper.getWrongRemoveCount()
            // Auto-removal runs only when a positive threshold is configured; it runs separately
            // from the answer upload and never blocks it.
            if (wrongRemoveCount > 0) {
                val mRemoveDailyDoSubject = Observable.just(questionList)
                        .map { list ->
                            val removeList = mutableListOf<QuestionBean>()
                            list?.forEach {
                                //如果是答对了
                                if (it.answer == DetailUtils.getAnswer(it.option)) {
                                    //当前移除计数已达到需要移除的阈值
                                    val currentRemoveCount = it.remove_right_count.checkNullOrEmptyReturn0().toInt() + 1
                                    if (currentRemoveCount >= wrongRemoveCount) {
                                        removeList.add(it)
                                    }
                                }
                            }
                            removeList
                        }
                        .flatMap {
                            if (it.isNotEmpty()) {
                                AllModelSingleton.getIiKuLineModel()
                                        .removeWrongAnswer(tabKey, it.joinToString(",") { question -> question.question_id }, appId, appType)
                            } else {
                                null
                            }
                        }
                        .ioToMainThread()
                        .subscribe({
                            // Tells subscribers that the wrong-question list changed, so they can
                            // reload it.
                            EventBus.getDefault().post("update_note_list")
                        }, {

                        })
            }
            // The answer upload, the optional wrong-question upload and the daily summary are
            // zipped, so success fires only after each of them emits; the first error goes to the
            // error callback.
            val mAnswerDailyDoSubject = Observable.just(questionList)
                    .flatMap {
                        val answerObject =
                                AllModelSingleton.getIiKuLineModel()
                                        .addUserAnswer(
                                                appId,
                                                appType,
                                                userId,
                                                tabKey
                                                        ?: "",
                                                totalQuestionIdLists.toJsonWithStrategy(GsonStrategyUtils.getUserAnswerExclude())
                                        )
                        // The wrong-question upload is skipped when every answered question was
                        // correct, and the two-source zip is used instead.
                        val wrongObject = if (wrongQuestionIdLists.isNotEmpty()) {
                            AllModelSingleton.getIiKuLineModel()
                                    .addUserWrong(
                                            appId,
                                            appType,
                                            userId,
                                            "",
                                            "",
                                            tabKey
                                                    ?: "",
                                            wrongQuestionIdLists.toJsonWithStrategy(GsonStrategyUtils.getUserWrongExclude())
                                    )
                        } else {
                            null
                        }
                        if (wrongObject != null) {
                            Observable.zip(answerObject, wrongObject, mKlDailyDoSubject, { _, _, _ ->
                                true
                            })
                        } else {
                            Observable.zip(answerObject, mKlDailyDoSubject, { _, _ ->
                                true
                            })
                        }
                    }
            val disposable = mAnswerDailyDoSubject.ioToMainThread()
                    .subscribe({
                        //记录用户练习情况
                        addDispose(DaKaHelper.recordQuestionAnswerCount(totalQuestionIdLists.size - wrongQuestionIdLists.size, wrongQuestionIdLists.size, totalQuestionIdLists.size) {
                            mView.hideDialog()
                            mView.addUserAnswerSuccess()
                        })
                    }, {
                        mView.hideDialog()
                        // In the sync path, a failure closes the screen instead of reporting
                        // addUserAnswerFailed.
                        mView.finishActivity()
                    })
            addDispose(disposable)
        }
    }


    override fun cutQuestion(chapter_id: String, bean: QuestionBean, tab_key: String, user_id: String, app_id: String, app_type: String) {
        val disposable = AllModelSingleton.getIiKuLineModel().cutQuestion(chapter_id, bean.question_id, tab_key, user_id, app_id, app_type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The local flag is changed only after the server confirms, so the bean stays
                    // unchanged if the request fails.
                    bean.is_chop = "1"
                    // false means a question was cut; clearCutQuestion passes true.
                    mView.cutQuestionSuccess(false)
                }, {
                    // The error is shown as a short toast built from the throwable; the view gets
                    // no failure callback.
                    ToastUtils.showShort(WebManager.setThrowable(it))
                })
        addDispose(disposable)
    }

    override fun clearCutQuestion(chapter_ids: String, bean: QuestionBean, tab_key: String, user_id: String, app_id: String, app_type: String) {
        val disposable = AllModelSingleton.getIiKuLineModel().clearCutQuestions(chapter_ids, bean.question_id, tab_key, user_id, app_id, app_type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Reverses cutQuestion by setting is_chop back to "0" once the server confirms
                    // the clear.
                    bean.is_chop = "0"
                    mView.cutQuestionSuccess(true)
                }, {
                    ToastUtils.showShort(WebManager.setThrowable(it))
                })
        addDispose(disposable)
    }


}
