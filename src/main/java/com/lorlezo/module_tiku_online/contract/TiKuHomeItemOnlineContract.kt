/*
 * Declares the view and presenter contract for an online home item screen: the presenter starts
 * loads for messages, ads, tabs and a service unzip step, and the view gets each result through
 * its own callback or gets loadDataFailed.
 */
package com.lorlezo.module_tiku_online.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.linetiku.HomeTabResult
import com.lorlezo.lib_model.bean.linetiku.ItemAdBean
import com.lorlezo.lib_model.bean.linetiku.ItemHomeSearchMsgBean
import com.lorlezo.lib_model.bean.linetiku.TKHomeTotalAdBean

interface TiKuHomeItemOnlineContract {
    interface View : IBaseView {

        fun showSearchAd(list: List<ItemAdBean>)
        fun showRightAd(list: List<ItemAdBean>)
        fun hideBannerLayout()
        fun showBannerLayout(totalAd: TKHomeTotalAdBean)
        fun showHomeMessage(messageList: List<ItemHomeSearchMsgBean>)
        fun loadDataFailed()
        fun showHomeMenu(list: List<ItemAdBean>)
        /**
         * A pop ad is either shown through showPopAd with its bean or skipped through passPopAd.
         */
        fun passPopAd()
        fun showPopAd(bean: ItemAdBean)
        /**
         * The tab result may be null, so implementations must handle a missing tab list.
         */
        fun showHomeTabList(it: HomeTabResult?)

    }

    interface Presenter : IPresenter<View> {
        fun getHomeMessageList()
        fun getAdList()
        fun getHomeTabList()
        fun startUpZipForService()
    }
}
