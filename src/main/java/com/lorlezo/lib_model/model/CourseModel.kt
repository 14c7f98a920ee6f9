/*
 * Wraps each CourseService call as an Observable of its typed payload. Every method except videoJC
 * passes its arguments unchanged to the service method of the same name. It then flatMaps the raw
 * response through WebManager.flatResult, so every method unwraps the response in that one place.
 * The injected service is the only state, and no method needs another to have run first.
 */
package com.lorlezo.lib_model.model

import com.lorlezo.lib_model.bean.course.CourseClassBean
import com.lorlezo.lib_model.bean.course.CourseHomeTabBean
import com.lorlezo.lib_model.bean.course.CourseNotes
import com.lorlezo.lib_model.bean.course.CourseQuestionBean
import com.lorlezo.lib_model.bean.course.ItemLiveBean
import com.lorlezo.lib_model.bean.course.ItemVideoBean
import com.lorlezo.lib_model.bean.course.TutorialNotesBean
import com.lorlezo.lib_model.bean.course.VidAuthBean
import com.lorlezo.lib_model.bean.find.GoodsClassIdBean
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.service.CourseService

import io.reactivex.Observable

/**
 * The service comes in through the constructor and is the class's only field; every method shares
 * it.
 */
class CourseModel(private val mService: CourseService) {

    //课程分类
    fun getCourseCateList(apptypes: String?): Observable<ArrayList<CourseHomeTabBean>> {
        // flatMap swaps each raw response for the Observable that flatResult builds from it, so
        // subscribers see only the payload; apptypes may be null and is forwarded without a check.
        return mService.getCourseCateList(apptypes).flatMap {
            WebManager.flatResult(it)
        }
    }

    //课程列表
    fun getClassList(classify_id: String, page: String, pagesize: String): Observable<List<CourseClassBean>> {
        // page and pagesize are Strings here, while getCourseGroupList takes the same pair as Int,
        // so callers must format them before calling.
        return mService.getClassList(classify_id, page, pagesize).flatMap {
            WebManager.flatResult(it)
        }
    }

    //课程列表
    fun getCourseGroupList(gather_id: String, is_pay: String, page: Int, pagesize: Int): Observable<List<CourseClassBean>> {
        return mService.getCourseGroupList(gather_id, is_pay, page, pagesize).flatMap {
            WebManager.flatResult(it)
        }
    }

    //获取课程信息
    fun getCourseInfo(course_id: String, is_exam: String): Observable<CourseClassBean> {
        // Yields a single CourseClassBean rather than a list; is_exam is forwarded untouched.
        return mService.getCourseInfo(course_id, is_exam).flatMap {
            WebManager.flatResult(it)
        }
    }

    //获取视频列表
    fun getVideoList(course_id: String): Observable<MutableList<ItemVideoBean>> {
        // Declared as MutableList, so callers may edit the returned list in place, unlike the
        // read-only List from getClassList.
        return mService.getVideoList(course_id).flatMap {
            WebManager.flatResult(it)
        }
    }

    //获取直播列表
    fun getLiveList(course_id: String): Observable<MutableList<ItemLiveBean>> {
        return mService.getLiveList(course_id).flatMap {
            WebManager.flatResult(it)
        }
    }

    //获取视频播放凭证
    fun getPlayAuth(aliyun_id: String?): Observable<VidAuthBean> {
        // aliyun_id may be null and is sent on without any check.
        return mService.getPlayAuth(aliyun_id).flatMap {
            WebManager.flatResult(it)
        }
    }

    //视频记录
    fun videoJC(
        vod_id: String?, vod_time: String?, type: String?,
        content: String?, app_id: String?, app_type: String?
    ): Observable<Any> {
        // 时间为空或为0时传1
        return mService.videoJC(
            vod_id, vod_time.checkNullOrEmptyReturn0().let {
                // Only the check result is compared with "0". When it matches, "1" is sent.
                // Otherwise the caller's own vod_time is sent, not the checked value. Example: a
                // check result of "0" sends "1", while an input of "42" sends "42".
                if ("0" != it) vod_time else "1"
            }, type, content, app_id, app_type
        ).flatMap {
            // Declared Observable<Any>, so callers can treat an emission only as a success signal,
            // not as typed data.
            WebManager.flatResult(it)
        }
    }

    //视频标签
    fun videoColl(
        vod_id: String?,
        app_id: String?,
        app_type: String?
    ): Observable<Any> {
        return mService.videoColl(
            vod_id,
            app_id,
            app_type
        ).flatMap {
            WebManager.flatResult(it)
        }
    }

    //添加视频播放
    fun addVideoPlayNum(
        vod_id: String?,
        app_id: String?,
        app_type: String?
    ): Observable<Any> {
        return mService.addVideoPlayNum(
            vod_id,
            app_id,
            app_type
        ).flatMap {
            WebManager.flatResult(it)
        }
    }

    fun addVideoShotPic(
        vod_id: String?,
        img_url: String?,
        vod_time: String?,
        app_id: String?,
        app_type: String?
    ): Observable<ItemVideoBean> {
        // Unlike the other write calls, this one emits an ItemVideoBean built from the response
        // rather than a bare signal.
        return mService.addVideoShotPic(
            vod_id,
            img_url,
            vod_time,
            app_id,
            app_type
        ).flatMap {
            WebManager.flatResult(it)
        }
    }

    fun addVideoSpeed(
        vod_id: String?,
        vod_time: String?,
        app_id: String?,
        app_type: String?
    ): Observable<Any> {
        // vod_time is sent exactly as given; the "1" substitution exists only in videoJC, so empty
        // or zero times reach the service unchanged here.
        return mService.addVideoSpeed(
            vod_id,
            vod_time,
            app_id,
            app_type
        ).flatMap {
            WebManager.flatResult(it)
        }
    }

    fun getScreenShotList(
        course_id: String?,
        app_id: String?,
        app_type: String?
    ): Observable<List<ItemVideoBean>> {
        // Keyed by course_id, while getVodScreenShotList below takes vod_id; both yield lists of
        // ItemVideoBean.
        return mService.getScreenShotList(
            course_id,
            app_id,
            app_type
        ).flatMap {
            WebManager.flatResult(it)
        }
    }
    fun getVodScreenShotList(
        vod_id: String?,
        app_id: String?,
        app_type: String?
    ): Observable<List<ItemVideoBean>> {
        return mService.getVodScreenShotList(
            vod_id,
            app_id,
            app_type
        ).flatMap {
            WebManager.flatResult(it)
        }
    }

    fun deleteScreenShot(
        book_id: String?,
        app_id: String?,
        app_type: String?
    ): Observable<Any> {
        // The id is named book_id, although the other screenshot calls use vod_id or course_id; it
        // is forwarded as is.
        return mService.deleteScreenShot(
            book_id,
            app_id,
            app_type
        ).flatMap {
            WebManager.flatResult(it)
        }
    }

    fun getVodQuestions(
        vod_id: String,
        course_id: String,
        app_id: String?,
        app_type: String?
    ): Observable<CourseQuestionBean> {
        // vod_id and course_id are non-null, so Kotlin rejects null ids at the call site, while
        // app_id and app_type may still be null.
        return mService.getVodQuestions(vod_id, course_id, app_id, app_type).flatMap {
            WebManager.flatResult(it)
        }
    }

    fun clearVodQuestions(
        vod_id: String,
        question_ids: String,
        app_id: String?,
        app_type: String?
    ): Observable<Any> {
        // question_ids is a single String, so several ids must be combined by the caller before
        // this call.
        return mService.clearVodQuestions(vod_id, question_ids, app_id, app_type).flatMap {
            WebManager.flatResult(it)
        }
    }

    //添加直播预约
    fun addLiveMake(
        live_id: String
    ): Observable<Any> {
        // Takes only live_id, with no app_id or app_type, unlike the video calls.
        return mService.addLiveMake(live_id).flatMap {
            WebManager.flatResult(it)
        }
    }

    //我的课程数据返回
    fun getMyClassList(): Observable<List<CourseClassBean>> {
        // Sends no arguments at all.
        return mService.getMyClassList().flatMap {
            WebManager.flatResult(it)
        }
    }

    /**
     * 记录最后播放视频
     */
    fun addLastPlayHistory(
        content: String,
        app_id: String?,
        app_type: String?
    ): Observable<Any> {
        // content is an opaque String, and getLastPlayHistory hands back a String, so whatever
        // format is written here must be read back by the caller of that method.
        return mService.addLastPlayHistory(
            content,
            app_id,
            app_type
        ).flatMap {
            WebManager.flatResult(it)
        }
    }

    /**
     * 获取最后播放视频
     */
    fun getLastPlayHistory(): Observable<String> {
        return mService.getLastPlayHistory().flatMap {
            WebManager.flatResult(it)
        }
    }

    /**
     * 获取课堂笔记
     */
    fun getClassNoteList(
        course_id: String?,
        app_id: String?,
        app_type: String?
    ): Observable<List<ItemVideoBean>> {
        // The notes arrive as ItemVideoBean items rather than CourseNotes, a type that only
        // addCourseNote returns.
        return mService.getClassNoteList(
            course_id,
            app_id,
            app_type
        ).flatMap {
            WebManager.flatResult(it)
        }
    }

    /**
     * (视频)添加视频笔记
     */
    fun addCourseNote(
        vod_id: String,
        vod_time: String,
        hand_id: String,
        content: String,
        app_id: String?,
        app_type: String?
    ): Observable<CourseNotes> {
        // The ids and content are all non-null, and the result is typed CourseNotes, while edit
        // and delete return Any.
        return mService.addCourseNote(
            vod_id,
            vod_time,
            hand_id,
            content,
            app_id,
            app_type
        ).flatMap {
            WebManager.flatResult(it)
        }
    }

    /**
     * (视频)编辑视频笔记
     */
    fun editCourseNote(
        vod_id: String,
        note_id: String,
        content: String,
        app_id: String?,
        app_type: String?
    ): Observable<Any> {
        return mService.editCourseNote(
            vod_id,
            note_id,
            content,
            app_id,
            app_type
        ).flatMap {
            WebManager.flatResult(it)
        }
    }

    /**
     * (视频)删除笔记
     */
    fun deleteCourseNote(
        vod_id: String,
        note_id: String,
        app_id: String?,
        app_type: String?
    ): Observable<Any> {
        // flatMap is written inline here but does the same as in the other methods.
        return mService.deleteCourseNote(
            vod_id,
            note_id,
            app_id,
            app_type
        ).flatMap { WebManager.flatResult(it) }
    }

    /**
     * (视频)教辅讲义列表
     */
    fun getVodTutorialNotes(
        course_id: String,
        vod_id: String,
        app_id: String?,
        app_type: String?
    ): Observable<List<TutorialNotesBean>> {
        return mService.getVodTutorialNotes(
            course_id, vod_id, app_id, app_type
        ).flatMap {
            WebManager.flatResult(it)
        }
    }

    /**
     * app_id and app_type are non-null here, as in getShopTrySee, so callers must supply both.
     */
    fun commitVodQuestionAnswer(
        course_id: String,
        vod_id: String,
        answer: String,
        app_id: String,
        app_type: String
    ): Observable<Any> {
        return mService.commitVodQuestionAnswer(
            course_id, vod_id, answer, app_id, app_type
        ).flatMap {
            WebManager.flatResult(it)
        }
    }

    fun getClassIdByGoodsId(
        goods_id: String,
        is_shop: String
    ): Observable<GoodsClassIdBean> {
        // goods_id and is_shop are forwarded unchanged, and the result is a GoodsClassIdBean from
        // the find package.
        return mService.getClassIdByGoodsId(
            goods_id, is_shop
        ).flatMap {
            WebManager.flatResult(it)
        }
    }

    fun getShopTrySee(
        course_id: String,
        app_id: String,
        app_type: String
    ): Observable<MutableList<ItemVideoBean>> {
        return mService.getShopTrySee(
            course_id, app_id, app_type
        ).flatMap {
            WebManager.flatResult(it)
        }
    }
    fun getVodTeachingExport(
        vod_id: String,
        upper_title: String,
        app_id: String?,
        app_type: String?
    ): Observable<String> {
        // Emits a String; upper_title is forwarded unchanged together with the vod id.
        return mService.getVodTeachingExport(
            vod_id, upper_title, app_id, app_type
        ).flatMap {
            WebManager.flatResult(it)
        }
    }
}
