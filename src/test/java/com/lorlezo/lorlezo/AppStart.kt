package com.lorlezo.lorlezo

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The start command (README): launches the app from its manifest in Robolectric and prints what
 * the screen shows. Not one of the tests (surefire leaves it out unless asked for by name).
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val activity = ScreenText.launch()
        println("== ${activity.javaClass.name}")
        ScreenText.texts(activity.window.decorView).forEach { println("  $it") }
        ScreenText.latestDialog()?.let { dialog ->
            println("== dialog")
            ScreenText.texts(dialog.window!!.decorView).forEach { println("  $it") }
        }
        shadowOf(activity).nextStartedActivity?.let { println("== next: ${it.component?.className}") }
    }
}
