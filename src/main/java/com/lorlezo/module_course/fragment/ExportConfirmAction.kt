/*
 * Answers the export dialog; only a positive answer asks the course model for the video's export
 * file and downloads it under fileName. The request uses app_id and app_type from the host
 * activity's intent and is registered with the fragment through addDispose. Its result and error
 * are handled on the main thread.
 */
package com.lorlezo.module_course.fragment

import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.bean.course.ItemVideoBean
import com.lorlezo.lib_model.extensions.ioToMainThread
import com.lorlezo.lib_model.help.ExportDownHelper
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.module_my.fragment.VideoTutorialNotesFragment

/**
 * The answer of the teaching-materials export dialog: when confirmed, the export of the video's
 * materials is requested (GET /course/vod_export) and the file downloaded as [fileName].
 */
internal class ExportConfirmAction(
    private val fragment: VideoTutorialNotesFragment,
    private val bean: ItemVideoBean,
    private val fileName: String
) : (Boolean) -> Unit {

    override fun invoke(isOk: Boolean) {
        // A declined dialog sends no request.
        if (!isOk) return
        // The cast needs the host to be an AppCompatActivity; any other host throws
        // ClassCastException.
        val activity = fragment.requireActivity() as AppCompatActivity
        fragment.addDispose(
            AllModelSingleton.getCourseModel()
                .getVodTeachingExport(bean.id, bean.title, activity.intent.getStringExtra("app_id"), activity.intent.getStringExtra("app_type"))
                .ioToMainThread()
                .subscribe({
                    ExportDownHelper.downLoadFile(activity, it, fileName)
                }, {
                    // A failed request only shows the error text from WebManager; nothing is
                    // downloaded.
                    ToastUtils.showShort(WebManager.setThrowable(it))
                })
        )
    }
}
