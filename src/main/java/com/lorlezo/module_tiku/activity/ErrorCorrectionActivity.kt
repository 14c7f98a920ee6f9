/*
 * Hosts a form layout inside a plain Fragment and posts one of three report calls, chosen from the
 * intent extras. onStart hides the stem and analysis fields in the one-text cases. submit reads
 * the extras and fields, shows a wait dialog, and closes the screen only when the post succeeds.
 */
package com.lorlezo.module_tiku.activity

import android.os.Bundle
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.Event.JCAboutEvent
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.ioToMainThread
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.module_tiku.R
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus

/**
 * A new error report (纠错) on a question. /module_tiku/ErrorCorrectionActivity: what is wrong in
 * the stem, in the analysis and otherwise (提交纠错); /module_tiku/NewErrorCorrectionActivity (with
 * J_C_TYPE): one text, posted as a correction of that type. 提交 posts it and tells the
 * correction lists (JCAboutEvent) before closing. A lecture's (sheet_type 70) is one text too.
 */
class ErrorCorrectionActivity : BaseFragmentActivity() {

    /**
     * The Fragment only inflates the layout; its fields are reached through the activity's
     * findViewById.
     */
    override fun initFragment(): Fragment = Fragment(R.layout.activity_error_correction)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaultTitle("纠错")
        setDefaultRightText("提交", R.color.blue_3982f7) { submit() }
    }

    /**
     * Re-reads the intent on each access.
     */
    private val isLecture get() = intent.getStringExtra("sheet_type") == "70"

    override fun onStart() {
        super.onStart()
        // The fields belong to the fragment's layout, so they are looked up only after
        // super.onStart().
        if (intent.hasExtra("J_C_TYPE") || isLecture) {
            findViewById<EditText>(R.id.et_content_title).gone()
            findViewById<EditText>(R.id.et_content_explain).gone()
        }
    }

    /**
     * Trimmed text, so a field holding only spaces is sent as "".
     */
    private fun text(id: Int) = findViewById<EditText>(id).text.toString().trim()

    private fun submit() {
        // Missing extras are sent as "".
        val questionId = intent.getStringExtra("question_id") ?: ""
        val sheetId = intent.getStringExtra("sheet_id") ?: ""
        val tabKey = intent.getStringExtra("tab_key") ?: ""
        val appId = intent.getStringExtra("app_id") ?: ""
        val appType = intent.getStringExtra("app_type") ?: ""
        // J_C_TYPE is checked before the lecture case: a sheet_type "70" screen that also has
        // J_C_TYPE posts through addErrorComment.
        val post: Observable<Any> = if (intent.hasExtra("J_C_TYPE")) {
            AllModelSingleton.getJCModel().addErrorComment(sheetId, questionId, "", tabKey, intent.getStringExtra("J_C_TYPE"),
                text(R.id.et_content_other), "", appId, appType)
        } else if (isLecture) {
            AllModelSingleton.getIiKuLineModel().commitLectureErrorCorrection(text(R.id.et_content_other), questionId, sheetId, appId, appType)
        } else {
            AllModelSingleton.getIiKuLineModel().addErrorCorrection(text(R.id.et_content_title), text(R.id.et_content_explain),
                text(R.id.et_content_other), questionId, sheetId, appId, appType, tabKey)
        }
        // Shown only after the request is built; both result branches hide it.
        showWaitDialog("")
        post.ioToMainThread()
            .compose(bindToLifecycle())
            .subscribe({
                hideDialog()
                ToastUtils.showShort("提交成功")
                EventBus.getDefault().post(JCAboutEvent(true))
                finish()
            }, {
                hideDialog()
                ToastUtils.showShort(WebManager.setThrowable(it))
            })
    }
}
