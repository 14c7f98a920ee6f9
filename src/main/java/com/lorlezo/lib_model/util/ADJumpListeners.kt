package com.lorlezo.lib_model.util

import android.content.Context
import android.graphics.drawable.Drawable
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.bokecc.sdk.mobile.live.DWLiveLoginListener
import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.pojo.PublishInfo
import com.bokecc.sdk.mobile.live.pojo.RoomInfo
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo
import com.bokecc.sdk.mobile.live.pojo.Viewer
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity

/**
 * Live-room login of a "lorlezo://CourseLive" link: the live screen opens once logged in; the
 * wait dialog closes either way.
 */
class ADJumpLoginListener(private val context: Context) : DWLiveLoginListener {
    override fun onLogin(templateInfo: TemplateInfo?, viewer: Viewer?, roomInfo: RoomInfo?, publishInfo: PublishInfo?) {
        (context as? BaseFragmentActivity)?.let { activity -> activity.runOnUiThread { activity.hideDialog() } }
        ARouter.getInstance().build("/course/LivePlayActivity").navigation(context)
    }

    override fun onException(e: DWLiveException?) {
        (context as? BaseFragmentActivity)?.let { activity -> activity.runOnUiThread { activity.hideDialog() } }
        ToastUtils.showShort("进入直播间失败")
    }
}

/** Glide listener of the ad pop-up picture: a picture that fails to load leaves the dialog as it is. */
class ADJumpLoadListener : RequestListener<Drawable> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        return false
    }

    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        return false
    }
}
