/*
 * Drives the daily-practice review screen. `refresh` starts three independent requests and pushes
 * each result to the view: the daily configuration (whose success then triggers a local accuracy
 * calculation), the user's practice totals, and a Monday-to-Sunday check-in strip. `initData` must
 * run first, because `refresh` reads `appId`, `appType` and `proRate`. Every subscription goes
 * through `addDispose`, including the nested accuracy subscription. `doAgain` opens the loading
 * screen for another round and closes this one once navigation arrives.
 */
package com.lorlezo.module_tiku_online.presenter.daily_practice

import android.os.Bundle

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.QuestionConstants
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.daily.DailyConfigBean
import com.lorlezo.lib_model.bean.linetiku.DailyDayStatusBean
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.lib_model.extensions.ioToMainThread
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.detailAppType
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.Arith
import com.lorlezo.module_tiku_online.contract.daily_practice.DailyReviewContract
import com.lorlezo.module_tiku_online.helper.DetailUtils

import io.reactivex.Observable

import java.util.Calendar

class DailyReviewPresenter : BasePresenter<DailyReviewContract.View>(), DailyReviewContract.Presenter {
    var dailyConfigBean: DailyConfigBean? = null
    var appId: String = ""
    var appType: String = ""
    private var proRate = ""

    override fun initData(bundle: Bundle?) {
        appId = detailAppId(bundle?.getString("app_id"))
        appType = detailAppType(bundle?.getString("app_type"))
        proRate = checkNullOrEmptyReturn0(bundle?.getString("PRO_RATE"))
    }

    override fun refresh() {
        //1.每日一练配置
        //2.答题率和激励
        //3.今日答题统计
        //4.连续每日一练状态
        val obver1 = AllModelSingleton.getTKDailyModel().getDailyConfig(appId, appType)
                .ioToMainThread()
                .subscribe({ config ->
                    dailyConfigBean = config
                    // The do-again button appears when the config is synchronous, or when
                    // `daycount` parses below 2.
                    if (config.is_synchronous == "1" ||
                            checkNullOrEmptyReturn0(config.daycount).toInt() < 2) {
                        mView.showDoAgainBtn()
                    }
                    // The rule text differs only in whether answer records are synced to the
                    // answer card and wrong-question book. It is shared by both the success and
                    // the error branch below.
                    val qRule = if (config.is_synchronous == "1") {
                        "出题规则:从您当前题库中，未斩未做的题目随机出题.\n\n答题记录:答案和斩题记录，已同步至答题卡和错题本，方便总复习时重做错题"
                    } else {
                        "出题规则:从您当前题库，未斩未做的题目中随机出题\n\n答题记录:为不影响您按章节系统复习，每日一练答题记录不同步答题卡和错题本"
                    }

                    // The question list is read when `just` is called, not on subscription.
                    // Accuracy is correct answers divided by all questions in the list, so
                    // unanswered questions count against it.
                    val disposable = Observable.just(QuestionConstants.getQuestionList())
                            .map { qL ->
                                if (qL.isEmpty()) {
                                    return@map 0.0
                                } else {
                                    val rightQuestion: MutableList<QuestionBean> = mutableListOf()
                                    for (bean in qL) {
                                        // Only questions with a non-empty answer are compared. An
                                        // answer counts as right when it equals what
                                        // `DetailUtils.getAnswer` derives from the options.
                                        if (checkNotEmpty(bean.answer)) {
                                            if (bean.answer == DetailUtils.getAnswer(bean.option)) {
                                                rightQuestion.add(bean)
                                            }
                                        }
                                    }
                                    // Example: 7 right out of 10 questions gives 0.7.
                                    return@map (rightQuestion.size / qL.size.toDouble())
                                }

                            }
                            .ioToMainThread()
                            .subscribe({ rate ->
                                val rateInt = Arith.up(rate * 100)
                                // The highlight flag needs both a percentage of at least 80 and a
                                // strict beat of the previous percentage. For example, 85 against
                                // a `proRate` of "75" sets it, while 85 against "90" does not.
                                if (rateInt >= 80 && rateInt > proRate.toDouble()) {
                                    mView.showRateAndDes(rateInt.toString(),
                                            getTopText(rate, (proRate.toDouble() / 100)),
                                            qRule, true)
                                } else {
                                    mView.showRateAndDes(rateInt.toString(),
                                            getTopText(rate, (proRate.toDouble() / 100)),
                                            qRule, false)
                                }

                            }, {
                                // On failure the rate shows "0". `getTopText(0.0, 0.0)` then falls
                                // through to the lowest band.
                                mView.showRateAndDes("0",
                                        getTopText(0.0, 0.0),
                                        qRule, false)
                            })
                    // Registered only after the config arrives, so a config failure never starts
                    // this calculation.
                    addDispose(disposable)

                }, {
                    // A config failure is treated as fatal to the screen: it shows the error and
                    // closes.
                    ToastUtils.showShort(WebManager.setThrowable(it))
                    mView.finishActivity()
                })
        addDispose(obver1)

        val obver2 = AllModelSingleton.getTKDailyModel().getDailyStatistics(appId, appType)
                .ioToMainThread()
                .subscribe({ bean ->
                    mView.showDailyStatistics(checkNullOrEmptyReturn0(bean.continuous_daily_count),
                            checkNullOrEmptyReturn0(bean.daily_right_count),
                            checkNullOrEmptyReturn0(bean.daily_question_count))
                }, {
                    // Statistics failures are not fatal; they just zero out the three counters.
                    mView.showDailyStatistics("0", "0", "0")
                })
        addDispose(obver2)

        val calendar = Calendar.getInstance()
        // 如果是周日减下一天.
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            // On Sunday, stepping back a day keeps the following `set(MONDAY)` on the Monday of
            // the week just ending. In locales whose week begins on Sunday, setting Monday on a
            // Sunday would otherwise jump forward to the next week.
            calendar.timeInMillis -= (1000 * 60 * 60 * 24)
        }
        //设置一周的开始时间为周一
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
        val startDay = calendar.timeInMillis
        var formatStart = TimeUtils.millis2String(startDay, "yyyy-MM-dd")

        //从周一开始，遍历出来一周7天的日期
        val dateList: MutableList<DailyDayStatusBean> = mutableListOf()
        var format = ""
        // Once today's weekday is reached this stays true. Today and every later day are therefore
        // flagged.
        var isAfter = false //是否是今天时间之后
        for (i in 0 until 7) {
            if (i > 0) {
                calendar.add(Calendar.DATE, 1)
            }
            // Only the seventh pass, Sunday, sets the end date of the query range.
            if (i == 6) {
                format = TimeUtils.millis2String(calendar.timeInMillis, "yyyy-MM-dd")
            }
            val dailyDayStatusBean = DailyDayStatusBean()
            dailyDayStatusBean.week = TimeUtils.getChineseWeek(calendar.timeInMillis)
            // Compares weekday names only. Since the strip covers a single week, the name
            // identifies today.
            dailyDayStatusBean.isToday = dailyDayStatusBean.week == TimeUtils.getChineseWeek(TimeUtils.getNowMills())
            if (!isAfter && dailyDayStatusBean.isToday) {
                isAfter = true
            }
            dailyDayStatusBean.isAfter = isAfter
            dailyDayStatusBean.time = calendar.timeInMillis
            dateList.add(dailyDayStatusBean)
        }

        // The query covers Monday through Sunday inclusive. `doOnNext` mutates the beans already
        // built in `dateList`.
        val obver3 = AllModelSingleton.getTKDailyModel().getUserStatisticsByTime(formatStart, format)
                .doOnNext { statisticsBean ->
                    //开始匹配有答题数据的时间
                    for (bean in dateList) {
                        // Record times are in seconds, so they are scaled to milliseconds before
                        // both sides are compared as yyyy-MM-dd day strings.
                        val currentDaka = statisticsBean.find { statistics ->
                            TimeUtils.millis2String(checkNullOrEmptyReturn0(statistics.ctime).toLong() * 1000, "yyyy-MM-dd") == TimeUtils.millis2String(bean.time, "yyyy-MM-dd")
                        }
                        // With no matching record, null is passed, and the day gets whatever
                        // `checkNullOrEmptyReturn0` yields.
                        bean.questionCount = checkNullOrEmptyReturn0(currentDaka?.question_count)
                        // A check-in counts only when `is_checkin` is exactly "1".
                        bean.isDaka = currentDaka?.is_checkin == "1"
                    }
                }
                .ioToMainThread()
                .subscribe({
                    mView.showWeekStatus(dateList)
                }, {
                    // On error the strip is still shown, with the day beans as they stand at that
                    // point.
                    mView.showWeekStatus(dateList)
                })
        addDispose(obver3)
    }

    override fun doAgain() {
        ARouter.getInstance().build("/online/DailyLoadingActivity")
                .withString("app_id", appId)
                .withString("app_type", appType)
                .navigation(mView.getCurrentContext(), object : NavCallback() {
                    // Finishing only on arrival means a failed navigation leaves this screen open.
                    override fun onArrival(postcard: Postcard?) {
                        mView.finishActivity()
                    }
                })
    }

    private fun getTopText(rate: Double, historyRate: Double): String {
        // The new-record message wins over every band whenever its condition holds. Otherwise the
        // first upper bound the rate falls below picks the text. For example, 0.85 against a
        // history of 0.9 lands in the below-0.9 band, and a rate of 1.0 equal to its history
        // reaches the final else.
        return if (rate >= 0.8 && rate > historyRate) {
            "“创造了新纪录，太棒了！"
        } else if (rate < 0.1) {
            "但凡辛苦，皆是礼物。"
        } else if (rate < 0.2) {
            "不畏挑战，勇往直前。"
        } else if (rate < 0.3) {
            "披荆斩棘，继续努力。"
        } else if (rate < 0.4) {
            "云开见月，再接再厉。"
        } else if (rate < 0.5) {
            "坚持不懈，勇往直前。"
        } else if (rate < 0.6) {
            "半途不废，追求完美。"
        } else if (rate < 0.7) {
            "勇往直前，成功在望。"
        } else if (rate < 0.8) {
            "奋力前行，柳暗花明。"
        } else if (rate < 0.9) {
            "精益求精，一马当先。"
        } else if (rate < 1.0) {
            "坚韧不拔，信心百倍。"
        } else {
            "稳步前行，必登巅峰。"
        }
    }
}
