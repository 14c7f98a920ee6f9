/*
 * Wraps the comment requests of questions, sheets, lecture material, forum posts, experience posts
 * and exam review in Observables that emit the payload rather than the reply envelope. Each method
 * forwards its arguments positionally to the service. Except for the two raw-reply methods, it
 * flatMaps the reply through WebManager.flatResult: a "200" code becomes exactly one onNext and
 * then completion, while any other code or a null reply becomes onError with an ApiException
 * carrying the server's code and message. The class keeps no state beyond the injected service and
 * sets no schedulers, so threading is left to subscribers.
 */
package com.lorlezo.lib_model.model

import com.lorlezo.lib_model.bean.BaseObjectDto
import com.lorlezo.lib_model.bean.comment.CommentData
import com.lorlezo.lib_model.bean.linetiku.OnLineReportBean
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.service.CommentService
import io.reactivex.Observable

/**
 * use：评论相关接口
 *
 * Each method calls the CommentService method of the same name and unwraps the reply with
 * WebManager.flatResult; addSheetComment and editingHotspot return the raw reply, whose code and
 * message their callers read.
 */
class CommentModel(private val mService: CommentService) {

    /**
     * 题库评论列表（某用户的评论：look_user_id / look_big_user_id）
     */
    fun getHomeComment(user_id: String?, app_id: String?, app_type: String?, tab_key: String?, page: Int, pagesize: Int, question_id: String?, look_user_id: String?, look_big_user_id: String? = ""): Observable<CommentData> {
        // look_big_user_id defaults to an empty string, so callers that omit it send "" rather
        // than null. A reply with code "500", for example, reaches onError as ApiException("500",
        // message), or with "请求失败" when the message is empty.
        return mService.getHomeComment(user_id, app_id, app_type, tab_key, page, pagesize, question_id, look_user_id, look_big_user_id)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 按时间的收藏评论
     */
    fun getHomeCommentListByTime(app_id: String?, app_type: String?, tab_key: String?, page: Int, pagesize: Int): Observable<CommentData> {
        // No user id is sent here, unlike getHomeComment; page and pagesize are forwarded
        // unchanged, so the first page number and the page size are whatever the caller passes.
        return mService.getHomeCommentListByTime(app_id, app_type, tab_key, page, pagesize)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 章节下的收藏评论
     */
    fun getChapterCommentList(app_id: String?, app_type: String?, tab_key: String?, chapter_id: String?, user_id: String?, page: Int, pagesize: Int): Observable<CommentData> {
        // A failed code ends the stream with onError before any CommentData is emitted, so a
        // paging caller never receives a partial page.
        return mService.getChapterCommentList(app_id, app_type, tab_key, chapter_id, user_id, page, pagesize)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 收藏的评论
     */
    fun getCollCommentList(tab_key: String?, app_id: String?, app_type: String?, page: Int, pagesize: Int): Observable<CommentData> {
        // tab_key comes first here, before app_id and app_type, unlike most methods; all are
        // String?, so swapping them at a call site still compiles.
        return mService.getCollCommentList(tab_key, app_id, app_type, page, pagesize)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 题目评论：type hot / new / new_hot / coll
     */
    fun getCommentByQuestionID(user_id: String?, app_id: String?, app_type: String?, tab_key: String?, page: Int, pagesize: Int, question_id: String?, type: String?): Observable<CommentData> {
        // type is sent as given and is not checked in this class.
        return mService.getCommentByQuestionID(user_id, app_id, app_type, tab_key, page, pagesize, question_id, type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 题目的分组热门评论（hot_type 分组）
     */
    fun getCommentHotByQuestionID(user_id: String?, app_id: String?, app_type: String?, tab_key: String?, page: Int, pagesize: Int, question_id: String?, type: String?, hot_type: String?): Observable<CommentData> {
        // Same as getCommentByQuestionID, with hot_type appended as the last argument of the call.
        return mService.getCommentHotByQuestionID(user_id, app_id, app_type, tab_key, page, pagesize, question_id, type, hot_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 我在某题下的评论
     */
    fun getMyCommentListByQuestion(type: String?, tab_key: String?, question_id: String?, app_id: String?, app_type: String?, page: Int, pagesize: Int): Observable<CommentData> {
        // type is the first argument here and question_id the third, an order that differs from
        // getCommentByQuestionID.
        return mService.getMyCommentListByQuestion(type, tab_key, question_id, app_id, app_type, page, pagesize)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 搜索题目评论
     */
    fun getSearchQuestionComment(keywords: String?, question_id: String?, tab_key: String?, app_id: String?, app_type: String?, page: Int, pagesize: Int): Observable<CommentData> {
        // keywords is sent as typed, with no trimming or escaping here; an empty string is
        // forwarded as well.
        return mService.getSearchQuestionComment(keywords, question_id, tab_key, app_id, app_type, page, pagesize)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 评论的回复（info 是被回复的评论）
     */
    fun getCommentReplyList(user_id: String?, tab_key: String?, comment_id: String?, app_id: String?, app_type: String?, page: Int, pagesize: Int): Observable<CommentData> {
        // user_id comes first and tab_key second; replies are unwrapped exactly like the top-level
        // lists, so one CommentData type serves both.
        return mService.getCommentReplyList(user_id, tab_key, comment_id, app_id, app_type, page, pagesize)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 点赞评论（再点取消）
     */
    fun diggComment(user_id: String?, app_id: String?, app_type: String?, comment_id: String?, tab_key: String?): Observable<Any> {
        // On success a single item is emitted whose value depends on which flatResult overload the
        // reply type selects (data, message or a placeholder), so subscribers should react to its
        // arrival rather than read it.
        return mService.diggComment(user_id, app_id, app_type, comment_id, tab_key)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 反对评论（再点取消）
     */
    fun opposComment(user_id: String?, app_id: String?, app_type: String?, tab_key: String?, comment_id: String?): Observable<Any> {
        // tab_key precedes comment_id here, the reverse of diggComment, although both take five
        // String? arguments.
        return mService.opposComment(user_id, app_id, app_type, tab_key, comment_id)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 收藏评论（再点取消）
     */
    fun collComment(user_id: String?, app_id: String?, app_type: String?, tab_key: String?, comment_id: String?, question_id: String?): Observable<Any> {
        // question_id is the last argument; the result follows the same one-item rule as
        // diggComment.
        return mService.collComment(user_id, app_id, app_type, tab_key, comment_id, question_id)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 举报理由
     */
    fun getReportList(user_id: String?, app_id: String?, app_type: String?, tab_key: String?): Observable<OnLineReportBean> {
        // Emits one OnLineReportBean on a "200" reply and only onError otherwise.
        return mService.getReportList(user_id, app_id, app_type, tab_key)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 举报评论
     */
    fun addCommentReport(user_id: String?, app_id: String?, app_type: String?, tab_key: String?, comment_id: String?, type: String?, tags_id: String?, tags_name: String?, content: String?): Observable<Any> {
        // All nine values are forwarded as they are; nothing here checks that content is non-empty
        // or that tags_id and tags_name match.
        return mService.addCommentReport(user_id, app_id, app_type, tab_key, comment_id, type, tags_id, tags_name, content)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 修改评论的收藏数（type 1）或点赞数（type 2）；返回原始回复
     */
    fun editingHotspot(type: Int, tab_key: String?, app_id: String?, app_type: String?, comment_id: String?, num: String?): Observable<BaseObjectDto<Any>> {
        // Because flatResult is skipped, a reply with code "403", for instance, arrives as a
        // normal onNext. Only network or parsing failures reach onError, so the subscriber must
        // compare code with "200" itself.
        return mService.editingHotspot(type, tab_key, app_id, app_type, comment_id, num)
    }

    /**
     * 试卷评论：type hot / new
     */
    fun getSheetCommentList(sheet_id: String?, type: String?, app_id: String?, app_type: String?, page: Int, pagesize: Int): Observable<CommentData> {
        // Unlike the question lists, no user_id or tab_key is sent; the sheet is identified by
        // sheet_id with type choosing the list.
        return mService.getSheetCommentList(sheet_id, type, app_id, app_type, page, pagesize)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 我的试卷评论
     */
    fun getMySheetCommentList(type: String?, sheet_id: String?, sheet_type: String?, app_id: String?, app_type: String?, page: Int, pagesize: Int): Observable<CommentData> {
        // type leads here, followed by sheet_id and then sheet_type.
        return mService.getMySheetCommentList(type, sheet_id, sheet_type, app_id, app_type, page, pagesize)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 试卷题目的评论
     */
    fun getSheetCommentByQuestionID(question_id: String?, type: String?, sheet_id: String?, sheet_type: String?, app_id: String?, app_type: String?, page: Int, pagesize: Int): Observable<CommentData> {
        // The order is question_id, type, sheet_id, sheet_type, which differs from
        // getMySheetCommentListByQuestionID below.
        return mService.getSheetCommentByQuestionID(question_id, type, sheet_id, sheet_type, app_id, app_type, page, pagesize)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 试卷题目的分组热门评论
     */
    fun getSheetCommentHotByQuestionID(question_id: String?, type: String?, sheet_id: String?, sheet_type: String?, hot_type: String?, app_id: String?, app_type: String?, page: Int, pagesize: Int): Observable<CommentData> {
        // hot_type sits between sheet_type and app_id here, not at the end as in
        // getCommentHotByQuestionID.
        return mService.getSheetCommentHotByQuestionID(question_id, type, sheet_id, sheet_type, hot_type, app_id, app_type, page, pagesize)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 我在试卷某题下的评论
     */
    fun getMySheetCommentListByQuestionID(question_id: String?, type: String?, sheet_type: String?, sheet_id: String?, app_id: String?, app_type: String?, page: Int, pagesize: Int): Observable<CommentData> {
        // sheet_type comes before sheet_id here, the reverse of getSheetCommentByQuestionID; both
        // are String?, so a mix-up compiles without a warning.
        return mService.getMySheetCommentListByQuestionID(question_id, type, sheet_type, sheet_id, app_id, app_type, page, pagesize)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 考点章节的评论
     */
    fun getSheetTestChapterComment(chapter_id: String?, chapter_level: String?, app_id: String?, app_type: String?, page: Int, pagesize: Int): Observable<CommentData> {
        // chapter_level is sent alongside chapter_id exactly as given.
        return mService.getSheetTestChapterComment(chapter_id, chapter_level, app_id, app_type, page, pagesize)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 试卷评论的回复
     */
    fun getSheetCommentReplyList(user_id: String?, comment_id: String?, sheet_type: String?, sheet_id: String?, app_id: String?, app_type: String?, page: Int, pagesize: Int): Observable<CommentData> {
        // user_id leads, and comment_id names the sheet comment whose replies are loaded.
        return mService.getSheetCommentReplyList(user_id, comment_id, sheet_type, sheet_id, app_id, app_type, page, pagesize)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 试卷题目评论的回复
     */
    fun getSheetCommentReplyListByQuestion(user_id: String?, comment_id: String?, sheet_type: String?, sheet_id: String?, app_id: String?, app_type: String?, page: Int, pagesize: Int): Observable<CommentData> {
        // Same arguments in the same order as getSheetCommentReplyList; only the service method
        // differs.
        return mService.getSheetCommentReplyListByQuestion(user_id, comment_id, sheet_type, sheet_id, app_id, app_type, page, pagesize)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 点赞试卷评论
     */
    fun diggSheetComment(comment_id: String?, sheet_type: String?, sheet_id: String?, app_id: String?, app_type: String?): Observable<Any> {
        // Sheet actions take no user_id or tab_key; success is a single emission, as for
        // diggComment.
        return mService.diggSheetComment(comment_id, sheet_type, sheet_id, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 反对试卷评论
     */
    fun opposSheetComment(comment_id: String?, sheet_type: String?, sheet_id: String?, app_id: String?, app_type: String?): Observable<Any> {
        // Same argument order as diggSheetComment; no toggle state is tracked in this class.
        return mService.opposSheetComment(comment_id, sheet_type, sheet_id, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 点赞试卷题目评论
     */
    fun diggSheetCommentByQuestion(comment_id: String?, sheet_type: String?, sheet_id: String?, app_id: String?, app_type: String?): Observable<Any> {
        // Identical arguments to diggSheetComment; only the service method called differs.
        return mService.diggSheetCommentByQuestion(comment_id, sheet_type, sheet_id, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 反对试卷题目评论
     */
    fun opposSheetCommentByQuestion(comment_id: String?, sheet_type: String?, sheet_id: String?, app_id: String?, app_type: String?): Observable<Any> {
        return mService.opposSheetCommentByQuestion(comment_id, sheet_type, sheet_id, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 发表题目评论（comment_id 非空时为回复）；返回新评论的 id
     */
    fun addComment(comment_id: String?, content: String?, img_url: String?, question_id: String?, tab_key: String?, app_id: String?, app_type: String?): Observable<String> {
        // Goes through flatResult, so a failed post reaches onError with an ApiException and
        // carries no id, while a successful one emits exactly one String.
        return mService.addComment(comment_id, content, img_url, question_id, tab_key, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 发表试卷评论（comment_id 非空时为回复）；返回原始回复，data 是新评论的 id
     */
    fun addSheetComment(comment_id: String?, content: String?, img_url: String?, sheet_id: String?, sheet_type: String?, question_id: String?, app_id: String?, app_type: String?): Observable<BaseObjectDto<String>> {
        // Because flatResult is skipped, a code other than "200" still arrives as onNext, and it
        // must be checked before data is read as the new id.
        return mService.addSheetComment(comment_id, content, img_url, sheet_id, sheet_type, question_id, app_id, app_type)
    }

    /**
     * 修改试卷评论
     */
    fun editSheetComment(comment_id: String?, content: String?, img_url: String?, sheet_id: String?, sheet_type: String?, app_id: String?, app_type: String?): Observable<Any> {
        // The arguments follow addSheetComment's order without question_id; success emits one item
        // and completes.
        return mService.editSheetComment(comment_id, content, img_url, sheet_id, sheet_type, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 删除试卷评论
     */
    fun deleteSheetComment(comment_id: String?, sheet_id: String?, sheet_type: String?, app_id: String?, app_type: String?): Observable<Any> {
        // onNext here means the server accepted the deletion; removing a row from any list is left
        // to the subscriber.
        return mService.deleteSheetComment(comment_id, sheet_id, sheet_type, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 教材评论：type 1 最新，2 最热
     */
    fun getQuestionCommentListInfo(lecture_id: String?, type: String?, app_id: String?, app_type: String?, page: String?, pagesize: String?): Observable<CommentData> {
        // page and pagesize are Strings here, unlike most methods, and go to the service
        // unconverted; for example, page "1" and pagesize "20" are sent as those texts.
        return mService.getQuestionCommentListInfo(lecture_id, type, app_id, app_type, page, pagesize)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 我的教材评论
     */
    fun getMyLectureComment(lecture_id: String?, user_id: String?, type: String?, app_id: String?, app_type: String?, page: String?, pagesize: String?): Observable<CommentData> {
        // This also takes page and pagesize as Strings, with user_id placed after lecture_id.
        return mService.getMyLectureComment(lecture_id, user_id, type, app_id, app_type, page, pagesize)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 教材评论的回复
     */
    fun getCommentIdListInfo(comment_id: String?, app_id: String?, app_type: String?, page: Int, pagesize: Int): Observable<CommentData> {
        // Paging is Int again here, even though the lecture lists above use Strings.
        return mService.getCommentIdListInfo(comment_id, app_id, app_type, page, pagesize)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 点赞教材评论
     */
    fun diggLectureComment(comment_id: String?, app_id: String?, app_type: String?): Observable<Any> {
        // Lecture actions send only comment_id and the app pair; success is one emission.
        return mService.diggLectureComment(comment_id, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 反对教材评论
     */
    fun opposLectureComment(comment_id: String?, app_id: String?, app_type: String?): Observable<Any> {
        return mService.opposLectureComment(comment_id, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 帖子评论：type hot / new
     */
    fun getForumCommentList(type: String?, circle_id: String?, author_id: String?, look_user_id: String?, programa_key: String?, page: Int, pagesize: Int, comment_id: String?): Observable<CommentData> {
        // Takes the same eight arguments in the same order as getCircleCommentList, so the two
        // differ only in the service method; comment_id comes last.
        return mService.getForumCommentList(type, circle_id, author_id, look_user_id, programa_key, page, pagesize, comment_id)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 帖子评论的回复（info 是被回复的评论）
     */
    fun getCircleCommentList(type: String?, circle_id: String?, author_id: String?, look_user_id: String?, programa_key: String?, page: Int, pagesize: Int, comment_id: String?): Observable<CommentData> {
        return mService.getCircleCommentList(type, circle_id, author_id, look_user_id, programa_key, page, pagesize, comment_id)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 某用户发表的帖子评论
     */
    fun getForumUserSendCommentList(look_big_user_id: String?, type: String?, app_id: String?, app_type: String?, page: Int, pagesize: Int): Observable<CommentData> {
        // look_big_user_id comes first, and no user_id is sent.
        return mService.getForumUserSendCommentList(look_big_user_id, type, app_id, app_type, page, pagesize)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 点赞帖子评论
     */
    fun diggForumComment(circle_id: String?, comment_id: String?, app_id: String?, app_type: String?): Observable<Any> {
        // circle_id precedes comment_id in both forum actions.
        return mService.diggForumComment(circle_id, comment_id, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 删除帖子评论
     */
    fun deleteForumComment(circle_id: String?, comment_id: String?, app_id: String?, app_type: String?): Observable<Any> {
        // Any code other than "200" becomes onError, so onNext alone signals that the delete
        // succeeded.
        return mService.deleteForumComment(circle_id, comment_id, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 经验贴评论：type hot / new
     */
    fun getExperienceCommentList(author_id: String?, experience_id: String?, type: String?, page: Int, pagesize: Int, app_type: String?, app_id: String?, user_id: String?): Observable<CommentData> {
        // app_type comes before app_id here, the reverse of most methods; both are String?, so a
        // swap compiles silently.
        return mService.getExperienceCommentList(author_id, experience_id, type, page, pagesize, app_type, app_id, user_id)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 某用户的经验贴评论
     */
    fun getMyExperienceCommentList(user_id: String?, look_user_id: String?, page: Int, pagesize: Int, app_type: String?, app_id: String?): Observable<CommentData> {
        // Both user_id and look_user_id are sent, and app_type again precedes app_id.
        return mService.getMyExperienceCommentList(user_id, look_user_id, page, pagesize, app_type, app_id)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 经验贴评论的回复
     */
    fun getExperienceCommentReplyList(comment_id: String?, page: Int, pagesize: Int, user_id: String?, app_id: String?, app_type: String?): Observable<CommentData> {
        // page and pagesize follow comment_id directly, and app_id precedes app_type here, unlike
        // the other experience methods.
        return mService.getExperienceCommentReplyList(comment_id, page, pagesize, user_id, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 点赞经验贴评论
     */
    fun diggExperienceComment(comment_id: String?, app_type: String?, app_id: String?, user_id: String?): Observable<Any> {
        // app_type comes before app_id, with user_id last.
        return mService.diggExperienceComment(comment_id, app_type, app_id, user_id)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 反对经验贴评论
     */
    fun opposExperienceComment(comment_id: String?, app_type: String?, app_id: String?, user_id: String?): Observable<Any> {
        return mService.opposExperienceComment(comment_id, app_type, app_id, user_id)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 点赞错题回顾的评论
     */
    fun diggExamProcessComment(t_id: String?, app_id: String?, app_type: String?): Observable<Any> {
        // t_id is the only identifier sent; there is no comment_id argument.
        return mService.diggExamProcessComment(t_id, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 回复错题回顾的评论
     */
    fun addExamProcessComment(question_id: String?, comment_id: String?, content: String?, img_url: String?, app_id: String?, app_type: String?): Observable<Any> {
        // question_id comes before comment_id; success is one emission.
        return mService.addExamProcessComment(question_id, comment_id, content, img_url, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 评论经验贴（comment_id 非空时为回复）
     */
    fun addExperienceComment(experience_id: String?, comment_id: String?, content: String?, img_url: String?, app_id: String?, app_type: String?, user_id: String?): Observable<Any> {
        // experience_id comes first, and user_id last after app_id and app_type.
        return mService.addExperienceComment(experience_id, comment_id, content, img_url, app_id, app_type, user_id)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 修改经验贴评论
     */
    fun editExperienceComment(comment_id: String?, content: String?, app_id: String?, app_type: String?, user_id: String?): Observable<Any> {
        // Only comment_id and content are sent for the edit; there is no image argument, unlike
        // editSheetComment.
        return mService.editExperienceComment(comment_id, content, app_id, app_type, user_id)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 删除经验贴评论
     */
    fun deleteExperienceComment(comment_id: String?, app_id: String?, app_type: String?, user_id: String?): Observable<Any> {
        // A failed delete reaches onError as an ApiException, with "请求失败" as its message when the
        // server sends none.
        return mService.deleteExperienceComment(comment_id, app_id, app_type, user_id)
            .flatMap { WebManager.flatResult(it) }
    }
}
