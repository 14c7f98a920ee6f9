/*
 * Declares the Retrofit HTTP contract the app uses for its question bank, study sheets, random
 * practice, notes, forum, experience posts, shop and orders; Retrofit builds the implementation at
 * runtime from the annotations, so the interface holds no logic. Each method binds one endpoint:
 * @GET methods put their arguments into the URL query through @Query, while @POST methods marked
 * @FormUrlEncoded send theirs as a form body through @Field. For both kinds, a null argument is
 * left out of the request. Every method returns an RxJava Observable of one of three envelope
 * types (BaseDto, BaseObjectDto or BaseListObjectDto), and the request runs only when that
 * Observable is subscribed. Several paths are bound by more than one method with different
 * parameters or result types, so editing one binding leaves its twin unchanged.
 */
package com.lorlezo.lib_model.service

import com.google.gson.JsonObject
import com.lorlezo.lib_model.bean.BaseDto
import com.lorlezo.lib_model.bean.BaseListObjectDto
import com.lorlezo.lib_model.bean.BaseObjectDto
import com.lorlezo.lib_model.bean.BookChapterBean
import com.lorlezo.lib_model.bean.NextPageWrapper
import com.lorlezo.lib_model.bean.app.AdDialogInfoBean
import com.lorlezo.lib_model.bean.app.AppStartDataBean
import com.lorlezo.lib_model.bean.app.QrCanUseBean
import com.lorlezo.lib_model.bean.app.QrCodeBean
import com.lorlezo.lib_model.bean.course.GroupMemberBean
import com.lorlezo.lib_model.bean.course.GroupMemberBeanWrapper
import com.lorlezo.lib_model.bean.find.AddOrderData
import com.lorlezo.lib_model.bean.find.AddressData
import com.lorlezo.lib_model.bean.find.CouponItemBean
import com.lorlezo.lib_model.bean.find.DeliveryPriceBean
import com.lorlezo.lib_model.bean.find.GoodsCanLevelBean
import com.lorlezo.lib_model.bean.find.GoodsLevelBean
import com.lorlezo.lib_model.bean.find.GoodsLevelListBean
import com.lorlezo.lib_model.bean.find.GoodsLevelOrderListBean
import com.lorlezo.lib_model.bean.find.GroupInfoBean
import com.lorlezo.lib_model.bean.find.ItemDoubleBuyBean
import com.lorlezo.lib_model.bean.find.ItemShopPropertyBean
import com.lorlezo.lib_model.bean.find.MarketInfoBean
import com.lorlezo.lib_model.bean.find.OrderAddressData
import com.lorlezo.lib_model.bean.find.OrderDetailData
import com.lorlezo.lib_model.bean.find.OrderSynBean
import com.lorlezo.lib_model.bean.find.Province
import com.lorlezo.lib_model.bean.find.RankData
import com.lorlezo.lib_model.bean.find.ShopAlreadyButData
import com.lorlezo.lib_model.bean.find.ShopHomeTabData
import com.lorlezo.lib_model.bean.find.ShopTypeBean
import com.lorlezo.lib_model.bean.find.UserRankData
import com.lorlezo.lib_model.bean.forum.CategoryBean
import com.lorlezo.lib_model.bean.forum.CircleUserInfoBean
import com.lorlezo.lib_model.bean.forum.ExperienceBean
import com.lorlezo.lib_model.bean.forum.ExperienceInfoBean
import com.lorlezo.lib_model.bean.forum.ForumHomeTabBean
import com.lorlezo.lib_model.bean.forum.ForumItemDetailBean
import com.lorlezo.lib_model.bean.forum.ForumSelectTabBean
import com.lorlezo.lib_model.bean.forum.TopicItemBean
import com.lorlezo.lib_model.bean.forum.TopicTabBean
import com.lorlezo.lib_model.bean.fushi.AssessPointsDetails
import com.lorlezo.lib_model.bean.fushi.AssessPointsQuestionListBean
import com.lorlezo.lib_model.bean.fushi.ChuShiSchoolDetailBean
import com.lorlezo.lib_model.bean.fushi.ReTestSchoolData
import com.lorlezo.lib_model.bean.fushi.ReTestSchoolItemData
import com.lorlezo.lib_model.bean.linetiku.BookDetailsBean
import com.lorlezo.lib_model.bean.linetiku.HomeMessageItemBean
import com.lorlezo.lib_model.bean.linetiku.HomeSearchMsgBean
import com.lorlezo.lib_model.bean.linetiku.HomeTabResult
import com.lorlezo.lib_model.bean.linetiku.ItemBookBean
import com.lorlezo.lib_model.bean.linetiku.LineTiKuHomeAdBean
import com.lorlezo.lib_model.bean.linetiku.MKRecordBean
import com.lorlezo.lib_model.bean.linetiku.MachineReviewBean
import com.lorlezo.lib_model.bean.linetiku.ManMachineItemBean
import com.lorlezo.lib_model.bean.linetiku.ManMachineTabBean
import com.lorlezo.lib_model.bean.linetiku.MessageInfoBean
import com.lorlezo.lib_model.bean.linetiku.NoteListBean
import com.lorlezo.lib_model.bean.linetiku.OnLineCityHospitalData
import com.lorlezo.lib_model.bean.linetiku.OnLineMajorBean
import com.lorlezo.lib_model.bean.linetiku.OnLineReportBean
import com.lorlezo.lib_model.bean.linetiku.OnLineSchoolListBean
import com.lorlezo.lib_model.bean.linetiku.OnLineTiKuSearchBean
import com.lorlezo.lib_model.bean.linetiku.OnLineUserInfoBean
import com.lorlezo.lib_model.bean.linetiku.OnlineQuestionBean
import com.lorlezo.lib_model.bean.linetiku.QuestionDetailBean
import com.lorlezo.lib_model.bean.linetiku.QuestionEnterAnswerBean
import com.lorlezo.lib_model.bean.linetiku.RandomHistoryBean
import com.lorlezo.lib_model.bean.linetiku.RandomProQNumBean
import com.lorlezo.lib_model.bean.linetiku.TKHomeBannerTipsBean
import com.lorlezo.lib_model.bean.linetiku.TKHomeTabSortBean
import com.lorlezo.lib_model.bean.linetiku.TKHomeToolsBean
import com.lorlezo.lib_model.bean.linetiku.TiKuOnLineGroupListBean
import com.lorlezo.lib_model.bean.linetiku.TiKuOnlineAnswerCardBean
import com.lorlezo.lib_model.bean.linetiku.TiKuOnlineRandomBean
import com.lorlezo.lib_model.bean.linetiku.TiKuRandomBean
import com.lorlezo.lib_model.bean.linetiku.UnReadMessageBean
import com.lorlezo.lib_model.bean.linetiku.WrongCommentAdBean
import com.lorlezo.lib_model.bean.linetiku.YearIntroResult
import com.lorlezo.lib_model.bean.online.ExamShareInfo
import com.lorlezo.lib_model.bean.online.ExportHistoryBean
import com.lorlezo.lib_model.bean.online.ExportInfoBean
import com.lorlezo.lib_model.bean.online.OnLineChapterBean
import com.lorlezo.lib_model.bean.online.SheetGroupBean
import com.lorlezo.lib_model.bean.personal.CheckMechanismCodeBean
import com.lorlezo.lib_model.bean.personal.ConvertItemBean
import com.lorlezo.lib_model.bean.personal.CustomInfoBean
import com.lorlezo.lib_model.bean.personal.CustomIssueTypeBean
import com.lorlezo.lib_model.bean.personal.EditOrderAddressBean
import com.lorlezo.lib_model.bean.personal.GoodsOfflineResult
import com.lorlezo.lib_model.bean.personal.MyOrderFlowBean
import com.lorlezo.lib_model.bean.personal.RewardInfoBean
import com.lorlezo.lib_model.bean.personal.RewardListBean
import com.lorlezo.lib_model.bean.personal.TeacherQRCodeData
import com.lorlezo.lib_model.bean.personal.UserMechanismCodeBean
import com.lorlezo.lib_model.bean.tiku.BookQuestionListBean
import com.lorlezo.lib_model.bean.tiku.CaseTitlesBean
import com.lorlezo.lib_model.bean.tiku.ChiShiCityBean
import com.lorlezo.lib_model.bean.tiku.InformationData
import com.lorlezo.lib_model.bean.tiku.ItemTKExamDetailsBean
import com.lorlezo.lib_model.bean.tiku.ItemTextBooksChildBean
import com.lorlezo.lib_model.bean.tiku.OrderTabBean
import com.lorlezo.lib_model.bean.tiku.QuestionImgBean
import com.lorlezo.lib_model.bean.tiku.QuestionRecordBean
import com.lorlezo.lib_model.bean.tiku.RandomIdBean
import com.lorlezo.lib_model.bean.tiku.SheetADBean
import com.lorlezo.lib_model.bean.tiku.SheetChapterData
import com.lorlezo.lib_model.bean.tiku.SheetInfoNewBean
import com.lorlezo.lib_model.bean.tiku.SheetQuestionBean
import com.lorlezo.lib_model.bean.tiku.TKExamBean
import com.lorlezo.lib_model.bean.tiku.TextBooksBean
import com.lorlezo.lib_model.bean.tiku.TiKuMediaBean
import com.lorlezo.lib_model.bean.tiku.TiKuQuestionSheetBean
import com.lorlezo.lib_model.bean.tiku.TiKuQuestionTagBean
import com.lorlezo.lib_model.bean.tiku.WrongBannerBean

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit.create turns this interface into a proxy, and the key sent for each argument comes from
 * the annotation string, never from the Kotlin parameter name. Paths appear both with and without
 * a leading slash: Retrofit resolves a path such as /coll/coll from the root of the base URL's
 * host, but appends ad/carousel_list after the base URL's own path, so the two forms differ only
 * when the base URL carries a path segment. Default argument values declared here reach Kotlin
 * callers only; Java callers must pass every argument.
 */
interface TiKuLineService {

    /**
     * 收藏题目
     */
    @POST("/coll/coll")
    @FormUrlEncoded
    fun addQuestionCollect(@Field("app_id") app_id: String,
                           @Field("app_type") app_type: String,
                           @Field("user_id") user_id: String,
                           @Field("question_id") question_id: String,
                           @Field("tab_key") tab_key: String?): Observable<BaseListObjectDto<Any>>


    /**
     * 添加题目笔记
     */
    @POST("/note/add_note")
    @FormUrlEncoded
    fun addNote(@Field("user_id") user_id: String,
                @Field("app_id") app_id: String,
                @Field("app_type") app_type: String,
                @Field("tab_key") tab_key: String,
                @Field("content") content: String,
                @Field("note_img_url") note_img_url: String,
                @Field("comment_id") comment_id: String,
                @Field("question_id") question_id: String,
                @Field("type") type: String): Observable<BaseObjectDto<Any>>


    /**
     * 更新笔记
     */
    @POST("/note/update_note")
    @FormUrlEncoded
    fun updateNote(@Field("user_id") user_id: String,
                   @Field("app_id") app_id: String,
                   @Field("app_type") app_type: String,
                   @Field("tab_key") tab_key: String,
                   @Field("content") content: String,
                   @Field("note_img_url") note_img_url: String,
                   @Field("comment_id") comment_id: String,
                   @Field("question_id") question_id: String,
                   @Field("type") type: String,
                   @Field("note_id") note_id: String): Observable<BaseObjectDto<Any>>


    /**
     * 删除笔记
     */
    @FormUrlEncoded
    @POST("/note/del_note")
    fun deleteNote(@Field("user_id") user_id: String,
                   @Field("app_id") app_id: String,
                   @Field("app_type") app_type: String,
                   @Field("tab_key") tab_key: String,
                   @Field("note_id") note_id: String): Observable<BaseObjectDto<Any>>


    /**
     * 查询题目是否收藏和是否添加笔记
     */
    @GET("/tiku/get_question")
    fun getQuestionDetail(@Query("user_id") user_id: String,
                          @Query("app_id") app_id: String,
                          @Query("app_type") app_type: String,
                          @Query("question_id") question_id: String,
                          @Query("type") type: String,
                          @Query("tab_key") tab_key: String): Observable<BaseObjectDto<QuestionDetailBean>>


    /**
     *  获取题目笔记列表（根据id）
     */
    @GET("/note/question_note")
    fun getNoteListByQuestionID(@Query("user_id") user_id: String,
                                @Query("app_id") app_id: String,
                                @Query("app_type") app_type: String,
                                @Query("tab_key") tab_key: String,
                                @Query("question_id") question_id: String,
                                @Query("type") type: String,
                                @Query("page") page: Int,
                                @Query("pagesize") pagesize: Int): Observable<BaseListObjectDto<NoteListBean>>


    /**
     *  获取题目笔记列表（根据时间）
     */
    @FormUrlEncoded
    @POST("/note/time_list")
    fun getNoteListByTime(@Field("user_id") user_id: String,
                          @Field("app_id") app_id: String,
                          @Field("app_type") app_type: String,
                          @Field("keyword") keyword: String,
                          @Field("page") page: Int,
                          @Field("pagesize") pageSize: Int): Observable<BaseListObjectDto<NoteListBean>>


    /**
     *  获取笔记列表（根据章节）
     */
    @FormUrlEncoded
    @POST("/note/note_list")
    fun getNoteListByChapter(@Field("user_id") user_id: String,
                             @Field("app_id") app_id: String,
                             @Field("app_type") app_type: String,
                             @Field("child_id") child_id: String,
                             @Field("tab_key") tab_key: String,
                             @Field("page") page: Int,
                             @Field("pagesize") pageSize: Int,
                             @Field("keyword") keyWords: String): Observable<BaseListObjectDto<NoteListBean>>


    /**
     * 获取题库分类
     */
    @GET("/tiku/new_classify")
    fun getTiKuClassify(@Query("app_id") app_id: String, @Query("user_id") user_id: String, @Query("list_hidden") list_hidden: String = "yes"): Observable<BaseObjectDto<TiKuOnLineGroupListBean>>

    /**
     * Overload of the call above on the same /tiku/new_classify path that sends only list_hidden,
     * which defaults to "yes", and leaves out app_id and user_id. A Kotlin call with zero
     * arguments or one argument resolves here, because the other overload requires both ids before
     * its defaulted parameter. Both overloads parse the reply into TiKuOnLineGroupListBean, so a
     * change to that bean affects each of them.
     */
    @GET("/tiku/new_classify")
    fun getTiKuClassify(@Query("list_hidden") list_hidden: String = "yes"): Observable<BaseObjectDto<TiKuOnLineGroupListBean>>

    /**
     * 保存题库分类
     */
    @POST("/tiku/classify/save")
    @FormUrlEncoded
    fun saveTiKuClassify(@Field("user_id") user_id: String?, @Field("app_ids") app_ids: String, @Field("app_types") app_types: String, @Field("app_id") app_id: String?,
                         @Field("app_type") app_type: String?, @Field("registration_id") registration_id: String): Observable<BaseObjectDto<TiKuOnLineGroupListBean>>


    /**
     * 获取banner
     */
    @GET("ad/carousel_list")
    fun getAdNewBannerList(@Query("app_id") app_id: String, @Query("app_type") app_type: String): Observable<BaseObjectDto<TKHomeBannerTipsBean>>

    /**
     * 获取工具模块
     */
    @GET("ad/tools_list")
    fun getAdToolsList(@Query("app_id") app_id: String, @Query("app_type") app_type: String): Observable<BaseObjectDto<TKHomeToolsBean>>


    /**
     * 获取广告列表
     */
    @GET("ad/ad_list")
    fun getAdList(@Query("app_id") app_id: String,
                  @Query("app_type") app_type: String,
                  @Query("ad_type") ad_type: String,
                  @Query("tk_id") tk_id: String,
                  @Query("user_id") user_id: String): Observable<BaseObjectDto<LineTiKuHomeAdBean>>


    /**
     * 搜索查询
     */
    @GET("/tiku/search_question_list")
    fun homeSearch(@Query("user_id") user_id: String,
                   @Query("app_id") app_id: String,
                   @Query("app_type") app_type: String,
                   @Query("keyword") keyWords: String,
                   @Query("page") page: Int,
                   @Query("page_size") pageSize: Int): Observable<BaseObjectDto<TiKuOnlineAnswerCardBean>>


    /**
     * 获取热门问题
     */
    @GET("/home/get_customer_problem_list")
    fun getHotIssueList(): Observable<BaseObjectDto<List<CustomIssueTypeBean>>>


    /**
     * 前置页面获取在线客服
     */
    @GET("/home/get_customer_service_info")
    fun getBeforeOrAfterCustomInfo(): Observable<BaseObjectDto<CustomInfoBean>>


    /**
     * 获取消息详情
     */
    @GET("home/get_feedback_info")
    fun getFeedbackInfo(@Query("feedback_id") message_id: String, @Query("app_id") app_id: String, @Query("app_type") app_type: String):    Observable<BaseObjectDto<MessageInfoBean>>


    /**
     * 添加反馈
     */
    @POST("/home/add_app_feedback")
    @FormUrlEncoded
    fun addFeedBack(@Field("content")  content: String?, @Field("file_url")  url: String?, @Field("img_url")  img_url: String?): Observable<BaseListObjectDto<Any>>


    /**
     * Form POST whose four fields are all nullable, and Retrofit omits any that are null; for
     * example, time = null sends only user_id, app_id and app_type. It has the same field set as
     * getMajorList below but a different path and result type, so the two cannot be swapped for
     * one another.
     */
    @POST("/tiku/get_edu_work")
    @FormUrlEncoded
    fun getWorkTime(@Field("user_id") user_id: String?,
                    @Field("app_id") app_id: String?,
                    @Field("app_type") app_type: String?,
                    @Field("time") time: String?): Observable<BaseObjectDto<OnLineUserInfoBean>>


    /**
     * 获取执业类别
     */
    @POST("/tiku/get_major")
    @FormUrlEncoded
    fun getMajorList(@Field("user_id") user_id: String?,
                     @Field("app_id") app_id: String?,
                     @Field("app_type") app_type: String?,
                     @Field("time") time: String?): Observable<BaseObjectDto<OnLineMajorBean>>


    /**
     * 获取院校列表
     */
    @GET("/tiku/get_school_list")
    fun getSchoolList(@Query("user_id") user_id: String?,
                      @Query("app_id") app_id: String?,
                      @Query("app_type") app_type: String?,
                      @Query("time") time: String?,
                      @Query("type") type: String?): Observable<BaseObjectDto<OnLineSchoolListBean>>


    /**
     * 获取模考大赛列表
     */
    @GET("tiku/get_exam")
    fun getTKSearchExams(@Query("app_id") app_id: String?,
                         @Query("app_type") app_type: String?): Observable<BaseObjectDto<TKExamBean>>


    /**
     * 获取模考大赛关键词
     */
    @GET("tiku/get_exam_search")
    fun getTKSearchKeyword(@Query("app_id") app_id: String?,
                           @Query("app_type") app_type: String?): Observable<BaseObjectDto<List<String>>>


    /**
     * 获取历史搜索
     */
    @POST("/tiku/get_tiku_sear")
    @FormUrlEncoded
    fun getTiKuSearch(@Field("user_id") user_id: String?,
                      @Field("app_id") app_id: String?,
                      @Field("app_type") app_type: String?): Observable<BaseObjectDto<OnLineTiKuSearchBean>>


    /**
     * 添加历史搜索
     */
    @POST("/tiku/add_tiku_sear")
    @FormUrlEncoded
    fun addTiKuSearch(@Field("user_id") user_id: String?,
                      @Field("app_id") app_id: String?,
                      @Field("app_type") app_type: String?,
                      @Field("record") record: String?): Observable<BaseListObjectDto<Any>>


    /**
     * 获取地区列表
     */
    @GET("/home/updateCity")
    fun getCityData(): Observable<BaseListObjectDto<Province>>


    /**
     * 获取证书章节
     */
    @GET("/tiku/book/get_chapter")
    fun getBookChapter(@Query("app_id") app_id: String?,
                       @Query("app_type") app_type: String?,
                       @Query("user_id") user_id: String?,
                       @Query("book_id") book_id: String?,
                       @Query("chapter_type") chapter_type: String?,
                       @Query("year") year: String?,
                       @Query("is_vod") is_vod: String?,
                       @Query("is_case_vod") is_case_vod: String?,
                       @Query("is_high") is_high: String?,
                       @Query("max_min_year") max_min_year: String?,
                       @Query("is_chop") is_chop: String? = null,
                       @Query("wrong_count") wrong_count: String? = null,
                       @Query("question_type") question_type: String? = null,
                       @Query("q_type") q_type: String? = null): Observable<BaseObjectDto<List<BookChapterBean>>>


    /**
     * 获取证书列表
     */
    @GET("/book/book_list")
    fun getBookList(@Query("is_all") is_all: String,
                    @Query("app_id") app_id: String,
                    @Query("app_type") app_type: String): Observable<BaseObjectDto<List<ItemBookBean>>>


    /**
     * All four query arguments are non-null Strings, so every key is always present in the URL. An
     * empty string is still sent as a key with an empty value (book_id=), unlike null, which
     * Retrofit would drop entirely. The reply is parsed into BookDetailsBean.
     */
    @GET("/book/book_info")
    fun getBookInfo(@Query("app_id") app_id: String,
                    @Query("app_type") app_type: String,
                    @Query("user_id") user_id: String,
                    @Query("book_id") book_id: String): Observable<BaseObjectDto<BookDetailsBean>>


    /**
     * 获取题库首页章节
     */
    @GET("/tiku/home_list")
    fun getHomeChapterList(@Query("user_id") user_id: String?, @Query("app_id") app_id: String?,
                           @Query("app_type") app_type: String?, @Query("tab_key") tab_key: String?, @Query("year") year: String?,
                           @Query("is_vod") is_vod: String?, @Query("is_case_vod") is_case_vod: String?,
                           @Query("is_high") is_high: String?, @Query("school_id") school_id: String?,
                           @Query("max_min_year") max_min_year: String?): Observable<BaseListObjectDto<OnLineChapterBean>>

    /**
     * 获取题库首页 题单 章节
     */
    @GET("/tiku/sheet")
    fun getHomeSheetList(@Query("user_id") user_id: String?, @Query("app_id") app_id: String?,
                         @Query("app_type") app_type: String?): Observable<BaseListObjectDto<TiKuQuestionSheetBean>>


    /**
     * 获取消息列表
     */
    @GET("/information/list")
    fun getInformation(@Query("keyword") keyword: String,
                       @Query("is_top") is_top: Int,
                       @Query("app_id") app_id: String,
                       @Query("app_type") app_type: String, @Query("page") page: Int, @Query("pagesize") pagesize: Int): Observable<BaseListObjectDto<InformationData>>


    /**
     * 获取消息列表
     */
    @GET("information/top_list")
    fun getInformationTop(@Query("keyword") keyword: String,
                          @Query("is_top") is_top: Int,
                          @Query("app_id") app_id: String,
                          @Query("app_type") app_type: String, @Query("page") page: Int, @Query("pagesize") pagesize: Int): Observable<BaseListObjectDto<InformationData>>


    /**
     * Only app_id is nullable here, so a null app_id yields a query with just app_type. The
     * relative path is resolved after the base URL's own path, unlike the slash-prefixed paths
     * nearby.
     */
    @GET("message/search_list")
    fun getHomeSearchData(@Query("app_id") app_id: String?,
                          @Query("app_type") app_type: String): Observable<BaseObjectDto<HomeSearchMsgBean>>


    /**
     * 获取模块列表
     */
    @GET("/tiku/new_tab")
    fun getHomeTabList(@Query("app_type") app_type: String,
                       @Query("app_id") app_id: String,
                       @Query("user_id") user_id: String): Observable<BaseObjectDto<HomeTabResult>>


    /**
     * 保存设备推送id和别名
     */
    @POST("/tiku/save_registration")
    @FormUrlEncoded
    fun saveRegistrationId(@Field("app_ids") app_ids: String,
                           @Field("app_types") app_types: String,
                           @Field("registration_id") registration_id: String): Observable<BaseObjectDto<Any>>


    /**
     * 单个章节解锁
     */
    @GET("/tiku/add_unlock")
    fun unlockChapter(@Query("app_id") app_id: String,
                      @Query("app_type") app_type: String, @Query("user_id") user_id: String, @Query("tab_key") tab_key: String,
                      @Query("chapter_id") chapter_id: String, @Query("share_type") share_type: String?): Observable<BaseListObjectDto<OnLineChapterBean>>


    /**
     * Form POST that names several chapters in the single chapter_ids field, so a list of ids must
     * be joined into one String before the call. All eight fields are non-null, so each key is
     * always sent, including level, type and book_id.
     */
    @FormUrlEncoded
    @POST("tiku/online/question/redo_chapter")
    fun clearTKChapterQ(@Field("chapter_ids") chapter_ids: String,
                        @Field("tab_key") tab_key: String,
                        @Field("level") level: String,
                        @Field("type") type: String,
                        @Field("user_id") user_id: String,
                        @Field("app_id") app_id: String,
                        @Field("app_type") app_type: String,
                        @Field("book_id") book_id: String): Observable<BaseObjectDto<Any>>


    /**
     * 获取题库列表
     */
    @GET("/tiku/online/question/list")
    fun getHomeAnswerCardData(@Query("child_id") chapter_id: String,
                              @Query("tab_key") tab_key: String,
                              @Query("tab_type") tab_type: String,
                              @Query("app_id") app_id: String,
                              @Query("app_type") app_type: String,
                              @Query("user_id") user_id: String,
                              @Query("year") year: String,
                              @Query("is_vod") is_vod: String,
                              @Query("is_case_vod") is_case_vod: String,
                              @Query("level") level: String,
                              @Query("school_id") school_id: String): Observable<BaseObjectDto<TiKuOnlineAnswerCardBean>>


    /**
     * 获取排名
     */
    @GET("/tiku/sheet/rank")
    fun getRank(@Query("app_id") app_id: String,
                @Query("app_type") app_type: String,
                @Query("sheet_id") sheet_id: String,
                @Query("colleges_id") colleges_id: String,
                @Query("postgraduate_id") postgraduate_id: String,
                @Query("is_school") is_school: String): Observable<BaseObjectDto<RankData>>


    /**
     * 获取收藏题目列表
     */
    @GET("/coll/question_list")
    fun getCollectAnswerCardData(@Query("child_id") chapter_id: String,
                                 @Query("tab_key") tab_key: String,
                                 @Query("app_id") app_id: String,
                                 @Query("app_type") app_type: String,
                                 @Query("user_id") user_id: String,
                                 @Query("year") year: String?,
                                 @Query("is_vod") is_vod: String?,
                                 @Query("is_case_vod") is_case_vod: String?,
                                 @Query("school_id") school_id: String?): Observable<BaseObjectDto<TiKuOnlineAnswerCardBean>>

    /**
     * 获取错题题目列表
     */
    @GET("/tiku/online/question/wrong_list")
    fun getWrongAnswerCardData(@Query("child_id") chapter_id: String,
                               @Query("tab_key") tab_key: String,
                               @Query("app_id") app_id: String,
                               @Query("app_type") app_type: String,
                               @Query("user_id") user_id: String,
                               @Query("year") year: String?,
                               @Query("is_vod") is_vod: String?,
                               @Query("is_case_vod") is_case_vod: String?,
                               @Query("school_id") school_id: String?): Observable<BaseObjectDto<TiKuOnlineAnswerCardBean>>


    /**
     * 获取今日错题列表
     */
    @FormUrlEncoded
    @POST("tiku/online/question/today_wrong_list")
    fun getDayWQuestions(@Field("app_id") app_id: String,
                         @Field("app_type") app_type: String,
                         @Field("tab_key") tab_key: String,
                         @Field("question_ids") question_ids: String): Observable<BaseObjectDto<TiKuOnlineAnswerCardBean>>


    /**
     * 获取错题章节
     */
    @GET("/tiku/home_wrong")
    fun getWrongChapterList(@Query("user_id") user_id: String,
                            @Query("app_id") app_id: String,
                            @Query("app_type") app_type: String,
                            @Query("tab_key") tab_key: String,
                            @Query("child_id") child_id: String,
                            @Query("year") year: String? = null,
                            @Query("is_vod") is_vod: String?,
                            @Query("is_case_vod") is_case_vod: String?,
                            @Query("max_min_year") max_min_year: String? = null,
                            @Query("is_chop") is_chop: String? = null,
                            @Query("wrong_count") wrong_count: String? = null,
                            @Query("question_type") question_type: String? = null,
                            @Query("q_type") q_type: String? = null): Observable<BaseListObjectDto<OnLineChapterBean>>


    /**
     * Unlike getCollChapterList below, this chapter query has no optional filter arguments. Only
     * year, is_vod and is_case_vod are nullable, and each is dropped from the URL when null. The
     * result uses the list envelope BaseListObjectDto, like the other chapter lists for the wrong
     * and collected views.
     */
    @GET("/note/home_note")
    fun getNoteChapterList(@Query("user_id") user_id: String,
                           @Query("app_id") app_id: String,
                           @Query("app_type") app_type: String,
                           @Query("tab_key") tab_key: String,
                           @Query("year") year: String?,
                           @Query("is_vod") is_vod: String?,
                           @Query("is_case_vod") is_case_vod: String?): Observable<BaseListObjectDto<OnLineChapterBean>>


    /**
     * 获取章节
     */
    @GET("/coll/home_coll")
    fun getCollChapterList(@Query("user_id") user_id: String,
                           @Query("app_id") app_id: String,
                           @Query("app_type") app_type: String,
                           @Query("tab_key") tab_key: String,
                           @Query("year") year: String?,
                           @Query("is_vod") is_vod: String?,
                           @Query("is_case_vod") is_case_vod: String?,
                           @Query("max_min_year") max_min_year: String? = null,
                           @Query("is_chop") is_chop: String? = null,
                           @Query("wrong_count") wrong_count: String? = null,
                           @Query("question_type") question_type: String? = null,
                           @Query("q_type") q_type: String? = null): Observable<BaseListObjectDto<OnLineChapterBean>>

    /**
     * 获取证书章节
     */
    @GET("/tiku/book/get_chapter")
    fun getExportBookChapter(@Query("app_id") app_id: String,
                             @Query("app_type") app_type: String,
                             @Query("user_id") user_id: String,
                             @Query("book_id") book_id: String,
                             @Query("chapter_type") chapter_type: String,
                             @Query("year") year: String?,
                             @Query("is_vod") is_vod: String,
                             @Query("is_case_vod") is_case_vod: String,
                             @Query("is_high") is_high: String,
                             @Query("max_min_year") max_min_year: String?): Observable<BaseObjectDto<List<OnLineChapterBean>>>

    /**
     * 获取证书题目列表
     */
    @GET("/tiku/book/get_chapter_question")
    fun getBookQuestionList(@Query("app_id") app_id: String,
                            @Query("app_type") app_type: String,
                            @Query("user_id") user_id: String,
                            @Query("chapter_id") chapter_id: String,
                            @Query("chapter_type") chapter_type: String): Observable<BaseObjectDto<BookQuestionListBean?>?>


    /**
     * Returns the chapter list as a List inside BaseObjectDto rather than in the BaseListObjectDto
     * used by getWrongChapterList and getCollChapterList, so code that handles both kinds must
     * unwrap them differently. No user_id is sent, only tab_key and the two app keys.
     */
    @GET("tiku/home_chop")
    fun getCutQuestionChapters(@Query("tab_key") tab_key: String,
                               @Query("app_id") app_id: String,
                               @Query("app_type") app_type: String): Observable<BaseObjectDto<List<OnLineChapterBean>>>

    /**
     * Fetches the question list for one chapter, which it names with the child_id key, the same
     * key getHomeAnswerCardData and the collect and wrong lists use. The reply is parsed into the
     * same TiKuOnlineAnswerCardBean type, so one answer-card screen can render any of these lists.
     */
    @GET("tiku/online/question/chop_list")
    fun getCutQuestions(@Query("child_id") child_id: String,
                        @Query("tab_key") tab_key: String,
                        @Query("user_id") user_id: String,
                        @Query("app_id") app_id: String,
                        @Query("app_type") app_type: String): Observable<BaseObjectDto<TiKuOnlineAnswerCardBean>>


    /**
     * Takes no sheet id and returns every sheet as a List<SheetInfoNewBean> inside a nullable
     * BaseObjectDto. RxJava 2 never emits a null item, but the nullable Kotlin type still makes
     * callers handle null. A sheet_id from this list is what getAssessPointsQuestionList and
     * getAssessPointsDetails take.
     */
    @GET("/tiku/get_yt_sheet_question")
    fun getAssessPointsSheetList(@Query("app_id") app_id: String,
                                 @Query("app_type") app_type: String): Observable<BaseObjectDto<List<SheetInfoNewBean>>?>


    /**
     * Requests the question list for one sheet by sheet_id. The wrapper is nullable in the
     * declared type, so Kotlin callers must use safe calls even though the Observable itself never
     * emits null.
     */
    @GET("/tiku/get_estimate_question")
    fun getAssessPointsQuestionList(@Query("sheet_id") sheet_id: String,
                                    @Query("app_id") app_id: String,
                                    @Query("app_type") app_type: String): Observable<BaseObjectDto<AssessPointsQuestionListBean>?>


    /**
     * Needs both sheet_question_id and sheet_id, so a caller must keep the sheet id it used for
     * the question list and pair it with the chosen question. The result is a list of
     * AssessPointsDetails, not a single object.
     */
    @GET("/tiku/get_yt_question")
    fun getAssessPointsDetails(@Query("sheet_question_id") sheet_question_id: String,
                               @Query("sheet_id") sheet_id: String,
                               @Query("app_id") app_id: String,
                               @Query("app_type") app_type: String): Observable<BaseObjectDto<List<AssessPointsDetails>>?>


    /**
     * 添加题目收藏
     */
    @POST("/tiku/add_sheet_question_coll")
    @FormUrlEncoded
    fun addSheetQuestionCollect(@Field("app_id") app_id: String,
                                @Field("app_type") app_type: String,
                                @Field("user_id") user_id: String,
                                @Field("sheet_id") sheet_id: String,
                                @Field("question_id") question_id: String,
                                @Field("is_coll") is_coll: String,
                                @Field("sheet_type") sheet_type: String): Observable<BaseObjectDto<Any>>


    /**
     * 添加题目笔记
     */
    @FormUrlEncoded
    @POST("/tiku/add_sheet_question_note")
    fun addSheetNote(@Field("user_id") user_id: String,
                     @Field("sheet_id") sheet_id: String,
                     @Field("sheet_type") sheet_type: String,
                     @Field("question_id") question_id: String,
                     @Field("type") type: String,
                     @Field("comment_id") comment_id: String,
                     @Field("content") content: String,
                     @Field("note_img_url") note_img_url: String,
                     @Field("app_id") app_id: String,
                     @Field("app_type") app_type: String): Observable<BaseObjectDto<Any>>


    /**
     * 更新笔记
     */
    @POST("/tiku/update_sheet_question_note")
    @FormUrlEncoded
    fun updateSheetNote(@Field("user_id") user_id: String,
                        @Field("sheet_id") sheet_id: String,
                        @Field("sheet_type") sheet_type: String,
                        @Field("note_id") note_id: String,
                        @Field("content") content: String,
                        @Field("note_img_url") note_img_url: String,
                        @Field("app_id") app_id: String,
                        @Field("app_type") app_type: String): Observable<BaseObjectDto<Any>>


    /**
     * 删除笔记
     */
    @FormUrlEncoded
    @POST("/tiku/del_sheet_question_note")
    fun deleteSheetNote(@Field("sheet_id") sheet_id: String,
                        @Field("sheet_type") sheet_type: String,
                        @Field("note_id") note_id: String,
                        @Field("app_id") app_id: String,
                        @Field("app_type") app_type: String): Observable<BaseObjectDto<Any>>


    /**
     * 获取题单下面的题目列表
     *
     * @param sheet_id 题单id
     */
    @GET("/tiku/sheet/get_question")
    fun getSheetQuestionList(@Query("sheet_id") sheet_id: String,
                             @Query("app_id") app_id: String,
                             @Query("app_type") app_type: String,
                             @Query("is_coll") is_coll: String,
                             @Query("is_wrong") is_wrong: String,
                             @Query("chapter_parent_id") chapter_parent_id: String,
                             @Query("chapter_id") chapter_id: String,
                             @Query("sheet_type") sheet_type: String,
                             @Query("is_right") is_right: String,
                             @Query("is_sheet_exam") is_sheet_exam: String,
                             @Query("show_answer") show_answer: String = ""): Observable<BaseObjectDto<SheetQuestionBean>>


    /**
     * 获取题单下面的题目列表
     *
     * @param sheet_id 题单id
     */
    @GET("/tiku/sheet/get_test_question")
    fun getTCQuestionList(@Query("sheet_id") sheet_id: String,
                          @Query("app_id") app_id: String,
                          @Query("app_type") app_type: String,
                          @Query("is_coll") is_coll: String,
                          @Query("is_wrong") is_wrong: String,
                          @Query("chapter_parent_id") chapter_parent_id: String,
                          @Query("chapter_id") chapter_id: String,
                          @Query("sheet_type") sheet_type: String,
                          @Query("is_right") is_right: String): Observable<BaseObjectDto<SheetQuestionBean>>


    /**
     * 获取题单广告
     */
    @GET("tiku/sheet_ad")
    fun getSheetAd(@Query("sheet_id") sheet_id: String,
                   @Query("app_id") app_id: String,
                   @Query("app_type") app_type: String): Observable<BaseObjectDto<List<SheetADBean>>>


    /**
     * 获取题单列表
     */
    @GET("/tiku/get_sheet_category")
    fun getSheetGroup(@Query("category_id") category_id: String,
                      @Query("app_id") app_id: String?,
                      @Query("app_type") app_type: String?): Observable<BaseObjectDto<SheetGroupBean>>


    /**
     * 获取题单章节列表
     */
    @GET("/tiku/sheet/get_chapter")
    fun getSheetChapter(@Query("sheet_id") sheet_id: String,
                        @Query("is_coll") is_coll: String,
                        @Query("is_wrong") is_wrong: String,
                        @Query("sheet_type") sheetType: String,
                        @Query("is_right") is_right: String,
                        @Query("app_id") app_id: String,
                        @Query("app_type") app_type: String): Observable<BaseObjectDto<SheetChapterData>>


    /**
     * 获取题单章节列表
     */
    @GET("/tiku/sheet/get_test_chapter")
    fun getTCChapter(@Query("sheet_id") sheet_id: String,
                     @Query("is_coll") is_coll: String,
                     @Query("is_wrong") is_wrong: String,
                     @Query("is_comment") is_comment: String,
                     @Query("sheet_type") sheetType: String,
                     @Query("is_right") is_right: String,
                     @Query("app_id") app_id: String,
                     @Query("app_type") app_type: String): Observable<BaseObjectDto<SheetChapterData>>


    /**
     * 获取题单详情内容
     */

    @GET("/tiku/sheet_detail")
    fun getSheetListInfo(@Query("sheet_id") sheet_id: String,
                         @Query("sheet_type") sheet_type: String,
                         @Query("app_id") app_id: String,
                         @Query("app_type") app_type: String): Observable<BaseObjectDto<SheetInfoNewBean>>


    /**
     * 获取题单笔记列表(全部笔记列表)
     */

    @GET("/tiku/get_sheet_question_note")
    fun getSheetQuestionNoteList(@Query("sheet_id") sheet_id: String,
                                 @Query("sheet_type") sheet_type: String,
                                 @Query("question_id") question_id: String,
                                 @Query("app_id") app_id: String,
                                 @Query("app_type") app_type: String,
                                 @Query("page") page: Int,
                                 @Query("pagesize") pagesize: Int): Observable<BaseListObjectDto<NoteListBean>>

    /**
     * 获取题单详情笔记
     */

    @FormUrlEncoded
    @POST("/tiku/get_sheet_question_note")
    fun getSheetNoteList(@Field("sheet_id") sheet_id: String,
                         @Field("sheet_type") sheet_type: String,
                         @Field("page") page: Int,
                         @Field("pagesize") pagesize: Int,
                         @Field("app_id") app_id: String,
                         @Field("app_type") app_type: String): Observable<BaseListObjectDto<NoteListBean>>


    /**
     * Shares its endpoint with getSheetQuestionById further down, which uses the same four keys
     * but a path without the leading slash and parses the reply as SheetQuestionBean instead of
     * QuestionDetailBean. The two are therefore not interchangeable even though they send
     * identical queries.
     */
    @GET("/tiku/get_sheet_question_info")
    fun getSheetQuestionDetail(@Query("sheet_type") sheet_type: String,
                               @Query("question_id") question_id: String,
                               @Query("app_id") app_id: String,
                               @Query("app_type") app_type: String): Observable<BaseObjectDto<QuestionDetailBean>>


    /**
     * 获取标签
     */
    @GET("/tiku/get_sheet_tag")
    fun getSheetDetailTag(@Query("app_id") app_id: String,
                          @Query("app_type") app_type: String,
                          @Query("user_id") user_id: String,
                          @Query("question_id") question_id: String,
                          @Query("sheet_type") sheet_type: String): Observable<BaseListObjectDto<TiKuQuestionTagBean>>


    /**
     * 更新标签
     */
    @GET("/tiku/update_sheet_tag")
    fun setSheetDetailTag(@Query("app_id") app_id: String,
                          @Query("app_type") app_type: String,
                          @Query("user_id") user_id: String,
                          @Query("question_id") question_id: String,
                          @Query("tag_ids") tag_ids: String,
                          @Query("sheet_type") sheet_type: String): Observable<BaseListObjectDto<Any>>


    /**
     * 添加题单作答数
     */
    @GET("/tiku/add_sheet_user_num")
    fun addSheetUserNum(@Query("sheet_id") sheet_id: String,
                        @Query("app_id") app_id: String,
                        @Query("app_type") app_type: String): Observable<BaseListObjectDto<Any>>


    /**
     * 提交题单用户错误的题目
     */
    @POST("/tiku/add_sheet_wrong_answer")
    @FormUrlEncoded
    fun addSheetUserWrong(@Field("app_id") app_id: String?,
                          @Field("app_type") app_type: String?,
                          @Field("user_id") user_id: String?,
                          @Field("sheet_id") sheet_id: String?,
                          @Field("sheet_type") sheet_type: String?,
                          @Field("answer") answer: String): Observable<BaseListObjectDto<Any?>>



    /**
     * 移除题单里的错题记录
     */
    @POST("/tiku/sheet/remove_sheet_wrong_answer")
    @FormUrlEncoded
    fun removeSheetWrongAnswer(@Field("sheet_id") sheet_id: String?,
                          @Field("sheet_type") sheet_type: String?,
                          @Field("question_ids") question_ids: String,
                          @Field("app_id") app_id: String?,
                          @Field("app_type") app_type: String?): Observable<BaseObjectDto<Any>>


    /**
     * 添加用户答案
     */
    @POST("tiku/sheet/add_exam_answer")
    @FormUrlEncoded
    fun addNormalMKAnswerRecord(@Field("user_id") user_id: String,
                                @Field("app_id") app_id: String,
                                @Field("app_type") app_type: String,
                                @Field("sheet_id") sheet_id: String,
                                @Field("sheet_type") sheet_type: String,
                                @Field("answer") answer: String,
                                @Field("score") score: String,
                                @Field("exam_type") exam_type: String): Observable<BaseObjectDto<Any?>>


    /**
     * 添加用户答案
     */
    @POST("/tiku/add_sheet_answer")
    @FormUrlEncoded
    fun addSheetUserAnswer(@Field("app_id") app_id: String,
                           @Field("app_type") app_type: String,
                           @Field("user_id") user_id: String,
                           @Field("sheet_id") sheet_id: String,
                           @Field("sheet_type") sheet_type: String,
                           @Field("answer") answer: String): Observable<BaseListObjectDto<Any?>>


    /**
     * 清除作答记录
     */
    @FormUrlEncoded
    @POST("/tiku/delete_answer")
    fun clearAllAnswer(@Field("app_id") app_id: String?,
                       @Field("app_type") app_type: String?,
                       @Field("user_id") user_id: String?,
                       @Field("is_wrong") is_wrong: String?): Observable<BaseObjectDto<Any?>?>


    /**
     * 清除按章节作答记录
     */
    @POST("tiku/sheet_clear_chapter_answer")
    @FormUrlEncoded
    fun clearSheetChapterQ(@Field("sheet_id") sheet_id: String,
                           @Field("chapter_ids") chapter_ids: String,
                           @Field("type") type: String,
                           @Field("user_id") user_id: String,
                           @Field("app_id") app_id: String,
                           @Field("app_type") app_type: String): Observable<BaseObjectDto<Any?>?>


    /**
     * 清除选择题答案记录
     */
    @POST("/tiku/sheet_clear_answer")
    @FormUrlEncoded
    fun clearSheetQuestionAnswer(@Field("sheet_id") sheet_id: String,
                                 @Field("user_id") user_id: String,
                                 @Field("sheet_type") sheet_type: String,
                                 @Field("question_ids") question_ids: String,
                                 @Field("app_id") app_id: String,
                                 @Field("app_type") app_type: String): Observable<BaseObjectDto<Any?>?>


    /**
     * 清除选择题答案记录
     */
    @POST("/tiku/sheet/clear_tk_question_answer")
    @FormUrlEncoded
    fun clearTCRealAnswer(@Field("sheet_id") sheet_id: String?,
                          @Field("question_ids") question_ids: String?,
                          @Field("chapter_id") chapter_id: String,
                          @Field("user_id") user_id: String,
                          @Field("app_id") app_id: String?,
                          @Field("app_type") app_type: String?): Observable<BaseObjectDto<Any?>?>

    /**
     * Posts to chop/delchop with both chapter_ids and question_ids. Every field is nullable and
     * dropped when null, so a call with question_ids = null sends exactly the same form as
     * clearCutQuestionByChapter with the same other values.
     */
    @FormUrlEncoded
    @POST("chop/delchop")
    fun clearCutQuestions(@Field("chapter_ids") chapter_ids: String?,
                          @Field("question_ids") question_ids: String?,
                          @Field("tab_key") tab_key: String?,
                          @Field("user_id") user_id: String?,
                          @Field("app_id") app_id: String?,
                          @Field("app_type") app_type: String?): Observable<BaseObjectDto<Any?>?>


    /**
     * Same chop/delchop endpoint as clearCutQuestions but with no question_ids field at all,
     * giving a chapter-only form. Any change to the endpoint's fields has to be made in both
     * bindings.
     */
    @FormUrlEncoded
    @POST("chop/delchop")
    fun clearCutQuestionByChapter(@Field("chapter_ids") chapter_ids: String?,
                                  @Field("tab_key") tab_key: String?,
                                  @Field("user_id") user_id: String?,
                                  @Field("app_id") app_id: String?,
                                  @Field("app_type") app_type: String?): Observable<BaseObjectDto<Any?>?>


    /**
     * 清除错题记录
     */
    @FormUrlEncoded
    @POST("/tiku/clear_wrong_answer")
    fun delOtherWrongQuestion(@Field("tab_key") tab_key: String?,
                              @Field("question_id") question_id: String?,
                              @Field("book_id") book_id: String?): Observable<BaseListObjectDto<Any?>>


    /**
     * Every argument is nullable, so the query can shrink to only the keys that were supplied;
     * with only app_id and app_type set, for example, the URL has just those two. Both the list
     * and its wrapper are nullable in the declared type.
     */
    @GET("/unlock/unlock_list")
    fun getUnlockList(@Query("app_id") app_id: String?,
                      @Query("app_type") app_type: String?,
                      @Query("unlock_type") unlock_type: String?,
                      @Query("tab_key") tab_key: String?,
                      @Query("chapter_id") chapter_id: String?): Observable<BaseObjectDto<List<ItemDoubleBuyBean>?>?>


    /**
     * The Kotlin parameter type is sent under the form key share_type, which goes with sheet_id to
     * /tiku/add_sheet_unlock. Renaming the parameter does not change the wire key; only the
     * annotation string does.
     */
    @FormUrlEncoded
    @POST("/tiku/add_sheet_unlock")
    fun clearLock(@Field("sheet_id") sheet_id: String,
                  @Field("share_type") type: String,
                  @Field("app_id") app_id: String,
                  @Field("app_type") app_type: String): Observable<BaseListObjectDto<Any?>>


    /**
     * Sends the sheet id together with an is_coll value in one request, and the reply carries a
     * String payload rather than the Any used by most write calls here. The meaning of the is_coll
     * values is decided by the caller and the server, not in this interface.
     */
    @FormUrlEncoded
    @POST("/tiku/add_sheet_cate_coll")
    fun addSheetCollection(@Field("sheet_id") sheet_id: String,
                           @Field("is_coll") is_coll: String,
                           @Field("app_id") app_id: String,
                           @Field("app_type") app_type: String): Observable<BaseObjectDto<String>>


    /**
     * 获取医院列表
     */
    @GET("/tiku/get_city_hospital_list")
    fun getCityHospitalList(@Query("province_id") province_id: String,
                            @Query("city_id") city_id: String,
                            @Query("keyword") keyword: String): Observable<BaseObjectDto<List<OnLineCityHospitalData>>>


    /**
     * 添加答案
     */
    @POST("/tiku/add_answer")
    @FormUrlEncoded
    fun addUserAnswer(@Field("app_id") app_id: String?,
                      @Field("app_type") app_type: String?,
                      @Field("user_id") user_id: String?,
                      @Field("tab_key") tab_key: String?,
                      @Field("answer") answer: String,
                      @Field("book_id") book_id: String?): Observable<BaseListObjectDto<Any?>?>


    /**
     * 添加用户错误的题目
     */
    @POST("/tiku/add_wrong_answer")
    @FormUrlEncoded
    fun addUserWrong(@Field("app_id") app_id: String?,
                     @Field("app_type") app_type: String?,
                     @Field("user_id") user_id: String?,
                     @Field("chapter_id") chapter_id: String,
                     @Field("chapter_parent_id") chapter_parent_id: String,
                     @Field("tab_key") tab_key: String?,
                     @Field("answer") answer: String,
                     @Field("book_id") book_id: String?): Observable<BaseObjectDto<Any?>?>


    /**
     * 添加用户答案
     */
    @POST("/tiku/add_test_answer")
    @FormUrlEncoded
    fun submitTCRealAnswer(@Field("sheet_id") sheet_id: String?,
                           @Field("user_id") user_id: String?,
                           @Field("answer") answer: String,
                           @Field("app_id") app_id: String?,
                           @Field("app_type") app_type: String?): Observable<BaseObjectDto<Any?>?>


    /**
     * Differs from getSheetQuestionDetail only in having no leading slash on its path and in
     * parsing the reply as a nullable SheetQuestionBean. If the base URL has a path segment, this
     * request goes beneath it, while the other goes from the host root.
     */
    @GET("tiku/get_sheet_question_info")
    fun getSheetQuestionById(@Query("sheet_type") sheet_type: String,
                             @Query("question_id") question_id: String,
                             @Query("app_id") app_id: String,
                             @Query("app_type") app_type: String): Observable<BaseObjectDto<SheetQuestionBean?>?>


    /**
     * tag标签列表
     */
    @GET("/tiku/get_tag")
    fun getDetailTag(@Query("app_id") app_id: String,
                     @Query("app_type") app_type: String,
                     @Query("tab_key") tab_key: String,
                     @Query("user_id") user_id: String,
                     @Query("question_id") question_id: String): Observable<BaseListObjectDto<TiKuQuestionTagBean?>?>

    /**
     * 更新tag标签
     */
    @GET("/tiku/update_tag")
    fun setDetailTag(@Query("app_id") app_id: String?,
                     @Query("app_type") app_type: String?,
                     @Query("tab_key") tab_key: String?,
                     @Query("user_id") user_id: String?,
                     @Query("question_id") question_id: String?,
                     @Query("tag_ids") tag_ids: String?): Observable<BaseListObjectDto<Any?>>


    /**
     * Takes one exam_id plus the two app keys and returns a list of ItemTKExamDetailsBean. Every
     * argument is non-null, so the three keys are always present in the query.
     */
    @GET("tiku/get_exam_process")
    fun getTKExamProcess(@Query("exam_id") exam_id: String,
                         @Query("app_id") app_id: String,
                         @Query("app_type") app_type: String): Observable<BaseObjectDto<List<ItemTKExamDetailsBean>>>


    /**
     * All five query keys are non-null, so user_id, tab_key and question_id are always sent. The
     * reply is parsed into a single QuestionImgBean, not a list.
     */
    @GET("/tiku/get_question_imgs")
    fun getQuestionImg(@Query("user_id") user_id: String,
                       @Query("app_id") app_id: String,
                       @Query("app_type") app_type: String,
                       @Query("tab_key") tab_key: String,
                       @Query("question_id") question_id: String): Observable<BaseObjectDto<QuestionImgBean>>


    /**
     * Only media_id is nullable. With it null, the request carries just the other five keys, so
     * one binding serves requests both with and without a specific media id.
     */
    @GET("/tiku/get_question_new_media")
    fun getVideoInfo(@Query("app_id") app_id: String,
                     @Query("app_type") app_type: String,
                     @Query("tab_key") tab_key: String,
                     @Query("user_id") user_id: String,
                     @Query("question_id") question_id: String,
                     @Query("media_id") media_id: String?): Observable<BaseObjectDto<TiKuMediaBean>>

    /**
     * Stores typed answer text and an answer file for one question. question_id, answer_text and
     * answer_file are required, while sheet_id, book_id, chapter_id and tab_key are nullable, so a
     * caller can send whichever of those apply and the rest are omitted from the form.
     */
    @FormUrlEncoded
    @POST("tiku/question_answer_text")
    fun enterQuestionAnswer(@Field("question_id") question_id: String,
                            @Field("sheet_id") sheet_id: String?,
                            @Field("book_id") book_id: String?,
                            @Field("chapter_id") chapter_id: String?,
                            @Field("tab_key") tab_key: String?,
                            @Field("answer_text") answer_text: String,
                            @Field("answer_file") answer_file: String,
                            @Field("app_id") app_id: String?,
                            @Field("app_type") app_type: String?): Observable<BaseObjectDto<Any?>>


    /**
     * Reads back entries saved by enterQuestionAnswer. The non-null types differ from that write
     * call: here sheet_id and chapter_id are required and question_ids is nullable, so a caller
     * working with a book-only context must still pass some value for both keys.
     */
    @GET("tiku/get_question_answer_text")
    fun getEnterQuestionAnswers(@Query("question_ids") question_ids: String?,
                                @Query("sheet_id") sheet_id: String,
                                @Query("chapter_id") chapter_id: String,
                                @Query("book_id") book_id: String?,
                                @Query("tab_key") tab_key: String?,
                                @Query("app_id") app_id: String?,
                                @Query("app_type") app_type: String?): Observable<BaseObjectDto<List<QuestionEnterAnswerBean>>>


    /**
     * Form POST that names the questions to redo in the single question_ids field, with child_id
     * and type both required. book_id and tab_key are nullable and omitted when null, along with
     * the two app keys.
     */
    @POST("/tiku/online/question/redo")
    @FormUrlEncoded
    fun reformQuestion(@Field("user_id") user_id: String,
                       @Field("app_id") app_id: String?,
                       @Field("app_type") app_type: String?,
                       @Field("child_id") child_id: String,
                       @Field("tab_key") tab_key: String?,
                       @Field("type") type: String,
                       @Field("question_ids") question_ids: String,
                       @Field("book_id") book_id: String?): Observable<BaseListObjectDto<Any?>>

    /**
     * 获取题目详情
     */
    @GET("/tiku/get_question")
    fun getOneQuestion(@Query("app_id") app_id: String,
                       @Query("app_type") app_type: String,
                       @Query("tab_key") tab_key: String,
                       @Query("user_id") user_id: String,
                       @Query("question_id") question_id: String?): Observable<BaseObjectDto<TiKuOnlineAnswerCardBean>>


    /**
     * The Kotlin parameter year_id is sent under the query key type. Code that builds this request
     * must put the value meant for type in that argument. The record type is nullable both inside
     * and outside the wrapper.
     */
    @GET("/tiku/get_record")
    fun getQuestionRecord(@Query("app_id") app_id: String,
                          @Query("app_type") app_type: String,
                          @Query("user_id") user_id: String,
                          @Query("tab_key") tab_key: String,
                          @Query("type") year_id: String): Observable<BaseObjectDto<QuestionRecordBean?>?>


    /**
     * Shares /ad/wrong_comment_ad with getWrongAd below. This binding adds tab_key, chapter_id,
     * big_user_id and the app keys, and parses the reply as a List<WrongCommentAdBean>. The
     * postion key is sent exactly as it is written in the annotation.
     */
    @GET("/ad/wrong_comment_ad")
    fun getCommentAd(@Query("postion") postion: String,
                     @Query("tab_key") tab_key: String,
                     @Query("chapter_id") chapter_id: String,
                     @Query("big_user_id") big_user_id: String,
                    @Query("app_id") app_id: String,
                    @Query("app_type") app_type: String): Observable<BaseObjectDto<List<WrongCommentAdBean>>>

    /**
     * Hits the same path as getCommentAd but sends only postion and parses the reply as a single
     * WrongBannerBean. Because one path feeds two result types, the JSON for a given call has to
     * fit the type of the method that made it, or the converter cannot fill the bean.
     */
    @GET("/ad/wrong_comment_ad")
    fun getWrongAd(@Query("postion") postion: String): Observable<BaseObjectDto<WrongBannerBean?>?>


    /**
     * 获取成绩排名
     */
    @GET("/tiku/sheet/user_rank")
    fun getUserRank(@Query("app_id") app_id: String,
                    @Query("app_type") app_type: String,
                    @Query("sheet_id") sheet_id: String,
                    @Query("colleges_id") colleges_id: String,
                    @Query("postgraduate_id") postgraduate_id: String,
                    @Query("is_school") is_school: String): Observable<BaseObjectDto<UserRankData?>?>


    /**
     * 提交纠错
     */
    @POST("/tiku/correction_error")
    @FormUrlEncoded
    fun addErrorCorrection(@Field("content_title") content_title: String,
                           @Field("content_explain") content_explain: String,
                           @Field("content_other") content_other: String,
                           @Field("question_id") question_id: String,
                           @Field("sheet_id") sheet_id: String,
                           @Field("app_id") app_id: String,
                           @Field("app_type") app_type: String,
                           @Field("tab_key") tab_key: String): Observable<BaseObjectDto<Any?>>


    /**
     * 提交纠错
     */
    @POST("tiku/lecture/correction_error")
    @FormUrlEncoded
    fun commitLectureErrorCorrection(@Field("content") content: String,
                                     @Field("lecture_id") lecture_id: String,
                                     @Field("sheet_id") sheet_id: String,
                                     @Field("app_id") app_id: String,
                                     @Field("app_type") app_type: String): Observable<BaseObjectDto<Any?>>


    /**
     * 提交纠错
     */
    @POST("/voca/correction_error")
    @FormUrlEncoded
    fun addEnErrorCorrection(@Field("content") content: String,
                             @Field("type") type: String,
                             @Field("question_id") question_id: String,
                             @Field("sheet_id") sheet_id: String,
                             @Field("app_id") app_id: String,
                             @Field("app_type") app_type: String): Observable<BaseObjectDto<Any?>>


    /**
     * 解锁视频
     */
    @POST("/tiku/add_madia_unlock")
    @FormUrlEncoded
    fun unlockQuestionMedia(@Field("media_version_id") media_version_id: String,
                            @Field("type") type: String,
                            @Field("tab_key") tab_key: String,
                            @Field("app_id") app_id: String?,
                            @Field("app_type") app_type: String?): Observable<BaseObjectDto<Any?>>


    /**
     * 获取打赏列表
     */
    @GET("/comment/get_reward_list")
    fun getRewardList(@Query("app_id") app_id: String,
                      @Query("app_type") app_type: String): Observable<BaseObjectDto<RewardListBean?>?>


    /**
     * Both app keys are nullable, so passing null for both sends a bare GET with no query. The
     * getRewardList call above takes non-null keys and returns RewardListBean instead.
     */
    @GET("/comment/get_reward_info")
    fun getRewardInfo(@Query("app_id") app_id: String?,
                      @Query("app_type") app_type: String?): Observable<BaseObjectDto<RewardInfoBean>>

    /**
     * 获取二维码
     */
    @GET("/book/get_qr_code")
    fun getScanQrCode(@Query("iden_code") iden_code: String,
                      @Query("app_id") app_id: String,
                      @Query("app_type") app_type: String,
                      @Query("user_id") user_id: String): Observable<BaseObjectDto<QrCodeBean?>?>


    /**
     * Sends only iden_code, with no app or user ids, unlike getScanQrCode above, which sends the
     * same code along with app_id, app_type and user_id. Both wrap nullable beans.
     */
    @GET("/book/can_use_code")
    fun getCanUseCode(@Query("iden_code") iden_code: String): Observable<BaseObjectDto<QrCanUseBean?>?>


    /**
     * 获取购买商品等级
     */
    @GET("/pay/check_canbuy")
    fun checkGoodsCanLevel(@Query("app_id") app_id: String?,
                           @Query("app_type") app_type: String?,
                           @Query("goods_type") goods_type: String?): Observable<BaseObjectDto<GoodsCanLevelBean?>?>

    /**
     * 获取等级商品列表
     */
    @GET("/pay/check_order")
    fun getGoodsLevelList(@Query("app_id") app_id: String?,
                          @Query("app_type") app_type: String?,
                          @Query("goods_type") goods_type: String?): Observable<BaseObjectDto<GoodsLevelBean?>?>


    /**
     * 获取地址
     */
    @GET("/pay/addr_default")
    fun getDefaultAddress(): Observable<BaseObjectDto<AddressData>>


    /**
     * 获取地址列表
     */
    @GET("/pay/addr_list")
    fun getUserAddressList(): Observable<BaseListObjectDto<AddressData>>


    /**
     * The form carries one addr_id and no app_id or app_type, like the other address endpoints
     * under /pay. The reply is parsed with the list envelope even though no list is requested.
     */
    @FormUrlEncoded
    @POST("/pay/edit_addr_default")
    fun setDefaultAddress(@Field("addr_id") addr_id: String): Observable<BaseListObjectDto<Any>>


    /**
     * 获取升级列表
     */
    @GET("/pay/get_price_goods")
    fun goodsUpgradeOrders(): Observable<BaseObjectDto<List<GoodsLevelListBean>?>?>


    /**
     * 获取用户的升级记录
     */
    @GET("/pay/deduction_orders")
    fun goodsDeductionOrders(@Query("goods_id") goods_id: String,
                             @Query("goods_type") goods_type: String): Observable<BaseObjectDto<GoodsLevelOrderListBean?>?>


    /**
     * page and pagesize are Strings here rather than the Int used by most paged calls, so callers
     * convert numbers themselves; for example, page 2 with 20 items per page is passed as "2" and
     * "20". Orders come back inside NextPageWrapper.
     */
    @GET("/pay/order_list")
    fun getOrderList(@Query("pay_status") pay_status: String,
                     @Query("page") page: String,
                     @Query("pagesize") pagesize: String): Observable<BaseObjectDto<NextPageWrapper<OrderDetailData>?>?>


    /**
     * 获取优惠券列表
     */
    @FormUrlEncoded
    @POST("pay/coupon/coupon_list")
    fun getCouponList(@Field("amount") amount: String,
                      @Field("goods_id") goods_id: String,
                      @Field("type") type: String,
                      @Field("page") page: Int?,
                      @Field("page_size") page_size: Int?): Observable<BaseListObjectDto<CouponItemBean>>


    /**
     * 获取物流费
     */
    @FormUrlEncoded
    @POST("/pay/delivery_price")
    fun getDeliveryPrice(@Field("goods_id") goods_id: String?,
                         @Field("address") address: String?,
                         @Field("goods_info") goods_info: String): Observable<BaseObjectDto<DeliveryPriceBean?>?>


    /**
     * 更于订单地址
     */
    @FormUrlEncoded
    @POST("/pay/edit_order_addr")
    fun editOrderAddress(@Field("goods_id") goods_id: String?,
                         @Field("orderid") orderid: String?,
                         @Field("address") address: String?): Observable<BaseObjectDto<EditOrderAddressBean?>?>


    /**
     * 获取订单滤镜
     */
    @GET("/pay/order/cate")
    fun getOrderTab(): Observable<BaseObjectDto<List<OrderTabBean?>?>?>


    /**
     * 获取其他端订单
     */
    @FormUrlEncoded
    @POST("/pay/order_syn")
    fun getOrderSyn(@Field("order_id") order_id: String,
                    @Field("app_id") app_id: String,
                    @Field("app_type") app_type: String): Observable<BaseObjectDto<OrderSynBean>>

    /**
     * Form POST carrying only addr_id. The reply wrapper is nullable, so Kotlin callers must use
     * safe calls on it.
     */
    @FormUrlEncoded
    @POST("/pay/del_addr")
    fun deleteAddress(@Field("addr_id") addr_id: String): Observable<BaseListObjectDto<Any?>?>

    /**
     * Sends the order id as the query key orderid on a GET request, with no body. The reply
     * wrapper is nullable, as it is for deleteAddress.
     */
    @GET("/pay/del_order")
    fun deleteOrder(@Query("orderid") orderid: String): Observable<BaseListObjectDto<Any?>?>


    /**
     * 获取标签列表
     */
    @GET("/pay/get_goods_label")
    fun getGoodsCommentLabel(@Query("goods_id") goods_id: String,
                             @Query("app_id") app_id: String,
                             @Query("app_type") app_type: String): Observable<BaseObjectDto<List<String>>>

    /**
     * 兑换Code
     */
    @FormUrlEncoded
    @POST("/pay/change/code")
    fun commitConvertCode(@Field("code") code: String): Observable<BaseObjectDto<String>>

    /**
     * 获取Convert
     */
    @GET("/pay/change/list")
    fun getConvertData(@Query("page") page: Int,
                       @Query("pagesize") pagesize: Int): Observable<BaseObjectDto<List<ConvertItemBean?>?>?>


    /**
     * 是否购买
     */
    @GET("/pay/is_buy")
    fun alreadyBuy(@Query("goods_id") goods_id: String?,
                   @Query("property_id") property_id: String?,
                   @Query("user_id") user_id: String?,
                   @Query("app_id") app_id: String?,
                   @Query("app_type") app_type: String?): Observable<BaseObjectDto<ShopAlreadyButData>>


    /**
     * The only argument is a nullable goods_id. If it is null, the request goes out with no query
     * string at all.
     */
    @GET("/pay/goods_off")
    fun getGoodsOffLineMode(@Query("goods_id") goods_id: String?): Observable<BaseObjectDto<GoodsOfflineResult>>


    /**
     * All four keys are nullable and each is dropped when null, so the same binding can ask by
     * goods_id, by group_activity_id, or by both.
     */
    @GET("/pay/get_group_info")
    fun getGroupInfo(@Query("goods_id") goods_id: String?,
                     @Query("group_activity_id") group_activity_id: String?,
                     @Query("app_id") app_id: String?,
                     @Query("app_type") app_type: String?): Observable<BaseObjectDto<GroupInfoBean>>


    /**
     * goods_id is required here while both app keys are nullable. The result is a list envelope of
     * GroupMemberBean, as opposed to the GroupMemberBeanWrapper object returned by
     * getGroupBuyMemberList.
     */
    @GET("/pay/get_market_group")
    fun getGroupBuyTipsList(@Query("app_id") app_id: String?,
                            @Query("app_type") app_type: String?,
                            @Query("goods_id") goods_id: String): Observable<BaseListObjectDto<GroupMemberBean>>


    /**
     * Adds an optional market_id to the goods_id lookup. With market_id null, the query matches
     * getGroupBuyTipsList except for the path, but the reply type is GroupMemberBeanWrapper rather
     * than a list.
     */
    @GET("/pay/get_market_group_list")
    fun getGroupBuyMemberList(@Query("app_id") app_id: String?,
                              @Query("app_type") app_type: String?,
                              @Query("goods_id") goods_id: String,
                              @Query("market_id") market_id: String?): Observable<BaseObjectDto<GroupMemberBeanWrapper>>


    /**
     * Takes only the two app keys and returns a list envelope of ShopHomeTabData.
     */
    @GET("/pay/marketCateGoods")
    fun getShopCateGoods(@Query("app_id") app_id: String,
                         @Query("app_type") app_type: String): Observable<BaseListObjectDto<ShopHomeTabData>>

    /**
     * Only im_id is nullable and is omitted when null. The other five keys, including is_shop and
     * service_id, are always sent, and the reply is a list of ItemShopPropertyBean.
     */
    @GET("/pay/jump_text")
    fun getShopJumpList(@Query("goods_id") goods_id: String,
                        @Query("is_shop") is_shop: String,
                        @Query("service_id") service_id: String,
                        @Query("im_id") im_id: String?,
                        @Query("app_id") app_id: String,
                        @Query("app_type") app_type: String): Observable<BaseObjectDto<List<ItemShopPropertyBean>>>

    /**
     * Returns the same List<ItemShopPropertyBean> as getShopJumpList but keys it by a single
     * orderid, so one renderer can serve both the goods-page and order-success flows.
     */
    @GET("/pay/order_success")
    fun getShopJumpListByOrder(@Query("orderid") orderid: String): Observable<BaseObjectDto<List<ItemShopPropertyBean>>>


    /**
     * The reply is kept as a raw Gson JsonObject instead of a typed bean, so field lookup and type
     * conversion happen in the caller. All seven query keys are non-null, mob among them.
     */
    @GET("/pay/market_goods_info")
    fun getGoodsDetail(@Query("goods_id") goods_id: String,
                       @Query("service_id") service_id: String,
                       @Query("is_shop") is_shop: String,
                       @Query("app_id") app_id: String,
                       @Query("app_type") app_type: String,
                       @Query("im_id") im_id: String,
                       @Query("mob") mob: String): Observable<BaseObjectDto<JsonObject>>


    /**
     * Needs both goods_id and market_id and returns a single MarketInfoBean. None of the keys may
     * be null.
     */
    @GET("/pay/get_market_info")
    fun getMarketInfo(@Query("goods_id") goods_id: String,
                      @Query("market_id") market_id: String,
                      @Query("app_id") app_id: String,
                      @Query("app_type") app_type: String): Observable<BaseObjectDto<MarketInfoBean>>


    /**
     * Returns AddOrderData, the same type addOrder returns, so the code that follows an order can
     * handle a freshly created order and a pulled existing one alike. pay_type is required.
     */
    @GET("/pay/pull_order")
    fun getOrderActive(@Query("orderid") orderid: String,
                       @Query("pay_type") pay_type: String): Observable<BaseObjectDto<AddOrderData>>


    /**
     * Sends only orderid and returns one OrderDetailData, the element type that getOrderList pages
     * through.
     */
    @GET("/pay/order_info")
    fun getOrderDetail(@Query("orderid") orderid: String): Observable<BaseObjectDto<OrderDetailData>>

    /**
     * Takes app_type before app_id, the reverse of most methods here, so positional callers must
     * keep that order. Retrofit also appends query keys in parameter order, giving orderid,
     * app_type, app_id.
     */
    @GET("/pay/order_history")
    fun getOrderHistory(@Query("orderid") orderid: String?,
                        @Query("app_type") app_type: String?,
                        @Query("app_id") app_id: String?): Observable<BaseListObjectDto<MyOrderFlowBean>>


    /**
     * Every field is nullable. With addr_id null, the form carries only the address fields and
     * default; otherwise addr_id is sent with them. The Kotlin parameter is named default and maps
     * to the form key default. The reply is the saved AddressData.
     */
    @FormUrlEncoded
    @POST("/pay/edit_addr")
    fun addOrEditUserAddress(@Field("addr_name") addr_name: String?,
                             @Field("addr_mobile") addr_mobile: String?,
                             @Field("addr_province") addr_province: String?,
                             @Field("province_id") province_id: String?,
                             @Field("addr_city") addr_city: String?,
                             @Field("city_id") city_id: String?,
                             @Field("addr_region") addr_region: String?,
                             @Field("region_id") region_id: String?,
                             @Field("addr_detail") addr_detail: String?,
                             @Field("addr_code") addr_code: String?,
                             @Field("default") default: String?,
                             @Field("addr_id") addr_id: String?): Observable<BaseObjectDto<AddressData>>


    /**
     * 添加订单
     */
    @FormUrlEncoded
    @POST("/pay/add_merge_order")
    fun addOrder(@Field("uid") uid: String?,
                 @Field("pay_type") pay_type: String?,
                 @Field("service_type") service_type: String?,
                 @Field("type") type: String?,
                 @Field("is_test_order") is_test_order: String?,
                 @Field("goods_quantity") goods_quantity: String?,
                 @Field("goods_id") goods_id: String?,
                 @Field("order_amount") order_amount: String?,
                 @Field("discount") discount: String?,
                 @Field("is_charge") is_charge: String?,
                 @Field("fee") fee: String?,
                 @Field("addr_id") addr_id: String?,
                 @Field("coupon") coupon: String?,
                 @Field("user_code") user_code: String?,
                 @Field("code_discount") code_discount: String?,
                 @Field("code_user_id") code_user_id: String?,
                 @Field("goods_rebate_mony") goods_rebate_mony: String?,
                 @Field("offline_coupons") offline_coupons: String?,
                 @Field("address") address: String?,
                 @Field("coupon_receive_id") coupon_receive_id: String?,
                 @Field("name") input_name: String?,
                 @Field("information_id") input_code: String?,
                 @Field("app_id") app_id: String?,
                 @Field("app_type") app_type: String?,
                 @Field("market_id") market_id: String?,
                 @Field("group_activity_id") group_activity_id: String?,
                 @Field("order_img") order_img: String?,
                 @Field("property_id") property_id: String?,
                 @Field("buyer_account") buyer_account: String?): Observable<BaseObjectDto<AddOrderData>>


    /**
     * Takes the two app keys and returns an untyped Any payload, so any structure in the reply is
     * left to the caller to interpret.
     */
    @GET("/script/startup_script")
    fun startUpScript(@Query("app_id") app_id: String,
                      @Query("app_type") app_type: String): Observable<BaseObjectDto<Any>>


    /**
     * Form POST with six nullable fields, among them to_big_user_id, to_user_id, days and type.
     * Any null value is left out of the body.
     */
    @FormUrlEncoded
    @POST("/forum/user_estoppel")
    fun userGag(@Field("to_big_user_id") to_big_user_id: String?,
                @Field("to_user_id") to_user_id: String?,
                @Field("days") days: String?,
                @Field("type") type: String?,
                @Field("app_id") app_id: String?,
                @Field("app_type") app_type: String?): Observable<BaseObjectDto<Any>>

    /**
     * token
     */
    @GET("/user/getusertoken")
    fun getUserToken(): Observable<BaseObjectDto<Any>>


    /**
     * 是否认证
     */
    @FormUrlEncoded
    @POST("/user/check_instit_code")
    fun checkMechanismCode(@Field("instit_code") instit_code: String?): Observable<BaseObjectDto<CheckMechanismCodeBean?>?>

    /**
     * instit_code is nullable and is dropped when null, but question_type is always sent. The
     * reply payload is a plain String.
     */
    @FormUrlEncoded
    @POST("/user/add_question")
    fun addMechanismQuestion(@Field("instit_code") instit_code: String?, @Field("question_type") question_type: String): Observable<BaseObjectDto<String>>


    /**
     * 我的机构码
     */
    @GET("/user/check_user_instit_code")
    fun getUserMechanismCode(): Observable<BaseObjectDto<UserMechanismCodeBean>>


    /**
     * 获取My分类
     */
    @GET("/user/instit_classify")
    fun getMechanismClassify(): Observable<BaseObjectDto<TiKuOnLineGroupListBean?>?>


    /**
     * Returns a list envelope of nullable Strings, with the envelope itself also nullable, so
     * callers filter nulls at both levels.
     */
    @GET("/user/instit_explain")
    fun getMechanismExplain(): Observable<BaseListObjectDto<String?>?>


    /**
     * 获取城市列表
     */
    @GET("first_try/get_school_city")
    fun getCityList(@Query("app_id") app_id: String?,
                    @Query("app_type") app_type: String?): Observable<BaseObjectDto<ChiShiCityBean?>?>


    /**
     * 获取补测学校
     */
    @GET("/first_try/school_list")
    fun getReTestSchool(@Query("province_id") province_id: String,
                        @Query("city_id") city_id: String,
                        @Query("school_title") school_title: String,
                        @Query("sort") sort: String,
                        @Query("page") page: Int,
                        @Query("pagesize") pagesize: Int,
                        @Query("app_id") app_id: String,
                        @Query("app_type") app_type: String): Observable<BaseObjectDto<ReTestSchoolData>>


    /**
     * 获取补测课程
     */
    @GET("/first_try/pay_school")
    fun getBuyReTestSchool(@Query("page") page: Int,
                           @Query("pagesize") pagesize: Int,
                           @Query("app_id") app_id: String?,
                           @Query("app_type") app_type: String?): Observable<BaseObjectDto<List<ReTestSchoolItemData>?>?>


    /**
     * 获取补测学校详情
     */
    @GET("first_try/school_details")
    fun getChuShiSchoolDetails(@Query("school_id") school_id: String,
                               @Query("app_id") app_id: String?,
                               @Query("app_type") app_type: String?): Observable<BaseObjectDto<ChuShiSchoolDetailBean?>?>


    /**
     * 获取补测解锁
     */
    @FormUrlEncoded
    @POST("/first_try/add_unlock")
    fun reTestUnLock(@Field("school_id") school_id: String,
                     @Field("share_type") share_type: String,
                     @Field("app_id") app_id: String?,
                     @Field("app_type") app_type: String?): Observable<BaseListObjectDto<Any?>?>


    /**
     * Shares /tiku/sheet/get_tk_question with getTCRealQuestions but adds point_ids and a
     * different argument order. Both parse TiKuOnlineAnswerCardBean; this one wraps it as nullable
     * at both levels.
     */
    @GET("/tiku/sheet/get_tk_question")
    fun getTestCenterQuestions(@Query("app_id") app_id: String,
                               @Query("app_type") app_type: String,
                               @Query("user_id") user_id: String,
                               @Query("sheet_id") sheet_id: String,
                               @Query("chapter_id") chapter_id: String,
                               @Query("point_ids") point_ids: String): Observable<BaseObjectDto<TiKuOnlineAnswerCardBean?>?>


    /**
     * Takes only the app keys; both the list and its items are nullable in the declared type.
     */
    @GET("/tiku/machine/review")
    fun getMachineReview(@Query("app_id") app_id: String,
                         @Query("app_type") app_type: String): Observable<BaseObjectDto<List<MachineReviewBean?>?>?>


    /**
     * Sends user_id with the two app keys and returns nullable SheetInfoNewBean items, the same
     * bean the assess-points and man-machine child lists use.
     */
    @GET("tiku/machine/sheet_machine_type")
    fun getManMachinePapersList(@Query("user_id") user_id: String,
                         @Query("app_id") app_id: String,
                         @Query("app_type") app_type: String): Observable<BaseObjectDto<List<SheetInfoNewBean?>?>?>


    /**
     * Loads a sheet's questions as a list of OnlineQuestionBean, a different item type from the
     * TiKuOnlineAnswerCardBean most question lists here return.
     */
    @GET("/tiku/machine/sheet_questions")
    fun getManMachineQuestions(@Query("sheet_id") sheet_id: String,
                               @Query("app_id") app_id: String,
                               @Query("app_type") app_type: String): Observable<BaseObjectDto<List<OnlineQuestionBean?>?>?>


    /**
     * All three keys are non-null, so jump_type, teacher_group_id and qqgroup_id are always in the
     * query, even when empty.
     */
    @GET("ad/pop_info")
    fun getAdDialogInfo(@Query("jump_type") jump_type: String,
                        @Query("teacher_group_id") teacher_group_id: String,
                          @Query("qqgroup_id") qqgroup_id: String): Observable<BaseObjectDto<AdDialogInfoBean?>?>


    /**
     * A GET that carries one t_id key and returns a list envelope with no typed payload.
     */
    @GET("ad/daily_num")
    fun addAdDialogOpenNum(@Query("t_id") t_id: String): Observable<BaseListObjectDto<Any>>


    /**
     * Returns the tab list as List<ManMachineTabBean> inside BaseObjectDto. Only app keys are
     * sent.
     */
    @GET("tiku/machine/new_machine_muster")
    fun getNewManMachineTabList(@Query("app_id") app_id: String, @Query("app_type") app_type: String): Observable<BaseObjectDto<List<ManMachineTabBean>>>


    /**
     * Takes a cate_id and user_id along with the app keys and returns non-null SheetInfoNewBean
     * items, unlike getManMachinePapersList, which allows null items.
     */
    @GET("tiku/machine/sheet")
    fun getManMachinePapersChildList(@Query("cate_id") cate_id: String, @Query("user_id") user_id: String, @Query("app_id") app_id: String, @Query("app_type") app_type: String): Observable<BaseObjectDto<List<SheetInfoNewBean>>>


    /**
     * The Kotlin parameter app_id is sent under the query key service_id, so the value passed
     * there is what the server receives as service_id.
     */
    @GET("/home/getQrCode")
    fun getQrCode(@Query("goods_id") goods_id: String,
                  @Query("service_id") app_id: String): Observable<BaseObjectDto<TeacherQRCodeData>>


    /**
     * Form POST carrying mob and registration_id, with no app keys. Both fields are required.
     */
    @FormUrlEncoded
    @POST("/user/cancel_account")
    fun cancelAccount(@Field("mob") mob: String,
                      @Field("registration_id") registration_id: String): Observable<BaseObjectDto<Any>>


    /**
     * Looks up one lecture by lecture_id and parses it as ItemTextBooksChildBean.
     */
    @GET("/tiku/lecture/lecture_detail")
    fun getLectureInfo(@Query("lecture_id") lecture_id: String,
                       @Query("app_id") app_id: String,
                       @Query("app_type") app_type: String): Observable<BaseObjectDto<ItemTextBooksChildBean>>


    /**
     * The reply wrapper is non-null but its TextBooksBean payload is nullable, so callers must
     * handle a missing payload after the call succeeds.
     */
    @GET("/tiku/lecture/chapter")
    fun getLectureChapter(@Query("app_id") app_id: String,
                          @Query("app_type") app_type: String,
                          @Query("sheet_id") sheet_id: String): Observable<BaseObjectDto<TextBooksBean?>>


    /**
     * book_id is nullable and omitted when null; the other nine keys are always sent. Its sibling
     * getRandomQuestionList uses tab_key and a different path in place of book_id.
     */
    @GET("/tiku/book/get_rand_question")
    fun getBookRandomQuestionList(@Query("book_id") book_id: String?,
                                  @Query("user_id") user_id: String,
                                  @Query("app_id") app_id: String,
                                  @Query("app_type") app_type: String,
                                  @Query("year_id") year_id: String,
                                  @Query("chapter_id") chapter_id: String,
                                  @Query("question_type") question_type: String,
                                  @Query("type") type: String,
                                  @Query("num") num: String,
                                  @Query("source") source: String): Observable<BaseObjectDto<TiKuOnlineAnswerCardBean?>?>


    /**
     * As in getQuestionRecord, the Kotlin parameter year_id is sent as the form key type. All
     * eleven fields are required, including record_str, answer_time, answer and score.
     */
    @FormUrlEncoded
    @POST("/tiku/add_year_record")
    fun addExamAnswerRecord(@Field("user_id") user_id: String,
                            @Field("app_id") app_id: String,
                            @Field("app_type") app_type: String,
                            @Field("tab_key") tab_key: String,
                            @Field("type") year_id: String,
                            @Field("chapter_parent_id") chapter_parent_id: String,
                            @Field("chapter_id") chapter_id: String,
                            @Field("record_str") record_str: String,
                            @Field("answer_time") answer_time: String,
                            @Field("answer") answer: String,
                            @Field("score") score: String): Observable<BaseObjectDto<Any>>


    /**
     * Adds a category for the experience section using content and user_id. All four fields are
     * non-null.
     */
    @FormUrlEncoded
    @POST("/experience/add_category")
    fun addExperienceTab(@Field("app_id") app_id: String,
                         @Field("app_type") app_type: String,
                         @Field("content") content: String,
                         @Field("user_id") user_id: String): Observable<BaseObjectDto<Any>>


    /**
     * Sends no app keys. category_parent_id, category_id, title, content and img_url are all
     * required, so an empty image URL is still sent as an empty value.
     */
    @FormUrlEncoded
    @POST("/forum/add_circle")
    fun addForumCircle(@Field("category_parent_id") category_parent_id: String,
                       @Field("category_id") category_id: String,
                       @Field("title") title: String,
                       @Field("content") content: String,
                       @Field("img_url") img_url: String): Observable<BaseObjectDto<Any>>


    /**
     * Only sheet_id and the app keys are nullable. record_str and answer_time are always sent.
     * getNormalMKRecord reads the record back by sheet_id.
     */
    @FormUrlEncoded
    @POST("tiku/add_sheet_record")
    fun addNormalMKRecord(@Field("sheet_id") sheet_id: String?,
                          @Field("record_str") record_str: String,
                          @Field("answer_time") answer_time: String,
                          @Field("app_id") app_id: String?,
                          @Field("app_type") app_type: String?): Observable<BaseObjectDto<Any>>


    /**
     * Shares its eight-field form with addRandomWrongAnswer and clearRandomWrongAnswer, which post
     * to different paths. book_id and tab_key are nullable and dropped when null.
     */
    @FormUrlEncoded
    @POST("/random/post_random_answer")
    fun addRandomAnswer(@Field("book_id") book_id: String?,
                        @Field("tab_key") tab_key: String?,
                        @Field("random_title") random_title: String,
                        @Field("answer_type") answer_type: String,
                        @Field("random_type") random_type: String,
                        @Field("answer") answer: String,
                        @Field("app_id") app_id: String,
                        @Field("app_type") app_type: String): Observable<BaseObjectDto<Any>>


    /**
     * Unlike the other random writes, this one needs a random_id plus right_num, wrong_num and
     * undone_num. It returns a RandomIdBean, the kind of id that getQuestionsByRandomId and
     * deleteRandomHistory take.
     */
    @FormUrlEncoded
    @POST("/random/post_random_log")
    fun addRandomRecord(@Field("random_id") random_id: String,
                        @Field("book_id") book_id: String?,
                        @Field("tab_key") tab_key: String?,
                        @Field("random_title") random_title: String,
                        @Field("answer_type") answer_type: String,
                        @Field("random_type") random_type: String,
                        @Field("right_num") right_num: String,
                        @Field("wrong_num") wrong_num: String,
                        @Field("undone_num") undone_num: String,
                        @Field("sheet_random_type") sheet_random_type: String,
                        @Field("answer") answer: String,
                        @Field("app_id") app_id: String,
                        @Field("app_type") app_type: String): Observable<BaseObjectDto<RandomIdBean>>


    /**
     * Same fields as addRandomAnswer but posts to the wrong-answer path.
     */
    @FormUrlEncoded
    @POST("/random/post_random_wrong_answer")
    fun addRandomWrongAnswer(@Field("book_id") book_id: String?,
                             @Field("tab_key") tab_key: String?,
                             @Field("random_title") random_title: String,
                             @Field("answer_type") answer_type: String,
                             @Field("random_type") random_type: String,
                             @Field("answer") answer: String,
                             @Field("app_id") app_id: String,
                             @Field("app_type") app_type: String): Observable<BaseObjectDto<Any>>


    /**
     * Posts to the same /tiku/add_sheet_answer path as addSheetUserAnswer but adds a score field
     * and parses the reply with BaseObjectDto instead of BaseListObjectDto. A change to the
     * endpoint's reply shape affects both.
     */
    @FormUrlEncoded
    @POST("/tiku/add_sheet_answer")
    fun addSheetAnswerRecord(@Field("user_id") user_id: String,
                             @Field("app_id") app_id: String,
                             @Field("app_type") app_type: String,
                             @Field("sheet_id") sheet_id: String,
                             @Field("sheet_type") sheet_type: String,
                             @Field("answer") answer: String,
                             @Field("score") score: String): Observable<BaseObjectDto<Any>>


    /**
     * Uses the same field set as addRandomAnswer but clears wrong answers instead of adding them.
     */
    @FormUrlEncoded
    @POST("/random/post_clear_wrong_answer")
    fun clearRandomWrongAnswer(@Field("book_id") book_id: String?,
                               @Field("tab_key") tab_key: String?,
                               @Field("random_title") random_title: String,
                               @Field("answer_type") answer_type: String,
                               @Field("random_type") random_type: String,
                               @Field("answer") answer: String,
                               @Field("app_id") app_id: String,
                               @Field("app_type") app_type: String): Observable<BaseObjectDto<Any>>


    /**
     * Sends the same three fields as saveRegistrationId, to the clearing path, so the same
     * app_ids, app_types and registration_id values can be used for both calls.
     */
    @FormUrlEncoded
    @POST("/tiku/clear_registration")
    fun clearRegistrationId(@Field("app_ids") app_ids: String,
                            @Field("app_types") app_types: String,
                            @Field("registration_id") registration_id: String): Observable<BaseObjectDto<Any>>


    /**
     * Carries the whole answer set in one answer_json field along with score. Serializing that
     * JSON is left to the caller.
     */
    @FormUrlEncoded
    @POST("tiku/sheet_fraction")
    fun commitAPQAnswer(@Field("sheet_id") sheet_id: String,
                        @Field("score") score: String,
                        @Field("answer_json") answer_json: String,
                        @Field("app_id") app_id: String,
                        @Field("app_type") app_type: String): Observable<BaseObjectDto<Any>>


    /**
     * The configuration travels as a single config_json string scoped to book_id. All fields are
     * required.
     */
    @FormUrlEncoded
    @POST("random/user_rand_config")
    fun commitRandomConfig(@Field("app_id") app_id: String,
                           @Field("app_type") app_type: String,
                           @Field("config_json") config_json: String,
                           @Field("book_id") book_id: String): Observable<BaseObjectDto<Any>>


    /**
     * Form POST with only range_status and no app keys.
     */
    @FormUrlEncoded
    @POST("random/save_range_status")
    fun commitRandomConfigStatus(@Field("range_status") range_status: String): Observable<BaseObjectDto<Any>>


    /**
     * Posts to chop/chop, the counterpart of the chop/delchop calls above. chapter_id, tab_key and
     * the app keys are nullable and omitted when null; question_id and user_id are always sent.
     */
    @FormUrlEncoded
    @POST("chop/chop")
    fun cutQuestion(@Field("chapter_id") chapter_id: String?,
                    @Field("question_id") question_id: String,
                    @Field("tab_key") tab_key: String?,
                    @Field("user_id") user_id: String,
                    @Field("app_id") app_id: String?,
                    @Field("app_type") app_type: String?): Observable<BaseObjectDto<Any>>


    /**
     * Takes a single question_id, unlike removeSheetWrongAnswer, which takes question_ids and app
     * keys. All three fields are nullable.
     */
    @FormUrlEncoded
    @POST("/tiku/sheet_clear_wrong_answer")
    fun delSheetWrongQuestion(@Field("sheet_id") sheet_id: String?,
                              @Field("sheet_type") sheet_type: String?,
                              @Field("question_id") question_id: String?): Observable<BaseListObjectDto<Any>>


    /**
     * Deletes one random-practice log by random_id, the id returned by addRandomRecord.
     */
    @FormUrlEncoded
    @POST("random/del_random_log")
    fun deleteRandomHistory(@Field("random_id") random_id: String,
                            @Field("app_id") app_id: String,
                            @Field("app_type") app_type: String): Observable<BaseObjectDto<Any>>


    /**
     * Shares its four-field form (id, app_id, app_type, user_id) with experienceCollection. Only
     * the path differs.
     */
    @FormUrlEncoded
    @POST("/experience/digg")
    fun diggExperience(@Field("id") id: String,
                       @Field("app_id") app_id: String,
                       @Field("app_type") app_type: String,
                       @Field("user_id") user_id: String): Observable<BaseObjectDto<Any>>


    /**
     * Same fields as diggExperience, posted to the collect path.
     */
    @FormUrlEncoded
    @POST("/experience/coll")
    fun experienceCollection(@Field("id") id: String,
                             @Field("app_id") app_id: String,
                             @Field("app_type") app_type: String,
                             @Field("user_id") user_id: String): Observable<BaseObjectDto<Any>>


    /**
     * Fetches one experience entry by id with the user and app keys and parses it as
     * ExperienceInfoBean.
     */
    @GET("/experience/experience")
    fun experienceInfo(@Query("id") id: String,
                       @Query("app_id") app_id: String,
                       @Query("app_type") app_type: String,
                       @Query("user_id") user_id: String): Observable<BaseObjectDto<ExperienceInfoBean>>


    /**
     * Records a share of one experience by experience_id and share_type. Every field is required.
     */
    @FormUrlEncoded
    @POST("/experience/experienceShare")
    fun experienceShare(@Field("experience_id") experience_id: String,
                        @Field("share_type") share_type: String,
                        @Field("user_id") user_id: String,
                        @Field("app_id") app_id: String,
                        @Field("app_type") app_type: String): Observable<BaseObjectDto<Any>>


    /**
     * Form POST carrying only circle_id. forumCircleDigg sends the identical form to another path.
     */
    @FormUrlEncoded
    @POST("/forum/circle_coll")
    fun forumCircleColl(@Field("circle_id") circle_id: String): Observable<BaseObjectDto<Any>>


    /**
     * Same single circle_id field as forumCircleColl.
     */
    @FormUrlEncoded
    @POST("/forum/circle_digg")
    fun forumCircleDigg(@Field("circle_id") circle_id: String): Observable<BaseObjectDto<Any>>


    /**
     * The method name is used as it stands. It sends one type_name key and returns an untyped
     * payload.
     */
    @GET("/home/index/get_and_open")
    fun get0pen(@Query("type_name") type_name: String): Observable<BaseObjectDto<Any>>


    /**
     * Several title ids travel in the single title_ids key, so the caller joins them first. The
     * result is a list of CaseTitlesBean.
     */
    @GET("/classify/get_common_titles")
    fun getCaseCommonTitles(@Query("app_id") app_id: String,
                            @Query("app_type") app_type: String,
                            @Query("title_ids") title_ids: String): Observable<BaseObjectDto<List<CaseTitlesBean>>>


    /**
     * Looks up by category_id alone and returns ForumSelectTabBean.
     */
    @GET("/forum/choice_category")
    fun getChoiceCategoryList(@Query("category_id") category_id: String): Observable<BaseObjectDto<ForumSelectTabBean>>


    /**
     * Returns OnLineReportBean, the same type as getForumReportTag, from a different path, so one
     * report-tag UI can use either source.
     */
    @GET("/circle/report_tag")
    fun getCircleReportTag(): Observable<BaseObjectDto<OnLineReportBean>>


    /**
     * The Kotlin parameter userID is sent as user_id, in addition to to_user_id. All seven keys
     * are required.
     */
    @GET("/circle/user_info")
    fun getCircleUserInfo(@Query("to_user_id") to_user_id: String,
                          @Query("circle_id") circle_id: String,
                          @Query("cate_id") cate_id: String,
                          @Query("programa_key") programa_key: String,
                          @Query("app_id") app_id: String,
                          @Query("app_type") app_type: String,
                          @Query("user_id") userID: String): Observable<BaseObjectDto<CircleUserInfoBean>>


    /**
     * Sends user_id, tab_key and the app keys and returns an ExamShareInfo object.
     */
    @GET("/tiku/get_exam_share")
    fun getExamShare(@Query("user_id") user_id: String,
                     @Query("app_id") app_id: String,
                     @Query("app_type") app_type: String,
                     @Query("tab_key") tab_key: String): Observable<BaseObjectDto<ExamShareInfo>>


    /**
     * Returns the category set as one CategoryBean for the given user and app.
     */
    @GET("/experience/category")
    fun getExperienceCategory(@Query("app_id") app_id: String,
                              @Query("app_type") app_type: String,
                              @Query("user_id") user_id: String): Observable<BaseObjectDto<CategoryBean>>


    /**
     * page and pagesize are Ints here and are turned into query text by Retrofit; for example,
     * page 1 and pagesize 10 become page=1&pagesize=10. is_ipad and is_collect are always sent as
     * Strings.
     */
    @GET("/experience/experience_list")
    fun getExperienceList(@Query("cate_id") cate_id: String,
                          @Query("type") type: String,
                          @Query("keyword") keyword: String,
                          @Query("is_collect") is_collect: String,
                          @Query("page") page: Int,
                          @Query("pagesize") pagesize: Int,
                          @Query("is_ipad") is_ipad: String,
                          @Query("app_id") app_id: String,
                          @Query("app_type") app_type: String,
                          @Query("user_id") user_id: String): Observable<BaseListObjectDto<ExperienceBean>>


    /**
     * Uses String page and pagesize, like getOrderList, so callers pass numbers as text.
     */
    @GET("/export/export_history")
    fun getExportHistory(@Query("tab") tab: String,
                         @Query("page") page: String,
                         @Query("pagesize") pagesize: String): Observable<BaseListObjectDto<ExportHistoryBean>>


    /**
     * Sends a single tab key and returns ExportInfoBean.
     */
    @GET("/export/export_info")
    fun getExportInfo(@Query("tab") tab: String): Observable<BaseObjectDto<ExportInfoBean>>


    /**
     * Returns ForumItemDetailBean, the same type getTopicDetails returns, keyed by circle_id.
     */
    @GET("/forum/circle_details")
    fun getForumCircleDetail(@Query("circle_id") circle_id: String,
                             @Query("app_id") app_id: String,
                             @Query("app_type") app_type: String): Observable<BaseObjectDto<ForumItemDetailBean>>


    /**
     * The key is the plural app_types, carrying one String value.
     */
    @GET("/forum/category")
    fun getForumHomeTab(@Query("app_types") app_types: String): Observable<BaseObjectDto<List<ForumHomeTabBean>>>


    /**
     * Same OnLineReportBean result as getCircleReportTag from the forum path, with no arguments.
     */
    @GET("/forum/report_tag")
    fun getForumReportTag(): Observable<BaseObjectDto<OnLineReportBean>>


    /**
     * Targets tiku/home_list, the same resource as getHomeChapterList but written without the
     * leading slash. It parses the reply as a List<ManMachineItemBean> inside BaseObjectDto rather
     * than as OnLineChapterBean, and sends only four required keys.
     */
    @GET("tiku/home_list")
    fun getManMachineList(@Query("user_id") user_id: String,
                          @Query("app_id") app_id: String,
                          @Query("app_type") app_type: String,
                          @Query("tab_key") tab_key: String): Observable<BaseObjectDto<List<ManMachineItemBean>>>


    /**
     * Reads back the record that addNormalMKRecord saves for a sheet_id, parsed as MKRecordBean.
     */
    @GET("tiku/get_sheet_record")
    fun getNormalMKRecord(@Query("sheet_id") sheet_id: String,
                          @Query("app_id") app_id: String,
                          @Query("app_type") app_type: String): Observable<BaseObjectDto<MKRecordBean>>


    /**
     * Sends only orderid and returns OrderAddressData.
     */
    @GET("/pay/get_order_addr_list")
    fun getOrderAddressList(@Query("orderid") orderid: String): Observable<BaseObjectDto<OrderAddressData>>


    /**
     * Loads the questions of a saved random practice by random_id. book_id is nullable and dropped
     * when null, while tab_key is required.
     */
    @GET("/random/post_question_list_byanswer")
    fun getQuestionsByRandomId(@Query("random_id") random_id: String,
                               @Query("book_id") book_id: String?,
                               @Query("tab_key") tab_key: String,
                               @Query("app_id") app_id: String,
                               @Query("app_type") app_type: String): Observable<BaseObjectDto<TiKuOnlineAnswerCardBean>>


    /**
     * Requires book_id here, whereas getRandomData below makes it optional and adds tab_keys. Both
     * return TiKuRandomBean.
     */
    @GET("random/get_rand_info")
    fun getRandomInfo(@Query("app_id") app_id: String,
                      @Query("app_type") app_type: String,
                      @Query("book_id") book_id: String): Observable<BaseObjectDto<TiKuRandomBean>>


    /**
     * book_id is nullable and dropped when null, and page and pagesize are Ints.
     */
    @GET("/random/get_random_list")
    fun getRandomList(@Query("book_id") book_id: String?,
                      @Query("app_id") app_id: String,
                      @Query("app_type") app_type: String,
                      @Query("page") page: Int,
                      @Query("pagesize") pagesize: Int): Observable<BaseObjectDto<List<RandomHistoryBean>>>


    /**
     * Shares its filter fields with getRandomQuestion, so the same years, chapter_ids,
     * question_type, type and is_chop values can be used to count questions and then fetch them.
     * tab_key is required here but nullable in getRandomQuestion.
     */
    @FormUrlEncoded
    @POST("/random/post_question_num")
    fun getRandomProQNum(@Field("book_id") book_id: String?,
                         @Field("tab_key") tab_key: String,
                         @Field("years") years: String?,
                         @Field("chapter_ids") chapter_ids: String?,
                         @Field("question_type") question_type: String?,
                         @Field("type") type: String?,
                         @Field("is_chop") is_chop: String?,
                         @Field("app_id") app_id: String?,
                         @Field("app_type") app_type: String?): Observable<BaseObjectDto<RandomProQNumBean>>


    /**
     * Adds num, source and is_first to the fields of getRandomProQNum. Every field is nullable,
     * and null ones are left out of the form.
     */
    @FormUrlEncoded
    @POST("/random/post_question_list")
    fun getRandomQuestion(@Field("book_id") book_id: String?,
                          @Field("tab_key") tab_key: String?,
                          @Field("years") years: String?,
                          @Field("chapter_ids") chapter_ids: String?,
                          @Field("question_type") question_type: String?,
                          @Field("type") type: String?,
                          @Field("num") num: String?,
                          @Field("source") source: String?,
                          @Field("is_chop") is_chop: String?,
                          @Field("is_first") is_first: String?,
                          @Field("app_id") app_id: String?,
                          @Field("app_type") app_type: String?): Observable<BaseObjectDto<TiKuOnlineAnswerCardBean>>


    /**
     * A GET version of random question fetching in which every key is required, keyed by tab_key
     * and user_id rather than book_id.
     */
    @GET("/tiku/online/rand_question_list")
    fun getRandomQuestionList(@Query("user_id") user_id: String,
                              @Query("app_id") app_id: String,
                              @Query("app_type") app_type: String,
                              @Query("tab_key") tab_key: String,
                              @Query("year_id") year_id: String,
                              @Query("chapter_id") chapter_id: String,
                              @Query("question_type") question_type: String,
                              @Query("type") type: String,
                              @Query("num") num: String,
                              @Query("source") source: String): Observable<BaseObjectDto<TiKuOnlineAnswerCardBean>>


    /**
     * Returns the coupons for one goods_id as a List<CouponItemBean> inside BaseObjectDto, while
     * getCouponList returns the same bean in a list envelope.
     */
    @GET("/pay/coupon/goods_coupon")
    fun getShareGoodsCoupon(@Query("goods_id") goods_id: String,
                            @Query("app_id") app_id: String,
                            @Query("app_type") app_type: String): Observable<BaseObjectDto<List<CouponItemBean>>>


    /**
     * The Kotlin parameter app_types is sent under the query key apptypes, written without an
     * underscore.
     */
    @GET("/pay/appCateList")
    fun getShopCateList(@Query("apptypes") app_types: String): Observable<BaseListObjectDto<ShopTypeBean>>


    /**
     * Takes no arguments and parses the reply into AppStartDataBean.
     */
    @GET("/home/get_setting_info")
    fun getStartData(): Observable<BaseObjectDto<AppStartDataBean>>


    /**
     * Same endpoint as getTestCenterQuestions but without point_ids and with sheet_id first. The
     * result is non-null TiKuOnlineAnswerCardBean.
     */
    @GET("/tiku/sheet/get_tk_question")
    fun getTCRealQuestions(@Query("sheet_id") sheet_id: String,
                           @Query("chapter_id") chapter_id: String,
                           @Query("user_id") user_id: String,
                           @Query("app_id") app_id: String,
                           @Query("app_type") app_type: String): Observable<BaseObjectDto<TiKuOnlineAnswerCardBean>>


    /**
     * Keyed by topic_id alone and parsed as ForumItemDetailBean, the type getForumCircleDetail
     * also returns.
     */
    @GET("/forum/topic_details")
    fun getTopicDetails(@Query("topic_id") topic_id: String): Observable<BaseObjectDto<ForumItemDetailBean>>


    /**
     * Note the query key keywords in plural form here, unlike the keyword used elsewhere. page and
     * pagesize are Ints.
     */
    @GET("/forum/topic_list")
    fun getTopicList(@Query("category_parent_id") category_parent_id: String,
                     @Query("category_id") category_id: String,
                     @Query("keywords") keywords: String,
                     @Query("page") page: Int,
                     @Query("pagesize") pagesize: Int): Observable<BaseObjectDto<List<TopicItemBean>>>


    /**
     * Sends the parent and child category ids and returns a list of TopicTabBean.
     */
    @GET("/forum/topic_category")
    fun getTopicTab(@Query("category_parent_id") category_parent_id: String,
                    @Query("category_id") category_id: String): Observable<BaseObjectDto<List<TopicTabBean>>>


    /**
     * Takes no arguments and returns UnReadMessageBean.
     */
    @GET("/message/have_new_message")
    fun getUnReadMessage(): Observable<BaseObjectDto<UnReadMessageBean>>


    /**
     * A form POST used as a read: it returns YearIntroResult for the given chapter and parent
     * chapter. All six fields are required.
     */
    @FormUrlEncoded
    @POST("/tiku/get_year_detail")
    fun getYearIntroData(@Field("app_id") app_id: String,
                         @Field("app_type") app_type: String,
                         @Field("tab_key") tab_key: String,
                         @Field("user_id") user_id: String,
                         @Field("chapter_id") chapter_id: String,
                         @Field("chapter_parent_id") chapter_parent_id: String): Observable<BaseObjectDto<YearIntroResult>>


    /**
     * Several questions are passed as one question_ids string. tab_key, book_id and the app keys
     * are nullable and dropped when null.
     */
    @FormUrlEncoded
    @POST("/tiku/remove_wrong_answer")
    fun removeWrongAnswer(@Field("tab_key") tab_key: String?,
                          @Field("question_ids") question_ids: String,
                          @Field("app_id") app_id: String?,
                          @Field("app_type") app_type: String?,
                          @Field("book_id") book_id: String?): Observable<BaseObjectDto<Any>>


    /**
     * comment_id and circle_id are nullable, so one binding can send either id and leave out the
     * other. tags_id and tags_content are always sent.
     */
    @FormUrlEncoded
    @POST("/forum/report_circle")
    fun reportForumContent(@Field("comment_id") comment_id: String?,
                           @Field("circle_id") circle_id: String?,
                           @Field("tags_id") tags_id: String,
                           @Field("tags_content") tags_content: String): Observable<BaseObjectDto<Any>>


    /**
     * Every export option (font_size, columns, spacing, file_type, filters and so on) is a
     * required String, so the caller must supply each one. The reply payload is a String.
     */
    @FormUrlEncoded
    @POST("/export/export_book_question_url")
    fun requestBookExport(@Field("book_id") book_id: String,
                          @Field("chapter_ids") chapter_ids: String,
                          @Field("pdf_type") pdf_type: String,
                          @Field("font_size") font_size: String,
                          @Field("columns") columns: String,
                          @Field("file_type") file_type: String,
                          @Field("spacing") spacing: String,
                          @Field("year") year: String,
                          @Field("max_min_year") max_min_year: String,
                          @Field("is_chop") is_chop: String,
                          @Field("wrong_count") wrong_count: String,
                          @Field("question_type") question_type: String,
                          @Field("q_type") q_type: String,
                          @Field("app_id") app_id: String,
                          @Field("app_type") app_type: String): Observable<BaseObjectDto<String>>


    /**
     * Takes the same layout and filter fields as requestBookExport plus tab, export_type,
     * disorder_chapter_ids and year_ids, in place of book_id. It also returns a String.
     */
    @FormUrlEncoded
    @POST("/export/export_question_url")
    fun requestTiKuExport(@Field("tab") tab: String,
                          @Field("export_type") export_type: String,
                          @Field("chapter_ids") chapter_ids: String,
                          @Field("disorder_chapter_ids") disorder_chapter_ids: String,
                          @Field("year_ids") year_ids: String,
                          @Field("pdf_type") pdf_type: String,
                          @Field("font_size") font_size: String,
                          @Field("columns") columns: String,
                          @Field("file_type") file_type: String,
                          @Field("spacing") spacing: String,
                          @Field("year") year: String,
                          @Field("max_min_year") max_min_year: String,
                          @Field("is_chop") is_chop: String,
                          @Field("wrong_count") wrong_count: String,
                          @Field("question_type") question_type: String,
                          @Field("q_type") q_type: String,
                          @Field("app_id") app_id: String,
                          @Field("app_type") app_type: String): Observable<BaseObjectDto<String>>


    /**
     * The only method here returning the bare BaseDto envelope, so no typed payload is parsed from
     * the reply. lecture_id is nullable and omitted when null.
     */
    @GET("/tiku/lecture/lecture_coll")
    fun setLectureCollection(@Query("lecture_id") lecture_id: String?,
                             @Query("app_id") app_id: String,
                             @Query("app_type") app_type: String): Observable<BaseDto>


    /**
     * Form POST that unlocks by config_id. All three fields are required.
     */
    @FormUrlEncoded
    @POST("user/first/add_unlock")
    fun unlockChuShi(@Field("config_id") config_id: String,
                     @Field("app_id") app_id: String,
                     @Field("app_type") app_type: String): Observable<BaseObjectDto<Any>>


    /**
     * The Kotlin parameter export_type is sent under the query key share_type, together with tab.
     */
    @GET("/export/add_unlock")
    fun unlockExport(@Query("tab") tab: String,
                     @Query("share_type") export_type: String): Observable<BaseListObjectDto<Any>>


    /**
     * unlock_type is nullable and dropped when null; goods_id and the app keys are always sent.
     */
    @FormUrlEncoded
    @POST("/pay/add_unlock_order")
    fun unlockFreeGood(@Field("goods_id") goods_id: String,
                       @Field("unlock_type") unlock_type: String?,
                       @Field("app_id") app_id: String,
                       @Field("app_type") app_type: String): Observable<BaseObjectDto<Any>>


    /**
     * Renames one random-practice log: the new random_title goes with the random_id of the log.
     * Every field is required.
     */
    @FormUrlEncoded
    @POST("random/up_random_log")
    fun updateRandomName(@Field("random_title") random_title: String,
                         @Field("random_id") random_id: String,
                         @Field("app_id") app_id: String,
                         @Field("app_type") app_type: String): Observable<BaseObjectDto<Any>>

    /**
     * 随机组题配置（题库、可选题型）
     */
    @GET("random/get_rand_data")
    fun getRandomData(@Query("book_id") book_id: String?,
                      @Query("tab_keys") tab_keys: String?,
                      @Query("app_id") app_id: String?,
                      @Query("app_type") app_type: String?): Observable<BaseObjectDto<TiKuRandomBean>>

    /**
     * 线上题库随机练习的章节和年份
     */
    @GET("/tiku/online/rand_data")
    fun getOnlineRandomData(@Query("user_id") user_id: String?,
                            @Query("app_id") app_id: String?,
                            @Query("app_type") app_type: String?,
                            @Query("tab_key") tab_key: String?): Observable<BaseObjectDto<TiKuOnlineRandomBean>>

    /**
     * 教材随机练习的章节和年份
     */
    @GET("/tiku/book/get_rand_data")
    fun getBookRandomData(@Query("book_id") book_id: String?,
                          @Query("app_id") app_id: String?,
                          @Query("app_type") app_type: String?): Observable<BaseObjectDto<TiKuOnlineRandomBean>>

    /**
     * 参与随机练习的人数
     */
    @GET("/tiku/online/rand_person")
    fun getRandomPerson(@Query("user_id") user_id: String?,
                        @Query("app_id") app_id: String?,
                        @Query("app_type") app_type: String?,
                        @Query("tab_key") tab_key: String?): Observable<BaseObjectDto<String>>

    /**
     * 记录一次随机练习（人数加一）
     */
    @FormUrlEncoded
    @POST("/tiku/online/add_rand_person")
    fun addRandomPerson(@Field("user_id") user_id: String?,
                        @Field("app_id") app_id: String?,
                        @Field("app_type") app_type: String?,
                        @Field("tab_key") tab_key: String?): Observable<BaseObjectDto<Any>>

    /**
     * 解锁随机练习按钮
     */
    @FormUrlEncoded
    @POST("/tiku/add_rand_unlock")
    fun randomBtnUnlock(@Field("user_id") user_id: String,
                        @Field("app_id") app_id: String,
                        @Field("app_type") app_type: String,
                        @Field("tab_key") tab_key: String,
                        @Field("type") type: String): Observable<BaseObjectDto<Any>>

    /**
     * 题库首页tab的默认顺序
     */
    @GET("/tiku/get_tab_sort")
    fun getTKHomeTabSort(@Query("app_id") app_id: String,
                         @Query("app_type") app_type: String): Observable<BaseObjectDto<TKHomeTabSortBean>>

    /**
     * 个人消息列表
     */
    @GET("message/person_mess_list")
    fun getPersonalMessageList(@Query("page") page: Int,
                               @Query("pagesize") pagesize: Int): Observable<BaseListObjectDto<HomeMessageItemBean>>

}
