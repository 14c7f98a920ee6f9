/*
 * Shows a book's details for BookDetailsPresenter. initView starts the load and wires the two
 * buttons, and the presenter calls back to fill in the name, the cover, and the unlock,
 * already-unlocked and video parts. The video id reaches the presenter only in showBuyVideoJump. A
 * tap on the video button then fetches an auth through getVidSts, and setVidSts shows and sets up
 * the player, which is released when the view is destroyed.
 */
package com.lorlezo.module_tiku_online.fragment

import com.aliyun.player.source.VidAuth
import com.bumptech.glide.Glide
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.util.ADJumpUtils
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.contract.BookDetailsContract
import com.lorlezo.module_tiku_online.presenter.BookDetailsPresenter
import kotlinx.android.synthetic.main.fragment_book_details.*

/**
 * The view of [BookDetailsPresenter]: a book's name and cover; a locked one (in study mode) offers
 * its goods (解锁本书), and its intro video plays (观看视频) in the project's VideoPlayer.
 */
class BookDetailsFragment : BasePresenterFragment<String, BookDetailsContract.View, BookDetailsContract.Presenter>(),
    BookDetailsContract.View {

    // The presenter is created with the fragment and returned by getPresenter, so the base class
    // and this fragment share one instance.
    private val mPresenter = BookDetailsPresenter()

    override fun getPresenter(): BookDetailsPresenter = mPresenter

    override fun initLayoutId(): Int = R.layout.fragment_book_details

    override fun initView() {
        mPresenter.getBookDetails()
        // The shop link is read from the loaded details at tap time; if they have not loaded yet,
        // an empty string is passed instead.
        tv_book_unlock.clickWithTrigger { toShop(mPresenter.bookDetails?.getAnd_url() ?: "") }
        tv_book_video.clickWithTrigger { mPresenter.getVidSts() }
    }

    override fun toShop(and_url: String) = ADJumpUtils.jumpActivityNew(and_url, "1", mActivity)

    override fun showBookName(title: String?) {
        tv_book_name.text = title
    }

    override fun showBookImage(coverImgUrl: String?, coverBgImgUrl: String?, isUnlock: Boolean) {
        Glide.with(this).load(coverImgUrl).into(iv_book_cover)
    }

    override fun showAlreadyUnlockLayout() = ll_book.visible()

    override fun showBuyVideoJump(videoUrl: String?, videoImgUrl: String?) {
        // A null URL becomes an empty id, and the button is hidden in that case, so getVidSts is
        // only reachable after a non-empty id has been stored.
        mPresenter.videoId = videoUrl ?: ""
        if (videoUrl.isNullOrEmpty()) tv_book_video.gone() else tv_book_video.visible()
    }

    override fun showUnlockLayout() = tv_book_unlock.visible()

    override fun hideUnlockLayout() = tv_book_unlock.gone()

    override fun setVidSts(vidSts: VidAuth) {
        vp_book_video.visible()
        vp_book_video.setUp(vidSts)
    }

    override fun onDestroyView() {
        // The player is released before the base teardown runs.
        vp_book_video.release()
        super.onDestroyView()
    }
}
