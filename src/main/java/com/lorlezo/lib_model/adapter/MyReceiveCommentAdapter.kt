/*
 * PersonalHomeClick is a no-argument function object that opens the sender's personal home page
 * for a PraiseOrCommentMsgBean.
 */
package com.lorlezo.lib_model.adapter

import com.lorlezo.lib_model.bean.linetiku.PraiseOrCommentMsgBean
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.detailAppType
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.UserUtils

internal class PersonalHomeClick(
    val item: PraiseOrCommentMsgBean,
    private val adapter: MyReceiveCommentAdapter
) : () -> Unit {
    override fun invoke() {
        // Passes the normalized app id and type, the current user's big ID, the sender's
        // from_big_user_id and the adapter's context.
        ARouterUtils.goToPersonalHomePage(
            item.app_id.detailAppId(),
            item.app_type.detailAppType(),
            UserUtils.getBigUserID(),
            item.from_big_user_id,
            adapter.context
        )
    }
}
