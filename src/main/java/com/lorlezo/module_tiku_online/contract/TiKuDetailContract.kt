/*
 * Declares the view and presenter sides of a question answering screen. The presenter submits
 * answers for several practice modes, records progress, collects and deletes wrong questions, and
 * handles cut, redo and entered answers, while the view gets success or failure callbacks. Most
 * presenter methods take app, tab, chapter, sheet and user identifiers as nullable strings. Answer
 * sets are passed as a LinkedHashMap keyed by String, which keeps insertion order. Several methods
 * carry default arguments, which implementations inherit and may not restate.
 */
package com.lorlezo.module_tiku_online.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.personal.RewardInfoBean
import com.lorlezo.lib_model.bean.tiku.OnlineUserAnswerCacheBean
import com.lorlezo.lib_model.bean.tiku.QuestionBean

import java.util.LinkedHashMap

interface TiKuDetailContract {


    interface View : IBaseView {
        fun addRecordSuccess()
        /**
         * Every flag defaults to false, so callers going through this interface may omit them.
         */
        fun addUserAnswerSuccess(isNextChapter: Boolean = false, isNextChapterUnlock: Boolean = false, isTJ: Boolean = false)
        fun addUserAnswerFailed(isTJ: Boolean = false)
        fun refreshCollectState(
            question_id: String,
            collect: Boolean
        )
        fun updateEnterAnswer(bean:QuestionBean)
        fun changeCommentReward(ruleBean: RewardInfoBean)
        fun setCommentState()
        fun commitTestModelAnswerSuccess()
        fun cutQuestionSuccess(isClear: Boolean)
        fun redoQuestionSuccess(bean:QuestionBean)
        fun showUpdateDel(questionId: String?)
        fun commitTCRealSuccess()
        fun commitTCRealFail()
        fun commitPaperSuccess()
        fun commitPaperFailed()
        fun commitVodQSuccess()
        fun commitVodQFail()
    }

    /**
     * <li>功能描述 Mvp中的P接口
     */
    interface Presenter : IPresenter<View> {
        /**
         * Unlike addUserAnswer, no argument has a default: the question list is non-null, and this
         * method also takes the answer map and a list of strings.
         */
        fun addTestModelUserAnswer(
                appId: String?,
                questionTiType: String?,
                userId: String?,
                tabKey: String?,
                tabType: String?,
                chapter_id: String?,
                chapter_parent_id: String?,
                sheet_id: String?,
                sheet_type_id: String?,
                book_id: String?,
                removeQuestionIds: MutableList<String?>?,
                questionList: MutableList<QuestionBean>,
                examAnswerList: LinkedHashMap<String, OnlineUserAnswerCacheBean>,
                examCacheAnswerList: MutableList<String>)
        /**
         * Both removeQuestionIds and the answer map may be null here, whereas
         * addTestModelUserAnswer requires the map.
         */
        fun commitYearExamAnswer(
                appId: String?,
                appType: String?,
                tabKey: String?,
                tabType: String?,
                userId: String?,
                chapter_id: String?,
                chapter_parent_id: String?,
                removeQuestionIds: MutableList<String?>?,
                examAnswerList: LinkedHashMap<String, OnlineUserAnswerCacheBean>?)
        fun commitTCRealAnswer(
            sheetId: String?,
            chapterId: String?,
            userId: String?,
            appId: String?,
            appType: String?,
            tab_key: String?,
            tab_type: String?
        )
        /**
         * Takes no user id or answer map; randomTime is a Long, and isCommitPaper and randomAgain
         * are plain booleans without defaults.
         */
        fun commitRandomExamAnswer(
            appId: String?,
            appType: String?,
            tabKey: String?,
            tabType: String?,
            book_id: String?,
            sheet_random_type: String?,
            random_title: String?,
            randomTime: Long,
            isCommitPaper: Boolean,
            randomAgain: Boolean
        )
        fun commitSheetExamAnswer(
            appId: String?,
            appType: String?,
            userId: String?,
            sheetId: String?,
            sheetTypeId: String?,
            sheetCategory: String?,
            examAnswerList: LinkedHashMap<String, OnlineUserAnswerCacheBean>?
        )
        /**
         * tabKey is required while the other ids are nullable; book_id may be omitted and then
         * defaults to null.
         */
        fun delWrongQuestion(
            appId: String?,
            questionTiType: String?,
            questionId: String?,
            tabKey: String,
            book_id: String? = null
        )
        /**
         * content and imgPath are non-null strings, so callers must pass a value for both; book_id
         * defaults to null.
         */
        fun addEnterAnswer(
            bean:QuestionBean,
            sheet_id:String?,
            chapter_id:String?,
            tab_key:String?,
            content:String,
            imgPath:String,
            app_id:String?,
            app_type:String?,
            book_id: String? = null)


        fun delSheetWrongQuestion(
            sheet_id:String,
            sheet_type:String?,
            questionId:String?)

        fun delOtherWrongQuestion(tab_key: String?, questionId:String?)

        /**
         * book_id and the three trailing flags have defaults, but removeQuestionIds and
         * questionList follow book_id without defaults, so a caller that skips book_id must name
         * the later arguments.
         */
        fun addUserAnswer(
            appId: String?,
            questionTiType: String?,
            userId: String?,
            tabKey: String?,
            tabType: String?,
            chapter_id: String?,
            chapter_parent_id: String?,
            sheet_id: String?,
            sheet_type_id: String?,
            book_id: String? = null,
            removeQuestionIds: MutableList<String?>?,
            questionList: MutableList<QuestionBean>?,
            isNextChapter: Boolean = false,
            isNextChapterUnlock: Boolean = false,
            isTJ:Boolean = false)


        /**
         * Takes a callback that receives a Boolean, in addition to the View callbacks.
         */
        fun requestAddChapterRecord(
            appId: String?,
            appType: String?,
            tabKey: String?,
            userId: String?,
            chapter_id: String?,
            chapter_parent_id: String?,
            type:String?,
            bean: QuestionBean,
            listener : (Boolean)->Unit)

        /**
         * Sheet variant of requestCollect: it takes sheetId and sheetTypeId instead of tabKey, and
         * names the flag isCollect.
         */
        fun requestSheetCollect(
            appId: String?,
            questionTiType: String?,
            sheetId: String?,
            userId: String?,
            questionId: String?,
            isCollect: Boolean,
            sheetTypeId:String?)
        fun requestCollect(
            appId: String?,
            questionTiType: String?,
            userId: String?,
            questionId: String?,
            collect: Boolean,
            tabKey:String)



        /**
         * Apart from clearCutQuestion's chapter_ids, the ids in these cut and redo methods are
         * non-null, unlike in most methods above.
         */
        fun cutQuestion(
            chapter_id: String,
            bean: QuestionBean,
            tab_key: String,
            user_id: String,
            app_id: String,
            app_type: String)
        fun redoQuestion(
            bean: QuestionBean,
            tab_key: String,
            user_id: String,
            app_id: String,
            app_type: String)
        fun clearCutQuestion(
            chapter_ids:String?,
            bean:QuestionBean,
            tab_key:String,
            user_id:String,
            app_id:String,
            app_type:String)
        /**
         * Adds sheet_id and chapter_id to the redoQuestion arguments.
         */
        fun redoTCRealQuestion(
            bean: QuestionBean,
            sheet_id:String,
            chapter_id: String,
            user_id: String,
            app_id: String,
            app_type: String)

        /**
         * Takes the question list directly instead of an answer map.
         */
        fun commitVodAnswer(
            vodClassId:String,
            vodId:String,
            appId:String?,
            appType:String?,
            questionList: MutableList<QuestionBean>
        )

        /**
         * passTime is a Long and the answer map may be null; every id here is non-null, unlike in
         * requestAddYearRecord.
         */
        fun requestAddNormalMKRecord(
            appId: String,
            appType: String,
            sheetId: String,
            examAnswerList: LinkedHashMap<String, OnlineUserAnswerCacheBean>?,

            passTime: Long)

        fun requestAddYearRecord(
            appId: String?,
            appType: String?,
            tabKey: String?,
            userId: String?,
            chapter_id: String?,
            chapter_parent_id: String?,
            examAnswerList: LinkedHashMap<String, OnlineUserAnswerCacheBean>?,

            passTime: Long)
        /**
         * The only View method that takes a RewardInfoBean is changeCommentReward.
         */
        fun getRewardInfo(appId: String,appType: String)
    }

}
