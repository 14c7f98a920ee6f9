/*
 * Rebuilds itself on every setData as a vertical stack of one inflated row per GroupMemberBean,
 * loading each avatar with Glide and the shared user icon options. Each row's go button reports
 * that bean's id through the listener stored by setOnToGroupClick.
 */
package com.lorlezo.lib_model.widget.group_buy

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.lorlezo.lib_model.R
import com.lorlezo.lib_model.bean.course.GroupMemberBean
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.help.GlideHelp

/**
 * The open group-buy groups of a goods item, one a row (leader, how many are still missing, "去拼团");
 * a tap hands the group's id to the listener.
 */
class GroupBuyMemberLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Read when a row is tapped, not when it is built, so a listener set after setData still
     * works; while it is null, taps do nothing.
     */
    private var toGroupClick: ((String?) -> Unit)? = null

    init {
        orientation = VERTICAL
    }

    fun setOnToGroupClick(listener: (String?) -> Unit) {
        toGroupClick = listener
    }

    fun setData(list: List<GroupMemberBean>) {
        // Clearing first makes each setData replace the rows instead of appending to them.
        removeAllViews()
        list.forEach { bean ->
            val row = LayoutInflater.from(context).inflate(R.layout.item_group_buy_member, this, false)
            val avatar = row.findViewById<ImageView>(R.id.iv_group_member_avatar)
            Glide.with(avatar).load(bean.avatar).apply(GlideHelp.userIconOptions()).into(avatar)
            row.findViewById<TextView>(R.id.tv_group_member_name).text = bean.nickname ?: ""
            // A missing need_num shows as 0.
            row.findViewById<TextView>(R.id.tv_group_member_need).text = "还差${bean.need_num ?: "0"}人成团"
            row.findViewById<TextView>(R.id.tv_group_member_go).clickWithTrigger { toGroupClick?.invoke(bean.id) }
            addView(row)
        }
    }
}
