/*
 * Reads today's answer counts from locally stored per-type daily maps, turns an answer count into
 * a piecewise-linear percentage, and reports study time to the daily model. The three reporting
 * methods share one start timestamp, "use_app_start_time_by_user" in the "appUseTime" preferences:
 * elapsed time is measured from it, and a report or a skipped report moves it to now, so the next
 * report counts only the time after that. Both study-time methods act only when
 * UserUtils.isOnlyLogin() is true.
 */
package com.lorlezo.lib_model.help

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.ioToMainThread
import com.lorlezo.lib_model.extensions.subIo
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.SharedPreferencesUtil
import com.lorlezo.lib_model.util.UserUtils
import io.reactivex.disposables.Disposable
import java.util.Date
import java.util.HashMap

object DaKaHelper {

    fun getAnswerNumber(types: List<String>): Int {
        var num = 0
        for (type in types) {
            // The key joins the type and the user's bigUserID, and the stored value is JSON for a
            // map from a yyyyMMdd date to a count; an empty string means nothing was stored.
            val dakaData = SharedPreferencesUtil.getInstance().getValue("daka_date_count_${type}_${UserUtils.bigUserID}", "") as String
            if (dakaData.checkNotEmpty()) {
                val dakaMap: HashMap<String, Int> = Gson().fromJson(dakaData, object : TypeToken<HashMap<String, Int>>() {}.type)
                // Only today's entry adds to the total, so counts from earlier days are ignored.
                val date = TimeUtils.date2String(Date(),"yyyyMMdd")
                if (dakaMap.containsKey(date)) {
                    num += (dakaMap[date]?:0)
                }
            }
        }
        return num
    }

    /**
     * 根据做题数量计算正确率
     * @params answerNum  做题数量
     */
    fun calculateRate(answerNum : Int): String {
        var rate = 0.0f
        // Each band interpolates linearly: 0–80 goes from 0% to 5%, 81–170 from 5% to 60%, 171–300
        // from 60% to 85%, and 301–500 from 85% to 98%. For example, 125 gives (44/89)·0.55+0.05 ≈
        // 0.322, which returns "32.2". Values above 500, and negative values, fall to the last
        // branch.
        if (answerNum in 0..80) {
            rate = getRate(0, 80, answerNum, 0.05f, 0f)
        } else if (answerNum in 81..170) {
            rate = getRate(81, 170, answerNum, 0.60f, 0.05f)
        } else if (answerNum in 171..300) {
            rate = getRate(171, 300, answerNum, 0.85f, 0.60f)
        } else if (answerNum in 301..500) {
            rate = getRate(301, 500, answerNum, 0.98f, 0.85f)
        } else {
            rate = 1.0f
        }
        // String.format uses the default locale, so the decimal separator can differ between
        // devices.
        return String.format("%.1f", rate * 100)
    }

    fun recordUserStudyTime() {
        if (UserUtils.isOnlyLogin()) {
            val startTime = SPUtils.getInstance("appUseTime").getLong("use_app_start_time_by_user",0)
            val studyTime = TimeUtils.getNowMills() - startTime
            // The limit is 345,600,000 ms. If no start time is stored, startTime is 0 and the gap
            // is huge, so the first call only seeds the timestamp.
            if (studyTime > 1000 * 60 * 60 * 24 * 4L) {//超过4天只重置起始时间，不上报
                SPUtils.getInstance("appUseTime").put("use_app_start_time_by_user",TimeUtils.getNowMills())
            } else if (startTime > 0 && studyTime > 1000) {
                SPUtils.getInstance("appUseTime").put("use_app_start_time_by_user",TimeUtils.getNowMills())
                LogUtils.e("recordUserStudyTime",TimeUtils.getNowMills().toString() + "   " + studyTime)
                // Whole seconds are sent, and both the result and any error are ignored.
                AllModelSingleton.getTKDailyModel().recordStudyTime((studyTime/1000).toString())
                        .subIo().subscribe({ }, { })
            }
        }
    }

    /**
     * Maps value from start..end onto lastRate..currentRate. For example, getRate(0, 80, 40,
     * 0.05f, 0f) returns 0.025.
     */
    fun getRate(start: Int, end: Int, value: Int, currentRate: Float, lastRate: Float): Float {
        val difRate = currentRate - lastRate
        val difNumber = end - start
        return ((value - start) / difNumber.toFloat()) * difRate + lastRate
    }

    /**
     * Works like recordUserStudyTime, except that result runs in every branch. When a report is
     * sent, result runs after the request ends, whether it succeeds or fails.
     */
    fun recordUserStudyTimeForLoginOut(result: () -> Unit) {
        if (UserUtils.isOnlyLogin()) {
            val startTime = SPUtils.getInstance("appUseTime").getLong("use_app_start_time_by_user",0)
            val studyTime = TimeUtils.getNowMills() - startTime
            if (studyTime > 1000 * 60 * 60 * 24 * 4L) {//超过4天只重置起始时间，不上报
                SPUtils.getInstance("appUseTime").put("use_app_start_time_by_user",TimeUtils.getNowMills())
                result()
            } else if (startTime > 0 && studyTime > 1000) {
                SPUtils.getInstance("appUseTime").put("use_app_start_time_by_user",TimeUtils.getNowMills())
                LogUtils.e("recordUserStudyTime1",TimeUtils.getNowMills().toString() + "   " + studyTime)
                AllModelSingleton.getTKDailyModel().recordStudyTime((studyTime/1000).toString())
                        .ioToMainThread().subscribe({result()}, {result()})
            } else {
                result()
            }
        } else {
            result()
        }
    }

    fun recordQuestionAnswerCount(rightCount: Int, wrongCount: Int, questionCount: Int, result: ((Boolean) -> Unit)? = null): Disposable {
        val startTime = SPUtils.getInstance("appUseTime").getLong("use_app_start_time_by_user",0)
        // A missing start time sends 0, and a negative gap (a clock set back) is clamped to 0.
        val studyTime = if (startTime > 0) (TimeUtils.getNowMills() - startTime).coerceAtLeast(0) else 0L
        return AllModelSingleton.getTKDailyModel().recordQuestionAnswerCount((studyTime/1000).toString(),
                rightCount.toString(),
                wrongCount.toString(),
                questionCount.toString())
                .ioToMainThread().subscribe({
                    // The timestamp resets only on success, so after a failed report the elapsed
                    // time keeps growing for the next one. The returned Disposable lets the caller
                    // cancel the request.
                    SPUtils.getInstance("appUseTime").put("use_app_start_time_by_user",TimeUtils.getNowMills())
                    result?.invoke(true)
                }, {result?.invoke(false)})
    }
}
