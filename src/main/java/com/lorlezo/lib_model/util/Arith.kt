package com.lorlezo.lib_model.util

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Exact decimal arithmetic for scores, avoiding binary floating point drift (0.1 + 0.2).
 */
object Arith {

    fun add(v1: Double, v2: Double): Double {
        return BigDecimal(v1.toString()).add(BigDecimal(v2.toString())).toDouble()
    }

    /** [v] rounded half-up to [scale] decimal places. */
    fun round(v: Double, scale: Int): Double {
        return BigDecimal(v.toString()).setScale(scale, RoundingMode.HALF_UP).toDouble()
    }

    /** [v] rounded half-up to a whole number, e.g. 84.5 gives 85. */
    fun up(v: Double): Int {
        return BigDecimal(v.toString()).setScale(0, RoundingMode.HALF_UP).toInt()
    }
}
