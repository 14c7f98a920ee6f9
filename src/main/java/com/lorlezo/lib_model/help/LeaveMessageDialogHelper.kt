/*
 * Builds the comment-action dialogs for one activity and sends their comment requests: a
 * per-comment menu for copy, edit, delete, mute or report, an editor for writing or editing a
 * comment, and an editor for like or collect counts. Menu taps close the menu and open the next
 * dialog. That dialog calls a private request method, which subscribes on the io scheduler,
 * switches back to the main thread and reports through the caller's result lambda as (action code,
 * bean, success): 1 is add, 2 is edit, 3 is delete. Every subscription goes into one shared
 * CompositeDisposable. The activity's ON_DESTROY event disposes it.
 */
package com.lorlezo.lib_model.help

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.cardview.widget.CardView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.JsonUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.CustomDialog
import com.lorlezo.lib_common.utils.GlideApp
import com.lorlezo.lib_model.R
import com.lorlezo.lib_model.bean.comment.CommentListItemBean
import com.lorlezo.lib_model.bean.comment.TempCommentData
import com.lorlezo.lib_model.bean.linetiku.OnLineReportData
import com.lorlezo.lib_model.extensions.checkLessThan0Return0
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.NightModeUtil
import com.lorlezo.lib_model.util.SpMMKVUtil
import com.lorlezo.lib_model.util.UserUtils
import com.wind.me.xskinloader.SkinManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Takes the activity both as the Context for dialogs, toasts and keyboard calls and as the
 * LifecycleOwner whose destruction ends all of this helper's pending requests.
 */
class LeaveMessageDialogHelper(val context: AppCompatActivity) : LifecycleObserver {

    /**
     * Holds the subscription of every request made here, so onDestroy can cancel them together.
     * Once it has been disposed, any subscription added later is disposed at once, so an instance
     * cannot be used again after its activity is destroyed.
     */
    var compositeDisposable: CompositeDisposable = CompositeDisposable()

    init {
        // Registering in the constructor is what gets onDestroy called, so creating the helper
        // needs nothing more from the caller.
        context.lifecycle.addObserver(this)
    }

    /**
     * 评论菜单弹窗
     */
    fun showCommentMenuDialog(
        tabKey: String,
        appID: String,
        appType: String,
        sheetID: String,
        sheetType: String,
        tempCommentData: TempCommentData,
        isOfficial: Boolean = false,
        albumSelected: (((String) -> Unit) -> Unit)? = null,
        result: ((Int, CommentListItemBean?, Boolean) -> Unit)? = null,
        editCollDiggCount: ((String) -> Unit)? = null
    ) {
        // Both values are read once, before the dialog is built. The menu's copy and edit actions
        // use the data as it was when the menu opened.
        val isMyComment = tempCommentData.isMyComment
        val content = tempCommentData.content
        CustomDialog.show(context, R.layout.dialog_l_message_reply) { dialog: CustomDialog, v2: View ->
            v2.minimumWidth = SizeUtils.dp2px(325.0f)
            val dialogCopyLayout = v2.findViewById<LinearLayout>(R.id.dialog_copy_layout)
            val dialogEditLayout = v2.findViewById<LinearLayout>(R.id.dialog_edit_layout)
            val dialogDeleteLayout = v2.findViewById<LinearLayout>(R.id.dialog_delete_layout)
            val dialogReportLayout = v2.findViewById<LinearLayout>(R.id.dialog_report_layout)
            val tvDelete = v2.findViewById<TextView>(R.id.tv_delete)
            // Visibility rules: on the user's own comment, report is hidden. On anyone else's
            // comment, delete and edit are hidden. The official branch below then hides report,
            // forces delete back on and adds the like-count action, while edit stays hidden on
            // others' comments.
            if (isMyComment) {
                dialogReportLayout.gone()
            } else {
                dialogDeleteLayout?.gone()
                dialogEditLayout?.gone()
            }
            if (isOfficial) {
                dialogReportLayout.gone()
                tvDelete.text = "删除/禁言"
                dialogDeleteLayout?.visible()//可删除
                val llEditDigg = v2.findViewById<LinearLayout>(R.id.dialog_edit_digg)
                llEditDigg.isEnabled = true
                llEditDigg.visible()//可修改点赞收藏
                // The menu closes before the count editor opens. isColl is not passed, so this
                // path always edits the like count, not the collect count.
                llEditDigg.clickWithTrigger {
                    dialog.doDismiss()
                    showEnterNumDialog(
                        tabKey,
                        appID,
                        appType,
                        tempCommentData,
                        editCollDiggCount = editCollDiggCount
                    )
                }
            } else {
                v2.findViewById<LinearLayout>(R.id.dialog_edit_digg)?.gone()
            }
            //copy
            dialogCopyLayout?.clickWithTrigger {
                ClipboardUtils.copyText(content)
                dialog.doDismiss()
            }
            //删除
            dialogDeleteLayout?.clickWithTrigger {
                dialog.doDismiss()
                // Both delete routes end in this listener. A plain delete calls it with day "" and
                // isGag false, and delete-and-mute passes the chosen number of days with isGag
                // true. isDialog is always true here, so deleteComment does not clear the locally
                // saved comment draft on this path.
                val deleteListener: (String, Boolean) -> Unit = { day, isGag ->
                    deleteComment(
                        appID,
                        appType,
                        sheetID,
                        sheetType,
                        tempCommentData.comment_id.orEmpty(),
                        tempCommentData.user_id.orEmpty(),
                        result,
                        day,
                        isGag,
                        true,
                        isOfficial,
                        tempCommentData.ctime.orEmpty()
                    )
                }
                // Official users first choose between plain delete and delete-and-mute. Other
                // users go straight to a single confirmation.
                if (isOfficial) {
                    showGagDeleteDialog(tempCommentData, isOfficial, false, "", deleteListener)
                } else {
                    showDeleteDialog(
                        tempCommentData,
                        isOfficial,
                        "确定删除该留言吗？",
                        deleteListener = deleteListener
                    )
                }
            }
            //举报
            dialogReportLayout?.clickWithTrigger {
                dialog.doDismiss()
                // The report dialog returns the chosen reason and any typed text. Both are sent
                // with this comment's id.
                DialogHelper.showReportDialog(context) { reportBean: OnLineReportData?, reportContent: String ->
                    addCommentReport(
                        reportBean,
                        reportContent,
                        tabKey,
                        appID,
                        appType,
                        tempCommentData.comment_id.orEmpty()
                    )
                }
            }
            //修改
            dialogEditLayout?.clickWithTrigger {
                dialog.doDismiss()
                // A non-empty comment_id puts the editor in edit mode. The existing text and image
                // fill it, and the same result lambda receives code 2 when the edit succeeds.
                showAddCommentDialog(
                    tempCommentData.content,
                    appID,
                    appType,
                    sheetID,
                    sheetType,
                    tempCommentData.comment_id.orEmpty(),
                    tempCommentData.img_url.orEmpty(),
                    tempCommentData.ctime.orEmpty(),
                    result,
                    albumSelected
                )
            }
        }
    }

    /**
     * 显示禁言/删除弹出层
     */
    private fun showGagDeleteDialog(
        bean: TempCommentData,
        isOfficial: Boolean,
        isGag: Boolean,
        data: String,
        deleteListener: ((String, Boolean) -> Unit)? = null
    ) {
        // The first callback is plain delete. The second carries the chosen gag period and its
        // days: the period is passed as data (to restore the gag dialog), the days as day (for
        // the request).
        DialogHelper.showGagAndDelDialog(context, true, isGag, data, {
            // Plain delete: the confirmation uses the default isGag false and day "", so the
            // listener deletes without muting.
            showDeleteDialog(bean, isOfficial, "确定删除该留言吗？", deleteListener = deleteListener)
        }, { date: String, day: String ->
            showDeleteDialog(
                bean,
                isOfficial,
                "确定删除并禁言该用户吗？",
                true,
                date,
                day,
                deleteListener
            )
        })
    }

    /**
     * Shows the final confirmation. On confirm, it hands day and isGag to deleteListener. For
     * officials, cancel returns to the gag/delete chooser with isGag and data, so the previous
     * choice is shown again.
     */
    private fun showDeleteDialog(
        bean: TempCommentData,
        isOfficial: Boolean,
        content: String,
        isGag: Boolean = false,
        data: String = "",
        day: String = "",
        deleteListener: ((String, Boolean) -> Unit)? = null
    ) {
        // The confirm label follows isGag. A mute confirmation reads "删除并禁言", and a plain delete
        // reads "删除".
        DialogHelper.showDialog(
            context, content, "取消", if (isGag) "删除并禁言" else "删除", false, 0,
            { deleteListener?.invoke(day, isGag) },
            {
                // 管理员取消后回到禁言/删除选择
                if (isOfficial) {
                    showGagDeleteDialog(bean, isOfficial, isGag, data, deleteListener)
                }
            }
        )
    }

    /**
     * 写留言dialog
     */
    fun showAddCommentDialog(
        etContent: String? = "", appId: String = "", appType: String = "",
        sheetId: String = "", sheetTypeId: String = "",
        commentId: String = "", commentImg: String = "", cTime: String = "",
        result: ((Int, CommentListItemBean?, Boolean) -> Unit)? = null,
        albumSelected: (((String) -> Unit) -> Unit)? = null,
        dismissListener: (() -> Unit)? = null

    ) {
        // Edit or add is decided only by whether commentId passes checkNotEmpty. With commentId
        // "42" the send button calls editComment, and with "" it calls addComment.
        val isEdit = commentId.checkNotEmpty()
        // Image path shared by the dialog's listeners. The existing image, an album pick or the
        // close button change it, and it is read only when send is tapped, so the last change
        // wins.
        var selectImgPath = ""
        CustomDialog.build(
            context,
            R.layout.dialog_enter_answer
        ) { dialog: CustomDialog, v: View ->
            val mEtContent = v.findViewById<EditText>(R.id.et_comment)
            val layoutDialog = v.findViewById<RelativeLayout>(R.id.layout_dialog)
            val ivDialogReplyUserZoomin =
                v.findViewById<ImageView>(R.id.dialog_reply_user_zoomin)
            val llContent = v.findViewById<LinearLayout>(R.id.ll_content)
            val llComment = v.findViewById<LinearLayout>(R.id.ll_comment)
            val rlLargeTitleLayout = v.findViewById<RelativeLayout>(R.id.rl_large_title_layout)
            val llSmallTitleLayout = v.findViewById<LinearLayout>(R.id.rl_small_title_layout)
            val tvSend = v.findViewById<TextView>(R.id.tv_send)
            val tvCancel = v.findViewById<TextView>(R.id.tv_cancel)
            val tvCancelSmall = v.findViewById<TextView>(R.id.tv_cancel_small)
            val tvSure = v.findViewById<TextView>(R.id.tv_sure)
            val ivTempImg = v.findViewById<ImageView>(R.id.iv_temp_img)
            val rlSelectImg = v.findViewById<RelativeLayout>(R.id.rl_select_img)
            val ivSelectResultImg = v.findViewById<ImageView>(R.id.iv_select_result_img)
            val ivSelectCloseImg = v.findViewById<ImageView>(R.id.iv_select_close_img)
            val tvTitle = v.findViewById<TextView>(R.id.tv_title)
            // An image on an edited comment is shown as already selected, so sending without
            // changes keeps the same path.
            if (commentImg.checkNotEmpty()) {
                rlSelectImg.visible()
                selectImgPath = commentImg
                GlideApp.with(ivSelectResultImg).load(commentImg).apply(GlideHelp.defaultOptions())
                    .into(ivSelectResultImg)
            }

            // The hint is cleared for both modes. Only edit mode prefills text, using toString, so
            // a null etContent would appear as the text "null".
            mEtContent.hint = ""
            if (isEdit) {
                mEtContent.setText(etContent.toString())
                tvTitle.text = "编辑留言"
            } else {
                tvTitle.text = "写留言"
            }

            // Focus and the soft keyboard are requested 300 ms later through the view's message
            // queue instead of during layout inflation.
            mEtContent.postDelayed({
                mEtContent.isFocusable = true
                mEtContent.isFocusableInTouchMode = true
                mEtContent.requestFocus()
                KeyboardUtils.showSoftInput(context)
            }, 300)
            // Puts the cursor after any prefilled text. For the prefilled text "abc", the
            // selection index is 3.
            mEtContent.setSelection(mEtContent.text.length)
            // 展开为大输入框
            ivDialogReplyUserZoomin.clickWithTrigger {
                // Expanding sets the dialog root, the content area and the comment area to
                // MATCH_PARENT height. All three are needed for the editor to fill the screen. The
                // small title bar is then swapped for the large one and the small send button is
                // hidden.
                layoutDialog.layoutParams = layoutDialog.layoutParams.apply {
                    height = ViewGroup.LayoutParams.MATCH_PARENT
                }
                llContent.layoutParams = llContent.layoutParams.apply {
                    height = ViewGroup.LayoutParams.MATCH_PARENT
                }
                llComment.layoutParams = llComment.layoutParams.apply {
                    height = ViewGroup.LayoutParams.MATCH_PARENT
                }
                llSmallTitleLayout.gone()
                rlLargeTitleLayout.visible()
                tvSend.gone()
            }
            tvCancel.clickWithTrigger { dialog.doDismiss() }
            // The large-title buttons only forward clicks to the small cancel and send buttons, so
            // dismiss and send logic lives in one handler each, even when tvSend is hidden.
            tvCancelSmall.clickWithTrigger { tvCancel.performClick() }
            tvSure.clickWithTrigger { tvSend.performClick() }
            ivTempImg.clickWithTrigger {
                // The caller opens its own picker and calls back with a path. If albumSelected is
                // null, the image button does nothing.
                albumSelected?.invoke { path ->
                    selectImgPath = path
                    rlSelectImg.visible()
                    GlideApp.with(ivSelectResultImg).load(path).apply(GlideHelp.defaultOptions())
                        .into(ivSelectResultImg)
                }
            }
            // 预览已选图片
            ivSelectResultImg.clickWithTrigger {
                // Previews the current selection in a plain AlertDialog holding a single
                // ImageView.
                val previewImg = ImageView(context)
                GlideApp.with(previewImg).load(selectImgPath).into(previewImg)
                AlertDialog.Builder(context).setView(previewImg).show()
            }
            // Clearing the path makes send submit no image. In edit mode, that sends an empty
            // image path for the comment.
            ivSelectCloseImg.clickWithTrigger {
                rlSelectImg.gone()
                selectImgPath = ""
            }
            tvSend.clickWithTrigger {
                val content = mEtContent.text.toString()
                // The text is read before the dialog is dismissed. The request result comes later
                // through the result lambda, not through this dialog.
                dialog.doDismiss()
                if (isEdit) {
                    editComment(
                        content,
                        sheetId,
                        sheetTypeId,
                        commentId,
                        selectImgPath,
                        selectImgPath,
                        appId,
                        appType,
                        result
                    )
                } else {
                    addComment(
                        content,
                        appId,
                        appType,
                        sheetId,
                        sheetTypeId,
                        commentId,
                        selectImgPath,
                        selectImgPath,
                        result
                    )
                }
            }
            // Runs on every dismissal: cancel, send, or closing the dialog any other way.
            dialog.setOnDismissListener {
                dismissListener?.invoke()
            }
        }.setAlign(BaseDialog.ALIGN.BOTTOM)
            .setCustomDialogStyleId(R.style.reportDialog)
            .setCustomLayoutParams(
                RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
            ).show()
    }

    /**
     * 添加留言
     */
    private fun addComment(
        contentIn: String = "", appId: String = "", appKey: String = "",
        sheetId: String = "", sheetType: String = "", commentId: String = "",
        selectImgPath: String = "", tempSelectImgPath: String = "",
        result: ((Int, CommentListItemBean?, Boolean) -> Unit)? = null
    ) {
        // commentId here is whatever the caller gave the editor. From the menu it is never empty
        // on this path, because a non-empty id selects editComment instead.
        val addComment = AllModelSingleton.getCommentModel().addSheetComment(
            commentId,
            contentIn,
            selectImgPath,
            sheetId,
            sheetType,
            "",
            appId, appKey
        )
        // The response is handled as generic JSON: it is serialised back to a string, and code,
        // message and data are read out by key.
        compositeDisposable.add(addComment.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val toJson = GsonUtils.toJson(it)
                val code = JsonUtils.getString(toJson, "code")
                var msg = JsonUtils.getString(toJson, "message")
                val data = JsonUtils.getString(toJson, "data")
                // An empty code counts as success, and so does "200". Any other non-empty code,
                // such as "500", shows the server message and reports code 1 with a null bean and
                // false.
                if (code.checkNotEmpty() && code != "200") {
                    ToastUtils.showShort(msg)
                    result?.invoke(1, null, false)
                } else {
                    // When there is no result listener, no bean is built. Its fields are filled
                    // from the current user's stored profile, with the new comment id taken from
                    // the response's data field.
                    result?.let {
                        val commentListItemBean = CommentListItemBean()
                        commentListItemBean.comment_id = data
                        commentListItemBean.content = contentIn
                        commentListItemBean.img_url = tempSelectImgPath
                        commentListItemBean.sheet_id = sheetId
                        commentListItemBean.avatar = UserUtils.userIcon
                        commentListItemBean.nickname = UserUtils.userName
                        commentListItemBean.user_id = UserUtils.getUserIDByAppId(appId)
                        // ctime is kept in whole seconds. For example, 1,234,567 ms becomes
                        // "1234", the same unit that deleteComment multiplies by 1000.
                        commentListItemBean.ctime = (TimeUtils.getNowMills() / 1000).toString()
                        commentListItemBean.publish_time = "刚刚"
                        commentListItemBean.location = UserUtils.userCollegesName
                        commentListItemBean.postgraduate_name = UserUtils.userPostgraduateName
                        // is_official is stored as the string "1" or "0", not as a Boolean.
                        commentListItemBean.is_official = if (UserUtils.bigIsOfficial) "1" else "0"
                        result.invoke(1, commentListItemBean, true)
                    }
                    // A null, empty or "成功" message is replaced with "发布成功". Any other server text
                    // is shown as it is.
                    if (msg.isNullOrEmpty() || msg == "成功") {
                        msg = "发布成功"
                    }
                    ToastUtils.showShort(msg)
                }
            }, {
                // Network or parsing errors report code 1 with success false, matching the non-200
                // branch, so callers handle both the same way.
                result?.invoke(1, null, false)
                ToastUtils.showShort("发布失败")
            })
        )
    }

    /**
     * 修改留言
     */
    private fun editComment(
        contentIn: String = "", sheetId: String = "", sheetType: String = "",
        commentId: String = "", selectImgPath: String = "",
        tempSelectImgPath: String = "",
        appId: String = "", appKey: String = "",
        result: ((Int, CommentListItemBean?, Boolean) -> Unit)? = null
    ) {

        val editComment = AllModelSingleton.getCommentModel().editSheetComment(
            commentId,
            contentIn,
            selectImgPath,
            sheetId,
            sheetType,
            appId,
            appKey
        )
        // Unlike addComment, the response body is never read here. Any successful emission is
        // treated as a completed edit.
        compositeDisposable.add(editComment.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The bean holds only content, img_url, ctime and publish_time, with no id or
                // author. The caller has to merge it into its existing list item.
                result?.let {
                    val commentListItemBean = CommentListItemBean()
                    commentListItemBean.content = contentIn
                    commentListItemBean.img_url = tempSelectImgPath
                    commentListItemBean.ctime = (TimeUtils.getNowMills() / 1000).toString()
                    commentListItemBean.publish_time = "刚刚"
                    result.invoke(2, commentListItemBean, true)
                }
                ToastUtils.showShort("修改成功")
            }, {
                // Errors show the text WebManager.setThrowable returns for the throwable. The
                // result lambda is not called on failure.
                ToastUtils.showShort(WebManager.setThrowable(it))
            })
        )
    }


    //删除评论
    private fun deleteComment(
        appId: String = "",
        appKey: String = "",
        sheetId: String = "",
        sheetType: String = "",
        commentId: String = "",
        toUserId: String = "",
        result: ((Int, CommentListItemBean?, Boolean) -> Unit)? = null,
        day: String = "",
        isGag: Boolean = false,
        isDialog: Boolean = false,
        isOfficial: Boolean = false,
        cTime: String = ""
    ) {
        // Non-official users may delete only within 24 hours of ctime, which is in seconds. For
        // ctime "1000", deletion is refused once now reaches 1,000,000 + 86,400,000 = 87,400,000
        // ms. Official users skip the check.
        if (TimeUtils.getNowMills() - cTime.checkNullOrEmptyReturn0().toLong() * 1000L >= 24 * 60 * 60 * 1000L && !isOfficial) {
            ToastUtils.showShort("发布评论超过24小时，不可删除")
            return
        }
        // This model is used only for the mute request below.
        val mModel=AllModelSingleton.getIiKuLineModel()
        val deleteComment = AllModelSingleton.getCommentModel().deleteSheetComment(
            commentId,
            sheetId,
            sheetType,
            appId,
            appKey
        )
        // Delete-and-mute runs both requests in parallel on io threads. zipWith emits only after
        // both emit, so the success toast and result code 3 need both to succeed. If either fails,
        // the error handler runs instead.
        if (isGag) {
            val userGag = mModel.userGag(
                "",
                toUserId,
                day,
                "comment",
                appId,
                appKey
            )
            // The zip function ignores both responses and only signals that both finished.
            compositeDisposable.add(
                deleteComment.subscribeOn(Schedulers.io()).zipWith(
                    userGag.subscribeOn(Schedulers.io())
                ) { t1, t2 ->
                    true
                }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        ToastUtils.showShort("删除并禁言成功")
                        result?.invoke(3, null, true)
                    }, {
                        // A failure in either request shows its error text, and result is not
                        // called. One request may already have taken effect.
                        ToastUtils.showShort(WebManager.setThrowable(it))
                    })
            )
        } else {
            compositeDisposable.add(
                deleteComment.subscribeOn(Schedulers.io()).observeOn(
                    AndroidSchedulers.mainThread()
                ).subscribe({
                    // The saved key "comment_local_str" is removed only when isDialog is false.
                    // The comment menu passes true, so its deletes leave that entry in place.
                    if (!isDialog) {
                        SpMMKVUtil.getInstance().removeValueForKey("comment_local_str")
                    }
                    ToastUtils.showShort("删除成功")
                    // Code 3 with a null bean tells the caller to remove the comment itself. No
                    // server data is sent back.
                    result?.invoke(3, null, true)
                }) {
                    // 删除失败时不提示
                }
            )
        }
    }




    /**
     * 举报留言
     */
    private fun addCommentReport(
        reportBean: OnLineReportData?,
        reportContent: String,
        tabKey: String,
        appId: String = "",
        appKey: String = "",
        commentId: String = ""
    ) {
        // The reporter's id comes from UserUtils for this appId, and the reason's id and name
        // default to "" when no reason bean is given.
        val addCommentReport = AllModelSingleton.getCommentModel()
            .addCommentReport(
                UserUtils.getUserIDByAppId(appId),
                appId,
                appKey,
                tabKey,
                commentId,
                "8",
                reportBean?.tags_id ?: "",
                reportBean?.tags_name ?: "",
                if (reportBean?.type == "1") {
                    reportContent
                } else ""
            )
        // Success and failure only show a toast. Nothing is reported to the caller.
        compositeDisposable.add(
            addCommentReport.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({
                    ToastUtils.showShort("举报成功")
                }, {
                    ToastUtils.showShort(WebManager.setThrowable(it))
                })
        )
    }


    /**
     * 输入收藏数/点赞数弹框
     */
    fun showEnterNumDialog(
        tabKey: String,
        appID: String,
        appType: String,
        tempCommentData: TempCommentData,
        isColl: Boolean = false,
        editCollDiggCount: ((String) -> Unit)? = null
    ) {
        CustomDialog.show(context, R.layout.dialog_comment_enter_num) { dialog: CustomDialog, v: View ->
            val dialogEtTitle = v.findViewById<TextView>(R.id.dialog_et_title)
            // isColl chooses both the title and the hotspot type sent below: 1 for collect count,
            // 2 for like count.
            dialogEtTitle.text = if (isColl) "修改收藏数" else "修改点赞数"
            val dialogEtNum: CardView = v.findViewById(R.id.cv_num_card)
            // Card and text colors come from the skin manager, so they follow the active skin
            // instead of fixed resources.
            dialogEtNum.setCardBackgroundColor(SkinManager.get().getColor(R.color.white_ffffff))
            val searchView: SearchView = v.findViewById(R.id.dialog_et_num)
            // The number field is the SearchView's inner text field. Without it, the size, color,
            // hint and confirm button are never set up, and only cancel works.
            val text: EditText? =
                searchView.findViewById(R.id.search_src_text)
            text?.let {
                it.setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    11f
                )
                SkinManager.get().setTextViewColor(it, R.color.black_333333)
                if (isColl) {
                    // The hint shows the current count after checkLessThan0Return0.
                    it.hint = "收藏数 ${checkLessThan0Return0(tempCommentData.coll_count)}"
                } else {
                    it.hint = "点赞数 ${checkLessThan0Return0(tempCommentData.digg_count)}"
                }
                // The hint color is darker in night mode and lighter in day mode.
                if (NightModeUtil.isNightMode()) {
                    it.setHintTextColor(
                        it.context.resources.getColor(
                            R.color.color_666666
                        )
                    )
                } else {
                    it.setHintTextColor(
                        it.context.resources.getColor(
                            R.color.color_999999
                        )
                    )
                }

                // As in the comment editor, focus and the keyboard are deferred by a posted delay,
                // here 100 ms.
                it.postDelayed({
                    it.isFocusable = true
                    it.isFocusableInTouchMode = true
                    it.requestFocus()
                    KeyboardUtils.showSoftInput(context)
                }, 100)

                // The entered text is sent just as typed, and that same string is passed to
                // editCollDiggCount on success.
                v.findViewById<View>(R.id.dialog_sure).clickWithTrigger { _ ->
                    val num = it.text.toString()
                    compositeDisposable.add(
                        AllModelSingleton.getCommentModel().editingHotspot(
                            if (isColl) 1 else 2,
                            tabKey,
                            appID,
                            appType,
                            tempCommentData.comment_id.orEmpty(),
                            num
                        ).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ response ->
                                val toJson = GsonUtils.toJson(response)
                                val code = JsonUtils.getString(toJson, "code")
                                var message = JsonUtils.getString(toJson, "message")
                                // Only the exact code "200" counts as success here, unlike
                                // addComment, where an empty code also passes. On failure the
                                // dialog stays open so the user can correct the number.
                                if (code == "200") {
                                    if (message.isNullOrEmpty() || message == "成功") {
                                        // A null, empty or "成功" message is replaced by "修改成功".
                                        message = "修改成功"
                                    }
                                    ToastUtils.showShort(message)
                                    editCollDiggCount?.invoke(num)
                                    dialog.doDismiss()
                                } else {
                                    ToastUtils.showShort(message)
                                }
                            }, { error ->
                                ToastUtils.showShort(WebManager.setThrowable(error))
                            })
                    )
                }
            }
            // Cancel only closes the dialog. A count request already sent keeps running, and its
            // callback can still call editCollDiggCount.
            v.findViewById<View>(R.id.dialog_cancel).clickWithTrigger { dialog.doDismiss() }
        }.setCancelable(true)
    }

    /**
     * On activity destruction, all pending requests are disposed so no callback touches dead
     * views, and the observer is removed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        compositeDisposable.dispose()
        context.lifecycle.removeObserver(this)
    }
}
