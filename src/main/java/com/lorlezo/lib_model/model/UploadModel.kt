/*
 * Wraps UploadService multipart uploads and returns each as an RxJava Observable. Every upload
 * except the icon passes the service response through WebManager.flatResult, so callers receive
 * the bean, list or string.
 */
package com.lorlezo.lib_model.model

import com.lorlezo.lib_model.bean.personal.FeedBackResultBean
import com.lorlezo.lib_model.bean.personal.ModifyUserIconBean
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.service.UploadService
import com.lorlezo.lib_model.util.UserUtils

import io.reactivex.Observable

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class UploadModel(private var mService: UploadService) {
    /**
     * Returns the service observable unchanged, with no flatResult step, so callers get the raw
     * bean.
     */
    fun modifyUserIcon(multipartBody: List<MultipartBody.Part>): Observable<ModifyUserIconBean> {
        return mService.modifyUserIcon(multipartBody)
    }

    fun uploadFeedbackFile(multipartBody: List<MultipartBody.Part?>): Observable<FeedBackResultBean> {
        // flatMap replaces each service emission with the observable flatResult builds from it,
        // which yields the FeedBackResultBean this method promises.
        return mService.uploadFeedbackFile(multipartBody)
                .flatMap{WebManager.flatResult(it)}
    }
    fun uploadCourseVodPic(multipartBody: MultipartBody.Part): Observable<List<String>>{
        return mService.uploadCourseVodPic(multipartBody)
                .flatMap{WebManager.flatResult(it)}
    }

    fun uploadHECapturePic(multipartBody: MultipartBody.Part): Observable<String>{
        // Both form fields are read from UserUtils at call time, so each upload carries the
        // current exam hospital id and token.
        val params = HashMap<String, RequestBody>()
        params["hospital_id"] = RequestBody.create(MediaType.parse("text/plain"), "${UserUtils.getExamHospitalId()}")
        params["exam_token"] = RequestBody.create(MediaType.parse("text/plain"), "${UserUtils.getExamToken()}")

        return mService.uploadHECapturePic(multipartBody,params)
                .flatMap{WebManager.flatResult(it)}
    }
}
