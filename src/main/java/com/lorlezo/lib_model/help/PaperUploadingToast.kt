/*
 * Shows a short toast, whichever view was clicked, announcing upcoming papers.
 */
package com.lorlezo.lib_model.help

import android.view.View
import com.blankj.utilcode.util.ToastUtils

object PaperUploadingToast: (View) -> Unit {
    override fun invoke(p1: View) {
        ToastUtils.showShort("小主人请稍等，即将上传支持人机对话的试卷")
    }

}
