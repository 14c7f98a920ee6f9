/*
 * Binds a ManMachineTabBean into a list item. The item's margins and width come from fractions of
 * the app screen width, and the group title gets an underline matched to the title's measured
 * width. Up to four child rows are shown or hidden by child count, and a lock overlay appears for
 * locked groups. The underline is sized after layout through a one-shot global-layout listener, or
 * through a posted runnable when the observer is no longer alive; both paths set the same width.
 */
package com.lorlezo.lib_model.help

import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.lorlezo.lib_model.R
import com.lorlezo.lib_model.bean.linetiku.ManMachineTabBean
import com.lorlezo.lib_model.extensions.uiThread
import com.lorlezo.library.adapter.base.BaseQuickAdapter
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder
import com.wind.me.xskinloader.SkinManager

internal class PaperGroupAdapter constructor(layoutId:Int) : BaseQuickAdapter<ManMachineTabBean, BaseViewHolder>(layoutId) {
    override fun convert(holder: BaseViewHolder, item: ManMachineTabBean) {
        // Sizes scale against a base width of 667. For example, on a screen 1334 pixels wide the
        // first item's left margin is 1334*70/667 = 140, the right margin is 80, and the width is
        // 298.
        val screenWidth = ScreenUtils.getAppScreenWidth()
        if (holder.itemView?.layoutParams != null) {
            val itemViewLayoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams
            // Only position 0 gets a leading margin. Other positions reset it to 0 because
            // recycled holders keep their earlier params.
            if(holder.layoutPosition==0){
                itemViewLayoutParams.leftMargin = screenWidth * 70 / 667
            }else{
                itemViewLayoutParams.leftMargin = SizeUtils.dp2px(0f)
            }
            itemViewLayoutParams.rightMargin = screenWidth * 40 / 667
            itemViewLayoutParams.width = screenWidth * 149 / 667
        }
        val tvPaperGroupName = holder.getView<TextView>(R.id.tv_paper_group_name)
        // Size the underline to the title's measured width once the title has been laid out
        val vto = tvPaperGroupName.viewTreeObserver
        // A dead observer can't take listeners, so the else branch posts the same sizing to the
        // text view instead.
        if (vto.isAlive) {
            vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removing the listener first keeps it one-shot; otherwise every layout,
                    // including the one caused by the params change, would rerun it.
                    tvPaperGroupName.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    uiThread {
                        val groupNameLineParams = holder.getView<ImageView>(R.id.iv_paper_group_name_line).layoutParams as LinearLayout.LayoutParams
                        groupNameLineParams.width = tvPaperGroupName.measuredWidth
                        holder.getView<ImageView>(R.id.iv_paper_group_name_line).layoutParams = groupNameLineParams
                    }
                }
            })
        } else {
            tvPaperGroupName.post {
                uiThread {
                    val groupNameLineParams = holder.getView<ImageView>(R.id.iv_paper_group_name_line).layoutParams as LinearLayout.LayoutParams
                    groupNameLineParams.width = tvPaperGroupName.measuredWidth
                    holder.getView<ImageView>(R.id.iv_paper_group_name_line).layoutParams = groupNameLineParams
                }
            }
        }
        tvPaperGroupName.text = item.title
        // Rows follow the child count. Row 4 only toggles visibility, while rows 3 to 1 also set
        // the title at index 2, 1 or 0. For example, with 2 children, rows 1 and 2 are shown and
        // rows 3 and 4 are hidden. A null list counts as 0 children.
        if ((item?.list?.size ?: 0) > 3) {
            holder.setVisible(R.id.ll_paper_group_child_4, true)
        } else {
            holder.setVisible(R.id.ll_paper_group_child_4, false)
        }
        if ((item?.list?.size ?: 0) > 2) {
            holder.setVisible(R.id.ll_paper_group_child_3, true)
            holder.setText(R.id.tv_paper_group_child_3, item?.list?.getOrNull(2)?.title ?: "")
        } else {
            holder.setVisible(R.id.ll_paper_group_child_3, false)
        }
        if ((item?.list?.size ?: 0) > 1) {
            holder.setVisible(R.id.ll_paper_group_child_2, true)
            holder.setText(R.id.tv_paper_group_child_2, item?.list?.getOrNull(1)?.title ?: "")
        } else {
            holder.setVisible(R.id.ll_paper_group_child_2, false)
        }
        // With no children, row 1 still stays visible and shows a fixed placeholder text instead
        // of a child title.
        if ((item?.list?.size ?: 0) > 0) {
            holder.setVisible(R.id.ll_paper_group_child_1, true)
            holder.setText(R.id.tv_paper_group_child_1, item?.list?.getOrNull(0)?.title ?: "")
        } else {
            holder.setVisible(R.id.ll_paper_group_child_1, true)
            holder.setText(R.id.tv_paper_group_child_1, "即将上传")
        }
        // The group counts as unlocked when is_unlock is "1" or unlock_type is anything but "1",
        // including null. Only unlock_type "1" with is_unlock not "1" shows the lock views and a
        // white title.
        if (item?.is_unlock == "1" || item?.unlock_type != "1") {
            holder.getView<TextView>(R.id.tv_paper_group_name).setTextColor(SkinManager.get().getColor(R.color.gray_333333))
            holder.setGone(R.id.rl_paper_group_lock, true)
            holder.setGone(R.id.iv_paper_group_lock, true)
        } else {
            holder.getView<TextView>(R.id.tv_paper_group_name).setTextColor(SkinManager.get().getColor(R.color.white_ffffff))
            holder.setGone(R.id.rl_paper_group_lock, false)
            holder.setGone(R.id.iv_paper_group_lock, false)
        }
    }

}
