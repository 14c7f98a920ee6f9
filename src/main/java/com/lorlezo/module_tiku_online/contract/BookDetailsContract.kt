/*
 * The View takes the book's name, cover, unlock layouts, shop link and intro video, plus an Aliyun
 * VidAuth for playback. The Presenter exposes just two requests, getBookDetails and getVidSts, and
 * neither takes arguments.
 */
package com.lorlezo.module_tiku_online.contract

import com.aliyun.player.source.VidAuth
import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter

/**
 * A book's details page: its name, cover, unlock state, the shop and the intro video.
 */
interface BookDetailsContract {
    interface View : IBaseView {
        fun toShop(and_url: String)
        fun showBookName(title: String?)
        fun showBookImage(coverImgUrl: String?, coverBgImgUrl: String?, isUnlock: Boolean)
        fun showAlreadyUnlockLayout()
        fun showBuyVideoJump(videoUrl: String?, videoImgUrl: String?)
        fun showUnlockLayout()
        fun hideUnlockLayout()
        fun setVidSts(vidSts: VidAuth)
    }

    interface Presenter : IPresenter<View> {
        fun getBookDetails()
        fun getVidSts()
    }
}
