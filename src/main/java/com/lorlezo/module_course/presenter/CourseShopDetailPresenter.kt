/*
 * Fetches the group-buy members of a goods for the app currently set in TiKuOnLineHelper and
 * passes the headcount and the list to the view.
 */
package com.lorlezo.module_course.presenter

import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.extensions.ioToMainThread
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.module_course.contract.CourseShopDetailContract

/**
 * The group-buy members of a course goods.
 */
class CourseShopDetailPresenter : BasePresenter<CourseShopDetailContract.View>(), CourseShopDetailContract.Presenter {

    override fun getGroupBuyMemberList(goods_id: String, marketId: String?) {
        addDispose(
            AllModelSingleton.getIiKuLineModel()
                .getGroupBuyMemberList(TiKuOnLineHelper.currentAppId, TiKuOnLineHelper.currentAppType, goods_id, marketId)
                .ioToMainThread()
                .subscribe({
                    mView.showGroupBuyMemberTitle(it.person_num)
                    mView.showGroupBuyMemberList(it.list)
                }, {
                    // On error the view gets an empty title and an empty list, so whatever was
                    // shown before is cleared.
                    mView.showGroupBuyMemberTitle("")
                    mView.showGroupBuyMemberList(arrayListOf())
                })
        )
    }
}
