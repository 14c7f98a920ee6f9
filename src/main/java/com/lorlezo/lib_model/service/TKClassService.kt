package com.lorlezo.lib_model.service

import com.lorlezo.lib_model.bean.BaseObjectDto
import com.lorlezo.lib_model.bean.tiku.HighClassAssignmentBean
import com.lorlezo.lib_model.bean.tiku.HighClassBean
import com.lorlezo.lib_model.bean.tiku.HighClassPanBean
import com.lorlezo.lib_model.bean.tiku.HighClassTestBean
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * High-end class (高端班) calls: the class, its study plan, tests and assignments.
 */
interface TKClassService {

    /**
     * 高端班详情（含 service_time）
     */
    @GET("/tiku/high_class/info")
    fun getHighClassInfo(@Query("class_type_id") class_type_id: String?,
                         @Query("app_id") app_id: String?,
                         @Query("app_type") app_type: String?): Observable<BaseObjectDto<HighClassBean>>

    /**
     * 加入学习计划
     */
    @FormUrlEncoded
    @POST("/tiku/high_class/add_plan")
    fun addClassPan(@Field("class_id") class_id: String?,
                    @Field("plan_id") plan_id: String?,
                    @Field("app_id") app_id: String?,
                    @Field("app_type") app_type: String?): Observable<BaseObjectDto<Any>>

    /**
     * 取消学习计划
     */
    @FormUrlEncoded
    @POST("/tiku/high_class/cancel_plan")
    fun cancelClassPan(@Field("plan_id") plan_id: String?,
                       @Field("app_id") app_id: String?,
                       @Field("app_type") app_type: String?): Observable<BaseObjectDto<Any>>

    /**
     * 班级测试
     */
    @GET("/tiku/high_class/test_list")
    fun getTestList(@Query("class_id") class_id: String?,
                    @Query("app_id") app_id: String?,
                    @Query("app_type") app_type: String?): Observable<BaseObjectDto<List<HighClassTestBean>>>

    /**
     * 班级作业
     */
    @GET("/tiku/high_class/assignment_list")
    fun getAssignmentList(@Query("class_id") class_id: String?,
                          @Query("app_id") app_id: String?,
                          @Query("app_type") app_type: String?): Observable<BaseObjectDto<List<HighClassAssignmentBean>>>

    /**
     * 提交作业
     */
    @FormUrlEncoded
    @POST("/tiku/high_class/commit_assignment")
    fun commitAssignment(@Field("class_id") class_id: String?,
                         @Field("assignment_id") assignment_id: String?,
                         @Field("assignment_answer") assignment_answer: String?,
                         @Field("assignment_images") assignment_images: String?,
                         @Field("app_id") app_id: String?,
                         @Field("app_type") app_type: String?): Observable<BaseObjectDto<Any>>

    /**
     * 某月的学习计划
     */
    @GET("/tiku/high_class/plan_list")
    fun getClassPanList(@Query("class_id") class_id: String?,
                        @Query("year") year: Int?,
                        @Query("month") month: Int?,
                        @Query("app_id") app_id: String?,
                        @Query("app_type") app_type: String?): Observable<BaseObjectDto<List<HighClassPanBean>>>
}
