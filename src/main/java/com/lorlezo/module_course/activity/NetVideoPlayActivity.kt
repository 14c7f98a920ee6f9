/*
 * Shows a video-playing fragment in a secure window and sets the title from the intent. When the
 * intent carries goods JSON, it adds a share icon that parses the JSON and opens the share dialog.
 * Back presses go to the fragment.
 */
package com.lorlezo.module_course.activity

import android.os.Bundle
import android.view.WindowManager
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.bean.find.GoodsDetailData
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.help.UnlockHelper
import com.lorlezo.module_course.R
import com.lorlezo.module_my.fragment.NetVideoPlayFragment

/**
 * 1、package:   com.lorlezo.module_course.activity
 * 2、description:
 *    视频播放页面
 */
class NetVideoPlayActivity : BasePIPFragmentActivity() {
    var mFragment: NetVideoPlayFragment = NetVideoPlayFragment()
    override fun initFragment(): Fragment {
        return mFragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the window is secure from the start; it blocks screenshots
        // and shows the content blank in screen recordings and the recent-apps view.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        super.onCreate(savedInstanceState)
        val title = intent.getStringExtra("title")
        // A missing title becomes an empty string.
        setDefaultTitle(title ?: "")
        val goods_info = intent.getStringExtra("GOODS_INFO")
        // The share icon is added only when this extra is present and non-empty.
        if (goods_info.checkNotEmpty()) {
            setDefaultRightIcon(R.drawable.ico_share_right) {
                val unlockHelper = UnlockHelper(mActivity)
                // The JSON is parsed on each tap rather than at creation, so a malformed string
                // fails only when the icon is pressed.
                val goodsDetailData =
                    GsonUtils.fromJson(goods_info, GoodsDetailData::class.java)
                unlockHelper.shareShopDetails(goodsDetailData)
                    .listener(object : UnlockHelper.Callback {
                        override fun onShareSuccess() {
                            ToastUtils.showShort("分享成功")
                        }

                        // Left empty, so nothing is shown on this callback.
                        override fun onMarketSuccess() {

                        }

                    }).showUnlock()
            }
        }
    }

    /**
     * Back is handed to the fragment, which closes the screen as its own back button does.
     */
    override fun onBackPressed() {
        // super.onBackPressed is not called, so the default back handling does not run here.
        mFragment.finishActivity()
    }
}
