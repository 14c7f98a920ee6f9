/*
 * Presenter for an English question screen that keeps each answer as a row in a local cache table
 * and uploads those rows when the user leaves. initData fills app_id, app_type and sheet_id from
 * the launch Bundle, and these must be set first because they, plus UserUtils.bigUserID, key every
 * cache query and request. saveUserAnswer updates the question bean's counters and inserts or
 * replaces its cache row. addUserAnswer reads the rows back, splits them by is_right, zips the
 * upload calls on the io scheduler and reports to the view on the main thread. Only after a
 * successful upload does submitAnswerSuccess delete the rows.
 */
package com.lorlezo.module_tiku_online.presenter.english

import android.os.Bundle

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.online.EnQuestionBean
import com.lorlezo.lib_model.bean.tiku.ENUserAnswerCacheBean
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.lib_model.extensions.toJsonWithStrategy
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.detailAppType
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.greendao.gen.ENUserAnswerCacheBeanDao
import com.lorlezo.lib_model.help.DaKaHelper
import com.lorlezo.lib_model.help.SqLiteHelper
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.GsonStrategyUtils
import com.lorlezo.lib_model.util.TransUtils
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_tiku_online.contract.english.EnglishQuestionContract

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

class EnglishQuestionPresenter : BasePresenter<EnglishQuestionContract.View>(), EnglishQuestionContract.Presenter {
    var app_id: String = ""
    var app_type: String = ""
    var sheet_id: String = ""
    var position: Int = 0
    /**
     * Counts saveUserAnswer calls over this presenter's lifetime; the view's tips are shown on the
     * 30th, 60th and every later multiple of 30.
     */
    var answerCount = 0
    /**
     * When false, addUserAnswer finishes the activity at once and uploads nothing.
     */
    var isAnswer = false
    var isRestart = false
    var haveChapter = false

    override fun initData(bundle: Bundle?) {
        app_id = detailAppId(bundle?.getString("app_id", ""))
        app_type = detailAppType(bundle?.getString("app_type", ""))
        // With a null Bundle every field falls back to its default: 0, "" or false.
        position = bundle?.getInt("position", 0) ?: 0
        sheet_id = bundle?.getString("sheet_id") ?:""
        isAnswer = bundle?.getBoolean("is_en_answer", false)?:false
        haveChapter = bundle?.getBoolean("chapter_level", false)?:false
        isRestart = bundle?.getBoolean("is_en_restart", false)?:false//是否是答题模块重进
    }

    /**
     * 加入用户的所有答题信息，包括正确错误
     */
    override fun addUserAnswer(isToRestart:Boolean) {
        // Without answer mode there is nothing to upload, so the dialog is never shown.
        if(!isAnswer){
            mView.finishActivity()
            return
        }
        mView.showWaitDialog("提交答题记录")
        //这里是所有的答题记录
        val answerList = SqLiteHelper.getENUserAnswerCacheBeanDao().queryBuilder()
            .where(
                ENUserAnswerCacheBeanDao.Properties.App_id.eq(app_id),
                ENUserAnswerCacheBeanDao.Properties.App_type.eq(app_type),
                ENUserAnswerCacheBeanDao.Properties.User_id.eq(UserUtils.bigUserID),
                ENUserAnswerCacheBeanDao.Properties.Sheet_id.eq(sheet_id)
            )
            .list()

        //获取正确的答题记录列表
        val rightAnswerList = arrayListOf<ENUserAnswerCacheBean>()
        // Rows are matched against the string "1", so any other value, including null, lands in
        // the wrong list below, and each row goes to exactly one of the two lists.
        answerList.forEach {
            if(it.is_right == "1"){
                rightAnswerList.add(it)
            }
        }

        //获取错误的答题记录列表
        val wrongAnswerList = arrayListOf<ENUserAnswerCacheBean>()
        answerList.forEach {
            if(it.is_right != "1"){
                wrongAnswerList.add(it)
            }
        }

        // With no cached rows, no request is made and the screen just closes.
        if(answerList.isNotEmpty()){
            //提交答题记录
            var o1:Observable<*> = AllModelSingleton.getTiKuEnModel()
                .addEnQuestionAnswer(sheet_id, app_id, app_type, answerList.toJsonWithStrategy(
                    GsonStrategyUtils.userEnAnswerExclude
                ))
                .subscribeOn(Schedulers.io())
            // o2 and o3 stay null when their list is empty, and that decides the branch below:
            // both lists filled zips three calls, only right answers zips o1 with o3, and only
            // wrong answers zips o1 with o2.
            var o2:Observable<*>? = null
            var o3:Observable<*>? = null

            //错题记录
            if(wrongAnswerList.isNotEmpty()){
                o2 = AllModelSingleton.getTiKuEnModel()
                    .addEnQuestionWrongAnswer(sheet_id, app_id, app_type, wrongAnswerList.toJsonWithStrategy(
                        GsonStrategyUtils.userEnAnswerExclude
                    ))
            }
            if(rightAnswerList.isNotEmpty()){
                // Question ids of correctly answered rows joined by commas, e.g. rows 12, 15 and
                // 20 give "12,15,20", so their wrong-answer entries are cleared in one call.
                val ids = rightAnswerList.joinToString(",", transform = {
                    it.question_id
                })
                //清除已答对题目的错题记录
                o3 = AllModelSingleton.getTiKuEnModel()
                    .clearEnQuestionWrongAnswer(sheet_id, app_id, app_type, ids)
            }
            if(o3 != null && o2 != null){
                // zip emits only after each source has emitted, and any source's error goes to the
                // error callback; the combined value is discarded and only completion matters.
                val disposable = Observable.zip(o1, o2, o3, Function3<Any, Any, Any, Boolean> { t1, t2, t3 ->
                    true
                }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // Totals come from the local split, e.g. 3 right and 2 wrong rows record
                        // 3, 2 and 5.
                        DaKaHelper.recordQuestionAnswerCount(rightAnswerList.size, wrongAnswerList.size, rightAnswerList.size+wrongAnswerList.size)
                        submitAnswerSuccess(answerList,isToRestart)
                    },{
                        // On failure submitAnswerSuccess is not reached, so the cached rows are
                        // kept and the view is told with the same isToRestart flag.
                        mView.hideDialog()
                        mView.addUserAnswerFailed(isToRestart)
                    })
                addDispose(disposable)
            }
            else if(o3 != null){
                val disposable = Observable.zip(o1, o3,
                    BiFunction<Any,Any,Boolean> { t1,t2 ->
                        true
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        DaKaHelper.recordQuestionAnswerCount(rightAnswerList.size, wrongAnswerList.size, rightAnswerList.size + wrongAnswerList.size)
                        submitAnswerSuccess(answerList,isToRestart)
                    },{
                        mView.hideDialog()
                        mView.addUserAnswerFailed(isToRestart)
                    })
                addDispose(disposable)
            }
            else if(o2 != null){
                val disposable = Observable.zip(o1, o2,
                    BiFunction<Any,Any,Boolean> { t1,t2 ->
                        true
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        DaKaHelper.recordQuestionAnswerCount(rightAnswerList.size, wrongAnswerList.size, rightAnswerList.size + wrongAnswerList.size)
                        submitAnswerSuccess(answerList,isToRestart)
                    },{
                        mView.hideDialog()
                        mView.addUserAnswerFailed(isToRestart)
                    })
                addDispose(disposable)
            }else{
                val disposable = o1.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        DaKaHelper.recordQuestionAnswerCount(rightAnswerList.size, wrongAnswerList.size, rightAnswerList.size + wrongAnswerList.size)
                        submitAnswerSuccess(answerList,isToRestart)
                    },{
                        mView.hideDialog()
                        mView.addUserAnswerFailed(isToRestart)
                    })
                addDispose(disposable)
            }
        }else{
            mView.hideDialog()
            mView.finishActivity()
        }
    }

    /**
     * Runs only after the upload succeeded; isToRestart is passed straight through to the view.
     */
    private fun submitAnswerSuccess(answerList:List<ENUserAnswerCacheBean>,isToRestart:Boolean){
        //清除答题卡缓存
        answerList.forEach {
            // Each pass runs the same bulk delete of every row matching the four keys, not a
            // delete of the single row it is iterating over.
            SqLiteHelper.getENUserAnswerCacheBeanDao().queryBuilder().where(
                ENUserAnswerCacheBeanDao.Properties.App_id.eq(app_id),
                ENUserAnswerCacheBeanDao.Properties.App_type.eq(app_type),
                ENUserAnswerCacheBeanDao.Properties.User_id.eq(UserUtils.bigUserID),
                ENUserAnswerCacheBeanDao.Properties.Sheet_id.eq(sheet_id)
            ).buildDelete().executeDeleteWithoutDetachingEntities()
        }
        mView.hideDialog()
        mView.addUserAnswerSuccess(isToRestart)
    }

    /**
     * 保存用户答案。isRight：对错；isSee：是否是看解析
     */
    override fun saveUserAnswer(bean: EnQuestionBean, isRight: Boolean, isSee: Boolean) {
            // The counter is raised before the answer is stored, so the tip check happens even if
            // the cache row later cannot be built.
            answerCount += 1
            if(answerCount % 30 == 0){
                mView.showTips()
            }
            // The result is stored as "B" for right and "A" for wrong rather than the user's
            // actual choice.
            bean.user_answer = if(isRight) "B" else "A"
            bean.isAnswer = true
            if(isRight){
                // Counters are kept as strings, so each is parsed, incremented and written back,
                // e.g. "4" becomes "5"; the user's counter and the overall counter move together.
                bean.user_right_count = (bean.user_right_count.checkNullOrEmptyReturn0().toInt()+1).toString()
                bean.right_count = (bean.right_count.checkNullOrEmptyReturn0().toInt()+1).toString()
            }
            else{
                // A wrong answer raises the wrong counters in the same way.
                bean.user_wrong_count = (bean.user_wrong_count.checkNullOrEmptyReturn0().toInt()+1).toString()
                bean.wrong_count = (bean.wrong_count.checkNullOrEmptyReturn0().toInt()+1).toString()
            }
            // If the conversion returns null, nothing is cached and the view is neither advanced
            // nor shown the next button, though the bean was already changed above.
            var userCacheBean = TransUtils.eNQuestionBeanToEnCacheBean(bean,sheet_id,app_id,app_type)
            if(userCacheBean != null){
                //提交保存到数据库表。
                SqLiteHelper.getENUserAnswerCacheBeanDao().insertOrReplace(userCacheBean)
                //看解析时直接跳下一题，否则显示下一题按钮
                if (isSee) {
                    // Viewing the explanation moves straight to the next question; a normal answer
                    // waits for the next button.
                    mView.checkNext()
                } else {
                    mView.showNextBtn()
                }
            }
    }

    /**
     * 答题卡 更新收藏状态
     */
    override fun requestCollect(appId: String?, appType: String?, sheetId: String?, userId: String?, questionId: String?,isCollect:Boolean,sheetTypeId: String?) {
        // Any empty id stops the request with a toast, so the non-null assertions below cannot
        // meet null.
        if (StringUtils.isEmpty(appId) || StringUtils.isEmpty(appType) ||
            StringUtils.isEmpty(sheetId) || StringUtils.isEmpty(userId) || StringUtils.isEmpty(questionId)
        ) {
            ToastUtils.showShort("参数错误")
            return
        }
        // The flag sent is "0" when isCollect is true and "1" otherwise; a null sheetTypeId is
        // sent as "".
        val disposable = AllModelSingleton.getIiKuLineModel().addSheetQuestionCollect(appId!!, appType!!, sheetId!!, userId!!, questionId!!, if (isCollect) "0" else "1", sheetTypeId ?: "")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                //更新收藏状态。
                mView.refreshCollectState(questionId, isCollect)
                // Posted after the view refresh so that other subscribers hear of the collect
                // change.
                EventBus.getDefault().post("sheet_clear_answer_record")
            },{
                // Failures are only printed, so the view's collect state stays as it was.
                it.printStackTrace()
            })
        addDispose(disposable)
    }

    /**
     * Mutates the given beans in place, emptying each question's seeIndex.
     */
    override fun clearSeeIndex(list: List<QuestionBean>) {
        list.forEach {
            it.seeIndex.clear()
        }
    }

    override fun refresh() {

    }
}
