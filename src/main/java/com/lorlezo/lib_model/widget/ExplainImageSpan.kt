package com.lorlezo.lib_model.widget

import android.graphics.drawable.Drawable

/**
 * The answer icon put in place of an "<img>" mark of an explanation, centred on its line.
 */
class ExplainImageSpan(drawable: Drawable, verticalAlignment: Int) : CenterImageSpan(drawable, verticalAlignment)
