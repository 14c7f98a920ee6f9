/*
 * Inflates a title and a counter into this LinearLayout and lets callers fill both through init.
 * The title is hidden when it ends up empty. The counter joins current and max with a slash,
 * without any numeric check.
 */
package com.lorlezo.module_tiku_online.widget.detail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lorlezo.module_tiku_online.R

/**
 * Progress row over a case-study question: its title (or "病例分析" for a case) and where the
 * current sub-question stands, e.g. "3/30".
 */
class QuestionProgressLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val tvTitle: TextView
    private val tvProgress: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_question_progress, this, true)
        tvTitle = findViewById(R.id.tv_progress_title)
        tvProgress = findViewById(R.id.tv_progress_num)
    }

    fun init(title: String, current: String, max: String, isCase: Boolean) {
        // An empty title becomes "病例分析" only when isCase is true; otherwise it stays empty and the
        // next line hides it.
        tvTitle.text = if (title.isEmpty() && isCase) "病例分析" else title
        tvTitle.visibility = if (tvTitle.text.isEmpty()) View.GONE else View.VISIBLE
        // For example, current "3" and max "30" give "3/30"; the strings are joined exactly as
        // passed.
        tvProgress.text = "$current/$max"
    }
}
