package com.lorlezo.module_course.presenter

import android.os.Bundle
import com.aliyun.player.source.VidAuth
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.VideoGlobal
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.download.AliyunDownloadMediaInfo
import com.lorlezo.lib_model.extensions.ioToMainThread
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.module_course.contract.CourseVideoDownContract

/**
 * The download tasks of one course: tasks are saved under the course's download directory, so a
 * task belongs to the course whose id is a directory of its save path.
 */
class CourseVideoDownPresenter : BasePresenter<CourseVideoDownContract.View>(), CourseVideoDownContract.Presenter {

    private var cateId = ""

    override fun initData(bundle: Bundle?) {
        cateId = bundle?.getString("cate_id") ?: ""
    }

    /** The downloading page (2) reloads its tasks whenever it is shown. */
    override fun onTabSelect(position: Int) {
        if (position == 2) {
            findDownTypeData(cateId)
        }
    }

    override fun findDownTypeData(cateId: String) {
        this.cateId = cateId
        val list = VideoGlobal.mDownloadMediaLists.filter {
            it.status != AliyunDownloadMediaInfo.Status.Complete && (it.savePath ?: "").contains("/$cateId/")
        }
        mView.showDownList(list.toMutableList())
    }

    override fun getVidAuthByStart(info: AliyunDownloadMediaInfo) {
        addDispose(
            AllModelSingleton.getCourseModel().getPlayAuth(info.vid)
                .ioToMainThread()
                .subscribe({
                    VideoGlobal.mPlayAuth = it.playAuth
                    val auth = VidAuth()
                    auth.vid = info.vid
                    auth.playAuth = it.playAuth
                    auth.region = VideoGlobal.mRegion
                    mView.downVideoByVidAuth(auth, info)
                }, {
                    ToastUtils.showShort(WebManager.setThrowable(it))
                })
        )
    }
}
