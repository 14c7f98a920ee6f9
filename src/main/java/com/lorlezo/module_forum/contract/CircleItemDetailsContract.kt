/*
 * Pairs a View callback interface with a Presenter bound to it through IPresenter<View>. The
 * presenter's requests for circle details, icons, comments, picture uploads and follow changes are
 * answered through the matching View callbacks.
 */
package com.lorlezo.module_forum.contract

import android.os.Bundle
import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.Forum.CircleBean

interface CircleItemDetailsContract {
    interface View : IBaseView {
        /**
         * Failure callback, separate from the success callbacks below.
         */
        fun loadFailed()
        fun setPreview(isPreview: Boolean)
        fun showDetailData(bean: CircleBean.ListBean)
        fun showUploadPics(url: String, content: String)
        fun setTitle(title: String)
        fun showDataIcon(type: String)
        fun showDataPushComment()
        fun showFollowSuccess(addFollow: String)
    }

    interface Presenter : IPresenter<View> {

        fun getCircleIcon(type: String)
        fun getCircleDetail(circle_id: String)
        fun addComment(comment_id: String, content: String, to_user_id: String, commentImg: String)
        fun uploadCirclePics(imgUrl: String, content: String)
        fun addFollow(toUserId: String)
        fun delFollow(toUserId: String)
        /**
         * Takes a nullable Bundle, so implementations must allow null.
         */
        fun setBundle(b: Bundle?)
    }
}
