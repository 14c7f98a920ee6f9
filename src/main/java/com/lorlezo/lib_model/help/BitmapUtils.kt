package com.lorlezo.lib_model.help

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import com.blankj.utilcode.util.ImageUtils
import java.io.File

object BitmapUtils {

    /**
     * Saves what [view] shows as a PNG named [fileName] in the album; null when it could not be
     * saved.
     */
    fun saveImage(view: View, fileName: String, context: Context?): File? {
        val bitmap = ImageUtils.view2Bitmap(view) ?: return null
        val file = ImageUtils.save2Album(bitmap, Bitmap.CompressFormat.PNG) ?: return null
        val named = File(file.parentFile, fileName)
        return if (file.renameTo(named)) named else file
    }
}
