/*
 * Reads cate_id and is_shop from the view's intent, shows the catalogue of
 * CourseHelper.playVodList and starts a video. videosOf flattens the catalogue into play order,
 * which both the start choice and playNext use. current holds the playing video, and both
 * downloading and the next-video lookup depend on it.
 */
package com.lorlezo.module_course.presenter

import android.os.Bundle
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.course.ItemVideoBean
import com.lorlezo.lib_model.bean.course.ItemVideoDetailsBean
import com.lorlezo.lib_model.download.AliyunDownloadManager
import com.lorlezo.lib_model.help.CourseHelper
import com.lorlezo.lib_model.util.AppTypeUtil
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_course.contract.CatalogVideoListContract

/**
 * Plays the videos of CourseHelper.playVodList: first the one the player was opened with
 * ("vod_id"), else the first video; then, on request, the next one in catalogue order.
 */
class CatalogVideoListPresenter : BasePresenter<CatalogVideoListContract.View>(), CatalogVideoListContract.Presenter {

    private var cateId = ""
    private var isShop = false
    private var current: ItemVideoBean? = null

    override fun initData(bundle: Bundle?) {
        val intent = mView.getIntent()
        cateId = intent.getStringExtra("cate_id") ?: ""
        isShop = intent.getBooleanExtra("is_shop", false)
        val list = CourseHelper.playVodList
        mView.showCatalog(list)
        val videos = videosOf(list)
        // If vod_id is missing or not in the list, the first video plays; an empty catalogue plays
        // nothing.
        val start = videos.firstOrNull { it.id == intent.getStringExtra("vod_id") } ?: videos.firstOrNull()
        start?.let { selectVideo(it) }
    }

    /** The videos of [list] in catalogue order, chapters walked depth first. */
    private fun videosOf(list: List<ItemVideoBean>?): List<ItemVideoBean> {
        val result = ArrayList<ItemVideoBean>()
        // For example, [A, chapter{B, C}, D] gives A, B, C, D; a non-video entry contributes only
        // its children.
        list?.forEach { if (it.isVideo()) result.add(it) else result.addAll(videosOf(it.list)) }
        return result
    }

    override fun selectVideo(video: ItemVideoBean) {
        current = video
        val details = ItemVideoDetailsBean()
        details.id = video.id
        details.title = video.title
        details.aliyun_id = video.aliyun_id ?: ""
        mView.playVideo(video, details)
    }

    /**
     * Downloading needs a current video and is refused in shop mode.
     */
    override fun isCanDown(): Boolean = !isShop && current?.isVideo() == true

    override fun goToDownVideo() {
        val video = current ?: return
        val userId = UserUtils.getBigUserID()
        val manager = AliyunDownloadManager.getInstance(mView.getCurrentContext())
        // Files go under the video download path, then the user id, then the course id.
        manager.setDownloadDir(AppTypeUtil.getVideoDownLoadPath() + "/" + userId + "/" + cateId)
        manager.downVideoList(arrayListOf(video), cateId, userId)
    }

    override fun getPlayType(): String = "2"

    override fun playNext() {
        val videos = videosOf(CourseHelper.playVodList)
        // indexOf relies on ItemVideoBean equality; a current video that is no longer listed gives
        // -1 and shows the last-video toast.
        val index = current?.let { videos.indexOf(it) } ?: -1
        if (index >= 0 && index + 1 < videos.size) {
            selectVideo(videos[index + 1])
        } else {
            ToastUtils.showShort("已经是最后一个视频了")
        }
    }
}
