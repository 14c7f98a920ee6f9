/*
 * Pages through a user's history of random practice sessions for one book, opens a chosen session,
 * and renames or deletes sessions. initData must run first, because the appId, appType and bookId
 * it stores go into every model call. Each call runs on the io scheduler and delivers its result
 * on the main thread. Its Disposable is handed to addDispose. refreshHistory and getMoreHistory
 * share currentPage as the next page to fetch. goToDetails either routes straight to a review
 * screen, or fetches the session's questions, caches them in the local database, puts them in
 * QuestionConstants and then routes.
 */
package com.lorlezo.module_tiku_online.presenter.random

import android.os.Bundle

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.QuestionConstants
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.linetiku.QuestionAndMutableBean
import com.lorlezo.lib_model.bean.linetiku.RandomHistoryBean
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.detailAppType
import com.lorlezo.lib_model.extensions.emptyWithDefault
import com.lorlezo.lib_model.help.SqLiteHelper
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.TransUtils
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_tiku_online.contract.random.RandomHistoryContract

import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

class RandomHistoryPresenter : BasePresenter<RandomHistoryContract.View>(), RandomHistoryContract.Presenter{
    /**
     * Empty until initData runs; appId and appType are always passed through
     * detailAppId/detailAppType, even when the bundle is null.
     */
    private var appId = ""
    private var appType = ""
    private var bookId = ""
    private var pageSize = 20//每页数量
    /**
     * Next page to request; it advances only after a successful load, so a failed page is asked
     * for again on the next call.
     */
    private var currentPage = 1
    override fun initData(data: Bundle?){
        appId = data?.getString("app_id").detailAppId()
        appType = data?.getString("app_type").detailAppType()
        // A missing bundle or key leaves bookId as an empty string, which is still sent to every
        // request.
        bookId = data?.getString("book_id") ?: ""
    }

    override  fun refresh(){
    }


    /**
     * Restarts at page 1, and on success leaves currentPage at 2 for the following getMoreHistory.
     * The has-more flag is true only when a full page came back: 20 items with pageSize 20 gives
     * true, 19 gives false. On failure the view gets an empty list with no more pages and no
     * toast.
     */
    override  fun refreshHistory() {
        currentPage = 1
        val disposable = AllModelSingleton.getIiKuLineModel().getRandomList(bookId, appId, appType, currentPage, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ list ->
                    currentPage++
                    mView.showRefreshList(list, list.size >= pageSize)
                }, { _ ->
                    mView.showRefreshList(ArrayList(), false)
                })
        addDispose(disposable)
    }

    /**
     * Continues from currentPage without resetting it. On failure the error is toasted and true is
     * passed as has-more, so the view can still offer to load the same page again.
     */
    override  fun getMoreHistory() {
        val disposable = AllModelSingleton.getIiKuLineModel().getRandomList(bookId, appId, appType, currentPage, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ list ->
                    currentPage++
                    mView.showMoreList(list, list.size >= pageSize)
                }, { e ->
                    ToastUtils.showShort(WebManager.setThrowable(e))
                    mView.showMoreList(ArrayList(), true)
                })
        addDispose(disposable)
    }

    override  fun goToDetails(bean: RandomHistoryBean) {
        // Only random_type "2" with answer_type "1" takes this path, which opens the review screen
        // without fetching or caching anything. Both routes pass sheet_random_type under the
        // random_type key.
        if(bean.random_type == "2" && bean.answer_type == "1"){
            ARouter.getInstance().build("/online/ExamReviewActivity")
                    .withString("tab_key", bean.tab_key)
                    .withString("tab_type", TiKuOnLineHelper.changeTabKeyToType(bean.tab_key))
                    .withString("random_id",bean.id)
                    .withString("book_id", bookId)
                    .withString("app_id",appId)
                    .withString("app_type",appType)
                    .withString("random_type", bean.sheet_random_type)
                    .withString("random_title", bean.random_title)
                    .navigation(mView.getCurrentContext())
        }else{
            mView.showWaitDialog("")
            // A single timestamp shared by every cached row of this session and passed on as
            // random_time, so the cache rows and the next screen hold the same value.
            val trim = TimeUtils.getNowMills()
            val disposable = AllModelSingleton.getIiKuLineModel().getQuestionsByRandomId(bean.id, bookId, bean.tab_key, appId, appType)
                    .flatMap {question->
                        ObservableSource<QuestionAndMutableBean> { observable ->
                            val questionList = ArrayList<QuestionBean>()
                            // Stays -1 when every question already has an answer, so the detail
                            // screen then starts at the first question.
                            var first_undo_index = -1
                            // A null list gives an empty questionList. The first question with an
                            // empty user_answer sets first_undo_index; answers "A", "", "B" give
                            // 1. The index counts the source list, including entries whose
                            // conversion returns null.
                            question.list?.forEachIndexed { index, onlineQuestionBean ->
                                if(first_undo_index == -1 && onlineQuestionBean.user_answer.isEmpty()){
                                    first_undo_index = index
                                }
                                // A null conversion result is neither added to the list nor
                                // cached.
                                val questionBean = TransUtils.onlineQuestionBeanToQuestionBean(appType, appId,
                                        UserUtils.getUserIDByAppId(appId), bean.tab_key,
                                        TiKuOnLineHelper.changeTabKeyToType(bean.tab_key), onlineQuestionBean)

                                if (questionBean != null) {
                                    // An empty is_right from the server is stored as "0".
                                    questionBean.is_right = onlineQuestionBean.is_right.emptyWithDefault("0")
                                    // If several answer_text entries share this question_id, the
                                    // last one wins and supplies both the text and the file.
                                    question.answer_text?.findLast { it.question_id == questionBean.question_id }?.apply {
                                        questionBean.answer_text = answer_text
                                        questionBean.answer_img = answer_file
                                    }
                                    questionList.add(questionBean)
                                    //插入本地数据库
                                    val randomCacheBean = TransUtils.questionBeanToRDACacheBean(
                                            questionBean, bean.id, bookId, bean.random_type,
                                            bean.sheet_random_type, bean.random_title,
                                            bean.tab_key, appId,
                                            appType, trim)
                                    // insertOrReplace overwrites a row whose key already exists
                                    // instead of failing, so opening the same session again just
                                    // rewrites the cache.
                                    randomCacheBean?.apply {
                                        SqLiteHelper.getRDAnswerCacheBeanDao()
                                                .insertOrReplace(this)
                                    }
                                }
                            }
                            // Materials are passed through unchanged, and the undo index is
                            // attached before the single onNext emission.
                            val questionAndMutableBean = QuestionAndMutableBean(questionList, question.materials_list)
                            questionAndMutableBean.first_undo_index = first_undo_index
                            observable.onNext(questionAndMutableBean)
                        }
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // The wait dialog is closed before branching, so it also closes when the
                        // result is empty.
                        mView.hideDialog()
                        val questions = it.list
                        if(questions.isNullOrEmpty()){
                            ToastUtils.showShort("获取题的数量是0")
                        }else{
                            // Questions and materials travel through these shared
                            // QuestionConstants fields, not route extras. An empty result never
                            // reaches this line, so it leaves any earlier values there.
                            QuestionConstants.questionList = it.list
                            QuestionConstants.material = it.materials_list
                            if(bean.random_type=="2"){
                                val sum = (it.list?: ArrayList()).size
                                // Allows one minute per question: 30 questions give 30 × 60 × 1000
                                // = 1,800,000 ms. The start position clamps the -1 "all answered"
                                // marker to 0.
                                val examTime = sum * 1 * 60 * 1000L
                                ARouterUtils.getDetailRoute(
                                        title = bean.random_title,
                                        app_type = appType,
                                        app_id = appId,
                                        tab_type = TiKuOnLineHelper.changeTabKeyToType(bean.tab_key),
                                        tab_key = bean.tab_key,
                                        chapter_id = "",
                                        exam_type = "exam",
                                        total_time = examTime,
                                        position = it.first_undo_index.coerceAtLeast(0),
                                        is_from_random = true,
                                        book_id = bookId,
                                        random_title = bean.random_title,
                                        random_time = trim,
                                        sheet_random_type = bean.sheet_random_type
                                        )
                                        .navigation(mView.getCurrentContext())
                            }else{
                                //跳转答题卡
                                ARouter.getInstance().build("/online/TiKuOnlineRandomAnswerCardActivity")
                                        .withString("title", bean.random_title)
                                        .withString("random_id", bean.id)
                                        .withString("tab_key", bean.tab_key)
                                        .withString("tab_type",
                                                TiKuOnLineHelper.changeTabKeyToType(bean.tab_key))
                                        .withString("book_id", bookId)
                                        .withString("app_id", appId)
                                        .withString("app_type", appType)
                                        .withString("random_title", bean.random_title)
                                        .withLong("random_time", trim)
                                        .withString("wrong_type", "default")
                                        .withString("random_type", bean.sheet_random_type)
                                        .withString("answer_model",
                                            bean.random_type)
                                        .navigation(mView.getCurrentContext())
                            }
                        }
                    }, {
                        // On any failure, including a failed database insert inside the flatMap,
                        // the dialog is closed and the error text is toasted.
                        mView.hideDialog()
                        ToastUtils.showShort(WebManager.setThrowable(it))
                    })
            addDispose(disposable)
        }
    }

    /**
     * On success, the refresh event is posted, the bean's title is changed in place and the view
     * is told which position to redraw. On failure the bean keeps its old title.
     */
    override  fun updateRandomName(bean: RandomHistoryBean, name: String, position: Int) {
        val disposable = AllModelSingleton.getIiKuLineModel().updateRandomName(name, bean.id, appId, appType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    EventBus.getDefault().post("REFRESH_RANDOM_HISTORY")
                    bean.random_title = name
                    mView.updateRandomNameSuccess(position)
                }, {
                    ToastUtils.showShort(WebManager.setThrowable(it))
                })
        addDispose(disposable)
    }

    override  fun deleteRandoms(list: List<RandomHistoryBean>) {
        mView.showWaitDialog("")
        // Ids are sent as one comma-joined string: ids "3" and "7" become "3,7".
        val disposable = AllModelSingleton.getIiKuLineModel().deleteRandomHistory(list.joinToString(",") { it.id }, appId, appType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The refresh event is posted before the view removes the items. The dialog is
                    // closed on both the success and the failure path.
                    EventBus.getDefault().post("REFRESH_RANDOM_HISTORY")
                    mView.deleteRandomsSuccess(list)
                    mView.hideDialog()
                }, {
                    mView.hideDialog()
                    ToastUtils.showShort(WebManager.setThrowable(it))
                })
        addDispose(disposable)
    }

}
