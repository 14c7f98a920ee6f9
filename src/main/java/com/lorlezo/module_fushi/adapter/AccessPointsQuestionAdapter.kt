/*
 * Binds a mixed list by item class. Question items get an editable answer and right/wrong marks,
 * and comment items get avatar, text and like state. Any other item of the commit type gets the
 * commit button, while comment-title rows bind nothing. The adapter writes the typed answer and
 * the mark back into the question item objects and reports taps through lambdas set by the set…Lis
 * methods. Each lambda is optional, and a tap on an unset one does nothing.
 */
package com.lorlezo.module_fushi.adapter

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lorlezo.lib_model.bean.comment.CommentListItemBean
import com.lorlezo.lib_model.bean.comment.TempCommentData
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.help.GlideHelp
import com.lorlezo.lib_model.util.explosionfield.ExplosionField
import com.lorlezo.module_fushi.R

/**
 * The assess-points list: question rows (the user's answer and a right / wrong mark), the commit
 * row, the comment title and the comments of the paper.
 */
class AccessPointsQuestionAdapter(private val explosionField: ExplosionField, data: MutableList<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * Every listener is null until its setter runs and is invoked with ?., so unset ones are
     * skipped silently.
     */
    private var guessRightLis: ((AssessPointsQuestionItem) -> Unit)? = null
    private var rightWrongLis: ((Int) -> Unit)? = null
    private var etScrollLis: ((position: Int, offset: Int) -> Unit)? = null
    private var diggLis: ((CommentListItemBean) -> Unit)? = null
    private var toUserHomeLis: ((CommentListItemBean) -> Unit)? = null
    /**
     * This receives a TempCommentData copied from the comment, together with the comment row
     * itself.
     */
    private var showMenuLis: ((TempCommentData, MultiItemEntity) -> Unit)? = null
    private var commitLis: (() -> Unit)? = null

    /**
     * The registered types must match each item's getItemType. Type 4 has no constant here, so
     * comment items must report 4 to get the comment layout.
     */
    init {
        addItemType(AssessPointsQuestionItem.TYPE_QUESTION, R.layout.adapter_assess_points_question)
        addItemType(AssessPointsQuestionItem.TYPE_COMMIT, R.layout.adapter_assess_points_commit)
        addItemType(AssessPointsQuestionItem.TYPE_COMMENT_TITLE, R.layout.adapter_assess_points_comment_title)
        addItemType(4, R.layout.adapter_assess_points_comment)
    }

    /** A tap on "竞猜详情" of a question. */
    fun setGuessRightLis(listener: (AssessPointsQuestionItem) -> Unit) {
        guessRightLis = listener
    }

    /** A question was marked; gets its adapter position. */
    fun setRightWrongLis(listener: (Int) -> Unit) {
        rightWrongLis = listener
    }

    /** An answer field got the focus; gets its adapter position and how far to lift it. */
    fun setEtScrollLis(listener: (position: Int, offset: Int) -> Unit) {
        etScrollLis = listener
    }

    fun setDiggLis(listener: (CommentListItemBean) -> Unit) {
        diggLis = listener
    }

    fun setToUserHomeLis(listener: (CommentListItemBean) -> Unit) {
        toUserHomeLis = listener
    }

    fun setShowMenuLis(listener: (TempCommentData, MultiItemEntity) -> Unit) {
        showMenuLis = listener
    }

    fun setCommitLis(listener: () -> Unit) {
        commitLis = listener
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        // Question and comment rows are chosen by class. AssessPointsSimpleItem rows fall to else,
        // and only the commit type binds anything there.
        when (item) {
            is AssessPointsQuestionItem -> convertQuestion(helper, item)
            is CommentListItemBean -> convertComment(helper, item)
            else -> if (item.itemType == AssessPointsQuestionItem.TYPE_COMMIT) {
                helper.getView<View>(R.id.tv_apq_commit).clickWithTrigger { commitLis?.invoke() }
            }
        }
    }

    private fun convertQuestion(helper: BaseViewHolder, item: AssessPointsQuestionItem) {
        helper.setText(R.id.tv_apq_title, item.question.title)
        // A null score shows as "0分"; a score of "5" shows "5分".
        helper.setText(R.id.tv_apq_score, "${item.question.score ?: "0"}分")
        val answer = helper.getView<EditText>(R.id.et_apq_answer)
        (answer.tag as? TextWatcher)?.let { answer.removeTextChangedListener(it) }
        // The text is filled before the new watcher is added, so binding does not itself fire the
        // new watcher.
        answer.setText(item.answer)
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                item.answer = s?.toString() ?: ""
            }
        }
        answer.addTextChangedListener(watcher)
        // The watcher is kept in the tag so the next bind of this view can remove it.
        answer.tag = watcher
        // setOnFocusChangeListener replaces the previous one. The offset is 100dp converted to
        // pixels for the current screen.
        answer.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) etScrollLis?.invoke(helper.adapterPosition, SizeUtils.dp2px(100f))
        }
        val right = helper.getView<TextView>(R.id.tv_apq_right)
        val wrong = helper.getView<TextView>(R.id.tv_apq_wrong)
        // "1" selects right and "0" selects wrong; "" selects neither.
        right.isSelected = item.isRight == "1"
        wrong.isSelected = item.isRight == "0"
        right.clickWithTrigger { mark(helper, item, "1") }
        wrong.clickWithTrigger { mark(helper, item, "0") }
        helper.getView<View>(R.id.tv_apq_guess).clickWithTrigger { guessRightLis?.invoke(item) }
    }

    /**
     * The mark is stored in the item and the row is redrawn through convertQuestion before the
     * listener hears of it.
     */
    private fun mark(helper: BaseViewHolder, item: AssessPointsQuestionItem, isRight: String) {
        item.isRight = isRight
        notifyItemChanged(helper.adapterPosition)
        rightWrongLis?.invoke(helper.adapterPosition)
    }

    private fun convertComment(helper: BaseViewHolder, item: CommentListItemBean) {
        val avatar = helper.getView<ImageView>(R.id.iv_apq_c_avatar)
        Glide.with(avatar).load(item.avatar).apply(GlideHelp.userIconOptions()).into(avatar)
        avatar.clickWithTrigger { toUserHomeLis?.invoke(item) }
        helper.setText(R.id.tv_apq_c_name, item.nickname)
        helper.setText(R.id.tv_apq_c_content, item.content)
        helper.setText(R.id.tv_apq_c_time, item.ctime)
        helper.setText(R.id.tv_apq_c_digg_num, item.digg_count)
        val digg = helper.getView<ImageView>(R.id.iv_apq_c_digg)
        // Only "1" counts as liked; any other value, null included, shows the gray icon.
        digg.setImageResource(if (item.is_digg == "1") R.drawable.icon_zan_red else R.drawable.icon_zan_gray)
        helper.getView<View>(R.id.ll_apq_c_digg).clickWithTrigger {
            // The burst plays only when the comment is not liked yet. This adapter does not change
            // is_digg or the count; the listener does.
            if (item.is_digg != "1") explosionField.explode(digg)
            diggLis?.invoke(item)
        }
        // A tap anywhere on a comment row outside the avatar and like areas opens the menu
        // listener.
        helper.itemView.setOnClickListener {
            // user_id fills both user_id and comment_user_id, and a null question_id becomes "".
            showMenuLis?.invoke(TempCommentData(
                question_id = item.question_id ?: "",
                comment_id = item.comment_id,
                user_id = item.user_id,
                content = item.content,
                img_url = item.img_url,
                comment_user_id = item.user_id,
                nickname = item.nickname,
                sheet_id = item.sheet_id,
                digg_count = item.digg_count,
                coll_count = item.coll_num,
                ctime = item.ctime
            ), item)
        }
    }
}
