/*
 * Loads the question list for an answer sheet, converts it with TransUtils and hands it to the
 * view. It can also clear answer records and switch to the next chapter. Questions come from JSON
 * cached in MMKV when that list is non-empty; otherwise a sheet request is zipped with the user's
 * entered answers. Before conversion, each question with no user answer is filled from the
 * greenDAO answer cache. Clearing calls the server first and only edits the local beans on
 * success. Moving to the next chapter rewrites the chapter fields and reloads, so initData must
 * run first to set the sheet, chapter and app ids that every request reads.
 */
package com.lorlezo.module_tiku.presenter

import android.os.Bundle

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.QuestionConstants
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.linetiku.OnlineQuestionBean
import com.lorlezo.lib_model.bean.linetiku.QuestionEnterAnswerBean
import com.lorlezo.lib_model.bean.tiku.MaterialsBean
import com.lorlezo.lib_model.bean.tiku.NextChapterBean
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.lib_model.bean.tiku.SheetQuestionBean
import com.lorlezo.lib_model.extensions.ioToMainThread
import com.lorlezo.lib_model.extensions.emptyWithDefault
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.detailAppType
import com.lorlezo.lib_model.extensions.checkEmpty
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.greendao.gen.OnlineUserAnswerCacheBeanDao
import com.lorlezo.lib_model.help.SqLiteHelper
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.model.TiKuLineModel
import com.lorlezo.lib_model.util.TransUtils
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_tiku.contract.TiKuSheetAnswerCardContract
import com.tencent.mmkv.MMKV

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

class TiKuSheetAnswerCardPresenter : BasePresenter<TiKuSheetAnswerCardContract.View>(), TiKuSheetAnswerCardContract.Presenter {
    var type = 0//内部传参数 顺序练习 或者 错题练习
    var chapter_id = ""
    var chapter_parent_id = ""
    private var mainModel: TiKuLineModel = AllModelSingleton.getIiKuLineModel()
    var isNextChapter = false
    /**
     * Only this class sets it, and only to true, when the cached list is used.
     */
    var useLocalList = false
    var isHaveNextChapter = false
    var questionTypeSelect = 0
    /**
     * statisticsQType adds each type at most once; neither list is cleared anywhere in this class.
     */
    var questionTypeList = mutableListOf<String>()
    var caseStudiesNoSelectList = mutableListOf<String>()
    var material:MutableList<MaterialsBean>? = null//材料题
    var title = ""
    var child_title = ""
    var sheet_id = ""
    var sheet_type_id = ""//请求的答题卡类型
    var sheet_category = ""// 默认 default
    var sheet_name = ""//标题
    var appId = ""
    var appType = ""
    /**
     * With a null bundle the run block is skipped, but the last five fields still pass a null
     * value through the extension helpers.
     */
    override fun initData(bundle: Bundle?) {
        bundle?.run {
            title = getString("title", "")
            child_title = getString("child_title", "")
            chapter_id = getString("chapter_id", "")
            sheet_id = getString("sheet_id", "")
            type = getInt("type", 0)
            chapter_parent_id = getString("chapter_parent_id", "")
            sheet_name = getString("sheet_name", "")
        }
        sheet_type_id = bundle?.getString("sheet_type").emptyWithDefault("")
        sheet_category = bundle?.getString("sheet_category").emptyWithDefault("default")
        // The value arrives as a string and is stored as an Int. statisticsQType reads 1 and 2 to
        // choose which question field to collect.
        questionTypeSelect = bundle?.getString("MK_Q_TYPE_SELECT").checkNullOrEmptyReturn0().toInt()
        isHaveNextChapter = bundle?.getBoolean("is_next_chapter") ?: false
        appId = bundle?.getString("app_id").detailAppId()
        appType = bundle?.getString("app_type").detailAppType()
    }

    override fun refresh() {
        mView.showTitle(title)
        mView.showChildTitle(child_title)
    }

    /**
     * Takes one of two paths: the cached list returns early, else a zipped network request. Both
     * end in initSelectLayout then updateDataView.
     */
    override fun getSheetQuestionList() {
        val mmkv = MMKV.defaultMMKV()
        var mutableList: MutableList<OnlineQuestionBean>? = null
        if (!StringUtils.isEmpty("sheet_question_data_1")) {
            // A parse failure becomes null, which the next check turns into an empty list, so a
            // bad cache falls through to the network path.
            mutableList = try {
                GsonUtils.fromJson<MutableList<OnlineQuestionBean>>(
                    mmkv.decodeString("sheet_question_data_1"),
                    GsonUtils.getListType(OnlineQuestionBean::class.java)
                )
            } catch (e: Exception) {
                null
            }
        }
        if (null == mutableList) {
            mutableList = mutableListOf()
        }
        // A non-empty cache skips the network entirely and also leaves statisticsQType unused for
        // this load.
        if (mutableList.isNotEmpty()) {
            useLocalList = true
            val materialMmkv = MMKV.defaultMMKV()
            material = if (StringUtils.isEmpty("sheet_material_data_1")) {
                null
            } else {
                try {
                    GsonUtils.fromJson<MutableList<MaterialsBean>>(
                        materialMmkv.decodeString("sheet_material_data_1"),
                        GsonUtils.getListType(MaterialsBean::class.java)
                    )
                } catch (e:Exception) {
                    null
                }
            }
            // Sheet type "80" passes an empty tab key to the conversion, every other type passes
            // "sheet". The network path at the subscriber uses the same rule.
            var questionBeans = TransUtils.getTransQuestionList(appType, appId, UserUtils.getUserIDByAppId(appId), if (sheet_type_id == "80") "" else "sheet", "100", mutableList)
            // Every option is reset to isSelect "2" before display, matching the network path.
            questionBeans.forEach { bean ->
                bean.option.forEach {
                    it.isSelect = "2"
                }
            }
            mView.initSelectLayout()
            mView.updateDataView(questionBeans)
            return
        }
        // type 1 gives is_wrong "0" and is_wrong_first "1"; type 2 gives "1" and "0"; any other
        // type sends both as "0".
        var is_wrong = "0"
        var is_wrong_first = "0"
        when(type) {
            1-> {
                is_wrong = "0"
                is_wrong_first = "1"
            }
            2-> {
                is_wrong = "1"
                is_wrong_first = "0"
            }
        }
        mView.showWaitDialog("")
        val enterQuestionAnswers = AllModelSingleton.getIiKuLineModel().getEnterQuestionAnswers("", sheet_id, chapter_id, "", "sheet", appId, appType)
        // zip emits only when both sources have emitted, and an error from either one goes to the
        // error callback instead.
        val observable = Observable.zip(
            mainModel.getSheetQuestionList(sheet_id, appId, appType, is_wrong, is_wrong_first, chapter_parent_id, chapter_id, sheet_type_id, ""),
            enterQuestionAnswers,
            BiFunction { t1: SheetQuestionBean, t2: List<QuestionEnterAnswerBean> ->
                t1.list.forEach { bean ->
                    if (sheet_type_id == "50" && sheet_category == "default") {
                        //默认练习模式下，sheet_type_id 为 50 时统计题型
                        statisticsQType(bean)
                    }
                    // The local cache is queried only when the server sent no answer. It matches
                    // question, tab "sheet", user and app, and only the first matching row is
                    // copied.
                    if (bean.user_answer.checkEmpty()) {
                        SqLiteHelper.getTiKuOnlineDaoSession().onlineUserAnswerCacheBeanDao.queryBuilder().where(
                            OnlineUserAnswerCacheBeanDao.Properties.Question_id.eq(bean.question_id),
                            OnlineUserAnswerCacheBeanDao.Properties.Tab_key.eq("sheet"),
                            OnlineUserAnswerCacheBeanDao.Properties.User_id.eq(UserUtils.getUserIDByAppId(appId)),
                            OnlineUserAnswerCacheBeanDao.Properties.App_id.eq(appId),
                            OnlineUserAnswerCacheBeanDao.Properties.App_type.eq(appType)
                        ).list().run {
                            if (this.size > 0) {
                                bean.user_answer = this[0].user_answer
                                bean.is_right = this[0].is_right
                            }
                        }
                    }

                    // findLast means that if several entered answers share a question id, the last
                    // one wins. Its answer_file is stored in answer_img.
                    t2.findLast {  enterBean ->
                        enterBean.question_id == bean.question_id
                    }?.run {
                        bean.answer_text = this.answer_text
                        bean.answer_img = this.answer_file
                    }
                }
                t1
            })

        addDispose(observable.ioToMainThread()
            .subscribe({ bean ->
                mView.hideDialog()
                // material is replaced by the server's value here, overwriting anything kept from
                // an earlier load.
                material = bean.material
                var questionBeans = TransUtils.getTransQuestionList(appType, appId, UserUtils.getUserIDByAppId(appId), if (sheet_type_id == "80") "" else "sheet", "100", bean.list)
                questionBeans.forEach { question ->
                    question.option.forEach {
                        it.isSelect = "2"
                    }
                }
                mView.initSelectLayout()
                mView.updateDataView(questionBeans)
            }, { e ->
                mView.hideDialog()
                mView.initSelectLayout()
                mView.updateDataView(mutableListOf())
                ToastUtils.showShort(WebManager.setThrowable(e))
            }))
    }

    /**
     * With questionTypeSelect 2 it collects question_type, with 1 it collects type, and with any
     * other value no types are collected. For example, select 2 and question types "A", "A", "B"
     * give ["A", "B"]. title_id is recorded for every question with a non-empty id other than "0",
     * with no duplicate check.
     */
    private fun statisticsQType(bean: OnlineQuestionBean) {
        //统计题型到 questionTypeList，并记录材料题的 title_id
        if (questionTypeSelect == 2) {
            if (bean.question_type.checkNotEmpty() && !questionTypeList.contains(bean.question_type)) {
                questionTypeList.add(bean.question_type)
            }
        } else {
            if (questionTypeSelect == 1) {
                if (bean.type.checkNotEmpty() && !questionTypeList.contains(bean.type)) {
                    questionTypeList.add(bean.type)
                }
            }
        }
        if (bean.title_id.checkNotEmpty() && bean.title_id != "0") {
            caseStudiesNoSelectList.add(bean.title_id)
        }

    }

    override fun updateData() {
        getSheetQuestionList()
    }

    override fun clearAnswerRecord(chapter_id: String, chapter_parent_id: String, isWrongClear: Boolean,
                                   list: List<QuestionBean>) {
        // With isWrongClear only answered, wrong questions pass. For example, user "A" against
        // answer "A" is dropped, an empty answer is dropped, and "B" against "C" is kept. Without
        // the flag every question passes.
        val filter = list.filter {
            var pass = true
            if (isWrongClear) {
                if (it.user_answer == it.answer || it.user_answer.isEmpty()) {
                    pass = false
                }
            }
            pass
        }
        // The ids are sent as one comma-joined string, for example "12,15".
        val ids = filter.joinToString(separator = ",") {
            it.question_id
        }
        // When no question qualifies, the view is refreshed and no request is made.
        if (StringUtils.isEmpty(ids)) {
            mView.updateView()
            return
        }
        val disposable = mainModel.clearSheetQuestionAnswer(sheet_id, UserUtils.getUserIDByAppId(appId), sheet_type_id, ids, appId, appType).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            //清除成功
            EventBus.getDefault().post("sheet_clear_answer_record")
            clearLocalAnswer(list, isWrongClear)
            mView.updateView()
        }, {
            //清除失败
            mView.updateView()
            ToastUtils.showShort("连接失败，请稍后重试")
        })
        addDispose(disposable)
    }

    /**
     * Clearing sets user_answer to "" and is_right to "0". A null list does nothing.
     */
    private fun clearLocalAnswer(list: List<QuestionBean>?, isWrongClear: Boolean) {
        list?.forEach {
            if (isWrongClear) {
                if (it.user_answer != it.answer && it.user_answer.isNotEmpty()) {
                    //答案和正确答案不一致并且已经作答了   1、只清除已经做错的题目  2 判断user_answer是否为空 为空 证明没有作答过
                    it.user_answer = ""
                    it.is_right = "0"
                }
            } else {
                it.user_answer = ""
                it.is_right = "0"
            }
        }
    }


    /**
     * When findNextChapter returns null nothing changes. Otherwise the chapter fields and titles
     * are replaced before updateData reloads the questions.
     */
    override fun changeNextChapter() {
        val chapter_id = findNextChapter()
        if (chapter_id != null) {
            this.chapter_id = chapter_id.chapter_id
            this.chapter_parent_id = chapter_id.parent_id
            this.title = chapter_id.chapter_name
            this.child_title = ""
            mView.showTitle(title)
            mView.showChildTitle(child_title)
            updateData()
        }
    }



    /**
     * Finds the current chapter_id in QuestionConstants.getNextChapters(), then returns the first
     * later entry whose count, after checkNullOrEmptyReturn0, is not "0". For example, with [c1
     * count 5, c2 count 0, c3 count 3] and current c1, it returns c3. It returns null if the
     * current chapter is absent or no later entry qualifies.
     */
    private fun findNextChapter():NextChapterBean? {
        for (index in QuestionConstants.getNextChapters().indices) {
            val bean = QuestionConstants.getNextChapters()[index]
            if (bean.chapter_id == chapter_id) {
                for (i in index + 1 until QuestionConstants.getNextChapters().size) {
                    if (QuestionConstants.getNextChapters()[i].count.checkNullOrEmptyReturn0() != "0") {
                        return QuestionConstants.getNextChapters()[i]
                    }
                }
            }

        }
        return null
    }


}
