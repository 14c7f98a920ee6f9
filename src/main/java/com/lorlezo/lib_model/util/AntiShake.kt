package com.lorlezo.lib_model.util

/**
 * Guards against repeated taps: check returns true when the same key was accepted less than
 * [intervalMillis] ago, and the caller then ignores the tap.
 */
class AntiShake {

    private val lastTimes = HashMap<Any?, Long>()

    fun check(key: Any?, intervalMillis: Long = 1000L): Boolean {
        val now = System.currentTimeMillis()
        val last = lastTimes[key]
        if (last != null && now - last < intervalMillis) {
            return true
        }
        lastTimes[key] = now
        return false
    }
}
