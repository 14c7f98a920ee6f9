package com.lorlezo.lib_model.service

import com.lorlezo.lib_model.bean.BaseObjectDto
import com.lorlezo.lib_model.bean.personal.FeedBackResultBean
import com.lorlezo.lib_model.bean.personal.ModifyUserIconBean
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap

/**
 * File uploads (multipart, on the upload client). Image uploads answer with the stored files' URLs.
 */
interface UploadService {

    /**
     * 修改头像；回复原样交给调用者
     */
    @Multipart
    @POST("/upload/user_icon")
    fun modifyUserIcon(@Part multipartBody: List<MultipartBody.Part>): Observable<ModifyUserIconBean>

    /**
     * 上传反馈的附件
     */
    @Multipart
    @POST("/upload/feedback_file")
    fun uploadFeedbackFile(@Part multipartBody: List<MultipartBody.Part?>): Observable<BaseObjectDto<FeedBackResultBean>>

    /**
     * 上传视频截图
     */
    @Multipart
    @POST("/upload/course_vod_pic")
    fun uploadCourseVodPic(@Part multipartBody: MultipartBody.Part): Observable<BaseObjectDto<List<String>>>

    /**
     * 上传考试时的抓拍（hospital_id、exam_token 作为文本部分）
     */
    @Multipart
    @POST("/upload/exam_capture")
    fun uploadHECapturePic(@Part multipartBody: MultipartBody.Part,
                           @PartMap params: HashMap<String, RequestBody>): Observable<BaseObjectDto<String>>
}
