package com.lorlezo.lib_model.util

import android.content.Context
import com.lorlezo.lib_model.help.DialogHelper

object WxTeacherServiceUtil {

    /** Shows the WeChat service account card ([imageUrl] is its QR code picture). */
    fun showWxService(context: Context, imageUrl: String?) {
        DialogHelper.showWxTeacherDialog(context, imageUrl)
    }
}
