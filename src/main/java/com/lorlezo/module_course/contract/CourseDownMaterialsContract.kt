package com.lorlezo.module_course.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.course.ItemVideoBean

/**
 * The "not downloaded" page of the video download screen, and the export of teaching materials.
 */
interface CourseDownMaterialsContract {
    interface View : IBaseView {
        fun showVideoList(list: MutableList<ItemVideoBean>)

        /** The export of [zipName] is ready at [url]. */
        fun downZip(zipName: String, url: String)
    }

    interface Presenter : IPresenter<View> {
        fun getGratisClassList(cateId: String)

        fun getExportUrl(cateId: String, cateName: String, zipName: String, vodIds: String, appId: String, appType: String)
    }
}
