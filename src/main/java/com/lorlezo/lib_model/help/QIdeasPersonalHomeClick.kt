/*
 * Opens the personal home page of a comment's author, passing the current user's bigUserID and the
 * author's big_user_id; it is used as a (CommentListItemBean) -> Unit.
 */
package com.lorlezo.lib_model.help

import com.lorlezo.lib_model.bean.comment.CommentListItemBean
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.UserUtils

class QIdeasPersonalHomeClick(private val appId: String, private val appType: String,private val helper: CheatQDialogHelper): Function1<CommentListItemBean, Unit> {
    override fun invoke(it: CommentListItemBean) {
        ARouterUtils.goToPersonalHomePage(appId, appType,
                UserUtils.bigUserID, it.big_user_id, helper.mContext)
    }
}
