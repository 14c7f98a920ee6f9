/*
 * Builds the dialogs used around one comment: an action menu, a reply input, a delete confirmation
 * and a like-count entry box. Each public method inflates its own layout with CustomDialog or
 * DialogHelper and reports the user's choice only through the callbacks passed to it.
 * showMenuDialog chains into showEnterNumDialog or DialogHelper.showGagAndDelDialog, and
 * showGagDeleteDialog chains into showDeleteDialog. The helper registers itself as a lifecycle
 * observer of its activity on construction and unregisters on destroy, so it should not outlive
 * that activity.
 */
package com.lorlezo.lib_model.help

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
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

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.CustomDialog
import com.lorlezo.lib_model.R
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.util.NightModeUtil
import com.lorlezo.lib_model.widget.NoteScrollLinearLayout
import com.lorlezo.lib_model.widget.RoundButton
import com.wind.me.xskinloader.SkinManager

import io.reactivex.disposables.CompositeDisposable

/**
 * The activity hosts every dialog built here except the menu, and it is the target of
 * KeyboardUtils.showSoftInput.
 */
class GoodEvaluateDialogHelper(val context: AppCompatActivity) :
    LifecycleObserver {

    /**
     * Disposed in onDestroy, so any disposable added here ends with the activity.
     */
    var compositeDisposable = CompositeDisposable()
    /**
     * Reset to false every time showWriteDialog builds its view.
     */
    var isCommitSuccess = false

    init {
        // Registering here is what lets the ON_DESTROY handler at the end of the class run.
        context.lifecycle.addObserver(this)
    }

    fun showGagDeleteDialog(
        isOfficial: Boolean,
        isGag: Boolean,
        data: String, deleteListener: ((String, Boolean) -> Unit)? = null
    ) {
        // The second argument is always true here, whatever isOfficial is. The first callback asks
        // for a plain delete confirmation. The second receives the mute target and duration and
        // asks to confirm delete plus mute.
        DialogHelper.showGagAndDelDialog(context, true, isGag, data, {
            showDeleteDialog(isOfficial, "确定删除此条评论吗？", deleteListener = deleteListener)
        }, { gagData, day ->
            showDeleteDialog(isOfficial, "确定要删除评论并禁言用户${gagData}吗？", true, gagData, day, deleteListener)
        })
    }

    fun showDeleteDialog(
        isOfficial: Boolean, content: String,
        isGag: Boolean = false, data: String = "", day: String = "",
        deleteListener: ((String, Boolean) -> Unit)? = null
    ) {
        // The two lambdas pass different pairs to deleteListener. For example, with isGag true,
        // data "u1" and day "3", the first gives ("3", true) and the second gives ("u1",
        // isOfficial). With isGag false, the second gives ("", isOfficial).
        DialogHelper.showDialog(
            context, content, "取消",
            if (isGag) "删除并禁言" else "删除", false, 0,
            {
                deleteListener?.invoke(day, isGag)
            },
            {
                deleteListener?.invoke(if (isGag) data else "", isOfficial)
            }
        )

    }

    /**
     * 输入回复内容的弹窗
     * @param addErrorCListener Function1<String, Unit>? 提交内容的回调
     */
    fun showWriteDialog(
        addErrorCListener: ((String) -> Unit)? = null
    ) {
        // The dialog sits at the bottom, spans the full width and wraps its height.
        CustomDialog.build(
            context, R.layout.dialog_write_e_c,
            { dialog, v ->
                val rlDialog: RelativeLayout = v.findViewById(R.id.layout_dialog)
                val dialogReplyUserZoomin: ImageView = v.findViewById(R.id.dialog_reply_user_zoomin)
                //主要改变的容器布局
                val llInputTypeSmallLayout: LinearLayout = v.findViewById(R.id.ll_content)
                val llInputTypeLargeLayout: LinearLayout = v.findViewById(R.id.ll_content_child)
                val rlLargeTitleLayout: RelativeLayout = v.findViewById(R.id.rl_large_title_layout)
                val rlSmallTitleLayout: RelativeLayout = v.findViewById(R.id.rl_small_title_layout)
                //普通输入框的提交按钮
                val tvSend: TextView = v.findViewById(R.id.tv_send)
                //输入框
                val etInputSmallLayout: EditText = v.findViewById(R.id.et_content)
                //取消按钮
                val tvSmallCancel: TextView = v.findViewById(R.id.tv_cancel)
                val tvLargeCancel: TextView = v.findViewById(R.id.tv_cancel_small)
                val tvLargeSend: TextView = v.findViewById(R.id.tv_sure)

                val ivDelete: ImageView = v.findViewById(R.id.iv_temp_img)
                //小标题
                val tvSmallTitle: TextView = v.findViewById(R.id.tv_title)
                //大标题
                val tvLargeTitle: TextView = v.findViewById(R.id.tv_lager_title)
                // The titles, the hint and the delete image are cleared on every build, so nothing
                // carries over from an earlier show.
                isCommitSuccess = false
                tvSmallTitle.text = ""
                tvLargeTitle.text = ""
                etInputSmallLayout.hint = ""
                ivDelete.gone()
                // Focus and the soft keyboard are requested 300 ms after the view is built, on the
                // input's message queue, not at once.
                etInputSmallLayout.postDelayed({
                    etInputSmallLayout.isFocusable = true
                    etInputSmallLayout.isFocusableInTouchMode = true
                    etInputSmallLayout.requestFocus()
                    KeyboardUtils.showSoftInput(context)
                }, 300)
                // Puts the cursor after any existing text. For an empty field that is position 0.
                etInputSmallLayout.setSelection(
                    etInputSmallLayout.text.length
                )

                dialogReplyUserZoomin.clickWithTrigger {
                    // Expanding sets three nested containers to MATCH_PARENT in both directions.
                    // Each one gets LayoutParams matching its parent's type (LinearLayout,
                    // RelativeLayout, FrameLayout). The step also swaps the small title bar for
                    // the large one and hides tvSend.
                    llInputTypeLargeLayout.layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT

                    )
                    llInputTypeSmallLayout.layoutParams = RelativeLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                    )
                    rlDialog.layoutParams = FrameLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                    )
                    rlSmallTitleLayout.gone()
                    rlLargeTitleLayout.visible()
                    tvSend.gone()
                }
                tvSmallCancel.clickWithTrigger {
                    dialog.doDismiss()
                }
                // The large-layout buttons forward to the small-layout ones through performClick,
                // so dismissal and validation live in one place. performClick still fires the
                // listener of tvSend after it is set to gone.
                tvLargeCancel.clickWithTrigger { tvSmallCancel.performClick() }
                tvLargeSend.clickWithTrigger {
                    tvSend.performClick()
                }
                tvSend.clickWithTrigger {
                    val content = etInputSmallLayout.text.toString()
                    // Input is rejected if it is under 3 characters or blank. "ab" fails on
                    // length, and "   " passes the length check but trims to empty. " a " is
                    // accepted and passed on untrimmed.
                    if (content.length < 3 || content.trim().isEmpty()) {
                        ToastUtils.showShort("回复内容不能少于3个字")
                        return@clickWithTrigger
                    }
                    // The dialog is dismissed before the callback runs, so the callback may open
                    // another dialog.
                    dialog.doDismiss()
                    addErrorCListener?.invoke(content)
                }
            }
        ).setAlign(BaseDialog.ALIGN.BOTTOM)
            .setCustomDialogStyleId(R.style.reportDialog)
            .setCustomLayoutParams(
                RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
            .show()
    }

    /**
     * @param context Context
     * @param title String  弹窗的标题
     * @param nickName String 昵称
     * @param answerClick Function0<Unit>? 回复的回调
     * @param deleteClick Function0<Unit>? 删除的回调
     * @param gagDelClick Function2<String, String, Unit>? 禁言并删除的回调
     */
    fun showMenuDialog(
        context: Context,
        title: String,
        nickName: String,
        isReply: Boolean = false,
        answerClick: (() -> Unit)? = null,
        deleteClick: (() -> Unit)? = null,
        gagDelClick: ((String, String) -> Unit)? = null,
        editDiggCount: ((Int) -> Unit)? = null
    ) {
        // Only an AppCompatActivity gets a dialog; any other Context shows nothing. This parameter
        // shadows the context property, so the menu is hosted by the passed activity. The
        // follow-up mute dialog uses the helper's own activity.
        if (context is AppCompatActivity) {
            CustomDialog.build(context, R.layout.dialog_good_evaluate_menu,
                { dialog, v ->
                    val tvTopBg: TextView = v.findViewById(R.id.tv_top_bg)
                    //整个布局跟着弹窗动
                    val ll: NoteScrollLinearLayout = v.findViewById(R.id.ll_layout)
                    //标题
                    val tvTitle: TextView = v.findViewById(R.id.tv_title)
                    // Joins nickname and title with a full-width colon.
                    tvTitle.text = "${nickName}：${title}"
                    //禁言
                    val rbGag1: RoundButton = v.findViewById(R.id.rb_gag_1)
                    val rbGag2: RoundButton = v.findViewById(R.id.rb_gag_2)
                    // The stroke colours come from SkinManager, so they follow the active skin.
                    rbGag1.setStrokeColor(
                        SkinManager.get().getColor(R.color.color_f15949)
                    )
                    rbGag2.setStrokeColor(
                        SkinManager.get().getColor(R.color.color_f15949)
                    )
                    //回复要隐藏掉的
                    val llAnswer: LinearLayout = v.findViewById(R.id.ll_answer)
                    // For a reply, the answer row and its divider are hidden. The click listener
                    // is still attached but cannot be reached.
                    if (isReply) {
                        llAnswer.gone()
                        v.findViewById<View>(R.id.tv_line_answer).gone()
                    }
                    llAnswer.clickWithTrigger {
                        dialog.doDismiss()
                        answerClick?.invoke()
                    }
                    v.findViewById<TextView>(R.id.tv_cancel).clickWithTrigger {
                        dialog.doDismiss()
                    }
                    v.findViewById<LinearLayout>(R.id.ll_gag).clickWithTrigger {
                        dialog.doDismiss()
                        // The menu is dismissed first. Its first callback maps to deleteClick, and
                        // its second passes the two strings straight to gagDelClick.
                        DialogHelper.showGagAndDelDialog(this@GoodEvaluateDialogHelper.context, true, false, "", {
                            deleteClick?.invoke()
                        }, { date, day ->
                            gagDelClick?.invoke(date, day)
                        })
                    }
                    v.findViewById<LinearLayout>(R.id.ll_digg_num).clickWithTrigger {
                        dialog.doDismiss()
                        // editDiggCount is passed through unchanged, so a null here means the
                        // entered number is dropped.
                        showEnterNumDialog(editDiggCount)
                    }
                    // The custom layout can dismiss the dialog through this callback, as can taps
                    // on tvTopBg below.
                    ll.setDismissLis {
                        dialog.doDismiss()
                    }
                    tvTopBg.clickWithTrigger {
                        dialog.doDismiss()
                    }
                })
                .setAlign(BaseDialog.ALIGN.BOTTOM)
                .setCustomDialogStyleId(R.style.replyDialog)
                .setCustomLayoutParams(
                    RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                )
                .show()
        }
    }

    /**
     * 点赞数
     * @param editDiggCount Function1<Int, Unit>?
     */
    fun showEnterNumDialog(editDiggCount: ((Int) -> Unit)? = null) {
        // CustomDialog.show displays the dialog at once; setCancelable is applied to it
        // afterwards.
        CustomDialog.show(context, R.layout.dialog_comment_enter_num) { dialog, v ->
            val tvTitle: TextView = v.findViewById(R.id.dialog_et_title)
            tvTitle.text = "修改点赞数"

            // Despite its name, this is the CardView around the search field. Its background is
            // the skin's white.
            val edSearch = v.findViewById<CardView>(R.id.cv_num_card)

            edSearch.setCardBackgroundColor(SkinManager.get().getColor(R.color.white_ffffff))

            val searchView = v.findViewById<SearchView>(R.id.dialog_et_num)

            // The EditText inside the SearchView is found by appcompat's search_src_text id. If it
            // is missing, all styling and the confirm listener are skipped, and only cancel
            // responds.
            val editText = searchView.findViewById<EditText>(androidx.appcompat.R.id.search_src_text)
            if (editText != null) {
                editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)

                SkinManager.get().setTextViewColor(editText, R.color.black_333333)
                editText.hint = "点赞数 0"
                // The hint colour depends on night mode: 666666 at night, 999999 by day.
                if (NightModeUtil.isNightMode()) {
                    editText.setHintTextColor(editText.context.resources.getColor(R.color.color_666666))
                } else {
                    editText.setHintTextColor(editText.context.resources.getColor(R.color.color_999999))
                }
                // Focus and keyboard are deferred by 100 ms, shorter than the write dialog's 300
                // ms.
                editText.postDelayed({
                    editText.isFocusable = true
                    editText.isFocusableInTouchMode = true
                    editText.requestFocus()
                    KeyboardUtils.showSoftInput(context)
                }, 100)

                v.findViewById<View>(R.id.dialog_sure).clickWithTrigger {
                    //点击确认
                    val num =
                        editText.text.toString().checkNullOrEmptyReturn0().toIntOrNull() ?: 0
                    // Zero or negative values show a toast and leave the dialog open for another
                    // try.
                    if (num <= 0) {
                        ToastUtils.showShort("请输入数量")
                        return@clickWithTrigger
                    }
                    // Unlike the other dialogs here, the callback runs before the dismiss.
                    editDiggCount?.invoke(num)
                    dialog.doDismiss()
                }
            }
            v.findViewById<View>(R.id.dialog_cancel).clickWithTrigger {
                dialog.doDismiss()
            }
        }.setCancelable(true)
    }

    /**
     * On destroy, the disposables are cleared first, then the observer is removed so the
     * activity's lifecycle no longer references this helper.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        compositeDisposable.dispose()
        context.lifecycle.removeObserver(this)
    }
}
