package com.lorlezo.lib_model.adapter

import android.content.Context
import com.lorlezo.lib_model.R
import com.lorlezo.lib_model.bean.forum.ExperienceBean
import com.lorlezo.library.adapter.base.BaseQuickAdapter
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder

/**
 * Experience posts, one title a row. It shows [list] itself, so changes to it show after a notify.
 */
class ExperienceItemAdapter(context: Context, list: MutableList<ExperienceBean>) :
    BaseQuickAdapter<ExperienceBean, BaseViewHolder>(R.layout.adapter_experience_item, list) {
    init {
        mContext = context
    }

    override fun convert(holder: BaseViewHolder, item: ExperienceBean) {
        holder.setText(R.id.tv_experience_title, item.title)
    }
}
