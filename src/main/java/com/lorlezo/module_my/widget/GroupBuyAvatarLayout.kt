package com.lorlezo.module_my.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.lorlezo.lib_model.help.GlideHelp
import com.lorlezo.module_my.R

/**
 * The members of a group buy in a row: one avatar per joined member, then an empty seat for each
 * member still missing up to the group size.
 */
class GroupBuyAvatarLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = HORIZONTAL
    }

    fun setData(avatars: List<String>, groupNum: Int) {
        removeAllViews()
        val size = SizeUtils.dp2px(36f)
        for (i in 0 until maxOf(groupNum, avatars.size)) {
            val seat = ImageView(context)
            addView(seat, LayoutParams(size, size).apply { rightMargin = SizeUtils.dp2px(8f) })
            if (i < avatars.size) {
                Glide.with(seat).load(avatars[i]).apply(GlideHelp.userIconOptions()).into(seat)
            } else {
                seat.setImageResource(R.drawable.shape_group_buy_empty_seat)
            }
        }
    }
}
