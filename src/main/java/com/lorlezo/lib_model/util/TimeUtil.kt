package com.lorlezo.lib_model.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtil {

    fun currentTimeMillis(): Long = System.currentTimeMillis()

    /** A date given in seconds (as the server sends it) as "yyyy-MM-dd HH:mm". */
    fun getStringByLongDate(seconds: Long): String {
        return SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date(seconds * 1000))
    }

    /**
     * A duration as "X天X小时X分钟", leaving out leading zero units; under a minute gives "1分钟".
     */
    fun getLongElapseTimeMinOneMinute(millis: Long): String {
        val minutes = millis / 60000
        if (minutes < 1) return "1分钟"
        return format(minutes / 1440, minutes % 1440 / 60, minutes % 60, -1)
    }

    /** A remaining time as "X天X小时X分X秒", leaving out leading zero units. */
    fun getLongElapseTimeForShow5(millis: Long): String {
        val seconds = Math.max(0L, millis / 1000)
        return format(seconds / 86400, seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60)
    }

    private fun format(days: Long, hours: Long, minutes: Long, seconds: Long): String {
        val sb = StringBuilder()
        if (days > 0) sb.append(days).append("天")
        if (sb.isNotEmpty() || hours > 0) sb.append(hours).append("小时")
        if (seconds < 0) {
            sb.append(minutes).append("分钟")
        } else {
            if (sb.isNotEmpty() || minutes > 0) sb.append(minutes).append("分")
            sb.append(seconds).append("秒")
        }
        return sb.toString()
    }
}
