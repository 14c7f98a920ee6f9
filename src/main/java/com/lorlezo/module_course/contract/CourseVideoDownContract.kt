package com.lorlezo.module_course.contract

import com.aliyun.player.source.VidAuth
import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.download.AliyunDownloadMediaInfo

/**
 * The video download screen of a course: its download tasks and the play auth they download with.
 */
interface CourseVideoDownContract {
    interface View : IBaseView {
        /** Starts [info] with the play auth it already holds. */
        fun startDown(info: AliyunDownloadMediaInfo)

        fun showDownList(list: MutableList<AliyunDownloadMediaInfo>)

        /** Starts [info] with a freshly fetched play auth. */
        fun downVideoByVidAuth(vidAuth: VidAuth, info: AliyunDownloadMediaInfo)
    }

    interface Presenter : IPresenter<View> {
        fun onTabSelect(position: Int)

        /** Shows the download tasks of the course [cateId]. */
        fun findDownTypeData(cateId: String)

        /** Fetches a new play auth for [info] and starts it. */
        fun getVidAuthByStart(info: AliyunDownloadMediaInfo)
    }
}
