/*
 * Binds rows of followed users or fans: avatar, nickname, counts and a right-hand follow button.
 * fromType decides whether follower_user_id or big_user_id names the listed person. That choice
 * controls when the button hides on the viewer's own row, which profile a tap opens, and which id
 * pair the button hands to the listener. The button's style comes from my_follow and follow_my.
 */
package com.lorlezo.module_my.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.lorlezo.lib_common.utils.GlideApp
import com.lorlezo.lib_model.bean.personal.AttentionAndFansVo
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.help.GlideHelp
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.lib_model.widget.CircleImageView
import com.lorlezo.lib_model.widget.RoundButton
import com.lorlezo.library.adapter.base.BaseQuickAdapter
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder
import com.lorlezo.module_my.R
import com.wind.me.xskinloader.SkinManager

class MyAttentionAndFansAdapter : BaseQuickAdapter<AttentionAndFansVo, BaseViewHolder>(R.layout.adapter_my_attention_and_fans) {


    init {
        // Registers the button for the base adapter's child clicks; convert also sets its own
        // click listener on the same view.
        addChildClickViewIds(R.id.adapter_my_follow_right_icon)
    }

    private var itemClickListener: ((appId: String, bigId: String) -> Unit)? = null

    public fun setOnItemClickListener(lis: ((appId: String, bigId: String) -> Unit)?) {
        itemClickListener = lis
    }

    /**
     * 1为关注 2为粉丝
     */
    private var fromType = 1

    /**
     * Sets fromType; rows that are already bound keep showing the old mode until they bind again.
     */
    fun getFromType(fromType: Int) {
        this.fromType = fromType
    }

    fun jumpPersonal(item: AttentionAndFansVo) {
        // Opens the listed person's page with the current app id and type, using empty strings
        // when unknown, and the viewer's big user id.
        ARouterUtils.goToPersonalHomePage(
            TiKuOnLineHelper.getCurrentAppId() ?: "",
            TiKuOnLineHelper.getCurrentAppType() ?: "",
            UserUtils.getBigUserID(),
            if (fromType == 1) {
                item.follower_user_id
            } else {
                item.big_user_id
            },
            context
        )
    }

    override fun convert(helper: BaseViewHolder, item: AttentionAndFansVo) {
        GlideApp.with(context).load(item.avatar).apply(GlideHelp.defaultOptions()).into(helper.getView<ImageView>(R.id.adapter_my_attention_fans_user_icon))
        helper.getView<TextView>(R.id.my_attention_fans_user_name).text = item.nickname
        helper.getView<TextView>(R.id.my_attention_fans_user_nums).text = item.follow_num.toString() + "个关注， " + item.fans_num + "个粉丝"

        // Each branch compares the listed person's id with the viewer's; a match hides the button.
        if (fromType == 1 && item.follower_user_id.equals(UserUtils.getBigUserID(), false)) {
            //如果是关注，且是自己，则右侧不显示按钮。
            helper.getView<View>(R.id.adapter_my_follow_right_icon).gone()
        } else if (fromType == 2 && item.big_user_id.equals(UserUtils.getBigUserID())) {
            //如果是粉丝，且是自己，则右侧不显示按钮。
            helper.getView<View>(R.id.adapter_my_follow_right_icon).gone()
        } else {
            val rbtn = helper.getView<RoundButton>(R.id.adapter_my_follow_right_icon)
            // This is needed because a recycled view may still be gone from an earlier own row.
            rbtn.visible()
            // my_follow "1" with follow_my "1" gives 互关, my_follow "1" alone gives 已关注, and
            // anything else gives the blue 关注 button; follow_my alone changes nothing.
            if (item.follow_my == "1" && item.my_follow == "1") {
                rbtn.text = "互关"
                rbtn.setBtnSolidColor(SkinManager.get().getColor(R.color.white_ffffff))
                rbtn.setStrokeColor(SkinManager.get().getColor(R.color.color_EAEAEA))
                rbtn.setTextColor(SkinManager.get().getColor(R.color.black_333333))
            } else if (item.my_follow == "1") { //自己是否关注了别人 item.my_follow
                rbtn.text = "已关注"
                rbtn.setBtnSolidColor(SkinManager.get().getColor(R.color.white_ffffff))
                rbtn.setStrokeColor(SkinManager.get().getColor(R.color.color_EAEAEA))
                rbtn.setTextColor(SkinManager.get().getColor(R.color.black_333333))
            } else {
                rbtn.text = "关注"
                rbtn.setBtnSolidColor(SkinManager.get().getColor(R.color.color_3982f7))
                rbtn.setTextColor(SkinManager.get().getColor(R.color.white_ffffff))
                rbtn.setStrokeColor(SkinManager.get().getColor(R.color.color_3982f7))
            }
        }
        helper.getView<CircleImageView>(R.id.adapter_my_attention_fans_user_icon).setOnClickListener {
            jumpPersonal(item)
        }
        helper.getView<LinearLayout>(R.id.ll_name_desc).setOnClickListener {
            jumpPersonal(item)
        }
        helper.getView<RoundButton>(R.id.adapter_my_follow_right_icon).setOnClickListener {
            // In the follow list, the first argument equals the viewer's id in both branches and
            // the second is follower_user_id. In the fan list, the first is follower_user_id when
            // the row's big_user_id is the viewer's, otherwise the viewer's id, and the second is
            // big_user_id. A null in either position makes the click return without calling the
            // listener.
            if (fromType == 1) {
                //关注
                itemClickListener?.invoke(
                    if (UserUtils.getBigUserID().equals(item.big_user_id)) {
                        item.big_user_id
                    } else {
                        UserUtils.getBigUserID()
                    } ?: return@setOnClickListener, item.follower_user_id ?: return@setOnClickListener
                )
            } else {
                //粉丝
                itemClickListener?.invoke(
                    if (UserUtils.getBigUserID().equals(item.big_user_id)) {
                        item.follower_user_id
                    } else {
                        UserUtils.getBigUserID()
                    } ?: return@setOnClickListener, item.big_user_id ?: return@setOnClickListener
                )
            }
        }
    }
}
