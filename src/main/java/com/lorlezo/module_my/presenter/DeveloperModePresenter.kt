/*
 * Both tools run their greenDAO work on the io thread inside fromCallable. They report on the main
 * thread through the view's showMessage, passing the error text on failure. addDispose holds each
 * subscription. The DAO is taken from the session on every access rather than kept in a field.
 */
package com.lorlezo.module_my.presenter

import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.greendao.gen.OnlineUserAnswerCacheBeanDao
import com.lorlezo.lib_model.help.SqLiteHelper
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.module_my.contract.DeveloperModeContract
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DeveloperModePresenter : BasePresenter<DeveloperModeContract.View>(), DeveloperModeContract.Presenter {

    private val answerDao: OnlineUserAnswerCacheBeanDao
        get() = SqLiteHelper.getTiKuOnlineDaoSession().onlineUserAnswerCacheBeanDao

    /** Deletes the answers cached on this device (all banks) that were not sent yet. */
    override fun clearUserAnswer() {
        addDispose(Observable.fromCallable {
            // The count is taken before deleteAll so the message can report how many rows were
            // removed. Count and delete are two separate statements.
            val count = answerDao.count()
            answerDao.deleteAll()
            count
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mView.showMessage("已清除本地答题记录 $it 条")
            }, {
                mView.showMessage("清除失败：${it.message}")
            }))
    }

    /** Sums up the cached answers of the current question bank: total, right and wrong. */
    override fun makeRecord() {
        // The bank is read on the calling thread, before the query is scheduled.
        val appId = TiKuOnLineHelper.getCurrentAppId() ?: ""
        val appType = TiKuOnLineHelper.getCurrentAppType() ?: ""
        addDispose(Observable.fromCallable {
            answerDao.queryBuilder().where(
                OnlineUserAnswerCacheBeanDao.Properties.App_id.eq(appId),
                OnlineUserAnswerCacheBeanDao.Properties.App_type.eq(appType)
            ).list()
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ list ->
                val right = list.count { it.is_right == "1" }
                // "Wrong" is the rest of the list, so any is_right other than "1" counts as wrong;
                // for example, 10 rows with 7 right gives 3 wrong.
                mView.showMessage("题库 $appId/$appType 本地答题记录 ${list.size} 条，答对 $right 条，答错 ${list.size - right} 条")
            }, {
                mView.showMessage("生成失败：${it.message}")
            }))
    }
}
