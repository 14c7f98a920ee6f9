/*
 * Colors every match of each regex pattern in the list in red within the text, and returns the
 * styled builder.
 */
package com.lorlezo.lib_model.help

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import com.lorlezo.lib_model.R
import com.wind.me.xskinloader.SkinManager
import java.util.regex.Pattern

object SpanHelper {

    fun matchingStrings(text: String, matchingList: List<String>): SpannableStringBuilder {
        val spannable = SpannableStringBuilder(text)
        matchingList.forEach { s->
            val compile = Pattern.compile(s)
            val matcher = compile.matcher(text)
            while (matcher.find()) {
                val startIndex=matcher.start(0)
                val endIndex = matcher.end(0)
                 spannable.setSpan(
                    ForegroundColorSpan(SkinManager.get().getColor(R.color.red_f16e69)),
                    startIndex,
                    endIndex,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            }
        }
        return spannable
    }



}
