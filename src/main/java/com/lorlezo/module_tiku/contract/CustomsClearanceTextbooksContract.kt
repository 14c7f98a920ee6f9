/*
 * Pairs a presenter that takes the sheet's arguments and the user's actions with a view that only
 * receives display values: the chapter list, lecture count, title, export and collect state, and a
 * progress figure. The fragment calls setArguments first in initView, so the presenter has the
 * Bundle before any button can reach the other requests.
 */
package com.lorlezo.module_tiku.contract

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.tiku.ItemTextBooksBean

/**
 * The pass-textbook (通关教材) sheet: its lecture chapters (or only the collected sections),
 * learning progress, collecting the sheet, and unlocking a chapter.
 */
interface CustomsClearanceTextbooksContract {
    interface Presenter : IPresenter<View> {
        fun setArguments(b: Bundle?)
        fun goMyComment()
        fun goMyCollect()
        fun getCollectList(list: MutableList<MultiItemEntity>?): MutableList<ItemTextBooksBean>
        fun getLearningProgress(totalCount: String)
        fun addCollection()
        fun toLock(item: ItemTextBooksBean, context: Context, fragment: Fragment)
    }

    interface View : IBaseView {
        fun initRecyclerView(isFromCollect: Boolean)
        fun showTextBooksList(list: MutableList<ItemTextBooksBean>?)
        fun showNum(num: String?)
        fun showTitle(title: String?)
        fun showExport(show: Boolean)
        fun showIsColl(isColl: Boolean)
        /**
         * The fragment prints this with no decimals and a percent sign, so 37.6 shows as 学习进度38%.
         */
        fun showLearningProgress(progress: Float)
    }
}
