package com.lorlezo.lib_model.help

import android.os.CountDownTimer
import android.widget.TextView

/**
 * The 60 s wait of a "get verification code" button: disabled with the seconds left, then back
 * to its text.
 */
class TimeDownHelper(private val textView: TextView, private val seconds: Int = 60) {

    private var timer: CountDownTimer? = null

    fun startTimer() {
        timer?.cancel()
        textView.isEnabled = false
        timer = object : CountDownTimer(seconds * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                textView.text = "${(millisUntilFinished + 999) / 1000}s后重新获取"
            }

            override fun onFinish() {
                textView.isEnabled = true
                textView.text = "重新获取"
            }
        }.start()
    }

    fun cancel() {
        timer?.cancel()
        if (timer != null) textView.text = "重新获取"
        textView.isEnabled = true
    }
}
