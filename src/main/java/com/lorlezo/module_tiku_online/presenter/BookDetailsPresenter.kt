/*
 * Loads one book's details and then either redirects to a sheet or muster screen, sends the user
 * to a shop link, or fills the detail page; it also fetches playback authorisation for a video.
 * initData must run first, because getBookDetails reads the book id, app id, app type and study
 * flag it stores. videoId has to be set by the caller before getVidSts runs. Each request runs on
 * the IO scheduler, reports back on the main thread, and is registered with addDispose.
 */
package com.lorlezo.module_tiku_online.presenter

import android.os.Bundle

import com.alibaba.android.arouter.launcher.ARouter
import com.aliyun.player.source.VidAuth
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.VideoGlobal
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.linetiku.BookDetailsBean
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.detailAppType
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.model.TiKuLineModel
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_tiku_online.contract.BookDetailsContract

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class BookDetailsPresenter : BasePresenter<BookDetailsContract.View>(), BookDetailsContract.Presenter {

    val mLineModel: TiKuLineModel = AllModelSingleton.getIiKuLineModel()
    var bookDetails: BookDetailsBean? = null
    private var bookId = ""
    private var appId = ""
    private var appType = ""
    /**
     * True only when the bundle's "i_s" value is exactly "1". It lets a locked book be shown here
     * instead of sending the user to the shop.
     */
    private var isStudy = false
    /**
     * Written from outside the presenter and read by getVidSts. If it is still empty, no request
     * is made.
     */
    var videoId = ""
    override fun refresh() {

    }

    override fun initData(bundle: Bundle?) {
        // A missing bundle or key leaves the id as an empty string.
        bookId = bundle?.getString("book_id") ?: ""
        appId = bundle?.getString("app_id").detailAppId()
        appType = bundle?.getString("app_type").detailAppType()
        isStudy = bundle?.getString("i_s") == "1"
    }


    override fun getBookDetails() {
        mView.showWaitDialog("")

        mLineModel.getBookInfo(appId, appType, UserUtils.getUserIDByAppId(appId), bookId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                    mView.hideDialog()
                    bookDetails = it
                    // The branches are checked in order: an unlocked sheet opens the sheet detail,
                    // an unlocked muster opens the group screen, a locked book outside study mode
                    // goes to the shop, and anything else renders here. For example, is_unlock "0"
                    // with isStudy false goes to the shop, while is_unlock "0" with isStudy true
                    // renders here with the unlock layout.
                    if (it.is_unlock() == "1" && it.getType()=="sheet") {
                        ARouterUtils.goSheetDetail(mView.getCurrentContext(),it.getDetails_id(),it.getSheet_type(),it.getApp_id(),it.getApp_type(),it.getSheet_level())
                        mView.finishActivity()
                    }else  if (it.is_unlock() == "1" && it.getType()=="muster"){
                        ARouter.getInstance().build("/online/MockaoGroupActivity").withString("category_id", it.getDetails_id()).navigation(mView.getCurrentContext())
                        mView.finishActivity()
                    }else{
                        if (!isStudy&& it.is_unlock()!="1") {
                            val and_url = it.getAnd_url()
                            // With no shop link the user only gets a toast, but the screen is
                            // still closed below.
                            if (and_url.isNullOrEmpty()){
                                ToastUtils.showShort("获取商品失败")
                            }else{
                                mView.toShop(and_url)
                            }

                            mView.finishActivity()
                        }else {
                            mView.showBookName(it.getTitle())
                            mView.showBookImage(it.getCover_img_url(), it.getCover_bg_img_url(), it.is_unlock() == "1")
                            // Called for every book that is rendered. The following check then
                            // shows or hides the unlock layout depending on the unlock flag.
                            mView.showAlreadyUnlockLayout()
                            mView.showBuyVideoJump(it.getVideo_url(), it.getVideo_img_url())
                            if (it.is_unlock() != "1") {
                                mView.showUnlockLayout()
                            } else {
                                mView.hideUnlockLayout()
                            }
                        }
                    }

                }, {
                    // Any request error shows the message produced by WebManager and closes the
                    // screen, so the page is never left half filled.
                    ToastUtils.showShort(WebManager.setThrowable(it))
                    mView.finishActivity()
                }).also { addDispose(it) }
    }


    override fun getVidSts() {
        if (videoId.checkNotEmpty()) {
            AllModelSingleton.getCourseModel()
                .getPlayAuth(videoId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The play auth is also kept in VideoGlobal. The VidAuth takes the video id
                    // from the response, not from videoId, and the region from VideoGlobal.
                    VideoGlobal.mPlayAuth = it.playAuth
                    val vidSts = VidAuth()
                    vidSts.vid = it.videoMeta.videoId
                    vidSts.playAuth = it.playAuth
                    vidSts.region = VideoGlobal.mRegion
                    mView.setVidSts(vidSts)
                }, {
                    ToastUtils.showShort(WebManager.setThrowable(it))
                }).also { addDispose(it) }
        } else {
            ToastUtils.showShort("视频链接为空")
        }
    }
}
