/*
 * Handles a tap on a comment in the question ideas list and is passed wherever a
 * (CommentListItemBean, Int) -> Unit is expected. A comment with no replies opens an add-reply
 * dialog aimed at its author. Any other comment opens the reply page. Both paths pass the same
 * "sheet", "small_copy" and "110" values, and null ids become "".
 */
package com.lorlezo.lib_model.help

import com.lorlezo.lib_model.adapter.CommonIdeasAdapter
import com.lorlezo.lib_model.bean.comment.CommentListItemBean
import com.lorlezo.lib_model.bean.tiku.CSQuestionBean
import com.lorlezo.lib_model.extensions.checkLessThan0Return0
import com.lorlezo.lib_model.util.ARouterUtils

class QIdeasItemClick(private val helper: CheatQDialogHelper,
                      private val bean: CSQuestionBean,
                      private val chapterId: String?,
                      private val appId: String,
                      private val appType: String,
                      private val sheetId: String?,
                      private val albumSelected: ((List<String>) -> Unit) -> Unit,
                      private val ideasAdapter: CommonIdeasAdapter):
        Function2<CommentListItemBean, Int, Unit> {
    override fun invoke(it: CommentListItemBean, position: Int) {
        // The reply count, after checkLessThan0Return0, is compared as the string "0" rather than
        // as a number.
        if (it.reply_num.checkLessThan0Return0() == "0") {//去回复
            // The callback receives the tapped item, the adapter and the position of the row the
            // reply belongs to. albumSelected is forwarded to the dialog unchanged.
            CommentDialogHelper(helper.mContext)
                    .showAddCommentDialog(
                            "sheet", it.user_id ?: "", it.nickname + " ", "small_copy", null, appId, appType,
                            bean.question_id ?: "", sheetId, "110",
                            it.comment_id ?: "", null, false, null, false, null,null,
                            chapterId ?: "",
                            true, ShowQIdeasAddCommentCallback(it, ideasAdapter, position), null,null,
                            albumSelected,null,null)
        } else {//查看回复
            // Passes the comment's own chapter_id, which may differ from this screen's chapterId.
            ARouterUtils.goToCommentReplyActivity(it.comment_id ?: "",
                    "sheet","sheet",
                    "small_copy",it.user_id ?: "",
                    sheetId,"110", bean.question_id ?: ""
                    ,appType,appId,false,
                    it.chapter_id, helper.mContext)
        }
    }

}
