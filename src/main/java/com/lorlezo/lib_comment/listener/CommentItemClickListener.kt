package com.lorlezo.lib_comment.listener

import android.view.View
import com.lorlezo.lib_model.bean.comment.TempCommentData

/**
 * Taps on a comment row of the comment adapters: agree, oppose, collect, the action menu, and the
 * original question of the comment (load it in place, or open its detail page).
 */
interface CommentItemClickListener {
    fun onDiggClick(comment_id: String)

    fun onOpposClick(comment_id: String)

    /**
     * [isColl] is the collected state after the tap; [collView] is the tapped view, for the
     * collect animation.
     */
    fun onCollClick(comment_id: String, questionId: String, collView: View, isColl: Boolean)

    fun showMenu(item: TempCommentData)

    /**
     * Loads the original question of the comment at adapter [position].
     */
    fun getQuestionInfo(questinID: String, position: Int) {}

    /**
     * Opens the original question of the comment at adapter [position].
     */
    fun goToQuestionDetail(position: Int) {}
}
