package com.lorlezo.module_course.activity

import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.blankj.utilcode.util.SizeUtils
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.module_course.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Base of the video screens that may go on playing in picture-in-picture: such a screen closes
 * when another player is opened ("EXIT_PICTURE_IN_PICTURE").
 */
abstract class BasePIPFragmentActivity : BaseFragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPictureInPictureEvent(event: String) {
        if ("EXIT_PICTURE_IN_PICTURE" == event && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInPictureInPictureMode) {
            finish()
        }
    }

    /**
     * Shows [iconRes] at the right of the default title bar; a tap runs [click].
     */
    fun setDefaultRightIcon(iconRes: Int, click: () -> Unit) {
        val titleBar = findViewById<RelativeLayout>(R.id.base_title_bar) ?: return
        val icon = ImageView(this)
        icon.setImageResource(iconRes)
        icon.scaleType = ImageView.ScaleType.CENTER
        val size = SizeUtils.dp2px(48f)
        val params = RelativeLayout.LayoutParams(size, ViewGroup.LayoutParams.MATCH_PARENT)
        params.addRule(RelativeLayout.ALIGN_PARENT_END)
        titleBar.addView(icon, params)
        icon.clickWithTrigger { click() }
    }
}
