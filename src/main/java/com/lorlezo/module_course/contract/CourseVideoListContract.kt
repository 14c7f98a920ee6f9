package com.lorlezo.module_course.contract

import com.flyco.tablayout.listener.CustomTabEntity
import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.course.ItemLiveBean
import com.lorlezo.lib_model.bean.course.ItemVideoBean

/**
 * A course's screen: its header, the live list and the video catalogue.
 */
interface CourseVideoListContract {
    interface View : IBaseView {
        /** No network: stops the refresh. */
        fun showNowNetView()

        fun showTitle(title: String)

        fun showHeaderTabStyle(isHaveTeaching: Boolean)

        fun showHours(hours: String, isOver: Boolean)

        fun hideTab()

        fun showTab(titles: List<CustomTabEntity>, index: Int)

        fun showVideoList(list: List<ItemVideoBean>, cateStatus: String?, isBigClass: Boolean, isHaveTest: Boolean)

        fun showLiveList(list: List<ItemLiveBean>)

        fun changeMakeAnAppointmentResult(live: ItemLiveBean)

        /** Hides the wait dialog on the UI thread and shows [content] when it is not empty. */
        fun closeDialogInUi(content: String)
    }

    interface Presenter : IPresenter<View> {
        fun onLiveItemClick(live: ItemLiveBean)

        fun makeAnAppointment(live: ItemLiveBean)

        fun goToLive(live: ItemLiveBean)
    }
}
