/*
 * Builds the dialogs used around correction comments and replies in one activity: writing or
 * editing a comment, an action menu, entering a like count, reporting, and delete or mute
 * confirmations. Each dialog is inflated from a layout and wired in its bind callback. It hands
 * the user's result back through optional lambdas instead of changing data itself. The helper
 * registers as a lifecycle observer of the activity it receives, so report-list subscriptions held
 * in compositeDisposable are disposed, and the observer removed, when that activity is destroyed.
 * isCommitSuccess is cleared each time the write dialog binds and is otherwise changed only
 * through setCommitSuccess.
 */
package com.lorlezo.lib_model.help

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.cardview.widget.CardView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.CustomDialog
import com.lorlezo.lib_model.R
import com.lorlezo.lib_model.adapter.NoteCommentPictureSelectAdapter
import com.lorlezo.lib_model.bean.linetiku.OnLineReportData
import com.lorlezo.lib_model.dialog.CommentReportDialog
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.NightModeUtil
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.lib_model.widget.NoteScrollLinearLayout
import com.lorlezo.lib_model.widget.RoundButton
import com.lorlezo.library.adapter.base.ext.adapter
import com.lorlezo.library.adapter.base.ext.horizontal
import com.wind.me.xskinloader.SkinManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The activity is both the host for the dialogs and the lifecycle owner; init registers the
 * observer at once, so construct the helper while that activity is alive.
 */
class ErrorCDialogHelper(val context: AppCompatActivity) : LifecycleObserver {

    /**
     * Exposed through isCommitSuccess() and setCommitSuccess(); showWriteECDialog resets it to
     * false whenever its view binds, so a value from an earlier dialog does not carry over.
     */
    private var isCommitSuccess = false

    init {
        // Ties cleanup to the activity: onDestroy below runs on ON_DESTROY and disposes pending
        // subscriptions.
        context.lifecycle.addObserver(this)
    }

    fun isCommitSuccess(): Boolean {
        return isCommitSuccess
    }

    fun setCommitSuccess(commitSuccess: Boolean) {
        isCommitSuccess = commitSuccess
    }

    /**
     * 删除/禁言弹窗
     */
    fun showGagDeleteDialog(
        isOfficial: Boolean,
        isGag: Boolean,
        data: String,
        deleteListener: ((String, Boolean) -> Unit)? = null,
    ) {
        // Both callbacks lead to showDeleteDialog with the same isOfficial and deleteListener;
        // only the second passes isGag = true together with the date text and day value it
        // receives, and the date text also appears in the message.
        DialogHelper.showGagAndDelDialog(context, false, isGag, data, {
            showDeleteDialog(isOfficial, "确定删除此条评论吗？", false,deleteListener = deleteListener)
        },{date, day ->
            showDeleteDialog(isOfficial, "确定要删除评论并禁言用户${date}吗？", true, date, day, deleteListener)
        })
    }

    /**
     * 删除弹窗
     * @param content 弹窗内容
     */
    fun showDeleteDialog(
        isOfficial: Boolean,
        content: String,
        isGag: Boolean = false,
        data: String = "",
        day: String = "",
        deleteListener: ((String, Boolean) -> Unit)? = null,
    ) {
        // The confirm label switches with isGag. The first button's handler gets the listener, day
        // value and isGag; the second also gets this helper instance and the date text.
        DialogHelper.showDialog(context,
            content,
            "取消",
            if (isGag) "删除并禁言" else "删除"
            , false, 0,
            deleteDialogOneClick(deleteListener, day, isGag),
            deleteDialogTwoClick(isOfficial, this, isGag, data, deleteListener)
        )
    }

    /**
     * Collects the subscriptions made by showReportDialog; disposed in onDestroy.
     */
    var compositeDisposable: CompositeDisposable = CompositeDisposable()

    /**
     * 编辑/添加评论/回复弹窗
     */
    fun showWriteECDialog(
        toBigUserId: String = "",
        toUserName: String = "",
        etContent: String? = "",
        errorCId: String = "",
        errorCImg: String = "",
        isComment: Boolean = false,
        cTime: String = "",
        isOff: Boolean = false, // 为true时不受24小时编辑限制
        albumSelected: (((MutableList<String>) -> Unit) -> Unit)? = null,
        addErrorCListener: ((content: String, img: String) -> Unit)? = null,
        editErrorCListener: ((content: String, img: String) -> Unit)? = null,
        dismissListener: (() -> Unit)? = null,
    ) {
        // Path of the single attached image, shared by all handlers in the bind callback; empty
        // means no image. This is the img argument later passed to the add or edit listener.
        var selectImgPath = ""
        // Bottom-aligned, full width and wrapping its content height until the zoom button
        // enlarges it.
        CustomDialog.build(context,
            R.layout.dialog_write_e_c,
            object : CustomDialog.OnBindView {
                override fun onBind(dialog: CustomDialog, v: View) {
                    val layoutDialog: RelativeLayout = v.findViewById(R.id.layout_dialog)
                    val ivZoomIn: ImageView = v.findViewById(R.id.dialog_reply_user_zoomin)
                    val llContent: LinearLayout = v.findViewById(R.id.ll_content)
                    val llCommentChild: LinearLayout = v.findViewById(R.id.ll_content_child)
                    val rlLargeTitleLayout: RelativeLayout =
                        v.findViewById(R.id.rl_large_title_layout)
                    val rlSmallTitleLayout: RelativeLayout =
                        v.findViewById(R.id.rl_small_title_layout)
                    val tvSend: TextView = v.findViewById(R.id.tv_send)
                    val etContentInput: EditText = v.findViewById(R.id.et_content)
                    val tvCancel: TextView = v.findViewById(R.id.tv_cancel)
                    val tvCancelSmall: TextView = v.findViewById(R.id.tv_cancel_small)
                    val tvSure: TextView = v.findViewById(R.id.tv_sure)
                    val ivTempImg: ImageView = v.findViewById(R.id.iv_temp_img)
                    val rlSelectImg: RelativeLayout = v.findViewById(R.id.rl_select_img)
                    val dialogReplyUserHead: TextView = v.findViewById(R.id.tv_title)
                    val rvSelectResultImg: RecyclerView = v.findViewById(R.id.rv_select_img)
                    val mImgAdapter = NoteCommentPictureSelectAdapter()
                    // 底部弹窗评论/回复图片列表
                    rvSelectResultImg.horizontal().adapter(mImgAdapter)
                    var isReply = false
                    var isBg = false
                    isCommitSuccess = false
                    // Any id that checkNullOrEmptyReturn0 does not turn into "0" marks the dialog
                    // as a reply to that user.
                    if (toBigUserId.checkNullOrEmptyReturn0() != "0") {
                        isReply = true
                    }
                    // Prefilled text makes this an edit (isBg) only when it is not a reply, so
                    // replies never reach the 24-hour check or the edit listener.
                    if (etContent.checkNotEmpty() && !isReply) {
                        isBg = true
                    }
                    // An existing image is shown and kept in selectImgPath, so sending an edit
                    // without touching the image keeps it.
                    if (errorCImg.checkNotEmpty()) {
                        rlSelectImg.visible()
                        selectImgPath = errorCImg
                        mImgAdapter.setNewData(arrayListOf(selectImgPath))
                    }
                    when {
                        // The long guidance hint appears only for a new top-level correction;
                        // comments, replies and edits get an empty hint.
                        isComment || isReply || isBg -> etContentInput.hint =
                            ""
                        else -> etContentInput.hint = "我们十分珍视您的意见，专业老师会尽快审核哦，烦请您尽量详细描述~"
                    }
                    // Edits get one of two edit titles chosen by isComment, and replies get a
                    // title naming the target user; a new correction keeps the layout's own title.
                    if (isBg) {
                        if (isComment) {
                            dialogReplyUserHead.text = "编辑回复"
                        } else {
                            dialogReplyUserHead.text = "编辑纠错"
                        }
                        etContentInput?.setText(etContent.toString())
                    } else if (isReply) {
                        dialogReplyUserHead.text = "回复$toUserName"
                    }
                    etContentInput?.postDelayed({
                        etContentInput?.isFocusable = true
                        etContentInput?.isFocusableInTouchMode = true
                        etContentInput?.requestFocus()
                        KeyboardUtils.showSoftInput(context)
                    }, 300)
                    // Runs at once, before the delayed focus request, so the cursor already sits
                    // after any prefilled edit text; with no text the position is 0.
                    etContentInput?.setSelection(etContentInput?.text?.length ?: 0)
                    // Zoom stretches the content, its child and the root to MATCH_PARENT both
                    // ways, swaps the small title bar for the large one and hides tvSend. This
                    // callback offers no way back to the small layout.
                    ivZoomIn.clickWithTrigger {
                        llContent.layoutParams = RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT
                        )
                        llCommentChild.layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT
                        )
                        layoutDialog.layoutParams = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                        )
                        rlSmallTitleLayout.gone()
                        rlLargeTitleLayout.visible()
                        tvSend.gone()
                    }
                    tvCancel?.clickWithTrigger {
                        dialog.doDismiss()
                    }
                    // The small-layout cancel reuses tvCancel's handler through performClick.
                    tvCancelSmall?.clickWithTrigger {
                        tvCancel.performClick()
                    }
                    // performClick still runs tvSend's listener while tvSend is gone, which is how
                    // sending works in the zoomed layout and keeps all send logic in one handler.
                    tvSure?.clickWithTrigger {
                        tvSend.performClick()
                    }
                    ivTempImg?.clickWithTrigger {
                        // albumSelected receives this callback before selectPhotos opens. When the
                        // caller invokes it, an empty list leaves the current image unchanged,
                        // while a list whose first entry is empty clears the image.
                        albumSelected?.invoke {
                            if (it.isNotEmpty()) {
                                rlSelectImg.visible()
                                if (it[0] != null && it[0].isNotEmpty()) {
                                    selectImgPath = it[0]
                                    mImgAdapter.setNewData(arrayListOf(selectImgPath))
                                } else {
                                    selectImgPath = ""
                                    mImgAdapter.setNewData(ArrayList())
                                }
                            }
                        }
                        ImageShowUtils.selectPhotos(context, 1, false)
                    }
                    // Previews the tapped thumbnail using the adapter's path at that position.
                    mImgAdapter.setOnItemClickListener { _, view, position ->
                        ImageShowUtils.showPreviewImg(
                            context,
                            view,
                            mImgAdapter.data[position],
                            false
                        )
                    }
                    // Removing the thumbnail clears both the list and selectImgPath, so the
                    // listener later gets an empty img.
                    mImgAdapter.setDeleteListener {
                        mImgAdapter.data.clear()
                        selectImgPath = ""
                        mImgAdapter.notifyDataSetChanged()
                    }
                    // The 24-hour edit check runs before the length check, so an expired edit is
                    // rejected even when its text is valid.
                    tvSend.clickWithTrigger {
                        val content = etContentInput.text.toString()
                        if (isBg) {
                            val nowMills = TimeUtils.getNowMills()
                            val createMills =
                                cTime.checkNullOrEmptyReturn0().toLong() * 1000
                            var abort = false
                            // 24 * 60 * 60 * 1000 = 86,400,000 ms, one day, and isOff skips the
                            // check. Example: created at 0 s with now at 90,000,000 ms exceeds the
                            // limit, so a toast is shown and nothing is sent.
                            if (nowMills - createMills >= 24 * 60 * 60 * 1000 && !isOff) {
                                ToastUtils.showShort("发布超过24小时，不可编辑")
                                abort = true
                            }
                            if (abort) {
                                return@clickWithTrigger
                            }
                        }
                        // Requires at least 3 characters counting spaces, plus some non-space
                        // content: "a b" passes (length 3, trimmed not empty), while "ab" and "
                        // " fail.
                        if (content.length >= 3 && content.trim()
                                .isNotEmpty()
                        ) {
                            if (!isBg) {
                                // In both branches the dialog is dismissed before the add or edit
                                // listener is invoked, with the current text and selectImgPath.
                                dialog.doDismiss()
                                addErrorCListener?.invoke(content, selectImgPath)
                            } else {
                                dialog.doDismiss()
                                editErrorCListener?.invoke(content, selectImgPath)
                            }
                        } else {
                            // The short-content toast depends only on isReply; edits always use
                            // the correction wording, because isBg excludes replies.
                            if (isReply) {
                                ToastUtils.showShort("回复内容不能少于3个字")
                            } else {
                                ToastUtils.showShort("纠错内容不能少于3个字")
                            }
                        }
                    }
                    // Whatever closes the dialog (cancel, send or the library itself), the
                    // caller's dismissListener is notified.
                    dialog.setOnDismissListener {
                        dismissListener?.invoke()
                    }
                }
            })
            .setAlign(BaseDialog.ALIGN.BOTTOM)
            .setCustomDialogStyleId(R.style.reportDialog)
            .setCustomLayoutParams(
                RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
            )
            .show()
    }


    /**
     * Shows the action menu for one comment. The report row follows isShowReport, the edit and
     * delete rows follow isShowEdit, and the mute and like-count rows follow isOfficial; each
     * divider follows its row.
     */
    fun showErrorCMenuDialog(
        context: Context,
        title: String,
        isOfficial: Boolean,
        isShowReport: Boolean = false, // 是否显示举报
        isShowEdit: Boolean = false, // 是否显示编辑和删除按钮
        answerClick: (() -> Unit)? = null,
        reportClick: (() -> Unit)? = null,
        editClick: (() -> Unit)? = null,
        deleteClick: (() -> Unit)? = null,
        gagDelClick: ((String, String) -> Unit)? = null,
        editDiggCount: ((Int) -> Unit)? = null,
    ) {
        // The parameter context shadows the helper's activity, so the menu attaches to whatever
        // activity the caller passes; any other Context shows nothing.
        if (context is AppCompatActivity) {
            CustomDialog.build(
                context as AppCompatActivity?,
                R.layout.dialog_error_c_menu,
                object : CustomDialog.OnBindView {
                    override fun onBind(dialog: CustomDialog, v: View) {
                        val tvTopBg: TextView = v.findViewById(R.id.tv_top_bg)
                        val llLayout: NoteScrollLinearLayout = v.findViewById(R.id.ll_layout)
                        val tvTitle: TextView = v.findViewById(R.id.tv_title)
                        tvTitle.text = title
                        val rbGag=v.findViewById<RoundButton>(R.id.rb_gag_1)
                        val rbGag2=v.findViewById<RoundButton>(R.id.rb_gag_2)
                        // Both mute buttons take their outline colour from SkinManager, so it
                        // follows the active skin.
                        rbGag.strokeColor=SkinManager.get().getColor(R.color.color_f15949)
                        rbGag2.strokeColor=SkinManager.get().getColor(R.color.color_f15949)
                        val tvAnswer: TextView = v.findViewById(R.id.tv_answer)
                        // Answer, report and edit dismiss the menu first and then call their
                        // callback; a null callback leaves the row only closing the menu.
                        tvAnswer.clickWithTrigger {
                            dialog.doDismiss()
                            answerClick?.invoke()
                        }
                        val tvCancel: TextView = v.findViewById(R.id.tv_cancel)
                        tvCancel.clickWithTrigger {
                            dialog.doDismiss()
                        }
                        val tvReport: TextView = v.findViewById(R.id.tv_report)
                        val tvLineReport: View = v.findViewById(R.id.tv_line_report)
                        if (isShowReport) {
                            tvReport.visible()
                            tvLineReport.visible()
                        } else {
                            tvReport.gone()
                            tvLineReport.gone()
                        }
                        tvReport.clickWithTrigger {
                            dialog.doDismiss()
                            reportClick?.invoke()
                        }
                        val tvEdit: TextView = v.findViewById(R.id.tv_edit)
                        val tvLineEdit: View = v.findViewById(R.id.tv_line_edit)
                        if (isShowEdit) {
                            tvEdit.visible()
                            tvLineEdit.visible()
                        } else {
                            tvEdit.gone()
                            tvLineEdit.gone()
                        }
                        tvEdit.clickWithTrigger {
                            dialog.doDismiss()
                            editClick?.invoke()
                        }
                        val tvDelete: TextView = v.findViewById(R.id.tv_delete)
                        val tvLineDelete: View = v.findViewById(R.id.tv_line_delete)
                        if (isShowEdit) {
                            tvDelete.visible()
                            tvLineDelete.visible()
                        } else {
                            tvDelete.gone()
                            tvLineDelete.gone()
                        }
                        // Delete, mute and like-count get listeners built by deleteClickListener,
                        // gagClickListener and diggClickListener, which receive the dialog and
                        // this helper rather than a direct lambda.
                        tvDelete.clickWithTrigger(listener = deleteClickListener(dialog,  this@ErrorCDialogHelper, deleteClick))
                        val llGag: LinearLayout = v.findViewById(R.id.ll_gag)
                        val tvLineGag: View = v.findViewById(R.id.tv_line_gag)
                        if (isOfficial) {
                            llGag.visible()
                            tvLineGag.visible()
                        } else {
                            llGag.gone()
                            tvLineGag.gone()
                        }
                        llGag.clickWithTrigger(
                            listener = gagClickListener(
                                dialog,
                                this@ErrorCDialogHelper,
                                gagDelClick,
                                deleteClick
                            )
                        )
                        val llDiggNum: LinearLayout = v.findViewById(R.id.ll_digg_num)
                        val tvLineDiggNum: View = v.findViewById(R.id.tv_line_digg_num)
                        if (isOfficial) {
                            llDiggNum.visible()
                            tvLineDiggNum.visible()
                        } else {
                            llDiggNum.gone()
                            tvLineDiggNum.gone()
                        }
                        llDiggNum.clickWithTrigger(
                            listener = diggClickListener(
                                dialog,
                                 this@ErrorCDialogHelper,
                                editDiggCount
                            )
                        )
                        // Apart from cancel, the menu also closes through NoteScrollLinearLayout's
                        // dismiss callback and through taps on the top background.
                        llLayout.setDismissLis {
                            dialog.doDismiss()
                        }
                        tvTopBg.clickWithTrigger {
                            dialog.doDismiss()
                        }
                    }
                }).setAlign(BaseDialog.ALIGN.BOTTOM)
                .setCustomDialogStyleId(R.style.replyDialog)
                .setCustomLayoutParams(
                    RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                    )
                )
                .show()

        }
    }

    /**
     * Asks for a new like count and passes it to editDiggCount only when it is positive.
     */
    fun showEnterNumDialog(editDiggCount: ((Int) -> Unit)? = null) {
        CustomDialog.show(
            context,
            R.layout.dialog_comment_enter_num,
            object : CustomDialog.OnBindView {
                override fun onBind(dialog: CustomDialog, v: View) {
                    val tvTitle:TextView=v.findViewById(R.id.dialog_et_title)
                    tvTitle.text="修改点赞数"
                    val llCardLayout:CardView=v.findViewById(R.id.cv_num_card)
                    llCardLayout.setCardBackgroundColor(SkinManager.get().getColor(R.color.white_ffffff))
                    // The input is the SearchView's inner EditText, found by the search_src_text
                    // id. If that lookup returns null, neither the styling nor the confirm button
                    // is set up, leaving only cancel.
                    val dialogEtNum =
                        v.findViewById<SearchView>(R.id.dialog_et_num).findViewById<EditText>(R.id.search_src_text)
                    dialogEtNum?.let {e->
                        e.textSize=11f
                        SkinManager.get().setTextViewColor(e, R.color.black_333333)
                        e.hint = "点赞数 0"
                        // The hint colour follows night mode, using a darker grey at night.
                        if (NightModeUtil.isNightMode()) {//夜间模式
                            e.setHintTextColor(e.context.resources.getColor(R.color.color_666666))
                        } else {
                            e.setHintTextColor(e.context.resources.getColor(R.color.color_999999))
                        }
                        e.postDelayed({
                            e.isFocusable = true
                            e.isFocusableInTouchMode = true
                            e.requestFocus()
                            KeyboardUtils.showSoftInput(context)
                        }, 100)
                        val dialogSure = v.findViewById<View>(R.id.dialog_sure)
                        dialogSure.clickWithTrigger {
                            // Empty, non-numeric or out-of-Int-range text becomes 0 through
                            // toIntOrNull ?: 0. For example, "12" calls the listener with 12 and
                            // closes the dialog, while "0" or "-5" shows a toast and keeps it
                            // open.
                            val num = dialogEtNum.text.toString().checkNullOrEmptyReturn0().toIntOrNull() ?: 0
                            if (num > 0) {
                                editDiggCount?.invoke(num)
                                dialog.doDismiss()
                            } else {
                                ToastUtils.showShort("请输入数量")
                            }
                        }
                    }
                    v.findViewById<View>(R.id.dialog_cancel).clickWithTrigger {
                        dialog.doDismiss()
                    }
                }
            })
            .setCancelable(true)
    }



    fun showReportDialog(
        nickName: String,
        content: String,
        appId: String, appType: String, tabKey: String,
        reportCommitLis: ((OnLineReportData?, String?) -> Unit)? = null
    ){
        // The user id is resolved per appId rather than for a single logged-in account.
        val sub = AllModelSingleton.getCommentModel().getReportList(
            UserUtils.getUserIDByAppId(appId),
            appId, appType, tabKey
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val reportDialog = CommentReportDialog(context)
                reportDialog.show()
                reportDialog.setOnReportSubmitListener(object : CommentReportDialog.ReportSubmitListener {
                    override fun submit(reportItemBean: OnLineReportData?, reportContent: String) {
                        reportCommitLis?.invoke(reportItemBean, reportContent)
                        reportDialog.dismiss()
                    }
                })
                reportDialog.setData(it.list)
                reportDialog.setReportCommentInfo("@" + nickName + ":" + content)
            }, {
                ToastUtils.showShort(WebManager.setThrowable(it))
            })
        // Adding the subscription lets onDestroy cancel a request still in flight when the
        // activity ends.
        compositeDisposable.add(sub)
    }

    /**
     * 纠错: opens the correction screen of the question in the current bank.
     */
    fun showJiuCuoDialog(questionId: String?, sheetId: String?, tabKey: String, sheetType: String) {
        // Null ids become empty strings; the app id and type come from TiKuOnLineHelper's current
        // values, not from the parameters.
        ARouterUtils.goToErrorCorrectionActivity(questionId ?: "", sheetId ?: "", TiKuOnLineHelper.currentAppId,
            TiKuOnLineHelper.currentAppType, tabKey, sheetType, context = context)
    }

    /**
     * A confirmation; [confirmListener] runs on confirm.
     */
    fun showErrorCConfirmDialog(context: Context, content: String, cancel: String, confirm: String, confirmListener: () -> Unit) {
        // DialogHelper reports which button was pressed as a Boolean, and only true triggers the
        // listener.
        DialogHelper.showDialog(context, content, cancel, confirm) { if (it) confirmListener() }
    }

    /**
     * Disposes all tracked subscriptions and unregisters the observer. A disposed
     * CompositeDisposable disposes anything added afterwards immediately, so reports started after
     * destruction are cancelled at once.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        compositeDisposable.dispose()
        context.lifecycle.removeObserver(this)
    }

}
