/*
 * Binds each QuestionBean to a numbered circle on the answer card. The circle's colour shows
 * whether the question is unanswered, answered right or answered wrong. Two extra icons come from
 * the item's continue flag and its is_chop value, and the is_chop icon also needs the adapter-wide
 * flag set through setIsHaveCutO.
 */
package com.lorlezo.module_tiku_online.adapter

import android.widget.TextView
import com.blankj.utilcode.util.StringUtils
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.lib_model.extensions.applyClickScale
import com.lorlezo.library.adapter.base.BaseQuickAdapter
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder
import com.lorlezo.module_tiku_online.R
import com.wind.me.xskinloader.SkinManager

class TiKuAnswerCardAdapter : BaseQuickAdapter<QuestionBean, BaseViewHolder>(R.layout.item_tiku_online_answer_card) {

    private var isHaveCutQ: Boolean = false

    /**
     * This only stores the flag. Items already on screen keep their old state until they are bound
     * again.
     */
    fun setIsHaveCutO(have: Boolean) {
        isHaveCutQ = have
    }

    override fun convert(holder: BaseViewHolder, item: QuestionBean) {
        try {
            item.run {
                holder.setText(R.id.tv_num, "${item.s_num}")
                val tvNum = holder.getView<TextView>(R.id.tv_num)
                // A non-empty user_answer is compared to answer by string equality: "A" against
                // "A" gives green, and "A" against "B" gives red. An empty or null user_answer
                // gives the plain circle with gray text.
                if (!StringUtils.isEmpty(user_answer)) {
                    if (answer == user_answer) {
                        SkinManager.get().setViewBackground(tvNum, R.drawable.circle_bg_green)
                        SkinManager.get().setTextViewColor(tvNum, R.color.white)
                    } else {
                        SkinManager.get().setViewBackground(tvNum, R.drawable.circle_bg_red)
                        SkinManager.get().setTextViewColor(tvNum, R.color.white)
                    }
                } else {
                    SkinManager.get().setViewBackground(tvNum, R.drawable.circle_bg)
                    SkinManager.get().setTextViewColor(tvNum, R.color.gray_333333)
                }
                if (item.`continue`) {
                    holder.setVisible(R.id.img_continue, true)
                } else {
                    holder.setVisible(R.id.img_continue, false)
                }
                // Both conditions must hold: with isHaveCutQ false, rl_out_q stays gone even when
                // is_chop is "1".
                if (isHaveCutQ && item.is_chop == "1") {
                    holder.setGone(R.id.rl_out_q, false)
                } else {
                    holder.setGone(R.id.rl_out_q, true)
                }
                holder.itemView.applyClickScale()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
