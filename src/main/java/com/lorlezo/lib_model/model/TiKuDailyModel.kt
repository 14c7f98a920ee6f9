/*
 * Sends daily-practice, ad, answer-submission and clock-in statistics requests to the injected
 * TiKuDailyService. Each response is unwrapped with WebManager.flatResult inside flatMap, so
 * subscribers get the Observable that flatResult returns for the typed payload. The model keeps no
 * state beyond the service. Each method makes exactly one service call and passes its arguments
 * through in order. Only getUserAllClock changes the response before unwrapping it, by copying
 * server_time into its data.
 */
package com.lorlezo.lib_model.model

import com.lorlezo.lib_model.bean.daily.DailyConfigBean
import com.lorlezo.lib_model.bean.linetiku.DailyAllTabBean
import com.lorlezo.lib_model.bean.linetiku.DailyStatisticsBean
import com.lorlezo.lib_model.bean.linetiku.DayStatisticsBean
import com.lorlezo.lib_model.bean.linetiku.ItemAdBean
import com.lorlezo.lib_model.bean.linetiku.TiKuOnlineAnswerCardBean
import com.lorlezo.lib_model.bean.linetiku.UserAllClockBean
import com.lorlezo.lib_model.bean.linetiku.UserItemClockBean
import com.lorlezo.lib_model.bean.linetiku.WeekStatisticsBean
import com.lorlezo.lib_model.bean.tiku.DaKaClockNumBean
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.service.TiKuDailyService
import io.reactivex.Observable

class TiKuDailyModel(private val mService: TiKuDailyService){
    /**
     * 获取日课配置信息
     */
    fun getDailyConfig(app_id:String,app_type:String): Observable<DailyConfigBean> {
        // app_id and app_type are non-null here and in getDailyQuestions, unlike getDailyAd and
        // the submit call, so Kotlin callers must supply real values.
        return mService.getDailyConfig(app_id,app_type).flatMap {  WebManager.flatResult(it) }
    }

    /**
     * 获取题库Tab
     */
    fun getDailyTabList(tk_id:String?): Observable<DailyAllTabBean> {
        return mService.getDailyTabList(tk_id).flatMap {  WebManager.flatResult(it) }
    }

    /**
     * 根据Tab获取题库
     */
    fun getDailyQuestions(tab_key:String?,app_id:String,app_type:String): Observable<TiKuOnlineAnswerCardBean> {
        return mService.getDailyQuestions(tab_key,app_id,app_type).flatMap {  WebManager.flatResult(it) }
    }

    /**
     * 获取日课广告位
     */
    fun getDailyAd(app_id:String?,app_type:String?): Observable<List<ItemAdBean>> {
        return mService.getDailyAd(app_id,app_type).flatMap {  WebManager.flatResult(it) }
    }

    /**
     * 提交日课答案
     */
    fun submitDailyAnswers(question_ids:String?,right_count:String?,wrong_count:String?,accuracy:String?,app_id:String?,app_type:String?): Observable<Any> {
        // The counts and accuracy are sent as Strings. Nothing here checks that right_count and
        // wrong_count agree with question_ids, so callers must pass consistent values.
        return mService.submitDailyAnswers(question_ids,right_count,wrong_count,accuracy,app_id,app_type).flatMap {  WebManager.flatResult(it) }
    }

    /**
     * 获取用户每日分析页面数据
     */
    fun getDailyStatistics(app_id:String?,app_type:String?): Observable<DailyStatisticsBean> {
        return mService.getDailyStatistics(app_id,app_type).flatMap {  WebManager.flatResult(it) }
    }

    /**
     * 获取用户当日打卡每日目标数量
     */
    fun getDayClockNum(): Observable<DaKaClockNumBean> {
        return mService.getDayClockNum().flatMap {  WebManager.flatResult(it) }
    }

    /**
     * 修改用户当日打卡每日目标数量
     */
    fun changeDayClockNum(num:String): Observable<Any> {
        return mService.changeDayClockNum(num).flatMap {  WebManager.flatResult(it) }
    }

    /**
     * 记录用户每次打卡页面学习时间
     */
    fun recordStudyTime(study_time:String): Observable<Any> {
        return mService.recordStudyTime(study_time).flatMap {  WebManager.flatResult(it) }
    }

    /**
     * 记录用户每次打卡页面答题数量
     */
    fun recordQuestionAnswerCount(study_time:String,right_count:String,wrong_count:String,question_count:String): Observable<Any> {
        // This call sends study_time again together with the three counts, separately from
        // recordStudyTime. The argument order must follow the service method's positions, because
        // all four are Strings and a swap would not fail to compile.
        return mService.recordQuestionAnswerCount(study_time,right_count,wrong_count,question_count).flatMap {  WebManager.flatResult(it) }
    }

    fun getUserYearStatistics(): Observable<List<DayStatisticsBean>> {
        return mService.getUserYearStatistics().flatMap {  WebManager.flatResult(it) }
    }

    fun getUserAllClock(): Observable<UserAllClockBean> {
        return mService.getUserAllClock().flatMap {
            // This is done before flatResult so that the returned UserAllClockBean carries the
            // response's server_time. A null data skips the copy.
            it.data?.server_time = it.server_time
            WebManager.flatResult(it)
        }
    }

    /**
     * start_time and end_time are forwarded as raw Strings with no parsing or ordering check.
     * Their format and start-before-end order are the caller's duty, here and in the two range
     * calls below.
     */
    fun getUserClockByTime(start_time: String,end_time: String): Observable<List<UserItemClockBean>> {
        return mService.getUserClockByTime(start_time,end_time).flatMap {  WebManager.flatResult(it) }
    }

    fun getUserStatisticsByTime(start_time: String,end_time: String): Observable<List<DayStatisticsBean>> {
        return mService.getUserStatisticsByTime(start_time,end_time).flatMap {  WebManager.flatResult(it) }
    }

    /**
     * This takes the same range arguments as getUserStatisticsByTime but yields one
     * WeekStatisticsBean instead of a per-day list.
     */
    fun getUserStatisticsByWeek(start_time: String,end_time: String): Observable<WeekStatisticsBean> {
        return mService.getUserStatisticsByWeek(start_time,end_time).flatMap {  WebManager.flatResult(it) }
    }

}
