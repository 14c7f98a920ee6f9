package com.lorlezo.lib_model.help

import android.widget.ImageView
import android.widget.TextView

/** Holder of a child title and the underline sized to it (paper picker). */
internal interface ChildNameLineOwner {
    val ivPaperChildNameLine: ImageView
    val tvPaperChildName: TextView
}
