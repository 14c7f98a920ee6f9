package com.lorlezo.module_tiku_online.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.blankj.utilcode.util.SizeUtils
import com.lorlezo.module_tiku_online.R

/**
 * The start button of the random practice: while locked it shows a lock mark before its text.
 */
class RandomLockButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatTextView(context, attrs, defStyleAttr) {

    fun setLock(lock: Boolean) {
        if (lock) {
            val drawable = context.resources.getDrawable(R.drawable.icon_lock_random)
            drawable.setBounds(0, 0, SizeUtils.dp2px(14f), SizeUtils.dp2px(14f))
            setCompoundDrawables(drawable, null, null, null)
        } else {
            setCompoundDrawables(null, null, null, null)
        }
    }
}
