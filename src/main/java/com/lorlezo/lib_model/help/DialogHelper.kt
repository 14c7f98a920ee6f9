/*
 * Shows the app's many modal and bottom-sheet dialogs from a single stateless object. In most
 * methods the dialog appears only when the context is an AppCompatActivity, and nothing happens
 * for other contexts. In those methods a CustomDialog is created from a layout resource and a
 * binder object built for that one call; the binder wires the views to the caller's callbacks, and
 * the returned dialog is then set for alignment, cancelability and layout size. Some methods first
 * work out state the binder needs, such as a year range, the checked tab ids or mutable Ref
 * holders the binder can write back into. showReportDialog loads its data before it builds any
 * dialog, and changeThemeModel and changeRemoveModel restyle a selectable row for the binders.
 */
package com.lorlezo.lib_model.help

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.CustomDialog
import com.lorlezo.lib_model.R
import com.lorlezo.lib_model.bean.Forum.ForumChildTabBean
import com.lorlezo.lib_model.bean.find.GoodLevelOrderBean
import com.lorlezo.lib_model.bean.find.GoodsDetailData
import com.lorlezo.lib_model.bean.find.ItemDoubleBuyBean
import com.lorlezo.lib_model.bean.find.ShopAlreadyButData
import com.lorlezo.lib_model.bean.fushi.AssessPointsDetails
import com.lorlezo.lib_model.bean.linetiku.ManMachineItemChildBean
import com.lorlezo.lib_model.bean.linetiku.ManMachineTabBean
import com.lorlezo.lib_model.bean.linetiku.OnLineReportData
import com.lorlezo.lib_model.bean.personal.BindICodeResultBean
import com.lorlezo.lib_model.bean.tiku.QuestionTab
import com.lorlezo.lib_model.dialog.CommentReportDialog
import com.lorlezo.lib_model.dialog.PermissionNeedDialog
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.detailAppType
import com.lorlezo.lib_model.extensions.inVisible
import com.lorlezo.lib_model.extensions.ioToMainThread
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.lib_model.widget.layout.XUILinearLayout
import com.blankj.utilcode.util.ToastUtils
import com.wind.me.xskinloader.SkinManager
import io.reactivex.disposables.Disposable
import kotlin.jvm.internal.Ref

/**
 * The object has no fields of its own, so any state for a dialog lives in the binder instance that
 * each call creates.
 */
object DialogHelper {

    /**
     * 弹框打开dialog带退出
     */
    fun showDialog(
        context: Context,
        content: String = "是否确认？",
        cancel: String = "取消",
        confirm: String = "确认",
        cancelEnable: Boolean = true,
        rightBtnColor: Int = R.color.blue_3982f7,
        listener: (isUnSave: Boolean) -> Unit
    ) {
        // Forwards to the full overload and passes no dismiss callback.
        showDialog(context, content, cancel, confirm, cancelEnable, rightBtnColor, listener, null)
    }

    /**
     * 弹框打开dialog带退出
     */
    fun showDialog(
        context: Context,
        content: String = "是否确认？",
        cancel: String = "取消",
        confirm: String = "确认",
        cancelEnable: Boolean = true,
        rightBtnColor: Int = R.color.blue_3982f7,
        listener: (isUnSave: Boolean) -> Unit,
        dismissListener: (() -> Unit)? = null
    ) {
        // Any other context, such as an application context, returns without showing anything and
        // without an error.
        if (context is AppCompatActivity) {
            // build() lets the reportDialog style and cancelability be set before show() puts the
            // dialog on screen. Most other methods call CustomDialog.show(...), which shows the
            // dialog at once and sets the options afterwards.
            CustomDialog.build(
                context,
                R.layout.dialog_message_common,
                MessageDialogBinder(
                    confirm,
                    listener,
                    rightBtnColor,
                    cancel,
                    content,
                    dismissListener
                )
            )
                .setCustomDialogStyleId(R.style.reportDialog)
                .setCancelable(cancelEnable)
                .show()
        }
    }

    /**
     * 弹框打开dialog带退出
     */
    fun showDialogForDismiss(
        context: Context,
        content: String = "是否确认？",
        cancel: String = "取消",
        confirm: String = "确认",
        cancelEnable: Boolean = true,
        rightBtnColor: Int = R.color.blue_3982f7,
        listener: (Boolean) -> Unit,
        dismissListener: (() -> Unit)? = null
    ) {
        // Uses the same layout as showDialog but with DismissDialogBinder and without the
        // reportDialog style; cancelability is applied to the dialog after it is already shown.
        if (context is AppCompatActivity) {
            CustomDialog.show(
                context,
                R.layout.dialog_message_common,
                DismissDialogBinder(
                    confirm,
                    listener,
                    rightBtnColor,
                    cancel,
                    content,
                    dismissListener
                )
            ).setCancelable(cancelEnable)
        }
    }

    /**
     * A generic bottom sheet: the caller supplies both the layout and its OnBindView. It is not
     * full screen, spans the full width and wraps its content height.
     */
    fun showBottomDialog(
        context: Context, layoutIdRes: Int, onBindView: CustomDialog.OnBindView
    ) {
        if (context is AppCompatActivity) {
            CustomDialog.show(
                context, layoutIdRes, onBindView
            ).setAlign(BaseDialog.ALIGN.BOTTOM)
                .setFullScreen(false).setCustomLayoutParams(
                    RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                    )
                )
        }
    }

    /**
     * The callbacks go into AlreadyBuyBinder in a different order from this method's parameters
     * (showPropertyDialog before toOrder), so keep that positional order when editing either side.
     */
    fun showAlreadyBuyDialog(
        context: Context,
        data: ShopAlreadyButData,
        toOrder: () -> Unit,
        showPropertyDialog: () -> Unit,
        showBuyList: () -> Unit
    ) {
        if (context is AppCompatActivity) {
            CustomDialog.show(
                context,
                R.layout.dialog_common_layout,
                AlreadyBuyBinder(data, showPropertyDialog, toOrder, showBuyList)
            ).setCancelable(true)
        }
    }

    /**
     * 订单确认或其他支付App打开，返回带退出dialog
     */
    fun showOrderOutDialog(
        context: Context,
        orderId: String = "",
        tagList: List<String> = mutableListOf(),
        cancelText: String = "继续支付",
        leftTime: String = "",
        rightBtnColor: Int = R.color.white_ffffff,
        listener: (isUnSave: Boolean) -> Unit
    ) {
        // Not cancelable, so the dialog can only be closed through the binder's buttons, which
        // report to listener.
        if (context is AppCompatActivity) {
            CustomDialog.show(
                context,
                R.layout.dialog_order_out,
                OrderOutBinder(
                    cancelText,
                    tagList,
                    listener,
                    rightBtnColor,
                    orderId,
                    leftTime
                )
            ).setCancelable(false)
        }
    }

    fun showFullDetailDialog(
        context: Context,
        bean: GoodsDetailData,
        appId: String,
        appType: String,
        goodId: String
    ) {
        // Inside this branch context is smart-cast, so FullDetailDialogBinder receives it as an
        // AppCompatActivity.
        if (context is AppCompatActivity) {
            CustomDialog.show(
                context, R.layout.pop_shop_buy_full_detail,
                FullDetailDialogBinder(bean, context, appId, appType, goodId)
            ).setAlign(BaseDialog.ALIGN.BOTTOM)
                .setCustomLayoutParams(
                    RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                )
        }
    }

    /**
     * Restyles a selectable row with colours from SkinManager, so they follow the active skin.
     * Selected gives a blue background, white text and a white-tinted icon that is shown.
     * Unselected gives a light grey background, dark text for tv1 and grey text for tv2, and hides
     * the icon. tv2 may be null for rows that have only one label.
     */
    internal fun changeThemeModel(
        layout1: XUILinearLayout,
        iv: ImageView,
        tv1: TextView,
        tv2: TextView?,
        isSelect: Boolean
    ) {
        if (isSelect) {
            layout1.setBackgroundColor(SkinManager.get().getColor(R.color.blue_3982f7))
            tv1.setTextColor(SkinManager.get().getColor(R.color.white_ffffff))
            tv2?.setTextColor(SkinManager.get().getColor(R.color.white_ffffff))
            // The tint is set only in the selected branch. The unselected branch hides the icon
            // instead of clearing its tint, and the tint is set again whenever the row is
            // selected.
            iv.imageTintList = ColorStateList.valueOf(SkinManager.get().getColor(R.color.white_ffffff))
            iv.visible()
        } else {
            layout1.setBackgroundColor(SkinManager.get().getColor(R.color.color_f6f6f6))
            tv1.setTextColor(SkinManager.get().getColor(R.color.gray_333333))
            tv2?.setTextColor(SkinManager.get().getColor(R.color.gray_666666))
            // inVisible() is used here instead of a gone state, presumably so the icon keeps its
            // space and the row does not shift when the selection changes.
            iv.inVisible()
        }
    }

    fun showClearAllQuestionDialog(
        context: Context,
        name: String = "",
        cancelEnable: Boolean = true,
        listener: (Boolean, Boolean) -> Unit,
    ) {
        // The binder gets both listener flags and the activity; name is passed through for the
        // dialog text.
        if (context is AppCompatActivity) {
            CustomDialog.show(
                context,
                R.layout.dialog_clear_all_question,
                ClearAllQuestionBinder(listener, name, context)
            ).setCancelable(cancelEnable)
        }
    }

    fun showNeedPermissionDialog(
        context: Context, listener: (Boolean) -> Unit,
    ) {
        // Not cancelable, so the user has to answer through listener.
        if (context is AppCompatActivity) {
            CustomDialog.show(
                context,
                R.layout.dialog_need_permission,
                NeedPermissionBinder(listener)
            ).setCancelable(false)
        }
    }

    fun showNeedPermissionDialog2(
        context: Context, content: String, dismissLis: (() -> Unit)? = null,
    ) {
        // AppCompatActivity is itself a FragmentActivity, so this branch must be tested first.
        // With the order reversed, every AppCompatActivity would take the PermissionNeedDialog
        // path.
        if (context is AppCompatActivity) {
            CustomDialog.show(
                context,
                R.layout.dialog_need_permission,
                NeedPermission2Binder(content, context, dismissLis)
            ).setCancelable(false)
        } else if (context is FragmentActivity) {
            // Fallback for a FragmentActivity that is not an AppCompatActivity. dismissLis is
            // bridged through the platform dialog's dismiss listener, and a null callback is
            // skipped.
            val dialog = PermissionNeedDialog(context)
            dialog.setOnDismissListener {
                dismissLis?.invoke()
            }
            dialog.show()
        }
    }

    fun showNeedPermissionDialog3(
        context: Context, listener: (Boolean) -> Unit,
    ) {
        // Same layout as the other permission dialogs, with NeedPermission3Binder handling the
        // buttons.
        if (context is AppCompatActivity) {
            CustomDialog.show(
                context,
                R.layout.dialog_need_permission,
                NeedPermission3Binder(listener)
            ).setCancelable(false)
        }
    }

    fun showExportDialog(
        context: Context,
        name: String = "",
        guideUrl: String = "",
        listener: (isOk: Boolean) -> Unit
    ) {
        // Cancelable; listener receives the user's choice from ExportDialogBinder.
        if (context is AppCompatActivity) {
            CustomDialog.show(
                context,
                R.layout.dialog_export,
                ExportDialogBinder(listener, context, guideUrl, name)
            ).setCancelable(true)
        }
    }

    fun showTeachingMaterialsExportDialog(
        context: Context,
        name: String = "",
        guideUrl: String = "",
        listener: (isOk: Boolean) -> Unit
    ) {
        // Same shape as showExportDialog but with the teaching-materials layout and binder. Note
        // that guideUrl and context are passed to the binder in the opposite order.
        if (context is AppCompatActivity) {
            CustomDialog.show(
                context,
                R.layout.dialog_export_teaching,
                TeachingMaterialsExportOnBind(listener, guideUrl, context, name)
            ).setCancelable(true)
        }
    }

    /**
     * Builds an inclusive list of years and an optional preselected range, then shows a bottom
     * sheet where sure receives the chosen value as a String.
     */
    fun showYearSelectDialog(
        context: Context,
        isUnSaveYear: Boolean,
        yearTemp: String = "",
        inMaxYear: String? = null,
        inMinYear: String? = null,
        sure: (String) -> Unit,
    ) {
        if (context is AppCompatActivity) {
            // When the incoming bound comes back as "0" from checkNullOrEmptyReturn0, the bound is
            // taken from TiKuOnLineHelper for the current app type; otherwise the caller's value
            // is used.
            var minYear = if (inMinYear.checkNullOrEmptyReturn0() == "0") {
                TiKuOnLineHelper.getMinYear(detailAppType(""))
            } else {
                inMinYear
            }
            var maxYear = if (inMaxYear.checkNullOrEmptyReturn0() == "0") {
                TiKuOnLineHelper.getMaxYear(detailAppType(""))
            } else {
                inMaxYear
            }
            // If either bound is still null or empty, no dialog is shown at all.
            if (!(minYear.isNullOrEmpty() || maxYear.isNullOrEmpty())) {
                // Swap idiom: apply's receiver (the old maxYear) is evaluated first, the block
                // stores the old minYear into maxYear, and then minYear takes the old maxYear. For
                // example, min "2024" and max "2020" become min "2020" and max "2024". toInt()
                // throws NumberFormatException on text that is not a number.
                if (minYear!!.toInt() > maxYear!!.toInt()) {
                    minYear = maxYear.apply {
                        maxYear = minYear
                    }
                }
                // Inclusive range, so bounds of 2020 and 2024 give five entries: 2020 to 2024.
                val yearList = mutableListOf<Int>()
                for (i in minYear!!.toInt()..maxYear!!.toInt()) {
                    yearList.add(i)
                }
                // Ref.IntRef holders let YearSelectBinder read and update the same start and end
                // values. A value of -1 means no year is preselected.
                val startYear = Ref.IntRef()
                startYear.element = -1
                val endYear = Ref.IntRef()
                endYear.element = -1
                var tempYear: String? = yearTemp
                // Unless isUnSaveYear is set, the saved home selection replaces the yearTemp
                // argument.
                if (!isUnSaveYear) {
//                    重新获取保存的年份
                    tempYear = TiKuOnLineHelper.getHomeSelectYear()
                }
                // Only "start-end" or "start-" forms are parsed. For example, "2021-2023" gives
                // 2021 and 2023, and "2022-" splits to ["2022", ""] and gives 2022 for both. A
                // bare "2022" with no dash, or any text starting with "-", leaves both values at
                // -1.
                if (!tempYear.isNullOrEmpty() && !tempYear.startsWith("-") && tempYear.contains("-")) {
                    val temp = tempYear.split("-")
                    // The start is copied into the end as well, so a missing second part becomes a
                    // one-year range.
                    if (temp.isNotEmpty() && temp[0].checkNotEmpty()) {
                        startYear.element = temp[0].toInt()
                        endYear.element = temp[0].toInt()
                    }
                    if (temp.size > 1 && temp[1].checkNotEmpty()) {
                        endYear.element = temp[1].toInt()
                    }

                    // A reversed range such as "2023-2021" is swapped to 2021 and 2023, using the
                    // same apply idiom as above.
                    if (startYear.element > endYear.element) {
//                    年份大小反了
                        startYear.element = endYear.element.apply {
                            endYear.element = startYear.element
                        }
                    }
                }

                // Bottom-aligned at full width and content height; the binder receives the shared
                // Ref holders and the year list.
                CustomDialog.show(
                    context, R.layout.pop_year_select,
                    YearSelectBinder(
                        startYear, endYear, sure, yearList, isUnSaveYear
                    )
                ).setAlign(BaseDialog.ALIGN.BOTTOM).setCustomLayoutParams(
                    RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                )
            }
        }
    }

    /**
     * 课程购买的双购弹框
     */
    fun showDoubleBuyLockDialog(
        context: Context,
        list: List<ItemDoubleBuyBean>,
        appId: String,
        appType: String,
        freeClick: (() -> Unit)?
    ) {
        // toMutableList() gives the binder its own copy, so changes it makes to the list do not
        // alter the caller's list.
        if (context is AppCompatActivity) {
            CustomDialog.show(
                context,
                R.layout.dialog_double_buy_lock,
                DoubleBuyLockDialogBinder(list.toMutableList(), freeClick, appId, appType, context)
            ).setFullScreen(false).setCustomLayoutParams(
                RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
            )
        }
    }

    /**
     * Shows a bottom sheet for picking forum child tabs; checkClick receives the picked tab and
     * tabChange receives the updated list.
     */
    fun showSendForumTabDialog(
        context: Context,
        childTabList: List<ForumChildTabBean>,
        childTabId: String?,
        checkClick: ((bean: ForumChildTabBean) -> Unit)?,
        tabChange: ((list: List<ForumChildTabBean>) -> Unit)?
    ) {
        if (context is AppCompatActivity) {
            // Unchecked tabs contribute "" but are still joined, so the separators remain. For
            // example, tabs with ids 1 (checked), 2 (unchecked) and 3 (checked) give "1,,3", and
            // three unchecked tabs give ",,".
            val tempIds = childTabList.joinToString(",") {
//                取选中的
                if (it.checked) {
                    return@joinToString it.ID
                }
                ""
            }
            // childTabId and the computed tempIds both go to the binder, which uses them together
            // with the full list.
            CustomDialog.show(
                context,
                R.layout.dialog_send_forum_tab,
                SendForumTabBinder(childTabId, childTabList, tempIds, tabChange, checkClick)
            ).setAlign(BaseDialog.ALIGN.BOTTOM).setCustomLayoutParams(
                RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
        }
    }

    fun showUpdateWxDialog(
        context: Context,
        listener: (isOk: Boolean) -> Unit
    ) {
        // Cancelable; listener receives the user's answer from UpdateWxBinder.
        if (context is AppCompatActivity) {
            CustomDialog.show(
                context,
                R.layout.dialog_update_wx,
                UpdateWxBinder(listener)
            ).setCancelable(true)
        }


    }

    fun showWxTeacherDialog(
        context: Context,
        imageUrl: String?
    ) {
        // Not cancelable, so the binder must give a way to close it. imageUrl may be null and is
        // passed through as is.
        if (context is AppCompatActivity) {
            CustomDialog.show(
                context, R.layout.dialog_wx_teacher_service,
                WxTeacherBinder(context, imageUrl)
            ).setCancelable(false)
        }
    }

    /**
     * 选择试卷
     */
    fun showSelectPapersDialog(
        context: Context,
        list: List<ManMachineTabBean>,
        toUnlockListener: ((tabId: String) -> Unit)? = null,
        toDoQuestionListener: ((bean: ManMachineItemChildBean) -> Unit)? = null
    ) {
        // Full-width and full-height bottom sheet that cannot be cancelled. It receives a copy of
        // list, and either listener may be null.
        if (context is AppCompatActivity) {
            CustomDialog.show(
                context,
                R.layout.dialog_select_papers, SelectPapersDialogOnBind(
                    toUnlockListener,
                    toDoQuestionListener,
                    context,
                    list.toMutableList()
                )
            ).setAlign(BaseDialog.ALIGN.BOTTOM).setCancelable(false)
                .setCustomLayoutParams(
                    RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT
                    )
                )
        }
    }

    fun showMMTDialog(
        context: Context,
        isGY: Boolean,
        type: Int,
        questionIds: String? = "",
        listener: (() -> Unit)?,
        backListener: (() -> Unit)?
    ) {
        // A null questionIds is replaced with "" before it reaches the binder. The dialog is full
        // screen and not cancelable.
        if (context is AppCompatActivity) {
            CustomDialog.show(
                context,
                R.layout.dialog_mmt_1, DialogHelperShowMMTDialog1(context, isGY, type, backListener, listener,questionIds ?: "")
            ).setCancelable(false).setFullScreen(true)
                .setCustomLayoutParams(
                    RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT
                    )
                )
        }
    }

    fun showNeedActivateDialog(
        context: Context,
        activateListener: () -> Unit,
        buyListener: () -> Unit,
        dismissListener: () -> Unit
    ) {
        // Cancelable; the three callbacks are handed to NeedActivateBinder in the same order as
        // the parameters.
        if (context is AppCompatActivity) {
            CustomDialog.show(
                context,
                R.layout.dialog_need_activate,
                NeedActivateBinder(activateListener, buyListener, dismissListener)
            ).setCancelable(true)
        }
    }

    fun showCenterKnowDialog(
        context: Context,
        content: String,
        cancelEnable: Boolean = true,
        listener: (() -> Unit)? = null
    ) {
        // Reuses the dialog_question_too_many layout for any one-message notice; listener is
        // optional.
        if (context is AppCompatActivity) {
            CustomDialog.show(
                context,
                R.layout.dialog_question_too_many,
                CenterKnowBinder(content, listener)
            ).setCancelable(cancelEnable)
        }
    }

    fun showPdfTypeDialog(
        context: Context,
        report: (status: String, time: String) -> Unit
    ) {
        // Bottom sheet whose binder reports the chosen status and time through report.
        if (context is AppCompatActivity) {
            CustomDialog.show(
                context,
                R.layout.dialog_pdf_type_select,
                PdfTypeBinder(context, report)
            ).setAlign(BaseDialog.ALIGN.BOTTOM).setCustomLayoutParams(
                RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
        }
    }

    fun showBookWrongDesDialog(
        context: Context,
        des: String
    ) {
        if (context is AppCompatActivity) {
            // Cancelable dialog that only shows des.
            CustomDialog.show(
                context,
                R.layout.dialog_book_wrong_des,
                BookWrongDesBinder(des)
            ).setCancelable(true)
        }
    }

    /**
     * @param isComment true是评论，false：问答
     */
    fun showGagAndDelDialog(
        context: Context,
        isComment: Boolean,
        isGag: Boolean = false,
        day: String = "",
        delClick: () -> Unit,
        gagDelClick: (String, String) -> Unit
    ) {
        // Note that the binder takes gagDelClick before delClick, which is the reverse of this
        // method's parameter order.
        if (context is AppCompatActivity) {
            CustomDialog.show(
                context,
                R.layout.dialog_gag_and_del,
                GagAndDelBinder(isComment, isGag, day, gagDelClick, delClick)
            ).setCancelable(true)
        }
    }

    fun showDiscountOrderDialog(
        context: Context,
        list: List<GoodLevelOrderBean>,
        discountPrice: Float
    ) {
        if (context is AppCompatActivity) {
            // Bottom sheet that shows the level orders together with the total discountPrice.
            CustomDialog.show(
                context,
                R.layout.dialog_discount_order,
                DiscountOrderBinder(discountPrice, list)
            ).setAlign(BaseDialog.ALIGN.BOTTOM)
                .setCustomLayoutParams(
                    RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                )
        }
    }


    /**
     * 猜你想做弹框
     */
    fun showGuessRightDetails(
        context: Context, list: List<AssessPointsDetails>
    ) {
        if (context is AppCompatActivity) {
            // Bottom sheet listing the AssessPointsDetails entries, at full width and content
            // height.
            CustomDialog.show(
                context,
                R.layout.dialog_guess_right_details,
                GuessRightBinder(list)
            ).setAlign(BaseDialog.ALIGN.BOTTOM).setCustomLayoutParams(
                RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
        }

    }

    fun showThemeListDialog(
        context: Context,
    ) {
        if (context is AppCompatActivity) {
            // Uses DEFAULT alignment and wraps its content in both directions instead of spanning
            // the screen width.
            CustomDialog.show(
                context, R.layout.dialog_theme_list, ThemeListBinder(context)
            ).setAlign(BaseDialog.ALIGN.DEFAULT).setCustomLayoutParams(
                RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
        }
    }

    /**
     * 群聊精彩视频投稿
     */
    fun showVideoJCDialog(
        context: Context,
        vodId: String,
        vodTime: String,
        submit: (pointx: String, title: String, vodId: String, vodTime: String) -> Unit
    ) {
        // The binder receives vodId and vodTime so that submit can pass them back together with
        // the entered point and title.
        if (context is AppCompatActivity) {
            CustomDialog.show(
                context,
                R.layout.dialog_video_j_c,
                VideoJCBinder(submit, vodId, vodTime, context)
            ).setAlign(BaseDialog.ALIGN.BOTTOM).setCustomLayoutParams(
                RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
        }
    }

    fun showRandomHistoryDialog(
        context: Context, listener: ((isCollect: Boolean, isOK: Boolean) -> Unit)? = null
    ) {
        // Not cancelable; listener is optional and reports two flags.
        if (context is AppCompatActivity) {
            CustomDialog.show(
                context, R.layout.dialog_home_sift_change, RandomHistoryBinder(listener)
            ).setCancelable(false)
        }
    }


    fun showRandomNumDialog(
        context: Context,
        content: String = "是否确认？",
        cancel: String = "取消",
        confirm: String = "确认",
        rightBtnColor: Int = R.color.blue_3982f7,
        hideLeft: Boolean = false,
        listener: (Boolean) -> Unit,
    ) {
        // Same layout as showDialog, but RandomNumBinder also receives hideLeft and no dismiss
        // callback is passed.
        if (context is AppCompatActivity) {
            CustomDialog.show(
                context,
                R.layout.dialog_message_common,
                RandomNumBinder(confirm, listener, rightBtnColor, hideLeft, cancel, content)
            ).setCancelable(true)
        }

    }

    /**
     * dialog类型
     * @param isTestCenter 是答案解析和试题预览
     * @param isWrong 答案解析和试题预览是否显示错题
     * @param isShowChapter 是否显示章节专项
     * @param cancelEnable 是否点击外部dismiss dialog，默认true
     */
    fun showQReworkDialog(
        context: Context,
        isTestCenter: Boolean = false,
        isWrong: Boolean = false,
        isShowChapter: Boolean = false,
        cancelEnable: Boolean = true,
        listener: (isRefresh: Boolean) -> Unit,
        moreChapter: (() -> Unit)? = null
    ) {
        // Like showDialog, it uses build() so the reportDialog style is applied before show().
        if (context is AppCompatActivity) {
            CustomDialog.build(
                context,
                R.layout.dialog_q_rework,
                QReworkBinder(listener, moreChapter, isShowChapter, isTestCenter, isWrong)
            ).setCustomDialogStyleId(R.style.reportDialog).setCancelable(cancelEnable).show()
        }

    }

    fun showRandomChangeNameDialog(
        context: Context,
        name: String,
        listener: (String) -> Unit

    ) {
        // The current name is passed to the binder, and listener receives the edited text.
        if (context is AppCompatActivity) {
            CustomDialog.show(
                context, R.layout.dialog_random_change_name, RandomChangeNameBinder(
                    name, context, listener
                )
            ).setCancelable(true)
        }

    }

    fun showWrongRemoveDialog(
        context: Context, countChangeListener: ((delType: String) -> Unit)? = null
    ) {
        // Uses DEFAULT alignment and wraps its content in both directions; countChangeListener
        // receives the chosen delete type as a String.
        if (context is AppCompatActivity) {
            CustomDialog.show(
                context, R.layout.dialog_wrong_remove, WrongRemoveBinder(countChangeListener)
            ).setAlign(BaseDialog.ALIGN.DEFAULT).setCustomLayoutParams(
                RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
            )
        }
    }

    /**
     * A one-label version of changeThemeModel with the same selected and unselected colours and
     * the same handling of the icon tint and visibility.
     */
    internal fun changeRemoveModel(
        layout1: XUILinearLayout,
        iv: ImageView,
        tv1: TextView,
        isSelect: Boolean
    ) {
        if (isSelect) {
            layout1.setBackgroundColor(SkinManager.get().getColor(R.color.blue_3982f7))
            tv1.setTextColor(SkinManager.get().getColor(R.color.white_ffffff))
            iv.imageTintList =
                ColorStateList.valueOf(SkinManager.get().getColor(R.color.white_ffffff))
            iv.visible()
        } else {
            layout1.setBackgroundColor(SkinManager.get().getColor(R.color.color_f6f6f6))
            tv1.setTextColor(SkinManager.get().getColor(R.color.gray_333333))
            iv.inVisible()
        }
    }

    /**
     * 刷题，兼职编辑分类
     * changeListener(position, success, tabPosition): the tab at tabPosition is opened
     * (position -1) or moved to position.
     */
    fun showEditTiKuTabDialog(
        context: Context,
        index: Int,
        childTabList: List<QuestionTab>,
        changeListener: ((position: Int, success: Boolean, tabPosition: Int) -> Unit)?
    ) {
        // index and childTabList go to the binder, which reports moves or openings through
        // changeListener as described above.
        if (context is AppCompatActivity) {
            CustomDialog.show(
                context,
                R.layout.dialog_edit_tiku_tab,
                EditTiKuTabBinder(childTabList, index, changeListener)
            ).setAlign(BaseDialog.ALIGN.BOTTOM).setCustomLayoutParams(
                RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
            )
        }
    }

    /**
     * 绑定邀请码弹框
     */
    fun showInvitationCodeDialog(
        context: Context,
        bean: BindICodeResultBean,
        listener: (isOk: Boolean) -> Unit
    ) {

        // Built with the reportDialog style and not cancelable, so listener is the only way the
        // dialog reports back.
        if (context is AppCompatActivity) {
            CustomDialog.build(
                context,
                R.layout.dialog_intvitation_code_success,
                InvitationCodeDialogBinder(context, bean, listener)
            )
                .setCustomDialogStyleId(R.style.reportDialog)
                .setCancelable(false)
                .show()
        }
    }

    fun showEnterIFCodeDialog(
        context: Context,
        submit: (String, CustomDialog) -> Unit
    ) {
        if (context is AppCompatActivity) {
            // An empty holder the binder can fill with a Disposable and read later. It starts as
            // null, meaning nothing is stored yet.
            val disposable: Ref.ObjectRef<Disposable?> = Ref.ObjectRef<Disposable?>()
            disposable.element = null
            // The binder passes the entered code to submit along with the CustomDialog, so the
            // caller decides when to dismiss it.
            CustomDialog.build(
                context,
                R.layout.dialog_enter_i_f_code,
                EnterIFCodeBinder(disposable, context, submit)
            ).setCustomDialogStyleId(R.style.reportDialog)
                .setCancelable(false)
                .show()
        }
    }

    fun showRandomEnterNumDialog(
        context: Context,
        listener: (num: Int) -> Unit,
    ) {
        if (context is AppCompatActivity) {
            // Shares the dialog_random_enter_num layout with showInputDakaNumDialog; the binder
            // decides how the entered number is read and passed to listener.
            CustomDialog.show(
                context, R.layout.dialog_random_enter_num, RandomEnterNumBinder(
                    context, listener
                )
            ).setCancelable(true)
        }

    }

    /**
     * 举报: the report reasons of the current bank; listener(reason, remark) on submit.
     */
    fun showReportDialog(context: Context, listener: (OnLineReportData?, String) -> Unit) {
        // Not limited to AppCompatActivity: the report reasons are requested first, and the dialog
        // is built only when they arrive on the main thread. If the request fails, a toast shows
        // the text from WebManager.setThrowable.
        AllModelSingleton.getCommentModel().getReportList(
            UserUtils.getUserID(), TiKuOnLineHelper.currentAppId, TiKuOnLineHelper.currentAppType, ""
        ).ioToMainThread()
            .subscribe({
                // The request may finish after the activity has closed, so a finishing or
                // destroyed Activity gets no dialog. A context that is not an Activity skips this
                // check.
                if (context is Activity && (context.isFinishing || context.isDestroyed)) return@subscribe
                val dialog = CommentReportDialog(context)
                dialog.show()
                // The dialog is dismissed before listener runs, so the callback never sees it
                // still on screen.
                dialog.setOnReportSubmitListener { reason, remark ->
                    dialog.dismiss()
                    listener(reason, remark)
                }
                // The reason list is set after the dialog is shown and its listener is attached.
                dialog.setData(it.list)
            }, { ToastUtils.showShort(WebManager.setThrowable(it)) })
    }

    /**
     * Explains a permission ([title], then [content]); closing it runs [dismissLis].
     */
    fun showNeedPermissionDialog4(context: Context, title: String, content: String, dismissLis: () -> Unit) {
        // Joins title and content with a newline and reuses showNeedPermissionDialog2, so it
        // follows the same AppCompatActivity and FragmentActivity branches.
        showNeedPermissionDialog2(context, "$title\n$content", dismissLis)
    }

    /**
     * 每日打卡题数: [num] is the current count; listener gets the new one.
     */
    fun showInputDakaNumDialog(context: Context, num: Int, listener: (Int) -> Unit) {
        if (context is AppCompatActivity) {
            // Reuses the enter-number layout with DakaNumBinder, which is given the current count
            // num.
            CustomDialog.show(context, R.layout.dialog_random_enter_num, DakaNumBinder(num, listener))
                .setCancelable(true)
        }
    }

    /**
     * Edits a listed note: listener(2, content) after it was saved, listener(3, "") after it was
     * deleted.
     */
    fun showAddNoteDialog(
        context: Context, tabKey: String, content: String?, commentContent: String?,
        appId: String, appType: String, questionId: String, noteType: String,
        sheetId: String?, sheetType: String?, noteId: String, commentId: String,
        listener: (Int, String) -> Unit
    ) {
        if (context is AppCompatActivity) {
            // Maps NoteDialogHelper's callbacks onto codes: a save becomes listener(2, text), with
            // the other two save arguments ignored, and a delete becomes listener(3, "").
            NoteDialogHelper(context).showAddNewNoteDialog(tabKey, content, commentContent, appId, appType,
                questionId, noteType, sheetId, sheetType, noteId, commentId,
                addListener = { text, _, _ -> listener(2, text) },
                deleteListener = { listener(3, "") })
        }
    }

    /**
     * 写视频笔记; albumSelected gets the callback that takes the picked picture's path.
     */
    fun showAddCourseNoteDialog(
        context: Context, vodId: String, appId: String?, appType: String?,
        albumSelected: ((String) -> Unit) -> Unit
    ) {
        if (context is AppCompatActivity) {
            // Opens the writing dialog directly, passing null for the two remaining arguments.
            showCourseNoteWriteDialog(context, vodId, appId, appType, null, albumSelected, null)
        }
    }

    /**
     * 视频笔记列表, from which notes are added, edited and deleted.
     */
    fun showCourseNoteList(
        context: Context, vodId: String, appId: String?, appType: String?,
        albumSelected: ((String) -> Unit) -> Unit
    ) {
        if (context is AppCompatActivity) {
            // Only an AppCompatActivity opens the list, and albumSelected is passed on unchanged.
            showCourseNoteListDialog(context, vodId, appId, appType, albumSelected)
        }
    }
}
