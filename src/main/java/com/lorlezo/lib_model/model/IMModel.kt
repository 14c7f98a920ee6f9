/*
 * Provides the last-played media lookup and the course question note calls as Observables. Each
 * method forwards its arguments to IMService and flatMaps the reply through WebManager.flatResult,
 * so subscribers get the payload or an error. No state is kept besides the service.
 */
package com.lorlezo.lib_model.model

import com.lorlezo.lib_model.bean.course.LastPlayBean
import com.lorlezo.lib_model.bean.linetiku.NoteListBean
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.service.IMService
import io.reactivex.Observable

/**
 * Wraps IMService; each method unwraps the reply with WebManager.flatResult.
 */
class IMModel(private val mService: IMService) {

    /**
     * 最后观看的视频/音频
     */
    fun getLastPlay(): Observable<LastPlayBean> {
        // Takes no arguments, so the method itself does not pick which user's record is returned.
        return mService.getLastPlay()
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 课程题目的笔记（is_my "1" 只看自己的）
     */
    fun getCourseNoteList(is_my: String?, question_id: String?, vod_id: String?, app_id: String?, app_type: String?, page: Int, pagesize: Int): Observable<ArrayList<NoteListBean>> {
        // page and pagesize select the slice and are passed unchanged; the payload is an ArrayList
        // of NoteListBean.
        return mService.getCourseNoteList(is_my, question_id, vod_id, app_id, app_type, page, pagesize)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 添加（note_id 为空）或修改课程题目的笔记
     */
    fun addOrEditCourseNoteContent(type: String?, question_id: String?, note_id: String?, content: String?, user_id: String?, app_id: String?, app_type: String?): Observable<Any> {
        // The same service call covers both the add case and the edit case; note_id is forwarded
        // as given, null included.
        return mService.addOrEditCourseNoteContent(type, question_id, note_id, content, user_id, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 删除课程题目的笔记
     */
    fun clearCourseNote(note_id: String?, type: String?, app_id: String?, app_type: String?): Observable<Any> {
        // Neither note_id nor type is checked, so a null reaches the service unchanged.
        return mService.clearCourseNote(note_id, type, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }
}
