/*
 * Declares the view and presenter of a group-buy group page. The presenter takes its extras
 * through setBundle and loads the group, then calls the view's show methods. When a goods has
 * several properties, joining passes through showShopDetailBuyDialog, whose buy button leads to
 * isAlreadyBuy. That check answers through showAlreadyBuyResult, and goToNext then continues to
 * the order.
 */
package com.lorlezo.module_find.contract

import android.os.Bundle
import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.find.GoodsDetailData
import com.lorlezo.lib_model.bean.find.ShopAlreadyButData

/**
 * A group-buy group: its goods, members, remaining time and state, and joining it.
 */
interface DetailsOfTheGroupContract {
    interface View : IBaseView {
        fun showGoodsIcon(url: String)
        fun showGoodsName(name: String)
        fun showGroupPrice(price: String)
        fun showLowPrice(price: String)

        /** How many people are still missing. */
        fun showDissNum(num: String)
        /**
         * personNum is the group's total number of seats; the view draws an empty seat for each
         * place beyond avatars.size.
         */
        fun showMemberAvatar(avatars: List<String>, personNum: Int)
        /**
         * endTime is the number of seconds left, not a point in time.
         */
        fun showEndTime(endTime: Long)
        /**
         * Failed, formed and still forming (showNoGroup) are the three group states shown.
         */
        fun showGroupFail()
        fun showGroupYes()
        fun showNoGroup()
        fun showShopDetailBuyDialog(bean: GoodsDetailData)
        /**
         * isGroup and groupActivityId are handed back unchanged from isAlreadyBuy, so goToNext can
         * continue the same purchase.
         */
        fun showAlreadyBuyResult(bean: ShopAlreadyButData, isGroup: Boolean, groupActivityId: String?)
        fun shareWxData(content: String, title: String, imgUrl: String, url: String)
    }

    interface Presenter : IPresenter<View> {
        fun setBundle(bundle: Bundle?)
        fun getGroupInfo(groupId: String)
        fun goToOrderDetails()
        fun buyNow()
        fun isAlreadyBuy(property_id: String, isGroup: Boolean, groupActivityId: String?)
        fun goToNext(isGroup: Boolean, groupActivityId: String?)
        fun goToShopDetails()
        fun goToAllMember()
        fun shareWx()
    }
}
