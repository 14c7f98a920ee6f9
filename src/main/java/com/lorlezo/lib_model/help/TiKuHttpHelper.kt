package com.lorlezo.lib_model.help

import android.content.Context
import com.lorlezo.lib_model.util.ARouterUtils

/**
 * Entry points of the error-correction ("纠错") screens.
 */
object TiKuHttpHelper {

    /**
     * New correction of light-course material (jcType "2"). [fromList] tells that the screen was
     * opened from the correction list, which reloads when the user comes back.
     */
    fun createEC(context: Context, appId: String?, appType: String?, questionId: String, sheetId: String?, tabKey: String?, fromList: Boolean) {
        ARouterUtils.goToNewErrorCActivity(questionId, "2", sheetId ?: "", tabKey, appId, appType, context)
    }

    /**
     * New correction of a question or sheet. [mode] and [offset] (the playing position of a video
     * question, in ms) are not needed by the correction screen.
     */
    fun goToError(context: Context, appId: String?, appType: String?, sheetId: String?, questionId: String, mode: String?,
                  tabKey: String?, offset: Long, fromList: Boolean) {
        ARouterUtils.goToErrorCorrectionActivity(questionId, sheetId ?: "", appId, appType, tabKey, context = context)
    }
}
