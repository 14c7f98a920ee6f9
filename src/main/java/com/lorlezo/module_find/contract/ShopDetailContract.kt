/*
 * Declares the contract between the goods detail screen and its presenter. The presenter loads
 * goods details, group-buy tips and members, purchase checks, jump lists and live-item actions.
 * The view receives the results through show and update callbacks, with prices passed as Float for
 * quantity levels and as String for the buy level.
 */
package com.lorlezo.module_find.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.course.GroupMemberBean
import com.lorlezo.lib_model.bean.course.ItemLiveBean
import com.lorlezo.lib_model.bean.find.GoodsDetailData
import com.lorlezo.lib_model.bean.find.ItemShopPropertyBean
import com.lorlezo.lib_model.bean.find.NewGoodsDetailBean
import com.lorlezo.lib_model.bean.find.ShopAlreadyButData

interface ShopDetailContract {
    interface View : IBaseView {

        fun closeDialogInUi(content:String)

        fun showGoodsQttLevel(price: Float)

        /**
         * The group flag and the nullable activity id match the parameters that alreadyBuy takes.
         */
        fun showAlreadyButResult(bean: ShopAlreadyButData, isGroup: Boolean, groupActivityId: String?)

        fun showBuyLevel(price: String)

        fun showAttributeQttLevel(price: Float)

        fun showShopBuyDialog(list: List<ItemShopPropertyBean>)

        fun showFullDetailDialog(bean: GoodsDetailData)

        fun showFullDesDialog(bean: GoodsDetailData)

        fun showGroupTipsList(list: ArrayList<GroupMemberBean>?)

        fun showGroupBuyMemberList(list: ArrayList<GroupMemberBean>?)

        fun showGroupBuyMemberTitle(personNum: String?)

        fun updateGoodsInfo(info: NewGoodsDetailBean)

        fun changeMakeAnAppointmentResult(live: ItemLiveBean)

    }

    interface Presenter : IPresenter<View> {

        fun getGoodsDetail(classId: String)
        fun getGroupBuyTipsList(goods_id: String)
        /**
         * marketId is nullable, so member lists can be requested without a market.
         */
        fun getGroupBuyMemberList(goods_id:String,marketId:String?)
        fun unlockGoods()

        fun checkCanLevel()

        fun alreadyBuy(property_id: String, isGroup: Boolean, groupActivityId: String?)
        fun getShopJumpList()

        fun onLiveItemClick(live: ItemLiveBean)

        fun makeAnAppointment(live: ItemLiveBean)

        fun goToLive(live: ItemLiveBean)
        fun getFullTitleDetail()

    }

}
