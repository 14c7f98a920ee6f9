package com.lorlezo.module_tiku_online.adapter

import android.util.TypedValue
import android.widget.TextView
import com.lorlezo.lib_model.bean.tiku.OptionBean
import com.lorlezo.library.adapter.base.BaseQuickAdapter
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder
import com.lorlezo.module_tiku_online.R
import com.wind.me.xskinloader.SkinManager

/**
 * The options of one question on the simple question pages (man-machine test, daily practice).
 * choose() marks a tap: multiple-answer types ("2", "8") toggle the option, the others replace the
 * choice. A chosen option has isSelect "1", the others "2".
 */
class OptionSelectAdapter : BaseQuickAdapter<OptionBean, BaseViewHolder>(R.layout.item_mmt_option) {

    var textScale = 1f

    fun choose(position: Int, questionType: String?) {
        val multi = questionType == "2" || questionType == "8"
        data.forEachIndexed { i, option ->
            if (i == position) {
                option.isSelect = if (multi && option.isSelect == "1") "2" else "1"
            } else if (!multi) {
                option.isSelect = "2"
            }
        }
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: OptionBean) {
        val text = holder.getView<TextView>(R.id.tv_option)
        text.text = "${item.key ?: ""}. ${item.title ?: ""}"
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f * textScale)
        val selected = item.isSelect == "1"
        SkinManager.get().setTextViewColor(text, if (selected) R.color.blue_3982f7 else R.color.black_333333)
        SkinManager.get().setViewBackground(holder.itemView, if (selected) R.color.color_E6F0FF else R.color.white_ffffff)
    }
}
