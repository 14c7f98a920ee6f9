package com.lorlezo.lib_model.util

import android.app.Activity
import android.graphics.Bitmap
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Saves pictures to the phone's album and tells the user how it went.
 */
object DonwloadSaveImg {

    /** Downloads [url] off the main thread and saves it to the album. */
    fun downloadImg(activity: Activity, url: String?) {
        if (url.isNullOrEmpty()) {
            ToastUtils.showShort("图片地址为空")
            return
        }
        val context = activity.applicationContext
        Observable.fromCallable { Glide.with(context).asBitmap().load(url).submit() }
            .subscribeOn(Schedulers.io())
            .map { target ->
                try {
                    ImageUtils.save2Album(target.get(), Bitmap.CompressFormat.JPEG) != null
                } finally {
                    Glide.with(context).clear(target)
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ saved -> showResult(saved) }, { showResult(false) })
    }

    /** Saves an already decoded picture (e.g. a video snapshot) to the album. */
    fun donwloadImg(activity: Activity, bitmap: Bitmap?) {
        if (bitmap == null) {
            showResult(false)
            return
        }
        Observable.fromCallable { ImageUtils.save2Album(bitmap, Bitmap.CompressFormat.JPEG) != null }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ saved -> showResult(saved) }, { showResult(false) })
    }

    private fun showResult(saved: Boolean) {
        ToastUtils.showShort(if (saved) "图片已保存到相册" else "图片保存失败")
    }
}
