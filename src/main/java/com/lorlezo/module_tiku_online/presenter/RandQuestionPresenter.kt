/*
 * Serves a paged history of randomly generated question sets, and lets the user open, rename or
 * delete them. initData must run first because it fills the app and tab fields that every request
 * and route uses. refreshHistory and getMoreHistory share currentPage, so loading more continues
 * from the last page fetched. goToDetails either routes straight to a review screen or fetches the
 * set's questions, caches each converted question in SQLite, stores the list in QuestionConstants
 * and then routes. Each request runs on the io scheduler, reports on the main thread and is
 * registered through addDispose; rename and delete also post "REFRESH_RANDOM_HISTORY" on EventBus.
 */
package com.lorlezo.module_tiku_online.presenter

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
import com.lorlezo.module_tiku_online.contract.RandQuestionContract

import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

class RandQuestionPresenter : BasePresenter<RandQuestionContract.View>(), RandQuestionContract.Presenter {

    /**
     * Filled from the Bundle in initData and sent with every list, detail, rename and delete
     * request.
     */
    var appId = ""
    var appType = ""
    var tabType = ""
    var tabKey = ""
    /**
     * Set to true once the first refresh returns, whether it succeeded or failed; nothing in this
     * class sets it back to false.
     */
    var dataLoad = false
    /**
     * Next page to request: it starts at 1 and goes up only after a successful load.
     */
    private var currentPage = 1
    private var pageSize = 20

    override fun refresh() {

    }

    override fun initData(bundle: Bundle?) {
        // tab_type falls back to "1" and tab_key to "rand_question" through emptyWithDefault.
        appId = bundle?.getString("app_id").detailAppId()
        appType = bundle?.getString("app_type").detailAppType()
        tabType = bundle?.getString("tab_type").emptyWithDefault("1")
        tabKey = bundle?.getString("tab_key").emptyWithDefault("rand_question")
    }

    override fun refreshHistory() {
        // Resetting here makes a refresh always reload from the first page, even after several
        // more-loads.
        currentPage = 1
        val disposable = AllModelSingleton.getIiKuLineModel()
            .getRandomList("",appId, appType,currentPage, pageSize)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                dataLoad = true
                currentPage+=1
                // The has-more flag is true when a full page came back, for example 20 items gives
                // true and 13 gives false.
                mView.showRefreshList(it.toMutableList(),it.size >= pageSize)
            },{
                dataLoad = true
                // On failure the view gets an empty list with no more pages, and currentPage stays
                // at 1.
                mView.showRefreshList(ArrayList(),false)
            })
        addDispose(disposable)
    }

    override fun getMoreHistory() {
        val disposable = AllModelSingleton.getIiKuLineModel()
            .getRandomList("",appId, appType,currentPage, pageSize)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                currentPage+=1
                // On failure currentPage is left unchanged, so the next call asks for the same
                // page again.
                mView.showMoreList(it.toMutableList(),it.size >= pageSize)
            },{
                mView.showMoreList(ArrayList(),false)
            })
        addDispose(disposable)
    }

    override fun goToDetails(bean: RandomHistoryBean) {
        // A set with random_type "2" and answer_type "1" opens the review screen directly, with no
        // fetch and no wait dialog.
        if (bean.random_type == "2" && bean.answer_type == "1"){
            ARouter.getInstance().build("/online/ExamReviewActivity")
                .withString("tab_key", bean.tab_key)
                .withString("tab_type", TiKuOnLineHelper.changeTabKeyToType(bean.tab_key))
                .withString("random_id", bean.id)
                .withString("app_id", appId)
                .withString("app_type", appType)
                .withString("random_type", bean.sheet_random_type)
                .withString("random_title", bean.random_title)
                .navigation(mView.getCurrentContext())
            return
        }
        // Both the success and the error handler close this dialog.
        mView.showWaitDialog("")
        // Captured once, so every cache row written for this opening and the random_time sent to
        // the next screen share one timestamp.
        val time = TimeUtils.getNowMills()
        val disposable = AllModelSingleton.getIiKuLineModel()
            .getQuestionsByRandomId(bean.id, "", bean.tab_key,appId,appType)
            .flatMap {
                 // Emits exactly one value and does not call onComplete.
                 ObservableSource<QuestionAndMutableBean> { emitter ->
                    val list = ArrayList<QuestionBean>()
                    // Stays 0 when every question has an answer or the list is null.
                    var first_undo_index = 0
                    var foundUndo = false
                    it.list?.forEachIndexed { index, onlineQuestionBean ->
                        // remember the first question without a user answer
                        if (!foundUndo && onlineQuestionBean.user_answer.isEmpty()){
                            first_undo_index = index
                            foundUndo = true
                        }
                        val questionBean = TransUtils.onlineQuestionBeanToQuestionBean(appType,
                            appId,UserUtils.getUserIDByAppId(appId),
                            bean.tab_key,
                            TiKuOnLineHelper.changeTabKeyToType(bean.tab_key),
                            onlineQuestionBean)
                        questionBean?.let { question ->
                            question.is_right = onlineQuestionBean.is_right.emptyWithDefault("0")
                            // Reversing first makes the last matching answer_text entry win. The
                            // inner `it` is the answer entry, not the response.
                            val voiceFileBean = it.answer_text?.reversed()?.firstOrNull {
                                it.question_id == question.question_id
                            }
                            voiceFileBean?.let { vf ->
                                question.answer_text = vf.answer_text
                                question.answer_img = vf.answer_file
                            }
                            list.add(question)
                            // Each converted question is written to the answer cache with
                            // insertOrReplace, so opening the same set again replaces rows that
                            // have the same key.
                            val rdCache = TransUtils.questionBeanToRDACacheBean(question,bean.id,"",bean.random_type,bean.sheet_random_type,bean.random_title,bean.tab_key,appId
                                ,appType,time)
                            rdCache?.let { cache ->
                                SqLiteHelper.getRDAnswerCacheBeanDao().insertOrReplace(cache)
                            }
                        }
                    }
                    // The list may be empty; the subscriber checks this before it navigates.
                    val ret = QuestionAndMutableBean(list, it.materials_list)
                    ret.first_undo_index = first_undo_index
                    emitter.onNext(ret)
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mView.hideDialog()
                // An empty or null list shows a toast and opens nothing.
                if (!it.list.isNullOrEmpty()) {
                    QuestionConstants.setQuestionList(it.list)
                    QuestionConstants.setMaterial(it.materials_list)
                    if (bean.random_type == "2"){//模拟
                        // One minute per question, in milliseconds: 50 questions give 50 × 60 ×
                        // 1000 = 3,000,000 ms.
                        val duration = (it.list?.size?.toLong() ?: 0L) * 1 * 60 * 1000
                        // The position comes from first_undo_index, so the exam resumes at the
                        // first unanswered question.
                        ARouterUtils.getDetailRoute(title = bean.random_title,
                            app_id = appId,
                            app_type = appType,
                            chapter_id = "",
                            tab_key = bean.tab_key,
                            tab_type = TiKuOnLineHelper.changeTabKeyToType(bean.tab_key),
                            exam_type = "exam",
                            wrong_type = "default",
                            is_from_random = true,
                            random_title = bean.random_title,
                            random_time = time,
                            sheet_random_type = bean.sheet_random_type,
                            position = it.first_undo_index.coerceAtLeast(0),
                            total_time = duration,
                        ).navigation(mView.getCurrentContext())
                    }else{
                        // For other types the answer card screen opens. answer_model carries
                        // random_type, while the random_type extra carries sheet_random_type.
                        ARouter.getInstance().build("/online/TiKuOnlineRandomAnswerCardActivity")
                            .withString("random_id",bean.id)
                            .withString("title",bean.random_title)
                            .withString("tab_key",bean.tab_key)
                            .withString("tab_type", TiKuOnLineHelper.changeTabKeyToType(bean.tab_key))
                            .withString("app_id",appId)
                            .withString("app_type",appType)
                            .withString("random_title",bean.random_title)
                            .withLong("random_time",time)
                            .withString("wrong_type","default")
                            .withString("random_type",bean.sheet_random_type)
                            .withString("answer_model",bean.random_type)
                            .navigation(mView.getCurrentContext())
                    }

                }else{
                    ToastUtils.showShort("获取题的数量是0")
                }
            }, {
                mView.hideDialog()
                // WebManager.setThrowable supplies the toast text for the error.
                ToastUtils.showShort(WebManager.setThrowable(it))
            })
        addDispose(disposable)
    }

    override fun updateRandomName(bean: RandomHistoryBean, name: String, position: Int) {
        val disposable = AllModelSingleton.getIiKuLineModel()
            .updateRandomName(name,bean.id,appId, appType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The bean is changed in place, so the item at position shows the new title when
                // the view redraws it.
                EventBus.getDefault().post("REFRESH_RANDOM_HISTORY")
                bean.random_title = name
                mView.updateRandomNameSuccess(position)
            }, {
                ToastUtils.showShort(WebManager.setThrowable(it))
            })
        addDispose(disposable)
    }

    override fun deleteRandoms(list: List<RandomHistoryBean>) {
        mView.showWaitDialog("")
        // The ids are joined with commas, for example "a" and "b" give "a,b". An empty list gives
        // an empty string.
        val idsStr = list.joinToString(",", transform = {
            it.id
        })
        val disposable = AllModelSingleton.getIiKuLineModel()
            .deleteRandomHistory(idsStr,appId,appType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                EventBus.getDefault().post("REFRESH_RANDOM_HISTORY")
                // The view receives a copy of the list that was deleted, and it is sent only after
                // the server call succeeds.
                mView.deleteRandomsSuccess(list.toMutableList())
                mView.hideDialog()
            },{
                mView.hideDialog()
                // On failure the dialog is closed and nothing is removed from the view.
                ToastUtils.showShort(WebManager.setThrowable(it))
            })
        addDispose(disposable)
    }
}
