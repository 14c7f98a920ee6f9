/*
 * Groups image helpers that the app shares. They open full-screen previews through
 * GPreviewBuilder, map image URLs between a plain name and a "_b" variant, start photo or video
 * selection after a storage permission check, stamp a watermark drawable onto a bitmap, render a
 * view into a bitmap and prefix relative URLs with the base address. The preview entry points turn
 * URLs into ImgViewBean items that carry the source view's on-screen rectangle, then configure and
 * start the preview. Their download callback asks for storage permission before saving. The object
 * holds no state, so its calls may come in any order.
 */
package com.lorlezo.lib_model.help

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.view.View
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.StringUtils
import com.lorlezo.lib_common.PermissionManager
import com.lorlezo.lib_model.R
import com.lorlezo.lib_model.WebConstants
import com.lorlezo.lib_model.bean.tiku.ImgViewBean
import com.lorlezo.lib_model.util.DonwloadSaveImg
import com.previewlibrary.GPreviewBuilder

object ImageShowUtils {

    /**
     * Returns true only when a preview was started, which needs a non-null context and view and a
     * non-empty list; the context must be an Activity or the cast below throws ClassCastException.
     */
    fun showPreviewImg(context: Context?, view: View?, list: List<String>?, index: Int = 0, transBig: Boolean = true,showCurrentOnly:Boolean = false, isDownImg: Boolean = false): Boolean {
        if (context != null && view != null && list != null && list.isNotEmpty()) {
            // An index past the end falls back to the first image, e.g. index 5 with 3 URLs opens
            // image 0.
            val finalIndex = if (index >= list.size){
                0
            }else{
                index
            }
            // With showCurrentOnly the data is only the chosen URL, so the current index becomes
            // 0; otherwise the whole list is passed with finalIndex.
            GPreviewBuilder.from(context as Activity)
                    .setData(if (!showCurrentOnly) toImgList(view, list) else {
                        toImgList(view, list[finalIndex])
                    })
                    .setCurrentIndex(if (showCurrentOnly) 0 else finalIndex)
                    .setType(GPreviewBuilder.IndicatorType.Dot)//设置图片显示种类,默认横条指示器
                    .setSingleFling(true)//是否在黑屏区域点击返回
                    .setIsScale(true)
                    .setFullscreen(false)
                    .setDrag(true)
                    .setIsDownImg(isDownImg)
                    .setDownImgListener { activity, url ->
                        PermissionManager.storage(activity, {
                            // Runs only after storage permission is granted; the next lambda
                            // handles denial.
                            DonwloadSaveImg.downloadImg(activity,url)
                        }, { window ->
                            DialogHelper.showNeedPermissionDialog2(activity,activity.resources.getString(R.string.permission_4),{
                                // On denial, the dialog callback makes the window's negative
                                // button dismiss it and then shows the window.
                                window.setNegativeAction {
                                    window.dismiss()
                                }
                                window.show()
                            })
                        })
                    }
                    .start()
            return true
        }
        return false
    }

    /**
     * Same preview setup as the list variant, but the prepared beans are used as given, so
     * position is not range-checked and no blank entries are filtered.
     */
    fun showDotImgView(mContext: Activity, list: List<ImgViewBean>, position: Int, isDownImg: Boolean = false) {
        GPreviewBuilder.from(mContext)
                .setData(list)
                .setCurrentIndex(position)
                .setType(GPreviewBuilder.IndicatorType.Dot)//设置图片显示种类,默认横条指示器
                .setSingleFling(true)//是否在黑屏区域点击返回
                .setDrag(true)//是否禁止图片拖拽返回
                .setIsDownImg(isDownImg)
                .setDownImgListener { activity, url ->
                    PermissionManager.storage(activity, {
                        DonwloadSaveImg.downloadImg(activity,url)
                    }, { window ->
                        DialogHelper.showNeedPermissionDialog2(activity,activity.resources.getString(R.string.permission_4),{
                            window.setNegativeAction {
                                window.dismiss()
                            }
                            window.show()
                        })
                    })
                }
                .start()
    }

    /**
     * Does nothing when the context or view is null or imgUrl is null or empty; download mode is
     * passed as false here, unlike the list variant's parameter.
     */
    fun showPreviewImg(context: Context?, view: View?, imgUrl: String?, transBig: Boolean = true) {
        if (context != null && view != null && !StringUtils.isEmpty(imgUrl)) {
            GPreviewBuilder.from(context as Activity)
                    .setData(toImgList(view, imgUrl!!))
                    .setCurrentIndex(0)
                    .setType(GPreviewBuilder.IndicatorType.Dot)//设置图片显示种类,默认横条指示器
                    .setSingleFling(false)//是否在黑屏区域点击返回
                    .setIsScale(true)
                    .setFullscreen(false)
                    .setDrag(true)
                    .setIsDownImg(false)
                    .setDownImgListener { activity, url ->
                        PermissionManager.storage(activity,  {
                            DonwloadSaveImg.downloadImg(activity,url)
                        }, { window ->
                            DialogHelper.showNeedPermissionDialog2(activity,activity.resources.getString(R.string.permission_4),{
                                window.setNegativeAction {
                                    window.dismiss()
                                }
                                window.show()
                            })
                        })
                    }
                    .start()
        }
    }

    /**
     * 过滤掉不符合规则的图片
     */
    private fun toImgList(view: View, list: List<String>): List<ImgViewBean> {
        // Drops blank or whitespace-only URLs, so the result can be shorter than the input, e.g.
        // ["a", " ", "b"] yields two beans.
        arrayListOf<ImgViewBean>().apply {
            for (i in 0 until list.size) {
                if (!StringUtils.isTrimEmpty(list[i])) {
                    val imgBean = ImgViewBean(list[i])
                    Rect().let {
                        // getGlobalVisibleRect fills the Rect in place; a new Rect per item keeps
                        // beans from sharing one object, though every bean gets the same screen
                        // rectangle of the view.
                        view.getGlobalVisibleRect(it)
                        imgBean.setBounds(it)
                    }
                    add(imgBean)
                }
            }
            return this
        }
    }

    /**
     * 过滤掉不符合规则的图片
     */
    private fun toImgList(view: View, imgUrl: String): List<ImgViewBean> {
        arrayListOf<ImgViewBean>().apply {
            // A blank URL gives an empty list, anything else a one-item list.
            if (!StringUtils.isTrimEmpty(imgUrl)) {
                val imgBean = ImgViewBean(imgUrl)
                Rect().let {
                    view.getGlobalVisibleRect(it)
                    imgBean.setBounds(it)
                }
                add(imgBean)
            }
            return this
        }
    }

    /**
     * 获取大图
     */
    fun getBigPic(img: String): String {
        try {
            // The name part is everything before the last dot. A name already ending in "_b" or
            // "_B" is kept if ConvertImgUtils reports it exists, else its plain form from
            // getSmallPic is used. Any other name tries name + "_b" + extension, e.g. "x/a.jpg" to
            // "x/a_b.jpg", and falls back to the input.
            if (!StringUtils.isTrimEmpty(img)) {
                img.let {
                    // With no dot, lastIndexOf gives -1, substring throws, and the catch returns
                    // img unchanged.
                    val prefix = it.substring(0, it.lastIndexOf("."))
                    when {
                        prefix.endsWith("_b") || prefix.endsWith("_B") -> {
                            return when {
                                ConvertImgUtils.imgUrlExist(it) -> it
                                else -> getSmallPic(it)
                            }
                        }
                        else -> {
                            val suffix = it.substring(it.lastIndexOf("."), it.length)
                            val url = prefix + "_b" + suffix
                            return when {
                                ConvertImgUtils.imgUrlExist(url) -> url
                                else -> it
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return img
        }
        return img
    }

    /**
     * 获取小图
     */
    fun getSmallPic(img: String): String {
        try {
            if (!StringUtils.isTrimEmpty(img)) {
                img.let {
                    // The same missing-dot case throws here and ends at the final return of img.
                    val prefix = it.substring(0, it.lastIndexOf("."))
                    when {
                        prefix.endsWith("_b") || prefix.endsWith("_B") -> {
                            // Strips the two characters "_b" or "_B" before the extension, e.g.
                            // "a_B.png" becomes "a.png"; other names and blank input come back as
                            // they are.
                            val prefixStr = prefix.substring(0, prefix.length - 2)
                            val suffixStr = it.substring(it.lastIndexOf("."), it.length)
                            return prefixStr + suffixStr
                        }
                        else -> {
                            return it
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return img
    }

    /**
     * 从相册中选择图片或视频
     */
    fun selectPhotosAndVideo(mContext: Activity,maxSelectCount: Int, isAvatar: Boolean) {
        // Both handlers are built here, before the permission result is known; storagePhoto runs
        // the first on grant and the second on denial.
        PermissionManager.storagePhoto(mContext, selectPhotosAndVideoAction(mContext,maxSelectCount,isAvatar),selectPhotosAndVideoDenied(mContext))
    }


    /**
     * 从相册中选择图片
     */
    fun selectPhotos(mContext: Activity,maxSelectCount: Int, isAvatar: Boolean) {
        PermissionManager.storagePhoto(mContext,selectPhotosAction(mContext,maxSelectCount,isAvatar),
                {
                        // On denial, shows the permission_1 explanation and passes its callback
                        // argument on to selectPhotosPermissionAction.
                        DialogHelper.showNeedPermissionDialog2(mContext,mContext.resources.getString(R.string.permission_1),
                                {selectPhotosPermissionAction(it)})
                })
    }

    /**
     * 从相册中选择图片
     */
    fun selectPhotos(mContext: Activity,fragment:Fragment,maxSelectCount: Int, isAvatar: Boolean) {
        // The grant action is built for the fragment, while the denial handler uses the Activity.
        PermissionManager.storagePhoto(mContext,selectPhotosFragmentAction(fragment,maxSelectCount,isAvatar),selectPhotosFragmentDenied(mContext))
    }

    fun addImageWatermark(source: String):String {
        return source
    }

    fun addImageWatermark(sourceList:List<String>):List<String> {
        return sourceList
    }

    /**
     * 给图片添加水印
     */
    fun addImageWatermark(source: Bitmap): Bitmap {
        // The watermark size follows only the source width, e.g. a 1060-pixel-wide source gives a
        // 106 by 50 mark.
        val bitmap = ImageUtils.getBitmap(R.drawable.watermark, source.width / 10, source.width * 10 / 212)
        // Places the mark at the bottom right, width/30 pixels in from both edges (35 for width
        // 1060, integer division), fully opaque at alpha 255.
        return ImageUtils.addImageWatermark(source, bitmap, source.width - bitmap.width - source.width / 30, source.height - bitmap.height - source.width / 30, 255, true)
    }


    /**
     * 通过view 生成bitmap
     * 这个要是出现异常。。例外的view(复杂的效果)是生成不出来了
     */
    fun view2Bitmap(view: View?): Bitmap? {
        var viewBitmap: Bitmap? = null
        if (view == null) {
            return null
        }
        // Saves both caching flags so the view is left as found; every path after the null check
        // restores them before returning.
        val drawingCacheEnabled = view.isDrawingCacheEnabled
        val willNotCacheDrawing = view.willNotCacheDrawing()
        view.isDrawingCacheEnabled = true
        view.setWillNotCacheDrawing(false)
        val cacheBitmap = view.drawingCache
        if (cacheBitmap != null && !cacheBitmap.isRecycled) {
            // The cache is already in pixels, so it is copied at the measured size.
            viewBitmap = Bitmap.createScaledBitmap(cacheBitmap, view.measuredWidth, view.measuredHeight, true)
        } else {
            // When there is no usable cache, the view is laid out at its measured size and the
            // cache is rebuilt; if that also fails, the view is drawn onto a new ARGB_8888 bitmap.
            // A view that was never measured has size 0, and bitmap creation throws for zero width
            // or height.
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
            view.buildDrawingCache()
            val cache = view.drawingCache
            if (cache != null && !cache.isRecycled) {
                viewBitmap = Bitmap.createBitmap(cache)
            } else {
                viewBitmap = Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(viewBitmap!!)
                canvas.drawColor(Color.TRANSPARENT)
                view.draw(canvas)
            }
        }
        view.setWillNotCacheDrawing(willNotCacheDrawing)
        view.isDrawingCacheEnabled = drawingCacheEnabled
        return viewBitmap
    }

    fun appendImgUrlHttp(url: String?): String {
        // Null or empty gives an empty string, and a URL containing "http" anywhere is returned
        // unchanged. Anything else is joined to the base URL with a slash, e.g. "img/a.png"
        // becomes BASE_URL + "/img/a.png".
        if (url == null || url.isEmpty()) {
            return ""
        } else if (url.contains("http")) {
            return url
        }
        return WebConstants.BASE_URL + "/" + url
    }
}
