/*
 * Binds a list of replies with two row types: type 1 rows show a summary line with the total reply
 * count, and type 2 rows show the author, the text, an optional image and agree, oppose and reply
 * counts. The host sets the flags and listeners through the setters; convert then picks the layout
 * from the row type, and addListener wires each content row's clicks. Agree and oppose clicks
 * change the bean's flag and count in place and redraw the label before the host callback gets the
 * already-updated bean.
 */
package com.lorlezo.module_tiku.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.lorlezo.lib_common.utils.GlideApp
import com.lorlezo.lib_model.adapter.BaseHeaderAdapter
import com.lorlezo.lib_model.bean.comment.PinnedHeaderEntity
import com.lorlezo.lib_model.bean.tiku.ErrorCBean
import com.lorlezo.lib_model.extensions.applyNightMode
import com.lorlezo.lib_model.extensions.checkLessThan0Return0
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.help.ArouterParams
import com.lorlezo.lib_model.help.ConvertImgUtils
import com.lorlezo.lib_model.help.GlideHelp
import com.lorlezo.lib_model.util.explosionfield.ExplosionField
import com.lorlezo.lib_model.widget.customlayout.CustomUserInfoView
import com.lorlezo.module_tiku.R
import com.makeramen.roundedimageview.RoundedImageView
import com.wind.me.xskinloader.SkinManager

/**
 * The ExplosionField passed in is used only for the burst effect shown when a reply is newly
 * agreed with.
 */
class ErrorCorrectionReplyAdapter(var explosionField: ExplosionField) : BaseHeaderAdapter<PinnedHeaderEntity<ErrorCBean>>(ArrayList()) {

    /**
     * The Boolean passed to this callback is true when the reply count, after
     * checkLessThan0Return0, reads "0".
     */
    private var replyListener: ((ErrorCBean, Int, Boolean) -> Unit)? = null
    private var itemClickListener: ((ErrorCBean, Int) -> Unit)? = null
    private var diggListener: ((ErrorCBean) -> Unit)? = null
    private var oppoListener: ((ErrorCBean) -> Unit)? = null
    private var toUserListener: ((ErrorCBean) -> Unit)? = null

    /**
     * When true, the header label reads as comments, whatever jcType_2 holds.
     */
    private var isComment = false

    /**
     * Compared with ArouterParams.jcType values to pick the header wording; the empty default
     * falls through to the error-correction wording.
     */
    private var jcType_2: String = ""

    /**
     * These type ids must match the values tested in convert: 1 for the header row and 2 for a
     * reply row.
     */
    override fun addItemTypes() {
        addItemType(1, R.layout.adapter_reply_header)
        addItemType(2, R.layout.adapter_error_c)
    }
    fun setJcType(type: String) {
        jcType_2 = type
    }

    fun setIsComment(isComment: Boolean) {
        this.isComment = isComment
    }

    fun setItemClickLis(lis: (ErrorCBean, Int) -> Unit) {
        itemClickListener = lis
    }

    fun setDiggLis(lis: (ErrorCBean) -> Unit) {
        diggListener = lis
    }

    fun setOppoLis(lis: (ErrorCBean) -> Unit) {
        oppoListener = lis
    }

    fun setReplyLis(lis: (ErrorCBean, Int, Boolean) -> Unit) {
        replyListener = lis
    }

    fun setToUserLis(lis: (ErrorCBean) -> Unit) {
        toUserListener = lis
    }

    override fun convert(helper: BaseViewHolder, item: PinnedHeaderEntity<ErrorCBean>) {
        when (helper.itemViewType) {
            // isComment is checked before jcType_2, so RESTORE or ANALYSIS only take effect when
            // isComment is false.
            1 -> {
                //一级评论header
                val des = if (isComment) "评论"
                else if(jcType_2 == ArouterParams.jcType.RESTORE) "考点还原"
                else if(jcType_2 == ArouterParams.jcType.ANALYSIS) "答案解析"
                else "题目纠错"
                // pinnedHeaderName carries the count; with des "评论" and name "12" the text becomes
                // "以下为该评论的全部回复，共 12 条".
                val first = "以下为该$des" + "的全部回复，" + "共 "
                val end = " 条"
                helper.setText(R.id.tv_reply_num, first + item.pinnedHeaderName + end)
            }
            2 -> {
                val itemBean = item.data
                val infoView = helper.getView<CustomUserInfoView>(R.id.error_correction_user_home_info)
                infoView.setHeaderLayout(
                    isLogin = true,
                    nickName = itemBean.nickname,
                    avatar = itemBean.avatar,
                    hospital = itemBean.hospital,
                    colleges = itemBean.colleges_name,
                    officialStr = itemBean.is_official,
                    is_examine = itemBean.is_examine,
                    identityType = itemBean.identity_type,
                    time = itemBean.location + " " + itemBean.publish_time,
                    whereFrom = "1",
                    nickNameColor = R.color.color_2D549A,
                    clickListener = {
                        toUserListener?.invoke(itemBean)
                    }
                )
                helper.setText(R.id.tv_error_content, itemBean.content)
                // setGone shows the view when the flag is true, so the image container and image
                // appear only when img_url is non-empty.
                helper.setGone(R.id.rl_comment_img, itemBean.img_url.isNotEmpty())
                helper.setGone(R.id.iv_error_img, itemBean.img_url.isNotEmpty())
                if (itemBean.img_url.checkNotEmpty()) {
                    helper.getView<View>(R.id.iv_error_img).applyNightMode()
                    GlideApp.with(mContext)
                        .load(itemBean.img_url)
                        .apply(GlideHelp.defaultOptions())
                        .into(helper.getView<ImageView>(R.id.iv_error_img))
                }

                // The preview click is attached even when the image is hidden, because a gone view
                // cannot be tapped anyway.
                helper.getView<RoundedImageView>(R.id.iv_error_img).clickWithTrigger {
                    ConvertImgUtils.showPreviewImg(
                        mContext,
                        helper.getView(R.id.iv_error_img),
                         itemBean.img_url,
                        false
                    )
                }
                // With is_digg "1" and digg_count "5", the label reads "已赞同(5)"; any other is_digg
                // value gives "赞同(5)".
                helper.setText(R.id.tv_adapter_digg_count, (if ("1" == itemBean.is_digg) "已赞同(" else "赞同(")
                        + itemBean.digg_count.checkLessThan0Return0() + ")")
                helper.setText(R.id.tv_adapter_oppos_num, (if ("1" == itemBean.is_oppos) "已反对(" else "反对(")
                        + itemBean.oppos_num.checkLessThan0Return0() + ")")
                helper.setText(R.id.tv_adapter_reply_num, if (itemBean.reply_num.checkLessThan0Return0() == "0") "回复" else itemBean.reply_num + " 回复")
                // A grey rounded background and darker text are shown only when reply_num is
                // non-empty and not "0"; otherwise the background is transparent and the text
                // lighter.
                SkinManager.get().setViewBackground(helper.getView<View>(R.id.tv_adapter_reply_num),
                    if (itemBean.reply_num.checkNotEmpty() && itemBean.reply_num != "0") R.drawable.shape_radius_gray_ract_9 else R.color.transparent)
                SkinManager.get().setTextViewColor(helper.getView<View>(R.id.tv_adapter_reply_num),
                    if (itemBean.reply_num.checkNotEmpty() && itemBean.reply_num != "0") R.color.gray_333333 else R.color.gray_999999)

                // Listeners are attached again on every bind so each click handler captures the
                // bean now shown in the recycled holder.
                addListener(helper, itemBean)
            }
        }

    }

    private fun addListener(helper: BaseViewHolder, item: ErrorCBean) {
        helper.getView<TextView>(R.id.tv_error_content).clickWithTrigger {
            // Subtracting headerLayoutCount turns the adapter position into an index into the data
            // list.
            itemClickListener?.invoke(item, helper.layoutPosition - headerLayoutCount)
        }

        helper.getView<LinearLayout>(R.id.adapter_digg_layout).clickWithTrigger {
            // The flag flips first, so the branch below tests the new state: "0" to "1" is an
            // agree, and "1" to "0" is a retraction.
            item.is_digg = if ("1" == item.is_digg) "0" else "1"
            // A null or empty count starts at 0; for example, count "3" with a new agree becomes
            // "4", and a retraction from "3" becomes "2".
            var num = if (item.digg_count.isNullOrEmpty()) 0 else item.digg_count!!.toInt()
            if ("1" == item.is_digg) {
                explosionField.explode(helper.getView(R.id.tv_adapter_digg_count))
                // The animation brings the label back to full scale and opacity after the
                // explosion effect.
                helper.getView<TextView>(R.id.tv_adapter_digg_count).animate()
                    .scaleX(1f).scaleY(1f).alpha(1f).start()
                num += 1
            } else {
                // A retraction at a count of 0 leaves it at 0, so the stored count does not go
                // negative.
                if (num > 0) {
                    num -= 1
                }
            }
            item.digg_count = num.toString()
            helper.setText(R.id.tv_adapter_digg_count, (if ("1" == item.is_digg) "已赞同(" else "赞同(")
                    + item.digg_count.checkLessThan0Return0() + ")")
            // The callback runs after the bean and label are updated, so the host receives the
            // toggled is_digg and the new digg_count.
            diggListener?.invoke(item)
        }

        helper.getView<LinearLayout>(R.id.adapter_oppos_layout).clickWithTrigger {
            // This follows the same toggle-then-count order as the agree handler, but without the
            // explosion effect.
            item.is_oppos = if ("1" == item.is_oppos) "0" else "1"
            var num = if (item.oppos_num.isNullOrEmpty()) 0 else item.oppos_num!!.toInt()
            if ("1" == item.is_oppos) {
                num += 1
            } else {
                if (num > 0) {
                    num -= 1
                }
            }
            item.oppos_num = num.toString()
            helper.setText(R.id.tv_adapter_oppos_num, (if ("1" == item.is_oppos) "已反对(" else "反对(")
                    + item.oppos_num.checkLessThan0Return0() + ")")
            // The host is told after the local change, so it sees the toggled is_oppos and the
            // updated oppos_num.
            oppoListener?.invoke(item)
        }

        // The last argument tells the host whether the reply has no replies yet; like the other
        // clicks, the position is offset by the header count.
        helper.getView<LinearLayout>(R.id.adapter_reply_layout).clickWithTrigger {
            replyListener?.invoke(
                item,
                helper.layoutPosition - headerLayoutCount,
                item.reply_num.checkLessThan0Return0() == "0"
            )
        }

    }


}
