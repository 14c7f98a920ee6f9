/*
 * Four image-upload calls, each sending a list of multipart parts to the service and returning its
 * result as an Observable.
 */
package com.lorlezo.lib_model.model

import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.service.TiKuLineUploadService
import io.reactivex.Observable
import okhttp3.MultipartBody

/**
 * Wraps TiKuLineUploadService; each method unwraps the reply with WebManager.flatResult.
 */
class TiKuLineUploadModel(private val mService: TiKuLineUploadService) {

    /**
     * The list and its entries may be null; they are passed to the service unchecked.
     */
    fun addErrorCImg(parts: List<MultipartBody.Part?>?): Observable<List<String>> {
        return mService.addErrorCImg(parts)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * Unlike the other three calls, this one yields a single String rather than a list.
     */
    fun addFeedBackImg(parts: List<MultipartBody.Part?>?): Observable<String> {
        return mService.addFeedBackImg(parts)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * This is the only call whose part list and entries cannot be null.
     */
    fun addNewForumImg(parts: List<MultipartBody.Part>): Observable<List<String>> {
        return mService.addNewForumImg(parts)
            .flatMap { WebManager.flatResult(it) }
    }

    fun addQuestionAnswerImg(parts: List<MultipartBody.Part?>?): Observable<List<String>> {
        return mService.addQuestionAnswerImg(parts)
            .flatMap { WebManager.flatResult(it) }
    }
}
