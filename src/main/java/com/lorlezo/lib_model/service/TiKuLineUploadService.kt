package com.lorlezo.lib_model.service

import com.lorlezo.lib_model.bean.BaseObjectDto
import io.reactivex.Observable
import okhttp3.MultipartBody
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * Image uploads of the question-bank pages (multipart, on the upload client). Each answers with
 * the URLs of the stored images, in upload order.
 */
interface TiKuLineUploadService {

    /**
     * 纠错回复的图片
     */
    @Multipart
    @POST("/upload/correction_img")
    fun addErrorCImg(@Part parts: List<MultipartBody.Part?>?): Observable<BaseObjectDto<List<String>>>

    /**
     * 意见反馈的图片（一张，回复它的 URL）
     */
    @Multipart
    @POST("/upload/feedback_img")
    fun addFeedBackImg(@Part parts: List<MultipartBody.Part?>?): Observable<BaseObjectDto<String>>

    /**
     * 帖子、错题回顾评论的图片
     */
    @Multipart
    @POST("/upload/forum_img")
    fun addNewForumImg(@Part parts: List<MultipartBody.Part>): Observable<BaseObjectDto<List<String>>>

    /**
     * 题目答案（主观题作答）的图片
     */
    @Multipart
    @POST("/upload/answer_img")
    fun addQuestionAnswerImg(@Part parts: List<MultipartBody.Part?>?): Observable<BaseObjectDto<List<String>>>
}
