/*
 * Shows a chapter's answer-card tally in a dialog and passes each button tap to one listener. The
 * constructor inflates the layout once and wires every button; init() then stores the listener and
 * fills the texts and button visibility, and show() sets the window size. Until init() runs, the
 * texts are the layout's own and the listener is null, so a tap only closes the dialog.
 */
package com.lorlezo.lib_model.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import com.lorlezo.lib_model.R
import com.lorlezo.lib_model.extensions.clickWithTrigger

/**
 * 答题分析: the counts of a chapter's answer card (total, done, right, wrong, rate) with the ways
 * on: next question, next chapter, finish.
 */
class AnalyzeDialog(context: Context) : Dialog(context, R.style.reportDialog) {

    /**
     * Every action is optional; the dialog closes itself before calling one.
     */
    interface OnCloseClickListener {
        fun onCloseClick() {}
        fun onFinishClick() {}
        fun onNextQuestion() {}
        fun onNextChapter() {}
        fun onRefreshClick() {}
    }

    /**
     * Inflated without a parent, so the root's layout params are dropped, and the window width
     * comes from onConfigurationChanged instead.
     */
    private val contentView: View = LayoutInflater.from(context).inflate(R.layout.dialog_analyze, null)
    private var listener: OnCloseClickListener? = null

    init {
        setContentView(contentView)
        contentView.findViewById<View>(R.id.iv_analyze_close).clickWithTrigger {
            dismiss()
            listener?.onCloseClick()
        }
        contentView.findViewById<View>(R.id.tv_analyze_finish).clickWithTrigger {
            dismiss()
            listener?.onFinishClick()
        }
        contentView.findViewById<View>(R.id.tv_analyze_next_question).clickWithTrigger {
            dismiss()
            listener?.onNextQuestion()
        }
        contentView.findViewById<View>(R.id.tv_analyze_next_chapter).clickWithTrigger {
            // Fires two callbacks in order, onNextChapter then onRefreshClick; no other button
            // calls onRefreshClick.
            dismiss()
            listener?.onNextChapter()
            listener?.onRefreshClick()
        }
    }

    /**
     * Can run again on the same dialog: each call replaces the listener and sets every text and
     * both button visibilities, so nothing from an earlier chapter stays.
     */
    fun init(title: String?, childTitle: String?, total: Int, done: Int, right: Int, wrong: Int,
             hasNextChapter: Boolean, isLastQuestion: Boolean, listener: OnCloseClickListener) {
        this.listener = listener
        text(R.id.tv_analyze_title, title)
        text(R.id.tv_analyze_child_title, childTitle)
        contentView.findViewById<View>(R.id.tv_analyze_child_title).visibility =
                if (childTitle.isNullOrEmpty()) View.GONE else View.VISIBLE
        text(R.id.tv_analyze_total, total.toString())
        text(R.id.tv_analyze_done, done.toString())
        text(R.id.tv_analyze_right, right.toString())
        text(R.id.tv_analyze_wrong, wrong.toString())
        // The rate counts the answered questions: 3 right of 4 done is 75%.
        text(R.id.tv_analyze_rate, if (done > 0) "${right * 100 / done}%" else "0%")
        contentView.findViewById<View>(R.id.tv_analyze_next_question).visibility =
                if (isLastQuestion) View.GONE else View.VISIBLE
        contentView.findViewById<View>(R.id.tv_analyze_next_chapter).visibility =
                if (hasNextChapter) View.VISIBLE else View.GONE
    }

    override fun show() {
        super.show()
        // Applies the width on every show, not only after a rotation.
        onConfigurationChanged()
    }

    /**
     * Re-applies the width (80% of the screen) after a rotation.
     */
    fun onConfigurationChanged() {
        // Works in integer pixels: a 1080 px wide screen gives 1080 * 4 / 5 = 864, and the height
        // follows the content.
        window?.setLayout(ScreenUtils.getScreenWidth() * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun text(id: Int, value: String?) {
        // A null value shows as an empty text, which also clears any earlier value.
        contentView.findViewById<TextView>(id).text = value ?: ""
    }
}
