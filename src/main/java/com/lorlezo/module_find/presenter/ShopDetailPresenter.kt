/*
 * Drives a goods detail screen: it reads identifiers from the launch bundle, loads the goods
 * detail, and pushes the results to ShopDetailContract.View. When a class id resolves, it also
 * loads the trial, course-video and live lists. refresh resolves the class id and then calls
 * getGoodsDetail, whose result showGoodsInfo stores in info. alreadyBuy, checkCanLevel and
 * unlockGoods all read info, so they only act on real goods data after that load has finished.
 * Each Rx subscription is registered with addDispose, and most subscribe on the io scheduler and
 * are observed on the main thread. Live items either log into a room through DWLive, open a player
 * through ARouter, or show a toast.
 */
package com.lorlezo.module_find.presenter

import android.os.Bundle
import android.text.TextUtils

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.bokecc.sdk.mobile.live.DWLive
import com.bokecc.sdk.mobile.live.DWLiveLoginListener
import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.pojo.LoginInfo
import com.bokecc.sdk.mobile.live.pojo.PublishInfo
import com.bokecc.sdk.mobile.live.pojo.RoomInfo
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo
import com.bokecc.sdk.mobile.live.pojo.Viewer
import com.google.gson.JsonObject
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.course.ItemLiveBean
import com.lorlezo.lib_model.bean.course.ItemVideoBean
import com.lorlezo.lib_model.bean.find.GoodsDetailData
import com.lorlezo.lib_model.bean.find.NewGoodsDetailBean
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.detailAppType
import com.lorlezo.lib_model.extensions.ioToMainThread
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.FormatUtils
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_find.contract.ShopDetailContract

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function4
import io.reactivex.schedulers.Schedulers

import java.math.BigDecimal
import java.math.RoundingMode

import org.greenrobot.eventbus.EventBus

class ShopDetailPresenter : BasePresenter<ShopDetailContract.View>(), ShopDetailContract.Presenter {

    /**
     * Set only by showGoodsInfo; while it is null, alreadyBuy sends an empty goods id,
     * checkCanLevel does nothing beyond resetting its outputs, and unlockGoods is skipped.
     */
    var info: NewGoodsDetailBean? = null
    /**
     * Cache for getFullTitleDetail: filled on the first successful parse, so later calls reopen
     * the dialog without another request.
     */
    private var fullTitleDetail: GoodsDetailData? = null
    /**
     * Outputs of checkCanLevel, reset at the start of each call; minDiscountPrice ends at 0
     * whenever no discount level is shown.
     */
    var minDiscountPrice = 0F
    private var model = AllModelSingleton.getFindModel()
    private var mLineModel = AllModelSingleton.getIiKuLineModel()
    var appType: String = ""
    var appId: String = ""
    var goodsId: String = "0"
    var isShop = "0"
    var minDiscountType = ""
    var qttId = ""

    override fun initData(bundle: Bundle?) {
        // The app id and type pass through the detailAppId/detailAppType extensions. A missing
        // goods_id becomes an empty string rather than the field's "0", and a missing is_shop
        // keeps "0".
        appId = bundle?.getString("app_id").detailAppId()
        appType = bundle?.getString("app_type").detailAppType()
        qttId = bundle?.getString("qtt_id") ?: ""
        goodsId = bundle?.getString("goods_id") ?: ""
        isShop = bundle?.getString("is_shop") ?: "0"
    }

    override fun refresh() {
        // Looks up the class id for the goods; if that lookup fails, "0" is passed so
        // getGoodsDetail takes its goods-only branch.
        val receiver = AllModelSingleton.getCourseModel().getClassIdByGoodsId(goodsId, isShop).ioToMainThread()
            .subscribe({
                getGoodsDetail(it.course_id)
            }, {
                getGoodsDetail("0")
            })
        addDispose(receiver)
    }

    override fun getGoodsDetail(classId:String) {
        mView.showWaitDialog("加载中")
        val classIdNew = classId
        // A class id that the helper maps to "0" means no course content, so only the goods detail
        // is fetched.
        if("0"!=classIdNew.checkNullOrEmptyReturn0()){
            // zip emits once all four requests have emitted, so any single failure drops the whole
            // result and only shows the error toast.
            val receiver = Observable.zip(mLineModel.getGoodsDetail(goodsId, qttId, isShop, appId, appType, "").subscribeOn(Schedulers.io()),
                    AllModelSingleton.getCourseModel().getShopTrySee(classIdNew, appId, appType).subscribeOn(Schedulers.io()),
                    AllModelSingleton.getCourseModel().getVideoList(classIdNew).observeOn(Schedulers.io()),
                    AllModelSingleton.getCourseModel().getLiveList(classIdNew).observeOn(Schedulers.io()),
                    Function4<JsonObject, List<ItemVideoBean>, List<ItemVideoBean>, List<ItemLiveBean>, NewGoodsDetailBean> { t1, t2, t3, t4 ->
                        val bean = NewGoodsDetailBean()
                        // The conversion may yield null; showGoodsInfo then finishes the screen
                        // instead of updating it.
                        bean.good_info = TiKuOnLineHelper.jsonConvertToGoodDetails(t1.toString())
                        bean.good_info?.cate_id = classIdNew
                        // Both trees are flattened into display metadata before they reach the
                        // view; trial items are also marked unlocked.
                        t2.forEach {
                            setIndexLevel(it, 0, true, classIdNew, bean.good_info?.goods_name ?: "")
                        }
                        bean.try_see = t2.toMutableList()
                        t3.forEach {
                            setIndexLevel(it, 0, false, classIdNew, bean.good_info?.goods_name ?: "")
                        }
                        bean.course = t3.toMutableList()
                        bean.live = t4.toMutableList()
                        bean
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        showGoodsInfo(it)
                        mView.hideDialog()
                    }, {
                        mView.hideDialog()
                        ToastUtils.showShort(WebManager.setThrowable(it))
                    })
            addDispose(receiver)
        }else{
            // Goods-only path: the view receives the same bean shape with empty trial, course and
            // live lists, so it needs no separate branch.
            val receiver = mLineModel.getGoodsDetail(goodsId, qttId, isShop, appId, appType, "").subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        val good = TiKuOnLineHelper.jsonConvertToGoodDetails(it.toString())
                        good?.let {good_info->
                            val bean = NewGoodsDetailBean()
                            bean.good_info = good_info
                            bean.try_see = mutableListOf()
                            bean.course = mutableListOf()
                            bean.live = mutableListOf()
                            showGoodsInfo(bean)
                            mView.hideDialog()
                        } ?: run {
                            mView.hideDialog()
                            mView.finishActivityLater()
                            ToastUtils.showShort("获取商品详情失败")
                        }
                    },{
                        ToastUtils.showShort(WebManager.setThrowable(it))
                        mView.hideDialog()
                    })
            addDispose(receiver)
        }


    }

    /**
     * Stores the bean even when good_info is null, so later calls see info set but skip their work
     * through the good_info check.
     */
    private fun showGoodsInfo(goodsDetailData: NewGoodsDetailBean) {
        info = goodsDetailData
        if (info?.good_info == null) {
            mView.finishActivityLater()
            ToastUtils.showShort("获取商品详情失败")
        } else {
            mView.updateGoodsInfo(goodsDetailData)
        }
    }

    override fun alreadyBuy(property_id: String, isGroup: Boolean, groupActivityId: String?) {
        val receiver = mLineModel.alreadyBuy(info?.good_info?.goods_id ?: "",
                property_id, UserUtils.getUserIDByAppId(appId), appId, appType).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mView.showAlreadyButResult(it, isGroup, groupActivityId)
                }, {
                    ToastUtils.showShort(WebManager.setThrowable(it))
                })
        addDispose(receiver)

    }

    override fun getFullTitleDetail() {
        if (fullTitleDetail == null) {
            // The second argument is passed as the fixed "1". A null parse neither caches nor
            // shows anything, so the next call retries the request.
            val receiver = model.getAllInOneInfo(qttId, "1").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        val good = TiKuOnLineHelper.jsonConvertToGoodDetails(it.toString())
                        good?.let { good_info ->
                            fullTitleDetail = good_info

                            mView.showFullDetailDialog(good_info)
                        }
                    }, {
                        ToastUtils.showShort(WebManager.setThrowable(it))
                    })
            addDispose(receiver)
        } else {
            fullTitleDetail?.let { mView.showFullDetailDialog(it) }
        }

    }


    override fun getShopJumpList() {
        mView.showWaitDialog("")
        // The shop jump list is fetched every time, with no cache, and is shown in the buy dialog
        // once the wait dialog closes.
        val receiver = mLineModel.getShopJumpList(goodsId, isShop, qttId, null, appId, appType)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mView.hideDialog()
                    mView.showShopBuyDialog(it)
                }, {
                    mView.hideDialog()
                    ToastUtils.showShort(WebManager.setThrowable(it))
                })
        addDispose(receiver)
    }

    override fun getGroupBuyTipsList(goods_id: String) {
        val receiver = mLineModel.getGroupBuyTipsList(TiKuOnLineHelper.currentAppId, TiKuOnLineHelper.currentAppType, goods_id)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mView.showGroupTipsList(it)
                }, {
                })
        addDispose(receiver)
    }

    override fun getGroupBuyMemberList(goods_id: String, marketId: String?) {
        val receiver = AllModelSingleton.getIiKuLineModel().getGroupBuyMemberList(TiKuOnLineHelper.currentAppId, TiKuOnLineHelper.currentAppType, goods_id, marketId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mView.showGroupBuyMemberTitle(it.person_num)
                    mView.showGroupBuyMemberList(it.list)
                }, {
                    // On failure, the title and member list are cleared so that stale members from
                    // an earlier goods are not left showing.
                    mView.showGroupBuyMemberTitle("")
                    mView.showGroupBuyMemberList(arrayListOf())
                })
        addDispose(receiver)
    }

    /**
     * Finds the cheapest non-zero order money and its type, then the lowest effective SKU price of
     * that same type; it only shows a level when the SKU price is higher than the discount.
     */
    override fun checkCanLevel() {
        minDiscountPrice = 0F
        minDiscountType = ""
        info?.good_info?.let { info ->
            if (info.goods_order.size > 0) {
                // Example: orders with money "0", "80" and "60" (types A and B) leave 60 with type
                // B as the minimum discount.
                info.goods_order.filter { "0" != it.money.checkNullOrEmptyReturn0() }.minByOrNull { (it.money ?: "0").toFloat() }?.let {
                    minDiscountPrice =  it.money.checkNullOrEmptyReturn0().toFloat()
                    minDiscountType = it.is_qtt_new()?:""
                }
                // Despite its name, this holds the lowest matching price: it is replaced whenever
                // it is unset (≤0) or larger than the current price.
                var maxRealPrice = 0F
                info.one_list.forEach {
                    it.two_list.forEach {
                        it.three_list.forEach { min ->
                            if (("1" == info.is_qtt_new() || "2" == info.is_qtt_new()|| "3" == info.is_qtt_new() || "1" == min.is_qtt_new() || "2" == min.is_qtt_new()|| "3" == min.is_qtt_new())
                                    && minDiscountType == min.is_qtt_new()) {
                                // The effective price is price_discount, falling back to price
                                // when the discount maps to "0".
                                val price = if ("0" == min.price_discount.checkNullOrEmptyReturn0()) min.price.checkNullOrEmptyReturn0().toFloat()
                                else min.price_discount.checkNullOrEmptyReturn0().toFloat()
                                if (maxRealPrice <= 0 || maxRealPrice > price) {
                                    maxRealPrice = price
                                }
                            }
                        }
                    }
                }
                if (maxRealPrice > minDiscountPrice && minDiscountPrice > 0) {
                    if ("1" == info.is_qtt_new() || "2" == info.is_qtt_new() || "3" == info.is_qtt_new()) {
                        //商品
                        mView.showGoodsQttLevel(minDiscountPrice)
                        // The saving is shown with one decimal. Example: 99.9 − 80 gives about
                        // 19.9 in float; adding 0.001 before HALF_UP rounding keeps a value such
                        // as 19.9499 (really 19.95) from rounding down to 19.9 instead of 20.0.
                        mView.showBuyLevel(FormatUtils.formatFloatPrice(BigDecimal((maxRealPrice - minDiscountPrice) + 0.001).setScale(1, RoundingMode.HALF_UP).toDouble().toFloat()))
                    } else {
                        //商品里面的配置
                        mView.showAttributeQttLevel(minDiscountPrice)
                    }
                }else{
                    // No lower discount exists, so the price is cleared and no level is shown.
                    minDiscountPrice = 0F
                }
            }
        }
    }

    /**
     * Walks the chapter tree recursively. Non-video nodes get type 0 at the top level and 1 below
     * it, and pass their own id and title down as the parent. Videos get type 2 and the nearest
     * non-video ancestor as parent, or the class id and goods name at the top. Example: chapter →
     * section → video gives levels 0, 1, 2, and the video's parent is the section.
     */
    private fun setIndexLevel(item: ItemVideoBean, level: Int, isTrySee: Boolean, parentId: String, parentName: String) {
        item.item_level = level
        if (!item.isVideo()) {
            if (level == 0) {
                item.item_type = 0
            } else {
                item.item_type = 1
            }
            item.list?.forEach {
                setIndexLevel(it, level + 1, isTrySee, item.id, item.title)
            }
        } else {
            item.item_type = 2
            item.parent_id = parentId
            item.parent_name = parentName
            if (isTrySee) {
                // Every video in the trial list is forced unlocked; course-list videos keep their
                // own unlock flag.
                item.set_unlock("1")
            }
        }

    }

    override fun unlockGoods() {
        info?.good_info?.let { it ->
            val receiver = mLineModel.unlockFreeGood(it.goods_id, it.unlock_type, appId, appType).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // On success, the string event "pay_sucess" is posted for EventBus
                        // subscribers to react to.
                        EventBus.getDefault().post("pay_sucess")
                    }, {
                        ToastUtils.showShort(WebManager.setThrowable(it))
                    })
            addDispose(receiver)
        }

    }

    override fun onLiveItemClick(live: ItemLiveBean) {
        // Logged-out users get no feedback here. Only unlocked lives branch on live_status: "1"
        // joins the room, "3" plays the recording, "2" and others show a toast.
        if (UserUtils.isLogin()) {
            if ("1" == live.is_unlock()) {
                when (live.live_status) {
                    "1" -> {
                        goToLive(live)
                    }
                    "3" -> {
                        // Posted before navigating, so any picture-in-picture subscriber can exit
                        // before the player opens.
                        EventBus.getDefault().post("EXIT_PICTURE_IN_PICTURE")
                        ARouter.getInstance().build("/course/LocalVideoPlayActivity").withBoolean("IS_LIVE", true)
                                .withString("vod_id", live.aliyun_id)//阿里云的id
                                .withString("title", live.name)
                                .navigation(mView.getCurrentContext())
                    }
                    "2" -> {
                        ToastUtils.showShort("直播回放正在制作中，晚点再来吧")
                    }
                    else -> {
                        ToastUtils.showShort("未到直播时间")
                    }
                }
            } else {
                ToastUtils.showShort("请您购买后再尝试哦~")
            }
        }
    }

    override fun goToLive(live: ItemLiveBean) {
        // Without a room id, it returns before the wait dialog is shown, so there is no dialog to
        // close.
        if (TextUtils.isEmpty(live.rooms_id)) {
            return
        }
        val loginInfo = LoginInfo()
        loginInfo.roomId = live.rooms_id//房间号
        loginInfo.userId = "YOUR_CC_USER_ID"//用户id
        loginInfo.viewerName = UserUtils.getUserName()//昵称
        mView.showWaitDialog("正在加载直播间...")
        DWLive.getInstance().setDWLiveLoginParams(object : DWLiveLoginListener {
            override fun onLogin(templateInfo: TemplateInfo, viewer: Viewer, roomInfo: RoomInfo, publishInfo: PublishInfo) {
                // The wait dialog is closed through closeDialogInUi in both login outcomes;
                // navigation happens only after a successful login.
                mView.closeDialogInUi("")
                ARouter.getInstance().build("/course/LivePlayActivity").navigation(mView.getCurrentContext())
            }

            override fun onException(e: DWLiveException) {
                mView.closeDialogInUi("登陆失败")
            }
        }, loginInfo)
        DWLive.getInstance().startLogin()
    }

    override fun makeAnAppointment(live: ItemLiveBean) {
        mView.showWaitDialog("")
        val receiver = AllModelSingleton.getCourseModel().addLiveMake(live.id)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The local flag is toggled only after the server call succeeds: "1" becomes
                    // "0", and any other value becomes "1". The updated item is then handed back
                    // to the view.
                    live.set_make(if (live.is_make() == "1") "0" else "1")
                    mView.changeMakeAnAppointmentResult(live)
                    mView.hideDialog()
                }, {
                    mView.hideDialog()
                    ToastUtils.showShort(WebManager.setThrowable(it))
                })
        addDispose(receiver)
    }
}
