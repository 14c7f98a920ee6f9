/*
 * Text-click callback that ignores the tapped TextView and simulates a click on the back image.
 */
package com.lorlezo.lib_model.help

import android.widget.ImageView
import android.widget.TextView

internal class ClickBackAction constructor(private var ivPaperChildBack: ImageView) : (TextView) -> Unit {
    override fun invoke(p1: TextView) {
        ivPaperChildBack.performClick()
    }
}
