/*
 * Builds the wrong-question book for a bank. refresh picks the visible tabs of types 4 to 7 from
 * TiKuOnLineHelper's cached tab list and makes one SubjectFragment for each. It also loads today's
 * counts from the local by-day tables and requests the banner. initData must set app_id and
 * app_type first, because the tab filter and the counts depend on them.
 */
package com.lorlezo.module_tiku_online.presenter

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.TimeUtils
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.linetiku.TodayWrongStatisticsBean
import com.lorlezo.lib_model.bean.online.ExportTabInfoBean
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.detailAppType
import com.lorlezo.lib_model.extensions.ioToMainThread
import com.lorlezo.lib_model.greendao.gen.AnswerByDayCacheBeanDao
import com.lorlezo.lib_model.greendao.gen.WrongAnswerByDayCacheBeanDao
import com.lorlezo.lib_model.help.SqLiteHelper
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_tiku_online.contract.WrongQuestionContract
import com.lorlezo.module_tiku_online.fragment.SubjectFragment
import io.reactivex.Observable

/**
 * The wrong-question book of a bank: one wrong-chapter list (SubjectFragment, "wrong") per shown
 * chapter-like tab, today's statistics counted from the answers kept by day on this device, and
 * the book's banner. The export fields are filled by the screen's ExportHelper.
 */
class WrongQuestionPresenter : BasePresenter<WrongQuestionContract.View>(), WrongQuestionContract.Presenter {
    var app_id = ""
    var app_type = ""
    var currentKey = ""
    var currentTabName = ""
    var isExport = false
    /**
     * Not read anywhere in this class; left empty until filled from outside.
     */
    var export_info: List<ExportTabInfoBean> = emptyList()

    override fun initData(bundle: Bundle?) {
        app_id = detailAppId(bundle?.getString("app_id"))
        app_type = detailAppType(bundle?.getString("app_type"))
    }

    override fun refresh() {
        // Tabs with a chapter tree have a wrong list: chapters (4), years (5), types (6), cases (7).
        val tabs = TiKuOnLineHelper.getQuestionTab(app_type)?.question_tab
            ?.filter { it.is_show == "1" && it.type in WRONG_TAB_TYPES } ?: emptyList()
        val titles = ArrayList<String>()
        val fragments = ArrayList<Fragment>()
        // The fragment index is its place among the filtered tabs, not in the full tab list.
        tabs.forEachIndexed { index, tab ->
            titles.add(tab.value ?: "")
            fragments.add(SubjectFragment.newInstance(index, app_id, app_type, "wrong", tab.value, tab.type, tab.key,
                false, false, false))
        }
        mView.setTabData(titles, fragments)
        // Gets the same filtered tabs that the pager uses.
        mView.showRandomBtn(tabs)
        getWrongStatistics()
        // A failed banner request is ignored, so the page shows no banner.
        addDispose(AllModelSingleton.iiKuLineModel.getWrongAd(WRONG_AD_POSITION)
            .ioToMainThread()
            .subscribe({ mView.showWrongAd(it) }, {}))
    }

    /**
     * Today's answered and wrong questions of this bank, as recorded by day on this device.
     */
    override fun getWrongStatistics() {
        // Rows match only when Day_time equals this exact "yyyy-MM-dd" string, so a stored value
        // in another format is never counted.
        val today = TimeUtils.millis2String(TimeUtils.getNowMills(), "yyyy-MM-dd")
        val userId = UserUtils.getBigUserID()
        // Both database counts run inside the callable, and the view gets them only through the
        // ioToMainThread chain. Errors are ignored.
        addDispose(Observable.fromCallable {
            TodayWrongStatisticsBean().apply {
                // Counts are filtered by bank type and the big user id, not by app_id, so banks
                // with the same type share their totals.
                answer_num = SqLiteHelper.getAnswerByDayCacheBeanDao().queryBuilder().where(
                    AnswerByDayCacheBeanDao.Properties.App_type.eq(app_type),
                    AnswerByDayCacheBeanDao.Properties.Big_user_id.eq(userId),
                    AnswerByDayCacheBeanDao.Properties.Day_time.eq(today)).count().toString()
                wrong_num = SqLiteHelper.getWrongAnswerByDayCacheBeanDao().queryBuilder().where(
                    WrongAnswerByDayCacheBeanDao.Properties.App_type.eq(app_type),
                    WrongAnswerByDayCacheBeanDao.Properties.Big_user_id.eq(userId),
                    WrongAnswerByDayCacheBeanDao.Properties.Day_time.eq(today)).count().toString()
            }
        }.ioToMainThread().subscribe({ mView.showTodayWrongStatistics(it) }, {}))
    }

    companion object {
        private val WRONG_TAB_TYPES = setOf("4", "5", "6", "7")
        private const val WRONG_AD_POSITION = "2"
    }
}
