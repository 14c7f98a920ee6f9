package com.lorlezo.lib_model.help

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.kongzue.dialog.v3.CustomDialog
import com.lorlezo.lib_model.R
import com.lorlezo.lib_model.bean.Forum.ForumChildTabBean
import com.lorlezo.lib_model.bean.find.GoodLevelOrderBean
import com.lorlezo.lib_model.bean.find.ShopAlreadyButData
import com.lorlezo.lib_model.bean.fushi.AssessPointsDetails
import com.lorlezo.lib_model.bean.tiku.QuestionTab
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.util.DonwloadSaveImg
import com.lorlezo.lib_model.util.NightModeUtil
import com.lorlezo.lib_model.widget.layout.XUILinearLayout
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import kotlin.jvm.internal.Ref

/*
 * Content binders of the dialogs DialogHelper shows. The two-button dialogs share the ids of the
 * other help binders: dialog_title, dialog_content, dialog_delete_address_cancel (left button) and
 * dialog_delete_address_confrim (right button).
 */

private fun CustomDialog.OnBindView.bindButtons(
    v: View,
    cancel: String,
    confirm: String,
    rightBtnColor: Int,
    onCancel: () -> Unit,
    onConfirm: () -> Unit
) {
    v.findViewById<TextView>(R.id.dialog_delete_address_cancel).apply {
        text = cancel
        setOnClickListener { onCancel() }
    }
    v.findViewById<TextView>(R.id.dialog_delete_address_confrim).apply {
        text = confirm
        // 0 keeps the layout's colour.
        if (rightBtnColor != 0) setTextColor(ContextCompat.getColor(context, rightBtnColor))
        setOnClickListener { onConfirm() }
    }
}

/**
 * Message with cancel/confirm; listener gets true for confirm and false for cancel. With a
 * dismissListener, closing without confirming (cancel, back, outside) calls it instead of
 * listener(false).
 */
class MessageDialogBinder(
    private val confirm: String,
    private val listener: (Boolean) -> Unit,
    private val rightBtnColor: Int,
    private val cancel: String,
    private val content: String,
    private val dismissListener: (() -> Unit)?
) : CustomDialog.OnBindView {
    override fun onBind(dialog: CustomDialog, v: View) {
        v.findViewById<TextView>(R.id.dialog_content).text = content
        var confirmed = false
        dialog.setOnDismissListener { if (!confirmed) dismissListener?.invoke() }
        bindButtons(v, cancel, confirm, rightBtnColor, {
            dialog.doDismiss()
            if (dismissListener == null) listener(false)
        }, {
            confirmed = true
            dialog.doDismiss()
            listener(true)
        })
    }
}

/** Same as [MessageDialogBinder]; the dialog is already showing when it binds. */
class DismissDialogBinder(
    private val confirm: String,
    private val listener: (Boolean) -> Unit,
    private val rightBtnColor: Int,
    private val cancel: String,
    private val content: String,
    private val dismissListener: (() -> Unit)?
) : CustomDialog.OnBindView {
    override fun onBind(dialog: CustomDialog, v: View) {
        MessageDialogBinder(confirm, listener, rightBtnColor, cancel, content, dismissListener).onBind(dialog, v)
    }
}

/** Random practice purchase notice: true for the right button, false for the left one. */
class RandomNumBinder(
    private val confirm: String,
    private val listener: (Boolean) -> Unit,
    private val rightBtnColor: Int,
    private val hideLeft: Boolean,
    private val cancel: String,
    private val content: String
) : CustomDialog.OnBindView {
    override fun onBind(dialog: CustomDialog, v: View) {
        v.findViewById<TextView>(R.id.dialog_content).text = content
        bindButtons(v, cancel, confirm, rightBtnColor, {
            dialog.doDismiss()
            listener(false)
        }, {
            dialog.doDismiss()
            listener(true)
        })
        if (hideLeft) v.findViewById<TextView>(R.id.dialog_delete_address_cancel).gone()
    }
}

/** The goods was bought before: buy again, look at the bought list, or close. */
class AlreadyBuyBinder(
    private val data: ShopAlreadyButData,
    private val showPropertyDialog: () -> Unit,
    private val toOrder: () -> Unit,
    private val showBuyList: () -> Unit
) : CustomDialog.OnBindView {
    override fun onBind(dialog: CustomDialog, v: View) {
        v.findViewById<TextView>(R.id.dialog_content).text = data.content ?: "您已购买过该商品，是否继续购买？"
        bindButtons(v, "查看已购", "继续购买", 0, {
            dialog.doDismiss()
            showBuyList()
        }, {
            dialog.doDismiss()
            toOrder()
        })
        v.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dialog.doDismiss()
            showPropertyDialog()
        }
    }
}

/** Leaving the checkout: true to keep paying, false to leave. */
class OrderOutBinder(
    private val cancelText: String,
    private val tagList: List<String>,
    private val listener: (Boolean) -> Unit,
    private val rightBtnColor: Int,
    private val orderId: String,
    private val leftTime: String
) : CustomDialog.OnBindView {
    override fun onBind(dialog: CustomDialog, v: View) {
        v.findViewById<TextView>(R.id.dialog_content).text = if (leftTime.isEmpty()) {
            "订单还未支付，确定要离开吗？"
        } else {
            "订单还未支付，${leftTime}后订单将被取消，确定要离开吗？"
        }
        v.findViewById<TextView>(R.id.tv_order_tags).apply {
            if (tagList.isEmpty()) gone() else text = tagList.joinToString("  ")
        }
        bindButtons(v, "确认离开", cancelText, rightBtnColor, {
            dialog.doDismiss()
            listener(false)
        }, {
            dialog.doDismiss()
            listener(true)
        })
    }
}

/** Clear all answer records of a bank; listener(confirmed, also clear the wrong list). */
class ClearAllQuestionBinder(
    private val listener: (Boolean, Boolean) -> Unit,
    private val name: String,
    private val context: Context
) : CustomDialog.OnBindView {
    override fun onBind(dialog: CustomDialog, v: View) {
        v.findViewById<TextView>(R.id.dialog_content).text = "确定清空《$name》的全部做题记录吗？"
        val cbWrong = v.findViewById<CheckBox>(R.id.cb_clear_wrong)
        bindButtons(v, "取消", "清空", 0, {
            dialog.doDismiss()
            listener(false, false)
        }, {
            dialog.doDismiss()
            listener(true, cbWrong.isChecked)
        })
    }
}

/** Storage permission is needed: true to open the app settings, false to refuse. */
class NeedPermissionBinder(private val listener: (Boolean) -> Unit) : CustomDialog.OnBindView {
    override fun onBind(dialog: CustomDialog, v: View) {
        v.findViewById<TextView>(R.id.dialog_content).text = "该功能需要存储权限，请前往设置开启。"
        bindButtons(v, "取消", "去设置", 0, {
            dialog.doDismiss()
            listener(false)
        }, {
            dialog.doDismiss()
            openAppSettings(v.context)
            listener(true)
        })
    }
}

/** Explains why a permission is asked for; closing it runs [dismissLis]. */
class NeedPermission2Binder(
    private val content: String,
    private val context: Context,
    private val dismissLis: (() -> Unit)?
) : CustomDialog.OnBindView {
    override fun onBind(dialog: CustomDialog, v: View) {
        v.findViewById<TextView>(R.id.dialog_content).text = content
        v.findViewById<TextView>(R.id.dialog_delete_address_cancel).gone()
        v.findViewById<TextView>(R.id.dialog_delete_address_confrim).apply {
            text = "知道了"
            setOnClickListener {
                dialog.doDismiss()
                dismissLis?.invoke()
            }
        }
    }
}

/** Camera/album permission is needed: true to open the app settings, false to refuse. */
class NeedPermission3Binder(private val listener: (Boolean) -> Unit) : CustomDialog.OnBindView {
    override fun onBind(dialog: CustomDialog, v: View) {
        v.findViewById<TextView>(R.id.dialog_content).text = "该功能需要相机和相册权限，请前往设置开启。"
        bindButtons(v, "取消", "去设置", 0, {
            dialog.doDismiss()
            listener(false)
        }, {
            dialog.doDismiss()
            openAppSettings(v.context)
            listener(true)
        })
    }
}

private fun openAppSettings(context: Context) {
    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.packageName))
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    context.startActivity(intent)
}

/**
 * Picks a year range from [yearList]. [startYear]/[endYear] hold the preselection (-1 = none) and
 * the choice. [sure] gets "start-end"; unless [isUnSaveYear], the range also becomes the home
 * filter of the current bank.
 */
class YearSelectBinder(
    private val startYear: Ref.IntRef,
    private val endYear: Ref.IntRef,
    private val sure: (String) -> Unit,
    private val yearList: List<Int>,
    private val isUnSaveYear: Boolean
) : CustomDialog.OnBindView {
    override fun onBind(dialog: CustomDialog, v: View) {
        val labels = yearList.map { it.toString() }.toTypedArray()
        val pickerStart = v.findViewById<NumberPicker>(R.id.np_year_start)
        val pickerEnd = v.findViewById<NumberPicker>(R.id.np_year_end)
        for (picker in listOf(pickerStart, pickerEnd)) {
            picker.minValue = 0
            picker.maxValue = labels.size - 1
            picker.displayedValues = labels
            picker.wrapSelectorWheel = false
        }
        pickerStart.value = yearList.indexOf(startYear.element).takeIf { it >= 0 } ?: 0
        pickerEnd.value = yearList.indexOf(endYear.element).takeIf { it >= 0 } ?: labels.size - 1
        v.findViewById<TextView>(R.id.tv_close).setOnClickListener { dialog.doDismiss() }
        v.findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            startYear.element = Math.min(yearList[pickerStart.value], yearList[pickerEnd.value])
            endYear.element = Math.max(yearList[pickerStart.value], yearList[pickerEnd.value])
            val result = "${startYear.element}-${endYear.element}"
            if (!isUnSaveYear) TiKuOnLineHelper.setHomeSelectYear(result)
            dialog.doDismiss()
            sure(result)
        }
    }
}

/** Picks the sub-forum a post goes to; the current one is marked. */
class SendForumTabBinder(
    private val childTabId: String?,
    private val childTabList: List<ForumChildTabBean>,
    private val tempIds: String,
    private val tabChange: ((List<ForumChildTabBean>) -> Unit)?,
    private val checkClick: ((ForumChildTabBean) -> Unit)?
) : CustomDialog.OnBindView {
    override fun onBind(dialog: CustomDialog, v: View) {
        val container = v.findViewById<LinearLayout>(R.id.ll_tab_list)
        v.findViewById<TextView>(R.id.tv_close).setOnClickListener { dialog.doDismiss() }
        for (bean in childTabList) {
            container.addView(optionRow(container.context, bean.name ?: "", bean.ID == childTabId) {
                dialog.doDismiss()
                checkClick?.invoke(bean)
            })
        }
        // The checked state may have been changed elsewhere while the dialog was built.
        val ids = childTabList.joinToString(",") { if (it.checked) it.ID ?: "" else "" }
        if (ids != tempIds) tabChange?.invoke(childTabList)
    }
}

/** WeChat is too old for the requested action: true to go and update it. */
class UpdateWxBinder(private val listener: (Boolean) -> Unit) : CustomDialog.OnBindView {
    override fun onBind(dialog: CustomDialog, v: View) {
        v.findViewById<TextView>(R.id.dialog_content).text = "当前微信版本过低，请更新微信后重试。"
        bindButtons(v, "取消", "去更新", 0, {
            dialog.doDismiss()
            listener(false)
        }, {
            dialog.doDismiss()
            listener(true)
        })
    }
}

/** The WeChat service account card: its QR picture, which can be saved. */
class WxTeacherBinder(private val context: Context, private val imageUrl: String?) : CustomDialog.OnBindView {
    override fun onBind(dialog: CustomDialog, v: View) {
        val image = v.findViewById<ImageView>(R.id.iv_wx_teacher)
        Glide.with(image).load(imageUrl).into(image)
        v.findViewById<ImageView>(R.id.iv_close).setOnClickListener { dialog.doDismiss() }
        v.findViewById<TextView>(R.id.tv_save).setOnClickListener {
            val activity = context as? android.app.Activity ?: return@setOnClickListener
            DonwloadSaveImg.downloadImg(activity, imageUrl)
        }
    }
}

/** The bank must be activated: activate, buy, or close. */
class NeedActivateBinder(
    private val activateListener: () -> Unit,
    private val buyListener: () -> Unit,
    private val dismissListener: () -> Unit
) : CustomDialog.OnBindView {
    override fun onBind(dialog: CustomDialog, v: View) {
        v.findViewById<TextView>(R.id.dialog_content).text = "当前题库需要激活后使用"
        bindButtons(v, "去购买", "去激活", 0, {
            dialog.doDismiss()
            buyListener()
        }, {
            dialog.doDismiss()
            activateListener()
        })
        v.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dialog.doDismiss()
            dismissListener()
        }
    }
}

/** A notice with one "我知道了" button. */
class CenterKnowBinder(private val content: String, private val listener: (() -> Unit)?) : CustomDialog.OnBindView {
    override fun onBind(dialog: CustomDialog, v: View) {
        v.findViewById<TextView>(R.id.dialog_content).text = content
        v.findViewById<TextView>(R.id.dialog_delete_address_confrim).setOnClickListener {
            dialog.doDismiss()
            listener?.invoke()
        }
    }
}

/**
 * Which PDF to export: report(status, time) with status "1" for the version with answers and "0"
 * without, and the request time in seconds.
 */
class PdfTypeBinder(private val context: Context, private val report: (String, String) -> Unit) : CustomDialog.OnBindView {
    override fun onBind(dialog: CustomDialog, v: View) {
        val time = (System.currentTimeMillis() / 1000).toString()
        v.findViewById<TextView>(R.id.tv_pdf_with_answer).setOnClickListener {
            dialog.doDismiss()
            report("1", time)
        }
        v.findViewById<TextView>(R.id.tv_pdf_without_answer).setOnClickListener {
            dialog.doDismiss()
            report("0", time)
        }
        v.findViewById<TextView>(R.id.tv_close).setOnClickListener { dialog.doDismiss() }
    }
}

class BookWrongDesBinder(private val des: String) : CustomDialog.OnBindView {
    override fun onBind(dialog: CustomDialog, v: View) {
        v.findViewById<TextView>(R.id.dialog_content).text = des
        v.findViewById<TextView>(R.id.dialog_delete_address_confrim).setOnClickListener { dialog.doDismiss() }
    }
}

/**
 * Moderation of a comment or answer: delete it, or delete it and ban the author for a period.
 * gagDelClick gets the period label and its days ("0" = for ever).
 */
class GagAndDelBinder(
    private val isComment: Boolean,
    private val isGag: Boolean,
    private val day: String,
    private val gagDelClick: (String, String) -> Unit,
    private val delClick: () -> Unit
) : CustomDialog.OnBindView {
    override fun onBind(dialog: CustomDialog, v: View) {
        v.findViewById<TextView>(R.id.dialog_title).text = if (isComment) "评论管理" else "问答管理"
        v.findViewById<TextView>(R.id.tv_delete).setOnClickListener {
            dialog.doDismiss()
            delClick()
        }
        val gagLayout = v.findViewById<LinearLayout>(R.id.ll_gag_list)
        val gagState = v.findViewById<TextView>(R.id.tv_gag_state)
        if (isGag) {
            // The author is already banned: only deleting is offered.
            gagLayout.gone()
            gagState.visible()
            gagState.text = if (day.isEmpty()) "该用户已被禁言" else "该用户已被禁言：$day"
        } else {
            gagState.gone()
            for ((label, days) in listOf("1天" to "1", "3天" to "3", "7天" to "7", "30天" to "30", "永久" to "0")) {
                gagLayout.addView(optionRow(gagLayout.context, "删除并禁言$label", false) {
                    dialog.doDismiss()
                    gagDelClick(label, days)
                })
            }
        }
        v.findViewById<TextView>(R.id.tv_close).setOnClickListener { dialog.doDismiss() }
    }
}

/** The earlier orders whose amounts are deducted from this upgrade. */
class DiscountOrderBinder(private val discountPrice: Float, private val list: List<GoodLevelOrderBean>) : CustomDialog.OnBindView {
    override fun onBind(dialog: CustomDialog, v: View) {
        v.findViewById<TextView>(R.id.tv_discount_price).text = "共抵扣 ¥$discountPrice"
        val container = v.findViewById<LinearLayout>(R.id.ll_order_list)
        for (order in list) {
            container.addView(TextView(container.context).apply {
                text = "${order.goods_name ?: ""}  ¥${order.money ?: "0"}\n订单号：${order.orderid ?: ""}"
                setPadding(0, 16, 0, 16)
            })
        }
        v.findViewById<TextView>(R.id.tv_close).setOnClickListener { dialog.doDismiss() }
    }
}

/** "猜你想做" details: the points the question is about. */
class GuessRightBinder(private val list: List<AssessPointsDetails>) : CustomDialog.OnBindView {
    override fun onBind(dialog: CustomDialog, v: View) {
        val container = v.findViewById<LinearLayout>(R.id.ll_guess_list)
        list.forEachIndexed { index, item ->
            container.addView(TextView(container.context).apply {
                text = "${index + 1}. ${item.title ?: ""}"
                setPadding(0, 16, 0, 16)
            })
        }
        v.findViewById<TextView>(R.id.tv_close).setOnClickListener { dialog.doDismiss() }
    }
}

/** Day / night / follow-system theme choice. */
class ThemeListBinder(private val context: Context) : CustomDialog.OnBindView {
    override fun onBind(dialog: CustomDialog, v: View) {
        val rows = listOf(
            Triple(R.id.ll_theme_day, R.id.iv_theme_day, R.id.tv_theme_day),
            Triple(R.id.ll_theme_night, R.id.iv_theme_night, R.id.tv_theme_night),
            Triple(R.id.ll_theme_system, R.id.iv_theme_system, R.id.tv_theme_system)
        )
        val selected = when {
            NightModeUtil.isSystemMode() -> 2
            NightModeUtil.isNightMode() -> 1
            else -> 0
        }
        rows.forEachIndexed { index, (layoutId, ivId, tvId) ->
            val layout = v.findViewById<XUILinearLayout>(layoutId)
            DialogHelper.changeThemeModel(layout, v.findViewById(ivId), v.findViewById(tvId), null, index == selected)
            layout.setOnClickListener {
                when (index) {
                    0 -> {
                        NightModeUtil.setSystemMode(false)
                        NightModeUtil.setDayMode()
                    }
                    1 -> {
                        NightModeUtil.setSystemMode(false)
                        NightModeUtil.setNightMode()
                    }
                    else -> {
                        NightModeUtil.setSystemMode(true)
                        val uiMode = context.resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK
                        if (uiMode == android.content.res.Configuration.UI_MODE_NIGHT_YES) NightModeUtil.setNightMode() else NightModeUtil.setDayMode()
                    }
                }
                dialog.doDismiss()
                EventBus.getDefault().post("night_mode_change")
            }
        }
    }
}

/** Submits a highlight of a group-chat video: its time point and a title. */
class VideoJCBinder(
    private val submit: (String, String, String, String) -> Unit,
    private val vodId: String,
    private val vodTime: String,
    private val context: Context
) : CustomDialog.OnBindView {
    override fun onBind(dialog: CustomDialog, v: View) {
        val etPoint = v.findViewById<EditText>(R.id.et_point)
        val etTitle = v.findViewById<EditText>(R.id.et_title)
        etPoint.setText(vodTime)
        v.findViewById<TextView>(R.id.tv_close).setOnClickListener { dialog.doDismiss() }
        v.findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            val title = etTitle.text.toString().trim()
            if (title.isEmpty()) {
                ToastUtils.showShort("请输入标题")
                return@setOnClickListener
            }
            dialog.doDismiss()
            submit(etPoint.text.toString().trim(), title, vodId, vodTime)
        }
    }
}

/**
 * Whether to keep the previous random-practice range: listener(true, false) on cancel and
 * listener(false, true) on confirm.
 */
class RandomHistoryBinder(private val listener: ((Boolean, Boolean) -> Unit)?) : CustomDialog.OnBindView {
    override fun onBind(dialog: CustomDialog, v: View) {
        v.findViewById<TextView>(R.id.dialog_content).text = "是否继续使用上一次的组题范围？"
        bindButtons(v, "取消", "继续使用", 0, {
            dialog.doDismiss()
            listener?.invoke(true, false)
        }, {
            dialog.doDismiss()
            listener?.invoke(false, true)
        })
    }
}

/**
 * Redo the questions: listener(true) redoes only the wrong ones, listener(false) all of them; in
 * the wrong book ([isWrong]) its callers act on listener(true) alone, which redoes them all.
 * [moreChapter] opens the per-chapter redo when [isShowChapter].
 */
class QReworkBinder(
    private val listener: (Boolean) -> Unit,
    private val moreChapter: (() -> Unit)?,
    private val isShowChapter: Boolean,
    private val isTestCenter: Boolean,
    private val isWrong: Boolean
) : CustomDialog.OnBindView {
    override fun onBind(dialog: CustomDialog, v: View) {
        v.findViewById<TextView>(R.id.dialog_title).text = if (isTestCenter) "重新预览" else "重新做题"
        v.findViewById<TextView>(R.id.tv_rework_all).setOnClickListener {
            dialog.doDismiss()
            listener(isWrong)
        }
        v.findViewById<TextView>(R.id.tv_rework_wrong).apply {
            if (isWrong) gone()
            setOnClickListener {
                dialog.doDismiss()
                listener(true)
            }
        }
        v.findViewById<TextView>(R.id.tv_rework_chapter).apply {
            if (isShowChapter) visible() else gone()
            setOnClickListener {
                dialog.doDismiss()
                moreChapter?.invoke()
            }
        }
        v.findViewById<TextView>(R.id.tv_close).setOnClickListener { dialog.doDismiss() }
    }
}

/** Renames a random paper; the listener gets the trimmed new name (may be empty). */
class RandomChangeNameBinder(
    private val name: String,
    private val context: Context,
    private val listener: (String) -> Unit
) : CustomDialog.OnBindView {
    override fun onBind(dialog: CustomDialog, v: View) {
        val editText = v.findViewById<EditText>(R.id.et_name)
        editText.setText(name)
        editText.setSelection(editText.text.length)
        bindButtons(v, "取消", "确定", 0, { dialog.doDismiss() }, {
            dialog.doDismiss()
            listener(editText.text.toString().trim())
        })
    }
}

/**
 * When a wrong question leaves the wrong list: "0" never, or after "1"/"2"/"3" right answers in a
 * row. The choice is stored, then passed to the listener.
 */
class WrongRemoveBinder(private val countChangeListener: ((String) -> Unit)?) : CustomDialog.OnBindView {
    override fun onBind(dialog: CustomDialog, v: View) {
        val rows = listOf(
            "0" to Triple(R.id.ll_remove_0, R.id.iv_remove_0, R.id.tv_remove_0),
            "1" to Triple(R.id.ll_remove_1, R.id.iv_remove_1, R.id.tv_remove_1),
            "2" to Triple(R.id.ll_remove_2, R.id.iv_remove_2, R.id.tv_remove_2),
            "3" to Triple(R.id.ll_remove_3, R.id.iv_remove_3, R.id.tv_remove_3)
        )
        val current = TiKuOnLineHelper.getWrongRemoveCount().toString()
        for ((type, ids) in rows) {
            val layout = v.findViewById<XUILinearLayout>(ids.first)
            DialogHelper.changeRemoveModel(layout, v.findViewById(ids.second), v.findViewById(ids.third), type == current)
            layout.setOnClickListener {
                TiKuOnLineHelper.setWrongRemoveCount(type)
                dialog.doDismiss()
                countChangeListener?.invoke(type)
            }
        }
    }
}

/**
 * The visible question tabs. Tapping a tab opens it: changeListener(-1, true, index). "置顶" moves
 * it to the front: changeListener(0, true, index). Closing: changeListener(-1, false, -1).
 */
class EditTiKuTabBinder(
    private val childTabList: List<QuestionTab>,
    private val index: Int,
    private val changeListener: ((Int, Boolean, Int) -> Unit)?
) : CustomDialog.OnBindView {
    override fun onBind(dialog: CustomDialog, v: View) {
        val container = v.findViewById<LinearLayout>(R.id.ll_tab_list)
        childTabList.forEachIndexed { position, tab ->
            val row = LinearLayout(container.context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
            }
            row.addView(optionRow(container.context, tab.value ?: "", position == index) {
                dialog.doDismiss()
                changeListener?.invoke(-1, true, position)
            }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            if (position > 0) {
                row.addView(TextView(container.context).apply {
                    text = "置顶"
                    setPadding(24, 24, 24, 24)
                    setOnClickListener {
                        dialog.doDismiss()
                        changeListener?.invoke(0, true, position)
                    }
                })
            }
            container.addView(row)
        }
        v.findViewById<TextView>(R.id.tv_close).setOnClickListener {
            dialog.doDismiss()
            changeListener?.invoke(-1, false, -1)
        }
    }
}

/**
 * Binds an invitation code. submit gets the code and the dialog, and decides when to close it;
 * a request the caller keeps in [disposable] is cancelled when the dialog is closed here.
 */
class EnterIFCodeBinder(
    private val disposable: Ref.ObjectRef<Disposable?>,
    private val context: Context,
    private val submit: (String, CustomDialog) -> Unit
) : CustomDialog.OnBindView {
    override fun onBind(dialog: CustomDialog, v: View) {
        val editText = v.findViewById<EditText>(R.id.et_code)
        bindButtons(v, "取消", "确定", 0, {
            disposable.element?.dispose()
            dialog.doDismiss()
        }, {
            val code = editText.text.toString().trim()
            if (code.isEmpty()) {
                ToastUtils.showShort("请输入邀请码")
            } else {
                submit(code, dialog)
            }
        })
    }
}

/** How many questions to draw; the listener gets a positive number. */
class RandomEnterNumBinder(private val context: Context, private val listener: (Int) -> Unit) : CustomDialog.OnBindView {
    override fun onBind(dialog: CustomDialog, v: View) {
        val editText = v.findViewById<EditText>(R.id.et_num)
        editText.inputType = InputType.TYPE_CLASS_NUMBER
        bindButtons(v, "取消", "确定", 0, { dialog.doDismiss() }, {
            val num = editText.text.toString().trim().toIntOrNull()
            if (num == null || num <= 0) {
                ToastUtils.showShort("请输入正确的题目数量")
            } else {
                dialog.doDismiss()
                listener(num)
            }
        })
    }
}

/** The daily check-in question count: [num] is shown first; listener gets a count above 0. */
class DakaNumBinder(private val num: Int, private val listener: (Int) -> Unit) : CustomDialog.OnBindView {
    override fun onBind(dialog: CustomDialog, v: View) {
        val editText = v.findViewById<EditText>(R.id.et_num)
        editText.inputType = InputType.TYPE_CLASS_NUMBER
        if (num > 0) editText.setText(num.toString())
        bindButtons(v, "取消", "确定", 0, { dialog.doDismiss() }, {
            val count = editText.text.toString().trim().toIntOrNull()
            if (count == null || count <= 0) {
                ToastUtils.showShort("请输入正确的题目数量")
            } else {
                dialog.doDismiss()
                listener(count)
            }
        })
    }
}

/** A tappable text row of the list dialogs; the selected one is in the app's blue. */
private fun optionRow(context: Context, title: String, isSelected: Boolean, onClick: () -> Unit): TextView {
    return TextView(context).apply {
        text = title
        textSize = 15f
        setPadding(24, 28, 24, 28)
        setTextColor(ContextCompat.getColor(context, if (isSelected) R.color.blue_3982f7 else R.color.gray_333333))
        setOnClickListener { onClick() }
    }
}
