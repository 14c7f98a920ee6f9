/*
 * Provides the question correction thread as Observables: listing, reading, posting, editing,
 * deleting, reporting, adopting and voting. Each method hands its arguments to JCService and
 * flatMaps the reply through WebManager.flatResult, so a failed reply arrives as onError. Every
 * method except getErrorCList identifies a correction by t_id. The class keeps no state between
 * calls, so the calls can be made in any order.
 */
package com.lorlezo.lib_model.model

import com.lorlezo.lib_model.bean.tiku.ErrorCBean
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.service.JCService
import io.reactivex.Observable

/**
 * Wraps JCService; each method unwraps the reply with WebManager.flatResult.
 */
class JCModel(private val mService: JCService) {

    /**
     * 纠错详情（t_id 即 question_feedback_id）
     */
    fun getErrorInfo(t_id: String?, app_id: String?, app_type: String?): Observable<ErrorCBean> {
        // Returns one ErrorCBean. The list and reply calls below use the same bean type for each
        // item.
        return mService.getErrorInfo(t_id, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 题目的纠错列表
     */
    fun getErrorCList(question_id: String?, sheet_id: String?, tab_key: String?, feedback_type: String?, page: Int, pagesize: Int, app_id: String?, app_type: String?): Observable<List<ErrorCBean>> {
        // Filters by question, sheet, tab and feedback type. Here page and pagesize come before
        // the app pair, and they are sent in that position.
        return mService.getErrorCList(question_id, sheet_id, tab_key, feedback_type, page, pagesize, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 纠错的回复
     */
    fun getErrorCReplyList(t_id: String?, page: Int, pagesize: Int, app_id: String?, app_type: String?): Observable<List<ErrorCBean>> {
        // Replies use the same ErrorCBean type as top-level corrections and are selected by the
        // parent's t_id.
        return mService.getErrorCReplyList(t_id, page, pagesize, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 发表纠错（t_id 非空时为回复）
     */
    fun addErrorComment(sheet_id: String?, question_id: String?, t_id: String?, tab_key: String?, feedback_type: String?, content: String?, pic_url: String?, app_id: String?, app_type: String?): Observable<Any> {
        // A single service call handles both posting and replying. content and pic_url pass
        // through as given, so a null stays null.
        return mService.addErrorComment(sheet_id, question_id, t_id, tab_key, feedback_type, content, pic_url, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 修改纠错
     */
    fun editErrorComment(t_id: String?, content: String?, pic_url: String?, app_id: String?, app_type: String?): Observable<Any> {
        // Only content and pic_url are sent as new values; t_id selects the correction to change.
        return mService.editErrorComment(t_id, content, pic_url, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 删除纠错
     */
    fun deleteErrorComment(t_id: String?, app_id: String?, app_type: String?): Observable<Any> {
        // Only t_id and the app pair are sent; the payload is typed Any.
        return mService.deleteErrorComment(t_id, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 举报纠错
     */
    fun reportErrorComment(t_id: String?, tags_id: String?, content: String?, app_id: String?, app_type: String?): Observable<Any> {
        // tags_id and content are both nullable and are forwarded unchanged.
        return mService.reportErrorComment(t_id, tags_id, content, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 采纳纠错回复（官方）
     */
    fun adoptErrorComment(t_id: String?, app_id: String?, app_type: String?): Observable<Any> {
        // Uses the same three arguments as deleteErrorComment but a different service call.
        return mService.adoptErrorComment(t_id, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 点赞纠错（再点取消）
     */
    fun correctionDigg(t_id: String?, app_id: String?, app_type: String?): Observable<Any> {
        // Each press is one service call. This method keeps no count, so repeated taps send
        // repeated requests.
        return mService.correctionDigg(t_id, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 反对纠错（再点取消）
     */
    fun correctionOppo(t_id: String?, app_id: String?, app_type: String?): Observable<Any> {
        // Separate from correctionDigg; nothing here clears one vote when the other is cast.
        return mService.correctionOppo(t_id, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }
}
