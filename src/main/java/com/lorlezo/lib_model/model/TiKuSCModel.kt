/*
 * Forwards 小抄心得 requests to TiKuSCService: one list query and two vote actions (点赞, 反对). Each
 * method passes its arguments through unchanged and in the same order, then flattens the service's
 * Observable with WebManager.flatResult. Nothing is cached or kept between calls, so each call
 * makes a new request.
 */
package com.lorlezo.lib_model.model

import com.lorlezo.lib_model.bean.comment.CommentData
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.service.TiKuSCService
import io.reactivex.Observable

/**
 * Wraps TiKuSCService; each method unwraps the reply with WebManager.flatResult.
 */
class TiKuSCModel(private val mService: TiKuSCService) {

    /**
     * 小抄心得：type hot / new；comment_id 非空时是它的回复（info 是被回复的心得）
     */
    fun getSmallCopyIdeas(sheet_id: String?, chapter_id: String?, question_id: String?, comment_id: String?, type: String?, comment_type: String?, user_id: String?, app_id: String?, app_type: String?, page: Int, pagesize: Int): Observable<CommentData> {
        // Arguments are positional and most are String?, so two swapped strings would still
        // compile; the order here must match the service's parameter list.
        return mService.getSmallCopyIdeas(sheet_id, chapter_id, question_id, comment_id, type, comment_type, user_id, app_id, app_type, page, pagesize)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 点赞小抄心得
     */
    fun diggSmallCopyIdeas(comment_id: String?, user_id: String?, app_id: String?, app_type: String?): Observable<Any> {
        return mService.diggSmallCopyIdeas(comment_id, user_id, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 反对小抄心得
     */
    fun opposSmallCopyIdeas(comment_id: String?, user_id: String?, app_id: String?, app_type: String?): Observable<Any> {
        return mService.opposSmallCopyIdeas(comment_id, user_id, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }
}
