package com.lorlezo.lib_model.extensions

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.lorlezo.lib_model.util.AppTypeUtil
import top.zibin.luban.Luban

/**
 * Compresses the picture at [path] into the app's image folder and returns the compressed file
 * paths. Call it off the main thread.
 */
fun Luban.Builder.compressImg(path: String): ArrayList<String> {
    val result = arrayListOf<String>()
    path.split(",").filter { it.isNotBlank() }.forEach {
        result.add(load(it).ignoreBy(100).setTargetDir(AppTypeUtil.getImageCutOutPath()).get(it).absolutePath)
    }
    return result
}

@JvmName("compressImgOf")
fun compressImg(builder: Luban.Builder, path: String): ArrayList<String> = builder.compressImg(path)

/**
 * Loads [url]; a GIF shows as its first frame instead of playing.
 */
fun ImageView.loadGifOrOtherNoAnimate(url: String?) {
    Glide.with(this).asBitmap().load(url).into(this)
}
