package com.lorlezo.lib_model.service

import com.lorlezo.lib_model.bean.BaseObjectDto
import com.lorlezo.lib_model.bean.comment.CommentData
import com.lorlezo.lib_model.bean.linetiku.OnLineReportBean
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Comment lists and actions: question comments (/comment), sheet comments (/tiku/sheet_comment),
 * textbook comments (/tiku/lecture), forum comments (/forum) and experience comments (/experience).
 * Lists return a CommentData: "list" (the comments) and, for reply lists, "info" (the comment replied to).
 */
interface CommentService {

    /**
     * 题库评论列表（某用户的评论：look_user_id / look_big_user_id）
     */
    @GET("/comment/home_comment")
    fun getHomeComment(@Query("user_id") user_id: String?,
                       @Query("app_id") app_id: String?,
                       @Query("app_type") app_type: String?,
                       @Query("tab_key") tab_key: String?,
                       @Query("page") page: Int,
                       @Query("pagesize") pagesize: Int,
                       @Query("question_id") question_id: String?,
                       @Query("look_user_id") look_user_id: String?,
                       @Query("look_big_user_id") look_big_user_id: String?): Observable<BaseObjectDto<CommentData>>

    /**
     * 按时间的收藏评论
     */
    @GET("/comment/time_list")
    fun getHomeCommentListByTime(@Query("app_id") app_id: String?,
                                 @Query("app_type") app_type: String?,
                                 @Query("tab_key") tab_key: String?,
                                 @Query("page") page: Int,
                                 @Query("pagesize") pagesize: Int): Observable<BaseObjectDto<CommentData>>

    /**
     * 章节下的收藏评论
     */
    @GET("/comment/chapter_list")
    fun getChapterCommentList(@Query("app_id") app_id: String?,
                              @Query("app_type") app_type: String?,
                              @Query("tab_key") tab_key: String?,
                              @Query("chapter_id") chapter_id: String?,
                              @Query("user_id") user_id: String?,
                              @Query("page") page: Int,
                              @Query("pagesize") pagesize: Int): Observable<BaseObjectDto<CommentData>>

    /**
     * 收藏的评论
     */
    @GET("/comment/coll_list")
    fun getCollCommentList(@Query("tab_key") tab_key: String?,
                           @Query("app_id") app_id: String?,
                           @Query("app_type") app_type: String?,
                           @Query("page") page: Int,
                           @Query("pagesize") pagesize: Int): Observable<BaseObjectDto<CommentData>>

    /**
     * 题目评论：type hot / new / new_hot / coll
     */
    @GET("/comment/question_comment")
    fun getCommentByQuestionID(@Query("user_id") user_id: String?,
                               @Query("app_id") app_id: String?,
                               @Query("app_type") app_type: String?,
                               @Query("tab_key") tab_key: String?,
                               @Query("page") page: Int,
                               @Query("pagesize") pagesize: Int,
                               @Query("question_id") question_id: String?,
                               @Query("type") type: String?): Observable<BaseObjectDto<CommentData>>

    /**
     * 题目的分组热门评论（hot_type 分组）
     */
    @GET("/comment/question_hot_comment")
    fun getCommentHotByQuestionID(@Query("user_id") user_id: String?,
                                  @Query("app_id") app_id: String?,
                                  @Query("app_type") app_type: String?,
                                  @Query("tab_key") tab_key: String?,
                                  @Query("page") page: Int,
                                  @Query("pagesize") pagesize: Int,
                                  @Query("question_id") question_id: String?,
                                  @Query("type") type: String?,
                                  @Query("hot_type") hot_type: String?): Observable<BaseObjectDto<CommentData>>

    /**
     * 我在某题下的评论
     */
    @GET("/comment/my_question_comment")
    fun getMyCommentListByQuestion(@Query("type") type: String?,
                                   @Query("tab_key") tab_key: String?,
                                   @Query("question_id") question_id: String?,
                                   @Query("app_id") app_id: String?,
                                   @Query("app_type") app_type: String?,
                                   @Query("page") page: Int,
                                   @Query("pagesize") pagesize: Int): Observable<BaseObjectDto<CommentData>>

    /**
     * 搜索题目评论
     */
    @GET("/comment/search")
    fun getSearchQuestionComment(@Query("keywords") keywords: String?,
                                 @Query("question_id") question_id: String?,
                                 @Query("tab_key") tab_key: String?,
                                 @Query("app_id") app_id: String?,
                                 @Query("app_type") app_type: String?,
                                 @Query("page") page: Int,
                                 @Query("pagesize") pagesize: Int): Observable<BaseObjectDto<CommentData>>

    /**
     * 评论的回复（info 是被回复的评论）
     */
    @GET("/comment/reply_list")
    fun getCommentReplyList(@Query("user_id") user_id: String?,
                            @Query("tab_key") tab_key: String?,
                            @Query("comment_id") comment_id: String?,
                            @Query("app_id") app_id: String?,
                            @Query("app_type") app_type: String?,
                            @Query("page") page: Int,
                            @Query("pagesize") pagesize: Int): Observable<BaseObjectDto<CommentData>>

    /**
     * 点赞评论（再点取消）
     */
    @FormUrlEncoded
    @POST("/comment/digg")
    fun diggComment(@Field("user_id") user_id: String?,
                    @Field("app_id") app_id: String?,
                    @Field("app_type") app_type: String?,
                    @Field("comment_id") comment_id: String?,
                    @Field("tab_key") tab_key: String?): Observable<BaseObjectDto<Any>>

    /**
     * 反对评论（再点取消）
     */
    @FormUrlEncoded
    @POST("/comment/oppose")
    fun opposComment(@Field("user_id") user_id: String?,
                     @Field("app_id") app_id: String?,
                     @Field("app_type") app_type: String?,
                     @Field("tab_key") tab_key: String?,
                     @Field("comment_id") comment_id: String?): Observable<BaseObjectDto<Any>>

    /**
     * 收藏评论（再点取消）
     */
    @FormUrlEncoded
    @POST("/comment/coll")
    fun collComment(@Field("user_id") user_id: String?,
                    @Field("app_id") app_id: String?,
                    @Field("app_type") app_type: String?,
                    @Field("tab_key") tab_key: String?,
                    @Field("comment_id") comment_id: String?,
                    @Field("question_id") question_id: String?): Observable<BaseObjectDto<Any>>

    /**
     * 举报理由
     */
    @GET("/comment/report_tag")
    fun getReportList(@Query("user_id") user_id: String?,
                      @Query("app_id") app_id: String?,
                      @Query("app_type") app_type: String?,
                      @Query("tab_key") tab_key: String?): Observable<BaseObjectDto<OnLineReportBean>>

    /**
     * 举报评论
     */
    @FormUrlEncoded
    @POST("/comment/report")
    fun addCommentReport(@Field("user_id") user_id: String?,
                         @Field("app_id") app_id: String?,
                         @Field("app_type") app_type: String?,
                         @Field("tab_key") tab_key: String?,
                         @Field("comment_id") comment_id: String?,
                         @Field("type") type: String?,
                         @Field("tags_id") tags_id: String?,
                         @Field("tags_name") tags_name: String?,
                         @Field("content") content: String?): Observable<BaseObjectDto<Any>>

    /**
     * 修改评论的收藏数（type 1）或点赞数（type 2）；返回原始回复
     */
    @FormUrlEncoded
    @POST("/comment/edit_hot")
    fun editingHotspot(@Field("type") type: Int,
                       @Field("tab_key") tab_key: String?,
                       @Field("app_id") app_id: String?,
                       @Field("app_type") app_type: String?,
                       @Field("comment_id") comment_id: String?,
                       @Field("num") num: String?): Observable<BaseObjectDto<Any>>

    /**
     * 试卷评论：type hot / new
     */
    @GET("/tiku/sheet_comment/list")
    fun getSheetCommentList(@Query("sheet_id") sheet_id: String?,
                            @Query("type") type: String?,
                            @Query("app_id") app_id: String?,
                            @Query("app_type") app_type: String?,
                            @Query("page") page: Int,
                            @Query("pagesize") pagesize: Int): Observable<BaseObjectDto<CommentData>>

    /**
     * 我的试卷评论
     */
    @GET("/tiku/sheet_comment/my_list")
    fun getMySheetCommentList(@Query("type") type: String?,
                              @Query("sheet_id") sheet_id: String?,
                              @Query("sheet_type") sheet_type: String?,
                              @Query("app_id") app_id: String?,
                              @Query("app_type") app_type: String?,
                              @Query("page") page: Int,
                              @Query("pagesize") pagesize: Int): Observable<BaseObjectDto<CommentData>>

    /**
     * 试卷题目的评论
     */
    @GET("/tiku/sheet_comment/question_list")
    fun getSheetCommentByQuestionID(@Query("question_id") question_id: String?,
                                    @Query("type") type: String?,
                                    @Query("sheet_id") sheet_id: String?,
                                    @Query("sheet_type") sheet_type: String?,
                                    @Query("app_id") app_id: String?,
                                    @Query("app_type") app_type: String?,
                                    @Query("page") page: Int,
                                    @Query("pagesize") pagesize: Int): Observable<BaseObjectDto<CommentData>>

    /**
     * 试卷题目的分组热门评论
     */
    @GET("/tiku/sheet_comment/question_hot_list")
    fun getSheetCommentHotByQuestionID(@Query("question_id") question_id: String?,
                                       @Query("type") type: String?,
                                       @Query("sheet_id") sheet_id: String?,
                                       @Query("sheet_type") sheet_type: String?,
                                       @Query("hot_type") hot_type: String?,
                                       @Query("app_id") app_id: String?,
                                       @Query("app_type") app_type: String?,
                                       @Query("page") page: Int,
                                       @Query("pagesize") pagesize: Int): Observable<BaseObjectDto<CommentData>>

    /**
     * 我在试卷某题下的评论
     */
    @GET("/tiku/sheet_comment/my_question_list")
    fun getMySheetCommentListByQuestionID(@Query("question_id") question_id: String?,
                                          @Query("type") type: String?,
                                          @Query("sheet_type") sheet_type: String?,
                                          @Query("sheet_id") sheet_id: String?,
                                          @Query("app_id") app_id: String?,
                                          @Query("app_type") app_type: String?,
                                          @Query("page") page: Int,
                                          @Query("pagesize") pagesize: Int): Observable<BaseObjectDto<CommentData>>

    /**
     * 考点章节的评论
     */
    @GET("/tiku/sheet_comment/test_chapter_list")
    fun getSheetTestChapterComment(@Query("chapter_id") chapter_id: String?,
                                   @Query("chapter_level") chapter_level: String?,
                                   @Query("app_id") app_id: String?,
                                   @Query("app_type") app_type: String?,
                                   @Query("page") page: Int,
                                   @Query("pagesize") pagesize: Int): Observable<BaseObjectDto<CommentData>>

    /**
     * 试卷评论的回复
     */
    @GET("/tiku/sheet_comment/reply_list")
    fun getSheetCommentReplyList(@Query("user_id") user_id: String?,
                                 @Query("comment_id") comment_id: String?,
                                 @Query("sheet_type") sheet_type: String?,
                                 @Query("sheet_id") sheet_id: String?,
                                 @Query("app_id") app_id: String?,
                                 @Query("app_type") app_type: String?,
                                 @Query("page") page: Int,
                                 @Query("pagesize") pagesize: Int): Observable<BaseObjectDto<CommentData>>

    /**
     * 试卷题目评论的回复
     */
    @GET("/tiku/sheet_comment/question_reply_list")
    fun getSheetCommentReplyListByQuestion(@Query("user_id") user_id: String?,
                                           @Query("comment_id") comment_id: String?,
                                           @Query("sheet_type") sheet_type: String?,
                                           @Query("sheet_id") sheet_id: String?,
                                           @Query("app_id") app_id: String?,
                                           @Query("app_type") app_type: String?,
                                           @Query("page") page: Int,
                                           @Query("pagesize") pagesize: Int): Observable<BaseObjectDto<CommentData>>

    /**
     * 点赞试卷评论
     */
    @FormUrlEncoded
    @POST("/tiku/sheet_comment/digg")
    fun diggSheetComment(@Field("comment_id") comment_id: String?,
                         @Field("sheet_type") sheet_type: String?,
                         @Field("sheet_id") sheet_id: String?,
                         @Field("app_id") app_id: String?,
                         @Field("app_type") app_type: String?): Observable<BaseObjectDto<Any>>

    /**
     * 反对试卷评论
     */
    @FormUrlEncoded
    @POST("/tiku/sheet_comment/oppose")
    fun opposSheetComment(@Field("comment_id") comment_id: String?,
                          @Field("sheet_type") sheet_type: String?,
                          @Field("sheet_id") sheet_id: String?,
                          @Field("app_id") app_id: String?,
                          @Field("app_type") app_type: String?): Observable<BaseObjectDto<Any>>

    /**
     * 点赞试卷题目评论
     */
    @FormUrlEncoded
    @POST("/tiku/sheet_comment/question_digg")
    fun diggSheetCommentByQuestion(@Field("comment_id") comment_id: String?,
                                   @Field("sheet_type") sheet_type: String?,
                                   @Field("sheet_id") sheet_id: String?,
                                   @Field("app_id") app_id: String?,
                                   @Field("app_type") app_type: String?): Observable<BaseObjectDto<Any>>

    /**
     * 反对试卷题目评论
     */
    @FormUrlEncoded
    @POST("/tiku/sheet_comment/question_oppose")
    fun opposSheetCommentByQuestion(@Field("comment_id") comment_id: String?,
                                    @Field("sheet_type") sheet_type: String?,
                                    @Field("sheet_id") sheet_id: String?,
                                    @Field("app_id") app_id: String?,
                                    @Field("app_type") app_type: String?): Observable<BaseObjectDto<Any>>

    /**
     * 发表题目评论（comment_id 非空时为回复）；data 是新评论的 id
     */
    @FormUrlEncoded
    @POST("/comment/add")
    fun addComment(@Field("comment_id") comment_id: String?,
                   @Field("content") content: String?,
                   @Field("img_url") img_url: String?,
                   @Field("question_id") question_id: String?,
                   @Field("tab_key") tab_key: String?,
                   @Field("app_id") app_id: String?,
                   @Field("app_type") app_type: String?): Observable<BaseObjectDto<String>>

    /**
     * 发表试卷评论（comment_id 非空时为回复）；返回原始回复，data 是新评论的 id
     */
    @FormUrlEncoded
    @POST("/tiku/sheet_comment/add")
    fun addSheetComment(@Field("comment_id") comment_id: String?,
                        @Field("content") content: String?,
                        @Field("img_url") img_url: String?,
                        @Field("sheet_id") sheet_id: String?,
                        @Field("sheet_type") sheet_type: String?,
                        @Field("question_id") question_id: String?,
                        @Field("app_id") app_id: String?,
                        @Field("app_type") app_type: String?): Observable<BaseObjectDto<String>>

    /**
     * 修改试卷评论
     */
    @FormUrlEncoded
    @POST("/tiku/sheet_comment/edit")
    fun editSheetComment(@Field("comment_id") comment_id: String?,
                         @Field("content") content: String?,
                         @Field("img_url") img_url: String?,
                         @Field("sheet_id") sheet_id: String?,
                         @Field("sheet_type") sheet_type: String?,
                         @Field("app_id") app_id: String?,
                         @Field("app_type") app_type: String?): Observable<BaseObjectDto<Any>>

    /**
     * 删除试卷评论
     */
    @FormUrlEncoded
    @POST("/tiku/sheet_comment/del")
    fun deleteSheetComment(@Field("comment_id") comment_id: String?,
                           @Field("sheet_id") sheet_id: String?,
                           @Field("sheet_type") sheet_type: String?,
                           @Field("app_id") app_id: String?,
                           @Field("app_type") app_type: String?): Observable<BaseObjectDto<Any>>

    /**
     * 教材评论：type 1 最新，2 最热
     */
    @GET("/tiku/lecture/comment_list")
    fun getQuestionCommentListInfo(@Query("lecture_id") lecture_id: String?,
                                   @Query("type") type: String?,
                                   @Query("app_id") app_id: String?,
                                   @Query("app_type") app_type: String?,
                                   @Query("page") page: String?,
                                   @Query("pagesize") pagesize: String?): Observable<BaseObjectDto<CommentData>>

    /**
     * 我的教材评论
     */
    @GET("/tiku/lecture/my_comment")
    fun getMyLectureComment(@Query("lecture_id") lecture_id: String?,
                            @Query("user_id") user_id: String?,
                            @Query("type") type: String?,
                            @Query("app_id") app_id: String?,
                            @Query("app_type") app_type: String?,
                            @Query("page") page: String?,
                            @Query("pagesize") pagesize: String?): Observable<BaseObjectDto<CommentData>>

    /**
     * 教材评论的回复
     */
    @GET("/tiku/lecture/comment_reply")
    fun getCommentIdListInfo(@Query("comment_id") comment_id: String?,
                             @Query("app_id") app_id: String?,
                             @Query("app_type") app_type: String?,
                             @Query("page") page: Int,
                             @Query("pagesize") pagesize: Int): Observable<BaseObjectDto<CommentData>>

    /**
     * 点赞教材评论
     */
    @FormUrlEncoded
    @POST("/tiku/lecture/comment_digg")
    fun diggLectureComment(@Field("comment_id") comment_id: String?,
                           @Field("app_id") app_id: String?,
                           @Field("app_type") app_type: String?): Observable<BaseObjectDto<Any>>

    /**
     * 反对教材评论
     */
    @FormUrlEncoded
    @POST("/tiku/lecture/comment_oppose")
    fun opposLectureComment(@Field("comment_id") comment_id: String?,
                            @Field("app_id") app_id: String?,
                            @Field("app_type") app_type: String?): Observable<BaseObjectDto<Any>>

    /**
     * 帖子评论：type hot / new
     */
    @GET("/forum/comment_list")
    fun getForumCommentList(@Query("type") type: String?,
                            @Query("circle_id") circle_id: String?,
                            @Query("author_id") author_id: String?,
                            @Query("look_user_id") look_user_id: String?,
                            @Query("programa_key") programa_key: String?,
                            @Query("page") page: Int,
                            @Query("pagesize") pagesize: Int,
                            @Query("comment_id") comment_id: String?): Observable<BaseObjectDto<CommentData>>

    /**
     * 帖子评论的回复（info 是被回复的评论）
     */
    @GET("/forum/comment_reply_list")
    fun getCircleCommentList(@Query("type") type: String?,
                             @Query("circle_id") circle_id: String?,
                             @Query("author_id") author_id: String?,
                             @Query("look_user_id") look_user_id: String?,
                             @Query("programa_key") programa_key: String?,
                             @Query("page") page: Int,
                             @Query("pagesize") pagesize: Int,
                             @Query("comment_id") comment_id: String?): Observable<BaseObjectDto<CommentData>>

    /**
     * 某用户发表的帖子评论
     */
    @GET("/forum/user_comment_list")
    fun getForumUserSendCommentList(@Query("look_big_user_id") look_big_user_id: String?,
                                    @Query("type") type: String?,
                                    @Query("app_id") app_id: String?,
                                    @Query("app_type") app_type: String?,
                                    @Query("page") page: Int,
                                    @Query("pagesize") pagesize: Int): Observable<BaseObjectDto<CommentData>>

    /**
     * 点赞帖子评论
     */
    @FormUrlEncoded
    @POST("/forum/comment_digg")
    fun diggForumComment(@Field("circle_id") circle_id: String?,
                         @Field("comment_id") comment_id: String?,
                         @Field("app_id") app_id: String?,
                         @Field("app_type") app_type: String?): Observable<BaseObjectDto<Any>>

    /**
     * 删除帖子评论
     */
    @FormUrlEncoded
    @POST("/forum/del_comment")
    fun deleteForumComment(@Field("circle_id") circle_id: String?,
                           @Field("comment_id") comment_id: String?,
                           @Field("app_id") app_id: String?,
                           @Field("app_type") app_type: String?): Observable<BaseObjectDto<Any>>

    /**
     * 经验贴评论：type hot / new
     */
    @GET("/experience/comment_list")
    fun getExperienceCommentList(@Query("author_id") author_id: String?,
                                 @Query("experience_id") experience_id: String?,
                                 @Query("type") type: String?,
                                 @Query("page") page: Int,
                                 @Query("pagesize") pagesize: Int,
                                 @Query("app_type") app_type: String?,
                                 @Query("app_id") app_id: String?,
                                 @Query("user_id") user_id: String?): Observable<BaseObjectDto<CommentData>>

    /**
     * 某用户的经验贴评论
     */
    @GET("/experience/my_comment_list")
    fun getMyExperienceCommentList(@Query("user_id") user_id: String?,
                                   @Query("look_user_id") look_user_id: String?,
                                   @Query("page") page: Int,
                                   @Query("pagesize") pagesize: Int,
                                   @Query("app_type") app_type: String?,
                                   @Query("app_id") app_id: String?): Observable<BaseObjectDto<CommentData>>

    /**
     * 经验贴评论的回复
     */
    @GET("/experience/comment_reply_list")
    fun getExperienceCommentReplyList(@Query("comment_id") comment_id: String?,
                                      @Query("page") page: Int,
                                      @Query("pagesize") pagesize: Int,
                                      @Query("user_id") user_id: String?,
                                      @Query("app_id") app_id: String?,
                                      @Query("app_type") app_type: String?): Observable<BaseObjectDto<CommentData>>

    /**
     * 点赞经验贴评论
     */
    @FormUrlEncoded
    @POST("/experience/comment_digg")
    fun diggExperienceComment(@Field("comment_id") comment_id: String?,
                              @Field("app_type") app_type: String?,
                              @Field("app_id") app_id: String?,
                              @Field("user_id") user_id: String?): Observable<BaseObjectDto<Any>>

    /**
     * 反对经验贴评论
     */
    @FormUrlEncoded
    @POST("/experience/comment_oppose")
    fun opposExperienceComment(@Field("comment_id") comment_id: String?,
                               @Field("app_type") app_type: String?,
                               @Field("app_id") app_id: String?,
                               @Field("user_id") user_id: String?): Observable<BaseObjectDto<Any>>

    /**
     * 点赞错题回顾的评论
     */
    @FormUrlEncoded
    @POST("/tiku/exam_process/comment_digg")
    fun diggExamProcessComment(@Field("t_id") t_id: String?,
                               @Field("app_id") app_id: String?,
                               @Field("app_type") app_type: String?): Observable<BaseObjectDto<Any>>

    /**
     * 回复错题回顾的评论
     */
    @FormUrlEncoded
    @POST("/tiku/exam_process/add_comment")
    fun addExamProcessComment(@Field("question_id") question_id: String?,
                              @Field("comment_id") comment_id: String?,
                              @Field("content") content: String?,
                              @Field("img_url") img_url: String?,
                              @Field("app_id") app_id: String?,
                              @Field("app_type") app_type: String?): Observable<BaseObjectDto<Any>>

    /**
     * 评论经验贴（comment_id 非空时为回复）
     */
    @FormUrlEncoded
    @POST("/experience/add_comment")
    fun addExperienceComment(@Field("experience_id") experience_id: String?,
                             @Field("comment_id") comment_id: String?,
                             @Field("content") content: String?,
                             @Field("img_url") img_url: String?,
                             @Field("app_id") app_id: String?,
                             @Field("app_type") app_type: String?,
                             @Field("user_id") user_id: String?): Observable<BaseObjectDto<Any>>

    /**
     * 修改经验贴评论
     */
    @FormUrlEncoded
    @POST("/experience/edit_comment")
    fun editExperienceComment(@Field("comment_id") comment_id: String?,
                              @Field("content") content: String?,
                              @Field("app_id") app_id: String?,
                              @Field("app_type") app_type: String?,
                              @Field("user_id") user_id: String?): Observable<BaseObjectDto<Any>>

    /**
     * 删除经验贴评论
     */
    @FormUrlEncoded
    @POST("/experience/del_comment")
    fun deleteExperienceComment(@Field("comment_id") comment_id: String?,
                                @Field("app_id") app_id: String?,
                                @Field("app_type") app_type: String?,
                                @Field("user_id") user_id: String?): Observable<BaseObjectDto<Any>>
}
