/*
 * Loads and shows one group-buy: setBundle reads the ids from the launching Bundle and starts the
 * group-info request. Its success handler fills the view (goods, prices, member avatars,
 * countdown, status) and caches the goods details, the group record, the member list and the
 * current user's order id. buyNow, goToNext, shareWx, goToAllMember and goToOrderDetails all read
 * those cached fields. Until the request succeeds, the goods-based actions do nothing and the
 * others pass empty or default values. Each Rx request is registered through addDispose and
 * reports failures as a toast.
 */
package com.lorlezo.module_find.presenter

import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.find.GoodsDetailData
import com.lorlezo.lib_model.bean.find.GoodsOneItemData
import com.lorlezo.lib_model.bean.find.GroupInfoBean
import com.lorlezo.lib_model.bean.find.GroupInfoOfMember
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.detailAppType
import com.lorlezo.lib_model.extensions.emptyWithDefault
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.model.TiKuLineModel
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_find.contract.DetailsOfTheGroupContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DetailsOfTheGroupPresenter : BasePresenter<DetailsOfTheGroupContract.View>(), DetailsOfTheGroupContract.Presenter{

    var appId : String? = ""
    var appType : String? = ""
    var goodsId : String = ""
    var groupActivityId : String?= ""
    var groupUsers : List<GroupInfoOfMember> = ArrayList()
    var imgDes : String? = ""
    var buyType =0
    private var orderId : String = ""
    private var groupInfoBean : GroupInfoBean?= null
    private var goodsDetailsBean : GoodsDetailData ?= null
    val mLineModel : TiKuLineModel = AllModelSingleton.iiKuLineModel
    /**
     * With a null bundle the fields keep their defaults, so groupActivityId is still "" and a
     * request is still made. With a bundle that lacks group_activity_id, getString gives null and
     * no request is sent.
     */
    override fun setBundle(bundle: Bundle?) {
        if(bundle != null) {
            appId = detailAppId(bundle.getString("app_id"))
            appType = detailAppType(bundle.getString("app_type"))
            goodsId = checkNullOrEmptyReturn0(bundle.getString("goods_id"))
            groupActivityId = bundle.getString("group_activity_id")

        }
        getGroupDetails(groupActivityId)
    }

    /**
     * Only a null id skips the request. An empty string is passed on to getGroupInfo.
     */
    private fun getGroupDetails(id :String?){
        id?.let {
            getGroupInfo(it)
        }

    }

    override fun getGroupInfo(groupId :String) {
        addDispose(mLineModel.getGroupInfo(goodsId,groupId,appId,appType).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe ({
                // goods_info is turned into a string and reparsed into GoodsDetailData. If that
                // parse yields null, goodsDetailsBean keeps its earlier value and the goods fields
                // are not shown.
                it.goods_info?.apply {
                    val json = this.toString()
                    TiKuOnLineHelper.jsonConvertToGoodDetails(json)?.apply {
                        goodsDetailsBean = this
                        mView.showGoodsIcon(this.thumb_url)
                        mView.showGoodsName(this.goods_name)
                        mView.showGroupPrice(checkNullOrEmptyReturn0(this.groupon_price))
                        mView.showLowPrice(checkNullOrEmptyReturn0(this.price_discount_range))
                    }
                }
                groupInfoBean = it
                imgDes = it.explain_url
                mView.showDissNum(checkNullOrEmptyReturn0(it?.diff_num))
                groupUsers = it.group_user
                // Takes the order id of the first member whose user_id equals the logged-in id for
                // that member's app. If nobody matches, orderId keeps its previous value, which is
                // "" on first load.
                for (item in it.group_user){
                    if (item.user_id == UserUtils.Static.getUserIDByAppId(detailAppId(item.app_id))){
                        orderId = item.orderid
                        break
                    }
                }
                // Null avatars become "". person_num and end_num are converted with toInt and
                // toLong, so they must hold numeric strings.
                mView.showMemberAvatar(it.group_user.map { it.avatar ?:"" },checkNullOrEmptyReturn0(it?.person_num).toInt())
                mView.showEndTime(checkNullOrEmptyReturn0(it?.end_num).toLong())
                // "3" shows failure and "2" shows success. Any other status, including null, shows
                // the not-grouped state.
                when(it?.succ_status){
                    "3" ->{
                        mView.showGroupFail()
                    }
                    "2" -> {
                        mView.showGroupYes()
                    }
                    else ->{
                        mView.showNoGroup()
                    }
                }

            }
            ,{
                ToastUtils.showShort(WebManager.setThrowable(it))
            })
        )
    }

    override fun goToOrderDetails() {
        //去订单详情
        ARouterUtils.goToOrderDetails(mView.currentContext,orderId)
    }
    override fun buyNow() {
        //判断单品还是多品
        goodsDetailsBean?.apply {
            // For a single good there is no spec to choose, so the first property of the first
            // nested list is checked directly. isGroup is true because this is a group purchase.
            if(this.is_single_good()){
                isAlreadyBuy(this.one_list.get(0).two_list.get(0).three_list.get(0).property_id,true,groupActivityId)
            }else{
                mView.showShopDetailBuyDialog(this)
            }
        }
    }

    /**
     * 验证此商品是否被重复购买
     * */
    override fun isAlreadyBuy(property_id : String, isGroup : Boolean, groupActivityId: String?) {
        addDispose(mLineModel.alreadyBuy(goodsId,property_id, UserUtils.Static.getUserIDByAppId(detailAppId(appId)),appId,appType)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe ({
                    mView.showAlreadyBuyResult(it,isGroup,groupActivityId)
                }
                ,{
                    ToastUtils.showShort(WebManager.setThrowable(it))
                }
                )
        )
    }
    override fun goToNext(isGroup: Boolean,groupActivityId: String?) {
        goodsDetailsBean?.apply {
            if(TiKuOnLineHelper.checkStock(this)) {
                // The quantity limit is the item's count when is_count() returns "1", and
                // Integer.MAX_VALUE otherwise. For example, is_count "1" with count "5" gives 5.
                val count = if(this.one_list.get(0).two_list.get(0).three_list.get(0).is_count() == "1") this.one_list.get(0).two_list.get(0).three_list.get(
                    0
                ).count.toInt()
                else Integer.MAX_VALUE
                //去确认订单页
                (this.one_list.get(0).two_list.get(0).three_list as ArrayList<GoodsOneItemData>).let { list->
                    ARouterUtils.gotoConfirmOrderWithAgreement(1,this,"",count,list,isGroup,groupActivityId,appId,appType,if (list.isNullOrEmpty()) this.thumb_url else list.get(0).img_url.emptyWithDefault(this.thumb_url))?.navigation(mView.currentContext)
                }
            }
        }
    }
    override fun goToShopDetails() {
        //去单品
        ARouterUtils.goToShopDetailActivity(goodsId,0,appId,appType,mView.currentContext)
    }
    override fun goToAllMember() {
        // Before any load groupUsers is an empty list, so Gson sends "[]".
        ARouter.getInstance().build("/find/AllGroupMemberActivity").withString("group_all_member",Gson().toJson(groupUsers))
            .navigation(mView.currentContext)
    }
    override fun shareWx() {
        // Uncached values are concatenated as the text "null". For example, before a load the
        // price reads "原价null元".
        val content = "【拼团】原价" + goodsDetailsBean?.price_discount_range+"元"+groupInfoBean?.person_num+"人团只需"+goodsDetailsBean?.groupon_price+"元,即将过期"
        val title = goodsDetailsBean?.goods_name.toString()
        val imgUrl = goodsDetailsBean?.thumb_url.toString()
        mView.shareWxData(content,title,imgUrl,groupInfoBean?.share_url ?:"")

    }

    override fun refresh() {

    }
}
