/*
 * Binds each MyFollowData row of the follow list: avatar, time, nickname and official badge,
 * dimmed in night mode. Tapping a row opens that user's home page, passing the current user's ID,
 * the followed user's details and the current app type and id.
 */
package com.lorlezo.module_my.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorlezo.lib_common.utils.GlideApp
import com.lorlezo.lib_model.bean.personal.MyFollowData
import com.lorlezo.lib_model.help.GlideHelp
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.NightModeUtil
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_my.R

class MyFollowAdapter : BaseQuickAdapter<MyFollowData, BaseViewHolder>(R.layout.adapter_my_follow) {
    override fun convert(helper: BaseViewHolder, item: MyFollowData?) {
        // The image is loaded with GlideHelp's default options into the avatar view.
        GlideApp.with(mContext).load(item?.avatar).apply(GlideHelp.defaultOptions()).into(helper.getView<ImageView>(R.id.adapter_my_follow_user_icon))
        helper.setText(R.id.adapter_my_follow_time, item?.ctime)
        // Alpha is set in both branches because rows are recycled, so a value set for one mode
        // would otherwise carry over to a reused row.
        if (NightModeUtil.isNightMode()) {
            helper.setAlpha(R.id.adapter_my_follow_user_icon, 0.5f)
            helper.setAlpha(R.id.iv_official, 0.5f)
        } else {
            helper.setAlpha(R.id.adapter_my_follow_user_icon, 1.0f)
            helper.setAlpha(R.id.iv_official, 1.0f)
        }
        helper.getView<TextView>(R.id.my_follow_user_name).text = item?.nickname
        helper.getView<RelativeLayout>(R.id.adapter_my_follow_item).setOnClickListener {
            // The first ID is the logged-in user's and to_user_id is the followed user's; a null
            // app type or app id becomes an empty string.
            ARouterUtils.goToUserHomeActivity(item?.avatar, UserUtils.getBigUserID(), item?.nickname,
                    item?.colleges_name,
                    item?.postgraduate_name,
                    item?.to_user_id,
                    app_type = TiKuOnLineHelper.getCurrentAppType() ?: "", app_id = TiKuOnLineHelper.getCurrentAppId() ?: "", context = mContext)
        }
        // The badge shows only when is_official equals the string "1"; a null item leaves the
        // badge's visibility as it was.
        if (item != null) {
            if (item.is_official == "1") {
                helper.getView<ImageView>(R.id.iv_official).visibility = View.VISIBLE
            } else {
                helper.getView<ImageView>(R.id.iv_official).visibility = View.GONE
            }
        }
    }
}
