package com.lorlezo.lib_model.service

import com.lorlezo.lib_model.bean.BaseListObjectDto
import com.lorlezo.lib_model.bean.BaseObjectDto
import com.lorlezo.lib_model.bean.course.LastPlayBean
import com.lorlezo.lib_model.bean.linetiku.NoteListBean
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Course calls of the study pages: the last played media and the notes on course questions.
 */
interface IMService {

    /**
     * 最后观看的视频/音频
     */
    @GET("/course/get_last_play")
    fun getLastPlay(): Observable<BaseObjectDto<LastPlayBean>>

    /**
     * 课程题目的笔记（is_my "1" 只看自己的）
     */
    @GET("/course/question_note/list")
    fun getCourseNoteList(@Query("is_my") is_my: String?,
                          @Query("question_id") question_id: String?,
                          @Query("vod_id") vod_id: String?,
                          @Query("app_id") app_id: String?,
                          @Query("app_type") app_type: String?,
                          @Query("page") page: Int,
                          @Query("pagesize") pagesize: Int): Observable<BaseListObjectDto<NoteListBean>>

    /**
     * 添加（note_id 为空）或修改课程题目的笔记
     */
    @FormUrlEncoded
    @POST("/course/question_note/save")
    fun addOrEditCourseNoteContent(@Field("type") type: String?,
                                   @Field("question_id") question_id: String?,
                                   @Field("note_id") note_id: String?,
                                   @Field("content") content: String?,
                                   @Field("user_id") user_id: String?,
                                   @Field("app_id") app_id: String?,
                                   @Field("app_type") app_type: String?): Observable<BaseObjectDto<Any>>

    /**
     * 删除课程题目的笔记
     */
    @FormUrlEncoded
    @POST("/course/question_note/del")
    fun clearCourseNote(@Field("note_id") note_id: String?,
                        @Field("type") type: String?,
                        @Field("app_id") app_id: String?,
                        @Field("app_type") app_type: String?): Observable<BaseObjectDto<Any>>
}
