package com.lorlezo.lib_model.util

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.text.style.TypefaceSpan

/**
 * Question texts mark formulas with "<latex>" placeholders; the n-th placeholder stands for the
 * n-th entry of the question's latex_data. No TeX renderer is bundled, so each formula is written
 * in place as text (without its $ delimiters) in an italic serif face.
 */
object LatexUtil {

    private const val PLACEHOLDER = "<latex>"

    fun formatText(
        context: Context,
        text: String,
        spanBuilder: SpannableStringBuilder,
        latexData: List<String>?,
        maxWidth: Int
    ): SpannableStringBuilder {
        if (latexData.isNullOrEmpty()) return spanBuilder
        var n = 0
        var index = spanBuilder.indexOf(PLACEHOLDER)
        while (index >= 0 && n < latexData.size) {
            val formula = latexData[n++].trim().removePrefix("$$").removeSuffix("$$").removePrefix("$").removeSuffix("$")
            spanBuilder.replace(index, index + PLACEHOLDER.length, formula)
            val end = index + formula.length
            if (formula.isNotEmpty()) {
                spanBuilder.setSpan(TypefaceSpan("serif"), index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spanBuilder.setSpan(StyleSpan(Typeface.ITALIC), index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            index = spanBuilder.indexOf(PLACEHOLDER, end)
        }
        return spanBuilder
    }
}
