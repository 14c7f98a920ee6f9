/*
 * Reads sizes from the context's display metrics. dp2px rounds to the nearest pixel, e.g. 10 dp at
 * density 2.75 gives 28 px.
 */
package com.lorlezo.lib_model.extensions

import android.content.Context

fun dp2px(dp: Int, context: Context): Int {
    return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}

/**
 * The JVM name keeps this from clashing with the extension form below, which has the same static
 * signature.
 */
@JvmName("windowWidthPx")
fun getWindowWidthPx(context: Context): Int = context.resources.displayMetrics.widthPixels

@JvmName("windowHeightPx")
fun getWindowHeightPx(context: Context): Int = context.resources.displayMetrics.heightPixels

fun Context.getWindowWidthPx(): Int = getWindowWidthPx(this)

fun Context.getWindowHeightPx(): Int = getWindowHeightPx(this)
