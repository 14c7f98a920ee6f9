package com.lorlezo.lib_model.util

/**
 * Countdown texts for exam timers. Inputs are seconds given as text; anything that is not a
 * number counts as 0.
 */
object DateHelper {

    /** "HH:mm:ss", e.g. "3725" gives "01:02:05". */
    fun secToTime(seconds: String?): String {
        val total = toSeconds(seconds)
        return String.format("%02d:%02d:%02d", total / 3600, total % 3600 / 60, total % 60)
    }

    /** "mm:ss" with the minutes not wrapped at an hour, e.g. "3725" gives "62:05". */
    fun secMinuteToTime(seconds: String?): String {
        val total = toSeconds(seconds)
        return String.format("%02d:%02d", total / 60, total % 60)
    }

    private fun toSeconds(seconds: String?): Long {
        val value = seconds?.trim()?.toDoubleOrNull()?.toLong() ?: 0L
        return if (value < 0) 0L else value
    }
}
