/*
 * Loads the data for the online question-bank home screen and passes each result to the view on
 * the main thread. initData must run first, because every request uses the app_id, app_type and
 * tk_id it stores, and these stay empty strings until then. Ad loading combines three model
 * requests into one TKHomeTotalAdBean, so a failure in any of them fails the whole load. Every
 * subscription is registered through addDispose. startUpZipForService keeps a JSON list of keys in
 * shared preferences so that the start-up script is requested once per key.
 */
package com.lorlezo.module_tiku_online.presenter

import android.os.Bundle

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.linetiku.HomeTabResult
import com.lorlezo.lib_model.bean.linetiku.ItemAdBean
import com.lorlezo.lib_model.bean.linetiku.LineTiKuHomeAdBean
import com.lorlezo.lib_model.bean.linetiku.TKHomeBannerTipsBean
import com.lorlezo.lib_model.bean.linetiku.TKHomeToolsBean
import com.lorlezo.lib_model.bean.linetiku.TKHomeTotalAdBean
import com.lorlezo.lib_model.extensions.ioToMainThread
import com.lorlezo.lib_model.extensions.checkEmpty
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.model.TiKuLineModel
import com.lorlezo.lib_model.util.SharedPreferencesUtil
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_tiku_online.contract.TiKuHomeItemOnlineContract
import com.tencent.mmkv.MMKV

import io.reactivex.Observable
import io.reactivex.functions.Function3
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class TiKuHomeItemOnlinePresenter : BasePresenter<TiKuHomeItemOnlineContract.View>(),TiKuHomeItemOnlineContract.Presenter {

    var tk_id = ""
    private var app_id = ""
    private var app_type = ""
    var title = ""
    private val mLineTiKuModel: TiKuLineModel = AllModelSingleton.iiKuLineModel
    /**
     * Null until getHomeTabList succeeds, then holds the latest tab result.
     */
    var homeTabResult: HomeTabResult? = null

    /**
     * A null bundle or a missing key leaves the field as an empty string.
     */
    override fun initData(bundle: Bundle?) {
        tk_id = bundle?.getString("tk_id")?:""
        app_id = bundle?.getString("app_id")?:""
        app_type = bundle?.getString("app_type")?:""
        title = bundle?.getString("title")?:""
    }

    override fun getAdList() {
        // The requested ad types are sent to the model as one JSON array string.
        val allType = Gson().toJson(arrayOf("pop_ad","right_ad","banner_ad","icon_ad","daily_ad","testcenter_ad","hot_search"))

        // zip emits only after all three requests emit, and it pairs them into one combined bean.
        // An error from any of them goes to the error handler, which hides the banner and the
        // dialog.
        val observable = Observable.zip(mLineTiKuModel.getAdList(app_id,app_type,allType,tk_id,UserUtils.getUserIDByAppId(app_id)), mLineTiKuModel.getAdNewBannerList(app_id,app_type), mLineTiKuModel.getAdToolsList(app_id,app_type),
                Function3 { passAdBean: LineTiKuHomeAdBean, bannerList: TKHomeBannerTipsBean, menuList: TKHomeToolsBean ->
                    return@Function3 TKHomeTotalAdBean(passAdBean,bannerList,menuList)
                })
        val disposable = observable.ioToMainThread()
                .subscribe( { dataBean: TKHomeTotalAdBean ->
                    val oldAd = dataBean.oldAd
                    // Records whether a popup ad was shown, so that passPopAd is called when there
                    // is none.
                    var isPopAd = false
                    if(oldAd.pop_ad?.list?.isNullOrEmpty() == false){
                        var itemAdBean:ItemAdBean? = null
                        // rotate the pop ad by the app start count
                        val startCount = MMKV.defaultMMKV().getInt("start_count", 0)
                        if(oldAd.pop_ad!!.list.size >0){
                            // With 3 pop ads and a start_count of 7, the index is 7 % 3 = 1, so
                            // the second ad is shown.
                            itemAdBean =  oldAd.pop_ad!!.list[startCount%oldAd.pop_ad!!.list.size]
                        }
                        if(itemAdBean != null){
                            mView.showPopAd(itemAdBean)
                            isPopAd = true
                        }
                    }
                    if(!isPopAd){
                        mView.passPopAd()
                    }

                    // The icon ads are copied into a new list. The menu is shown only when that
                    // list is not empty, and otherwise the view is left unchanged.
                    val iconList = ArrayList<ItemAdBean>()
                    oldAd.icon_ad?.list?.forEach {
                        iconList.add(it)
                    }
                    if(iconList.isNotEmpty()){
                        mView.showHomeMenu(iconList)
                    }

                    // These calls run on every success, even when the ads are null. Each one is
                    // keyed by app_type.
                    TiKuOnLineHelper.saveTestCenterAd(app_type, oldAd.testcenter_ad)
                    TiKuOnLineHelper.saveDailyPracticeAd(app_type, oldAd.daily_ad)

                    // The right ad is shown only when right_ad is not null.
                    oldAd.right_ad?.run {
                        mView.showRightAd(list)
                    }
                    // The banner layout gets the whole combined bean, not just the banner list.
                    mView.showBannerLayout(dataBean)
                }, {
                    mView.hideBannerLayout()
                    mView.hideDialog()
                })
        addDispose(disposable)
    }

    override fun getHomeTabList() {
        val disposable =  mLineTiKuModel.getHomeTabList(app_type, app_id,UserUtils.getUserIDByAppId(app_id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The result is kept before the view is told, so it is already set when
                    // showHomeTabList runs.
                    homeTabResult = it
                    mView.showHomeTabList(it)
                },{
                    it.printStackTrace()
                    mView.loadDataFailed()
                })
        addDispose(disposable)
    }

    override fun refresh() {
    }

    /**
     * These getters expose app_id and app_type, which are private.
     */
    fun getApp_id() = app_id

    fun getApp_type() = app_type

    override fun startUpZipForService() {
        val upListJson = SharedPreferencesUtil.getInstance().getValue("user_up_list","")as String
        // An empty stored value gives a new empty list instead of parsing JSON.
        val userUpList = if(upListJson.checkEmpty()){
            arrayListOf<String>()
        }else{
            Gson().fromJson<ArrayList<String>>(upListJson, object : TypeToken<ArrayList<String>>() {}.type)
        }
        // the script is started only once per app, type and user
        val key = app_id+app_type+UserUtils.getBigUserID()
        // The membership check emits true only when the key is not yet in the stored list.
        val disposable = Observable.create<Boolean> {
            if(!userUpList.contains(key)){
                it.onNext(true)
            }else{
                it.onNext(false)
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if(it){
                        val upDis = TiKuOnLineHelper.tiKuLineModel.startUpScript(app_id,app_type)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                    // The key is stored only after the script call succeeds. A
                                    // failure leaves the list unchanged, so the next call tries
                                    // again.
                                    userUpList.add(key)
                                    SharedPreferencesUtil.getInstance().putValue("user_up_list",Gson().toJson(userUpList))
                                },{

                                })
                        addDispose(upDis)
                    }

                },{

                })
        addDispose(disposable)
    }

    override fun getHomeMessageList() {
        val disposable = mLineTiKuModel.getHomeSearchData(app_id,app_type).ioToMainThread().subscribe({
            mView.showHomeMessage(it)
        },{
            // On failure the view still gets a list, an empty one.
            mView.showHomeMessage(ArrayList())
        })
        addDispose(disposable)
    }

}
