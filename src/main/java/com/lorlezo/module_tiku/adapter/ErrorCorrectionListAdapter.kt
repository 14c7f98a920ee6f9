/*
 * Binds each correction entry into a row: an author header, a status badge, content text that may
 * open with a reward badge drawn as an image span, a horizontal strip of images, and agree, oppose
 * and reply counters. Callers pass options and callbacks through the setters. These values are
 * read while rows bind, so they must be set before binding to take effect. Clicking agree or
 * oppose flips the flag on the bean in place, recounts, redraws the label and then hands the
 * changed bean to its callback. The agree click also plays the explosion effect.
 */
package com.lorlezo.module_tiku.adapter

import android.graphics.Bitmap
import android.text.Spannable
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.lorlezo.lib_common.utils.GlideApp
import com.lorlezo.lib_model.bean.tiku.ErrorCBean
import com.lorlezo.lib_model.extensions.checkLessThan0Return0
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.inVisible
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.help.ConvertImgUtils
import com.lorlezo.lib_model.util.explosionfield.ExplosionField
import com.lorlezo.lib_model.widget.CenterImageBitmapSpan
import com.lorlezo.lib_model.widget.customlayout.CustomUserInfoView
import com.lorlezo.library.adapter.base.BaseQuickAdapter
import com.lorlezo.library.adapter.base.ext.adapter
import com.lorlezo.library.adapter.base.ext.linearHor
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder
import com.lorlezo.module_tiku.R
import com.wind.me.xskinloader.SkinManager

/**
 * Only the agree click uses explosionField, to animate the counter.
 */
class ErrorCorrectionListAdapter(var explosionField: ExplosionField) :
    BaseQuickAdapter<ErrorCBean, BaseViewHolder>(R.layout.adapter_error_c) {
    private var diggListener: ((ErrorCBean) -> Unit)? = null
    private var oppoListener: ((ErrorCBean) -> Unit)? = null
    private var toUserListener: ((ErrorCBean) -> Unit)? = null
    /**
     * The reward badge is shown only when this is true and the entry has a nonzero reward.
     */
    private var haveReward = false
    private var jcType = ""

    /**
     * These ids are sent to the base adapter's child-click handling, which the caller sets up.
     */
    init {
        addChildClickViewIds(R.id.tv_error_content)
        addChildClickViewIds(R.id.rl_comment_imgs)
        addChildClickViewIds(R.id.adapter_reply_layout)
    }

    fun setJcType(type: String) {
        jcType = type
    }

    fun setHaveReward(isHave: Boolean) {
        haveReward = isHave
    }

    fun setDiggLis(lis: (ErrorCBean) -> Unit) {
        diggListener = lis
    }

    fun setOppoLis(lis: (ErrorCBean) -> Unit) {
        oppoListener = lis
    }

    fun setToUserLis(lis: (ErrorCBean) -> Unit) {
        toUserListener = lis
    }

    override fun convert(holder: BaseViewHolder, item: ErrorCBean) {
        holder.getView<CustomUserInfoView>(R.id.error_correction_user_home_info).setHeaderLayout(
            isLogin = true,
            nickName = item.nickname,
            avatar = item.avatar,
            hospital = item.hospital,
            colleges = item.colleges_name,
            officialStr = item.is_official,
            is_examine = item.is_examine,
            identityType = item.identity_type,
            time = item.location + " " + item.publish_time,
            whereFrom = "1",
            nickNameColor = R.color.color_2D549A,
            clickListener = {
                toUserListener?.invoke(item)
            })
        val ivErrorStatus = holder.getView<ImageView>(R.id.iv_error_status)
        // Status codes "2", "3" and "4" each map to their own badge drawable, and any other value
        // hides the badge.
        when (item.status) {
            "2" -> {
                GlideApp.with(context).load(R.drawable.ic_jc_status_2).into(ivErrorStatus)
                ivErrorStatus.visible()
            }
            "3" -> {
                GlideApp.with(context).load(R.drawable.ic_jc_status_3).into(ivErrorStatus)
                ivErrorStatus.visible()
            }
            "4" -> {
                GlideApp.with(context).load(R.drawable.ic_jc_status_4).into(ivErrorStatus)
                ivErrorStatus.visible()
            }
            else -> {
                ivErrorStatus.inVisible()
            }
        }
        val ss = SpanUtils()
        // The reward is first normalized by checkNullOrEmptyReturn0 and compared with "0".
        if (haveReward && checkNullOrEmptyReturn0(item.reward) != "0") {
            ss.append(" ")
            // The badge is inflated against the item view for its layout params but is not
            // attached. It is then drawn to a bitmap, because a span cannot hold a live view.
            val rewardView = LayoutInflater.from(context).inflate(R.layout.layout_error_c_day, holder.itemView as ViewGroup, false)
            val rewardTv = rewardView.findViewById<TextView>(R.id.tv_error_c_day)
            rewardTv.text = "奖励+" + item.reward +"天"
            var bitmap: Bitmap = ImageUtils.view2Bitmap(rewardView)
            val span = CenterImageBitmapSpan(context, bitmap, ImageSpan.ALIGN_BASELINE)
            ss.append("  ")
            // The span covers index 0 only, the first space appended above, so the badge image
            // replaces that space. The two spaces and the trailing one separate it from the
            // content. For example, with reward "3" the text is " " + "  " + " " + content, and
            // index 0 draws the "奖励+3天" badge.
            ss.setSpans(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            ss.append(" ")
        }
        // Null content becomes an empty string, so a reward-only row still binds.
        ss.append(item.content ?: "")

        holder.setText(R.id.tv_error_content, ss.create())

        //图片
        holder.setGone(R.id.rl_comment_img, true)
        if (checkNotEmpty(item.img_url)) {
            holder.setVisible(R.id.rv_note_photo, true)
            val rvImgs = holder.getView<RecyclerView>(R.id.rv_note_photo)
            // img_url is comma-separated: "a.jpg,b.jpg" gives two cells. A new inner adapter is
            // built on every bind.
            val imgList = item.img_url.split(",").toMutableList()
            // Example: a 1080px screen at density 3 makes 69dp = 207px, so (1080 - 207) * 2 / 7 =
            // 1746 / 7, which integer division truncates to 249px.
            val itemImageW = (ScreenUtils.getAppScreenWidth() - SizeUtils.dp2px(69f)) * 2 / 7
            val imgAdapter = ErrorCorrectionImageAdapter(imgList, itemImageW, R.layout.item_image_view)

            imgAdapter.setNewInstance(imgList)
            // The preview receives the whole image list and the tapped position, so it can page
            // through all images.
            imgAdapter.setOnItemClickListener { adapter, view, position ->
                ConvertImgUtils.showPreviewImg(rvImgs.context, view, imgAdapter.data, position)
            }
            rvImgs.linearHor().adapter(imgAdapter)
        } else {
            holder.setGone(R.id.rv_note_photo, true)
        }
        // The label prefix switches to its "已" form when the user has already voted.
        holder.setText(
            R.id.tv_adapter_digg_count,
            (if ("1" == item.is_digg) "已赞同(" else "赞同(") + checkLessThan0Return0(item.digg_count) + ")"
        )
        holder.setText(
            R.id.tv_adapter_oppos_num,
            (if ("1" == item.is_oppos) "已反对(" else "反对(") + checkLessThan0Return0(item.oppos_num) + ")"
        )
        // When the normalized count is "0", the label reads "回复" alone. Otherwise the raw count
        // comes before it.
        holder.setText(R.id.tv_adapter_reply_num, if (checkLessThan0Return0(item.reply_num) == "0") "回复" else item.reply_num+" 回复")
        // The gray pill background and darker text appear only when reply_num is non-empty and not
        // exactly "0".
        SkinManager.get().setViewBackground(
            holder.getView<View>(R.id.tv_adapter_reply_num),
            if (checkNotEmpty(item.reply_num) && item.reply_num != "0") R.drawable.shape_radius_gray_ract_9 else R.color.white_ffffff
        )
        SkinManager.get().setTextViewColor(
            holder.getView<View>(R.id.tv_adapter_reply_num),
            if (checkNotEmpty(item.reply_num) && item.reply_num != "0") R.color.gray_333333 else R.color.gray_999999
        )

        // Listeners are reattached on every bind because holders are recycled, and each closure
        // captures the item bound now.
        addListener(holder, item)
    }

    private fun addListener(holder: BaseViewHolder, item: ErrorCBean) {
        holder.getView<LinearLayout>(R.id.adapter_digg_layout).clickWithTrigger {
            // Example: with is_digg "0" and digg_count "5", a click sets is_digg to "1" and num to
            // 6, and the label becomes "已赞同(6)". A null or empty count is treated as 0.
            item.is_digg = if ("1" == item.is_digg) "0" else "1"
            var num = if (item.digg_count.isNullOrEmpty()) 0 else item.digg_count!!.toInt()
            if ("1" == item.is_digg) {
                // The explosion shrinks and fades the counter, so the animation below brings it
                // back to full scale and opacity.
                explosionField.explode(holder.getView(R.id.tv_adapter_digg_count))

                // 爆炸效果后恢复赞同数的缩放与透明度
                holder.getView<TextView>(R.id.tv_adapter_digg_count)
                        .animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .alpha(1f)
                        .start()
                num = num.plus(1)
            } else {
                // Removing a vote never takes the count below zero.
                if (num > 0) {
                    num = num.minus(1)
                }
            }

            item.digg_count = num.toString()
            holder.setText(
                    R.id.tv_adapter_digg_count,
                    (if ("1" == item.is_digg) "已赞同(" else "赞同(") + checkLessThan0Return0(item.digg_count) + ")"
            )
            // The UI and bean are updated first, so the callback receives the already-changed
            // state.
            diggListener?.invoke(item)
        }
        holder.getView<LinearLayout>(R.id.adapter_oppos_layout).clickWithTrigger {
            // This works the same way as agree: it toggles the flag, steps the count up or down
            // without going below zero, and plays no animation.
            item.is_oppos = if ("1" == item.is_oppos) "0" else "1"
            var num = if (item.oppos_num.isNullOrEmpty()) 0 else item.oppos_num!!.toInt()
            if ("1" == item.is_oppos) {
                num = num.plus(1)
            } else {
                if (num > 0) {
                    num = num.minus(1)
                }
            }

            item.oppos_num = num.toString()
            holder.setText(
                    R.id.tv_adapter_oppos_num,
                    (if ("1" == item.is_oppos) "已反对(" else "反对(") + checkLessThan0Return0(item.oppos_num) + ")"
            )
            oppoListener?.invoke(item)
        }
    }
}
