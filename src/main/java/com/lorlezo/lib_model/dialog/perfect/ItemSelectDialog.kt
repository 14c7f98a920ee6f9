/*
 * Builds a single-choice list in code. The titles come from type: 0 gives the school kinds, any
 * other value gives the identities. Each row is a 50dp centred TextView, with a 1px divider before
 * every row but the first, and a tap reports the row's index. A tap doesn't dismiss the dialog,
 * and 取消 reports index 2 like any other choice.
 */
package com.lorlezo.lib_model.dialog.perfect

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.lorlezo.lib_model.R
import com.wind.me.xskinloader.SkinManager

/**
 * A list of choices, one a row. [type] 0: the kind of school (本科院校, 专科院校); 1: the identity
 * (在校学生, 在职人员, 取消).
 */
class ItemSelectDialog(context: Context, type: Int) : Dialog(context, R.style.reportDialog) {

    interface ItemCLickListener {
        fun onItemCLick(position: Int)
    }

    private var listener: ItemCLickListener? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_item_select, null)
        setContentView(view)
        val container = view.findViewById<LinearLayout>(R.id.ll_item_select)
        val items = if (type == 0) {
            listOf("本科院校", "专科院校")
        } else {
            listOf(context.getString(R.string.identity_type_student), context.getString(R.string.identity_type_employee), "取消")
        }
        items.forEachIndexed { index, title ->
            if (index > 0) {
                container.addView(View(context).apply {
                    setBackgroundColor(SkinManager.get().getColor(R.color.gray_f0f0f0))
                }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1))
            }
            container.addView(TextView(context).apply {
                text = title
                gravity = Gravity.CENTER
                textSize = 16f
                setTextColor(SkinManager.get().getColor(R.color.gray_333333))
                // Taps report the index into items (0, 1, 2), not the container's child index,
                // which counts the dividers too.
                setOnClickListener { listener?.onItemCLick(index) }
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(50f)))
        }
    }

    fun setOnItemClickListener(listener: ItemCLickListener) {
        this.listener = listener
    }
}
