/*
 * Fills the group-buy price bar from setData and runs one CountDownTimer for the remaining time.
 * The timer is held in a field so that a later setData or a detach from the window can cancel it.
 * The remaining milliseconds are the end time in seconds times 1000, minus the current clock. When
 * none remain, the bar shows the ended text and finishListener runs at once; otherwise both happen
 * when the timer finishes.
 */
package com.lorlezo.lib_model.widget.group_buy

import android.content.Context
import android.graphics.Paint
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.lorlezo.lib_model.R

/**
 * The group-buy price bar of a goods page: group price, its label, a tag picture, the struck-out
 * normal price and the time left until the activity ends (end time in seconds).
 */
class GroupBuyPriceLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var timer: CountDownTimer? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_group_buy_price, this, true)
    }

    fun setData(price: String, numberText: String, tagImg: String?, originalPrice: String?, endTime: String, finishListener: () -> Unit) {
        findViewById<TextView>(R.id.tv_group_price).text = price
        findViewById<TextView>(R.id.tv_group_num_des).text = numberText
        val tag = findViewById<ImageView>(R.id.iv_group_tag)
        if (tagImg.isNullOrEmpty()) {
            tag.visibility = View.GONE
        } else {
            tag.visibility = View.VISIBLE
            Glide.with(tag).load(tagImg).into(tag)
        }
        findViewById<TextView>(R.id.tv_group_original_price).apply {
            text = originalPrice ?: ""
            // OR keeps the other paint flags, and repeated calls leave the strike-through set.
            paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
        val timeView = findViewById<TextView>(R.id.tv_group_time)
        // Stops a countdown left from an earlier setData, so two timers do not write to the same
        // text.
        timer?.cancel()
        // A non-numeric end time counts as 0, which is long past, so the bar shows ended. Example:
        // an end 1,000 s after now gives left = 1,000,000 ms.
        val left = (endTime.toLongOrNull() ?: 0L) * 1000 - System.currentTimeMillis()
        if (left <= 0) {
            timeView.text = "活动已结束"
            finishListener()
            return
        }
        timer = object : CountDownTimer(left, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val seconds = millisUntilFinished / 1000
                // Example: 90061 s left gives 90061/86400 = 1 day, remainder 3661 = 01:01:01,
                // shown as 距结束 1天01:01:01.
                timeView.text = String.format("距结束 %d天%02d:%02d:%02d", seconds / 86400, seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60)
            }

            override fun onFinish() {
                timeView.text = "活动已结束"
                finishListener()
            }
        }.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // After a detach the countdown stays stopped until setData runs again.
        timer?.cancel()
    }
}
