/*
 * Fills in and wires up the content view of the exam-mode CustomDialog. The integer `type` chooses
 * the case: it sets which text rows, buttons and icons show and what they say, and it decides what
 * each click does. onBind first pushes the back button's start margin clear of any width
 * difference between screen and app area. When isGY is set, it then recolors the panel and both
 * buttons. Next it attaches the click handlers, and last it fills in the per-type texts; `type`
 * never changes, so handlers read the same value the texts were built from.
 */
package com.lorlezo.lib_model.help

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.kongzue.dialog.v3.CustomDialog
import com.lorlezo.lib_model.R
import com.lorlezo.lib_model.extensions.checkEmpty
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.widget.layout.XUILinearLayout
import com.wind.me.xskinloader.SkinManager

/**
 * 模拟考试弹框的内容绑定
 */
class DialogHelperShowMMTDialog1(
    private val context: Context,
    private val isGY: Boolean,
    private val type: Int,
    private val backListener: (() -> Unit)?,
    private val listener: (() -> Unit)?,
    private val questionIds: String
                                   ) : CustomDialog.OnBindView {


    override fun onBind(dialog: CustomDialog, contentView: View) {
        val rl_back = contentView.findViewById<RelativeLayout>(R.id.rl_back)
        val layoutParams = rl_back.layoutParams as RelativeLayout.LayoutParams
        // The margin is the full screen width minus the app area width, minus the navigation bar
        // height only when that bar is visible. Example: 2400 − 2256 − 126 = 18 px. With no gap
        // and a hidden bar, the margin is 0.
        layoutParams.marginStart = ScreenUtils.getScreenWidth() - ScreenUtils.getAppScreenWidth() - if (BarUtils.isNavBarVisible(context as Activity)) BarUtils.getNavBarHeight() else 0
        rl_back.layoutParams = layoutParams
        val tv_title = contentView.findViewById<TextView>(R.id.tv_title)
        val tv_content = contentView.findViewById<TextView>(R.id.tv_content)
        val tv_content_1 = contentView.findViewById<TextView>(R.id.tv_content_1)
        val xll_yes = contentView.findViewById<XUILinearLayout>(R.id.xll_yes)
        val xll_no = contentView.findViewById<XUILinearLayout>(R.id.xll_no)
        val tv_yes = contentView.findViewById<TextView>(R.id.tv_yes)
        val tv_no = contentView.findViewById<TextView>(R.id.tv_no)
        val tv_yes_icon = contentView.findViewById<TextView>(R.id.tv_yes_icon)
        val tv_no_icon = contentView.findViewById<TextView>(R.id.tv_no_icon)
        val xll_mmt_bg = contentView.findViewById<XUILinearLayout>(R.id.xll_mmt_bg)
        // Only the isGY case changes colors here. Without it, the panel and buttons keep the
        // colors from the layout file.
        if (isGY) {
            xll_mmt_bg.setBackgroundColor(SkinManager.get().getColor(R.color.EAEAEA_2C2C2C))
            tv_title.setTextColor(SkinManager.get().getColor(R.color.black_000000))
            xll_yes.setBackgroundColor(SkinManager.get().getColor(R.color.color_D6D6D6))
            // The 0.5 dp border is converted to whole pixels, so on dense screens it becomes 1–2
            // px rather than vanishing.
            xll_yes.setBorderWidth(SizeUtils.dp2px(0.5f))
            xll_yes.setBorderColor(SkinManager.get().getColor(R.color.color_999999))

            xll_no.setBackgroundColor(SkinManager.get().getColor(R.color.color_D6D6D6))
            xll_no.setBorderWidth(SizeUtils.dp2px(0.5f))
            xll_no.setBorderColor(SkinManager.get().getColor(R.color.color_999999))

        }
        // For types 1 and 11 the back button only calls backListener and leaves dismissing to the
        // caller. Every other type closes the dialog itself, and backListener is ignored.
        rl_back.clickWithTrigger() {
            if (type == 1 || type == 11) {
                backListener?.invoke()
            } else {
                dialog.doDismiss()
            }
        }
        // The yes button's action depends on the type. Types 3, 4, 15 and 16 close the dialog and
        // then run listener. Every type not listed, including unknown values, only closes the
        // dialog, and listener is never run.
        xll_yes.clickWithTrigger {
            if (type == 3 || type == 4) {
                dialog.doDismiss()
                listener?.invoke()
            } else if (type == 6) {//是否确认退出考试
                listener?.invoke()
            } else if (type == 15 || type == 16) {
                dialog.doDismiss()
                listener?.invoke()
            } else {
                dialog.doDismiss()
            }
        }
        // The no button always just closes the dialog, whatever the type, and calls no listener.
        xll_no.clickWithTrigger {
            dialog.doDismiss()
        }
        // The when has no else branch. An unknown type leaves every view as the layout defines it,
        // and its clicks fall through to the dismiss-only paths above.
        when (type) {
            1 -> {
                tv_title.visibility = View.VISIBLE
                tv_content.visibility = View.VISIBLE
                tv_content_1.visibility = View.GONE
                xll_no.visibility = View.GONE
                tv_yes.text = "知道了"
                tv_title.text = "答题规则"
                // Only the word "不能" is colored red. setForegroundColor applies to the most recent
                // append, so the three appends must stay in this order.
                tv_content.text = SpanUtils()
                    .append("本试卷由多部分组成,进入任一部分后，您")
                    .append("不能")
                    .setForegroundColor((context as AppCompatActivity).resources.getColor(R.color.red_f16e69))
                    .append("再返回前部分对试题进行查看、修改和作答。同一部分在答题过程中可以回退(对已作答试题可返回检查或修改答案。)")
                    .create()
                // Only type 1 resizes the yes icon, to 13×10 dp. The other types keep the icon
                // size from the layout.
                val layoutParams = tv_yes_icon.layoutParams as LinearLayout.LayoutParams
                layoutParams.width = SizeUtils.dp2px(13f)
                layoutParams.height = SizeUtils.dp2px(10f)
                tv_yes_icon.layoutParams = layoutParams
                tv_yes_icon.background = SkinManager.get().getDrawable(R.drawable.icon_right_3)
                tv_yes_icon.visibility = View.VISIBLE
            }
            2 -> {
                tv_title.visibility = View.VISIBLE
                tv_content.visibility = View.GONE
                tv_content_1.visibility = View.GONE
                xll_no.visibility = View.GONE
                tv_title.text = "题型间不可回退，请继续完成本部分试题。"
                tv_yes.text = "知道了"
                tv_yes_icon.visibility = View.VISIBLE
                tv_yes_icon.background = SkinManager.get().getDrawable(R.drawable.icon_yes_1)
            }
            3 -> {
                tv_title.visibility = View.VISIBLE
                tv_content.visibility = View.GONE
                tv_content_1.visibility = View.VISIBLE
                xll_no.visibility = View.VISIBLE
                tv_yes.text = "是"
                tv_no.text = "否"
                tv_yes_icon.visibility = View.VISIBLE
                tv_yes_icon.background = SkinManager.get().getDrawable(R.drawable.icon_yes_1)
                tv_no_icon.visibility = View.VISIBLE
                tv_no_icon.background = SkinManager.get().getDrawable(R.drawable.icon_no_1)
                // Here the spanned warning goes into the title, and tv_content stays hidden. The
                // question itself sits in tv_content_1.
                tv_title.text = SpanUtils()
                    .append("特别提示：即将进入下一部分，进入本部分试题后，您")
                    .append("不能")
                    .setForegroundColor((context as AppCompatActivity).resources.getColor(R.color.red_f16e69))
                    .append("再返回前部分对试题进行查看、修改和作答。本部分在答题过程中可以回退（对已作答试题可返回检查或修改答案）。")
                    .create()
                tv_content_1.text = "您是否进入下一部分？"
            }
            4 -> {
                tv_title.visibility = View.VISIBLE
                // Type 4 is the only case that sets the back button visible. Other types leave its
                // visibility as the layout defines it.
                rl_back.visibility = View.VISIBLE
                tv_content_1.visibility = View.GONE
                xll_no.visibility = View.VISIBLE
                // When checkEmpty(questionIds) is true, a single-line confirmation is shown.
                // Otherwise questionIds is listed in tv_content, and the confirmation moves to
                // tv_content_1, which is shown again after being hidden above.
                if (checkEmpty(questionIds)) {
                    tv_title.text = "交卷以后不能再继续答题，您是否要交卷？"
                    tv_content.visibility = View.GONE
                } else {
                    tv_title.text = "您还存在未答完的试题："
                    tv_content.text = questionIds
                    tv_content_1.text = "交卷以后不能再继续答题，您是否要交卷？"
                    tv_content_1.visibility = View.VISIBLE
                    tv_content.visibility = View.VISIBLE
                }
                tv_yes.text = "我要交卷"
                tv_no.text = "暂不交卷"
                tv_yes_icon.visibility = View.VISIBLE
                tv_yes_icon.background = SkinManager.get().getDrawable(R.drawable.icon_yes_1)
                tv_no_icon.visibility = View.VISIBLE
                tv_no_icon.background = SkinManager.get().getDrawable(R.drawable.icon_no_1)
            }
            5 -> {
                tv_title.visibility = View.VISIBLE
                tv_content.visibility = View.GONE
                tv_content_1.visibility = View.GONE
                xll_no.visibility = View.GONE
                tv_title.text = "本题已经是试卷的最后一题，如果您确定交卷，请点击下方“交卷”按钮结束考试。"
                tv_yes.text = "知道了"
                tv_yes_icon.visibility = View.VISIBLE
                tv_yes_icon.background = SkinManager.get().getDrawable(R.drawable.icon_yes_1)
            }
            // Types 6 and 12–16 never set icon visibility, so both icons keep whatever the layout
            // declares.
            6 -> {
                tv_title.visibility = View.VISIBLE
                tv_content.visibility = View.GONE
                tv_content_1.visibility = View.GONE
                xll_no.visibility = View.VISIBLE
                tv_yes.text = "确定"
                tv_no.text = "取消"
                tv_title.text = "您确定要退出考试吗？"
            }
            11 -> {
                tv_title.visibility = View.VISIBLE
                tv_content.visibility = View.VISIBLE
                tv_content_1.visibility = View.GONE
                xll_no.visibility = View.GONE
                tv_yes.text = "我知道了"
                tv_title.text = "答题规则"
                // As in type 1, only "不支持" turns red. The yes icon, however, is not resized or
                // reset here.
                tv_content.text = SpanUtils()
                    .append("本次考试按题型实行分段控制，同题型内的试题可任意作答（对已作答试题可返回检查或修改答案），")
                    .append("不支持")
                    .setForegroundColor((context as AppCompatActivity).resources.getColor(R.color.red_f16e69))
                    .append("跨题型答题。进入下一题型后上一题型的试题将无法再修改。")
                    .create()
            }
            12 -> {
                tv_title.visibility = View.VISIBLE
                tv_content.visibility = View.GONE
                tv_content_1.visibility = View.GONE
                xll_no.visibility = View.GONE
                tv_yes.text = "确定"
                tv_title.text = "考试开始30分钟内，不可交卷"
            }
            13 -> {
                tv_title.visibility = View.VISIBLE
                tv_content.visibility = View.GONE
                tv_content_1.visibility = View.GONE
                xll_no.visibility = View.GONE
                tv_yes.text = "确定"
                tv_title.text = "题型间不可回退"
            }
            14 -> {
                tv_title.visibility = View.VISIBLE
                tv_content.visibility = View.GONE
                tv_content_1.visibility = View.GONE
                xll_no.visibility = View.GONE
                tv_yes.text = "确定"
                tv_title.text = "此题不可回看"
            }
            15 -> {
                tv_title.visibility = View.VISIBLE
                tv_content.visibility = View.GONE
                tv_content_1.visibility = View.GONE
                xll_no.visibility = View.VISIBLE
                tv_yes.text = "进入下一段"
                tv_no.text = "继续作答"
                tv_title.text = "考试将进入下一分段\n进入后本段试题将无法再作修改\n确定要进入下一段考试吗？"
            }
            16 -> {
                tv_title.visibility = View.VISIBLE
                tv_content.visibility = View.GONE
                tv_content_1.visibility = View.GONE
                xll_no.visibility = View.VISIBLE
                tv_yes.text = "确定"
                tv_no.text = "返回"
                // questionIds is inserted as it is, so the caller must pass the count of
                // unanswered questions for this text to read correctly. An empty value leaves a
                // gap before "道".
                tv_title.text = "您还有${questionIds}道试题未答，确认要完成考试吗？"
            }
        }
    }
}
