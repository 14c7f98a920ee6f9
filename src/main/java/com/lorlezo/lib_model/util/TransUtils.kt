/*
 * Converts question-bank data between the server-side beans, the local QuestionBean and several
 * user-answer cache beans, and turns question-bank group records into tab entries. Online
 * questions go through getTransQuestionList into onlineQuestionBeanToQuestionBean. The resulting
 * QuestionBean is then turned into one of the online, TC, Vod or RD cache beans, depending on
 * which caller saves the answer. EnQuestionBean records go straight to the EN cache bean. The
 * object holds no state, so the calls can be made in any order. Each single-item converter returns
 * null for a null input, and the cache beans stamp ctime in whole seconds.
 */
package com.lorlezo.lib_model.util

import com.lorlezo.lib_model.bean.linetiku.OnlineQuestionBean
import com.lorlezo.lib_model.bean.linetiku.TiKuOnLineGroupBean
import com.lorlezo.lib_model.bean.linetiku.TiKuOnlineTabInfo
import com.lorlezo.lib_model.bean.online.EnQuestionBean
import com.lorlezo.lib_model.bean.tiku.ENUserAnswerCacheBean
import com.lorlezo.lib_model.bean.tiku.OnlineUserAnswerCacheBean
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.lib_model.bean.tiku.RDUserAnswerCacheBean
import com.lorlezo.lib_model.bean.tiku.TCUserAnswerCacheBean
import com.lorlezo.lib_model.bean.tiku.VodUACacheBean
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.detailAppType

object TransUtils {


    /**
     * Only two arguments carry data: a fixed label in position 48 and the caller's type in
     * position 54. Every other passed argument is an empty string, a new empty ArrayList
     * (positions 62 and 63) or false (position 69), so the result is a blank placeholder of the
     * requested type.
     */
    fun createEmptyOnlineQuestionBeanByType(type: String): OnlineQuestionBean {
        // The first 71 constructor parameters are passed in order; the rest keep their defaults
        return OnlineQuestionBean(
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "",
                "小结",
                "", "", "", "", "",
                type,
                "", "", "", "", "", "", "",
                ArrayList(),
                ArrayList(),
                "", "", "", "", "",
                false,
                "", ""
        )
    }

    /**
     * A null onlineList gives an empty list, not null. The elements are non-null, so each one
     * converts and the output keeps the input's order and size.
     */
    fun getTransQuestionList(app_type:String?,app_id:String?,user_id:String?,tab_key:String?, tab_type:String?, onlineList: List<OnlineQuestionBean>?): MutableList<QuestionBean>{
        val list = mutableListOf<QuestionBean>()
        onlineList?.forEach {
            onlineQuestionBeanToQuestionBean(app_type, app_id, user_id, tab_key, tab_type, it)?.let { bean->
                list.add(bean)
            }
        }
        return list
    }

    fun onlineQuestionBeanToQuestionBean(app_type:String?,app_id:String?,user_id:String?, tab_key:String?, tab_type:String?, bean: OnlineQuestionBean?): QuestionBean? {
        if (bean != null){
            val bean1 = QuestionBean()
            bean1.question_id = bean.question_id
            bean1.title = bean.title
            bean1.title_img = bean.title_img
            bean1.s_num = bean.s_num
            // Only the exact string "2" switches numbering to page_num. For example, tab_type "2"
            // with page_num "5" and number "12" gives 5; null or any other value gives 12.
            bean1.number = if ("2" == tab_type) {
                bean.page_num
            } else {
                bean.number
            }
            bean1.chapter_id = bean.chapter_id
            bean1.chapter_parent_id = bean.chapter_parent_id
            bean1.chapter_title = bean.chapter_title
            bean1.chapter_parent_title = bean.chapter_parent_title
            bean1.year = bean.year
            // unit is always blanked here rather than copied from the online bean.
            bean1.unit = ""
            bean1.restoren = bean.restoren
            bean1.explainn = bean.explainn
            bean1.type = bean.type
            bean1.answer = bean.answer
            bean1.user_answer = bean.user_answer
            bean1.difficulty = bean.difficulty
            bean1.media_id = bean.media_id
            bean1.media_img = bean.media_img
            bean1.question_type = bean.question_type
            bean1.syllabus = bean.syllabus
            bean1.is_high_test = bean.is_high_test
            bean1.recovery = bean.recovery
            bean1.is_case = bean.is_case
            bean1.chapter_disorder_id = bean.chapter_disorder_id
            bean1.chapter_disorder_parent_id = bean.chapter_disorder_parent_id
            bean1.blanks_answer = bean.blanks_answer
            bean1.option = bean.option
            // The source field is is_coll while the target is is_collect, so renaming either side
            // must update this line.
            bean1.is_collect = bean.is_coll
            bean1.is_comment = bean.is_comment
            bean1.is_note = bean.is_note
            bean1.is_wrong = bean.is_wrong
            bean1.collect_count = bean.collect_count
            bean1.comment_count = bean.comment_count
            bean1.right_count = bean.right_count
            bean1.wrong_count = bean.wrong_count
            bean1.user_right_count = bean.user_right_count
            bean1.user_wrong_count = bean.user_wrong_count
            bean1.score = bean.score
            bean1.right_percent = bean.right_percent
            bean1.materials_id = bean.materials_id
            bean1.title_id = bean.title_id
            bean1.title_num = bean.title_num
            bean1.question_list = bean.question_list
            bean1.question_type_tips = bean.question_type_tips
            // Null ids are stored as empty strings, so later cache conversions that copy app_id
            // and user_id from this bean never see null.
            bean1.app_id = app_id ?: ""
            bean1.user_id = user_id ?: ""
            // A caller-supplied tab_key that checkNotEmpty accepts overrides the bean's own. With
            // tab_key null, the value already in the online bean is kept.
            bean1.tab_key = if (checkNotEmpty(tab_key)){
                tab_key
            } else{
                bean.tab_key
            }
            // Unlike the ids above, tab_type is copied as given, including null.
            bean1.tab_type = tab_type
            // The same app_type fills both questionTiType and app_type.
            // questionBeanToOnlineCacheBean later spreads questionTiType into three cache fields.
            bean1.questionTiType = app_type ?: ""
            bean1.app_type = app_type ?: ""
            bean1.source = bean.source
            bean1.test_type_show = bean.test_type_show
            bean1.dispute_content = bean.dispute_content
            bean1.title_vod_img_url = bean.title_vod_img_url
            bean1.title_vod_url = bean.title_vod_url
            bean1.media = bean.media
            bean1.exam_source = bean.exam_source
            bean1.point_id = bean.point_id
            bean1.page_number = bean.page_number
            bean1.exam_title = bean.exam_title
            bean1.sheet_id = bean.sheet_id
            bean1.cate_title = bean.cate_title
            // A null latex_data becomes a new empty list and a null sheet_type becomes "", so
            // readers of this bean can skip null checks on these two fields.
            bean1.latex_data = bean.latex_data ?: mutableListOf()
            bean1.question_img = bean.question_img
            bean1.is_chop = bean.is_chop
            bean1.remove_right_count = bean.remove_right_count
            bean1.sheet_type = bean.sheet_type ?: ""
            bean1.correction_count = bean.correction_count
            bean1.explain_count = bean.explain_count
            bean1.restoren_count = bean.restoren_count
            bean1.ctime = bean.ctime
            bean1.answer_text = bean.answer_text
            bean1.answer_img = bean.answer_img
            bean1.score_rule_type = bean.score_rule_type
            bean1.rule_score = bean.rule_score
            return bean1
        }
        return null
    }

    /**
     * The default tabKey of "" makes the cache keep the question's own tab_key unless the caller
     * passes one that checkNotEmpty accepts.
     */
    fun questionBeanToOnlineCacheBean(bean: QuestionBean?,tabKey:String? = ""): OnlineUserAnswerCacheBean?{
        if (bean != null){
            val bean1 = OnlineUserAnswerCacheBean()
            bean1.question_id = bean.question_id
            // questionTiType feeds question_ti_type, app_type and dbType, so all three always
            // match.
            bean1.question_ti_type = bean.questionTiType
            // The correct answer goes to right_answer, while the user's answer is written to both
            // answer and user_answer.
            bean1.right_answer = bean.answer
            bean1.answer = bean.user_answer
            bean1.user_answer = bean.user_answer
            bean1.user_id = bean.user_id
            bean1.app_type = bean.questionTiType
            bean1.app_id = bean.app_id
            bean1.is_right = bean.is_right
            bean1.tab_key = if (checkNotEmpty(tabKey)){
                tabKey
            } else{
                bean.tab_key
            }
            bean1.tab_type = bean.tab_type
            bean1.chapter_id = bean.chapter_id
            bean1.chapter_parent_id = bean.chapter_parent_id
            // Seconds since epoch as text. For example, 1700000000987 ms becomes "1700000000"
            // because integer division drops the milliseconds.
            bean1.ctime = "${System.currentTimeMillis() / 1000}"
            bean1.chapter_disorder_id = bean.chapter_disorder_id
            bean1.chapter_disorder_parent_id = bean.chapter_disorder_parent_id
            bean1.dbType = bean.questionTiType
            bean1.is_case = bean.is_case
            bean1.media_id = bean.media_id
            bean1.number = bean.number
            bean1.number_number = bean.number_number
            bean1.question_type = bean.question_type
            bean1.type = bean.type
            bean1.score = bean.score
            bean1.year = bean.year
            bean1.unit = bean.unit
            bean1.s_num = bean.s_num
            // right_count and wrong_count are renamed to right_num and wrong_num in the cache.
            bean1.right_num = bean.right_count
            bean1.wrong_num = bean.wrong_count
            bean1.sheet_id = bean.sheet_id
            bean1.is_chop = bean.is_chop
            bean1.remove_right_count = bean.remove_right_count
            bean1.correction_count = bean.correction_count
            bean1.explain_count = bean.explain_count
            bean1.restoren_count = bean.restoren_count
            bean1.score_rule_type = bean.score_rule_type
            bean1.rule_score = bean.rule_score
            return bean1
        }
        return null
    }

    /**
     * sheet_id comes from the sheetId parameter, not from bean.sheet_id, so a null sheetId is
     * stored as null. app_type again comes from questionTiType.
     */
    fun questionBeanToTCCacheBean(bean: QuestionBean?, sheetId: String?): TCUserAnswerCacheBean?{
        if (bean != null){
            val bean1 = TCUserAnswerCacheBean()
            bean1.sheet_id = sheetId
            bean1.point_id = bean.point_id
            bean1.question_id = bean.question_id
            bean1.app_type = bean.questionTiType
            bean1.app_id = bean.app_id
            bean1.answer = bean.user_answer
            bean1.user_id = bean.user_id
            bean1.is_right = bean.is_right
            bean1.ctime = "${System.currentTimeMillis() / 1000}"
            bean1.remove_right_count = bean.remove_right_count
            return bean1
        }
        return null
    }

    /**
     * The app type and id come from the parameters through detailAppType and detailAppId, and the
     * bean's own app fields are ignored. The user is the big user id, and null class or vod ids
     * become "".
     */
    fun questionBeanToVUACacheBean(bean: QuestionBean?, classId: String?,vodId:String?,appId:String?,appType:String?): VodUACacheBean?{
        if (bean != null){
            val bean1 = VodUACacheBean()
            bean1.class_id = classId ?: ""
            bean1.vod_id = vodId ?: ""
            bean1.question_id = bean.question_id
            bean1.app_type = detailAppType(appType)
            bean1.app_id = detailAppId(appId)
            bean1.answer = bean.user_answer
            bean1.big_user_id = UserUtils.getBigUserID()
            bean1.is_right = bean.is_right
            return bean1
        }
        return null
    }

    /**
     * Nearly every key field comes from the parameters, each null turned into "". Only sheet_id,
     * chapter_id, question_id, the answer and the right flags come from the bean, and time is
     * stored unchanged as do_time.
     */
    fun questionBeanToRDACacheBean(bean: QuestionBean?,randomId: String?,bookId:String?,randomType:String?,sheetRandomType:String?,randomTitle:String?,tabKey:String?,appId:String?,appType:String?,time:Long): RDUserAnswerCacheBean?{
        if (bean != null){
            val bean1 = RDUserAnswerCacheBean()
            bean1.random_id = randomId ?: ""
            bean1.tab_key = tabKey ?: ""
            bean1.book_id = bookId ?: ""
            bean1.sheet_id = bean.sheet_id ?: ""
            bean1.random_type = randomType ?: ""
            bean1.random_title = randomTitle ?: ""
            bean1.sheet_random_type = sheetRandomType ?: ""
            bean1.chapter_id = bean.chapter_id
            bean1.question_id = bean.question_id
            bean1.app_type = detailAppType(appType)
            bean1.app_id = detailAppId(appId)
            bean1.answer = bean.user_answer
            // This line reads bean1.app_id, so it must stay after the app_id assignment above.
            // Otherwise the lookup would run on the unset field instead of the value from
            // detailAppId.
            bean1.user_id = UserUtils.getUserIDByAppId(bean1.app_id)
            bean1.big_user_id = UserUtils.getBigUserID()
            bean1.is_right = bean.is_right
            bean1.do_time = time
            bean1.remove_right_count = bean.remove_right_count
            return bean1
        }
        return null
    }

    /**
     * This works like getTransQuestionList: a null input gives an empty list, order is kept and
     * every entry gets the same tabType.
     */
    fun getTabInfoBeanList(list: List<TiKuOnLineGroupBean>?,tabType:Int): MutableList<TiKuOnlineTabInfo>{
        val list1 = mutableListOf<TiKuOnlineTabInfo>()
        list?.forEach {
            tikuGroupBeanToTabInfoBean(it,tabType)?.let { it1 ->
                list1.add(it1)
            }
        }
        return list1
    }

    fun tikuGroupBeanToTabInfoBean(groupBean: TiKuOnLineGroupBean?,tabType:Int): TiKuOnlineTabInfo?{
        if (groupBean != null){
            val tabInfo = TiKuOnlineTabInfo()
            // The group's id becomes tiku_id, and tabType replaces any type on the group bean.
            tabInfo.tiku_id = groupBean.id
            tabInfo.app_type = groupBean.app_type
            tabInfo.app_id = groupBean.app_id
            tabInfo.title = groupBean.title
            tabInfo.type = tabType
            tabInfo.sign_string = groupBean.sign_string
            tabInfo.encry_prefix = groupBean.encry_prefix
            tabInfo.user_profile = groupBean.user_profile
            tabInfo.short_title = groupBean.short_title
            return tabInfo
        }
        return null
    }

    /**
     * The user id stored here is the big user id rather than a per-app user id. The sheet comes
     * from the sheetId parameter.
     */
    fun eNQuestionBeanToEnCacheBean(bean: EnQuestionBean?,sheetId:String?,appId:String?,appType:String?): ENUserAnswerCacheBean?{
        if (bean != null){
            val enUANCache = ENUserAnswerCacheBean()
            enUANCache.sheet_id = sheetId
            enUANCache.question_id = bean.question_id
            enUANCache.app_type = detailAppType(appType)
            enUANCache.app_id = detailAppId(appId)
            enUANCache.answer = bean.user_answer
            enUANCache.user_id = UserUtils.getBigUserID()
            // is_right is "1" only when user_answer equals "B" exactly. Any other value, including
            // null or "b", gives "0", and no other field of the bean is consulted.
            enUANCache.is_right = if (bean.user_answer == "B") "1" else "0"
            enUANCache.ctime = "${System.currentTimeMillis() / 1000}"
            return enUANCache
        }
        return null
    }
}
