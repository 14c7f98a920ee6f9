/*
 * Drives a random-question setup screen. It reads the launch arguments and loads the filter
 * options (chapters, years, scope) plus a participant count. It asks the view to build its
 * selection flows from them, then requests a question list for the user's picks and opens an
 * answer screen chosen by the returned random mode. setConfigData must run before refresh and the
 * request methods, because every model call reads the ids it stores. Each call uses the book
 * variant when book_id is non-empty and the user/tab_key variant otherwise, and every subscription
 * runs on the io scheduler, is observed on the main thread and is handed to addDispose.
 */
package com.lorlezo.module_tiku_online.presenter

import android.os.Bundle

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.Constants
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.linetiku.TiKuOnlineAnswerCardBean
import com.lorlezo.lib_model.bean.online.OnLineChapterBean
import com.lorlezo.lib_model.bean.tiku.RandQuestionType
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.detailAppType
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.model.TiKuLineModel
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.lib_model.widget.RandFlowLayout
import com.lorlezo.module_tiku_online.contract.TiKuOnlineRandomContract
import com.zhy.view.flowlayout.TagFlowLayout

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class TiKuOnlineRandomPresenter : TiKuOnlineRandomContract.Presenter, BasePresenter<TiKuOnlineRandomContract.View>() {

   /**
    * These ids stay null until setConfigData runs; the request methods replace a null with an
    * empty string before passing it on.
    */
   var app_id: String?=null
   var app_type: String?=null
   var book_id: String?=null
   var user_id: String?=null
   var tab_type: String?=null
   /**
    * Filled by refresh from the question tab for app_type; when it is "1", the general path never
    * shows the combined scope flow.
    */
   var is_complete_questions: String?=null
   var rand_question_type: RandQuestionType? = null
   /**
    * Null when the bundle is null, but an empty string when the bundle exists and lacks the key.
    */
   var tab_key: String?=null

    override fun setConfigData(bundle: Bundle?) {
        book_id = bundle?.getString("book_id")
        app_id = bundle?.getString("app_id")?.detailAppId()
        app_type = bundle?.getString("app_type")?.detailAppType()
        tab_key = bundle?.getString("tab_key","")
        // Falls back to "4" when the bundle is null or has no tab_type.
        tab_type = bundle?.getString("tab_type")?:"4"
        // When app_id is null, the user id is looked up with an empty string.
        user_id = UserUtils.getUserIDByAppId(app_id?:"")
    }
    /**
     * Shared singleton model that serves every network call in this presenter.
     */
    var mainModel: TiKuLineModel = AllModelSingleton.iiKuLineModel

    override fun refresh() {
        // Re-read on every refresh, so a change of question type or tab for app_type takes effect
        // on the next load.
        rand_question_type = TiKuOnLineHelper.getSelectQuestionType(app_type)
        val question_tab = TiKuOnLineHelper.getQuestionTab(app_type)
        is_complete_questions = question_tab?.is_complete_questions
        mView.showWaitDialog("加载中")
        // A non-empty book_id selects the book endpoint; otherwise the general endpoint keyed by
        // user_id and tab_key is used.
        if(checkNotEmpty(book_id)){
            addDispose(mainModel.getBookRandomData(book_id,app_id,app_type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mView.hideDialog()
                    if(it!=null){
                        // Each flag is true only for a non-null, non-empty list, and each is
                        // passed to the other list's flow so each flow knows whether its partner
                        // exists.
                        val has_chapter = !(it.chapter_list==null||it.chapter_list!!.isEmpty())
                        val has_year = !(it.year_list==null||it.year_list!!.isEmpty())
                        // The book path always passes false first and true last, while the general
                        // path derives the first argument from the unlock fields and passes false
                        // last.
                        it.chapter_list?.let { c ->
                            mView.showChapterFlow(false,has_year,c,true)
                        }
                        it.year_list?.let { c ->
                            mView.showYearFlow(false,has_chapter,c,true)
                        }
                        mView.showTypeFlow()
                        mView.showFromFlow()
                        mView.showNumberFlow()
                        mView.showModeFlow()
                        // The inner it shadows the response; the review section is shown only when
                        // is_review is exactly "1".
                        it.is_review?.let {
                            if("1"==it){
                                mView.showReview()
                            }
                        }
                        mView.showDataSuccess(it)
                    }
                },{
                    mView.hideDialog()
                    it.printStackTrace()
                    ToastUtils.showShort(WebManager.setThrowable(it))
                }))
        }else{
            addDispose(mainModel.getRandomData(user_id,app_id,app_type, tab_key)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mView.hideDialog()
                    if(it!=null){
                        val has_chapter = !(it.chapter_list==null||it.chapter_list!!.isEmpty())
                        val has_year = !(it.year_list==null||it.year_list!!.isEmpty())
                        // The combined scope flow is used only when both lists have items and the
                        // tab is not "1". For example, is_complete_questions "1" with both lists
                        // filled still gets separate chapter and year flows.
                        if("1"!=is_complete_questions&&has_chapter&&has_year){
                            // Locked unless the flag is exactly "1", so a null flag counts as
                            // locked.
                            val scope_lock = "1" != it.is_rand_chapter_unlock
                            val chapters = it.chapter_list?: mutableListOf()
                            val years = it.year_list?: mutableListOf()
                            mView.showTopicScopeFlow(scope_lock,chapters,years)
                        }else{
                            // Separate flows are each locked by their own flag: chapters by
                            // is_rand_chapter_unlock and years by is_rand_year_unlock.
                            it.chapter_list?.let { c ->
                                mView.showChapterFlow("1" != it.is_rand_chapter_unlock,has_year,c,false)
                            }
                            it.year_list?.let { c ->
                                mView.showYearFlow("1" != it.is_rand_year_unlock,has_chapter,c,false)
                            }
                        }

                        mView.showTypeFlow()
                        mView.showNumberFlow()
                        mView.showFromFlow()
                        mView.showModeFlow()
                        it.is_review?.let {
                            if("1"==it){
                                mView.showReview()
                            }
                        }
                        // Only the general path reports the button lock state.
                        mView.showBtnLock(it.btn_unlock_info)
                        mView.showDataSuccess(it)
                    }
                },{
                    mView.hideDialog()
                    it.printStackTrace()
                    ToastUtils.showShort(WebManager.setThrowable(it))
                }))
        }
        // The participant count is fetched on every refresh, alongside either path and independent
        // of its result; failures are only logged and never touch the dialog.
        addDispose(mainModel.getRandomPerson(user_id,app_id,app_type, tab_key)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mView.showPersonNumber(it)
            },{
                it.printStackTrace()
            }))
    }

    override fun requestQuestionList(
        year_id: String,
        chapter_id: String,
        question_type: String,
        type: String,
        num: String,
        source: String
    ) {
        mView.showWaitDialog("正在为您筛选符合条件的题目...")
        // The success handler hides the wait dialog and then routes to the next screen.
        val consumer = object : Consumer<TiKuOnlineAnswerCardBean?> {
            override fun accept(bean: TiKuOnlineAnswerCardBean?) {
                checkDBAndToAnswer(bean)
            }

            private fun checkDBAndToAnswer(it: TiKuOnlineAnswerCardBean?) {
                mView.hideDialog()
                if (it != null) {
                    // A null or empty question list restarts the random activity with the
                    // line-index and chapter-list page constants, and closes this screen.
                    if (it.question_list==null||it.question_list!!.isEmpty()) {
                        // A null or blank user id is sent as an empty string.
                        val random_user_id = if(user_id.isNullOrBlank())"" else user_id
                        mView.startRandomActivity(random_user_id,mView.getDataType(),app_id,app_type,Constants.TIKU_LINE_INDEX,true,Constants.PAGE_PRACTICE_ZHANGJIE_LITS)
                        mView.finishCurrent()
                    } else {
                        // With a null random_mode, nothing is started and this screen stays open.
                        // "3" opens the PPT calculation screen, "4" the browse screen, and any
                        // other value the random answer screen.
                        it.random_mode?.let { random_mode ->
                            when(random_mode){
                                "3"->{
                                    mView.startCalculatePPT(it)
                                }
                                "4"->{
                                    mView.startUnderstandBrowse(it)
                                }
                                else->{
                                    mView.startRandomAnswer(it)
                                }
                            }
                            mView.finishCurrent()
                        }
                    }
                }
            }

        }


        // The endpoint choice matches refresh, and null ids are sent as empty strings.
        val randO: Observable<TiKuOnlineAnswerCardBean> = if(checkNotEmpty(book_id)){
            mainModel.getBookRandomQuestionList(
                book_id,
                user_id?:"",
                app_id?:"",
                app_type?:"",
                year_id,
                chapter_id,
                question_type,
                type,
                num,
                source
            )
        } else {
            mainModel.getRandomQuestionList(
                user_id?:"",
                app_id?:"",
                app_type?:"",
                tab_key?:"",
                year_id,
                chapter_id,
                question_type,
                type,
                num,
                source
            )
        }
        // On failure, the dialog is hidden and the error text from WebManager is toasted.
        addDispose(randO
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                consumer, object : Consumer<Throwable> {
                    @Throws(Exception::class)
                    override fun accept(throwable: Throwable) {
                        mView.hideDialog()
                        ToastUtils.showShort(WebManager.setThrowable(throwable))
                        throwable.printStackTrace()
                    }
                }))
    }

    /**
     * The draw the screen asks for with its picks. [mode] (0 practice, 1 exam) stays with the
     * screen, which opens the answers in that mode; the request itself is requestQuestionList.
     */
    override fun requestUserRandomData(year_id: String, chapter_id: String, question_type: String, num: String, source: String, mode: String, type: String) {
        requestQuestionList(year_id, chapter_id, question_type, type, num, source)
    }

    /**
     * Always calls the general unlock endpoint with tab_key, even when book_id is set. Success
     * tells the view, and failure only toasts the message.
     */
    override fun requestUnLock(type: String) {
        addDispose(
            mainModel.randomBtnUnlock(
                user_id?:"",
                app_id?:"",
                app_type?:"",
                tab_key?:"",
                type
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        mView.unlockBtnSuccess()
                    },
                    {
                        ToastUtils.showShort(WebManager.setThrowable(it))
                    }
                )
        )
    }

    /**
     * With select-all on, collects every item that is neither locked nor the "all" entry;
     * otherwise collects the items at the selected positions. With isType, the tag is read as a
     * String (a non-String tag gives ""); without it, the tag is cast to OnLineChapterBean and its
     * chapter_id is taken. For example, items [all, locked A, open B] under select-all give [B]. A
     * missing flow gives an empty list.
     */
    override fun getSelectList(flow: RandFlowLayout,isType:Boolean): ArrayList<String> {
        var list = ArrayList<String>()
        // Any exception, such as a failed cast, is only logged, and the list built so far is
        // returned.
        try {
            val tagFlow: TagFlowLayout? = flow.flow
            if (tagFlow != null) {
                if(flow.isSelectAll()){
                    flow.mList?.forEach {
                        if(!it.isLock&&!it.isAll){
                            if(isType){
                                list.add((it.tag as? String)?:"")
                            }else{
                                list.add((it.tag as OnLineChapterBean).chapter_id?:"")
                            }
                        }
                    }
                }else{
                    val set = tagFlow.selectedList
                    list = ArrayList()
                    for (i in set.toTypedArray()) {
                        // Selected positions are parsed into item indexes, and positions with no
                        // bean are skipped.
                        val bean = flow.getItemBean(Integer.parseInt(i.toString()))
                        if (bean != null) {
                            if(isType){
                                list.add((bean.tag as? String)?:"")
                            }else{
                                list.add((bean.tag as OnLineChapterBean).chapter_id?:"")
                            }
                        }
                    }
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return list
    }

    override fun requestAddPersonNumber(appId: String?, appType: String?, userId: String?) {
        // Any empty argument shows an error toast and sends no request.
        if (StringUtils.isEmpty(appId) || StringUtils.isEmpty(appType) || StringUtils.isEmpty(userId)) {
            ToastUtils.showShort("参数错误")
            return
        }
        // The response is ignored and errors are only logged; this call uses the stored tab_key
        // rather than a parameter.
        addDispose(
            mainModel.addRandomPerson(userId,appId,appType,tab_key)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                    }
                    , {
                        it.printStackTrace()
                    }
                )
        )
    }
}
