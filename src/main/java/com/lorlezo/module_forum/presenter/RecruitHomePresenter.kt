/*
 * Serves the recruitment home. The tab request always reports no tabs, and the intention popup
 * opens with nothing loaded. Only getCities makes a request: it loads the province and city tree
 * and picks the city that matches the given code.
 */
package com.lorlezo.module_forum.presenter

import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.extensions.ioToMainThread
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.module_forum.contract.RecruitHomeContract

class RecruitHomePresenter : BasePresenter<RecruitHomeContract.View>(), RecruitHomeContract.Presenter {

    override fun getRecruitHomeTab() {
        // No recruitment pages or data source exist in this app, so the home has no tabs to show.
        mView.showRecruitHomeTab(0, mutableListOf(), mutableListOf())
    }

    override fun getCities(cityCode: String) {
        addDispose(AllModelSingleton.getIiKuLineModel().getCityData()
            .ioToMainThread()
            .subscribe({ provinces ->
                val selected = provinces.asSequence().flatMap { it.city.orEmpty().asSequence() }
                    .firstOrNull { cityCode.isNotEmpty() && it.citycode == cityCode }
                // selected is the first city in any province whose citycode equals cityCode; an
                // empty code never matches, so the popup then opens with nothing selected.
                mView.showCityPop(provinces.toMutableList(), selected)
            }, {
                // On failure only a toast is shown, and the popup does not open.
                ToastUtils.showShort(WebManager.setThrowable(it))
            }))
    }

    override fun getIntentionList() {
        mView.showIntentionPop()
    }
}
