package com.lorlezo.module_tiku_online.adapter

import android.widget.TextView
import com.lorlezo.lib_model.bean.tiku.TiKuQuestionTagBean
import com.lorlezo.library.adapter.base.BaseQuickAdapter
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder
import com.lorlezo.module_tiku_online.R

/**
 * The tags (题签) of a question under its explanation: each tag with the number of users who gave
 * it; the user's own tags are highlighted.
 */
class TiKuQuestionTagAdapter : BaseQuickAdapter<TiKuQuestionTagBean, BaseViewHolder>(R.layout.item_question_tag) {

    override fun convert(holder: BaseViewHolder, item: TiKuQuestionTagBean) {
        holder.getView<TextView>(R.id.tv_tag_name).apply {
            text = "${item.tags_name ?: ""} ${item.number}"
            isSelected = item.is_choice == "1"
        }
    }
}
