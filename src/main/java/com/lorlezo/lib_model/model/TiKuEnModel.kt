/*
 * Wraps each TiKuEnService endpoint in a method that forwards its arguments unchanged and in the
 * same order, then flatMaps every emitted response through WebManager.flatResult. The only state
 * is the injected service, and no method depends on another having been called first. Results
 * reach a caller only after it subscribes to the returned Observable, and errors from the service
 * or from flatResult arrive on that same stream.
 */
package com.lorlezo.lib_model.model

import com.lorlezo.lib_model.bean.en.EnSheetBean
import com.lorlezo.lib_model.bean.linetiku.NoteListBean
import com.lorlezo.lib_model.bean.online.EnExampleBean
import com.lorlezo.lib_model.bean.online.EnQuestionBean
import com.lorlezo.lib_model.bean.online.EnTranslateBean
import com.lorlezo.lib_model.bean.online.EnWordBean
import com.lorlezo.lib_model.bean.online.EnglishChapterBean
import com.lorlezo.lib_model.bean.online.EnglishNoteChapterBean
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.service.TiKuEnService
import io.reactivex.Observable
import java.util.ArrayList

/**
 * The constructor-injected service is the only field, so every method's behaviour rests on it and
 * on WebManager.flatResult.
 */
class TiKuEnModel constructor(private val mService: TiKuEnService) {
    /**
     * Unlike most methods here, this emits a single EnSheetBean rather than a list.
     */
    fun getEnSheetDetails(sheet_id:String,app_id:String,app_type:String): Observable<EnSheetBean> {
        return mService.getEnSheetDetails(sheet_id,app_id,app_type)
                .flatMap { WebManager.flatResult(it) }
    }

    /**
     * This and the next two chapter methods take the same four parameters and return the same
     * type, differing only in which service endpoint they call.
     */
    fun getEnChapter(sheet_id:String,is_wrong:String,app_id:String,app_type:String) : Observable<List<EnglishChapterBean>>{
        return mService.getEnChapter(sheet_id,is_wrong,app_id,app_type)
                .flatMap { WebManager.flatResult(it) }
    }

    /**
     * is_wrong is forwarded as a raw String; the model never reads or checks it.
     */
    fun getEnChapterQuestions(sheet_id:String,is_wrong:String,app_id:String,app_type:String) : Observable<List<EnglishChapterBean>>{
        return mService.getEnChapterQuestions(sheet_id,is_wrong,app_id,app_type)
                .flatMap { WebManager.flatResult(it) }
    }

    fun getEnWordChapter(sheet_id:String,is_wrong:String,app_id:String,app_type:String) : Observable<List<EnglishChapterBean>>{
        return mService.getEnWordChapter(sheet_id,is_wrong,app_id,app_type)
                .flatMap { WebManager.flatResult(it) }
    }

    /**
     * order is passed through with no validation, so any accepted values are decided by the
     * service side.
     */
    fun getEnQuestions(sheet_id:String,is_wrong: String,order:String,app_id: String,app_type: String): Observable<List<EnQuestionBean>> {
        return mService.getEnQuestions(sheet_id,is_wrong,order,app_id,app_type)
                .flatMap { WebManager.flatResult(it) }
    }

    /**
     * Typed as Observable<Any>, so callers can rely only on whether the call emits or errors, not
     * on the shape of the value.
     */
    fun addEnQuestionAnswer(sheet_id:String,app_id:String,app_type:String,answer:String): Observable<Any> {
        return mService.addEnQuestionAnswer(sheet_id,app_id,app_type,answer)
                .flatMap { WebManager.flatResult(it) }
    }

    fun addEnQuestionWrongAnswer(sheet_id:String,app_id:String,app_type:String,answer:String): Observable<Any> {
        return mService.addEnQuestionWrongAnswer(sheet_id,app_id,app_type,answer)
                .flatMap { WebManager.flatResult(it) }
    }

    /**
     * question_ids arrives as one String; the model does not split or join it, so any formatting
     * of several ids is the caller's job.
     */
    fun clearEnQuestionWrongAnswer(sheet_id:String,app_id:String,app_type:String,question_ids:String): Observable<Any> {
        return mService.clearEnQuestionWrongAnswer(sheet_id,app_id,app_type,question_ids)
                .flatMap { WebManager.flatResult(it) }
    }

    /**
     * Clears at sheet level and takes no question ids, unlike clearEnQuestionAnswer below.
     */
    fun clearEnSheetAnswer(sheet_id:String,app_id:String,app_type:String): Observable<Any> {
        return mService.clearEnSheetAnswer(sheet_id,app_id,app_type)
                .flatMap { WebManager.flatResult(it) }
    }

    fun clearEnQuestionAnswer(sheet_id:String,app_id:String,app_type:String,question_ids:String): Observable<Any> {
        return mService.clearEnQuestionAnswer(sheet_id,app_id,app_type,question_ids)
                .flatMap { WebManager.flatResult(it) }
    }

    /**
     * Both question_id and example_id are sent, so the same call serves whichever kind of item is
     * toggled.
     */
    fun changeEnColl(sheet_id: String,question_id: String,example_id: String,app_id: String,app_type: String): Observable<Any> {
        return mService.changeEnColl(sheet_id,question_id,example_id,app_id,app_type)
                .flatMap { WebManager.flatResult(it) }
    }

    fun getCollExample(sheet_id: String,app_id: String,app_type: String): Observable<List<EnExampleBean>> {
        return mService.getCollExample(sheet_id,app_id,app_type)
                .flatMap { WebManager.flatResult(it) }
    }

    /**
     * Returns a list even though it is asked for one question_id.
     */
    fun getEnQuestion(sheet_id:String,question_id:String,app_id:String,app_type:String): Observable<List<EnQuestionBean>> {
        return mService.getEnQuestion(sheet_id,question_id,app_id,app_type)
                .flatMap { WebManager.flatResult(it) }
    }

    fun getEnTranslate(keyword:String,app_id:String,app_type:String): Observable<EnTranslateBean> {
        return mService.getEnTranslate(keyword,app_id,app_type)
                .flatMap { WebManager.flatResult(it) }
    }

    /**
     * Only page_size has a default; getEnSearch(k, s, a, t, 1) requests page 1 with 20 items,
     * while page must always be given.
     */
    fun getEnSearch(keywords:String,sheet_id:String,app_id: String,app_type: String,page:Int,page_size: Int=20): Observable<List<EnWordBean>> {
        return mService.getEnSearch(keywords,sheet_id,app_id,app_type,page,page_size)
                .flatMap { WebManager.flatResult(it) }
    }

    /**
     * app_id and app_type are nullable here and in the other note methods, so null is forwarded to
     * the service as is.
     */
    fun addEnQuestionNote(content: String,note_img_url: String,question_id: String,sheet_id: String,app_id: String?,app_type: String?): Observable<Any> {
        return mService.addEnQuestionNote(content,note_img_url,question_id,sheet_id,app_id,app_type)
                .flatMap { WebManager.flatResult(it) }
    }

    /**
     * Takes the same fields as addEnQuestionNote plus note_id, which sits before app_id in the
     * argument order.
     */
    fun updateEnQuestionNote(content: String,note_img_url: String,question_id: String,sheet_id: String,note_id:String,app_id: String?,app_type: String?): Observable<Any> {
        return mService.updateEnQuestionNote(content,note_img_url,question_id,sheet_id,note_id,app_id,app_type)
                .flatMap { WebManager.flatResult(it) }
    }

    fun deleteEnQuestionNote(sheet_id: String,note_id: String,app_id: String?,app_type: String?): Observable<Any> {
        return mService.deleteEnQuestionNote(sheet_id,note_id,app_id,app_type)
                .flatMap { WebManager.flatResult(it) }
    }

    /**
     * chapter_az, chapter_id and question_id may be null to leave a filter out; pageSize has no
     * default, and the result is a java.util.ArrayList rather than a List.
     */
    fun getEnNoteList(sheet_id: String,chapter_az: String?,chapter_id: String?,question_id: String?,app_id: String?,app_type: String?,page: Int,pageSize: Int): Observable<ArrayList<NoteListBean>> {
        return mService.getEnNoteList(sheet_id,chapter_az,chapter_id,question_id,app_id,app_type,page,pageSize)
                .flatMap { WebManager.flatResult(it) }
    }

    fun getEnNoteChapter(sheet_id: String,app_id: String,app_type: String): Observable<List<EnglishNoteChapterBean>> {
        return mService.getEnNoteChapter(sheet_id,app_id,app_type)
                .flatMap { WebManager.flatResult(it) }
    }

    /**
     * Same parameters as getEnNoteChapter, but calls the word-chapter endpoint.
     */
    fun getEnNoteWordChapter(sheet_id: String,app_id: String,app_type: String): Observable<List<EnglishNoteChapterBean>> {
        return mService.getEnNoteWordChapter(sheet_id,app_id,app_type)
                .flatMap { WebManager.flatResult(it) }
    }
}
