package com.lorlezo.module_course.contract

import android.content.Intent
import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.course.ItemVideoBean
import com.lorlezo.lib_model.bean.course.ItemVideoDetailsBean

/**
 * The catalogue page of the video player: the videos to play (CourseHelper.playVodList), which
 * one plays, the next one, and downloading the current one.
 */
interface CatalogVideoListContract {
    interface View : IBaseView {
        /** The player's intent ("cate_id", "vod_id", "is_shop"). */
        fun getIntent(): Intent

        fun showCatalog(list: List<ItemVideoBean>)

        /** Marks [video] in the catalogue and hands it to the player. */
        fun playVideo(video: ItemVideoBean, details: ItemVideoDetailsBean)
    }

    interface Presenter : IPresenter<View> {
        fun selectVideo(video: ItemVideoBean)

        /** Only videos of a bought course (not opened from the shop) can be downloaded. */
        fun isCanDown(): Boolean

        fun goToDownVideo()

        /** The kind of playback for the last-play record: "2", from a course's video list. */
        fun getPlayType(): String

        fun playNext()
    }
}
