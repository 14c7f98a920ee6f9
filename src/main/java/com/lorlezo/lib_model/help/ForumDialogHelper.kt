/*
 * Builds the dialogs an activity uses for forum posts and comments: writing or editing a comment,
 * the post and comment action menus, delete and mute confirmations, entering a like count, and
 * reporting. Every result goes back to the caller through optional lambdas; the only data this
 * helper loads itself is the report tag list. Menu entries chain into the shared dialogs: delete
 * entries go through showDeleteDialog, admin entries through showGagDeleteDialog, and like-count
 * entries through showEnterNumDialog. The helper watches the activity lifecycle from construction,
 * and on destroy it disposes pending Rx work and unregisters itself.
 */
package com.lorlezo.lib_model.help

import android.annotation.SuppressLint
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.cardview.widget.CardView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.CustomDialog
import com.lorlezo.lib_model.R
import com.lorlezo.lib_model.adapter.AdapterCommentMenu
import com.lorlezo.lib_model.adapter.NoteCommentPictureSelectAdapter
import com.lorlezo.lib_model.bean.comment.CommentMenuType
import com.lorlezo.lib_model.bean.comment.ItemCommentMenuBean
import com.lorlezo.lib_model.bean.linetiku.OnLineReportBean
import com.lorlezo.lib_model.bean.linetiku.OnLineReportData
import com.lorlezo.lib_model.dialog.CommentReportDialog
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.NightModeUtil
import com.lorlezo.lib_model.widget.NoteScrollLinearLayout
import com.lorlezo.lib_model.widget.RoundButton
import com.lorlezo.library.adapter.base.ext.adapter
import com.lorlezo.library.adapter.base.ext.grid
import com.lorlezo.library.adapter.base.ext.horizontal
import com.wind.me.xskinloader.SkinManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * One instance is tied to one activity. That activity is used as the dialog context and the
 * clipboard source, and its lifecycle decides when the pending report-tag request is cancelled.
 */
class ForumDialogHelper(val mContext:AppCompatActivity): LifecycleObserver {

    /**
     * Set back to false each time the write dialog binds its views.
     */
    var isCommitSuccess = false
    /**
     * Holds the report-tag subscription from showReportDialog, so onDestroy can cancel it if the
     * request is still running when the activity is destroyed.
     */
    var compositeDisposable = CompositeDisposable()


    /**
     * Registers here so the ON_DESTROY handler below runs without the caller having to wire it.
     */
    init {
        mContext.lifecycle.addObserver(this)
    }

    /**
     * Turns the admin delete-or-mute dialog's two callbacks into one deleteListener(day, isGag)
     * call. Callers read isGag to tell a plain delete from a mute plus delete.
     */
    fun showGagDeleteDialog(isOfficial: Boolean,
                            isGag: Boolean,
                            data:String,
                            isComment:Boolean = true,
                            deleteListener: ((day:String,isGag: Boolean)->Unit)?=null) {
        // The first callback is reported as a plain delete, with an empty day and isGag false. The
        // second passes on the chosen day with isGag true, but only when isOfficial is set.
        DialogHelper.showGagAndDelDialog(
            mContext,isComment, isGag,data,
            {
                // An empty day tells the listener that no mute length applies.
                deleteListener?.invoke ("",false)
            }
        ) { day, _ ->
            if(isOfficial){
                // For non-official callers this callback does nothing, so no mute can be reported
                // from them.
                deleteListener?.invoke (day,true)
            }
        }

    }

    /**
     * Confirmation dialog. Its confirm label reads "删除并禁言" when isGag is true and "删除" otherwise.
     * The first callback reports (day or "", isGag) directly. The second callback opens the admin
     * gag/delete dialog only for officials.
     */
    fun showDeleteDialog(isOfficial: Boolean,content:String,isGag: Boolean = false,data:String? = ""
                         ,day:String? = "",isComment:Boolean = true,deleteListener: ((day:String,isGag: Boolean)->Unit)?=null) {
        DialogHelper.showDialog(mContext,content,"取消",if (isGag) "删除并禁言" else "删除",false,0,{
            // Every caller in this class passes isGag false, so their listeners get ("", false)
            // here and treat it as a self-delete.
            deleteListener?.invoke (day ?: "",isGag)
        },
            {
                // Callers in this class pass isOfficial false, so this callback is inert for them.
                if(isOfficial){
                    showGagDeleteDialog(isOfficial,isGag,data ?: "",isComment, deleteListener)
                }
            })
    }

    /**
     * @param toBigUserId 被回复人id
     * @param toUserName 被回复人昵称
     * @param etContent 编辑的回显文本
     * @param commentImg 编辑或者回复的时候如果有图片就显示之前的图片
     * @param cTime 评论发布的时间点，不能为空，用于判断是否超过24小时
     * @param isOff 是否是管理员，true时编辑不受24小时限制
     */
    @SuppressLint("SetTextI18n")
    fun showWriteCDialog(
        toBigUserId:String? = "",
        toUserName:String? = "",
        etContent :String? = "",
        commentImg :String?="",
        cTime:String?="",
        isOff:Boolean = false,
        albumSelected:(((List<String>)->Unit)->Unit)?=null,
        addCListener:((content:String,imgPath:String)->Unit)?=null,
        editCListener:((content:String,imgPath:String)->Unit)?=null,
        dismissListener:(()->Unit)? = null){
        // Shared by the bind block, the album callback, the delete-image listener and the send
        // handler. It always holds the one image that will be submitted, or "" for none.
        var selectImgPath:String = ""
        // CustomDialog.build inflates the layout and calls this bind block. The dialog only
        // appears when show() is called at the end of the chain.
        CustomDialog.build(mContext, R.layout.dialog_write_e_c, CustomDialog.OnBindView { dialog, v ->
            val layoutDialog = v.findViewById<RelativeLayout>(R.id.layout_dialog)
            val ivZoomIn = v.findViewById<ImageView>(R.id.dialog_reply_user_zoomin)
            val llContent = v.findViewById<LinearLayout>(R.id.ll_content)
            val llCommentChild = v.findViewById<LinearLayout>(R.id.ll_content_child)
            val rlLargeTitleLayout = v.findViewById<RelativeLayout>(R.id.rl_large_title_layout)
            val rlSmallTitleLayout = v.findViewById<RelativeLayout>(R.id.rl_small_title_layout)
            val tvSend = v.findViewById<TextView>(R.id.tv_send)
            val contentEdit = v.findViewById<EditText>(R.id.et_content)
            val tvCancel = v.findViewById<TextView>(R.id.tv_cancel)
            val tvCancelSmall = v.findViewById<TextView>(R.id.tv_cancel_small)
            val tvSure = v.findViewById<TextView>(R.id.tv_sure)
            val ivTempImg = v.findViewById<ImageView>(R.id.iv_temp_img)
            val rlSelectImg = v.findViewById<RelativeLayout>(R.id.rl_select_img)
            val rvSelectResultImg = v.findViewById<RecyclerView>(R.id.rv_select_img)
            val tvTitle = v.findViewById<TextView>(R.id.tv_title)
            val tvLargeTitle = v.findViewById<TextView>(R.id.tv_lager_title)

            val picAdapter = NoteCommentPictureSelectAdapter()

            // Only one image can be chosen, so this horizontal list shows at most a single
            // thumbnail.
            rvSelectResultImg.horizontal().adapter(picAdapter)

            // The dialog is treated as a reply unless checkNullOrEmptyReturn0 turns the target id
            // into "0".
            val isReply = toBigUserId.checkNullOrEmptyReturn0() != "0"
            // 有回显内容或图片且不是回复时为编辑
            val isEdit = (etContent.checkNotEmpty() || commentImg.checkNotEmpty())
                    && !isReply
            // Reset on every open, so a flag from an earlier dialog is not carried over.
            isCommitSuccess = false
            // When editing or replying with an existing image, the preview row is shown and the
            // path is seeded. Sending unchanged then resubmits the same image.
            if(commentImg.checkNotEmpty()){
                rlSelectImg.visible()
                selectImgPath = commentImg ?: ""
                picAdapter.setNewData(arrayListOf(selectImgPath))
            }
            // The large title is only visible after zoom-in, so both titles are set for the reply
            // case. In the non-reply case the large title keeps its layout text.
            if(isReply){
                tvTitle.text = "回复$toUserName"
                tvLargeTitle.text = "回复$toUserName"
            }else{
                tvTitle.text = "写评论"
            }
            // Prefill applies only in edit mode. A reply never shows etContent, even if one is
            // passed.
            if(isEdit){
                contentEdit.setText("$etContent")
            }
            // Delayed 300 ms so the dialog is on screen before focus is requested and the keyboard
            // is raised.
            contentEdit.postDelayed({ // 设置可获得焦点
                contentEdit.isFocusable = true
                contentEdit.isFocusableInTouchMode = true
                // 请求获得焦点
                contentEdit.requestFocus()
                // 调用系统输入法
                KeyboardUtils.showSoftInput(mContext)
            }, 300)
            // Puts the cursor after any prefilled text. Runs after setText, so the length it uses
            // includes the prefill.
            contentEdit.setSelection(contentEdit.text.length)
            // Zoom switches the panel to full screen: -1 is MATCH_PARENT for each container. It
            // swaps the small header for the large one and hides the small send button. There is
            // no way back short of closing the dialog.
            ivZoomIn.clickWithTrigger {
                val layoutParamzoomin1 = RelativeLayout.LayoutParams(-1, -1)
                llContent.setLayoutParams(layoutParamzoomin1)
                val layoutParamzoomin2 = LinearLayout.LayoutParams(-1, -1)
                llCommentChild.setLayoutParams(layoutParamzoomin2)
                val layoutParamDialog = FrameLayout.LayoutParams(-1, -1)
                layoutDialog.layoutParams = layoutParamDialog
                rlSmallTitleLayout.gone()
                rlLargeTitleLayout.visible()
                tvSend.gone()
            }
            tvCancel.clickWithTrigger {
                dialog.doDismiss()
            }
            // The cancel button in the large header delegates to the small one, so dismissal is
            // handled in a single place.
            tvCancelSmall.clickWithTrigger {
                tvCancel.performClick()
            }
            // The large header's confirm button reuses tvSend's handler, so edit-time and length
            // checks run the same way in both layouts.
            tvSure.clickWithTrigger {
                tvSend.performClick()
            }
            // albumSelected receives a receiver for the picked paths, and the picker is then
            // opened with a limit of 1. Only the first returned path is kept.
            ivTempImg.clickWithTrigger {
                //相册
                albumSelected?.invoke {
                    // An empty result list makes the path "" without refreshing the thumbnail
                    // list.
                    selectImgPath = it.getOrNull(0)?:""
                    if(selectImgPath.checkNotEmpty()){
                        picAdapter.setNewData(arrayListOf(selectImgPath))
                    }
                }
                ImageShowUtils.selectPhotos(mContext,1,false)

            }

            // Previews the tapped thumbnail from the adapter's current data, not from
            // selectImgPath.
            picAdapter.setOnItemClickListener { _, view, position ->
                ImageShowUtils.showPreviewImg(mContext,view,picAdapter.data[position],false)
            }

            // Removing the thumbnail also clears selectImgPath. A comment without text then fails
            // the empty check on send.
            picAdapter.setDeleteListener {
                picAdapter.data.clear()
                selectImgPath = ""
                picAdapter.notifyDataSetChanged()
            }

            // Validation order: edit age first, then content rules, then dismiss and hand off. A
            // rejected send leaves the dialog open with its text intact.
            tvSend.clickWithTrigger {
                val commentStr = contentEdit.text.toString()
                if(isEdit){
                    // cTime is in seconds, and 86400000 ms is 24 hours. For example, a comment
                    // 90,000 s old gives 90,000,000 ms, which is at least 86,400,000, so editing
                    // is blocked unless isOff. If cTime becomes "0", the age counts from the epoch
                    // and is always blocked for non-admins.
                    if (TimeUtils.getNowMills() - cTime.checkNullOrEmptyReturn0()
                            .toLong() * 1000  >= 86400000 && !isOff) {
                        ToastUtils.showShort("发布超过24小时，不可编辑")
                        return@clickWithTrigger
                    }
                }
                // With an image, any text passes, including none. Without one, "ab" fails the
                // 3-character rule, and "   " fails the trim check even though its length is 3.
                if (commentStr.isEmpty() && selectImgPath.isEmpty()) {
                    ToastUtils.showShort("评论内容不能为空")
                    return@clickWithTrigger
                } else if(selectImgPath.isEmpty() && (commentStr.length < 3 || commentStr.trim().isEmpty())){
                    ToastUtils.showShort("评论不能少于3个字")
                    return@clickWithTrigger
                }
                // Dismissing before invoking the callback means dismissListener fires before add
                // or edit handling starts.
                if(!isEdit){
                    dialog.doDismiss()
                    addCListener?.invoke(commentStr,selectImgPath)
                }else{
                    dialog.doDismiss()
                    editCListener?.invoke(commentStr,selectImgPath)
                }
            }
            // Runs on every kind of close, whether cancel, send or outside touch, so callers
            // cannot tell from it whether a comment was sent.
            dialog.setOnDismissListener {
                dismissListener?.invoke()
            }
        })
            .setAlign(BaseDialog.ALIGN.BOTTOM)
            .setCustomDialogStyleId(R.style.reportDialog)
            .setCustomLayoutParams(RelativeLayout.LayoutParams(-1, -2))
            .show()

    }

    /**
     * Bottom action sheet for a post. isShowEdit means the post is the viewer's own and controls
     * edit, delete and report. isOfficial controls the mute section and also hides report.
     */
    @SuppressLint("SetTextI18n")
    fun showForumMenuDialog(isOfficial: Boolean, isShowEdit:Boolean = false
                            , cTime:String="",editClick:(()->Unit)?=null, deleteClick:((isDel:Boolean)->Unit)?=null
                            ,gagDelClick:((day:String,data:String)->Unit)?=null
                            ,reportLis:(()->Unit)?=null){
        CustomDialog.build(mContext, R.layout.dialog_forum_menu, CustomDialog.OnBindView { dialog, v ->
            val tvTopBg = v.findViewById<TextView>(R.id.tv_d_f_top_bg)
            val llLayout = v.findViewById<NoteScrollLinearLayout>(R.id.ll_d_f_layout)
            val rbGag1 = v.findViewById<RoundButton>(R.id.rb_d_f_gag_1)
            rbGag1.strokeColor = SkinManager.get().getColor(R.color.color_f15949)
            val tvCancel = v.findViewById<TextView>(R.id.tv_d_f_cancel)
            tvCancel.clickWithTrigger {
                dialog.doDismiss()
            }
            val tvEdit = v.findViewById<TextView>(R.id.tv_d_f_edit)
            // Each menu row has its own divider view, which is shown or hidden together with the
            // row so no stray lines remain.
            if(isShowEdit){
                tvEdit.visible()
                v.findViewById<View>(R.id.tv_d_f_line_edit).visible()
            }else{
                tvEdit.gone()
                v.findViewById<View>(R.id.tv_d_f_line_edit).gone()
            }

            tvEdit.clickWithTrigger {
                // Same 24-hour rule as the write dialog, with cTime in seconds. There is no admin
                // bypass here: an official owner is also blocked after 24 hours.
                if (TimeUtils.getNowMills() - cTime.checkNullOrEmptyReturn0().toLong()*1000 < 86400000) {
                    dialog.doDismiss()
                    editClick?.invoke()
                }else{
                    ToastUtils.showShort("发布超过24小时，不可编辑")
                }
            }

            val tvDelete = v.findViewById<TextView>(R.id.tv_d_f_delete)
            // When the edit row is hidden, its divider is hidden again here along with the delete
            // divider.
            if(isShowEdit){
                tvDelete.visible()
                v.findViewById<View>(R.id.tv_d_f_line_delete).visible()
            }else{
                tvDelete.gone()
                v.findViewById<View>(R.id.tv_d_f_line_delete).gone()
                v.findViewById<View>(R.id.tv_d_f_line_edit).gone()
            }
            tvDelete.clickWithTrigger {
                dialog.doDismiss()
                // isOfficial false means the confirmation's second callback does nothing. Only a
                // confirmed own delete reaches deleteClick, with false.
                showDeleteDialog(false,"删除后，该贴将显示为“贴子不存在”，请确认是否删除？",deleteListener = { _, isGag ->
                    if(!isGag){
                        deleteClick?.invoke(false)
                    }
                })
            }

            val llGag = v.findViewById<LinearLayout>(R.id.ll_d_f_gag)
            // For non-officials the delete divider is also removed, because no mute row follows
            // it.
            if(isOfficial){
                llGag.visible()
            }else{
                llGag.gone()
                v.findViewById<View>(R.id.tv_d_f_line_delete).gone()
            }
            llGag.clickWithTrigger {
                dialog.doDismiss()
                // deleteClick(true) marks a delete done through the admin dialog, and
                // deleteClick(false) marks an own delete. A mute reports the day with empty data.
                showGagDeleteDialog(true, false, "", deleteListener = { day, isGag ->
                    if (isGag) {
                        gagDelClick?.invoke(day, "")
                    } else {
                        deleteClick?.invoke(true)
                    }
                })
            }
            val tvReport = v.findViewById<TextView>(R.id.tv_d_f_report)
            // Report is offered only to users who neither own the post nor are official.
            if (isOfficial || isShowEdit){
                tvReport.gone()
            }else{
                tvReport.visible()
            }
            tvReport.clickWithTrigger {
                dialog.doDismiss()
                reportLis?.invoke()
            }
            // NoteScrollLinearLayout reports a dismiss gesture through this listener. Tapping the
            // top background area also closes the sheet.
            llLayout.setDismissLis {
                dialog.doDismiss()
            }
            tvTopBg.clickWithTrigger {
                dialog.doDismiss()
            }
        })
            .setAlign(BaseDialog.ALIGN.BOTTOM)
            .setCustomDialogStyleId(R.style.replyDialog)
            .setCustomLayoutParams(RelativeLayout.LayoutParams(-1, -2))
            .show()

    }

    /**
     * Bottom action sheet for one comment. It always offers reply and copy. Report is for others'
     * comments when the viewer is not official. Edit and delete are for own comments. Mute is for
     * officials on others' comments. The like-count editor is for officials.
     */
    @SuppressLint("SetTextI18n")
    fun showForumCMenuDialog(userName:String?,content:String?
                             ,isOfficial: Boolean,isMyComment:Boolean = false
                             ,answerClick:(()->Unit)?=null
                             ,reportClick:(()->Unit)?=null
                             ,editClick:(()->Unit)?=null,deleteClick:((isDel:Boolean)->Unit)?=null
                             ,gagDelClick:((day:String,data:String)->Unit)?=null
                             ,editDiggCount:((count:Int)->Unit)?=null){

        CustomDialog.build(mContext, R.layout.dialog_forum_c_menu, CustomDialog.OnBindView { dialog, v ->
            val tvTopBg = v.findViewById<TextView>(R.id.tv_f_c_top_bg)
            val llLayout = v.findViewById<NoteScrollLinearLayout>(R.id.ll_f_c_layout)
            val tvTitle = v.findViewById<TextView>(R.id.tv_f_c_title)
            // The header shows "user：content" with a full-width colon. Null values appear as the
            // text "null".
            tvTitle.text = "$userName：$content"
            val rbGag1 = v.findViewById<RoundButton>(R.id.rb_f_c_gag_1)
            rbGag1.strokeColor = SkinManager.get().getColor(R.color.color_f15949)
            val rbGag2 = v.findViewById<RoundButton>(R.id.rb_f_c_gag_2)
            rbGag2.strokeColor = SkinManager.get().getColor(R.color.color_f15949)
            val tvCancel = v.findViewById<TextView>(R.id.tv_f_c_cancel)
            tvCancel.clickWithTrigger {
                dialog.doDismiss()
            }

            val tvAnswer = v.findViewById<TextView>(R.id.tv_f_c_answer)

            tvAnswer.clickWithTrigger {
                dialog.doDismiss()
                answerClick?.invoke()
            }

            val tvCopy = v.findViewById<TextView>(R.id.tv_f_c_copy)
            // The toast is shown before the copy. The raw content, not the header text, goes to
            // the clipboard.
            tvCopy.clickWithTrigger {
                ToastUtils.showShort(R.string.copy_success)
                val manager: ClipboardManager = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clipData: ClipData = ClipData.newPlainText("lable", content)
                manager.setPrimaryClip(clipData)
                dialog.doDismiss()
            }


            val tvReport = v.findViewById<TextView>(R.id.tv_f_c_report)
            // Report is hidden for own comments and for officials.
            if(isMyComment || isOfficial){
                tvReport.gone()
                v.findViewById<View>(R.id.tv_f_c_line_report).gone()
            }else{
                tvReport.visible()
                v.findViewById<View>(R.id.tv_f_c_line_report).visible()
            }
            tvReport.clickWithTrigger {
                dialog.doDismiss()
                reportClick?.invoke()
            }

            val tvEdit = v.findViewById<TextView>(R.id.tv_f_c_edit)
            if(isMyComment){
                tvEdit.visible()
                v.findViewById<View>(R.id.tv_f_c_line_edit).visible()
            }else{
                tvEdit.gone()
                v.findViewById<View>(R.id.tv_f_c_line_edit).gone()
            }
            tvEdit.clickWithTrigger {
                dialog.doDismiss()
                editClick?.invoke()
            }

            val tvDelete = v.findViewById<TextView>(R.id.tv_f_c_delete)
            if(isMyComment){
                tvDelete.visible()
                v.findViewById<View>(R.id.tv_f_c_line_delete).visible()
            }else{
                tvDelete.gone()
                v.findViewById<View>(R.id.tv_f_c_line_delete).gone()
            }
            tvDelete.clickWithTrigger {
                dialog.doDismiss()
                // A self-delete confirmation. Its callback reports isGag false, so deleteClick
                // receives false.
                showDeleteDialog(false,"确定删除此条评论吗？",deleteListener = { _, isGag ->
                    if(!isGag){
                        deleteClick?.invoke(false)
                    }
                })
            }

            val llGag = v.findViewById<LinearLayout>(R.id.ll_f_c_gag)
            // Officials cannot mute themselves, so the mute row is hidden on their own comments.
            if(isOfficial && !isMyComment){
                llGag.visible()
                v.findViewById<View>(R.id.tv_f_c_line_gag).visible()
            }else{
                llGag.gone()
                v.findViewById<View>(R.id.tv_f_c_line_gag).gone()
            }
            llGag.clickWithTrigger {
                dialog.doDismiss()
                // The admin path reports deleteClick(true), or gagDelClick(day, "") when a mute
                // was chosen.
                showGagDeleteDialog(true, false, "", deleteListener = { day, isGag ->
                    if (isGag) {
                        gagDelClick?.invoke(day, "")
                    } else {
                        deleteClick?.invoke(true)
                    }
                })
            }

            val llDiggNum = v.findViewById<LinearLayout>(R.id.ll_f_c_digg_num)
            if(isOfficial){
                llDiggNum.visible()
                v.findViewById<View>(R.id.tv_f_c_line_digg_num).visible()
            }else{
                llDiggNum.gone()
                v.findViewById<View>(R.id.tv_f_c_line_digg_num).gone()
            }
            llDiggNum.clickWithTrigger {
                dialog.doDismiss()
                // This sheet is dismissed first, and then the number-entry dialog is opened with
                // the caller's callback.
                showEnterNumDialog(editDiggCount)
            }

            llLayout.setDismissLis {
                dialog.doDismiss()
            }
            tvTopBg.clickWithTrigger {
                dialog.doDismiss()
            }
        })
            .setAlign(BaseDialog.ALIGN.BOTTOM)
            .setCustomDialogStyleId(R.style.replyDialog)
            .setCustomLayoutParams(RelativeLayout.LayoutParams(-1, -2))
            .show()

    }
    /**
     * Grid-style comment menu. The entries are computed up front from ownership and role, and taps
     * are dispatched on each item's typeEnum. Collect toggling keeps a local state so the icon,
     * label and callback agree after a tap.
     */
    @SuppressLint("SetTextI18n")
    fun showForumCNMenuDialog(userName: String?, content: String?, commentId: String?, isOfficial: Boolean
                              ,isColl:Boolean,isHaveColl:Boolean = true,isMyComment: Boolean = false
                              , answerClick:(() -> Unit)?=null, reportClick:(() -> Unit)?=null,
                              editClick:(() -> Unit)?=null,
                              deleteClick:((isDel:Boolean)->Unit)?=null,
                              gagDelClick:((day:String,data:String)->Unit)?=null,
                              editDiggCount:((count:Int)->Unit)?=null,
                              collClick:((icon:View,bg:View,isColl:Boolean)->Unit)?=null){
        // Local copy of the collected state, flipped on each collect tap. The isColl parameter
        // only sets the initial icon and label.
        var tempIsColl = isColl
        // Entries are added in a fixed order: reply, copy, collect, report, edit, delete, like
        // count, admin delete/mute. A viewer who owns the comment and is official gets six items
        // and no report.
        val items = arrayListOf<ItemCommentMenuBean>()
        val answer = ItemCommentMenuBean().apply {
            typeEnum = CommentMenuType.REPLY
            resId = R.drawable.dialog_relpy_icon
            name = "回复"
        }

        items.add(answer)

        val copy = ItemCommentMenuBean().apply {
            typeEnum = CommentMenuType.COPY
            resId = R.drawable.dialog_reply_copy
            name = "复制"
        }
        items.add(copy)

        if(isHaveColl){
            val coll = ItemCommentMenuBean().apply {
                typeEnum = CommentMenuType.COLL
                resId = if(isColl) R.drawable.dialog_coll_yes_icon else R.drawable.dialog_coll_no_icon
                name = if(isColl) "已收藏" else "收藏评论"
            }
            items.add(coll)
        }

        // Report appears only when the viewer neither owns the comment nor is official.
        if(!isMyComment && !isOfficial){
            val report = ItemCommentMenuBean().apply {
                typeEnum = CommentMenuType.REPORT
                resId = R.drawable.dialog_reply_report
                name = "举报"
            }
            items.add(report)
        }

        if(isMyComment){
            val edit = ItemCommentMenuBean().apply {
                typeEnum = CommentMenuType.EDIT
                resId = R.drawable.dialog_edit_icon
                name = "编辑"
            }
            items.add(edit)

            val delete = ItemCommentMenuBean().apply {
                typeEnum = CommentMenuType.DELETE
                resId = R.drawable.dialog_delete_icon
                name = "删除"
            }
            items.add(delete)
        }


        // The val named editDiggCount inside this block shadows the parameter only here. The
        // EDIT_DIGG handler below therefore passes the caller's callback.
        if(isOfficial){
            val editDiggCount = ItemCommentMenuBean().apply {
                typeEnum = CommentMenuType.EDIT_DIGG
                resId = R.drawable.dialog_edit_digg_icon
                name = "修改点赞数"
            }
            items.add(editDiggCount)

            // This admin entry shares the DELETE type with the self-delete entry. The handler
            // tells them apart using isMyComment, so at most one of the two is ever added.
            if(!isMyComment){
                val top = ItemCommentMenuBean().apply {
                    typeEnum = CommentMenuType.DELETE
                    resId = R.drawable.dialog_delete_icon
                    name = "删除/禁言"
                }
                items.add(top)
            }
        }


        // CustomDialog.show displays the dialog at once. The menu list above is fully built before
        // the bind block runs.
        CustomDialog.show(mContext, R.layout.dialog_comment_menu, CustomDialog.OnBindView { dialog, v ->
            v.minimumWidth = SizeUtils.dp2px(325f)

            val llCopyCommentId = v.findViewById<LinearLayout>(R.id.ll_copy_comment_id)
            // Officials see the comment id with its own copy button. This copies the id, not the
            // content.
            if(isOfficial){
                val tvCommentId = v.findViewById<TextView>(R.id.tv_comment_id)
                tvCommentId.text = "评论ID:$commentId"
                val rbCopyCommentId = v.findViewById<RoundButton>(R.id.rb_copy_comment_id)
                rbCopyCommentId.setStrokeColor(SkinManager.get().getColor(R.color.blue_3982f7))
                rbCopyCommentId.clickWithTrigger {
                    ToastUtils.showShort(R.string.copy_success)
                    val manager: ClipboardManager = llCopyCommentId.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clipData: ClipData = ClipData.newPlainText("lable", commentId)
                    manager.setPrimaryClip(clipData)
                    dialog.doDismiss()
                }
                llCopyCommentId.visible()
            }else{
                llCopyCommentId.gone()
            }



            val tvMenuTitle = v.findViewById<TextView>(R.id.tv_menu_title)
            tvMenuTitle.text = "$userName：$content"

            val rvMenu = v.findViewById<RecyclerView>(R.id.rv_menu)
            val llMenu = v.findViewById<LinearLayout>(R.id.ll_menu)

            // The column count is capped at 4. For example, 3 items give 3 columns in one row, and
            // 6 items give 4 columns over two rows.
            val count = if(items.size > 4) 4 else items.size

            val rvGrid = rvMenu.grid(count)
            val menuAdapter = AdapterCommentMenu()
            // item comes from the adapter's data at the tapped position. Non-ItemCommentMenuBean
            // entries and unhandled types are ignored.
            menuAdapter.setOnItemClickListener { adapter, view, position ->
                val item = adapter.data[position]
                when (item) {
                    is ItemCommentMenuBean -> {
                        when (item.typeEnum) {
                            CommentMenuType.COPY -> {
                                ToastUtils.showShort(R.string.copy_success)
                                val manager: ClipboardManager = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                                val clipData: ClipData = ClipData.newPlainText("lable", content)
                                manager.setPrimaryClip(clipData)
                                dialog.doDismiss()
                            }
                            CommentMenuType.REPLY -> {
                                dialog?.doDismiss()
                                answerClick?.invoke()
                            }
                            CommentMenuType.DELETE -> {
                                dialog.doDismiss()
                                // The own comment gets the plain confirmation, which reports
                                // deleteClick(false). Anyone else's comment reaches here only
                                // through the admin entry, which goes to the gag/delete dialog.
                                if (isMyComment) {
                                    showDeleteDialog(false, "确定删除此条评论吗？", deleteListener = { _, isGag ->
                                        if (!isGag) {
                                            deleteClick?.invoke(false)
                                        }
                                    })
                                } else {
                                    showGagDeleteDialog(true, false, "", deleteListener = { day, isGag ->
                                        if (isGag) {
                                            gagDelClick?.invoke(day, "")
                                        } else {
                                            deleteClick?.invoke(true)
                                        }
                                    })
                                }

                            }
                            CommentMenuType.REPORT -> {
                                dialog?.doDismiss()
                                reportClick?.invoke()
                            }
                            CommentMenuType.EDIT -> {
                                dialog.doDismiss()
                                editClick?.invoke()
                            }
                            CommentMenuType.EDIT_DIGG -> {
                                dialog.doDismiss()
                                showEnterNumDialog(editDiggCount)
                            }
                            // Flips the local state and updates the tapped item's label and icon.
                            // It then hands the tapped view, the menu container and the new state
                            // to collClick before closing.
                            CommentMenuType.COLL -> {
                                tempIsColl = !tempIsColl
                                // getOrNull uses the same index in items, so a position outside
                                // the list skips the update without throwing.
                                items.getOrNull(position)?.apply {
                                    name = if(tempIsColl) "已收藏" else "收藏评论"
                                    resId = if(tempIsColl) R.drawable.dialog_coll_yes_icon else R.drawable.dialog_coll_no_icon
                                }
                                collClick?.invoke(view,llMenu,tempIsColl)
                                dialog.doDismiss()

                            }
                            else -> {
                            }
                        }
                    }
                }
            }
            menuAdapter.setNewData(items)
            rvGrid.adapter(menuAdapter)

        })

    }

    /**
     * Small input dialog for a new like count. A parsed Int is passed to editDiggCount only after
     * validation passes.
     */
    fun showEnterNumDialog(editDiggCount:((count:Int)->Unit)?=null){
        CustomDialog.show(mContext,R.layout.dialog_comment_enter_num,CustomDialog.OnBindView { dialog, v ->
            val tvTitle = v.findViewById<TextView>(R.id.dialog_et_title)
            tvTitle.text = "修改点赞数"
            val svNum = v.findViewById<SearchView>(R.id.dialog_et_num)
            val cvNumCard = v.findViewById<CardView>(R.id.cv_num_card)
            cvNumCard.setCardBackgroundColor(SkinManager.get().getColor(R.color.white_ffffff))
            // The editable field sits inside the SearchView under the AppCompat search_src_text
            // id. The confirm handler is attached only when that field is found.
            val editText:EditText?  = svNum.findViewById(androidx.appcompat.R.id.search_src_text )
            if(editText != null){
                editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
                SkinManager.get().setTextViewColor(editText,R.color.black_333333)
                editText.hint = "点赞数 0"
                // The hint colour follows NightModeUtil, since the hint is styled apart from the
                // skinned text colour set above.
                if(NightModeUtil.isNightMode()){
                    editText.setHintTextColor(mContext.resources.getColor(R.color.color_666666))
                }else{
                    editText.setHintTextColor(mContext.resources.getColor(R.color.color_999999))
                }
                // A 100 ms delay lets the dialog attach before focus is requested and the keyboard
                // is shown.
                editText.postDelayed({ // 设置可获得焦点
                    editText.isFocusable = true
                    editText.isFocusableInTouchMode = true
                    // 请求获得焦点
                    editText.requestFocus()
                    // 调用系统输入法
                    KeyboardUtils.showSoftInput(mContext)
                }, 100)

                val tvSure = v.findViewById<View>(R.id.dialog_sure)
                tvSure.clickWithTrigger {
                    // Empty input, and anything that is not a decimal Int, including values past
                    // Int.MAX_VALUE, is rejected with a toast.
                    val count = editText.text.toString()
                    if(count.isEmpty()){
                        ToastUtils.showShort("输入框不能为空")
                        return@clickWithTrigger
                    }
                    // toIntOrNull accepts a leading minus, so "-5" passes as -5. Surrounding
                    // spaces, as in " 5", make it null.
                    val num = count.toIntOrNull()
                    if(num == null){
                        ToastUtils.showShort("请输入有效的数字")
                        return@clickWithTrigger
                    }
                    // Dismissed before the callback runs, so the caller's handler runs with the
                    // dialog already closed.
                    dialog.doDismiss()
                    editDiggCount?.invoke(num)
                }
            }

            val tvCancel = v.findViewById<View>(R.id.dialog_cancel)
            tvCancel.clickWithTrigger {
                dialog.doDismiss()
            }
        }).setCancelable(true)
    }

    /**
     * Loads the report tags, then opens the report dialog filled with them. The dialog only
     * appears after the request succeeds; a failure shows a toast instead.
     */
    fun showReportDialog(nickName: String?,content:String?,isCircleComment:Boolean
                         ,reportCommitLis:((menu:OnLineReportData,remark:String)->Unit)?=null){
        // The request runs on the io scheduler and the result is handled on the main thread, as
        // needed for creating views. Adding the subscription to compositeDisposable lets onDestroy
        // drop a result that is still pending.
        compositeDisposable.add(AllModelSingleton.getIiKuLineModel().circleReportTag
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onLineReportBean: OnLineReportBean ->
                val dialog =
                    CommentReportDialog(mContext)
                // Shown before the listener, title and data are set. Those calls then update a
                // dialog that is already visible.
                dialog.show()
                // The submitted menu item and remark are forwarded only after the report dialog
                // closes.
                dialog.setOnReportSubmitListener {menu, remark ->
                    dialog.dismiss()
                    reportCommitLis?.invoke(menu, remark)
                }

                // When isCircleComment is false the dialog is retitled for reporting a post.
                // Otherwise the dialog's own title is kept.
                if(!isCircleComment){
                    dialog.setTitleName("举报帖子")
                }

                dialog.setData(onLineReportBean.list)
                // The context line is "@nick:content". Null values appear as "null".
                dialog.setReportCommentInfo("@"+nickName+":"+content)
            }) { ToastUtils.showShort(WebManager.setThrowable(it)) })
    }

    /**
     * Runs when the activity is destroyed. Disposing cancels a pending tag request, so no dialog
     * is built on a dead activity.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        // A disposed CompositeDisposable disposes anything added later at once, so
        // showReportDialog does nothing useful after this point.
        compositeDisposable.dispose()
        // Unregisters so the lifecycle no longer keeps a reference to this helper.
        mContext.lifecycle.removeObserver(this)
    }
}
