package com.lorlezo.lib_model.util

import android.content.Context
import android.webkit.URLUtil
import com.alibaba.android.arouter.launcher.ARouter
import com.lorlezo.lib_model.bean.linetiku.HomeMessageItemBean

/**
 * Opens system notices that carry no app link.
 */
object SystemMessageJumpUtils {

    /** A notice from the message list opens its detail page. */
    fun goToJumpActivity(bean: HomeMessageItemBean, context: Context) {
        ARouter.getInstance().build("/lib_model/MessageInfoActivity")
            .withString("message_id", bean.id)
            .withString("app_id", bean.app_id)
            .withString("app_type", bean.app_type)
            .navigation(context)
    }

    /**
     * A pushed notice: its info page opens in the web view under the notice title. A notice
     * without a valid page opens nothing.
     */
    fun goToJumpSystemActivity(ltype: String?, infoUrl: String?, title: String?, context: Context) {
        if (infoUrl.isNullOrEmpty() || !URLUtil.isNetworkUrl(infoUrl)) return
        ARouter.getInstance().build("/module_model/WebViewActivity")
            .withString("web_view_title", title ?: "")
            .withString("web_view_url", infoUrl)
            .navigation(context)
    }
}
