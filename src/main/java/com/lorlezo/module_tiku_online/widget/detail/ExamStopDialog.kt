package com.lorlezo.module_tiku_online.widget.detail

import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatDialog
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.module_tiku_online.R

/**
 * The exam's pause screen: it covers the questions while the countdown is paused and can only be
 * left through "继续考试", which runs onContinue. It shows as soon as it is created.
 */
class ExamStopDialog(context: Context, private val onContinue: () -> Unit) : AppCompatDialog(context, R.style.reportDialog) {

    init {
        setContentView(R.layout.dialog_exam_stop)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        findViewById<View>(R.id.rb_exam_continue)?.clickWithTrigger {
            dismiss()
            onContinue()
        }
        show()
    }
}
