/*
 * Maps the daily-practice, ad and study-statistics endpoints to Retrofit methods that return
 * RxJava Observables of BaseObjectDto, with each call a single stateless request. Configuration,
 * question and statistics fetches are GETs, while answers, check-in counts and study figures go up
 * as form-encoded POSTs. No path here has a leading slash, so every one of them is appended to the
 * base URL's path.
 */
package com.lorlezo.lib_model.service

import com.lorlezo.lib_model.bean.BaseObjectDto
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

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 每日一练请求接口
 */
interface TiKuDailyService {

    /**
     * Both arguments are non-null, so the query always carries app_id and app_type.
     */
    @GET("tiku/daily/getdailyset")
    fun getDailyConfig(
        @Query("app_id") app_id: String,
        @Query("app_type") app_type: String
    ): Observable<BaseObjectDto<DailyConfigBean>>

    /**
     * Sends only tk_id; when it is null the key is dropped and the request carries no query at
     * all.
     */
    @GET("tiku/daily/get_tab_list")
    fun getDailyTabList(
        @Query("tk_id") tk_id: String?
    ): Observable<BaseObjectDto<DailyAllTabBean>>

    /**
     * tab_key is nullable, while app_id and app_type must be non-null.
     */
    @GET("tiku/daily/getquestion")
    fun getDailyQuestions(
        @Query("tab_key") tab_key: String?,
        @Query("app_id") app_id: String,
        @Query("app_type") app_type: String
    ): Observable<BaseObjectDto<TiKuOnlineAnswerCardBean>>

    /**
     * The question ids, the counts and the accuracy are each sent as one string field, so the
     * caller does all formatting before the call.
     */
    @FormUrlEncoded
    @POST("tiku/daily/add_daily_log")
    fun submitDailyAnswers(
        @Field("question_ids") question_ids: String?,
        @Field("right_count") right_count: String?,
        @Field("wrong_count") wrong_count: String?,
        @Field("accuracy") accuracy: String?,
        @Field("app_id") app_id: String?,
        @Field("app_type") app_type: String?
    ): Observable<BaseObjectDto<Any>>

    @GET("ad/daily_ad")
    fun getDailyAd(
        @Query("app_id") app_id: String?,
        @Query("app_type") app_type: String?
    ): Observable<BaseObjectDto<List<ItemAdBean>>>

    @GET("tiku/daily/get_daily_statistics")
    fun getDailyStatistics(
        @Query("app_id") app_id: String?,
        @Query("app_type") app_type: String?
    ): Observable<BaseObjectDto<DailyStatisticsBean>>

    /**
     * This call, getUserAllClock and getUserYearStatistics take no arguments, and the server
     * decides whose data is returned.
     */
    @GET("tiku/study/get_checkin_question_num")
    fun getDayClockNum(): Observable<BaseObjectDto<DaKaClockNumBean>>

    @FormUrlEncoded
    @POST("tiku/study/set_checkin_question_num")
    fun changeDayClockNum(
        @Field("questionnum") questionnum: String
    ): Observable<BaseObjectDto<Any>>

    @GET("tiku/study/get_checkin_data")
    fun getUserAllClock(): Observable<BaseObjectDto<UserAllClockBean>>

    @GET("tiku/study/get_year_data")
    fun getUserYearStatistics(): Observable<BaseObjectDto<List<DayStatisticsBean>>>

    /**
     * The three range queries below share start_time and end_time, both non-null Strings, and
     * differ only in path and result type.
     */
    @GET("tiku/study/get_weekly_data")
    fun getUserStatisticsByTime(
        @Query("start_time") start_time: String,
        @Query("end_time") end_time: String
    ): Observable<BaseObjectDto<List<DayStatisticsBean>>>

    @GET("tiku/study/get_weekly_data_str")
    fun getUserStatisticsByWeek(
        @Query("start_time") start_time: String,
        @Query("end_time") end_time: String
    ): Observable<BaseObjectDto<WeekStatisticsBean>>

    @GET("tiku/study/get_checkin_data_time")
    fun getUserClockByTime(
        @Query("start_time") start_time: String,
        @Query("end_time") end_time: String
    ): Observable<BaseObjectDto<List<UserItemClockBean>>>

    /**
     * Posts only study_time; recordQuestionAnswerCount below sends the same key along with its
     * answer counts.
     */
    @FormUrlEncoded
    @POST("tiku/study/set_study_data")
    fun recordStudyTime(
        @Field("study_time") study_time: String
    ): Observable<BaseObjectDto<Any>>

    @FormUrlEncoded
    @POST("tiku/study/set_question_count")
    fun recordQuestionAnswerCount(
        @Field("study_time") study_time: String,
        @Field("right_count") right_count: String,
        @Field("wrong_count") wrong_count: String,
        @Field("question_count") question_count: String
    ): Observable<BaseObjectDto<Any>>

}
