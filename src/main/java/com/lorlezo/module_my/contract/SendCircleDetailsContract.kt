/*
 * Declares the view and presenter pair for a screen that posts to a circle. The presenter loads
 * the default and followed categories, takes a Bundle, uploads images, adds the post or opens a
 * preview, and the view only displays a category name.
 */
package com.lorlezo.module_my.contract

import android.os.Bundle
import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.online.TImage

interface SendCircleDetailsContract {

    interface View : IBaseView {
        fun showDetailCateName(name: String)

    }

    interface Presenter : IPresenter<View> {
        fun getDefaultCate()
        fun getConcernCateList()
        fun setBundle(b: Bundle?)
        fun uploadImages(imgUrl: List<TImage>, content: String)
        fun addCircle(title: String, content: String, img_ids: String)
        fun goToPreview(imgUrl: List<TImage>, content: String)
    }
}
