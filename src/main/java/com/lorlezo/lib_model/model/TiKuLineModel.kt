/*
 * Provides the online question bank as Observables, one per server call: practice and answer
 * cards, notes, exam sheets, random papers, rankings, shop orders, forum posts and experiences. A
 * caller invokes a method, its arguments go to mService, and flatMap turns the reply into the
 * payload that subscribers receive. Most methods pass their arguments through unchanged. A few
 * fill some arguments themselves: fixed strings, the current bank's app id and type from
 * TiKuOnLineHelper, or a user id from UserUtils. Two methods also remove null items from a list.
 * The class keeps no state of its own, and those lookups run when a method is called, not when its
 * Observable is subscribed.
 */
package com.lorlezo.lib_model.model

import com.google.gson.JsonObject
import com.lorlezo.lib_model.bean.app.AdDialogInfoBean
import com.lorlezo.lib_model.bean.course.GroupMemberBean
import com.lorlezo.lib_model.bean.course.GroupMemberBeanWrapper
import com.lorlezo.lib_model.bean.find.AddOrderData
import com.lorlezo.lib_model.bean.find.AddressData
import com.lorlezo.lib_model.bean.find.CouponItemBean
import com.lorlezo.lib_model.bean.find.DeliveryPriceBean
import com.lorlezo.lib_model.bean.find.GoodsCanLevelBean
import com.lorlezo.lib_model.bean.find.GoodsLevelOrderListBean
import com.lorlezo.lib_model.bean.find.GroupInfoBean
import com.lorlezo.lib_model.bean.find.ItemDoubleBuyBean
import com.lorlezo.lib_model.bean.find.ItemShopPropertyBean
import com.lorlezo.lib_model.bean.find.OrderDetailData
import com.lorlezo.lib_model.bean.find.Province
import com.lorlezo.lib_model.bean.find.RankData
import com.lorlezo.lib_model.bean.find.ShopAlreadyButData
import com.lorlezo.lib_model.bean.find.ShopTypeBean
import com.lorlezo.lib_model.bean.find.UserRankData
import com.lorlezo.lib_model.bean.forum.CircleUserInfoBean
import com.lorlezo.lib_model.bean.forum.ExperienceBean
import com.lorlezo.lib_model.bean.forum.ExperienceInfoBean
import com.lorlezo.lib_model.bean.forum.ForumItemDetailBean
import com.lorlezo.lib_model.bean.fushi.AssessPointsDetails
import com.lorlezo.lib_model.bean.fushi.AssessPointsQuestionListBean
import com.lorlezo.lib_model.bean.linetiku.BookDetailsBean
import com.lorlezo.lib_model.bean.linetiku.HomeMessageItemBean
import com.lorlezo.lib_model.bean.linetiku.HomeSearchMsgBean
import com.lorlezo.lib_model.bean.linetiku.HomeTabResult
import com.lorlezo.lib_model.bean.linetiku.LineTiKuHomeAdBean
import com.lorlezo.lib_model.bean.linetiku.MKRecordBean
import com.lorlezo.lib_model.bean.linetiku.MachineReviewBean
import com.lorlezo.lib_model.bean.linetiku.ManMachineItemBean
import com.lorlezo.lib_model.bean.linetiku.ManMachineTabBean
import com.lorlezo.lib_model.bean.linetiku.NoteListBean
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
import com.lorlezo.lib_model.bean.linetiku.WrongCommentAdBean
import com.lorlezo.lib_model.bean.online.ExamShareInfo
import com.lorlezo.lib_model.bean.online.ExportInfoBean
import com.lorlezo.lib_model.bean.online.OnLineChapterBean
import com.lorlezo.lib_model.bean.online.SheetGroupBean
import com.lorlezo.lib_model.bean.personal.RewardInfoBean
import com.lorlezo.lib_model.bean.tiku.BookQuestionListBean
import com.lorlezo.lib_model.bean.tiku.CaseTitlesBean
import com.lorlezo.lib_model.bean.tiku.InformationData
import com.lorlezo.lib_model.bean.tiku.ItemTKExamDetailsBean
import com.lorlezo.lib_model.bean.tiku.ItemTextBooksChildBean
import com.lorlezo.lib_model.bean.tiku.QuestionImgBean
import com.lorlezo.lib_model.bean.tiku.QuestionRecordBean
import com.lorlezo.lib_model.bean.tiku.RandomIdBean
import com.lorlezo.lib_model.bean.tiku.SheetChapterData
import com.lorlezo.lib_model.bean.tiku.SheetInfoNewBean
import com.lorlezo.lib_model.bean.tiku.SheetQuestionBean
import com.lorlezo.lib_model.bean.tiku.TKExamBean
import com.lorlezo.lib_model.bean.tiku.TextBooksBean
import com.lorlezo.lib_model.bean.tiku.TiKuMediaBean
import com.lorlezo.lib_model.bean.tiku.TiKuQuestionSheetBean
import com.lorlezo.lib_model.bean.tiku.TiKuQuestionTagBean
import com.lorlezo.lib_model.bean.tiku.WrongBannerBean
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.service.TiKuLineService
import com.lorlezo.lib_model.util.UserUtils
import io.reactivex.Observable

/**
 * use：线上题库相关接口
 * 
 * Each method calls the TiKuLineService method of the same name (or the one named in its comment)
 * and unwraps the reply with WebManager.flatResult, so subscribers get the payload.
 */
class TiKuLineModel(private val mService: TiKuLineService) {

    /**
     * tab_key is the only nullable argument; the other four are non-null Strings, so Kotlin
     * callers cannot pass null for them.
     */
    fun addQuestionCollect(app_id: String, app_type: String, user_id: String, question_id: String, tab_key: String?): Observable<Any> {
        return mService.addQuestionCollect(app_id, app_type, user_id, question_id, tab_key)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * All five ids are required, and note_id selects the note. The payload is typed Any, so its
     * type only tells success from failure.
     */
    fun deleteNote(user_id: String, app_id: String, app_type: String, tab_key: String, note_id: String): Observable<Any> {
        return mService.deleteNote(user_id, app_id, app_type, tab_key, note_id)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * Returns the full QuestionDetailBean for one question; type and tab_key are sent as given and
     * are not checked against each other.
     */
    fun getQuestionDetail(user_id: String, app_id: String, app_type: String, question_id: String, type: String, tab_key: String): Observable<QuestionDetailBean> {
        return mService.getQuestionDetail(user_id, app_id, app_type, question_id, type, tab_key)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * page and pagesize come last and select one page; the payload is an ArrayList of NoteListBean
     * for that page only.
     */
    fun getNoteListByQuestionID(user_id: String, app_id: String, app_type: String, tab_key: String, question_id: String, type: String, page: Int, pagesize: Int): Observable<ArrayList<NoteListBean>> {
        return mService.getNoteListByQuestionID(user_id, app_id, app_type, tab_key, question_id, type, page, pagesize)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * keyword is non-null, so a caller with no filter must pass a string rather than null. The
     * order of the notes comes from the reply; nothing is sorted here.
     */
    fun getNoteListByTime(user_id: String, app_id: String, app_type: String, keyword: String, page: Int, pageSize: Int): Observable<ArrayList<NoteListBean>> {
        return mService.getNoteListByTime(user_id, app_id, app_type, keyword, page, pageSize)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * keyWords is the last parameter, after pageSize, and it is sent in that same last position.
     */
    fun getNoteListByChapter(user_id: String, app_id: String, app_type: String, child_id: String, tab_key: String, page: Int, pageSize: Int, keyWords: String): Observable<ArrayList<NoteListBean>> {
        return mService.getNoteListByChapter(user_id, app_id, app_type, child_id, tab_key, page, pageSize, keyWords)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * Identifies notes by sheet_id and sheet_type instead of a question; paging sits between those
     * two values and the app pair.
     */
    fun getSheetNoteList(sheet_id: String, sheet_type: String, page: Int, pagesize: Int, app_id: String, app_type: String): Observable<ArrayList<NoteListBean>> {
        return mService.getSheetNoteList(sheet_id, sheet_type, page, pagesize, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * list_hidden defaults to "yes" when a caller leaves it out. No app_type is sent for this
     * call.
     */
    fun getTiKuClassify(app_id: String, user_id: String, list_hidden: String = "yes"): Observable<TiKuOnLineGroupListBean> {
        return mService.getTiKuClassify(app_id, user_id, list_hidden)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * app_ids and app_types are single strings sent as given; nothing here splits or joins them.
     * The payload type matches getTiKuClassify, so the same handler can process both replies.
     */
    fun saveTiKuClassify(user_id: String?, app_ids: String, app_types: String, app_id: String?, app_type: String?, registration_id: String): Observable<TiKuOnLineGroupListBean> {
        return mService.saveTiKuClassify(user_id, app_ids, app_types, app_id, app_type, registration_id)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * Keyed only by the app pair; the payload holds the banner and tips data as a
     * TKHomeBannerTipsBean.
     */
    fun getAdNewBannerList(app_id: String, app_type: String): Observable<TKHomeBannerTipsBean> {
        return mService.getAdNewBannerList(app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * Uses the same two keys as the banner call; the payload is a TKHomeToolsBean.
     */
    fun getAdToolsList(app_id: String, app_type: String): Observable<TKHomeToolsBean> {
        return mService.getAdToolsList(app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * ad_type, tk_id and user_id are all required non-null Strings.
     */
    fun getAdList(app_id: String, app_type: String, ad_type: String, tk_id: String, user_id: String): Observable<LineTiKuHomeAdBean> {
        return mService.getAdList(app_id, app_type, ad_type, tk_id, user_id)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * This call carries no app pair and no user id of its own; all three values are nullable.
     */
    fun addFeedBack(content: String?, url: String?, img_url: String?): Observable<Any> {
        return mService.addFeedBack(content, url, img_url)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * time is a nullable String passed through as is; no date parsing or formatting happens here.
     */
    fun getWorkTime(user_id: String?, app_id: String?, app_type: String?, time: String?): Observable<OnLineUserInfoBean> {
        return mService.getWorkTime(user_id, app_id, app_type, time)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * Takes the getWorkTime arguments plus type; the payload is an OnLineSchoolListBean.
     */
    fun getSchoolList(user_id: String?, app_id: String?, app_type: String?, time: String?, type: String?): Observable<OnLineSchoolListBean> {
        return mService.getSchoolList(user_id, app_id, app_type, time, type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * Sends only the app pair, both nullable.
     */
    fun getTKSearchExams(app_id: String?, app_type: String?): Observable<TKExamBean> {
        return mService.getTKSearchExams(app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * Reads the user's saved search records; addTiKuSearch below writes them.
     */
    fun getTiKuSearch(user_id: String?, app_id: String?, app_type: String?): Observable<OnLineTiKuSearchBean> {
        return mService.getTiKuSearch(user_id, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * record is sent as one String; a null record reaches the service as null.
     */
    fun addTiKuSearch(user_id: String?, app_id: String?, app_type: String?, record: String?): Observable<Any> {
        return mService.addTiKuSearch(user_id, app_id, app_type, record)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * book_id selects the book, and all four arguments are required.
     */
    fun getBookInfo(app_id: String, app_type: String, user_id: String, book_id: String): Observable<BookDetailsBean> {
        return mService.getBookInfo(app_id, app_type, user_id, book_id)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * All ten filters are nullable and go through in the same order. None has a default, so every
     * caller must supply each one, either as null or as a value.
     */
    fun getHomeChapterList(user_id: String?, app_id: String?, app_type: String?, tab_key: String?, year: String?, is_vod: String?, is_case_vod: String?, is_high: String?, school_id: String?, max_min_year: String?): Observable<ArrayList<OnLineChapterBean>> {
        return mService.getHomeChapterList(user_id, app_id, app_type, tab_key, year, is_vod, is_case_vod, is_high, school_id, max_min_year)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * app_id may be null, but app_type may not.
     */
    fun getHomeSearchData(app_id: String?, app_type: String): Observable<HomeSearchMsgBean> {
        return mService.getHomeSearchData(app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * app_type is taken and sent before app_id, the opposite of the app_id, app_type order used by
     * the surrounding methods.
     */
    fun getHomeTabList(app_type: String, app_id: String, user_id: String): Observable<HomeTabResult> {
        return mService.getHomeTabList(app_type, app_id, user_id)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * share_type is the only nullable argument. The payload is a chapter list rather than Any.
     */
    fun unlockChapter(app_id: String, app_type: String, user_id: String, tab_key: String, chapter_id: String, share_type: String?): Observable<ArrayList<OnLineChapterBean>> {
        return mService.unlockChapter(app_id, app_type, user_id, tab_key, chapter_id, share_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * Takes eleven required Strings. Among the answer card calls, only this one takes tab_type and
     * level.
     */
    fun getHomeAnswerCardData(chapter_id: String, tab_key: String, tab_type: String, app_id: String, app_type: String, user_id: String, year: String, is_vod: String, is_case_vod: String, level: String, school_id: String): Observable<TiKuOnlineAnswerCardBean> {
        return mService.getHomeAnswerCardData(chapter_id, tab_key, tab_type, app_id, app_type, user_id, year, is_vod, is_case_vod, level, school_id)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * Returns the same TiKuOnlineAnswerCardBean payload as the home and wrong-answer card calls;
     * year, is_vod, is_case_vod and school_id may be null.
     */
    fun getCollectAnswerCardData(chapter_id: String, tab_key: String, app_id: String, app_type: String, user_id: String, year: String?, is_vod: String?, is_case_vod: String?, school_id: String?): Observable<TiKuOnlineAnswerCardBean> {
        return mService.getCollectAnswerCardData(chapter_id, tab_key, app_id, app_type, user_id, year, is_vod, is_case_vod, school_id)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * Has the same signature as getCollectAnswerCardData; only the service call differs.
     */
    fun getWrongAnswerCardData(chapter_id: String, tab_key: String, app_id: String, app_type: String, user_id: String, year: String?, is_vod: String?, is_case_vod: String?, school_id: String?): Observable<TiKuOnlineAnswerCardBean> {
        return mService.getWrongAnswerCardData(chapter_id, tab_key, app_id, app_type, user_id, year, is_vod, is_case_vod, school_id)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * year defaults to null, but is_vod and is_case_vod after it have no default, so a call that
     * leaves year out must name those two arguments. The last five filters default to null and can
     * simply be omitted.
     */
    fun getWrongChapterList(user_id: String, app_id: String, app_type: String, tab_key: String, child_id: String, year: String? = null, is_vod: String?, is_case_vod: String?, max_min_year: String? = null, is_chop: String? = null, wrong_count: String? = null, question_type: String? = null, q_type: String? = null): Observable<ArrayList<OnLineChapterBean>> {
        return mService.getWrongChapterList(user_id, app_id, app_type, tab_key, child_id, year, is_vod, is_case_vod, max_min_year, is_chop, wrong_count, question_type, q_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * Unlike the wrong and collect chapter lists, this one has no defaults; year, is_vod and
     * is_case_vod may be null.
     */
    fun getNoteChapterList(user_id: String, app_id: String, app_type: String, tab_key: String, year: String?, is_vod: String?, is_case_vod: String?): Observable<ArrayList<OnLineChapterBean>> {
        return mService.getNoteChapterList(user_id, app_id, app_type, tab_key, year, is_vod, is_case_vod)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * Has the same five trailing null-defaulted filters as getWrongChapterList, but takes no
     * child_id.
     */
    fun getCollChapterList(user_id: String, app_id: String, app_type: String, tab_key: String, year: String?, is_vod: String?, is_case_vod: String?, max_min_year: String? = null, is_chop: String? = null, wrong_count: String? = null, question_type: String? = null, q_type: String? = null): Observable<ArrayList<OnLineChapterBean>> {
        return mService.getCollChapterList(user_id, app_id, app_type, tab_key, year, is_vod, is_case_vod, max_min_year, is_chop, wrong_count, question_type, q_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * chapter_type is sent along with chapter_id; the payload is a BookQuestionListBean.
     */
    fun getBookQuestionList(app_id: String, app_type: String, user_id: String, chapter_id: String, chapter_type: String): Observable<BookQuestionListBean> {
        return mService.getBookQuestionList(app_id, app_type, user_id, chapter_id, chapter_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * The service receives user_id before sheet_id, the reverse of this method's parameter order,
     * so keep the two orders aligned whenever either signature changes.
     */
    fun addSheetQuestionCollect(app_id: String, app_type: String, sheet_id: String, user_id: String, question_id: String, is_coll: String, sheet_type: String): Observable<Any> {
        return mService.addSheetQuestionCollect(app_id, app_type, user_id, sheet_id, question_id, is_coll, sheet_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * Identifies the note by sheet, sheet type and note_id; no user id is sent.
     */
    fun deleteSheetNote(sheet_id: String, sheet_type: String, note_id: String, app_id: String, app_type: String): Observable<Any> {
        return mService.deleteSheetNote(sheet_id, sheet_type, note_id, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * Returns a SheetInfoNewBean for one sheet.
     */
    fun getSheetListInfo(sheet_id: String, sheet_type: String, app_id: String, app_type: String): Observable<SheetInfoNewBean> {
        return mService.getSheetListInfo(sheet_id, sheet_type, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * Looks up a sheet question by sheet_type and question_id without a sheet_id; the payload type
     * matches getQuestionDetail.
     */
    fun getSheetQuestionDetail(sheet_type: String, question_id: String, app_id: String, app_type: String): Observable<QuestionDetailBean> {
        return mService.getSheetQuestionDetail(sheet_type, question_id, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * Unlike getDetailTag, this keeps any null items that appear in the tag list.
     */
    fun getSheetDetailTag(app_id: String, app_type: String, user_id: String, question_id: String, sheet_type: String): Observable<List<TiKuQuestionTagBean>> {
        return mService.getSheetDetailTag(app_id, app_type, user_id, question_id, sheet_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * tag_ids is one String sent as given; if several ids are needed, they must already be joined
     * before this call.
     */
    fun setSheetDetailTag(app_id: String, app_type: String, user_id: String, question_id: String, tag_ids: String, sheet_type: String): Observable<Any> {
        return mService.setSheetDetailTag(app_id, app_type, user_id, question_id, tag_ids, sheet_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * Only the sheet and app pair are sent; no user id is included.
     */
    fun addSheetUserNum(sheet_id: String, app_id: String, app_type: String): Observable<Any> {
        return mService.addSheetUserNum(sheet_id, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * answer is the only required argument; every id may be null.
     */
    fun addSheetUserWrong(app_id: String?, app_type: String?, user_id: String?, sheet_id: String?, sheet_type: String?, answer: String): Observable<Any> {
        return mService.addSheetUserWrong(app_id, app_type, user_id, sheet_id, sheet_type, answer)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * question_ids is a single non-null String; sheet_id, sheet_type and the app pair may be null.
     */
    fun removeSheetWrongAnswer(sheet_id: String?, sheet_type: String?, question_ids: String, app_id: String?, app_type: String?): Observable<Any> {
        return mService.removeSheetWrongAnswer(sheet_id, sheet_type, question_ids, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * Three text fields plus the question, sheet and tab ids; all eight are required.
     */
    fun addErrorCorrection(content_title: String, content_explain: String, content_other: String, question_id: String, sheet_id: String, app_id: String, app_type: String, tab_key: String): Observable<Any> {
        return mService.addErrorCorrection(content_title, content_explain, content_other, question_id, sheet_id, app_id, app_type, tab_key)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * Identifies the target by lecture_id and sheet_id; content is required.
     */
    fun commitLectureErrorCorrection(content: String, lecture_id: String, sheet_id: String, app_id: String, app_type: String): Observable<Any> {
        return mService.commitLectureErrorCorrection(content, lecture_id, sheet_id, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * score and exam_type are sent as Strings, and nothing here checks that they are numeric.
     */
    fun addNormalMKAnswerRecord(user_id: String, app_id: String, app_type: String, sheet_id: String, sheet_type: String, answer: String, score: String, exam_type: String): Observable<Any> {
        return mService.addNormalMKAnswerRecord(user_id, app_id, app_type, sheet_id, sheet_type, answer, score, exam_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * Takes the same values as addSheetAnswerRecord minus score, but with app_id and app_type
     * placed before user_id.
     */
    fun addSheetUserAnswer(app_id: String, app_type: String, user_id: String, sheet_id: String, sheet_type: String, answer: String): Observable<Any> {
        return mService.addSheetUserAnswer(app_id, app_type, user_id, sheet_id, sheet_type, answer)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * All four arguments are nullable; is_wrong is forwarded without interpretation.
     */
    fun clearAllAnswer(app_id: String?, app_type: String?, user_id: String?, is_wrong: String?): Observable<Any> {
        return mService.clearAllAnswer(app_id, app_type, user_id, is_wrong)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * Clears the questions named in the single question_ids String within one sheet; all six
     * arguments are required.
     */
    fun clearSheetQuestionAnswer(sheet_id: String, user_id: String, sheet_type: String, question_ids: String, app_id: String, app_type: String): Observable<Any> {
        return mService.clearSheetQuestionAnswer(sheet_id, user_id, sheet_type, question_ids, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * chapter_id and user_id are required; sheet_id, question_ids and the app pair may be null.
     */
    fun clearTCRealAnswer(sheet_id: String?, question_ids: String?, chapter_id: String, user_id: String, app_id: String?, app_type: String?): Observable<Any> {
        return mService.clearTCRealAnswer(sheet_id, question_ids, chapter_id, user_id, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * chapter_ids and question_ids are each single Strings; all six arguments are nullable.
     */
    fun clearCutQuestions(chapter_ids: String?, question_ids: String?, tab_key: String?, user_id: String?, app_id: String?, app_type: String?): Observable<Any> {
        return mService.clearCutQuestions(chapter_ids, question_ids, tab_key, user_id, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * Every argument is nullable; the payload is a List of ItemDoubleBuyBean.
     */
    fun getUnlockList(app_id: String?, app_type: String?, unlock_type: String?, tab_key: String?, chapter_id: String?): Observable<List<ItemDoubleBuyBean>> {
        return mService.getUnlockList(app_id, app_type, unlock_type, tab_key, chapter_id)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * Sends the same four values in the same order as MainModel.clearLock, where the second value
     * is named unlock_type.
     */
    fun clearLock(sheet_id: String, type: String, app_id: String, app_type: String): Observable<Any> {
        return mService.clearLock(sheet_id, type, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * The payload is typed String; getRandomPerson is the other method here with a String payload.
     * is_coll is sent as given.
     */
    fun addSheetCollection(sheet_id: String, is_coll: String, app_id: String, app_type: String): Observable<String> {
        return mService.addSheetCollection(sheet_id, is_coll, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * answer is required; the ids and app pair may be null.
     */
    fun submitTCRealAnswer(sheet_id: String?, user_id: String?, answer: String, app_id: String?, app_type: String?): Observable<Any> {
        return mService.submitTCRealAnswer(sheet_id, user_id, answer, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * Returns a SheetQuestionBean, the same type as getSheetQuestionList, but for a single
     * question.
     */
    fun getSheetQuestionById(sheet_type: String, question_id: String, app_id: String, app_type: String): Observable<SheetQuestionBean> {
        return mService.getSheetQuestionById(sheet_type, question_id, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    fun getDetailTag(app_id: String, app_type: String, tab_key: String, user_id: String, question_id: String): Observable<List<TiKuQuestionTagBean>> {
        // After unwrapping, filterNotNull removes null tags. For example, [a, null, b] becomes [a,
        // b], and an all-null or empty list becomes empty, so subscribers never receive a null
        // item.
        return mService.getDetailTag(app_id, app_type, tab_key, user_id, question_id)
            .flatMap { WebManager.flatResult(it) }
            .map { it.filterNotNull() }
    }

    /**
     * All six arguments are nullable and pass through unchanged; tag_ids is a single String.
     */
    fun setDetailTag(app_id: String?, app_type: String?, tab_key: String?, user_id: String?, question_id: String?, tag_ids: String?): Observable<Any> {
        return mService.setDetailTag(app_id, app_type, tab_key, user_id, question_id, tag_ids)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * The payload is a QuestionImgBean; all five arguments are required.
     */
    fun getQuestionImg(user_id: String, app_id: String, app_type: String, tab_key: String, question_id: String): Observable<QuestionImgBean> {
        return mService.getQuestionImg(user_id, app_id, app_type, tab_key, question_id)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * media_id is the only nullable argument.
     */
    fun getVideoInfo(app_id: String, app_type: String, tab_key: String, user_id: String, question_id: String, media_id: String?): Observable<TiKuMediaBean> {
        return mService.getVideoInfo(app_id, app_type, tab_key, user_id, question_id, media_id)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * answer_text and answer_file are required; sheet_id, book_id, chapter_id and tab_key may each
     * be null.
     */
    fun enterQuestionAnswer(question_id: String, sheet_id: String?, book_id: String?, chapter_id: String?, tab_key: String?, answer_text: String, answer_file: String, app_id: String?, app_type: String?): Observable<Any> {
        return mService.enterQuestionAnswer(question_id, sheet_id, book_id, chapter_id, tab_key, answer_text, answer_file, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * question_ids is one nullable String, while sheet_id and chapter_id are required; the payload
     * is a List of QuestionEnterAnswerBean.
     */
    fun getEnterQuestionAnswers(question_ids: String?, sheet_id: String, chapter_id: String, book_id: String?, tab_key: String?, app_id: String?, app_type: String?): Observable<List<QuestionEnterAnswerBean>> {
        return mService.getEnterQuestionAnswers(question_ids, sheet_id, chapter_id, book_id, tab_key, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * type and question_ids are required; tab_key, book_id and the app pair may be null.
     */
    fun reformQuestion(user_id: String, app_id: String?, app_type: String?, child_id: String, tab_key: String?, type: String, question_ids: String, book_id: String?): Observable<Any> {
        return mService.reformQuestion(user_id, app_id, app_type, child_id, tab_key, type, question_ids, book_id)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * Fetches a single question, yet its payload is the answer card type TiKuOnlineAnswerCardBean;
     * question_id may be null.
     */
    fun getOneQuestion(app_id: String, app_type: String, tab_key: String, user_id: String, question_id: String?): Observable<TiKuOnlineAnswerCardBean> {
        return mService.getOneQuestion(app_id, app_type, tab_key, user_id, question_id)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * year_id is required and is sent last.
     */
    fun getQuestionRecord(app_id: String, app_type: String, user_id: String, tab_key: String, year_id: String): Observable<QuestionRecordBean> {
        return mService.getQuestionRecord(app_id, app_type, user_id, tab_key, year_id)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * media_version_id and type are required; tab_key comes before the nullable app pair.
     */
    fun unlockQuestionMedia(media_version_id: String, type: String, tab_key: String, app_id: String?, app_type: String?): Observable<Any> {
        return mService.unlockQuestionMedia(media_version_id, type, tab_key, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * Sends only the app pair, both nullable.
     */
    fun getRewardInfo(app_id: String?, app_type: String?): Observable<RewardInfoBean> {
        return mService.getRewardInfo(app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * Takes no arguments; the payload is an AddressData.
     */
    fun getDefaultAddress(): Observable<AddressData> {
        return mService.getDefaultAddress()
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * Sends goods_type along with goods_id; the payload is a GoodsLevelOrderListBean.
     */
    fun goodsDeductionOrders(goods_id: String, goods_type: String): Observable<GoodsLevelOrderListBean> {
        return mService.goodsDeductionOrders(goods_id, goods_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * page and page_size are nullable Ints here, while paging elsewhere in this class uses
     * non-null Ints; a null is passed on as null.
     */
    fun getCouponList(amount: String, goods_id: String, type: String, page: Int?, page_size: Int?): Observable<ArrayList<CouponItemBean>> {
        return mService.getCouponList(amount, goods_id, type, page, page_size)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * goods_info is required; goods_id and address may be null.
     */
    fun getDeliveryPrice(goods_id: String?, address: String?, goods_info: String): Observable<DeliveryPriceBean> {
        return mService.getDeliveryPrice(goods_id, address, goods_info)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * Every argument is nullable; the payload is a ShopAlreadyButData.
     */
    fun alreadyBuy(goods_id: String?, property_id: String?, user_id: String?, app_id: String?, app_type: String?): Observable<ShopAlreadyButData> {
        return mService.alreadyBuy(goods_id, property_id, user_id, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * Every argument is nullable; the payload is a GroupInfoBean.
     */
    fun getGroupInfo(goods_id: String?, group_activity_id: String?, app_id: String?, app_type: String?): Observable<GroupInfoBean> {
        return mService.getGroupInfo(goods_id, group_activity_id, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * goods_id is required and is sent after the app pair; the payload is an ArrayList of
     * GroupMemberBean.
     */
    fun getGroupBuyTipsList(app_id: String?, app_type: String?, goods_id: String): Observable<ArrayList<GroupMemberBean>> {
        return mService.getGroupBuyTipsList(app_id, app_type, goods_id)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * market_id may be null; the payload is the wrapper type GroupMemberBeanWrapper, not a bare
     * list.
     */
    fun getGroupBuyMemberList(app_id: String?, app_type: String?, goods_id: String, market_id: String?): Observable<GroupMemberBeanWrapper> {
        return mService.getGroupBuyMemberList(app_id, app_type, goods_id, market_id)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * im_id is the only nullable argument; the payload is a List of ItemShopPropertyBean.
     */
    fun getShopJumpList(goods_id: String, is_shop: String, service_id: String, im_id: String?, app_id: String, app_type: String): Observable<List<ItemShopPropertyBean>> {
        return mService.getShopJumpList(goods_id, is_shop, service_id, im_id, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * Sends only the app pair; the payload is typed Any.
     */
    fun startUpScript(app_id: String, app_type: String): Observable<Any> {
        return mService.startUpScript(app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * days and type are sent as Strings, and all six arguments are nullable.
     */
    fun userGag(to_big_user_id: String?, to_user_id: String?, days: String?, type: String?, app_id: String?, app_type: String?): Observable<Any> {
        return mService.userGag(to_big_user_id, to_user_id, days, type, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * The paper's questions; null items in the reply are left out.
     */
    fun getManMachineQuestions(sheet_id: String, app_id: String, app_type: String): Observable<MutableList<OnlineQuestionBean>> {
        // After unwrapping, filterNotNull and toMutableList produce a new MutableList, so
        // subscribers can add or remove items without touching the list returned by flatResult.
        // For example, [q1, null, q2] becomes a mutable [q1, q2].
        return mService.getManMachineQuestions(sheet_id, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
            .map { it.filterNotNull().toMutableList() }
    }

    /**
     * Takes three required ids and sends no app pair.
     */
    fun getAdDialogInfo(jump_type: String, teacher_group_id: String, qqgroup_id: String): Observable<AdDialogInfoBean> {
        return mService.getAdDialogInfo(jump_type, teacher_group_id, qqgroup_id)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * t_id is the only argument.
     */
    fun addAdDialogOpenNum(t_id: String): Observable<Any> {
        return mService.addAdDialogOpenNum(t_id)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * Keyed only by the app pair; the payload is a List of ManMachineTabBean.
     */
    fun getNewManMachineTabList(app_id: String, app_type: String): Observable<List<ManMachineTabBean>> {
        return mService.getNewManMachineTabList(app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * Returns an ItemTextBooksChildBean for one lecture_id.
     */
    fun getLectureInfo(lecture_id: String, app_id: String, app_type: String): Observable<ItemTextBooksChildBean> {
        return mService.getLectureInfo(lecture_id, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * sheet_id comes last, after the app pair.
     */
    fun getLectureChapter(app_id: String, app_type: String, sheet_id: String): Observable<TextBooksBean> {
        return mService.getLectureChapter(app_id, app_type, sheet_id)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * Uses the same argument list as getRandomQuestionList, except that a nullable book_id takes
     * the place of tab_key and moves to the front. num is a String.
     */
    fun getBookRandomQuestionList(book_id: String?, user_id: String, app_id: String, app_type: String, year_id: String, chapter_id: String, question_type: String, type: String, num: String, source: String): Observable<TiKuOnlineAnswerCardBean> {
        return mService.getBookRandomQuestionList(book_id, user_id, app_id, app_type, year_id, chapter_id, question_type, type, num, source)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * record_str and answer_time are Strings; sheet_id and the app pair may be null.
     */
    fun addNormalMKRecord(sheet_id: String?, record_str: String, answer_time: String, app_id: String?, app_type: String?): Observable<Any> {
        return mService.addNormalMKRecord(sheet_id, record_str, answer_time, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * addRandomWrongAnswer and clearRandomWrongAnswer take exactly this argument list; only the
     * service call differs.
     */
    fun addRandomAnswer(book_id: String?, tab_key: String?, random_title: String, answer_type: String, random_type: String, answer: String, app_id: String, app_type: String): Observable<Any> {
        return mService.addRandomAnswer(book_id, tab_key, random_title, answer_type, random_type, answer, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * Thirteen arguments pass through in order, with right_num, wrong_num and undone_num as
     * Strings. Unlike the other random-paper writes, its payload is a RandomIdBean rather than
     * Any.
     */
    fun addRandomRecord(random_id: String, book_id: String?, tab_key: String?, random_title: String, answer_type: String, random_type: String, right_num: String, wrong_num: String, undone_num: String, sheet_random_type: String, answer: String, app_id: String, app_type: String): Observable<RandomIdBean> {
        return mService.addRandomRecord(random_id, book_id, tab_key, random_title, answer_type, random_type, right_num, wrong_num, undone_num, sheet_random_type, answer, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * Same arguments as addRandomAnswer; book_id and tab_key may be null.
     */
    fun addRandomWrongAnswer(book_id: String?, tab_key: String?, random_title: String, answer_type: String, random_type: String, answer: String, app_id: String, app_type: String): Observable<Any> {
        return mService.addRandomWrongAnswer(book_id, tab_key, random_title, answer_type, random_type, answer, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * score is a String and answer is one encoded String; all seven arguments are required.
     */
    fun addSheetAnswerRecord(user_id: String, app_id: String, app_type: String, sheet_id: String, sheet_type: String, answer: String, score: String): Observable<Any> {
        return mService.addSheetAnswerRecord(user_id, app_id, app_type, sheet_id, sheet_type, answer, score)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * Same arguments as addRandomAnswer, sent to a different service call.
     */
    fun clearRandomWrongAnswer(book_id: String?, tab_key: String?, random_title: String, answer_type: String, random_type: String, answer: String, app_id: String, app_type: String): Observable<Any> {
        return mService.clearRandomWrongAnswer(book_id, tab_key, random_title, answer_type, random_type, answer, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * config_json is sent as one String; no JSON is built or checked here.
     */
    fun commitRandomConfig(app_id: String, app_type: String, config_json: String, book_id: String): Observable<Any> {
        return mService.commitRandomConfig(app_id, app_type, config_json, book_id)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * range_status is the only argument, with no app pair.
     */
    fun commitRandomConfigStatus(range_status: String): Observable<Any> {
        return mService.commitRandomConfigStatus(range_status)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * question_id and user_id are required; chapter_id, tab_key and the app pair may be null.
     */
    fun cutQuestion(chapter_id: String?, question_id: String, tab_key: String?, user_id: String, app_id: String?, app_type: String?): Observable<Any> {
        return mService.cutQuestion(chapter_id, question_id, tab_key, user_id, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * All three arguments are nullable, and no app pair is sent.
     */
    fun delSheetWrongQuestion(sheet_id: String?, sheet_type: String?, question_id: String?): Observable<Any> {
        return mService.delSheetWrongQuestion(sheet_id, sheet_type, question_id)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * random_id is required, together with the app pair.
     */
    fun deleteRandomHistory(random_id: String, app_id: String, app_type: String): Observable<Any> {
        return mService.deleteRandomHistory(random_id, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * title_ids is one String; the payload is a List of CaseTitlesBean.
     */
    fun getCaseCommonTitles(app_id: String, app_type: String, title_ids: String): Observable<List<CaseTitlesBean>> {
        return mService.getCaseCommonTitles(app_id, app_type, title_ids)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * Sends two user ids, to_user_id first and userID last, in the positions shown.
     */
    fun getCircleUserInfo(to_user_id: String, circle_id: String, cate_id: String, programa_key: String, app_id: String, app_type: String, userID: String): Observable<CircleUserInfoBean> {
        return mService.getCircleUserInfo(to_user_id, circle_id, cate_id, programa_key, app_id, app_type, userID)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * The payload is an ExamShareInfo for the given tab_key.
     */
    fun getExamShare(user_id: String, app_id: String, app_type: String, tab_key: String): Observable<ExamShareInfo> {
        return mService.getExamShare(user_id, app_id, app_type, tab_key)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * Reads an MKRecordBean by sheet_id; addNormalMKRecord writes records under the same kind of
     * key.
     */
    fun getNormalMKRecord(sheet_id: String, app_id: String, app_type: String): Observable<MKRecordBean> {
        return mService.getNormalMKRecord(sheet_id, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * book_id may be null, while random_id and tab_key are required.
     */
    fun getQuestionsByRandomId(random_id: String, book_id: String?, tab_key: String, app_id: String, app_type: String): Observable<TiKuOnlineAnswerCardBean> {
        return mService.getQuestionsByRandomId(random_id, book_id, tab_key, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * book_id may be null; paging comes last, and the payload is a List of RandomHistoryBean.
     */
    fun getRandomList(book_id: String?, app_id: String, app_type: String, page: Int, pagesize: Int): Observable<List<RandomHistoryBean>> {
        return mService.getRandomList(book_id, app_id, app_type, page, pagesize)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * tab_key is the only required argument among the nine.
     */
    fun getRandomProQNum(book_id: String?, tab_key: String, years: String?, chapter_ids: String?, question_type: String?, type: String?, is_chop: String?, app_id: String?, app_type: String?): Observable<RandomProQNumBean> {
        return mService.getRandomProQNum(book_id, tab_key, years, chapter_ids, question_type, type, is_chop, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * All twelve arguments are nullable, including num and is_first, and are sent in the order
     * shown.
     */
    fun getRandomQuestion(book_id: String?, tab_key: String?, years: String?, chapter_ids: String?, question_type: String?, type: String?, num: String?, source: String?, is_chop: String?, is_first: String?, app_id: String?, app_type: String?): Observable<TiKuOnlineAnswerCardBean> {
        return mService.getRandomQuestion(book_id, tab_key, years, chapter_ids, question_type, type, num, source, is_chop, is_first, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * The same arguments as getBookRandomQuestionList, except that tab_key replaces book_id and
     * sits fourth.
     */
    fun getRandomQuestionList(user_id: String, app_id: String, app_type: String, tab_key: String, year_id: String, chapter_id: String, question_type: String, type: String, num: String, source: String): Observable<TiKuOnlineAnswerCardBean> {
        return mService.getRandomQuestionList(user_id, app_id, app_type, tab_key, year_id, chapter_id, question_type, type, num, source)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * tags_id and tags_content are required; comment_id and circle_id may be null.
     */
    fun reportForumContent(comment_id: String?, circle_id: String?, tags_id: String, tags_content: String): Observable<Any> {
        return mService.reportForumContent(comment_id, circle_id, tags_id, tags_content)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * lecture_id may be null, while the app pair is required.
     */
    fun setLectureCollection(lecture_id: String?, app_id: String, app_type: String): Observable<Any> {
        return mService.setLectureCollection(lecture_id, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * unlock_type may be null; goods_id is required.
     */
    fun unlockFreeGood(goods_id: String, unlock_type: String?, app_id: String, app_type: String): Observable<Any> {
        return mService.unlockFreeGood(goods_id, unlock_type, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * random_title comes before random_id, and both are required.
     */
    fun updateRandomName(random_title: String, random_id: String, app_id: String, app_type: String): Observable<Any> {
        return mService.updateRandomName(random_title, random_id, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 圈子（帖子评论）的举报理由
     */
    val circleReportTag: Observable<OnLineReportBean>
        get() = mService.getCircleReportTag().flatMap { WebManager.flatResult(it) }

    /**
     * 保存或刷新用户token（回到前台时）
     */
    val userToken: Observable<Any>
        get() = mService.getUserToken().flatMap { WebManager.flatResult(it) }

    /**
     * 提交做题记录。book_id 只在教材题目里有。
     */
    fun addUserAnswer(app_id: String?, app_type: String?, user_id: String?, tab_key: String?, answer: String, book_id: String? = ""): Observable<Any> {
        // book_id defaults to the empty string only when the caller leaves it out; an explicit
        // null still reaches the service as null.
        return mService.addUserAnswer(app_id, app_type, user_id, tab_key, answer, book_id)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 提交错题。book_id 只在教材题目里有。
     */
    fun addUserWrong(app_id: String?, app_type: String?, user_id: String?, chapter_id: String, chapter_parent_id: String, tab_key: String?, answer: String, book_id: String? = ""): Observable<Any> {
        // Unlike addUserAnswer, chapter_id and chapter_parent_id are required here; book_id has
        // the same default.
        return mService.addUserWrong(app_id, app_type, user_id, chapter_id, chapter_parent_id, tab_key, answer, book_id)
            .flatMap { WebManager.flatResult(it) }
    }

    fun removeWrongAnswer(tab_key: String?, question_ids: String, app_id: String?, app_type: String?, book_id: String? = ""): Observable<Any> {
        // question_ids is required, and book_id defaults the same way as in addUserAnswer.
        return mService.removeWrongAnswer(tab_key, question_ids, app_id, app_type, book_id)
            .flatMap { WebManager.flatResult(it) }
    }

    fun delOtherWrongQuestion(tab_key: String?, question_id: String?, book_id: String? = ""): Observable<Any> {
        // No app pair is sent; book_id has the same default as above.
        return mService.delOtherWrongQuestion(tab_key, question_id, book_id)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 添加笔记（不带图片）
     */
    fun addNote(user_id: String, app_id: String, app_type: String, tab_key: String, content: String, comment_id: String, question_id: String, type: String): Observable<Any> {
        // An empty string fills the service argument right after content, and comment_id,
        // question_id and type follow in that order.
        return mService.addNote(user_id, app_id, app_type, tab_key, content, "", comment_id, question_id, type)
            .flatMap { WebManager.flatResult(it) }
    }

    fun updateNote(user_id: String, app_id: String, app_type: String, tab_key: String, content: String, comment_id: String, question_id: String, type: String, note_id: String): Observable<Any> {
        // Fills the argument after content with an empty string, as addNote does, and appends
        // note_id last.
        return mService.updateNote(user_id, app_id, app_type, tab_key, content, "", comment_id, question_id, type, note_id)
            .flatMap { WebManager.flatResult(it) }
    }

    fun addSheetNote(user_id: String, sheet_id: String, sheet_type: String, question_id: String, type: String, comment_id: String, content: String, app_id: String, app_type: String): Observable<Any> {
        // The empty string again follows content, and the app pair comes last.
        return mService.addSheetNote(user_id, sheet_id, sheet_type, question_id, type, comment_id, content, "", app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    fun updateSheetNote(sheet_id: String, sheet_type: String, note_id: String, content: String, app_id: String, app_type: String): Observable<Any> {
        // The user id comes from UserUtils.getUserIDByAppId(app_id) and is looked up when this
        // method runs, not when the Observable is subscribed. The empty string again follows
        // content.
        return mService.updateSheetNote(UserUtils.getUserIDByAppId(app_id), sheet_id, sheet_type, note_id, content, "", app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 试卷题目的笔记列表，属于当前题库
     */
    fun getSheetQuestionNoteList(sheet_id: String, sheet_type: String, question_id: String, page: Int, pagesize: Int): Observable<ArrayList<NoteListBean>> {
        // currentAppId and currentAppType are read when this method is called, with null falling
        // back to an empty string. The app pair is placed between question_id and page.
        return mService.getSheetQuestionNoteList(sheet_id, sheet_type, question_id,
            TiKuOnLineHelper.currentAppId ?: "", TiKuOnLineHelper.currentAppType ?: "", page, pagesize)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 试卷题目。show_answer "1" 让服务端带上答案和解析。
     */
    fun getSheetQuestionList(sheet_id: String, app_id: String, app_type: String, is_coll: String, is_wrong: String, chapter_parent_id: String, chapter_id: String, sheet_type: String, show_answer: String = ""): Observable<SheetQuestionBean> {
        // Two empty strings fill the service arguments just before show_answer, and show_answer
        // itself defaults to the empty string.
        return mService.getSheetQuestionList(sheet_id, app_id, app_type, is_coll, is_wrong, chapter_parent_id, chapter_id, sheet_type, "", "", show_answer)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 评论区广告（错题评论位）
     */
    fun getCommentAd(tab_key: String, chapter_id: String, big_user_id: String, app_id: String, app_type: String): Observable<List<WrongCommentAdBean>> {
        // The first service argument is fixed to "1", so callers cannot change it.
        return mService.getCommentAd("1", tab_key, chapter_id, big_user_id, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    fun getGoodsDetail(goods_id: String, service_id: String, is_shop: String, app_id: String, app_type: String, im_id: String): Observable<JsonObject> {
        // An empty string follows im_id. The payload is a raw JsonObject, so turning it into typed
        // data is up to the subscriber.
        return mService.getGoodsDetail(goods_id, service_id, is_shop, app_id, app_type, im_id, "")
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 资讯列表（当前题库）。is_top "1" 只取置顶资讯。
     */
    fun getInformation(keyword: String, is_top: String, page: Int, pagesize: Int): Observable<ArrayList<InformationData>> {
        // is_top is converted with toIntOrNull: "1" becomes 1, while "" or "abc" become null and
        // then 0. The app pair comes from TiKuOnLineHelper, with "" when null.
        return mService.getInformation(keyword, is_top.toIntOrNull() ?: 0,
            TiKuOnLineHelper.currentAppId ?: "", TiKuOnLineHelper.currentAppType ?: "", page, pagesize)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 订单详情
     */
    fun getOrderDetail(orderid: String): Observable<OrderDetailData> {
        // orderid is the only argument; the payload is an OrderDetailData.
        return mService.getOrderDetail(orderid).flatMap { WebManager.flatResult(it) }
    }

    /**
     * 下单。uid 是当前用户在该题库的 id；buyer_account 只在线下付款时填写。
     */
    fun addOrder(pay_type: String?, service_type: String?, type: String?, is_test_order: String?, goods_quantity: String?,
                 goods_id: String?, order_amount: String?, discount: String?, is_charge: String?, fee: String?,
                 addr_id: String?, coupon: String?, user_code: String?, code_discount: String?, code_user_id: String?,
                 goods_rebate_mony: String?, offline_coupons: String?, address: String?, coupon_receive_id: String?,
                 input_name: String?, input_code: String?, app_id: String?, app_type: String?, market_id: String?,
                 group_activity_id: String?, order_img: String?, property_id: String?): Observable<AddOrderData> {
        // The first argument is UserUtils.getUserIDByAppId(app_id), or an empty string when app_id
        // is null, yet app_id itself is still sent as given. The argument list ends with an empty
        // string.
        return mService.addOrder(UserUtils.getUserIDByAppId(app_id ?: ""), pay_type, service_type, type, is_test_order,
            goods_quantity, goods_id, order_amount, discount, is_charge, fee, addr_id, coupon, user_code, code_discount,
            code_user_id, goods_rebate_mony, offline_coupons, address, coupon_receive_id, input_name, input_code,
            app_id, app_type, market_id, group_activity_id, order_img, property_id, "")
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 历年真题的做题记录（/tiku/add_year_record）
     */
    fun addYearAnswerRecord(user_id: String, app_id: String, app_type: String, tab_key: String, year_id: String,
                            chapter_parent_id: String, chapter_id: String, record_str: String, answer_time: String,
                            answer: String, score: String): Observable<Any> {
        // Calls the service's addExamAnswerRecord and sends the eleven arguments in the same
        // order.
        return mService.addExamAnswerRecord(user_id, app_id, app_type, tab_key, year_id, chapter_parent_id, chapter_id,
            record_str, answer_time, answer, score)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 随机组题的配置：tab_keys 是参与组题的题型（逗号分隔）
     */
    fun getRandomData(book_id: String, tab_keys: String, app_id: String, app_type: String): Observable<TiKuRandomBean> {
        // All four arguments are required; tab_keys is one String passed as given.
        return mService.getRandomData(book_id, tab_keys, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 线上题库随机练习的章节和年份. Callers with nullable arguments (user_id, app_id, app_type,
     * tab_key) reach this overload; the random-paper configuration above takes non-null ones.
     */
    @JvmName("getOnlineRandomData")
    fun getRandomData(user_id: String?, app_id: String?, app_type: String?, tab_key: String?): Observable<TiKuOnlineRandomBean> {
        // Both getRandomData overloads take four Strings and would clash on the JVM. @JvmName
        // gives this one its own JVM name, so Java code calls it as getOnlineRandomData.
        return mService.getOnlineRandomData(user_id, app_id, app_type, tab_key)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * Takes book_id in place of user_id and tab_key, and returns the same TiKuOnlineRandomBean
     * payload as the online variant.
     */
    fun getBookRandomData(book_id: String?, app_id: String?, app_type: String?): Observable<TiKuOnlineRandomBean> {
        return mService.getBookRandomData(book_id, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * The payload is a String; all four arguments are nullable.
     */
    fun getRandomPerson(user_id: String?, app_id: String?, app_type: String?, tab_key: String?): Observable<String> {
        return mService.getRandomPerson(user_id, app_id, app_type, tab_key)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * Takes the same four arguments as getRandomPerson; the payload is typed Any.
     */
    fun addRandomPerson(user_id: String?, app_id: String?, app_type: String?, tab_key: String?): Observable<Any> {
        return mService.addRandomPerson(user_id, app_id, app_type, tab_key)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * type is required and comes last.
     */
    fun randomBtnUnlock(user_id: String, app_id: String, app_type: String, tab_key: String, type: String): Observable<Any> {
        return mService.randomBtnUnlock(user_id, app_id, app_type, tab_key, type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * Keyed only by the app pair; the payload is a TKHomeTabSortBean.
     */
    fun getTKHomeTabSort(app_id: String, app_type: String): Observable<TKHomeTabSortBean> {
        return mService.getTKHomeTabSort(app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * Sends only paging, with no app pair and no user id.
     */
    fun getPersonalMessageList(page: Int, pagesize: Int): Observable<ArrayList<HomeMessageItemBean>> {
        return mService.getPersonalMessageList(page, pagesize)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * All three arguments are nullable; the payload is an ArrayList of TiKuQuestionSheetBean.
     */
    fun getHomeSheetList(user_id: String?, app_id: String?, app_type: String?): Observable<ArrayList<TiKuQuestionSheetBean>> {
        return mService.getHomeSheetList(user_id, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * Search results come back as TiKuOnlineAnswerCardBean; keyWords is followed by page and
     * pageSize.
     */
    fun homeSearch(user_id: String, app_id: String, app_type: String, keyWords: String, page: Int, pageSize: Int): Observable<TiKuOnlineAnswerCardBean> {
        return mService.homeSearch(user_id, app_id, app_type, keyWords, page, pageSize)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * The four flags is_coll, is_wrong, is_comment and is_right are Strings sent as given, and
     * sheetType sits between is_comment and is_right.
     */
    fun getTCChapter(sheet_id: String, is_coll: String, is_wrong: String, is_comment: String, sheetType: String, is_right: String, app_id: String, app_type: String): Observable<SheetChapterData> {
        return mService.getTCChapter(sheet_id, is_coll, is_wrong, is_comment, sheetType, is_right, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * Returns TiKuOnlineAnswerCardBean for one chapter of a sheet; all five arguments are
     * required.
     */
    fun getTCRealQuestions(sheet_id: String, chapter_id: String, user_id: String, app_id: String, app_type: String): Observable<TiKuOnlineAnswerCardBean> {
        return mService.getTCRealQuestions(sheet_id, chapter_id, user_id, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * The payload is a List of ManMachineItemBean for the given tab_key.
     */
    fun getManMachineList(user_id: String, app_id: String, app_type: String, tab_key: String): Observable<List<ManMachineItemBean>> {
        return mService.getManMachineList(user_id, app_id, app_type, tab_key)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * The list element type is nullable and nulls are kept, unlike getDetailTag and
     * getManMachineQuestions, so subscribers must handle null items.
     */
    fun getMachineReview(app_id: String, app_type: String): Observable<List<MachineReviewBean?>> {
        return mService.getMachineReview(app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * getUserRank takes the same six arguments in the same order; only the service call and
     * payload type differ.
     */
    fun getRank(app_id: String, app_type: String, sheet_id: String, colleges_id: String, postgraduate_id: String, is_school: String): Observable<RankData> {
        return mService.getRank(app_id, app_type, sheet_id, colleges_id, postgraduate_id, is_school)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * The payload is a UserRankData; is_school is a String flag.
     */
    fun getUserRank(app_id: String, app_type: String, sheet_id: String, colleges_id: String, postgraduate_id: String, is_school: String): Observable<UserRankData> {
        return mService.getUserRank(app_id, app_type, sheet_id, colleges_id, postgraduate_id, is_school)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * category_id is required, while the app pair may be null.
     */
    fun getSheetGroup(category_id: String, app_id: String?, app_type: String?): Observable<SheetGroupBean> {
        return mService.getSheetGroup(category_id, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * All three arguments are nullable; the payload is a GoodsCanLevelBean.
     */
    fun checkGoodsCanLevel(app_id: String?, app_type: String?, goods_type: String?): Observable<GoodsCanLevelBean> {
        return mService.checkGoodsCanLevel(app_id, app_type, goods_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * Returns the answer card type TiKuOnlineAnswerCardBean, like the other question-set calls.
     */
    fun getCutQuestions(child_id: String, tab_key: String, user_id: String, app_id: String, app_type: String): Observable<TiKuOnlineAnswerCardBean> {
        return mService.getCutQuestions(child_id, tab_key, user_id, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * postion is the only argument, with no app pair.
     */
    fun getWrongAd(postion: String): Observable<WrongBannerBean> {
        return mService.getWrongAd(postion)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * The payload is a List of ItemTKExamDetailsBean for exam_id.
     */
    fun getTKExamProcess(exam_id: String, app_id: String, app_type: String): Observable<List<ItemTKExamDetailsBean>> {
        return mService.getTKExamProcess(exam_id, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * tab is the only argument.
     */
    fun getExportInfo(tab: String): Observable<ExportInfoBean> {
        return mService.getExportInfo(tab)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * Paging sits in the middle of the ten arguments, between is_collect and is_ipad, and is sent
     * in that position.
     */
    fun getExperienceList(cate_id: String, type: String, keyword: String, is_collect: String, page: Int, pagesize: Int, is_ipad: String, app_id: String, app_type: String, user_id: String): Observable<ArrayList<ExperienceBean>> {
        return mService.getExperienceList(cate_id, type, keyword, is_collect, page, pagesize, is_ipad, app_id, app_type, user_id)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * app_types is the only argument; the payload is an ArrayList of ShopTypeBean.
     */
    fun getShopCateList(app_types: String): Observable<ArrayList<ShopTypeBean>> {
        return mService.getShopCateList(app_types)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * Returns the same ForumItemDetailBean type that ForumModel.getForumCircleList returns per
     * post.
     */
    fun getForumCircleDetail(circle_id: String, app_id: String, app_type: String): Observable<ForumItemDetailBean> {
        return mService.getForumCircleDetail(circle_id, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * circle_id is the only argument, with no app pair.
     */
    fun forumCircleColl(circle_id: String): Observable<Any> {
        return mService.forumCircleColl(circle_id)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * Like forumCircleColl, it sends circle_id alone.
     */
    fun forumCircleDigg(circle_id: String): Observable<Any> {
        return mService.forumCircleDigg(circle_id)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * id selects the experience; all four arguments are required.
     */
    fun experienceInfo(id: String, app_id: String, app_type: String, user_id: String): Observable<ExperienceInfoBean> {
        return mService.experienceInfo(id, app_id, app_type, user_id)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * Takes the same four arguments as experienceInfo; the payload is typed Any.
     */
    fun experienceCollection(id: String, app_id: String, app_type: String, user_id: String): Observable<Any> {
        return mService.experienceCollection(id, app_id, app_type, user_id)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * Takes the same four arguments again, sent to a different service call.
     */
    fun diggExperience(id: String, app_id: String, app_type: String, user_id: String): Observable<Any> {
        return mService.diggExperience(id, app_id, app_type, user_id)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * share_type is sent along with experience_id.
     */
    fun experienceShare(experience_id: String, share_type: String, user_id: String, app_id: String, app_type: String): Observable<Any> {
        return mService.experienceShare(experience_id, share_type, user_id, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * The payload is an AssessPointsQuestionListBean for one sheet.
     */
    fun getAssessPointsQuestionList(sheet_id: String, app_id: String, app_type: String): Observable<AssessPointsQuestionListBean> {
        return mService.getAssessPointsQuestionList(sheet_id, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * sheet_question_id comes before sheet_id; the payload is a List of AssessPointsDetails.
     */
    fun getAssessPointsDetails(sheet_question_id: String, sheet_id: String, app_id: String, app_type: String): Observable<List<AssessPointsDetails>> {
        return mService.getAssessPointsDetails(sheet_question_id, sheet_id, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * score and answer_json are Strings; nothing here builds or checks the JSON.
     */
    fun commitAPQAnswer(sheet_id: String, score: String, answer_json: String, app_id: String, app_type: String): Observable<Any> {
        return mService.commitAPQAnswer(sheet_id, score, answer_json, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * Takes no arguments; the payload is an ArrayList of Province.
     */
    fun getCityData(): Observable<ArrayList<Province>> {
        return mService.getCityData()
            .flatMap { WebManager.flatResult(it) }
    }
}
