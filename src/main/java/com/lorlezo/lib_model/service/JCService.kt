package com.lorlezo.lib_model.service

import com.lorlezo.lib_model.bean.BaseObjectDto
import com.lorlezo.lib_model.bean.tiku.ErrorCBean
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Error correction (纠错) calls: a correction, its likes and replies.
 */
interface JCService {

    /**
     * 纠错详情（t_id 即 question_feedback_id）
     */
    @GET("/tiku/correction/info")
    fun getErrorInfo(@Query("t_id") t_id: String?,
                     @Query("app_id") app_id: String?,
                     @Query("app_type") app_type: String?): Observable<BaseObjectDto<ErrorCBean>>

    /**
     * 题目的纠错列表
     */
    @GET("/tiku/correction/list")
    fun getErrorCList(@Query("question_id") question_id: String?,
                      @Query("sheet_id") sheet_id: String?,
                      @Query("tab_key") tab_key: String?,
                      @Query("feedback_type") feedback_type: String?,
                      @Query("page") page: Int,
                      @Query("pagesize") pagesize: Int,
                      @Query("app_id") app_id: String?,
                      @Query("app_type") app_type: String?): Observable<BaseObjectDto<List<ErrorCBean>>>

    /**
     * 纠错的回复
     */
    @GET("/tiku/correction/reply_list")
    fun getErrorCReplyList(@Query("t_id") t_id: String?,
                           @Query("page") page: Int,
                           @Query("pagesize") pagesize: Int,
                           @Query("app_id") app_id: String?,
                           @Query("app_type") app_type: String?): Observable<BaseObjectDto<List<ErrorCBean>>>

    /**
     * 发表纠错（t_id 非空时为回复）
     */
    @FormUrlEncoded
    @POST("/tiku/correction/add_comment")
    fun addErrorComment(@Field("sheet_id") sheet_id: String?,
                        @Field("question_id") question_id: String?,
                        @Field("t_id") t_id: String?,
                        @Field("tab_key") tab_key: String?,
                        @Field("feedback_type") feedback_type: String?,
                        @Field("content") content: String?,
                        @Field("pic_url") pic_url: String?,
                        @Field("app_id") app_id: String?,
                        @Field("app_type") app_type: String?): Observable<BaseObjectDto<Any>>

    /**
     * 修改纠错
     */
    @FormUrlEncoded
    @POST("/tiku/correction/edit")
    fun editErrorComment(@Field("t_id") t_id: String?,
                         @Field("content") content: String?,
                         @Field("pic_url") pic_url: String?,
                         @Field("app_id") app_id: String?,
                         @Field("app_type") app_type: String?): Observable<BaseObjectDto<Any>>

    /**
     * 删除纠错
     */
    @FormUrlEncoded
    @POST("/tiku/correction/del")
    fun deleteErrorComment(@Field("t_id") t_id: String?,
                           @Field("app_id") app_id: String?,
                           @Field("app_type") app_type: String?): Observable<BaseObjectDto<Any>>

    /**
     * 举报纠错
     */
    @FormUrlEncoded
    @POST("/tiku/correction/report")
    fun reportErrorComment(@Field("t_id") t_id: String?,
                           @Field("tags_id") tags_id: String?,
                           @Field("content") content: String?,
                           @Field("app_id") app_id: String?,
                           @Field("app_type") app_type: String?): Observable<BaseObjectDto<Any>>

    /**
     * 采纳纠错回复（官方）
     */
    @FormUrlEncoded
    @POST("/tiku/correction/adopt")
    fun adoptErrorComment(@Field("t_id") t_id: String?,
                          @Field("app_id") app_id: String?,
                          @Field("app_type") app_type: String?): Observable<BaseObjectDto<Any>>

    /**
     * 点赞纠错（再点取消）
     */
    @FormUrlEncoded
    @POST("/tiku/correction/digg")
    fun correctionDigg(@Field("t_id") t_id: String?,
                       @Field("app_id") app_id: String?,
                       @Field("app_type") app_type: String?): Observable<BaseObjectDto<Any>>

    /**
     * 反对纠错（再点取消）
     */
    @FormUrlEncoded
    @POST("/tiku/correction/oppose")
    fun correctionOppo(@Field("t_id") t_id: String?,
                       @Field("app_id") app_id: String?,
                       @Field("app_type") app_type: String?): Observable<BaseObjectDto<Any>>
}
