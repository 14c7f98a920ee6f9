/*
 * Binds each CommentListItemBean row. It fills the user header, content text, a horizontal image
 * strip, vote and reply labels, skin-based reply styling and a badge shown when coll_num exceeds
 * 300. After that, setCommentContentStyle decides whether the content folds to five lines, and
 * addListener wires the taps. Taps reach the host only through the nullable lambda fields, and
 * only when is_del is "0". The fold state lives on the bean in isShowAllCommentContent, so it
 * survives view recycling and rebinds.
 */
package com.lorlezo.lib_model.adapter

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.MarginLayoutParamsCompat
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jakewharton.rxbinding2.view.RxView
import com.lorlezo.lib_common.utils.GlideApp
import com.lorlezo.lib_model.R
import com.lorlezo.lib_model.bean.comment.CommentListItemBean
import com.lorlezo.lib_model.bean.comment.TempCommentData
import com.lorlezo.lib_model.extensions.checkLessThan0Return0
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.help.ConvertImgUtils
import com.lorlezo.lib_model.help.GlideHelp
import com.lorlezo.lib_model.widget.customlayout.CustomUserInfoView
import com.lorlezo.library.adapter.base.ext.adapter
import com.lorlezo.library.adapter.base.ext.linearHor
import com.makeramen.roundedimageview.RoundedImageView
import com.wind.me.xskinloader.SkinManager
import java.util.concurrent.TimeUnit

class CommonIdeasAdapter(var activity: AppCompatActivity) :
    BaseQuickAdapter<CommentListItemBean, BaseViewHolder>(R.layout.adapter_comment_ideas) {


    /**
     * Receives the bound item when the oppose area is tapped; stays silent for deleted comments.
     */
    var opposClick: ((item: CommentListItemBean) -> Unit)? = null
    var diggClick: ((item: CommentListItemBean) -> Unit)? = null
    /**
     * The position passed is holder.layoutPosition read at tap time, so it reflects the row's
     * current place after inserts or removals.
     */
    var replyClick: ((item: CommentListItemBean, pos: Int) -> Unit)? = null

    var toUserHome: ((item: CommentListItemBean) -> Unit)? = null
    /**
     * Gets a TempCommentData built at tap time from the item (null fields become ""), plus the
     * item itself and its current layout position.
     */
    var showMenuClick: ((tempItem: TempCommentData, item: CommentListItemBean, pos: Int) -> Unit)? =
        null

    /**
     * A null item sets nothing, so a recycled holder keeps the values from its previous binding.
     */
    override fun convert(helper: BaseViewHolder, item: CommentListItemBean?) {
        if (item != null) {
            // The header click is forwarded to toUserHome; the nickname is tinted with
            // color_2D549A.
            helper.getView<CustomUserInfoView>(R.id.custom_common_ideas_user_info).setHeaderLayout(
                true,
                item.nickname,
                item.avatar,
                item.hospital,
                item.colleges_name,
                item.is_official,
                item.is_examine,
                item.identity_type,
                item.publish_time,
                "1",
                nickNameColor = R.color.color_2D549A,
                clickListener = {
                    toUserHome?.invoke(item)
                }
            )
            helper.let {
                it.setText(R.id.adapter_user_comment_content, item.content)
                // BaseQuickAdapter's setGone shows the view when the flag is true and sets it GONE
                // otherwise, so empty content collapses its space.
                it.setGone(
                    R.id.adapter_user_comment_content,
                    !item.content.isNullOrEmpty()
                )
                it.setGone(
                    R.id.rv_user_comment_img,
                    !item.img_url.isNullOrEmpty()
                )
                if (item.img_url.checkNotEmpty()) {
                    // Splits the comma-separated URLs, e.g. "a.jpg,b.jpg" gives two images.
                    val list = item.img_url?.split(",") as MutableList<String>
                    // Target tile width in px, using integer math: on a 1080px-wide screen at
                    // density 3, (1080 − 195) × 2 / 7 = 252.
                    val itemImageW =
                        (ScreenUtils.getAppScreenWidth() - SizeUtils.dp2px(65f)) * 2 / 7
                    // A new image adapter is created and attached on every bind of the outer row.
                    val ll = helper.getView<RecyclerView>(R.id.rv_user_comment_img).linearHor()
                    val imageAdapter = object :
                        BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_image_view) {
                        override fun convert(holder: BaseViewHolder, item: String) {
                            // Only strips with more than three images get square tiles sized from
                            // itemImageW minus the tile's end margin, capped at 107dp; fewer
                            // images keep the layout's own size.
                            if (list.size > 3) {
                                val layoutParams = holder.itemView.layoutParams
                                val imageSize = (itemImageW - holder.itemView.layoutParams.let {
                                    if (it is ViewGroup.MarginLayoutParams) MarginLayoutParamsCompat.getMarginEnd(
                                        it
                                    ) else 0
                                }).coerceAtMost(SizeUtils.dp2px(107f))
                                layoutParams.height = imageSize
                                layoutParams.width = imageSize
                                holder.itemView.layoutParams = layoutParams
                            }
                            GlideApp.with(holder.itemView)
                                .load(item).apply(GlideHelp.defaultOptions())
                                .into(holder.itemView as RoundedImageView)
                        }
                    }
                    // The preview click passes the whole URL list and the tapped index, so the
                    // viewer can page through all images of this comment.
                    imageAdapter.setNewData(list)
                    imageAdapter.setOnItemClickListener { _, view, position ->
                        ConvertImgUtils.showPreviewImg(activity, view, imageAdapter.data, position)
                    }
                    ll.adapter(imageAdapter)
                }
                // The label switches to the "already agreed" prefix only when is_digg is exactly
                // "1"; the count goes through checkLessThan0Return0 before it is wrapped in
                // parentheses.
                helper.setText(
                    R.id.tv_adapter_digg_count,
                    (if ("1" == item.is_digg) "已赞同(" else "赞同(") + item.digg_count.checkLessThan0Return0() + ")"
                )
                helper.setText(
                    R.id.tv_adapter_oppos_num,
                    (if ("1" == item.is_oppos) "已反对(" else "反对(") + item.oppos_num.checkLessThan0Return0() + ")"
                )
                // Plain "回复" appears when the checked count equals "0"; otherwise the raw
                // reply_num is shown before " 回复".
                helper.setText(
                    R.id.tv_adapter_reply_num,
                    if (item.reply_num.checkLessThan0Return0() == "0") {
                        "回复"
                    } else {
                        item.reply_num + " 回复"
                    }
                )
                // A non-empty reply_num other than "0" gets the gray rounded background and dark
                // text; anything else gets white with light text. Both are applied through
                // SkinManager.
                SkinManager.get().setViewBackground(
                    helper.getView<TextView>(R.id.tv_adapter_reply_num),
                    if (item.reply_num.checkNotEmpty() && item.reply_num != "0") {
                        R.drawable.shape_radius_gray_ract_9
                    } else {
                        R.color.white_ffffff
                    }
                )
                SkinManager.get().setTextViewColor(
                    helper.getView<TextView>(R.id.tv_adapter_reply_num),
                    if (item.reply_num.checkNotEmpty() && item.reply_num != "0") {
                        R.color.gray_333333
                    } else {
                        R.color.gray_999999
                    }
                )
                // For example, "301" shows the badge and "300" hides it. setVisible uses
                // INVISIBLE, so the badge's space is kept either way.
                if (item.coll_num.checkNullOrEmptyReturn0().toInt() > 300) {
                    it.setVisible(R.id.adapter_god_comment, true)
                } else {
                    it.setVisible(R.id.adapter_god_comment, false)
                }
                // Styling runs before listeners, and the fold toggle's listener calls
                // setCommentContentStyle again with the same holder.
                setCommentContentStyle(it, item)
                addListener(it, item)
            }
        }
    }

    /**
     * 设置评论内容样式
     */
    fun setCommentContentStyle(holder: BaseViewHolder, item: CommentListItemBean) {

        // Any exception during measuring or styling is swallowed, so the fold toggle then keeps
        // whatever state the holder already had.
        try {
            val tvContent = holder.getView<TextView>(R.id.adapter_user_comment_content)

            // lineCount is 0 when the TextView has no layout yet, such as on a first bind. The
            // line count is then estimated from the width of one CJK glyph.
            if (tvContent.lineCount == 0) {
                // Worked example at 1080px and density 3: 1080 − 167 = 913px. With a 42px glyph
                // that gives floor(21.7) = 21 characters per line, so 120 characters become
                // ceil(5.7) = 6 lines and the text folds.
                val screenWidth = ScreenUtils.getAppScreenWidth()
                val oneTextWidth = tvContent.paint.measureText("测")
                //计算每行显示的文字个数
                val textCounsPerLine =
                    Math.floor(((screenWidth - SizeUtils.dp2px(55.5f)) / oneTextWidth).toDouble())
                //计算行数
                val lineCount = Math.ceil(((item.content?.length ?: 0) / textCounsPerLine)).toInt()
                changeContentCount(holder, tvContent, item, lineCount)

            } else {
                // Once laid out, the TextView's real line count is used instead of the estimate.
                changeContentCount(holder, tvContent, item, tvContent.lineCount)
            }
        } catch (e: Exception) {
        }

    }

    /**
     * Uses five lines as the threshold. Beyond it the look-toggle is shown with text and icon
     * matching item.isShowAllCommentContent; at or below it the toggle is hidden and the content
     * is unlimited.
     */
    private fun changeContentCount(
        holder: BaseViewHolder,
        tvContent: TextView,
        item: CommentListItemBean,
        lineCount: Int
    ) {
        val down = mContext.getDrawable(R.drawable.gray_down_icon)  //获取Drawable对象
        val up = mContext.getDrawable(R.drawable.gray_up_icon)

        down?.let {
            it.setBounds(0, 0, down.minimumWidth, down.minimumHeight) //设置这个Drawable作用范围，必须要设置,否则没图片显示
        }
        up?.setBounds(0, 0, up.minimumWidth, up.minimumHeight) //设置这个Drawable作用范围，必须要设置,否则没图片显示
        if (5 < lineCount) {
            // Expanded state: unlimited lines, no ellipsis, and the toggle reads "收起" with the up
            // arrow.
            if (item.isShowAllCommentContent) {
                holder.setText(R.id.adapter_user_comment_content_look, "收起")
                holder.getView<TextView>(R.id.adapter_user_comment_content_look)
                    .setCompoundDrawables(
                        null, null, up, null

                    ) //设置右侧的图标

                tvContent.maxLines = Int.MAX_VALUE
                tvContent.ellipsize = null

                holder.setGone(R.id.adapter_user_comment_content_look, true)
            } else {
                //判断折叠、展开 布局是否显示
                holder.setGone(R.id.adapter_user_comment_content_look, true)
                // Collapsed state: the content is cut to five lines, and the toggle reads "查看全部"
                // with the down arrow.
                tvContent.maxLines = 5
                holder.getView<TextView>(R.id.adapter_user_comment_content_look)
                    .setCompoundDrawables(
                        null, null, down, null

                    ) //设置右侧的图标
                holder.setText(R.id.adapter_user_comment_content_look, "查看全部")
            }
        } else {
            //判断折叠、展开 布局是否显示
            holder.setGone(R.id.adapter_user_comment_content_look, false)
            tvContent.maxLines = Int.MAX_VALUE
            tvContent.ellipsize = null
        }
    }


    /**
     * Real handlers are attached only when is_del equals "0". Each goes through clickWithTrigger
     * and reads item fields when tapped, not when bound.
     */
    private fun addListener(holder: BaseViewHolder, item: CommentListItemBean) {
        if ("0" == item.is_del) {
            holder.getView<LinearLayout>(R.id.adapter_digg_layout)
                .clickWithTrigger {
                    diggClick?.invoke(item)
                }  //点赞
            holder.getView<LinearLayout>(R.id.adapter_oppos_layout)
                .clickWithTrigger {
                    opposClick?.invoke(item)
                } //反对
            holder.getView<LinearLayout>(R.id.adapter_reply_layout)
                .clickWithTrigger {
                    replyClick?.invoke(item, holder.layoutPosition)
                } //回复
            // Previews the whole img_url string from the single image view, using the image view
            // itself as the source view.
            holder.getView<RoundedImageView>(R.id.adapter_user_comment_img).clickWithTrigger {
                //图片预览
                ConvertImgUtils.showPreviewImg(
                    activity,
                    holder.getView<RoundedImageView>(R.id.adapter_user_comment_img),
                    item.img_url ?: "",
                    true
                )
            }
            holder.getView<TextView>(R.id.adapter_user_comment_content).clickWithTrigger {
                showMenuClick?.invoke(
                    TempCommentData(
                        item.question_id ?: "",
                        item.comment_id ?: "",
                        user_id = item.user_id ?: "",
                        content = item.content ?: "",
                        img_url = item.img_url ?: "",
                        comment_user_id = item.user_id ?: "",
                        nickname = item.nickname ?: "",
                        sheet_id = item.sheet_id ?: "",
                        digg_count = item.digg_count,
                        coll_count = item.coll_num,
                        ctime = item.ctime
                    ), item, holder.layoutPosition
                )
            } //显示菜单
            // Taps on the image container are forwarded through performClick, so they follow the
            // image view's own preview listener.
            holder.getView<RelativeLayout>(R.id.rl_comment_img).clickWithTrigger {
                holder.getView<RoundedImageView>(R.id.adapter_user_comment_img).performClick()
            }
            holder.getView<TextView>(R.id.adapter_user_comment_content_look)
                .clickWithTrigger {
                    // The flag is flipped on the bean and the row is restyled in place without
                    // notifying the adapter; a later rebind reads the same flag back.
                    item.isShowAllCommentContent = !item.isShowAllCommentContent
                    setCommentContentStyle(holder, item)
                } //折叠、展开
        } else {
            // For deleted comments, subscribing RxView.clicks installs a new click listener whose
            // consumer does nothing. This replaces any listener left by an earlier binding of this
            // holder, so these taps have no effect.
            RxView.clicks(holder.getView<LinearLayout>(R.id.adapter_digg_layout))
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe { }
            RxView.clicks(holder.getView<LinearLayout>(R.id.adapter_oppos_layout))
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe { }
            RxView.clicks(holder.getView<LinearLayout>(R.id.adapter_reply_layout))
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe { }
            RxView.clicks(holder.getView<TextView>(R.id.adapter_user_comment_content))
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe { }
            RxView.clicks(holder.getView<TextView>(R.id.adapter_user_comment_content_look))
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe { }
        }
    }

}
