package com.lorlezo.lib_model.help

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.youth.banner.loader.ImageLoader

/** Loads the home banner pictures (URLs) into the banner pages. */
class TiKuHomeBannerImageLoader : ImageLoader() {
    override fun displayImage(context: Context, path: Any?, imageView: ImageView) {
        Glide.with(context).load(path).apply(GlideHelp.defaultOptions()).into(imageView)
    }
}
