package com.lorlezo.lib_model.service

import com.lorlezo.lib_model.bean.BaseObjectDto
import com.lorlezo.lib_model.bean.en.EnSheetBean
import com.lorlezo.lib_model.bean.linetiku.NoteListBean
import com.lorlezo.lib_model.bean.online.EnExampleBean
import com.lorlezo.lib_model.bean.online.EnQuestionBean
import com.lorlezo.lib_model.bean.online.EnTranslateBean
import com.lorlezo.lib_model.bean.online.EnWordBean
import com.lorlezo.lib_model.bean.online.EnglishChapterBean
import com.lorlezo.lib_model.bean.online.EnglishNoteChapterBean
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * English question bank calls (/voca): sheets, chapters, questions, answers, wrong answers, notes,
 * collected examples, search and translation.
 */
interface TiKuEnService {

    /**
     * 英语试卷详情
     */
    @GET("/voca/sheet_details")
    fun getEnSheetDetails(@Query("sheet_id") sheet_id: String,
                          @Query("app_id") app_id: String,
                          @Query("app_type") app_type: String): Observable<BaseObjectDto<EnSheetBean>>

    /**
     * 英语试卷的章节（is_wrong "1" 只含错题）
     */
    @GET("/voca/chapter")
    fun getEnChapter(@Query("sheet_id") sheet_id: String,
                     @Query("is_wrong") is_wrong: String,
                     @Query("app_id") app_id: String,
                     @Query("app_type") app_type: String): Observable<BaseObjectDto<List<EnglishChapterBean>>>

    /**
     * 英语试卷章节和题目
     */
    @GET("/voca/chapter_questions")
    fun getEnChapterQuestions(@Query("sheet_id") sheet_id: String,
                              @Query("is_wrong") is_wrong: String,
                              @Query("app_id") app_id: String,
                              @Query("app_type") app_type: String): Observable<BaseObjectDto<List<EnglishChapterBean>>>

    /**
     * 英语单词的章节
     */
    @GET("/voca/word_chapter")
    fun getEnWordChapter(@Query("sheet_id") sheet_id: String,
                         @Query("is_wrong") is_wrong: String,
                         @Query("app_id") app_id: String,
                         @Query("app_type") app_type: String): Observable<BaseObjectDto<List<EnglishChapterBean>>>

    /**
     * 英语试卷的题目（order 排序方式）
     */
    @GET("/voca/questions")
    fun getEnQuestions(@Query("sheet_id") sheet_id: String,
                       @Query("is_wrong") is_wrong: String,
                       @Query("order") order: String,
                       @Query("app_id") app_id: String,
                       @Query("app_type") app_type: String): Observable<BaseObjectDto<List<EnQuestionBean>>>

    /**
     * 提交英语题作答（answer 是 JSON）
     */
    @FormUrlEncoded
    @POST("/voca/add_answer")
    fun addEnQuestionAnswer(@Field("sheet_id") sheet_id: String,
                            @Field("app_id") app_id: String,
                            @Field("app_type") app_type: String,
                            @Field("answer") answer: String): Observable<BaseObjectDto<Any>>

    /**
     * 提交英语错题（answer 是 JSON）
     */
    @FormUrlEncoded
    @POST("/voca/add_wrong_answer")
    fun addEnQuestionWrongAnswer(@Field("sheet_id") sheet_id: String,
                                 @Field("app_id") app_id: String,
                                 @Field("app_type") app_type: String,
                                 @Field("answer") answer: String): Observable<BaseObjectDto<Any>>

    /**
     * 移出英语错题（question_ids 逗号分隔）
     */
    @FormUrlEncoded
    @POST("/voca/clear_wrong_answer")
    fun clearEnQuestionWrongAnswer(@Field("sheet_id") sheet_id: String,
                                   @Field("app_id") app_id: String,
                                   @Field("app_type") app_type: String,
                                   @Field("question_ids") question_ids: String): Observable<BaseObjectDto<Any>>

    /**
     * 清空英语试卷的作答
     */
    @FormUrlEncoded
    @POST("/voca/clear_sheet_answer")
    fun clearEnSheetAnswer(@Field("sheet_id") sheet_id: String,
                           @Field("app_id") app_id: String,
                           @Field("app_type") app_type: String): Observable<BaseObjectDto<Any>>

    /**
     * 清空英语题目的作答（question_ids 逗号分隔）
     */
    @FormUrlEncoded
    @POST("/voca/clear_answer")
    fun clearEnQuestionAnswer(@Field("sheet_id") sheet_id: String,
                              @Field("app_id") app_id: String,
                              @Field("app_type") app_type: String,
                              @Field("question_ids") question_ids: String): Observable<BaseObjectDto<Any>>

    /**
     * 收藏/取消收藏例句
     */
    @FormUrlEncoded
    @POST("/voca/coll")
    fun changeEnColl(@Field("sheet_id") sheet_id: String,
                     @Field("question_id") question_id: String,
                     @Field("example_id") example_id: String,
                     @Field("app_id") app_id: String,
                     @Field("app_type") app_type: String): Observable<BaseObjectDto<Any>>

    /**
     * 收藏的例句
     */
    @GET("/voca/coll_example")
    fun getCollExample(@Query("sheet_id") sheet_id: String,
                       @Query("app_id") app_id: String,
                       @Query("app_type") app_type: String): Observable<BaseObjectDto<List<EnExampleBean>>>

    /**
     * 一道英语题
     */
    @GET("/voca/question")
    fun getEnQuestion(@Query("sheet_id") sheet_id: String,
                      @Query("question_id") question_id: String,
                      @Query("app_id") app_id: String,
                      @Query("app_type") app_type: String): Observable<BaseObjectDto<List<EnQuestionBean>>>

    /**
     * 翻译
     */
    @GET("/voca/translate")
    fun getEnTranslate(@Query("keyword") keyword: String,
                       @Query("app_id") app_id: String,
                       @Query("app_type") app_type: String): Observable<BaseObjectDto<EnTranslateBean>>

    /**
     * 搜索单词
     */
    @GET("/voca/search")
    fun getEnSearch(@Query("keywords") keywords: String,
                    @Query("sheet_id") sheet_id: String,
                    @Query("app_id") app_id: String,
                    @Query("app_type") app_type: String,
                    @Query("page") page: Int,
                    @Query("pagesize") pagesize: Int): Observable<BaseObjectDto<List<EnWordBean>>>

    /**
     * 添加英语题笔记
     */
    @FormUrlEncoded
    @POST("/voca/add_note")
    fun addEnQuestionNote(@Field("content") content: String,
                          @Field("note_img_url") note_img_url: String,
                          @Field("question_id") question_id: String,
                          @Field("sheet_id") sheet_id: String,
                          @Field("app_id") app_id: String?,
                          @Field("app_type") app_type: String?): Observable<BaseObjectDto<Any>>

    /**
     * 修改英语题笔记
     */
    @FormUrlEncoded
    @POST("/voca/update_note")
    fun updateEnQuestionNote(@Field("content") content: String,
                             @Field("note_img_url") note_img_url: String,
                             @Field("question_id") question_id: String,
                             @Field("sheet_id") sheet_id: String,
                             @Field("note_id") note_id: String,
                             @Field("app_id") app_id: String?,
                             @Field("app_type") app_type: String?): Observable<BaseObjectDto<Any>>

    /**
     * 删除英语题笔记
     */
    @FormUrlEncoded
    @POST("/voca/del_note")
    fun deleteEnQuestionNote(@Field("sheet_id") sheet_id: String,
                             @Field("note_id") note_id: String,
                             @Field("app_id") app_id: String?,
                             @Field("app_type") app_type: String?): Observable<BaseObjectDto<Any>>

    /**
     * 英语题笔记列表
     */
    @GET("/voca/note_list")
    fun getEnNoteList(@Query("sheet_id") sheet_id: String,
                      @Query("chapter_az") chapter_az: String?,
                      @Query("chapter_id") chapter_id: String?,
                      @Query("question_id") question_id: String?,
                      @Query("app_id") app_id: String?,
                      @Query("app_type") app_type: String?,
                      @Query("page") page: Int,
                      @Query("pagesize") pagesize: Int): Observable<BaseObjectDto<ArrayList<NoteListBean>>>

    /**
     * 有笔记的章节
     */
    @GET("/voca/note_chapter")
    fun getEnNoteChapter(@Query("sheet_id") sheet_id: String,
                         @Query("app_id") app_id: String,
                         @Query("app_type") app_type: String): Observable<BaseObjectDto<List<EnglishNoteChapterBean>>>

    /**
     * 有笔记的单词章节
     */
    @GET("/voca/note_word_chapter")
    fun getEnNoteWordChapter(@Query("sheet_id") sheet_id: String,
                             @Query("app_id") app_id: String,
                             @Query("app_type") app_type: String): Observable<BaseObjectDto<List<EnglishNoteChapterBean>>>
}
