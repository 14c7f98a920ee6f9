/*
 * Builds one model per remote service and hands each out through a read-only property, most also
 * through a matching get function. The init block pairs a client wrapper with a Retrofit builder
 * for each model. It uses OkhttpUpload for the upload services and OkhttpDefault for all others,
 * then has Retrofit create the service interface and wraps it in its model. All stored models are
 * created eagerly when the object is first touched; only the comment model is rebuilt per access.
 * Every field is private, so callers can read models but never replace them.
 */
package com.lorlezo.lib_model.model

import com.lorlezo.lib_model.WebConstants
import com.lorlezo.lib_model.net.OkhttpDefault
import com.lorlezo.lib_model.net.OkhttpUpload
import com.lorlezo.lib_model.net.RetrofitDefault
import com.lorlezo.lib_model.net.RetrofitUpload
import com.lorlezo.lib_model.net.RetrofitUrlDefault
import com.lorlezo.lib_model.service.CommentService
import com.lorlezo.lib_model.service.CourseService
import com.lorlezo.lib_model.service.FindService
import com.lorlezo.lib_model.service.ForumService
import com.lorlezo.lib_model.service.HospitalService
import com.lorlezo.lib_model.service.IMService
import com.lorlezo.lib_model.service.JCService
import com.lorlezo.lib_model.service.MainService
import com.lorlezo.lib_model.service.TKClassService
import com.lorlezo.lib_model.service.TKUserService
import com.lorlezo.lib_model.service.TiKuDailyService
import com.lorlezo.lib_model.service.TiKuEnService
import com.lorlezo.lib_model.service.TiKuLineService
import com.lorlezo.lib_model.service.TiKuLineUploadService
import com.lorlezo.lib_model.service.TiKuSCService
import com.lorlezo.lib_model.service.UpdateService
import com.lorlezo.lib_model.service.UploadService

/**
 * Holds the shared model instances, each backed by its own Retrofit service.
 */
object AllModelSingleton {
    /**
     * Every lateinit field here is assigned in init, so reading it through its getter never throws
     * UninitializedPropertyAccessException once the object exists.
     */
    private lateinit var assetsModel: MainModel
    private lateinit var FIND_MODEL: FindModel
    private lateinit var UPLOAD_MODEL: UploadModel
    private lateinit var TI_KU_LINE_MODEL: TiKuLineModel
    private lateinit var UPDATE_MODEL: UpdateModel
    private lateinit var TI_KU_LINE_UPLOAD_MODEL: TiKuLineUploadModel
    /**
     * COURSE_MODEL and UPLOAD_COURSE are plain vals with no initializer, which Kotlin accepts only
     * because init assigns each exactly once; a path through init that skipped them would not
     * compile.
     */
    private val COURSE_MODEL: CourseModel
    private val UPLOAD_COURSE: UploadModel
    private lateinit var TI_KU_EN_MODEL: TiKuEnModel
    private lateinit var TK_USER_MODEL: TKUserModel
    private lateinit var J_C_MODEL: JCModel
    private lateinit var TI_KU_SC_MODEL: TiKuSCModel
    private lateinit var TK_CLASS_MODEL: TKClassModel
    private lateinit var FORUM_MODEL: ForumModel
    private lateinit var HOSPITAL_MODEL: HospitalModel
    private lateinit var HOSPITAL_UPLOAD_MODEL: UploadModel
    private lateinit var TK_DAILY_MODEL: TiKuDailyModel
    private lateinit var IM_MODEL: IMModel

    /**
     * Runs once, on first access to the object, under JVM class-initialization locking, so
     * concurrent first callers all see one set of models. If any constructor or create call here
     * throws, the first use raises ExceptionInInitializerError and later uses raise
     * NoClassDefFoundError, making every model unreachable, not just the failing one.
     */
    init {
        // Each block constructs its own OkhttpDefault or OkhttpUpload wrapper instead of reusing
        // one from an earlier block.
        val okhttpDefault = OkhttpDefault().okhttpDefault
        val apiService = RetrofitDefault(okhttpDefault)
            .retrofit.create(MainService::class.java)
        assetsModel = MainModel(apiService)

        // Same client wrapper type as above but a different builder property, retrofitPay, so
        // FindService goes through that Retrofit instance rather than the one MainService uses.
        val okhttpDefaultPay = OkhttpDefault().okhttpDefault
        val apiServicePay = RetrofitDefault(okhttpDefaultPay)
            .retrofitPay.create(FindService::class.java)
        FIND_MODEL = FindModel(apiServicePay)

        val okhttpUpload = OkhttpUpload().okhttpUpload
        // The only model built with RetrofitUrlDefault, whose base URL is passed in explicitly as
        // WebConstants.baseUrl instead of being picked by a builder property.
        val apiServiceUpload = RetrofitUrlDefault(okhttpUpload, WebConstants.baseUrl)
            .retrofit.create(UploadService::class.java)
        UPLOAD_MODEL = UploadModel(apiServiceUpload)

        // retrofitTiKuLine backs nine services in this block: TiKuLineService,
        // TiKuLineUploadService, TiKuEnService, TKUserService, JCService, TiKuSCService,
        // TKClassService, ForumService and TiKuDailyService.
        val okhttpTiKuLine = OkhttpDefault().okhttpDefault
        val apiServiceTiKuLine = RetrofitDefault(okhttpTiKuLine).retrofitTiKuLine.create(
            TiKuLineService::class.java)
        TI_KU_LINE_MODEL = TiKuLineModel(apiServiceTiKuLine)

        val okhttpUpdate = OkhttpDefault().okhttpDefault
        val apiServiceUpdate = RetrofitDefault(okhttpUpdate)
            .retrofitUpdate.create(UpdateService::class.java)
        UPDATE_MODEL = UpdateModel(apiServiceUpdate)


        // Same retrofitTiKuLine builder as TI_KU_LINE_MODEL but given the upload client, so these
        // requests carry OkhttpUpload's configuration instead of the default one.
        val okhttpUploadTiKuLine = OkhttpUpload().okhttpUpload
        val apiServiceUploadTiKuLine = RetrofitDefault(okhttpUploadTiKuLine).retrofitTiKuLine.create(
            TiKuLineUploadService::class.java)
        TI_KU_LINE_UPLOAD_MODEL = TiKuLineUploadModel(apiServiceUploadTiKuLine)

        val okhttpCourse = OkhttpDefault().okhttpDefault
        val apiServiceCourse= RetrofitDefault(okhttpCourse).retrofitCourse.create(
            CourseService::class.java)
        COURSE_MODEL = CourseModel(apiServiceCourse)

        val okhttpUploadCourse = OkhttpUpload().okhttpUpload
        // Uses RetrofitUpload's retrofit_course rather than RetrofitDefault's retrofitCourse,
        // whereas the hospital upload model below stays on RetrofitDefault.
        val apiServiceUploadCourse = RetrofitUpload(okhttpUploadCourse).retrofit_course.create(UploadService::class.java)
        UPLOAD_COURSE = UploadModel(apiServiceUploadCourse)

        val okhttpTiKuEn = OkhttpDefault().okhttpDefault
        val apiServiceTiKuEn = RetrofitDefault(okhttpTiKuEn).retrofitTiKuLine.create(
            TiKuEnService::class.java)
        TI_KU_EN_MODEL = TiKuEnModel(apiServiceTiKuEn)

        val okhttpTKUser = OkhttpDefault().okhttpDefault
        val apiServiceTKUser = RetrofitDefault(okhttpTKUser).retrofitTiKuLine.create(
            TKUserService::class.java)
        TK_USER_MODEL = TKUserModel(apiServiceTKUser)


        val okhttpTKJC = OkhttpDefault().okhttpDefault
        val apiServiceTKJC = RetrofitDefault(okhttpTKJC).retrofitTiKuLine.create(
            JCService::class.java)
        J_C_MODEL = JCModel(apiServiceTKJC)

        val okhttpTiKuSC = OkhttpDefault().okhttpDefault
        val apiServiceTiKuSC = RetrofitDefault(okhttpTiKuSC).retrofitTiKuLine.create(
            TiKuSCService::class.java)
        TI_KU_SC_MODEL = TiKuSCModel(apiServiceTiKuSC)

        val okhttpTKClass = OkhttpDefault().okhttpDefault
        val apiServiceTKClass = RetrofitDefault(okhttpTKClass).retrofitTiKuLine.create(
            TKClassService::class.java)
        TK_CLASS_MODEL = TKClassModel(apiServiceTKClass)

        val okhttpForum = OkhttpDefault().okhttpDefault
        val apiServiceForum = RetrofitDefault(okhttpForum).retrofitTiKuLine.create(
            ForumService::class.java)
        FORUM_MODEL = ForumModel(apiServiceForum)

        val okhttpHospital = OkhttpDefault().okhttpDefault
        // retrofitExam is used only by the two hospital models, one on the default client and one
        // on the upload client.
        val apiServiceHospital = RetrofitDefault(okhttpHospital).retrofitExam.create(HospitalService::class.java)
        HOSPITAL_MODEL = HospitalModel(apiServiceHospital)

        val okhttpUploadHospital = OkhttpUpload().okhttpUpload
        val apiServiceUploadHospital = RetrofitDefault(okhttpUploadHospital).retrofitExam.create(UploadService::class.java)
        HOSPITAL_UPLOAD_MODEL = UploadModel(apiServiceUploadHospital)

        val okhttDaily = OkhttpDefault().okhttpDefault
        val apiServiceDaily = RetrofitDefault(okhttDaily).retrofitTiKuLine.create(TiKuDailyService::class.java)
        TK_DAILY_MODEL = TiKuDailyModel(apiServiceDaily)

        // Built inline on RetrofitDefault's retrofitCourse, the same builder property COURSE_MODEL
        // uses, but with its own default client wrapper.
        IM_MODEL = IMModel(RetrofitDefault(OkhttpDefault().okhttpDefault).retrofitCourse.create(IMService::class.java))
    }

    /**
     * Returns the instance built in init, so every caller shares one MainModel.
     */
    val mainModel: MainModel
        get() = assetsModel

    val updateModel: UpdateModel
        get() = UPDATE_MODEL


    val findModel: FindModel
        get() = FIND_MODEL

    val uploadModel: UploadModel
        get() = UPLOAD_MODEL

    val iiKuLineModel: TiKuLineModel
        get() = TI_KU_LINE_MODEL

    val tiKuLineUploadModel: TiKuLineUploadModel
        get() = TI_KU_LINE_UPLOAD_MODEL

    val courseModel: CourseModel
        get() = COURSE_MODEL

    /**
     * courseUpload, updateModel, hospital and hospitalUploadModel have no get function below, so
     * Kotlin callers reach them only as properties.
     */
    val courseUpload: UploadModel
        get() = UPLOAD_COURSE

    val tiKuEnModel: TiKuEnModel
        get() = TI_KU_EN_MODEL

    val tKUserModel: TKUserModel
        get() = TK_USER_MODEL

    val jCModel: JCModel
        get() = J_C_MODEL

    // A new comment model is built on every access.
    val commentModel: CommentModel
        get() {
            // Uses the same base retrofit property as MainModel, with a fresh client wrapper and a
            // fresh Retrofit service on each read; callers that read this property repeatedly get
            // a different CommentModel every time.
            val okhttpComment = OkhttpDefault().okhttpDefault
            val apiServiceComment = RetrofitDefault(okhttpComment)
                .retrofit.create(CommentService::class.java)
            return CommentModel(apiServiceComment)
        }

    val tiKuSCModel: TiKuSCModel
        get() = TI_KU_SC_MODEL

    val tKClassModel: TKClassModel
        get() = TK_CLASS_MODEL

    val forumModel: ForumModel
        get() = FORUM_MODEL

    val hospital: HospitalModel
        get() = HOSPITAL_MODEL

    val hospitalUploadModel: UploadModel
        get() = HOSPITAL_UPLOAD_MODEL

    val tKDailyModel: TiKuDailyModel
        get() = TK_DAILY_MODEL

    // Kotlin callers use both forms, e.g. iiKuLineModel and getIiKuLineModel(); these functions
    // serve the second (their JVM names differ from the property getters, which Java uses).
    @JvmName("mainModelOf") fun getMainModel() = mainModel
    @JvmName("findModelOf") fun getFindModel() = findModel
    @JvmName("uploadModelOf") fun getUploadModel() = uploadModel
    @JvmName("iiKuLineModelOf") fun getIiKuLineModel() = iiKuLineModel
    @JvmName("tiKuLineUploadModelOf") fun getTiKuLineUploadModel() = tiKuLineUploadModel
    @JvmName("courseModelOf") fun getCourseModel() = courseModel
    @JvmName("tiKuEnModelOf") fun getTiKuEnModel() = tiKuEnModel
    @JvmName("tKUserModelOf") fun getTKUserModel() = tKUserModel
    @JvmName("jCModelOf") fun getJCModel() = jCModel
    /**
     * Delegates to the property, so each call also builds a new CommentModel rather than returning
     * a shared one.
     */
    @JvmName("commentModelOf") fun getCommentModel() = commentModel
    @JvmName("tiKuSCModelOf") fun getTiKuSCModel() = tiKuSCModel
    @JvmName("tKClassModelOf") fun getTKClassModel() = tKClassModel
    @JvmName("forumModelOf") fun getForumModel() = forumModel
    @JvmName("tKDailyModelOf") fun getTKDailyModel() = tKDailyModel
    /**
     * No JvmName is needed here because IM_MODEL is private with default accessors and gets no JVM
     * getter to clash with; this function is the only way to reach IM_MODEL from outside the
     * object.
     */
    fun getIMModel(): IMModel = IM_MODEL
}
