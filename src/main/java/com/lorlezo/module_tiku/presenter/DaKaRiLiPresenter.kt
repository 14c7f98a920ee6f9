/*
 * Presents a user's clock-in calendar: it loads the daily clock-in target, and it joins the yearly
 * day statistics with the user's overall clock data into one list for the view. That list holds a
 * "累计" header, a summary item with accuracy, a "周报" header, and then one item per Monday-to-Sunday
 * week, newest first. Each week item adds up the day records whose Monday matches that week. Weeks
 * with zero study time are dropped. The shared `cal` and the local min/max variables are filled in
 * `doOnNext` before the subscriber reads them; a failure shows a toast and closes the screen.
 */
package com.lorlezo.module_tiku.presenter

import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.linetiku.DayStatisticsBean
import com.lorlezo.lib_model.bean.linetiku.UserAllClockBean
import com.lorlezo.lib_model.bean.tiku.DaKaItemBean
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.ioToMainThread
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.model.MainModel
import com.lorlezo.module_tiku.contract.DaKaRiLiContract
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import java.util.Calendar

class DaKaRiLiPresenter : DaKaRiLiContract.Presenter, BasePresenter<DaKaRiLiContract.View>() {

    /**
     * The last daily target shown: it is set from the server, set to 0 when loading fails, or set
     * to the new value after a successful change.
     */
    var dakaNum = 0

    /**
     * One Calendar reused and changed many times in `refresh`, so each read depends on the
     * `timeInMillis` set just before it.
     */
    val cal: Calendar = Calendar.getInstance()

    var mainModel : MainModel = AllModelSingleton.getMainModel()

    //刷新设置每日一练
    override fun refresh(){
        var maxYear = 0
        var maxMonth = 0
        var maxDay = 0
        var minYear = 0
        var minMonth = 0
        var minDay = 0
        val weeks = ArrayList<DaKaItemBean>()
        // Runs on its own, apart from the zip below; if it fails, the view shows "0" and the week
        // list still loads.
        addDispose(AllModelSingleton.getTKDailyModel().getDayClockNum().ioToMainThread().subscribe({
            dakaNum = checkNullOrEmptyReturn0(it.checkin_question_num).toInt()
            mView.showClockNum(dakaNum.toString())
        }, {
            dakaNum = 0
            mView.showClockNum("0")
        }))
        // The BiFunction copies the yearly list into a new ArrayList on the clock bean, so the
        // week loop can remove days from it as it uses them.
        addDispose(Observable.zip(
                AllModelSingleton.getTKDailyModel().getUserYearStatistics(),
                AllModelSingleton.getTKDailyModel().getUserAllClock(),
                BiFunction<List<DayStatisticsBean>, UserAllClockBean, UserAllClockBean> { t1, t2 ->
                    t2.day_statistics = ArrayList(t1)
                    t2
                }).doOnNext {
                    // `server_time` is in seconds and is turned into milliseconds; this becomes
                    // the end of the range ("today").
                    val nowTime = checkNullOrEmptyReturn0(it.server_time).toLong()*1000L
                    cal.timeInMillis = nowTime
                    maxYear = cal.get(Calendar.YEAR)
                    // Calendar.MONTH counts from zero, so 1 is added to give months 1–12 for
                    // display.
                    maxMonth = cal.get(Calendar.MONTH) + 1
                    maxDay = cal.get(Calendar.DAY_OF_MONTH)
                    // Goes back 11 months so the range covers the current month plus 11 earlier
                    // ones; for example, 15 March gives a minimum of 15 April of the year before.
                    cal.add(Calendar.MONTH, -11)
                    minYear = cal.get(Calendar.YEAR)
                    minMonth = cal.get(Calendar.MONTH) + 1
                    minDay = cal.get(Calendar.DAY_OF_MONTH)
                    // Kept in seconds and multiplied back at the call to `groupDatesByWeek`, so
                    // any part of a second is dropped.
                    val yearStartTime = cal.timeInMillis/1000L
                    val dakaItemBean1 = DaKaItemBean()
                    dakaItemBean1.apply {
                        type = 1
                        week = "累计"
                    }
                    weeks.add(dakaItemBean1)
                    val dakaItemBean2 = DaKaItemBean()
                    dakaItemBean2.apply {
                        type = 2
                        rightCount = checkNullOrEmptyReturn0(it?.user_count?.right_count)
                        totalCount = checkNullOrEmptyReturn0(it?.user_count?.question_count)
                        if (totalCount.toInt() > 0) {
                            // Percentage to one decimal place, for example 37 right out of 50
                            // gives 3700/50 = "74.0%"; the `totalCount` check above avoids
                            // dividing by zero.
                            val rateStr = String.format("%.1f", (rightCount.toInt() * 100).toDouble() / totalCount.toInt())
                            accuracyRate = "${rateStr}%"
                        } else {
                            accuracyRate = "0.0%"
                        }
                        studyTime = checkNullOrEmptyReturn0(it?.user_count?.study_time)
                    }
                    weeks.add(dakaItemBean2)
                    val dakaItemBean3 = DaKaItemBean()
                    dakaItemBean3.apply {
                        type = 1
                        week = "周报"
                    }
                    weeks.add(dakaItemBean3)
                    val yearWeekList = groupDatesByWeek(yearStartTime * 1000L, nowTime)
                    // `groupDatesByWeek` returns the oldest week first, so going through it in
                    // reverse lists the newest week first.
                    for (index in yearWeekList.indices.reversed()) {
                        val mList = yearWeekList[index]
                        if (mList.size > 1) {
                            val daKaTempBean = DaKaItemBean().apply {
                                startTime = mList[0].timeInMillis
                                endTime = mList[1].timeInMillis
                                type = 3
                            }
                            cal.timeInMillis = mList[0].timeInMillis
                            // The year is shown only when the date's year is not the current year,
                            // for example "12月30日" this year but "2023年12月30日" for a week in an
                            // earlier year.
                            val startStr = if (maxYear == cal.get(Calendar.YEAR)) {
                                "${cal.get(Calendar.MONTH) + 1}月${cal.get(Calendar.DAY_OF_MONTH)}日"
                            } else {
                                "${cal.get(Calendar.YEAR)}年${cal.get(Calendar.MONTH) + 1}月${cal.get(Calendar.DAY_OF_MONTH)}日"
                            }
                            cal.timeInMillis = mList[1].timeInMillis
                            val endStr = if (maxYear == cal.get(Calendar.YEAR)) {
                                "${cal.get(Calendar.MONTH) + 1}月${cal.get(Calendar.DAY_OF_MONTH)}日"
                            } else {
                                "${cal.get(Calendar.YEAR)}年${cal.get(Calendar.MONTH) + 1}月${cal.get(Calendar.DAY_OF_MONTH)}日"
                            }
                            // Only month and day are compared; the last week's end is set to
                            // `nowTime`, so that week reads "start-今天".
                            if (TimeUtils.millis2String(mList[1].timeInMillis, "MM月dd日") ==
                                TimeUtils.millis2String(nowTime, "MM月dd日")) {
                                daKaTempBean.week = "$startStr-今天"
                            } else {
                                daKaTempBean.week = "$startStr-$endStr"
                            }
                            cal.timeInMillis = mList[0].timeInMillis
                            // Set before moving to the week's Monday so weeks start on Monday, the
                            // same boundary groupDatesByWeek uses; that Monday identifies the week.
                            cal.firstDayOfWeek = Calendar.MONDAY
                            cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
                            val year = cal.get(Calendar.YEAR)
                            // Despite its name, this holds the day of the year of the week's
                            // Monday; together with `year` it marks the week.
                            val week = cal.get(Calendar.DAY_OF_YEAR)
                            // Going backwards lets `removeAt(i)` run without moving the items not
                            // yet checked, and a day taken by this week is not checked again for
                            // older weeks.
                            for (i in it.day_statistics.indices.reversed()) {
                                it.day_statistics.getOrNull(i)?.let { dayBean ->
                                    cal.timeInMillis = checkNullOrEmptyReturn0(dayBean.ctime).toInt() * 1000L
                                    cal.firstDayOfWeek = Calendar.MONDAY
                                    cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
                                    if (year == cal.get(Calendar.YEAR) && week == cal.get(Calendar.DAY_OF_YEAR)) {
                                        daKaTempBean.list.add(dayBean)
                                        daKaTempBean.rightCount = (checkNullOrEmptyReturn0(daKaTempBean.rightCount).toInt() + checkNullOrEmptyReturn0(dayBean.right_count).toInt()).toString()
                                        // The total counts right plus wrong answers for each day,
                                        // so the week's accuracy can be worked out from
                                        // `rightCount` and `totalCount`.
                                        daKaTempBean.totalCount = (checkNullOrEmptyReturn0(daKaTempBean.totalCount).toInt() + checkNullOrEmptyReturn0(dayBean.right_count).toInt() + checkNullOrEmptyReturn0(dayBean.wrong_count).toInt()).toString()
                                        daKaTempBean.studyTime = (checkNullOrEmptyReturn0(daKaTempBean.studyTime).toLong() + checkNullOrEmptyReturn0(dayBean.study_time).toLong()).toString()
                                        it.day_statistics.removeAt(i)
                                    }
                                }
                            }
                            // Weeks with no study time are left out of the list the view shows.
                            if (checkNullOrEmptyReturn0(daKaTempBean.studyTime) != "0") {
                                weeks.add(daKaTempBean)
                            }
                        }
                    }
                }.ioToMainThread().subscribe({
                    // The min/max dates were set in `doOnNext` before this runs, and they give the
                    // view the range it can select.
                    mView.setMaxMinTime(maxYear, maxMonth, maxDay, minYear, minMonth, minDay)
                    mView.showClockList(it.checkinUserList ?: ArrayList())
                    mView.showDakaTime(checkNullOrEmptyReturn0(it.user_count?.accumulate_count), checkNullOrEmptyReturn0(it.user_count?.continuous_count))
                    mView.showWeeks(weeks)
                }, {
                    // Any failure in either zipped request ends up here, shows the error text and
                    // closes the screen.
                    ToastUtils.showShort(WebManager.setThrowable(it))
                    mView.finishActivityLater()
                })
        )
    }

    /**
     * Splits the range into pairs of [start, end] Calendars. The first pair starts on the Monday
     * of the start date's week, and the last end is cut off at `endTime`. For example, a range
     * from Wednesday the 3rd to Thursday the 18th gives [Mon 1–Sun 7], [Mon 8–Sun 14] and [Mon
     * 15–Thu 18]. The time of day from `startTime` is kept in every start.
     */
    fun groupDatesByWeek(startTime: Long, endTime: Long): List<Array<Calendar>> {
        val startDate = Calendar.getInstance().apply { timeInMillis = startTime } // 开始日期
        val endDate = Calendar.getInstance().apply { timeInMillis = endTime } // 结束日期

        val result = mutableListOf<Array<Calendar>>()
        val currentDate = startDate.clone() as Calendar
        currentDate.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY) // 设置为每周的第一天

        // The end date is included, so a week starting exactly at `endTime` still gets a pair.
        while (currentDate.before(endDate) || currentDate == endDate) {
            val weekStart = currentDate.clone() as Calendar
            var weekEnd = currentDate.clone() as Calendar
            weekEnd.add(Calendar.DAY_OF_WEEK, 6) // 一周的最后一天
            if (weekEnd.after(endDate)) {
                weekEnd = endDate.clone() as Calendar
            }
            result.add(arrayOf(weekStart, weekEnd))
            currentDate.add(Calendar.WEEK_OF_YEAR, 1) // 移动到下一周
        }

        return result
    }

    /**
     * `dakaNum` and the view change only after the server accepts the new number; on failure the
     * old value stays and a toast shows the error.
     */
    override fun changeClockNum(num : Int) {
        addDispose(AllModelSingleton.getTKDailyModel().changeDayClockNum(num.toString()).ioToMainThread().subscribe({
            dakaNum = num
            mView.showClockNum(num.toString())
        }, {
            ToastUtils.showShort(WebManager.setThrowable(it))
        }))
    }


}
