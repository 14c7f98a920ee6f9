/*
 * Runs as a no-argument function and opens the teaching-materials export dialog for one video.
 * Confirming the dialog is handled by ExportConfirmAction.
 */
package com.lorlezo.module_course.fragment

import com.blankj.utilcode.util.TimeUtils
import com.lorlezo.lib_model.bean.course.ItemVideoBean
import com.lorlezo.lib_model.help.DialogHelper
import com.lorlezo.module_my.fragment.VideoTutorialNotesFragment
import java.util.Date

internal class TeachingMaterialsExportAction(
    private val bean: ItemVideoBean,
    private val fragment: VideoTutorialNotesFragment
) : () -> Unit {

    override fun invoke() {
        // The name is the title plus an eight-digit yyyyMMdd date, with no separator.
        val fileName = bean.title + TimeUtils.date2String(Date(), "yyyyMMdd") + ".zip"
        DialogHelper.showTeachingMaterialsExportDialog(
            fragment.mActivity,
            "即将下载:" + fileName,
            fragment.courseViewModer?.exportGuideUrl ?: "",
            ExportConfirmAction(fragment, bean, fileName)
        )
    }
}
