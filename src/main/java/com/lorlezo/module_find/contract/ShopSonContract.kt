/*
 * Defines how the goods list screen and its presenter talk: the presenter loads pages of goods and
 * drives the list and the refresh or load-more indicators.
 */
package com.lorlezo.module_find.contract

import android.os.Bundle
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.base.interfaces.IView
import com.lorlezo.lib_model.bean.find.GoodsItemData

interface ShopSonContract{
    interface View:IView{
        fun setBottomInfo(isShow:Boolean)
        fun refreshSuccess()
        fun loadMoreSuccess()
        fun finishLoadMoreWithNoData()

        fun showShopList(shopList: List<GoodsItemData>)

        /**
         * Gives the presenter the screen's arguments, from which it reads the category id.
         */
        fun getIntent(): Bundle?
    }

    interface Presenter: IPresenter<View> {

        fun getShopList()


        fun refreshData()

        fun loadMoreData()
    }
}
