/*
 * Handles a tap on a comment's reply area. A comment with no replies asks the adapter's item-click
 * listener to show a menu, passing a TempCommentData snapshot of the comment. A comment with
 * replies opens the reply screen instead, using routing values read from the adapter. The adapter
 * is read on every call, so changes to its tab and source fields affect later taps.
 */
package com.lorlezo.lib_comment.adapter

import android.widget.LinearLayout
import com.lorlezo.lib_model.bean.comment.CommentListItemBean
import com.lorlezo.lib_model.bean.comment.TempCommentData
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.UserUtils

/**
 * Implements the function type (LinearLayout) -> Unit, so an instance can be passed wherever a
 * plain click lambda on a LinearLayout is expected.
 */
internal  class AddReplyListener(private val item: CommentListItemBean, private val adapter:CommonListAdapter) : (LinearLayout) -> Unit {
    override fun invoke(layout: LinearLayout) {
        // A reply count that is null, empty or exactly "0" counts as none and leads to the menu; a
        // count such as "3" opens the reply screen.
        if (item.reply_num.isNullOrEmpty() || "0" == item.reply_num) {
            // If no listener is set, a tap on a comment without replies does nothing.
            adapter.itemClickListener?.let { listener ->
                // Whether the current user owns this comment
                val isVlog = if (adapter.tabKey == "circle" || adapter.tabKey == "experience") {
                    // Circle and experience items carry an author flag; fall back to the user id when it is missing
                    if (item.is_author.isNullOrEmpty()) item.user_id == UserUtils.getUserIDByAppId(adapter.appID)
                    else "1" == item.is_author
                } else if (adapter.tabKey == "course") {
                    item.user_id == UserUtils.getUserIDByAppId(adapter.appID)
                } else {
                    item.user_id == UserUtils.getUserIDByAppId(adapter.appID)
                }
                // Null string fields become "" here, while digg_count and coll_num are passed
                // through unchanged.
                listener.showMenu(
                    TempCommentData(
                        question_id = item.question_id ?: "",
                        comment_id = item.comment_id ?: "",
                        parent_comment_id = item.parent_comment?.comment_id ?: "",
                        comment_user_id=item.user_id?:"",
                        content = item.content ?: "",
                        img_url = item.img_url ?: "",
                        user_id = item.user_id ?: "",
                        nickname = item.nickname ?: "",
                        sheet_id = item.sheet_id ?: "",
                        isMyComment= isVlog,
                        digg_count = item.digg_count,
                        coll_count = item.coll_num
                    )
                )
            }
        } else {
            // The id is picked in this order: circle_id for the circle tab, lecture_id for the
            // three textbook sources, and question_id otherwise; a null result is sent as "".
            val catalogId =
                if (adapter.tabKey == "circle") item.circle_id
                else if (adapter.commentSource == "textbook_for_customs_clearance"
                    || adapter.commentSource == "textbook_for_customs_clearance_my"
                    || adapter.commentSource == "textbook_for_customs_my"
                ) item.lecture_id
                else item.question_id
            // Uses the tapped layout's context to start the navigation.
            ARouterUtils.goToCommentReplyActivity(
                item.comment_id ?: "",
                adapter.tabKey,
                adapter.tabType,
                adapter.commentSource, item.user_id ?: "",
                adapter.sheetID, adapter.sheetType,
                catalogId ?: "",
                adapter.appType,
                adapter.appID,
                context = layout.context
            )
        }
    }
}
