/*
 * Binds each QuestionBean to a numbered circle. The background and text colour go through
 * SkinManager, so they follow the current skin.
 */
package com.lorlezo.module_tiku.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.module_tiku.R
import com.wind.me.xskinloader.SkinManager

/**
 * The question numbers of a sheet's answer card: green when answered right, red when answered
 * wrong, plain when not answered yet.
 */
class TiKuSheetAnswerCardAdapter : BaseQuickAdapter<QuestionBean, BaseViewHolder>(R.layout.item_tiku_sheet_answer_card) {

    override fun convert(helper: BaseViewHolder, item: QuestionBean) {
        helper.setText(R.id.tv_num, "${item.s_num}")
        val tvNum = helper.getView<TextView>(R.id.tv_num)
        // A null or empty user_answer counts as not answered.
        if (item.user_answer.isNullOrEmpty()) {
            SkinManager.get().setViewBackground(tvNum, R.drawable.circle_bg)
            SkinManager.get().setTextViewColor(tvNum, R.color.gray_333333)
        } else {
            // Right means exact string equality: with answer "AB", the user answer "BA" is drawn
            // red.
            SkinManager.get().setViewBackground(tvNum, if (item.answer == item.user_answer) R.drawable.circle_bg_green else R.drawable.circle_bg_red)
            SkinManager.get().setTextViewColor(tvNum, R.color.white)
        }
    }
}
