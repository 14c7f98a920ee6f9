package com.lorlezo.lib_model.util

import android.content.Context

/**
 * Push registration state. The push SDKs are not part of this build, so the client id stays
 * empty until a push SDK reports one through setGTCID; clearAlias forgets the alias bound to the
 * logged-out user.
 */
object JPushUtils {

    private const val SP_NAME = "push_info"
    private const val KEY_CID = "gt_cid"
    private const val KEY_ALIAS = "push_alias"

    fun getGTCID(): String {
        return sp(com.lorlezo.lib_model.base.BaseApplication.context()).getString(KEY_CID, "") ?: ""
    }

    fun setGTCID(cid: String) {
        sp(com.lorlezo.lib_model.base.BaseApplication.context()).edit().putString(KEY_CID, cid).apply()
    }

    fun clearAlias(context: Context) {
        sp(context).edit().remove(KEY_ALIAS).apply()
    }

    private fun sp(context: Context) = context.applicationContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
}
