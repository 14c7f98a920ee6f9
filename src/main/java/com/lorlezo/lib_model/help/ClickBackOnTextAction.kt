/*
 * Same forwarding as ClickBackAction: the TextView is ignored, and the back image's click handling
 * runs through performClick.
 */
package com.lorlezo.lib_model.help

import android.widget.ImageView
import android.widget.TextView

internal class ClickBackOnTextAction constructor(private var ivPaperChildBack: ImageView): (TextView) -> Unit {
    override fun invoke(p1: TextView) {
        ivPaperChildBack.performClick()
    }
}
