package com.lorlezo.lib_model.service

import com.lorlezo.lib_model.bean.BaseObjectDto
import com.lorlezo.lib_model.bean.comment.CommentData
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Cheat-sheet (小抄) ideas: the list of ideas and their replies, likes and dislikes.
 */
interface TiKuSCService {

    /**
     * 小抄心得：type hot / new；comment_id 非空时是它的回复（info 是被回复的心得）
     */
    @GET("/tiku/small_copy/ideas")
    fun getSmallCopyIdeas(@Query("sheet_id") sheet_id: String?,
                          @Query("chapter_id") chapter_id: String?,
                          @Query("question_id") question_id: String?,
                          @Query("comment_id") comment_id: String?,
                          @Query("type") type: String?,
                          @Query("comment_type") comment_type: String?,
                          @Query("user_id") user_id: String?,
                          @Query("app_id") app_id: String?,
                          @Query("app_type") app_type: String?,
                          @Query("page") page: Int,
                          @Query("pagesize") pagesize: Int): Observable<BaseObjectDto<CommentData>>

    /**
     * 点赞小抄心得
     */
    @FormUrlEncoded
    @POST("/tiku/small_copy/digg")
    fun diggSmallCopyIdeas(@Field("comment_id") comment_id: String?,
                           @Field("user_id") user_id: String?,
                           @Field("app_id") app_id: String?,
                           @Field("app_type") app_type: String?): Observable<BaseObjectDto<Any>>

    /**
     * 反对小抄心得
     */
    @FormUrlEncoded
    @POST("/tiku/small_copy/oppose")
    fun opposSmallCopyIdeas(@Field("comment_id") comment_id: String?,
                            @Field("user_id") user_id: String?,
                            @Field("app_id") app_id: String?,
                            @Field("app_type") app_type: String?): Observable<BaseObjectDto<Any>>
}
