package com.lorlezo.module_my.adapter

import android.content.Context

import com.lorlezo.lib_model.bean.linetiku.PraiseOrCommentMsgBean
import com.lorlezo.lib_model.util.ARouterUtils

// Takes the adapter's context, since the adapter's own context field is not visible outside it
internal class GoToPersonalHomeClick(private val item: PraiseOrCommentMsgBean?, private val context: Context) : () -> Unit {
    /**
     * A null item passes null for all four arguments. to_big_user_id sits where the adapter passes
     * the current user's id, and from_big_user_id sits where it passes the listed user.
     */
    override fun invoke(): Unit {
        ARouterUtils.goToPersonalHomePage(
            item?.app_id,
            item?.app_type,
            item?.to_big_user_id,
            item?.from_big_user_id,
            context
        )
    }
}
