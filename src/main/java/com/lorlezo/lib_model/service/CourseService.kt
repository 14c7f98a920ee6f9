/*
 * Declares the course HTTP API as a Retrofit interface. Each method is either a GET, whose
 * arguments go into the query string, or a form-encoded POST, whose arguments go into the body.
 * Results arrive as an RxJava Observable of BaseObjectDto, except the paged class list and the
 * category list, which use BaseListObjectDto. The interface holds no state. Many calls send the
 * same app_id and app_type pair alongside their own ids. Retrofit leaves out a query or form field
 * whose value is null, so passing null to the nullable parameters drops that key from the request.
 */
package com.lorlezo.lib_model.service

import com.lorlezo.lib_model.bean.BaseListObjectDto
import com.lorlezo.lib_model.bean.BaseObjectDto
import com.lorlezo.lib_model.bean.course.CourseClassBean
import com.lorlezo.lib_model.bean.course.CourseHomeTabBean
import com.lorlezo.lib_model.bean.course.CourseNotes
import com.lorlezo.lib_model.bean.course.CourseQuestionBean
import com.lorlezo.lib_model.bean.course.ItemLiveBean
import com.lorlezo.lib_model.bean.course.ItemVideoBean
import com.lorlezo.lib_model.bean.course.TutorialNotesBean
import com.lorlezo.lib_model.bean.course.VidAuthBean
import com.lorlezo.lib_model.bean.find.GoodsClassIdBean
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * A Retrofit instance builds the implementation at runtime. Each call is a request description
 * that is sent when the returned Observable is subscribed. Every path starts with "/", so Retrofit
 * resolves it against the host of the base URL and discards any path segment the base URL has.
 * Paging arguments are turned into strings whether they are declared as String or Int. For
 * example, getClassList("3", "1", "20") sends GET
 * /course/class_list?classify_id=3&page=1&pagesize=20, and getCourseGroupList with page = 1
 * produces the same page=1 text.
 */
interface CourseService {

    /**
     * 添加视频笔记
     */
    @FormUrlEncoded
    @POST("/course/add_vod_note")
    fun addCourseNote(@Field("vod_id") videoId: String,//视频ID
                      @Field("vod_time") videoTime: String,//视频所在时间
                      @Field("hand_id") chartId: String,//讲义ID
                      @Field("content") editStr: String,//笔记内容
                      @Field("app_id") appId: String?,
                      @Field("app_type") appType: String?):Observable<BaseObjectDto<CourseNotes>>

    /**
     * 视频快照笔记
     */
    @FormUrlEncoded
    @POST("/course/screenshot_book")
    fun addVideoShotPic(@Field("vod_id") videoId: String?,
                        @Field("img_url") imageUrl: String?,
                        @Field("vod_time") videoTime: String?,
                        @Field("app_id") appId: String?,
                        @Field("app_type") appType: String?):Observable<BaseObjectDto<ItemVideoBean>>

    /**
     * 添加视频最后的观看记录
     */
    @FormUrlEncoded
    @POST("/course/add_vod_continue")
    fun addLastPlayHistory(@Field("content")videoHistoryJson: String,
                           @Field("app_id") appId: String?,
                           @Field("app_type") appType: String?): Observable<BaseObjectDto<Any>>

    /**
     * 获取视频最后的观看记录
     */
    @GET("/course/get_vod_continue")
    fun getLastPlayHistory(): Observable<BaseObjectDto<String>>

    /**
     * 获取视频播放凭证
     */
    @GET("/course/aliyun_sts")
    fun getPlayAuth(@Query("aliyun_id")videoId: String?): Observable<BaseObjectDto<VidAuthBean>>

    /**
     * 获取指导讲义
     */
    @GET("/course/vod_handassistant")
    fun getVodTutorialNotes(@Query("course_id") classId: String,
                            @Query("vod_id") videoId: String,
                            @Query("app_id") appId: String?,
                            @Query("app_type") appType: String?): Observable<BaseObjectDto<List<TutorialNotesBean>>>

    /**
     * 获取课程截屏列表
     */
    @GET("/course/get_screenshot_list")
    fun getScreenShotList(@Query("course_id") classId: String?,
                          @Query("app_id") appId: String?,
                          @Query("app_type") appType: String?): Observable<BaseObjectDto<List<ItemVideoBean>>>

    /**
     * 获取视频截屏列表
     */
    @GET("/course/get_vod_screenshot_list")
    fun getVodScreenShotList(@Query("vod_id")videoId: String?,
                             @Query("app_id") appId: String?,
                             @Query("app_type") appType: String?): Observable<BaseObjectDto<List<ItemVideoBean>>>

    /**
     * 获取视频列表
     */
    @GET("/course/get_cate_vod_list")
    fun getVideoList(@Query("course_id") classId:String): Observable<BaseObjectDto<MutableList<ItemVideoBean>>>

    /**
     * 获取直播列表
     */
    @GET("/course/get_live_list")
    fun getLiveList(@Query("course_id") classId:String): Observable<BaseObjectDto<MutableList<ItemLiveBean>>>

    /**
     * 删除讲义笔记
     */
    @FormUrlEncoded
    @POST("/course/del_vod_note")
    fun deleteCourseNote(@Field("vod_id") videoId: String,
                         @Field("note_id") id: String,
                         @Field("app_id") appId: String?,
                         @Field("app_type") appType: String?): Observable<BaseObjectDto<Any>>

    /**
     * 编辑讲义笔记
     */
    @FormUrlEncoded
    @POST("/course/edit_vod_note")
    fun editCourseNote(@Field("vod_id") videoId: String,
                       @Field("note_id") id: String,
                       @Field("content") content: String,
                       @Field("app_id") appId: String?,
                       @Field("app_type") appType: String?): Observable<BaseObjectDto<Any>>

    /**
     * 获取视频问题
     */
    @GET("/course/vod_question")
    fun getVodQuestions(@Query("vod_id") videoId: String,
                        @Query("course_id") classId: String,
                        @Query("app_id") appId: String?,
                        @Query("app_type") appType: String?): Observable<BaseObjectDto<CourseQuestionBean>>

    /**
     * 提交视频答案
     */
    @FormUrlEncoded
    @POST("/course/vod_add_answer")
    fun commitVodQuestionAnswer(@Field("course_id") classId: String,
                                @Field("vod_id") videoId: String,
                                @Field("answer") vodAnswer: String,
                                @Field("app_id") appId:String,
                                @Field("app_type") appType:String): Observable<BaseObjectDto<Any>>

    /**
     * 清空视频答题卡
     */
    @FormUrlEncoded
    @POST("/course/vod_clear_answer")
    fun clearVodQuestions(@Field("vod_id") videoId: String,
                          @Field("question_ids") questionIds: String,
                          @Field("app_id") appId: String?,
                          @Field("app_type") appType: String?): Observable<BaseObjectDto<Any>>

    /**
     * 添加直播预约
     */
    @FormUrlEncoded
    @POST("/course/add_live_make")
    fun addLiveMake(@Field("live_id") liveId: String): Observable<BaseObjectDto<Any>>


    /**
     * 删除视频截屏
     */
    @FormUrlEncoded
    @POST("/course/screenshot_book_del")
    fun deleteScreenShot(@Field("book_id") id: String?,
                         @Field("app_id") appId: String?,
                         @Field("app_type") appType: String?): Observable<BaseObjectDto<Any>>

    /**
     * 瞄一眼视频
     */
    @GET("/course/get_see_vod")
    fun getShopTrySee(@Query("course_id") classId: String,
                       @Query("app_id") appId:String,
                       @Query("app_type") appType:String): Observable<BaseObjectDto<MutableList<ItemVideoBean>>>

    /**
     * 视频收藏
     */
    @FormUrlEncoded
    @POST("/course/coll_status")
    fun videoColl(@Field("vod_id")videoId: String?,
                  @Field("app_id") appId: String?,
                  @Field("app_type") appType: String?): Observable<BaseObjectDto<Any>>

    /**
     * 提交纠错
     */
    @FormUrlEncoded
    @POST("/course/add_vod_correction")
    fun videoJC(@Field("vod_id")videoId: String?,
                @Field("vod_time") videoTime: String?,
                @Field("type") feedBackType: String?,
                @Field("content") content: String?,
                @Field("app_id") appId: String?,
                @Field("app_type") appType: String?): Observable<BaseObjectDto<Any>>

    /**
     * 获取课程信息
     */
    @GET("/course/get_course_info")
    fun getCourseInfo(@Query("course_id")courseId:String,@Query("is_exam")isExam:String): Observable<BaseObjectDto<CourseClassBean>>


     /**
     * 获取笔记列表
     */
    @GET("/course/get_cate_note_list")
    fun getClassNoteList(@Query("course_id")courseId: String?, @Query("app_id") appId: String?,
                         @Query("app_type") appType: String?): Observable<BaseObjectDto<List<ItemVideoBean>>>

    /**
     * 获取我的课程列表
     */
    @GET("/course/my_vod")
    fun getMyClassList(): Observable<BaseObjectDto<List<CourseClassBean>>>

    /**
     * 根据编号获取课程列表
     */
    @GET("/course/class_list")
    fun getClassList(@Query("classify_id") classId:String, @Query("page") page:String, @Query("pagesize") pagerSize:String):
            Observable<BaseListObjectDto<CourseClassBean>>

    /**
     * 根据商品编号获取课程编号
     */
    @GET("/pay/get_goods_info")
    fun getClassIdByGoodsId(@Query("goods_id") goodsId:String,@Query("is_shop") isShop:String): Observable<BaseObjectDto<GoodsClassIdBean>>


    /**
     * 获取视屏导出
     */
    @GET("/course/vod_export")
    fun getVodTeachingExport(@Query("vod_id") videoId:String,@Query("upper_title") uTitle:String,@Query("app_id") appId: String?,@Query("app_type") appType: String?):
            Observable<BaseObjectDto<String>>

    /**
     * 课程分类列表
     */
    @GET("/course/cate_list")
    fun getCourseCateList(@Query("apptypes") apptypes: String?): Observable<BaseListObjectDto<CourseHomeTabBean>>

    /**
     * 添加视频播放次数
     */
    @FormUrlEncoded
    @POST("/course/vod_play_num")
    fun addVideoPlayNum(@Field("vod_id") videoId: String?,@Field("app_id") appId: String?,@Field("app_type") appType: String?): Observable<BaseObjectDto<Any>>

    /**
     * 添加视频倍速
     */
    @FormUrlEncoded
    @POST("/course/add_vod_speed")
    fun addVideoSpeed(@Field("vod_id") videoId: String?,@Field("vod_time") videoTime: String?,@Field("app_id") appId: String?,@Field("app_type") appType: String?): Observable<BaseObjectDto<Any>>

    /**
     * 获取课程组列表
     */
    @GET("/course/get_collection_list")
    fun getCourseGroupList(
        @Query("gather_id") gatherId: String,
        @Query("is_pay") isPay: String,
        @Query("page") page: Int,
        @Query("pagesize") pageSize: Int
    ): Observable<BaseObjectDto<List<CourseClassBean>>>

}
