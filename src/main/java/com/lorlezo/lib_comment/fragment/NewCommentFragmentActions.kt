package com.lorlezo.lib_comment.fragment

import android.view.View
import com.lorlezo.lib_comment.R
import com.lorlezo.lib_model.bean.comment.CommentListItemBean
import com.lorlezo.lib_model.help.ImageShowUtils
import com.lorlezo.lib_model.util.CollAnimationUtil
import com.lorlezo.lib_model.util.UMEventUtils
import com.lorlezo.lib_model.util.UserUtils
import org.greenrobot.eventbus.EventBus

/*
 * Actions of NewCommentFragment's dialogs: the forum comment menu, the forum reply dialog and the
 * write-comment dialog.
 */

/**
 * Menu "回复": writes a reply to the forum comment.
 */
internal fun forumMenuAction1(fragment: NewCommentFragment, item: CommentListItemBean) {
    fragment.mForumDialogHelper.showWriteCDialog(item.big_user_id ?: "", item.nickname ?: "", null, "", "", false,
        { result -> replyForumAction1(fragment, result) },
        { content, imgPath -> replyForumAction2(fragment, item, content, imgPath) })
}

/**
 * Menu "举报": picks a reason, then reports the comment.
 */
internal fun forumMenuAction2(fragment: NewCommentFragment, item: CommentListItemBean) {
    fragment.mForumDialogHelper.showReportDialog(item.nickname, item.content, true) { menu, remark ->
        fragment.mPresenter.reportForum(item, menu, remark)
    }
}

/**
 * Menu "编辑": edits the user's own forum comment (officials are not held to the 24-hour limit).
 */
internal fun forumMenuAction3(fragment: NewCommentFragment, item: CommentListItemBean) {
    fragment.mForumDialogHelper.showWriteCDialog(
        etContent = item.content,
        commentImg = item.img_url ?: "",
        cTime = item.ctime ?: "",
        isOff = UserUtils.getBigIsOfficial(),
        albumSelected = { result -> replyForumAction1(fragment, result) },
        editCListener = { content, imgPath -> fragment.mPresenter.updateForumComment(item, content, imgPath) })
}

/**
 * Menu "删除": [isDel] is true when an official deletes someone else's comment.
 */
internal fun forumMenuAction4(fragment: NewCommentFragment, item: CommentListItemBean, position: Int, isDel: Boolean) {
    fragment.mPresenter.deleteForumComment(item, isDel, false, "") {
        fragment.mPresenter.refreshData()
    }
}

/**
 * Menu "删除/禁言" with a gag of [day] days.
 */
internal fun forumMenuAction5(fragment: NewCommentFragment, item: CommentListItemBean, position: Int, day: String, data: String) {
    fragment.mPresenter.deleteForumComment(item, true, true, day) {
        fragment.mPresenter.refreshData()
    }
}

/**
 * Menu "修改点赞数".
 */
internal fun forumMenuAction6(fragment: NewCommentFragment, item: CommentListItemBean, count: Int) {
    fragment.mPresenter.editForumDiggCount(item, count.toString())
}

/**
 * Menu "收藏评论": [isColl] is the new state.
 */
internal fun forumMenuAction7(item: CommentListItemBean, fragment: NewCommentFragment, icon: View, bg: View, isColl: Boolean) {
    item.is_coll = if (isColl) "1" else "0"
    CollAnimationUtil(fragment.getMActivity()).showCollView(icon, if (isColl) "收藏评论成功" else "取消收藏评论", isColl)
    fragment.mPresenter.collForumComment(item)
}

/**
 * The forum reply dialog asks for a picture: the picked paths go to [result].
 */
internal fun replyForumAction1(fragment: NewCommentFragment, result: (List<String>) -> Unit) {
    fragment.commentImgResult = result
    ImageShowUtils.selectPhotos(fragment.getMActivity(), fragment, 1, false)
}

internal fun replyForumAction2(fragment: NewCommentFragment, item: CommentListItemBean, content: String, imgPath: String) {
    fragment.mPresenter.addForumComment(item, content, imgPath)
}

/**
 * The write-comment dialog finished: a published comment reloads the list and scrolls to it.
 */
internal fun addCommentAction1(fragment: NewCommentFragment, commentId: String?, isSuccess: Boolean) {
    if (isSuccess) {
        UMEventUtils.onEvent("user_publish_comment", hashMapOf())
        fragment.mPresenter.scrollToNew = true
        EventBus.getDefault().post("refresh_comment_state")
    } else {
        fragment.mPresenter.scrollToNew = false
    }
    fragment.hideDialog()
}

/**
 * The write-comment dialog asks for a picture.
 */
internal fun addCommentAction2(fragment: NewCommentFragment, result: (List<String>) -> Unit) {
    replyForumAction1(fragment, result)
}

/**
 * The write-comment dialog is sending.
 */
internal fun addCommentAction3(fragment: NewCommentFragment) {
    fragment.showWaitDialog("")
}

/**
 * A tap on the empty forum list opens the write-comment dialog.
 */
internal fun NewCommentFragment.emptyForumAllClick() {
    view?.findViewById<View>(R.id.ll_write_comment)?.performClick()
}
