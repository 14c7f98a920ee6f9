/*
 * Builds the bottom-aligned comment dialogs with the kongzue CustomDialog. Every public write
 * overload packs its arguments into a Draft and calls showWriteDialog. That method checks login,
 * fills the editor and, on send, passes the trimmed text and the picked picture path to send. send
 * chains an optional picture upload into one of three post requests and reports back through
 * Draft.onResult on the main thread. Every public menu overload adapts its callbacks and calls
 * showMenu; the menu's reply entry opens showWriteDialog again, with the tapped comment as parent.
 * For the test-centre form, setSourceType, setSheetType and setQuestion must run before show(),
 * which reads that shared state.
 */
package com.lorlezo.lib_model.help

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.CustomDialog
import com.lorlezo.lib_model.R
import com.lorlezo.lib_model.bean.comment.TempCommentData
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.ioToMainThread
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.SpMMKVUtil
import com.lorlezo.lib_model.util.UserUtils
import io.reactivex.Observable
import java.io.File

/**
 * The comment dialogs of the question, sheet and forum comment lists: writing a comment or reply
 * (with one optional picture) and the long-press menu of a comment (reply, copy, collect, report).
 *
 * The screens call them with different argument names, so each screen family has its own
 * overload; they all end in [showWriteDialog] and [showMenu].
 */
class CommentDialogHelper(private val host: AppCompatActivity?) {

    /** Without an activity the dialogs open on the top activity (the test-centre form below). */
    constructor() : this(null)

    /**
     * Resolved on every access, so a helper built without an activity uses whichever activity is
     * on top when a dialog opens. The cast requires that activity to be an AppCompatActivity.
     */
    val context: AppCompatActivity
        get() = host ?: ActivityUtils.getTopActivity() as AppCompatActivity

    // ---------------------------------------------------------------- test-centre form

    private var sourceType = "question"
    /**
     * Read by show() at the moment it runs, not when the setters were called, so the last values
     * set before show() are the ones posted.
     */
    private var sheetType: String? = null
    private var question: QuestionBean? = null

    /**
     * Becomes the Draft key: "circle" sends the comment to the forum model, and any other key goes
     * to the sheet or question comment model.
     */
    fun setSourceType(sourceType: String) {
        this.sourceType = sourceType
    }

    /**
     * Reaches only the sheet comment request, which send picks only when the question has a
     * non-empty sheet_id and the source type is not "circle".
     */
    fun setSheetType(sheetType: String?) {
        this.sheetType = sheetType
    }

    fun setQuestion(question: QuestionBean?) {
        this.question = question
    }

    /** The dialog is shown on the top activity; there is no fragment to set up. */
    @Suppress("UNUSED_PARAMETER")
    fun initPopup(fragmentManager: FragmentManager) {
    }

    /** Writing a comment on the question set last; nothing opens without one. */
    fun show() {
        // Null ids of the question are sent as empty strings. The result callback reacts only to a
        // success.
        val q = question ?: return
        showWriteDialog(Draft(sourceType, null, null, q.app_id ?: "", q.app_type ?: "", q.question_id ?: "",
            q.sheet_id, sheetType, null, false, null, false, null,
            { _, ok, _, _ -> if (ok) ToastUtils.showShort("评论成功") }, null, null))
    }

    /** The comment being written. */
    private class Draft(
        val key: String,
        val replyUserId: String?,
        val replyName: String?,
        val appId: String,
        val appType: String,
        val questionId: String,
        val sheetId: String?,
        val sheetType: String?,
        val parentCommentId: String?,
        val isHaveReward: Boolean,
        val rewardUrl: String?,
        val isShowImg: Boolean,
        val requestImg: ((((List<String>) -> Unit)) -> Unit)?,
        /** commentId (null when unknown), success, content, picture URL. */
        val onResult: (String?, Boolean, String, String) -> Unit,
        val onCancel: (() -> Unit)?,
        val onLoading: (() -> Unit)?,
        /** The text an edit starts from. */
        val editContent: String? = null,
        /** Whether what is typed is kept (comment_local_str) until it is posted. */
        val keepDraft: Boolean = false
    )

    // ---------------------------------------------------------------- write a comment / reply

    /** Full form (cheat-sheet ideas). */
    fun showAddCommentDialog(
        key: String,
        replyUserId: String?,
        replyName: String?,
        fromComment: String?,
        replyContent: String?,
        appId: String,
        appType: String,
        questionId: String,
        sheetID: String?,
        sheetType: String?,
        parentCommentId: String?,
        editCommentId: String?,
        isHaveCReward: Boolean,
        crewardImgUrl: String?,
        isEdit: Boolean,
        editContent: String?,
        editImgUrl: String?,
        chapterID: String,
        isShowImg: Boolean,
        addCommentListener: ((String?, Boolean) -> Unit)?,
        dismissListener: (() -> Unit)?,
        loadingListener: (() -> Unit)?,
        requestImgListener: ((((List<String>) -> Unit)) -> Unit)?,
        replyItem: TempCommentData?,
        errorListener: (() -> Unit)?
    ) {
        // Maps the full form onto a Draft. isShowImg passes through as given, but the picture
        // button still needs a non-null requestImgListener to appear. The four-argument result is
        // cut down to (comment id, success).
        showWriteDialog(Draft(key, replyUserId, replyName, appId, appType, questionId, sheetID, sheetType, parentCommentId,
            isHaveCReward, crewardImgUrl, isShowImg, requestImgListener,
            { id, ok, _, _ -> addCommentListener?.invoke(id, ok) }, dismissListener, loadingListener))
    }

    /** Reply screen form. */
    fun showAddCommentDialog(
        key: String,
        replyUserId: String?,
        replyName: String?,
        fromComment: String?,
        replyContent: String?,
        appId: String,
        appType: String,
        questionId: String,
        sheetID: String?,
        sheetType: String?,
        parentCommentId: String?,
        chapterId: String = "",
        addCommentResultHandler: ((String?, Boolean) -> Unit)? = null,
        addCommentImageHandler: ((((List<String>) -> Unit)) -> Unit)? = null,
        addCommentCancelHandler: (() -> Unit)? = null
    ) {
        // The picture button is offered exactly when an image handler is passed, and there is no
        // reward link. addCommentCancelHandler runs when the dialog closes unsent or the user is
        // not logged in.
        showWriteDialog(Draft(key, replyUserId, replyName, appId, appType, questionId, sheetID, sheetType, parentCommentId,
            false, null, addCommentImageHandler != null, addCommentImageHandler,
            { id, ok, _, _ -> addCommentResultHandler?.invoke(id, ok) }, addCommentCancelHandler, null))
    }

    /** Comment list form. */
    fun showAddCommentDialog(
        key: String,
        replyUserId: String?,
        replyName: String?,
        fromComment: String?,
        replyContent: String?,
        appId: String,
        appType: String,
        questionId: String,
        sheetID: String?,
        sheetType: String?,
        isHaveReward: Boolean = false,
        rewardUrl: String? = null,
        chapterId: String = "",
        isAddComment: Boolean = true,
        clickOK: ((String?, Boolean) -> Unit)? = null,
        showImg: ((((List<String>) -> Unit)) -> Unit)? = null,
        showHand: (() -> Unit)? = null
    ) {
        // No parent comment id is passed, so this form always posts a top-level comment. showHand
        // runs as the loading callback, just after the dialog closes on send.
        showWriteDialog(Draft(key, replyUserId, replyName, appId, appType, questionId, sheetID, sheetType, null,
            isHaveReward, rewardUrl, showImg != null, showImg,
            { id, ok, _, _ -> clickOK?.invoke(id, ok) }, null, showHand))
    }

    /** Question page form; onDismiss gets (success, comment id, content, picture URL). */
    fun showAddCommentDialog(
        key: String,
        replyUserId: String?,
        replyName: String?,
        fromComment: String?,
        replyContent: String?,
        appId: String,
        appType: String,
        questionId: String,
        sheetID: String?,
        sheetType: String?,
        isHaveCReward: Boolean = false,
        commentRuleImg: String? = null,
        onDismiss: ((Boolean, String?, String, String) -> Unit)? = null,
        getImageCall: ((((List<String>) -> Unit)) -> Unit)? = null,
        showDegree: (() -> Unit)? = null
    ) {
        // keepDraft makes the editor restore and save its text under comment_local_str. Dismissing
        // without sending reports (false, null, "", "") to onDismiss, while a failed post reports
        // (false, null, content, "").
        showWriteDialog(Draft(key, replyUserId, replyName, appId, appType, questionId, sheetID, sheetType, null,
            isHaveCReward, commentRuleImg, getImageCall != null, getImageCall,
            { id, ok, content, img -> onDismiss?.invoke(ok, id, content, img) }, { onDismiss?.invoke(false, null, "", "") }, showDegree,
            keepDraft = true))
    }

    /** Comment page form; the picker hands back one picture path. */
    fun showAddCommentDialog(
        key: String,
        appId: String = "",
        appType: String = "",
        fromComment: String? = null,
        questionId: String = "",
        sheetID: String? = null,
        sheetType: String? = null,
        isHaveCReward: Boolean = false,
        crewardImgUrl: String? = null,
        chapterID: String = "",
        isShowImg: Boolean = false,
        requestImgListener: ((((String) -> Unit)) -> Unit)? = null,
        addCommentListener: ((String?, Boolean) -> Unit)? = null
    ) {
        // Adapts the single-path picker to the list-shaped one that Draft expects. A picked path p
        // arrives as listOf(p), and showWriteDialog uses its first element.
        val requestImg: ((((List<String>) -> Unit)) -> Unit)? = requestImgListener?.let { request ->
            { onPicked -> request { path -> onPicked(listOf(path)) } }
        }
        // Always a top-level comment with no reply target. isShowImg alone does not show the
        // picture button unless requestImgListener was given.
        showWriteDialog(Draft(key, null, null, appId, appType, questionId, sheetID, sheetType, null,
            isHaveCReward, crewardImgUrl, isShowImg, requestImg,
            { id, ok, _, _ -> addCommentListener?.invoke(id, ok) }, null, null))
    }

    /**
     * The user's own answer to a subjective question, posted as a comment on it in the current
     * bank; an edit starts from [answerText] ([answerImg] is not carried over). onSaved(picture
     * URL, content) after it was posted; onCancel when nothing was posted.
     */
    fun showEnterQuestionAnswerDialog(
        questionId: String?,
        answerText: String?,
        answerImg: String?,
        isEdit: Boolean,
        onSaved: (String, String) -> Unit,
        onCancel: () -> Unit
    ) {
        // Key "question" with no sheet id sends this through the question comment path. The bank
        // ids are empty strings when TiKuOnLineHelper has none. The picture picker is off, so
        // onSaved always receives "" as the picture URL.
        showWriteDialog(Draft("question", null, null, TiKuOnLineHelper.currentAppId ?: "",
            TiKuOnLineHelper.currentAppType ?: "", questionId ?: "", null, null, null, false, null, false, null,
            { _, ok, content, img -> if (ok) onSaved(img, content) else onCancel() }, onCancel, null,
            if (isEdit) answerText else null))
    }

    private fun showWriteDialog(draft: Draft) {
        // Without login the dialog does not open and onCancel runs at once, the same signal as
        // dismissing the dialog unsent.
        if (!UserUtils.isLogin()) {
            ToastUtils.showShort("请先登录")
            draft.onCancel?.invoke()
            return
        }
        // Per-dialog state captured by the listeners below: the picked picture path, with ""
        // meaning none.
        var imgPath = ""
        // Set before doDismiss so that the dismiss listener can tell a send from a cancel; without
        // it, every send would also fire onCancel.
        var sent = false
        CustomDialog.build(context, R.layout.dialog_add_comment) { dialog, v ->
            val etComment = v.findViewById<EditText>(R.id.et_comment)
            val ivImg = v.findViewById<ImageView>(R.id.iv_comment_img)
            val tvReward = v.findViewById<TextView>(R.id.tv_reward)
            // A blank reply name means a top-level comment and gets the comment hint; otherwise,
            // for example, replyName "A" gives the hint "回复 A".
            etComment.hint = if (draft.replyName.isNullOrBlank()) "写下你的评论" else "回复 ${draft.replyName}"
            // An edit starts with the old text and the cursor placed after it.
            if (!draft.editContent.isNullOrEmpty()) {
                etComment.setText(draft.editContent)
                etComment.setSelection(etComment.text.length)
            }
            // Restores the saved text and writes every change back, so text typed before a
            // dismissal reappears the next time; even an emptied field is stored.
            if (draft.keepDraft) {
                // the question page removes the draft once a comment is posted or the page changes
                etComment.setText(SpMMKVUtil.getInstance().getString("comment_local_str", ""))
                etComment.setSelection(etComment.text.length)
                etComment.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                    override fun afterTextChanged(s: Editable?) {
                        SpMMKVUtil.getInstance().encode("comment_local_str", s?.toString() ?: "")
                    }
                })
            }
            // The rule link needs both the reward flag and a non-empty URL; for example,
            // isHaveReward true with a null URL hides it.
            if (draft.isHaveReward && !draft.rewardUrl.isNullOrEmpty()) {
                tvReward.visible()
                tvReward.setOnClickListener {
                    // Opens the rule page in the shared web view screen by route, titled 评论奖励规则.
                    ARouter.getInstance().build("/module_model/WebViewActivity")
                        .withString("web_view_title", "评论奖励规则")
                        .withString("web_view_url", draft.rewardUrl)
                        .navigation(context)
                }
            } else {
                tvReward.gone()
            }
            v.findViewById<ImageView>(R.id.iv_select_img).apply {
                // The picture button appears only when the draft asks for pictures and also has a
                // picker to call.
                if (draft.isShowImg && draft.requestImg != null) visible() else gone()
                setOnClickListener {
                    // The picker calls back with the chosen paths. Only the first path is kept,
                    // and an empty list clears both the preview and the stored path.
                    draft.requestImg?.invoke { paths ->
                        imgPath = paths.firstOrNull() ?: ""
                        if (imgPath.isEmpty()) ivImg.gone() else {
                            ivImg.visible()
                            Glide.with(ivImg).load(File(imgPath)).into(ivImg)
                        }
                    }
                }
            }
            // Tapping the preview drops the picture, so the comment is then sent without one.
            ivImg.setOnClickListener {
                imgPath = ""
                ivImg.gone()
            }
            v.findViewById<TextView>(R.id.tv_send).setOnClickListener {
                val content = etComment.text.toString().trim()
                // Blank or whitespace-only text keeps the dialog open; a picture alone is not
                // enough to post.
                if (content.isEmpty()) {
                    ToastUtils.showShort("请输入评论内容")
                    return@setOnClickListener
                }
                sent = true
                // The order is close, then the loading callback, then the request. The dialog is
                // gone before the caller shows progress, and the outcome arrives later through
                // onResult.
                dialog.doDismiss()
                draft.onLoading?.invoke()
                send(draft, content, imgPath)
            }
        }.setAlign(BaseDialog.ALIGN.BOTTOM)
            .setOnDismissListener { if (!sent) draft.onCancel?.invoke() }
            .show()
    }

    /**
     * Uploads the picture (if any) and posts the comment: forum posts ("circle") through the
     * forum model, sheet questions through the sheet comment model, other questions through the
     * question comment model.
     */
    private fun send(draft: Draft, content: String, imgPath: String) {
        // With no picture the chain starts from an empty URL, so each post branch below has a
        // single code path. With a picture, the first URL the upload returns is used, or "" if it
        // returns none.
        val upload: Observable<String> = if (imgPath.isEmpty()) {
            Observable.just("")
        } else {
            AllModelSingleton.getTiKuLineUploadModel()
                .addErrorCImg(TiKuOnLineHelper.filesToMultipartBodyForComment(listOf(File(imgPath))))
                .map { it.firstOrNull() ?: "" }
        }
        // Every branch yields (comment id, picture URL). The forum branch reports null for the id.
        // Branch order matters: key "circle" wins even when a sheet id is set.
        val post: Observable<Pair<String?, String>> = when {
            draft.key == "circle" -> upload.flatMap { img ->
                AllModelSingleton.getForumModel()
                    .addForumComment(draft.questionId, draft.parentCommentId, content, img, draft.appId, draft.appType)
                    .map { Pair<String?, String>(null, img) }
            }
            // A non-empty sheet id selects the sheet endpoint. Its reply is unwrapped by
            // WebManager.flatResult before it is taken as the new comment id.
            !draft.sheetId.isNullOrEmpty() -> upload.flatMap { img ->
                AllModelSingleton.getCommentModel()
                    .addSheetComment(draft.parentCommentId, content, img, draft.sheetId, draft.sheetType, draft.questionId, draft.appId, draft.appType)
                    .flatMap { WebManager.flatResult(it) }
                    .map { Pair<String?, String>(it, img) }
            }
            else -> upload.flatMap { img ->
                AllModelSingleton.getCommentModel()
                    .addComment(draft.parentCommentId, content, img, draft.questionId, draft.key, draft.appId, draft.appType)
                    .map { Pair<String?, String>(it, img) }
            }
        }
        // Results are handled on the main thread. An upload error ends the chain before any post
        // and lands in the error branch, just like a failed post.
        post.ioToMainThread().subscribe({ (commentId, img) ->
            ToastUtils.showShort("发表成功")
            draft.onResult(commentId, true, content, img)
        }, {
            ToastUtils.showShort(it.message ?: "发表失败")
            // A failure reports no id and no picture but keeps the typed content, so callers
            // receive what the user wrote.
            draft.onResult(null, false, content, "")
        })
    }

    // ---------------------------------------------------------------- comment menu

    /** Reply screen form; hideDialog(action, refresh): action 1 = replied. */
    fun showNewCommentMenuDialog(
        key: String,
        questionId: String,
        appId: String,
        appType: String,
        sheetID: String?,
        sheetType: String?,
        fromComment: String?,
        item: TempCommentData,
        isOnlyAuthor: Boolean = false,
        chapterId: String = "",
        imgSelectNotify: ((((List<String>) -> Unit)) -> Unit)? = null,
        hideDialog: ((Int, Boolean) -> Unit)? = null,
        menuResultHandler: ((Boolean, Int) -> Unit)? = null,
        cmdCommentErrorListShow: (() -> Unit)? = null
    ) {
        // A reply's success is reported as action 1. Collect results pass straight through, and
        // cmdCommentErrorListShow serves as the loading callback of the reply dialog.
        showMenu(key, questionId, appId, appType, sheetID, sheetType, item, imgSelectNotify,
            { ok -> hideDialog?.invoke(1, ok) }, { isColl, count -> menuResultHandler?.invoke(isColl, count) }, cmdCommentErrorListShow)
    }

    /** Comment list form. */
    fun showNewCommentMenuDialog(
        key: String,
        questionId: String,
        appId: String,
        appType: String,
        sheetID: String?,
        sheetType: String?,
        fromComment: String?,
        item: TempCommentData,
        isTeacher: Boolean = false,
        chapterId: String = "",
        isAddComment: Boolean = true,
        onSelectImg: ((((List<String>) -> Unit)) -> Unit)? = null,
        replyAction: ((String?, Boolean) -> Unit)? = null,
        themeCollAction: ((Boolean, Int) -> Unit)? = null,
        setLoading: (() -> Unit)? = null
    ) {
        // replyAction gets null for the id; only the success flag is passed on.
        showMenu(key, questionId, appId, appType, sheetID, sheetType, item, onSelectImg,
            { ok -> replyAction?.invoke(null, ok) }, themeCollAction, setLoading)
    }

    /** Comment page form. */
    fun showNewCommentMenuDialog(
        key: String,
        questionId: String,
        appId: String,
        appType: String,
        sheetID: String?,
        sheetType: String?,
        fromComment: String?,
        item: TempCommentData,
        isOfficial: Boolean = false,
        chapterID: String = "",
        isShowImg: Boolean = true,
        requestImgListener: ((((String) -> Unit)) -> Unit)? = null,
        addCommentListener: ((String?, Boolean) -> Unit)? = null,
        diggCommentListener: ((Boolean, Int) -> Unit)? = null
    ) {
        // Same single-path-to-list adaptation as the comment page write form.
        val requestImg: ((((List<String>) -> Unit)) -> Unit)? = requestImgListener?.let { request ->
            { onPicked -> request { path -> onPicked(listOf(path)) } }
        }
        // No loading callback is given, so a reply written from this menu runs none.
        showMenu(key, questionId, appId, appType, sheetID, sheetType, item, requestImg,
            { ok -> addCommentListener?.invoke(null, ok) }, diggCommentListener, null)
    }

    /**
     * Question page form. The moderator actions (call2..call6) belong to official accounts and
     * are not offered by this menu; call1 gets the text of a copied comment.
     */
    fun showNewCommentMenuDialog(
        key: String,
        questionId: String,
        appId: String,
        appType: String,
        sheetID: String?,
        sheetType: String?,
        fromComment: String?,
        item: TempCommentData,
        isOfficial: Boolean = false,
        ext2: String = "",
        isCanLookNoThank: Boolean = false,
        call1: ((String) -> Unit)? = null,
        call2: ((Boolean, Boolean) -> Unit)? = null,
        call3: ((Boolean, Boolean, String, Boolean) -> Unit)? = null,
        call4: ((String, Boolean, String, Boolean) -> Unit)? = null,
        call5: ((Boolean, String) -> Unit)? = null,
        call6: (() -> Unit)? = null
    ) {
        // Only a copy reaches the caller, through call1 with the copied text. Replies report
        // nothing back and get no picture button, and collecting reports no count.
        showMenu(key, questionId, appId, appType, sheetID, sheetType, item, null, { }, null, null, onCopy = call1)
    }

    /** Search result form (positional). */
    fun showNewCommentMenuDialog(
        key: String,
        questionId: String,
        appId: String,
        appType: String,
        sheetID: String?,
        sheetType: String?,
        fromComment: String?,
        item: TempCommentData,
        isHot: Boolean,
        isOfficial: Boolean,
        isReply: Boolean,
        isMyComment: Boolean,
        isSearch: Boolean,
        chapterId: String?,
        lectureId: String?,
        isLecture: Boolean,
        requestImg: ((((List<String>?) -> Unit)) -> Unit)?,
        replyResult: ((Boolean, String?) -> Unit)?,
        deleteResult: (() -> Unit)?,
        reportResult: (() -> Unit)?,
        collResult: ((Boolean, Int) -> Unit)?,
        loading: (() -> Unit)?
    ) {
        // Adapts a picker that may return null to the list form. Null becomes an empty list, which
        // clears any picture in the write dialog.
        val pick: ((((List<String>) -> Unit)) -> Unit)? = requestImg?.let { request ->
            { onPicked -> request { list -> onPicked(list ?: emptyList()) } }
        }
        // Reorders the reply result into replyResult's (success, id) shape, with null for the id.
        showMenu(key, questionId, appId, appType, sheetID, sheetType, item, pick,
            { ok -> replyResult?.invoke(ok, null) }, collResult, loading)
    }

    /**
     * The menu: reply (write dialog), copy, collect (collResult gets true and the new count) and
     * report.
     */
    private fun showMenu(
        key: String,
        questionId: String,
        appId: String,
        appType: String,
        sheetID: String?,
        sheetType: String?,
        item: TempCommentData,
        requestImg: ((((List<String>) -> Unit)) -> Unit)?,
        onReplied: (Boolean) -> Unit,
        collResult: ((Boolean, Int) -> Unit)?,
        onLoading: (() -> Unit)?,
        onCopy: ((String) -> Unit)? = null
    ) {
        // Every entry closes the menu first. Reply opens a new write dialog with the tapped
        // comment as parent and its author as the reply target.
        CustomDialog.build(context, R.layout.dialog_new_comment_menu) { dialog, v ->
            v.findViewById<TextView>(R.id.tv_menu_reply).setOnClickListener {
                dialog.doDismiss()
                showWriteDialog(Draft(key, item.user_id, item.nickname, appId, appType, questionId, sheetID, sheetType,
                    item.comment_id, false, null, requestImg != null, requestImg,
                    { _, ok, _, _ -> onReplied(ok) }, null, onLoading))
            }
            v.findViewById<TextView>(R.id.tv_menu_copy).setOnClickListener {
                dialog.doDismiss()
                // A comment with null content copies, and hands to onCopy, the empty string.
                ClipboardUtils.copyText(item.content ?: "")
                ToastUtils.showShort("已复制")
                onCopy?.invoke(item.content ?: "")
            }
            v.findViewById<TextView>(R.id.tv_menu_coll).setOnClickListener {
                dialog.doDismiss()
                AllModelSingleton.getCommentModel()
                    .collComment(UserUtils.getUserIDByAppId(appId), appId, appType, key, item.comment_id, questionId)
                    .ioToMainThread()
                    .subscribe({
                        // The count reported after collecting is the item's coll_count plus one,
                        // read as a number; for example, "7" gives 8, and a missing or non-numeric
                        // value gives 1.
                        val count = (item.coll_count?.toIntOrNull() ?: 0) + 1
                        ToastUtils.showShort("收藏成功")
                        collResult?.invoke(true, count)
                    }, { ToastUtils.showShort(it.message ?: "收藏失败") })
            }
            v.findViewById<TextView>(R.id.tv_menu_report).setOnClickListener {
                dialog.doDismiss()
                // Sent with the fixed value "1", two empty strings and the comment's text; the
                // outcome is only shown as a toast.
                AllModelSingleton.getCommentModel()
                    .addCommentReport(UserUtils.getUserIDByAppId(appId), appId, appType, key, item.comment_id, "1", "", "", item.content)
                    .ioToMainThread()
                    .subscribe({ ToastUtils.showShort("举报成功") }, { ToastUtils.showShort(it.message ?: "举报失败") })
            }
            v.findViewById<TextView>(R.id.tv_menu_cancel).setOnClickListener { dialog.doDismiss() }
        }.setAlign(BaseDialog.ALIGN.BOTTOM).show()
    }
}
