/*
 * Binds each second-level sheet to a row holding its title and a lock button. The button is red,
 * with its lock icon shown and the text 立即解锁, unless the shared parent unlock type or the item's
 * is_unlock equals "1". In that case it turns green, hides the icon and reads 进入该考场.
 * currentParentUnlockType is a Ref read at bind time, so a change to it shows only after rows are
 * rebound.
 */
package com.lorlezo.lib_model.help

import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.lorlezo.lib_model.R
import com.lorlezo.lib_model.bean.linetiku.ManMachineItemChildBean
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.widget.layout.XUILinearLayout
import com.lorlezo.library.adapter.base.BaseQuickAdapter
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder
import com.wind.me.xskinloader.SkinManager
import kotlin.jvm.internal.Ref

class PaperChildNextAdapter(
        private val currentParentUnlockType: Ref.ObjectRef<String>,
        layoutResId: Int): BaseQuickAdapter<ManMachineItemChildBean, BaseViewHolder>(layoutResId) {

    override fun convert(holder: BaseViewHolder, item: ManMachineItemChildBean) {
        holder.getView<TextView>(R.id.tv_paper_child_item_name)
            .apply {
                text = item.sheet_title
                // The title's width is capped at the screen width minus 187dp. For example, a
                // 1080px screen at density 3 gives 1080 − 561 = 519px.
                maxWidth = ScreenUtils.getAppScreenWidth() - SizeUtils.dp2px(187f)
            }
        holder.getView<XUILinearLayout>(R.id.xll_paper_child_next_lock).apply {
            // The locked style needs both values to differ from "1", so either the parent or the
            // item being unlocked is enough to allow entry.
            if (currentParentUnlockType.element != "1" && item.is_unlock() != "1") {
                setBackgroundColor(SkinManager.get().getColor(R.color.color_e85f5a))
                holder.setGone(R.id.iv_paper_child_next_lock, false)
                holder.setText(R.id.tv_paper_child_next_lock, "立即解锁")
            }else{
                setBackgroundColor(SkinManager.get().getColor(R.color.color_53bc8c))
                holder.setGone(R.id.iv_paper_child_next_lock, true)
                holder.setText(R.id.tv_paper_child_next_lock, "进入该考场")
            }
            // The button is shown on every row, unlike PaperChildAdapter, which calls inVisible on
            // it.
            visible()
        }

    }
}
