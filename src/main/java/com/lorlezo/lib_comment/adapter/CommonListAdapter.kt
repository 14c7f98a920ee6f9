/*
 * Binds a flat RecyclerView list in which each comment is split into several rows: a header, the
 * author block, the body with its action bar, nested reply rows and optional "more" and ad rows.
 * Each row is a PinnedHeaderEntity whose item type (1–7, registered in addItemTypes) makes convert
 * pick a binder. Which buttons show, what they say and where clicks go depend on tabKey, tabType
 * and commentSource, which the caller sets before binding. Clicks go to itemClickListener or to
 * the lambda properties. Expand state lives on each CommentListItemBean (questionIsShow,
 * isShowAllCommentContent), and the reply-list expand state lives in
 * SharedPreferencesCommentMoreUtil, keyed by the entity's parentId.
 */
package com.lorlezo.lib_comment.adapter

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseViewHolder
import com.jakewharton.rxbinding2.view.RxView
import com.lorlezo.lib_comment.R
import com.lorlezo.lib_comment.listener.CommentItemClickListener
import com.lorlezo.lib_common.utils.GlideApp
import com.lorlezo.lib_model.adapter.BaseCommentHeaderAdapter
import com.lorlezo.lib_model.adapter.CutQOptionAdapter
import com.lorlezo.lib_model.bean.comment.CommentListItemBean
import com.lorlezo.lib_model.bean.comment.PinnedHeaderEntity
import com.lorlezo.lib_model.bean.comment.TempCommentData
import com.lorlezo.lib_model.bean.linetiku.OnlineQuestionBean
import com.lorlezo.lib_model.bean.linetiku.WrongCommentAdBean
import com.lorlezo.lib_model.bean.tiku.CaseTitlesBean
import com.lorlezo.lib_model.bean.tiku.ItemTextBooksChildBean
import com.lorlezo.lib_model.extensions.checkLessThan0Return0
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.applyNightMode
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.help.ConvertImgUtils
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.lib_model.util.explosionfield.ExplosionField
import com.lorlezo.lib_model.util.explosionfield.SharedPreferencesCommentMoreUtil
import com.lorlezo.lib_model.widget.customlayout.CustomUserInfoView
import com.lorlezo.library.adapter.base.ext.adapter
import com.lorlezo.library.adapter.base.ext.linear
import com.lorlezo.library.adapter.base.ext.linearHor
import com.makeramen.roundedimageview.RoundedImageView
import com.wind.me.xskinloader.SkinManager

import java.util.concurrent.TimeUnit

/**
 * 头部：评论区标题
 * 顶部评论者信息：显示评论者信息
 * 底部评论信息：显示评论内容
 * 复评：显示复评内容
 */

class CommonListAdapter(var explosionField: ExplosionField, internal val commentSource: String) :
    BaseCommentHeaderAdapter<PinnedHeaderEntity<Any>>(arrayListOf()) {

    /**
     * Screen context key such as "circle", "experience", "course", "sheet" or "sheet_test_center".
     * It controls button visibility, the look-question label and the navigation target. Click
     * lambdas read it when the click fires, not when the row is bound.
     */
    internal var tabKey: String = ""
    /**
     * Only the value "2" matters in this adapter: it makes question info render in
     * fill-in-the-blank form through setTestQuestionInfo.
     */
    internal var tabType: String = ""
    internal var sheetType: String = ""
    internal var sheetID: String = ""
    /**
     * appType and appID are passed to navigation calls, and appID also resolves the current user's
     * id through UserUtils.getUserIDByAppId.
     */
    internal var appType: String = ""
    internal var appID: String = ""
    /**
     * Compared with the current user's id when a collect is tapped in the "forum_owner" source;
     * the toast shows only when they differ.
     */
    private var authorId: String? = null
    /**
     * Invoked when the type-4 "hot more" row is tapped; null means the tap does nothing.
     */
    internal var toHotCommentLis: (() -> Unit)? = null
    fun setToHotComment(lis: (() -> Unit)?) {
        toHotCommentLis = lis
    }

    fun setTabKey(tabKey: String) {
        this.tabKey = tabKey
    }

    fun setTabType(tabType: String) {
        this.tabType = tabType
    }

    fun setSheetID(sheetID: String) {
        this.sheetID = sheetID
    }

    fun setSheetType(sheetType: String) {
        this.sheetType = sheetType
    }

    fun setAppType(appType: String) {
        this.appType = appType
    }

    fun setAppID(appID: String) {
        this.appID = appID
    }

    fun setAuthorId(authorId: String?) {
        this.authorId = authorId
    }

    /**
     * Overload of the base adapter's item-click setter, chosen by parameter type. It stores the
     * CommentItemClickListener that receives menu requests, question-info loads and
     * question-detail navigation.
     */
    fun setOnItemClickListener(itemClickListener: CommentItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    /**
     * Called with the holder's layoutPosition when the case title text is tapped.
     */
    var goToQuestionDetailLis: ((position: Int) -> Unit)? = null
    /**
     * Used only when commentSource is "forum_owner". The digg lambda fires before the regular digg
     * action. The reply and menu lambdas replace the itemClickListener path.
     */
    var diggForumCommentLis: ((data: CommentListItemBean) -> Unit)? = null
    var replyForumCommentLis: ((data: CommentListItemBean) -> Unit)? = null
    var showForumMenuLis: ((data: CommentListItemBean, position: Int) -> Unit)? = null
    var itemClickListener: CommentItemClickListener? = null
    /**
     * Case title shown above a question when its title_id is non-empty and not "0". It stays null
     * until setCommonTitle is called, and while null no case title text is filled in.
     */
    private var commomTitleBean: CaseTitlesBean? = null
    fun setCommonTitle(title: CaseTitlesBean) {
        commomTitleBean = title
    }

    /**
     * 添加所有layout
     */
    override fun addItemTypes() {
        // The numbers here must match the itemType carried by each PinnedHeaderEntity. Type 7 has
        // no branch in convert, so its layout is inflated and nothing is bound.
        addItemType(1, R.layout.adapter_comment_header)//头部
        addItemType(2, R.layout.adapter_comment_top)//顶部评论者信息
        addItemType(3, R.layout.adapter_comment_bottom)//底部评论信息
        addItemType(4, R.layout.adapter_comment_hot_more)//底部更多信息
        addItemType(5, R.layout.adapter_comment_reply)//复评内容
        addItemType(6, R.layout.adapter_comment_ad)//题目广告
        addItemType(7, R.layout.adapter_comment_null)//空布局
    }

    override fun convert(helper: BaseViewHolder, entity: PinnedHeaderEntity<Any>?) {
        // Dispatches on the holder's view type rather than on the entity, so a row whose entity
        // data does not match its type fails at the cast inside the binder.
        when (helper.itemViewType) {
            //头部显示逻辑
            1 -> {
                //设置个人中心背景色变色处理
                if (entity?.pinnedHeaderName == "我发布的评论" || entity?.pinnedHeaderName == "我收藏的评论") {
                    // Only the two personal-center header names get the alternate background. A
                    // recycled header keeps whatever background it had before, because no else
                    // branch resets it.
                    helper.getView<LinearLayout>(R.id.ll_comment_layout).setBackgroundColor(
                        SkinManager.get().getColor(R.color.color_f8f8fa)
                    )
                }
                // clickWithTrigger is used for every click in this adapter. Header taps are passed
                // to the base class's headerClickListener together with this adapter.
                helper.getView<View>(R.id.ll_comment_layout).clickWithTrigger {
                    headerClickListener(entity, this)
                }
                helper.setText(R.id.tv_header, entity?.pinnedHeaderName)
            }
            //顶部信息显示逻辑
            2 -> setDataTopLayout(entity, helper)
            //底部评论显示逻辑
            3 -> setDataBottomLayout(entity, helper)
            //最热
            4 -> {
                // Tint is applied through SkinManager's colour on every bind, so the arrow follows
                // the active skin or night mode.
                helper.getView<View>(R.id.ll_comment_more_layout).clickWithTrigger {
                    toHotCommentLis?.invoke()
                }
                val iv = helper.getView<ImageView>(R.id.iv_h_more)
                iv.imageTintList = ColorStateList.valueOf(
                    SkinManager.get().getColor(R.color.blue_3982f7)
                )
            }
            //复评显示的逻辑
            5 -> setDataReplyLayout(entity, helper)
            //广告显示的逻辑
            6 -> setAdLayout(entity, helper)
        }
    }


    /**
     * 处理广告逻辑
     */
    private fun setAdLayout(entity: PinnedHeaderEntity<Any>?, helper: BaseViewHolder) {
        // Unlike the other binders, this does not return early on null: a null entity or non-ad
        // data throws at this cast.
        val wrongAd = entity?.data as WrongCommentAdBean
        helper.getView<View>(R.id.tv_close_ad).clickWithTrigger {
            // Walks from the end so that removing an index does not shift the positions still to
            // be visited. Every type-6 row is removed, not just the tapped one, and each removal
            // is notified separately.
            for (i in data.size - 1 downTo 0) {
                if ((data[i] as PinnedHeaderEntity<*>).itemType == 6) {
                    (data as MutableList).removeAt(i)
                    notifyItemRemoved(i)
                }
            }
            // Records the close through TiKuOnLineHelper after the rows are removed.
            TiKuOnLineHelper.setCloseCommentAD()
        }
        val riv = helper.getView<RoundedImageView>(R.id.riv_ad)
        riv.applyNightMode()
        // Loads as a Bitmap so the listener can read the pixel size and scale the view before the
        // image is drawn.
        GlideApp.with(riv)
            .asBitmap()
            .load(wrongAd.img_url)
            .listener(object : RequestListener<Bitmap> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: com.bumptech.glide.request.target.Target<Bitmap>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false leaves the failure to Glide's normal handling; the view
                    // keeps its existing size.
                    return false
                }

                override fun onResourceReady(
                    resource: Bitmap?,
                    model: Any?,
                    target: com.bumptech.glide.request.target.Target<Bitmap>?,
                    dataSource: com.bumptech.glide.load.DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    // The ad is as wide as the screen minus 50dp, and its height keeps the
                    // bitmap's aspect ratio. For example, on a 1080px screen at 3x density,
                    // reWidth is 1080 - 150 = 930; a 600×300 bitmap then gives 930 * 300 / 600 =
                    // 465.
                    var reWidth =
                        ScreenUtils.getAppScreenWidth() - SizeUtils.dp2px(50.0f)
                    resource?.apply {
                        val bitHeight = height
                        val bitWidth = width
                        // Integer arithmetic, so the height is truncated; a bitmap of width 0
                        // would divide by zero.
                        val reHeight = reWidth * bitHeight / bitWidth
                        riv.layoutParams.width = reWidth
                        riv.layoutParams.height = reHeight
                    }
                    // Returning false lets Glide go on to set the bitmap into riv, now with the
                    // new layout size.
                    return false
                }
            })
            .into(riv)
    }

    /**
     * 处理顶部信息布局内容
     */
    private fun setDataTopLayout(entity: PinnedHeaderEntity<Any>?, helper: BaseViewHolder) {
        // A null entity or null data ends binding. Non-comment data throws at the cast.
        val data = entity?.data as CommentListItemBean? ?: return
        helper.getView<View>(R.id.title_layout).clickWithTrigger {
            // The title row and the avatar/name click inside CustomUserInfoView both open the same
            // personal home page for the comment author's big_user_id.
            ARouterUtils.goToPersonalHomePage(appID, appType, UserUtils.bigUserID, data.big_user_id, mContext)
        }
        val customUserInfo = helper.getView<CustomUserInfoView>(R.id.custom_tiku_user_info)
        customUserInfo.setHeaderLayout(
            true,
            data.nickname,
            data.avatar,
            data.hospital,
            data.colleges_name,
            data.is_official,
            data.is_examine,
            data.identity_type,
            data.publish_time,
            "1",
            nickNameColor = R.color.color_2D549A,
            clickListener = {
                ARouterUtils.goToPersonalHomePage(appID, appType, UserUtils.bigUserID, data.big_user_id, mContext)
            })
        // The badge is shown only when the collect count is above 300. checkNullOrEmptyReturn0's
        // result goes through toInt, so a non-numeric value throws NumberFormatException.
        if (checkNullOrEmptyReturn0(data.coll_num).toInt() > 300) {
            helper.setVisible(R.id.adapter_god_comment, true)
        } else {
            helper.setVisible(R.id.adapter_god_comment, false)
        }
    }

    private fun setDataBottomLayout(entity: PinnedHeaderEntity<Any>?, holder: BaseViewHolder) {
        // Builds the body row: content text, image strip, action counters, reply button, the
        // look-question panel and then the click handlers, in that order.
        val data = entity?.data as CommentListItemBean? ?: return
        // Sizes are reapplied on every bind because a recycled holder may carry sizes from an
        // older font setting.
        setDataBottomTextSize(holder)
        holder.setText(R.id.adapter_user_comment_content, data.content)
        // With this holder's setGone, true shows the view and false hides it, as the existing
        // comment says. This meaning holds for every setGone call in the adapter.
        holder.setGone(
            R.id.adapter_user_comment_content,
            !data.content.isNullOrEmpty()  //设置有内容的时候显示
        )
        holder.setGone(
            R.id.rv_user_comment_img,
            !data.img_url.isNullOrEmpty()  //设置有图片的情况
        )

        //显示评论中的图片信息
        if (checkNotEmpty(data.img_url)) {
            var imgList = data.img_url?.split(",") as MutableList<String>
            // Thumbnail width is 2/7 of the screen width minus 65dp, truncated by integer
            // division. For example, (1080 - 195) * 2 / 7 = 1770 / 7 = 252px.
            val imgWidth = (ScreenUtils.getAppScreenWidth() - SizeUtils.dp2px(65f)) * 2 / 7
            holder.getView<RecyclerView>(R.id.rv_user_comment_img).linearHor().adapter(
                imagePreviewAdapter(imgList, imgWidth, R.layout.item_image_view).apply {
                    setNewData(imgList)
                    // Preview opens at the tapped index over the inner adapter's full list, so the
                    // user can swipe through every image of the comment.
                    setOnItemClickListener { adapter, view, position ->
                        ConvertImgUtils.showPreviewImg(this@CommonListAdapter.mContext, view, this.data, position)
                    }
                })
        }

        //评论内容的点赞评论
        var tvDiggNum = holder.getView<TextView>(R.id.tv_adapter_digg_count)
        // changeDiggStatus sets both the label and the colour from is_digg and digg_count.
        changeDiggStatus(tvDiggNum, data)
        // The oppose label switches to its "already opposed" form when is_oppos is "1". The count
        // is passed through checkLessThan0Return0 before display.
        holder.setText(R.id.tv_adapter_oppos_num, "${if (data.is_oppos == "1") "已反对(" else "反对("}${checkLessThan0Return0(data.oppos_num)})")
        var tvCollNum = holder.getView<TextView>(R.id.tv_adapter_coll_num)
        changeCollStatus(tvCollNum, data)

        //回复信息
        val replayNum =
            if (commentSource == "forum_owner") checkLessThan0Return0(
                data.reply_comment_count
            ) else checkLessThan0Return0(data.reply_num)
        // A count of "0" shows the bare reply word; any other value is shown as "N 回复".
        holder.setText(
            R.id.tv_adapter_reply_num,
            if (replayNum == "0") {
                "回复"
            } else {
                "${replayNum} 回复"
            })
        //控制样式
        SkinManager.get().setViewBackground(holder.getView(R.id.tv_adapter_reply_num),
            if (replayNum != "0"){ R.drawable.shape_radius_gray_ract_9} else{ R.color.white_ffffff })
        SkinManager.get().setTextViewColor(holder.getView(R.id.tv_adapter_reply_num),
            if (replayNum != "0"){ R.color.gray_333333 }else{ R.color.gray_999999 })


        //查看原题
        holder.setGone(R.id.look_question_layout, showLookQuestionBtn())
        // The label must be set before showQuestionInfo, because setLookQuestionBtnText also sets
        // which question panels are visible.
        setLookQuestionBtnText(holder, data)
        showQuestionInfo(holder, data)
        // Forum-owner rows never show the expand/collapse control. Other sources decide it from
        // the line count in setCommentContentStyle.
        if (commentSource == "forum_owner") {
            holder.setGone(R.id.adapter_user_comment_content_look, false)
        } else {
            setCommentContentStyle(holder, data)
        }
        // These run last so that visibility and listeners reflect the current tabKey and the
        // delete state of this bind.
        setGonOpposLayout(holder)
        setGoneCollLayout(holder)
        addListener(holder, data)
    }

    private fun setDataReplyLayout(entity: PinnedHeaderEntity<Any>?, helper: BaseViewHolder) {
        // Null entity ends binding. Non-comment data throws at the next cast.
        entity?:return
        val data = entity.data as CommentListItemBean
        val rlItem = helper.getView<RelativeLayout>(R.id.rl_item)
        val llRight = helper.getView<LinearLayout>(R.id.ll_right)
        val leftView = helper.getView<View>(R.id.view_line_left)
        val bottomView = helper.getView<View>(R.id.view_line_bottom)
        val rightView = helper.getView<View>(R.id.view_line_right)
        // The connector lines drawn below are added as extra children on every bind. Removing all
        // children and re-adding the four layout views clears lines left from a previous bind of
        // this recycled holder.
        rlItem.removeAllViews()
        rlItem.addView(llRight)
        rlItem.addView(leftView)
        rlItem.addView(bottomView)
        rlItem.addView(rightView)
        setReplyTextSize(helper)

        // Number of replies in the parent comment's reply list; 0 when the parent or the list is
        // null.
        val replySize = data.parent_comment?.replay?.size?:0
        // When the list is collapsed and has more than 4 replies, nesting depth is computed as if
        // there were only 4.
        val maxSize = if (isExpandReply(entity) || replySize <= 4) { replySize } else { 4 }
        // Inset in pixels that nests each reply inside the one after it: (maxSize - reply_index -
        // 1) * 7, kept between 0 and 21. With 3 replies, index 0 gets 14, index 1 gets 7 and index
        // 2 gets 0. With 6 expanded replies, index 0 would get 35 but is capped at 21.
        val margin = (maxSize - data.reply_index - 1).let { if (it < 0) 0 else it * 7 }.let {
            if (it >= 21) {
                21
            } else {
                it
            }
        }
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. A fresh params object is used, so rules or
        // margins set earlier are dropped.
        val rightParams = RelativeLayout.LayoutParams(-1, -2)
        rightParams.setMargins(margin, 0, margin, 0)
        helper.getView<LinearLayout>(R.id.ll_right).layoutParams = rightParams
        //链接线各自的处理方式
        if (data.reply_index == 0) {
            val topParams = helper.getView<LinearLayout>(R.id.ll_right).layoutParams as RelativeLayout.LayoutParams
            topParams.setMargins(topParams.leftMargin, margin, topParams.rightMargin, 0)
            // One 0.5dp line per nesting level, each inset by the same amount on left, top and
            // right. For example, margin 14 draws lines at offsets 0, 7 and 14.
            for (int in 0..margin step 7) {
                val view = View(mContext)
                SkinManager.get().setViewBackground(view, R.color.F1E6DE_333131)
                val lineParams = RelativeLayout.LayoutParams(-1, SizeUtils.dp2px(0.5f))
                lineParams.setMargins(int, int, int, 0)
                view.layoutParams = lineParams
                helper.getView<RelativeLayout>(R.id.rl_item).addView(view)
            }
        }
        //设置显示隐藏
        val layoutParams = helper.itemView.layoutParams
        // The reply group counts as fully expanded only when the stored value for key parentId
        // equals parentId itself. The default "-1" means collapsed.
        val spValue = SharedPreferencesCommentMoreUtil.getInstance().getValue(entity.parentId, "-1").toString()
        val isShowAll = spValue == entity.parentId
        // Hidden rows are set to GONE and also given zero size, because RecyclerView still lays
        // out a GONE item view using its own layout params.
        when {
            isShowAll -> {
                helper.itemView.visibility = View.VISIBLE
                helper.getView<RelativeLayout>(R.id.view_more).visibility = View.GONE
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            }
            // Collapsed groups with 4 or more replies show the first two and the last; the last
            // also shows the "more" bar. For example, with 5 replies, indices 0, 1 and 4 are shown
            // and 2 and 3 are hidden.
            replySize > 3 -> {
                when {
                    data.reply_index < 2 -> {
                        helper.itemView.visibility = View.VISIBLE
                        helper.getView<RelativeLayout>(R.id.view_more).visibility = View.GONE
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    }
                    data.reply_index == (replySize - 1) -> {
                        helper.getView<RelativeLayout>(R.id.view_more).visibility = View.VISIBLE
                        helper.itemView.visibility = View.VISIBLE
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    }
                    else -> {
                        helper.itemView.visibility = View.GONE
                        layoutParams.height = 0
                        layoutParams.width = 0
                    }
                }
            }
            else -> {
                helper.getView<RelativeLayout>(R.id.view_more).visibility = View.GONE
                helper.itemView.visibility = View.VISIBLE
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
        val replayMargin = 7
        // Side lines are drawn only on rows without the "more" bar; a row that shows the bar gets
        // 7px side margins on it instead.
        if (helper.itemView.visibility == View.VISIBLE) {
            if (helper.getView<RelativeLayout>(R.id.view_more).visibility == View.VISIBLE) {
                val moreLayoutParams = helper.getView<RelativeLayout>(R.id.view_more).layoutParams as LinearLayout.LayoutParams
                moreLayoutParams.setMargins(replayMargin, 0, replayMargin, 0)
            } else {
                // Draws a vertical 0.5dp line at each nesting level on both sides, aligned to
                // ll_right's top and bottom so that each line spans the reply's height.
                for (int in 0..margin step 7) {
                    val leftView = View(mContext)
                    SkinManager.get().setViewBackground(leftView, R.color.F1E6DE_333131)
                    val leftLayoutParams = RelativeLayout.LayoutParams(SizeUtils.dp2px(0.5f), -1)
                    if (data.reply_index == 0) {
                        // On the first reply, the lines start int - margin above ll_right,
                        // reaching up to the horizontal edge that the top-line loop drew at offset
                        // int.
                        leftLayoutParams.setMargins(int, int - margin, 0, 0)
                    } else {
                        leftLayoutParams.setMargins(int, 0, 0, 0)
                    }
                    leftLayoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.ll_right)
                    leftLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.ll_right)
                    leftView.layoutParams = leftLayoutParams
                    helper.getView<RelativeLayout>(R.id.rl_item).addView(leftView)

                    val rightView = View(mContext)
                    SkinManager.get().setViewBackground(rightView, R.color.F1E6DE_333131)
                    val rightLayoutParams = RelativeLayout.LayoutParams(SizeUtils.dp2px(0.5f), -1)
                    rightLayoutParams.setMargins(0, 0, int, 0)
                    if (data.reply_index == 0) {
                        // The same upward extension as on the left, mirrored against the parent's
                        // right edge.
                        rightLayoutParams.setMargins(0, int - margin, int, 0)
                    } else {
                        rightLayoutParams.setMargins(0, 0, int, 0)
                    }
                    rightLayoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.ll_right)
                    rightLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.ll_right)
                    rightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    rightView.layoutParams = rightLayoutParams
                    helper.getView<RelativeLayout>(R.id.rl_item).addView(rightView)
                }
            }
        }
        //首条复评设置上边距
        if (layoutParams is RecyclerView.LayoutParams) {
            if (data.reply_index == 0) {
                layoutParams.topMargin = SizeUtils.dp2px(10.0f)
            } else {
                layoutParams.topMargin = 0
            }
        }
        // Reassigned so the view picks up the height, width and margin changes made above.
        helper.itemView.layoutParams = layoutParams

        //填充信息
        helper.setText(R.id.reply_item_position_num, "${data.reply_index + 1}")
        helper.setText(R.id.reply_item_user_nick, data.nickname)
        //填充底部备注说明
        val stringBuilder = SpanUtils()
        // Official accounts get an orange name and the official name first. Only the "larger"
        // official kind shows the badge, and only other official accounts add their location.
        if (UserUtils.getIsOfficialByType(data.is_official)) {
            SkinManager.get().setTextViewColor(helper.getView<View>(R.id.reply_item_user_nick), R.color.color_ff7a57)
            stringBuilder.append(UserUtils.getOfficialName(data.is_official) ?: "").append(" ")
            if (UserUtils.getIsOfficialLager(data.is_official)) {
                //官方账号样式
                helper.setGone(R.id.reply_item_user_nick_official, true)
            } else {
                //官方人员
                helper.setGone(R.id.reply_item_user_nick_official, false)
                if (!data.location.isNullOrEmpty()) {
                    stringBuilder.append("${data.location}").append(" ")
                }
            }
        } else {
            //普通人员样式
            SkinManager.get().setTextViewColor(helper.getView<View>(R.id.reply_item_user_nick), R.color.color_2D549A)
            helper.setGone(R.id.reply_item_user_nick_official, false)
            // Non-official users show their location, or a fixed default label when it is empty.
            if (!data.location.isNullOrEmpty()) {
                stringBuilder.append(data.location ?: "").append(" ")
            } else {
                stringBuilder.append("示例考生").append(" ")
            }
        }
       //设置补充信息
        stringBuilder.append(data.publish_time ?: "")
        helper.setText(R.id.reply_item_location_and_time, stringBuilder.create())


        //回复点赞、反对、收藏
        val tvDiggNum = helper.getView<TextView>(R.id.tv_reply_item_digg_count)
        // Same counter formatting as the body row, applied to the reply's own views.
        changeDiggStatus(tvDiggNum, data)
        helper.setText(R.id.tv_reply_item_oppos_num, "${if (data.is_oppos == "1") "已反对(" else "反对("}${checkLessThan0Return0(data.oppos_num)})")

        val tvCollNum = helper.getView<TextView>(R.id.tv_reply_item_coll_num)
        changeCollStatus(tvCollNum, data)
        //回复按钮
        val replayNum = checkLessThan0Return0(data.reply_num)
        helper.setText(R.id.tv_adapter_reply_item_num,
            if (replayNum == "0"){"回复"} else{"${data.reply_num} 回复"})
        //设置复评内容
        helper.setText(R.id.reply_item_user_comment_content, data.content)
        //控制回复按钮样式
        SkinManager.get().setViewBackground(helper.getView(R.id.tv_adapter_reply_item_num),
            if (checkNotEmpty(data.reply_num) && data.reply_num != "0") { R.drawable.shape_radius_gray_ract_9_1 }else{ R.color.transparent })
        SkinManager.get().setTextViewColor(helper.getView(R.id.tv_adapter_reply_item_num),
            if (checkNotEmpty(data.reply_num) && data.reply_num != "0"){ R.color.gray_333333 }else{ R.color.gray_999999 })

        setGoneReplyOpposLayout(helper)
        setGoneReplyCollLayout(helper)
        // The image button is hidden when img_url is null or empty.
        if (TextUtils.isEmpty(data.img_url)) {
            helper.getView<View>(R.id.adapter_user_comment_show_img).gone()
        } else {
            helper.getView<View>(R.id.adapter_user_comment_show_img).visible()
        }
        // The tap splits img_url again when it fires and opens the preview at the first image;
        // nothing happens if the list is empty.
        helper.getView<TextView>(R.id.adapter_user_comment_show_img).setOnClickListener {
            val imgUrl: String? = data.img_url
            var imgList: List<String>? = imgUrl?.split(",")
            if (!imgList.isNullOrEmpty()) {
                ConvertImgUtils.showPreviewImg(mContext, it, imgList, 0)
            }
        }
        val downIcon = mContext.resources.getDrawable(R.drawable.gray_down_icon)
        val upIcon = mContext.resources.getDrawable(R.drawable.gray_up_icon)
        downIcon.setBounds(
            0, 0, downIcon.minimumWidth,
            downIcon.minimumHeight
        )
        upIcon.setBounds(
            0, 0, downIcon.minimumWidth,
            downIcon.minimumHeight
        )


        // Decides whether this reply shows its expand/collapse control, using the same five-line
        // rule as the body row.
        setReplyCommentContentStyle(helper, data)

        // The "more" bar hands the entity to the base class's replyMoreClickListener, which
        // receives the parentId that the expand state is keyed on.
        helper.getView<View>(R.id.view_more).clickWithTrigger {
            replyMoreClickListener(entity, this)
        }
        addReplyListener(helper, data)
    }

    /**
     * 设置字体大小
     */
    private fun setDataBottomTextSize(holder: BaseViewHolder) {
        // Every size is a base size in sp multiplied by TiKuOnLineHelper.getFontSize(), so one
        // user setting scales the whole row. For example, a factor of 1.2 turns the 14sp content
        // into 16.8sp.
        holder?.getView<TextView>(R.id.adapter_user_comment_content)!!
            .setTextSize(TiKuOnLineHelper.getFontSize() * 14f)
        holder.getView<TextView>(R.id.adapter_user_comment_content_look).textSize =
            TiKuOnLineHelper.getFontSize() * 10
        holder.getView<TextView>(R.id.adapter_user_comment_look_question).textSize =
            TiKuOnLineHelper.getFontSize() * 13
        holder.getView<TextView>(R.id.adapter_exam_point_info_tv).textSize =
            TiKuOnLineHelper.getFontSize() * 14f
        holder.getView<TextView>(R.id.adapter_question_info_title).setTextSize(
            TiKuOnLineHelper.getFontSize() * 14f
        )
        holder.getView<TextView>(R.id.tv_adapter_digg_count).textSize =
            TiKuOnLineHelper.getFontSize() * 11f
        holder.getView<TextView>(R.id.tv_adapter_oppos_num).textSize =
            TiKuOnLineHelper.getFontSize() * 11f
        holder.getView<TextView>(R.id.tv_adapter_coll_num).textSize =
            TiKuOnLineHelper.getFontSize() * 11f
        holder.getView<TextView>(R.id.tv_adapter_reply_num).textSize =
            TiKuOnLineHelper.getFontSize() * 11f
    }

    private fun setReplyTextSize(holder: BaseViewHolder) {
        holder?.getView<TextView>(R.id.reply_item_user_nick)!!.textSize =
            TiKuOnLineHelper.getFontSize() * 12
        holder.getView<TextView>(R.id.reply_item_location_and_time).textSize =
            TiKuOnLineHelper.getFontSize() * 10f
        holder.getView<TextView>(R.id.reply_item_user_comment_content).textSize =
            TiKuOnLineHelper.getFontSize() * 14
        holder.getView<TextView>(R.id.adapter_user_comment_content_look).textSize =
            TiKuOnLineHelper.getFontSize() * 10f
        holder.getView<TextView>(R.id.adapter_user_comment_show_img).textSize =
            TiKuOnLineHelper.getFontSize() * 13f
        holder.getView<TextView>(R.id.tv_reply_item_digg_count).textSize =
            TiKuOnLineHelper.getFontSize() * 11f
        holder.getView<TextView>(R.id.tv_reply_item_oppos_num).textSize =
            TiKuOnLineHelper.getFontSize() * 11f
        holder.getView<TextView>(R.id.tv_reply_item_coll_num).textSize =
            TiKuOnLineHelper.getFontSize() * 11f
        holder.getView<TextView>(R.id.tv_adapter_reply_item_num).textSize =
            TiKuOnLineHelper.getFontSize() * 11f
    }

    /**
     * Rebinds every click target of the body row on each bind, so a recycled holder never keeps
     * handlers from a previous comment.
     */
    private fun addListener(holder: BaseViewHolder, item: CommentListItemBean) {
        // Deleted comments still get listeners, but they do nothing. These replace the live
        // handlers a previous bind may have set, and the WebView touch listener is cleared.
        if (item.is_del == "1") {
            //评论被删除
            RxView.clicks(holder.getView<View>(R.id.adapter_digg_layout))
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe {}
            RxView.clicks(holder.getView<View>(R.id.adapter_oppos_layout))
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe {}
            RxView.clicks(holder.getView<View>(R.id.adapter_coll_layout))
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe {}
            RxView.clicks(holder.getView<View>(R.id.adapter_reply_layout))
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe {}
            RxView.clicks(holder.getView<View>(R.id.adapter_user_comment_content))
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe {}
            RxView.clicks(holder.getView<View>(R.id.adapter_user_comment_content_look))
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe {}
            holder.getView<View>(R.id.rl_comment_img).clickWithTrigger { }
            holder.getView<View>(R.id.look_question_layout).clickWithTrigger { }
            holder.getView<View>(R.id.wb_content).clickWithTrigger { }
            holder.getView<View>(R.id.adapter_question_info_title).clickWithTrigger { }
            holder.getView<View>(R.id.adapter_question_info_layout).clickWithTrigger { }
            holder.getView<WebView>(R.id.lecture_info).setOnTouchListener(null)
        } else {
            // In forum-owner lists, the digg lambda is notified first and then the shared digg
            // action runs.
            holder.getView<View>(R.id.adapter_digg_layout).clickWithTrigger {
                if (commentSource == "forum_owner") {
                    if (commentSource == "forum_owner") {
                        diggForumCommentLis?.invoke(item)
                    }
                    diggClickAction(item, this, holder)
                } else {
                    diggClickAction(item, this, holder)
                }
            }
            holder.getView<View>(R.id.adapter_oppos_layout).clickWithTrigger {
                opposClickAction(item, this, holder)
            }
            // Forum-owner lists show a hint toast when the post author is not the current user;
            // the collect action runs in every case.
            holder.getView<View>(R.id.adapter_coll_layout).clickWithTrigger {
                if (commentSource == "forum_owner") {
                    if (commentSource == "forum_owner") {
                        if (authorId != UserUtils.getUserIDByAppId(appID)) {
                            ToastUtils.showShort("收藏成功后可在个人中心可查看该内容")
                        }
                    }
                    collClickAction(item, this, holder, it)
                } else {
                    collClickAction(item, this, holder, it)
                }
            }
            holder.getView<View>(R.id.adapter_reply_layout).clickWithTrigger {
                // Uses the same count field as the reply label: reply_comment_count for
                // forum_owner, reply_num otherwise.
                val replyCount = if (commentSource == "forum_owner") {
                    checkNullOrEmptyReturn0(item.reply_comment_count)
                } else {
                    checkNullOrEmptyReturn0(item.reply_num)
                }
                // With no replies yet, a tap starts a reply: the forum lambda for forum_owner,
                // otherwise the itemClickListener menu. With replies, it opens the reply list
                // instead.
                if (replyCount == "0") {
                    if (commentSource == "forum_owner") {
                        replyForumCommentLis?.invoke(item)
                    } else {
                        // For a top-level comment, parent_comment_id is the comment's own id. Null
                        // fields become empty strings so that TempCommentData gets non-null
                        // values.
                        itemClickListener?.showMenu(
                            TempCommentData(
                                question_id = item.question_id ?: "",
                                comment_id = item.comment_id ?: "",
                                parent_comment_id = item.comment_id ?: "",
                                user_id = item.user_id ?: "",
                                content = item.content ?: "",
                                img_url = item.img_url ?: "",
                                comment_user_id = item.user_id ?: "",
                                nickname = item.nickname ?: "",
                                sheet_id = item.sheet_id ?: "",
                                isMyComment = if (tabKey == "circle" || tabKey == "experience") {
                                    // On circle and experience tabs, is_author wins when present
                                    // ("1" means mine). Otherwise, and on all other tabs,
                                    // ownership is user_id equal to the current user's id for
                                    // appID.
                                    if (item.is_author.isNullOrEmpty()) {
                                        item.user_id == UserUtils.getUserIDByAppId(
                                            appID
                                        )
                                    } else {
                                        "1" == item.is_author
                                    }
                                } else {
                                    if (tabKey == "course") {
                                        item.user_id == UserUtils.getUserIDByAppId(
                                            appID
                                        )
                                    } else {
                                        item.user_id == UserUtils.getUserIDByAppId(
                                            appID
                                        )
                                    }
                                },
                                digg_count = item.digg_count,
                                coll_count = item.coll_num,
                                ctime = item.ctime
                            )
                        )
                    }
                } else {
                    // Forum-owner lists open the forum item page for circle_id. Other sources open
                    // the reply activity with the full tab and sheet context.
                    if (commentSource == "forum_owner") {
                        ARouter.getInstance().build("/module_forum/ForumItemDetailsActivity")
                            .withString("circle_id", item.circle_id)
                            .navigation(mContext)
                    } else {
                        // The target id is circle_id on the circle tab, media_id when
                        // commentSource is "course", and question_id otherwise; null becomes "".
                        val questionID =
                            if (tabKey == "circle") {
                                item.circle_id
                            } else {
                                if (commentSource == "course") {
                                    item.media_id
                                } else {
                                    item.question_id
                                }
                            }
                        ARouterUtils.goToCommentReplyActivity(
                            commentID = item.comment_id?:"",
                            tabKey = tabKey,
                            tabType = tabType,
                            commentSource = commentSource,
                            userID = item.user_id?:"",
                            sheetID = sheetID,
                            sheetType = sheetType,
                            questionID = questionID?:"",
                            app_type = appType,
                            app_id = appID,
                            chapterId = item.chapter_id,
                            context = mContext
                        )
                    }
                }
            }
            // Tapping the body opens the action menu: through showForumMenuLis with the layout
            // position for forum_owner, otherwise through itemClickListener.
            holder.getView<View>(R.id.adapter_user_comment_content).clickWithTrigger {
                if (commentSource == "forum_owner") {
                    showForumMenuLis?.invoke(item, holder.layoutPosition)
                } else {
                    itemClickListener?.showMenu(
                        TempCommentData(
                            question_id = item.question_id ?: "",
                            comment_id = item.comment_id ?: "",
                            parent_comment_id = item.comment_id ?: "",
                            user_id = item.user_id ?: "",
                            content = item.content ?: "",
                            img_url = item.img_url ?: "",
                            comment_user_id = item.user_id ?: "",
                            nickname = item.nickname ?: "",
                            sheet_id = item.sheet_id ?: "",
                            isMyComment = if (tabKey == "circle" || tabKey == "experience") {
                                if (item.is_author.isNullOrEmpty()) {
                                    item.user_id == UserUtils.getUserIDByAppId(
                                        appID
                                    )
                                } else {
                                    "1" == item.is_author
                                }
                            } else {
                                if (tabKey == "course") {
                                    item.user_id == UserUtils.getUserIDByAppId(
                                        appID
                                    )
                                } else {
                                    item.user_id == UserUtils.getUserIDByAppId(
                                        appID
                                    )
                                }
                            },
                            digg_count = item.digg_count,
                            coll_count = item.coll_num,
                            ctime = item.ctime
                        )
                    )
                }
            }
            // The handler gets the holder, not the comment, and reads what it needs from the
            // holder.
            holder.getView<View>(R.id.rl_comment_img).clickWithTrigger {
                contentImgClickAction(holder)
            }
            // Experience and circle open their detail pages, and sheet_test_center asks for
            // question info only from the chapter source. Every other tab toggles the inline
            // question panel.
            holder.getView<View>(R.id.look_question_layout).clickWithTrigger {
                when (tabKey) {
                    "sheet_test_center" -> {
                        if (commentSource == "sheet_test_chapter") {
                            itemClickListener?.getQuestionInfo(
                                item.question_id ?: "",
                                holder.adapterPosition
                            )
                        }
                    }
                    "experience" -> ARouter.getInstance()
                        .build("/module_forum/ExperienceItemDetailsActivity")
                        .withString("experience_id", item.experience_id)
                        .withString("app_id", TiKuOnLineHelper.getCurrentAppId())
                        .withString("app_type", TiKuOnLineHelper.getCurrentAppType())
                        .navigation(mContext)
                    "circle" -> ARouter.getInstance()
                        .build("/module_forum/ForumItemDetailsActivity")
                        .withString("circle_id", item.circle_id)
                        .navigation(mContext)
                    else -> {
                        // Toggles in place: the flag on the bean is flipped and the label and
                        // panel are rebound directly, with no adapter notify. The state persists
                        // on the bean across recycling.
                        item.questionIsShow = !item.questionIsShow
                        setLookQuestionBtnText(holder, item)
                        showQuestionInfo(holder, item)
                    }
                }
            }
            holder.getView<View>(R.id.wb_content).clickWithTrigger {
                itemClickListener?.goToQuestionDetail(holder.adapterPosition)
            }
            holder.getView<View>(R.id.adapter_question_info_title).clickWithTrigger {
                itemClickListener?.goToQuestionDetail(holder.adapterPosition)
            }
            holder.getView<View>(R.id.adapter_question_info_layout).clickWithTrigger {
                itemClickListener?.goToQuestionDetail(holder.adapterPosition)
            }
            // Local to this bind, so each WebView listener tracks its own press time.
            var startTime: Long = 0
            holder.getView<WebView>(R.id.lecture_info)
                .setOnTouchListener { view, motionEvent ->
                    if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                        startTime = System.currentTimeMillis()
                    }
                    // A press shorter than 300ms counts as a tap and opens the question detail;
                    // longer presses are treated as scrolls or other gestures.
                    if (motionEvent.action == MotionEvent.ACTION_UP && System.currentTimeMillis() - startTime < 300) {
                        itemClickListener?.goToQuestionDetail(holder.adapterPosition)
                    }
                    // Returning false lets the WebView handle the same events, so scrolling and
                    // links keep working.
                    false
                }
            // Toggles full or clipped comment text through the base class action.
            holder.getView<View>(R.id.adapter_user_comment_content_look).clickWithTrigger {
                contentLookClickAction(item, this, holder)
            }
        }
    }

    /**
     * 判断是否显示查看原题
     */
    private fun showLookQuestionBtn(): Boolean {
        // Returns true to show. On sheet tabs, it is shown only for the four listed sources; on
        // every other tab, it is shown unless the source is one of the four excluded ones.
        return if (tabKey == "sheet" || tabKey == "sheet_test_center") {
            ( commentSource == "my"
                    || commentSource == "question_hot"
                    || commentSource == "textbook_for_customs_my"
                    || commentSource == "sheet_test_chapter")
        } else {
            commentSource != "forum_all"
                    && commentSource != "question_my"
                    && commentSource != "question_hot"
                    && commentSource != "question"
        }
    }

    /**
     * Reply-row version of addListener. Handlers are replaced on every bind.
     */
    private fun addReplyListener(holder: BaseViewHolder, item: CommentListItemBean) {
        // Only is_del equal to "0" enables the handlers; any other value, null included, gets the
        // no-op branch. The body row uses the opposite test, disabling only "1".
        if (item.is_del == "0") {
            holder.getView<View>(R.id.reply_item_digg_layout)!!.clickWithTrigger {
                replyDiggClickAction(item, this, holder)
            }
            holder.getView<View>(R.id.reply_item_oppps_layout)!!.clickWithTrigger {
                replyOpposClickAction(item, holder, this)
            }
            holder.getView<View>(R.id.reply_item_coll_layout)!!.clickWithTrigger {
                replyCollClickAction(item, this, holder)
            }
            holder.getView<View>(R.id.reply_item_reply_layout)!!.clickWithTrigger {
                // The clicked view is cast to LinearLayout before being passed on, so
                // reply_item_reply_layout must be a LinearLayout in the layout.
                AddReplyListener(item, this)(it as LinearLayout)
            }
            // For a reply, parent_comment_id is the parent comment's id rather than the reply's
            // own id.
            holder.getView<View>(R.id.reply_item_user_comment_content)!!.clickWithTrigger {
                itemClickListener?.showMenu(
                    TempCommentData(
                        question_id = item.question_id ?: "",
                        comment_id = item.comment_id ?: "",
                        parent_comment_id = item.parent_comment?.comment_id ?: "",
                        user_id = item.user_id ?: "",
                        content = item.content ?: "",
                        img_url = item.img_url ?: "",
                        comment_user_id = item.user_id ?: "",
                        nickname = item.nickname ?: "",
                        sheet_id = item.sheet_id ?: "",
                        isMyComment = if (tabKey == "circle" || tabKey == "experience") {
                            if (item.is_author.isNullOrEmpty()) {
                                item.user_id == UserUtils.getUserIDByAppId(
                                    appID
                                )
                            } else {
                                "1" == item.is_author
                            }
                        } else {
                            if (tabKey == "course") {
                                item.user_id == UserUtils.getUserIDByAppId(
                                    appID
                                )
                            } else {
                                item.user_id == UserUtils.getUserIDByAppId(
                                    appID
                                )
                            }
                        },
                        digg_count = item.digg_count,
                        coll_count = item.coll_num,
                        ctime = item.ctime
                    )
                )
            }
            holder.getView<View>(R.id.adapter_user_comment_content_look)!!
                .clickWithTrigger {
                    replyLookClickAction(item, this, holder)
                }
        } else {
            // Empty handlers overwrite live ones left from an earlier bind of this holder.
            holder.getView<View>(R.id.reply_item_digg_layout).clickWithTrigger { }
            holder.getView<View>(R.id.reply_item_oppps_layout).clickWithTrigger { }
            holder.getView<View>(R.id.reply_item_coll_layout).clickWithTrigger { }
            holder.getView<View>(R.id.reply_item_reply_layout).clickWithTrigger { }
            holder.getView<View>(R.id.reply_item_user_comment_content).clickWithTrigger { }
            holder.getView<View>(R.id.adapter_user_comment_content_look).clickWithTrigger { }
        }
    }

    /**
     * Sets the toggle label and the arrow for the current tab. The arrow is shown only in the
     * final else branch, and the label changes to the collapse text while the panel is open.
     */
    private fun setLookQuestionBtnText(holder: BaseViewHolder, item: CommentListItemBean) {
        val lookQuestion: String
        if (tabKey == "circle") {
            holder?.setGone(R.id.iv_arrow, false)
            lookQuestion = "查看原帖 >"
        } else if (tabKey == "experience") {
            holder?.setGone(R.id.iv_arrow, false)
            lookQuestion = "查看经验"
        } else if (tabKey == "course") {
            holder?.setGone(R.id.iv_arrow, false)
            lookQuestion = "查看视频"
        } else if (tabKey == "sheet_test_center" && commentSource == "sheet_test_chapter") {
            holder?.setGone(R.id.iv_arrow, false)
            lookQuestion = "查看考点 >"
        } else {
            holder?.setGone(R.id.iv_arrow, true)
            lookQuestion = "查看原题"
        }

        // The arrow turns 180° in 50ms around its centre. fillAfter keeps the final angle, so an
        // expanded row stays pointing the other way after the animation.
        if (item.questionIsShow) {
            val rotateAnimation = RotateAnimation(
                0f, 180f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
            )
            rotateAnimation.duration = 50
            rotateAnimation.fillAfter = true
            holder?.getView<ImageView>(R.id.iv_arrow)!!.startAnimation(rotateAnimation)
            holder.setText(R.id.adapter_user_comment_look_question, "收起")
            setVisibleQuestionLayout(holder, true)
        } else {
            val rotateAnimation = RotateAnimation(
                180f, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
            )
            rotateAnimation.duration = 50
            rotateAnimation.fillAfter = true
            holder?.getView<ImageView>(R.id.iv_arrow)!!.startAnimation(rotateAnimation)
            // setVisibleQuestionLayout(false) below also hides this panel, along with the WebView
            // and lecture panels.
            holder?.setGone(R.id.adapter_question_info_layout, false)
            setVisibleQuestionLayout(holder, false)
            holder?.setText(R.id.adapter_user_comment_look_question, lookQuestion)
        }
    }

    private fun showQuestionInfo(holder: BaseViewHolder?, item: CommentListItemBean) {
        // Nothing loads or renders while the panel is collapsed.
        if (!item.questionIsShow) return
        if (tabKey == "sheet") {
            // On the sheet tab with these sources, the panel shows a lecture page in a WebView
            // instead of a question. It is loaded from lecture_info when present, otherwise
            // requested by position. The return skips the question path.
            if ((commentSource == "textbook_for_customs_clearance_my" || commentSource == "textbook_for_customs_clearance" || commentSource == "textbook_for_customs_my")) {
                //通关必做
                if (item.lecture_info != null) {
                    item.lecture_info?.let {
                        setLectureInfo(it, holder)
                    }
                } else {
                    itemClickListener?.getQuestionInfo(
                        item.question_id ?: "",
                        holder!!.adapterPosition
                    )
                }
                return
            }
        }
        // Cached question info is rendered directly. Without it, the listener is asked to load the
        // question for this adapter position.
        if (item.questionInfo != null) {
            item.questionInfo?.let {
                if (tabType == "2") {
                    setTestQuestionInfo(it, holder)
                } else {
                    setQuestionInfo(it, holder)
                }
            }
        } else {
            itemClickListener?.getQuestionInfo(item.question_id ?: "", holder!!.adapterPosition)
        }
    }

    private fun setLectureInfo(lectureBean: ItemTextBooksChildBean, holder: BaseViewHolder?) {
        // A null url loads the empty string.
        val data = lectureBean.url
        val wb = holder?.getView<WebView>(R.id.lecture_info)
        wb?.loadUrl(data ?: "")
    }

    private fun setQuestionInfo(questionBean: OnlineQuestionBean, holder: BaseViewHolder?) {
        // A non-empty title_id other than "0" marks a case question: the shared case title is
        // shown with "第N问" for its sub-question number. Other questions hide the case block.
        if (checkNotEmpty(questionBean.title_id) && questionBean.title_id != "0") {
            //案例题和非案例题两种情景
            commomTitleBean?.let {
                setCommomTitle(holder!!, it)
            }
            holder?.getView<TextView>(R.id.adapter_question_info_common_title_num)?.text =
                "第" + questionBean.title_num + "问"
        } else {
            holder?.getView<View>(R.id.ll_case_title)?.gone()
        }

        // Types 3–7 and 20 have no option list. Types 4 and 20 use blank rendering; the rest show
        // a plain numbered title.
        if (questionBean.type == "3" || questionBean.type == "4" || questionBean.type == "5" || questionBean.type == "6" || questionBean.type == "7" || questionBean.type == "20") {
            if (questionBean.type == "4" || questionBean.type == "20") {
                setTestQuestionInfo(questionBean, holder)
            } else {
                holder?.setGone(R.id.adapter_question_info_recycleview, false)
                var questionTitle = questionBean.title
                questionTitle =
                    if (questionTitle.contains("&&")) questionTitle.replace("&&", "\n") else questionTitle
                holder?.setText(
                    R.id.adapter_question_info_title,
                    questionBean.s_num.toString() + "." + questionTitle
                )
            }
        } else {
            //选项列表
            holder?.setGone(R.id.adapter_question_info_recycleview, true)
            // Option questions get a vertical list built from answer, latex data and options.
            // Tapping an option opens the question detail for this row.
            holder?.getView<RecyclerView>(R.id.adapter_question_info_recycleview)?.linear()?.adapter(
                CutQOptionAdapter().apply {
                    setOnItemClickListener { adapter, view, position ->
                        itemClickListener?.goToQuestionDetail(holder.adapterPosition)
                    }
                    setAnswer(questionBean.answer)
                    setLatexList(questionBean.latex_data)
                    setList(questionBean.option)
                }
            )

            var questionTitle = questionBean.title
            questionTitle =
                if (questionTitle.contains("&&")) questionTitle.replace("&&", "\n") else questionTitle
            val sb = SpannableStringBuilder()
            sb.append(questionBean.s_num?.toString() + "." + questionTitle)
            val tv = holder!!.getView<TextView>(R.id.adapter_question_info_title)
            val vto2 = tv.viewTreeObserver
            // The title text is assigned only after the next global layout, through a listener
            // that removes itself after its first call. If the observer is no longer alive, it is
            // posted to the view's queue instead.
            if (vto2?.isAlive == true) {
                vto2.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        tv.viewTreeObserver.removeGlobalOnLayoutListener(this)
                        val ssb = SpannableStringBuilder(sb)
                        tv.text = ssb
                    }
                })
            } else {
                tv?.post(Runnable {
                    val ssb = SpannableStringBuilder(sb)
                    tv.text = ssb
                })
            }
        }
    }

    /**
     * Shows the case title block. The text comes from the commomTitleBean field while the images
     * come from the caseTitlesBean argument; setQuestionInfo passes that same field.
     */
    fun setCommomTitle(holder: BaseViewHolder, caseTitlesBean: CaseTitlesBean) {
        holder.getView<View>(R.id.ll_case_title).visible()
        // An unset title or a null common_title shows an empty string.
        val data = commomTitleBean?.common_title ?: ""
        val tvqt = holder.getView<TextView>(R.id.tv_case_title)
        val vto2 = tvqt.viewTreeObserver
        if (vto2.isAlive) {
            vto2.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    tvqt.viewTreeObserver.removeGlobalOnLayoutListener(this)
                    val sb = SpannableStringBuilder()
                    sb.append(data)
                    val ssb = SpannableStringBuilder(sb)
                    tvqt.text = ssb
                }
            })
        } else {
            tvqt.post(Runnable {
                val sb = SpannableStringBuilder()
                sb.append(data)
                val ssb = SpannableStringBuilder(sb)
                tvqt.text = ssb
            })
        }

        holder.getView<View>(R.id.tv_case_title).clickWithTrigger {
            goToQuestionDetailLis?.invoke(holder.layoutPosition)
        }
        val llAllImg = holder.getView<LinearLayout>(R.id.ll_case_title_imgs)
        // Image views from a previous bind are removed first, because this method appends new ones
        // on each call.
        clearLayout(llAllImg)
        val commonImgUrls = caseTitlesBean.common_img_url
        // One wrap-content ImageView per URL, 5dp apart; each opens a preview of its own image
        // when tapped. An empty or null list hides the container.
        if (commonImgUrls != null && commonImgUrls.isNotEmpty()) {
            llAllImg.visibility = View.VISIBLE
            for (imgUrl in commonImgUrls) {
                val oneImg = ImageView(mContext)
                val mLayoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                mLayoutParams.topMargin = SizeUtils.dp2px(5f)
                oneImg.layoutParams = mLayoutParams
                oneImg.scaleType = ImageView.ScaleType.FIT_XY
                if (mContext != null) {
                    GlideApp.with(mContext).load(imgUrl).into(oneImg)
                    oneImg.clickWithTrigger {
                        ConvertImgUtils.showPreviewImg(mContext, it, imgUrl)
                    }
                }
                llAllImg.addView(oneImg)
            }
        } else {
            llAllImg.visibility = View.GONE
        }
        holder.getView<TextView>(R.id.tv_case_title).clickWithTrigger {
            goToQuestionDetailLis?.invoke(holder.layoutPosition)
        }
    }

    /**
     * Removes the first child until none remain.
     */
    fun clearLayout(layout: ViewGroup) {
        while (layout.childCount > 0) {
            layout.removeViewAt(0)
        }
    }

    private fun setTestQuestionInfo(questionBean: OnlineQuestionBean, holder: BaseViewHolder?) {
        holder?.setGone(R.id.adapter_question_info_recycleview, false)
        // Each "%s" in the title is a blank, and "&&" becomes an HTML line break, since the result
        // is rendered with Html.fromHtml.
        val result =
            questionBean.title.replace("&&", "<br/>").split("%s").toTypedArray()
        val temp = StringBuffer()
        // Answers are split on "||". Empty or null gives an empty array, so every blank renders as
        // an empty underline.
        val tempA: Array<String>? =
            if (questionBean.blanks_answer.isNullOrEmpty()) {
                emptyArray()
            } else {
                questionBean.blanks_answer?.split(Regex("\\|\\|"))?.toTypedArray()
            }
        if ((tempA != null)) {
            // An underlined answer follows each piece except the last, and the number prefixes the
            // first. For example, title "A%sB%sC", answers "x||y" and s_num 1 give
            // "1.A<u>x</u>B<u>y</u>C"; with one answer, the second blank is <u></u>.
            for (i in result.indices) {
                val a = StringBuffer()
                if (i < result.size - 1) {
                    a.append("<u>")
                    if (tempA.size > i) {
                        a.append(tempA[i])
                    } else {
                        a.append("")
                    }
                    a.append("</u>")
                }
                if (i == 0) {
                    temp.append(questionBean.s_num).append(".")
                }
                temp.append(result[i]).append(a.toString())
            }
        }
        holder?.getView<TextView>(R.id.adapter_question_info_title)!!.text =
            Html.fromHtml(temp.toString())
    }

    /**
     * The oppose button is hidden only on the circle tab.
     */
    private fun setGonOpposLayout(holder: BaseViewHolder?) {
        if (tabKey == "circle") {
            holder?.setGone(R.id.adapter_oppos_layout, false)
        } else {
            holder?.setGone(R.id.adapter_oppos_layout, true)
        }
    }

    /**
     * The collect button is hidden on the six listed tabs and shown everywhere else.
     */
    private fun setGoneCollLayout(holder: BaseViewHolder?) {
        if (tabKey == "circle"
            || tabKey == "experience"
            || tabKey == "sheet"
            || tabKey == "sheet_test_center"
            || tabKey == "sheet_muster"
            || tabKey == "course"
        ) {
            holder?.setGone(R.id.adapter_coll_layout, false)
        } else {
            holder?.setGone(R.id.adapter_coll_layout, true)
        }
    }

    /**
     * Opening shows the lecture panel alone for the sheet textbook sources, and the question info
     * panel otherwise. The WebView layout stays hidden whenever this method runs.
     */
    private fun setVisibleQuestionLayout(holder: BaseViewHolder?, isVisible: Boolean) {
        if (isVisible) {
            if (tabKey == "sheet") {
                if (commentSource == "textbook_for_customs_my" || commentSource == "textbook_for_customs_clearance" || commentSource == "textbook_for_customs_clearance_my") {
                    holder?.setGone(R.id.adapter_question_info_layout, false)
                    holder?.setGone(R.id.wb_layout, false)
                    holder?.setGone(R.id.lecture_info_layout, true)
                    return
                }
            }
            if (tabType == "2") {
                holder?.setGone(R.id.adapter_question_info_layout, true)
                holder?.setGone(R.id.wb_layout, false)
            } else {
                holder?.setGone(R.id.adapter_question_info_layout, true)
                holder?.setGone(R.id.wb_layout, false)
            }
        } else {
            holder?.setGone(R.id.adapter_question_info_layout, false)
            holder?.setGone(R.id.wb_layout, false)
            holder?.setGone(R.id.lecture_info_layout, false)
        }
    }


    /**
     * The label depends on is_digg, while the colour depends only on the count: any count above 0
     * is orange-red even if the user has not dugg it.
     */
    private fun changeDiggStatus(tvDigg: TextView, item: CommentListItemBean) {
        tvDigg.text = if (item.is_digg == "1") {
            "已赞同(" + checkLessThan0Return0(item.digg_count) + ")"
        } else {
            "赞同(" + checkLessThan0Return0(item.digg_count) + ")"
        }
        if (checkNullOrEmptyReturn0(
                item.digg_count
            ).toInt() > 0
        ) {
            tvDigg.setTextColor(SkinManager.get().getColor(R.color.red_fe7d37))
        } else {
            tvDigg.setTextColor(SkinManager.get().getColor(R.color.gray_999999))
        }
    }

    private fun setGoneReplyOpposLayout(holder: BaseViewHolder?) {
        if (tabKey == "circle") {
            holder?.setGone(R.id.reply_item_oppps_layout, false)
        } else {
            holder?.setGone(R.id.reply_item_oppps_layout, true)
        }
    }

    private fun setGoneReplyCollLayout(holder: BaseViewHolder?) {
        if (tabKey == "circle" || tabKey == "experience" || tabKey == "sheet" || tabKey == "sheet_test_center" || tabKey == "sheet_muster" || tabKey == "course") {
            holder?.setGone(R.id.reply_item_coll_layout, false)
        } else {
            holder?.setGone(R.id.reply_item_coll_layout, true)
        }
    }

    /**
     * The collected state switches both the label and the colour; the count is passed through
     * checkLessThan0Return0 either way.
     */
    private fun changeCollStatus(collView: TextView, item: CommentListItemBean) {
        if (item.is_coll == "1") {
            collView.text = "已收藏(" + checkLessThan0Return0(item.coll_num) + ")"
            collView.setTextColor(SkinManager.get().getColor(R.color.red_fe7d37))
        } else {
            collView.text = "收藏(" + checkLessThan0Return0(item.coll_num) + ")"
            collView.setTextColor(SkinManager.get().getColor(R.color.gray_999999))
        }
    }

    /**
     * Uses the real line count when the text has been laid out. A freshly bound view reports 0, so
     * the count is estimated from the screen width instead. Any exception is swallowed, leaving
     * the expand control as it was.
     */
    private fun setCommentContentStyle(holder: BaseViewHolder?, item: CommentListItemBean) {
        try {
            val tvContent = holder!!.getView<TextView>(R.id.adapter_user_comment_content)
            if (tvContent.lineCount == 0) {
                val fontWidth = tvContent.paint.measureText("测")
                val paddingWidth = SizeUtils.dp2px(55.5f)
                val appWidth = ScreenUtils.getAppScreenWidth()
                // Characters per line are the usable width divided by the width of one CJK glyph,
                // rounded down. Lines are the content length divided by that, rounded up. For
                // example, (1080 - 166) / 42 gives 21 per line, and 120 characters give ceil(5.71)
                // = 6 lines.
                val perLineCount = Math.floor(((appWidth - paddingWidth) / fontWidth).toDouble())
                val lineNum = Math.ceil((item.content?.length ?: 0) / perLineCount)
                val tvLook = holder.getView<TextView>(R.id.adapter_user_comment_content_look)
                changeContentCount(tvLook, tvContent, item, lineNum.toInt())
            } else {
                val tvLook = holder.getView<TextView>(R.id.adapter_user_comment_content_look)
                changeContentCount(tvLook, tvContent, item, tvContent.lineCount)
            }
        } catch (e: Exception) {
        }
    }

    private fun setReplyCommentContentStyle(holder: BaseViewHolder?, item: CommentListItemBean) {
        try {
            val tvContent = holder!!.getView<TextView>(R.id.reply_item_user_comment_content)
            val tvLook = holder.getView<TextView>(R.id.adapter_user_comment_content_look)
            if (tvContent.lineCount == 0) {
                val fontWidth = tvContent.paint.measureText("测")
                // The reply estimate uses 78.5dp of padding instead of 55.5dp, since reply rows
                // are indented further.
                val paddingWidth = SizeUtils.dp2px(78.5f)
                val appWidth = ScreenUtils.getAppScreenWidth()
                val perLineCount = Math.floor(((appWidth - paddingWidth) / fontWidth).toDouble())
                val lineNum = Math.ceil((item.content?.length ?: 0) / perLineCount)
                changeContentCount(tvLook, tvContent, item, lineNum.toInt())
            } else {
                changeContentCount(tvLook, tvContent, item, tvContent.lineCount)
            }
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * Shared by body and reply rows. Text with more than five lines gets the toggle, with the
     * label and icon chosen by item.isShowAllCommentContent. Shorter text hides the toggle and
     * removes the line limit.
     */
    private fun changeContentCount(
        tvLook: TextView,
        textView: TextView,
        item: CommentListItemBean,
        lineCount: Int
    ) {
        val downIcon =
            mContext.getDrawable(R.drawable.gray_down_icon)
        val upIcon =
            mContext.getDrawable(R.drawable.gray_up_icon)
        downIcon?.setBounds(
            0, 0, downIcon.minimumWidth,
            downIcon.minimumHeight
        )
        upIcon?.setBounds(
            0, 0, upIcon.minimumWidth,
            upIcon.minimumHeight
        )
        // Exactly five lines never collapse; the toggle appears from six lines on.
        if (5 < lineCount) {
            //设置显示收起或者全部评论按钮
            if (item.isShowAllCommentContent) {
                tvLook.text = "收起"
                tvLook.setCompoundDrawables(null, null, upIcon, null)
                textView.maxLines = Int.MAX_VALUE
                textView.ellipsize = null
                tvLook.visible()
            } else {
                tvLook.visible()
                // The collapsed state limits the text to five lines; the ellipsize setting is left
                // as the layout defines it.
                textView.maxLines = 5
                tvLook.setCompoundDrawables(null, null, downIcon, null)
                tvLook.text = "查看全部"
            }
        } else {
            tvLook.gone()
            textView.maxLines = Int.MAX_VALUE
            textView.ellipsize = null
        }
    }

    /**
     * Also used by setDataReplyLayout to size the nesting. A null entity and groups of 3 or fewer
     * replies count as expanded. Larger groups are expanded only when the stored value under
     * parentId equals parentId, with "-1" as the default.
     */
    fun isExpandReply(entity: PinnedHeaderEntity<Any>?): Boolean{
        entity ?: return true
        val data = entity.data as CommentListItemBean
        val replySize = data.parent_comment?.replay?.size?:0
        return if(replySize > 3){
            SharedPreferencesCommentMoreUtil.getInstance().getValue(entity.parentId, "-1").toString() == entity.parentId
        }else { true }
    }
}
