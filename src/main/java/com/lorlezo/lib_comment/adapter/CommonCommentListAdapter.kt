/*
 * Binds a mixed comment list with three row kinds: section headers (type 1), comment rows (type 2)
 * and "more" rows (type 3), the last two routing taps to toHotCommentLis. A comment row is built
 * by convert through a fixed chain of helpers: ad strip, text sizes, author line, counters,
 * question preview, content folding, nested replies, and last the click handlers. The tabKey,
 * tabType, sheet and app fields are set through setters and read at bind time, together with the
 * constructor's commentSource, to decide which buttons show and where taps go. Like, oppose and
 * collect taps change the bound CommentListItemBean in place, redraw the row, then report to
 * itemClickListener. Question previews are lazy: when the bean carries no question data, the
 * adapter asks itemClickListener.getQuestionInfo with the question id and row position.
 */
package com.lorlezo.lib_comment.adapter

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.text.Html
import android.view.MotionEvent
import android.view.View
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
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseViewHolder
import com.jakewharton.rxbinding2.view.RxView
import com.lorlezo.lib_comment.R
import com.lorlezo.lib_comment.listener.CommentItemClickListener
import com.lorlezo.lib_common.utils.GlideApp
import com.lorlezo.lib_model.adapter.BaseHeaderAdapter
import com.lorlezo.lib_model.adapter.TiKuOptionsAdapter
import com.lorlezo.lib_model.bean.comment.CommentListItemBean
import com.lorlezo.lib_model.bean.comment.PinnedHeaderEntity
import com.lorlezo.lib_model.bean.comment.TempCommentData
import com.lorlezo.lib_model.bean.linetiku.OnlineQuestionBean
import com.lorlezo.lib_model.bean.tiku.ItemTextBooksChildBean
import com.lorlezo.lib_model.extensions.applyNightMode
import com.lorlezo.lib_model.extensions.checkLessThan0Return0
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.help.ConvertImgUtils
import com.lorlezo.lib_model.help.GlideHelp
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.help.TiKuOnLineHelper.fontSize
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.lib_model.util.explosionfield.ExplosionField
import com.lorlezo.library.adapter.base.ext.adapter
import com.lorlezo.library.adapter.base.ext.catchLinear
import com.lorlezo.library.adapter.base.ext.itemAnimator
import com.lorlezo.library.adapter.base.ext.linear
import com.makeramen.roundedimageview.RoundedImageView
import com.wind.me.xskinloader.SkinManager

import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

/**
 * explosionField drives the burst effect on a like tap and is also handed to every nested reply
 * adapter; commentSource is fixed for the adapter's life and selects many branches, e.g.
 * "question_my", "course", "small_copy", "sheet_test_chapter". The list starts empty.
 */
class CommonCommentListAdapter(var explosionField: ExplosionField, private var commentSource: String) :
        BaseHeaderAdapter<PinnedHeaderEntity<CommentListItemBean>>(ArrayList()) {

    /**
     * Called by header rows whose pinnedTag is "hot" and by every type-3 row; while null, those
     * taps do nothing.
     */
    private var toHotCommentLis: (() -> Unit)? = null

    fun setToHotComment(lis: (() -> Unit)?) {
        toHotCommentLis = lis
    }

    /**
     * Receives like/oppose/collect reports, menu requests, question-loading requests and detail
     * navigation; it is also copied into each nested reply adapter in setReplyData, so it should
     * be set before rows bind.
     */
    var itemClickListener: CommentItemClickListener? = null

    /**
     * 练习模式
     */
    private var tabKey: String = ""

    /**
     * 页面模式
     */
    private var tabType: String = ""

    /**
     * 回复模块需要sheetID
     */
    private var sheetID: String = ""
    /**
     * 题目类型
     */
    private var sheetType:String = ""

    /**
     * 回复模块需要appType
     */
    private var appType: String = ""
    /**
     * 回复模块需要appID
     */
    private var appID: String = ""

    /**
     * 当前作者id
     */
    private var authorId: String? = null

    /**
     * tabKey is compared against "circle", "experience", "course", "sheet", "sheet_test_center"
     * and "sheet_muster"; like the other setters it only affects rows bound after the call, since
     * the value is read inside convert.
     */
    fun setTabKey(tabKey: String) {
        this.tabKey = tabKey
    }

    /**
     * tabType "2" makes question previews use setTestQuestionInfo and is forwarded to the reply
     * screen and reply adapters.
     */
    fun setTabType(tabType: String) {
        this.tabType = tabType
    }

    /**
     * Forwarded unchanged to the reply activity and to each nested reply adapter.
     */
    fun setSheetID(sheetID: String) {
        this.sheetID = sheetID
    }

    fun setSheetType(sheetType: String) {
        this.sheetType = sheetType
    }

    /**
     * Forwarded to the reply activity, the reply adapters and the circle user page.
     */
    fun setAppType(appType: String) {
        this.appType = appType
    }

    /**
     * Besides being forwarded, appID is used to look up the current user id when deciding
     * isMyComment for the menu.
     */
    fun setAppID(appID: String) {
        this.appID = appID
    }

    fun setAuthorId(authorId: String?) {
        this.authorId = authorId
    }

    fun setOnItemClickListener(itemClickListener: CommentItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    /**
     * The numbers registered here are the same values convert switches on: 1 header, 2 comment, 3
     * "more" row.
     */
    override fun addItemTypes() {
        addItemType(1, R.layout.adapter_comment_header)
        addItemType(2, R.layout.adapter_comment)
        addItemType(3, R.layout.adapter_comment_hot_more)
    }

    override fun convert(helper: BaseViewHolder, entity: PinnedHeaderEntity<CommentListItemBean>?) {
        when (helper.itemViewType) {
            1 -> {
                // Only headers with these two names get the grey skin background; every other
                // header name leaves the background as the layout sets it.
                if (entity?.pinnedHeaderName == "我发布的评论" || entity?.pinnedHeaderName == "我收藏的评论") {
                    helper.getView<LinearLayout>(R.id.ll_comment_layout).setBackgroundColor(SkinManager.get().getColor(R.color.color_f8f8fa))
                }
                // The click handler is installed on every header, but it only acts when pinnedTag
                // is "hot".
                helper.getView<LinearLayout>(R.id.ll_comment_layout).clickWithTrigger {
                    //跳转到最新精彩评论
                    if (entity?.pinnedTag == "hot") {
                        toHotCommentLis?.invoke()
                    }
                }
                helper.setText(R.id.tv_header, entity?.pinnedHeaderName)
            }
            2 -> {
                val item = entity?.data
                // A comment_id of "-1000" marks a placeholder row: only tv_null_text shows, and
                // the early return skips every later bind step, so no listeners or data are set
                // for it.
                if (item?.comment_id == "-1000") {
                    // In this holder setGone(id, true) shows a view and setGone(id, false) makes
                    // it GONE, so the flag means "visible".
                    helper.setGone(R.id.ll_data, false)
                    helper.setGone(R.id.ll_advertisement, false)
                    helper.setGone(R.id.tv_null_text, true)
                    if (commentSource == "question_my") {
                        // The divider under the placeholder is hidden only for the "question_my"
                        // source.
                        helper.setGone(R.id.view_line, false)
                    } else {
                        helper.setGone(R.id.view_line, true)
                    }
                    return
                }
                // Restores the data block and hides the empty text, because a recycled holder may
                // last have shown a placeholder.
                helper.setGone(R.id.ll_data, true)
                helper.setGone(R.id.tv_null_text, false)
                item?.let {
                    // The ad strip is handled first and independently of the comment content below
                    // it.
                    setAdLayout(it, entity, helper)
                    setTextSize(helper)
                    //头像
                    GlideApp.with(mContext).load(it.avatar).apply(GlideHelp.userIconOptions()).into(helper.getView<ImageView>(R.id.adapter_user_icon))
                    helper.getView<View>(R.id.adapter_user_icon).applyNightMode()
                    helper.setText(R.id.adapter_user_nick, it.nickname)//昵称
                    val location = SpanUtils()
                    // The second line is built as [official name] [location] [publish time], each
                    // part followed by a space; e.g. a non-official user with empty location and
                    // publish_time "3分钟前" gets the fixed default label, a space, then "3分钟前".
                    if (UserUtils.getIsOfficialByType(it.is_official)) {
                        //官方认证
                        SkinManager.get().setTextViewColor(
                            helper.getView<View>(R.id.adapter_user_nick),
                            R.color.color_ff7a57
                        )
                        //认证名称
                        location.append(
                            UserUtils.getOfficialName(
                                it.is_official
                            ) ?: ""
                        ).append(" ")
                        // National-level official accounts show the badge icon and label and never
                        // show their location; lower official levels hide both and show location
                        // when present.
                        if (UserUtils.getIsOfficialLager(it.is_official)) {
                            //国家级认证
                            helper.setGone(R.id.official_icon, true)
                            helper.setGone(R.id.adapter_user_nick_official, true)
                        } else {
                            //非国家级
                            helper.setGone(R.id.official_icon, false)
                            helper.setGone(R.id.adapter_user_nick_official, false)
                            if (!it.location.isNullOrEmpty()) {
                                location.append(it.location ?: "").append(" ")
                            }
                        }
                    } else {
                        SkinManager.get().setTextViewColor(
                            helper.getView<View>(R.id.adapter_user_nick),
                            R.color.color_2D549A
                        )
                        helper.setGone(R.id.official_icon, false)
                        helper.setGone(R.id.adapter_user_nick_official, false)
                        if (!it.location.isNullOrEmpty()) {
                            location.append(it.location ?: "").append(" ")
                        } else {
                            // Non-official users without a location get a fixed default label in
                            // its place.
                            location.append("星河考生").append(" ")
                        }
                    }
                    location.append(it.publish_time ?: "")
                    helper.setText(R.id.adapter_location_and_time, location.create())//地址和时间
                    helper.setText(R.id.adapter_user_comment_content, it.content)//评论内容
                    // Content and image views collapse entirely when their text is null or empty,
                    // so an image-only comment shows no blank text line.
                    helper.setGone(R.id.adapter_user_comment_content, !it.content.isNullOrEmpty())//评论内容
                    helper.setGone(R.id.adapter_user_comment_img, !it.img_url.isNullOrEmpty())//评论图片
                    // The image is only requested when img_url is non-empty; otherwise the view
                    // was already set GONE above.
                    if (it.img_url.checkNotEmpty()) {
                        helper.getView<View>(R.id.adapter_user_comment_img).applyNightMode()
                        GlideApp.with(mContext).load(it.img_url ?: "").apply(GlideHelp.defaultOptions()).into(helper.getView<ImageView>(R.id.adapter_user_comment_img))
                    }
                    changeDiggStatus(helper, it)
                    // The label switches to the "已反对(" prefix when is_oppos is "1"; the count
                    // inside comes from oppos_num after checkLessThan0Return0.
                    helper.setText(R.id.tv_adapter_oppos_num, "${(if (it.is_oppos == "1") "已反对(" else "反对(")}${it.oppos_num.checkLessThan0Return0()})")
                    changeCollStatus(helper, it)
                    // A reply count that checks as "0" shows just "回复"; any other value shows the
                    // raw reply_num before it, e.g. "12 回复".
                    helper.setText(R.id.tv_adapter_reply_num, (if (it.reply_num.checkLessThan0Return0() == "0") "回复" else "${it.reply_num} 回复"))
                    // Background and text colour use a slightly different test (non-empty and not
                    // "0") from the label above; a row with replies gets the grey rounded
                    // background and dark text.
                    SkinManager.get().setViewBackground(
                        helper.getView<View>(R.id.tv_adapter_reply_num),
                        if (it.reply_num.checkNotEmpty() && it.reply_num != "0") R.drawable.shape_radius_gray_ract_9 else R.color.white_ffffff
                    )
                    SkinManager.get().setTextViewColor(
                        helper.getView<View>(R.id.tv_adapter_reply_num),
                        if (it.reply_num.checkNotEmpty() && it.reply_num != "0") R.color.gray_333333 else R.color.gray_999999
                    )
                    // The badge appears only when coll_num exceeds 300 (e.g. "301" shows it, "300"
                    // does not); setVisible hides with INVISIBLE, so the badge keeps its space.
                    helper.setVisible(R.id.adapter_god_comment, it.coll_num.checkNullOrEmptyReturn0().toInt() > 300)//神评
                    // Visibility of the question button depends only on tabKey and commentSource,
                    // not on the item.
                    helper.setGone(R.id.look_question_layout, showLookQuestionBtn())//查看原题
                    // Button text must be set before showQuestionInfo, because
                    // setLookQuestionBtnText also sets which preview layout is visible for the
                    // expanded state.
                    setLookQuestionBtnText(helper, it)
                    showQuestionInfo(helper, it)
                    setCommentContentStyle(helper, it)
                    setReplyData(helper, it.replay, it.comment_id ?: "", it)
                    setGonOpposLayout(helper)
                    setGoneCollLayout(helper)
                    // Listeners are installed last and capture this holder and item, so each bind
                    // replaces the handlers set for whatever the recycled row showed before.
                    addListener(helper, it)
                }
            }
            3 -> {
                //加载更多
                helper.getView<LinearLayout>(R.id.ll_comment_more_layout).clickWithTrigger {
                    toHotCommentLis?.invoke()
                }
                // The arrow tint is read from the current skin on every bind so it follows skin
                // changes.
                helper.getView<ImageView>(R.id.iv_h_more).imageTintList = ColorStateList.valueOf(
                    SkinManager.get().getColor(R.color.blue_3982f7)
                )
            }
        }
    }

    private fun setAdLayout(item: CommentListItemBean, entity: PinnedHeaderEntity<CommentListItemBean>?, helper: BaseViewHolder) {
        // Walks the adapter data from the end so removing index i never shifts the indexes still
        // to be visited; e.g. ads at 2 and 5 are removed as 5 then 2. Placeholder rows are kept
        // even if flagged, and the closed state is then recorded through TiKuOnLineHelper.
        helper.getView<ImageView>(R.id.tv_close_ad).clickWithTrigger {
            //移除所有广告条目
            for (i in data.indices.reversed()) {
                val removedData = data[i]
                if (removedData.data.isHaveAdvertisement) {
                    if (removedData.data.comment_id != "-1000") {
                        data.removeAt(i)
                        notifyItemRemoved(i)
                    }
                }
            }
            TiKuOnLineHelper.setCloseCommentAD()
        }
        val mAdView = helper.getView<RoundedImageView>(R.id.riv_ad)
        // The ad strip shows only for flagged, non-placeholder items.
        helper.setGone(R.id.ll_advertisement, item.isHaveAdvertisement && item.comment_id != "-1000")
        if (item.isHaveAdvertisement && item.comment_id != "-1000") {
            mAdView.applyNightMode()
            // The request is bound to mAdView, so a later bind of this row cancels it. The bitmap
            // is also set by hand in onResourceReady. SIZE_ORIGINAL loads the image at full size.
            GlideApp.with(mAdView).asBitmap().load(item.advertisementImgUrl).override(Target.SIZE_ORIGINAL).listener(object : RequestListener<Bitmap> {
                // Returning false lets Glide go on with its normal failure handling on the target.
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Bitmap>?,
                    isFirstResource: Boolean
                ): Boolean {
                    return false
                }

                override fun onResourceReady(
                    resource: Bitmap?,
                    model: Any?,
                    target: Target<Bitmap>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    //保证图片存在，需要加判断。
                    if (resource != null) {
                        mAdView.setImageBitmap(resource)
                    }
                    // Returning false also lets Glide deliver the bitmap to mAdView itself.
                    return false
                }
            }).into(mAdView)
        } else {
            // A row without an ad gets an empty click handler and its Glide request cleared, so a
            // recycled holder does not keep an earlier ad's image or tap action.
            mAdView.clickWithTrigger { }
            GlideApp.with(mAdView).clear(mAdView)
        }
    }

    /**
     * fontSize from TiKuOnLineHelper scales every base size in sp; e.g. a fontSize of 1.2 gives
     * the nickname 14.4sp and the counters 13.2sp.
     */
    private fun setTextSize(holder: BaseViewHolder) {
        holder.getView<TextView>(R.id.adapter_user_nick).textSize = fontSize * 12 //昵称
        holder.getView<TextView>(R.id.adapter_location_and_time).textSize = fontSize * 10f //时间和地址
        holder.getView<TextView>(R.id.adapter_user_comment_content).textSize = fontSize * 14f //评论一级的文字内容
        holder.getView<TextView>(R.id.adapter_user_comment_content_look).textSize = fontSize * 10f //查看全部按钮
        holder.getView<TextView>(R.id.adapter_user_comment_look_question).textSize = fontSize * 13 //查看按钮
        holder.getView<TextView>(R.id.adapter_exam_point_info_tv).textSize = fontSize * 14f //考点加载中
        holder.getView<TextView>(R.id.adapter_question_info_title).textSize = fontSize * 14f //题目标题
        holder.getView<TextView>(R.id.tv_adapter_digg_count).textSize = fontSize * 11f  //点赞
        holder.getView<TextView>(R.id.tv_adapter_oppos_num).textSize = fontSize * 11f  //反对
        holder.getView<TextView>(R.id.tv_adapter_coll_num).textSize = fontSize * 11f  //收藏
        holder.getView<TextView>(R.id.tv_adapter_reply_num).textSize = fontSize * 11f  //回复
    }

    /**
     * Live handlers are installed only when is_del is exactly "0"; any other value, including
     * null, gets the inert branch below, while the title tap at the end is installed in both
     * cases.
     */
    private fun addListener(holder: BaseViewHolder, item: CommentListItemBean) {
        if (item.is_del == "0") {
            holder.getView<LinearLayout>(R.id.adapter_digg_layout).clickWithTrigger {
                // The flag is flipped first and the count then follows the new state, never
                // dropping below 0; e.g. is_digg "0" with digg_count "7" becomes "1" and "8", with
                // the explosion played on the count view.
                item.is_digg = if (item.is_digg == "1") "0" else "1"
                var count = item.digg_count.checkNullOrEmptyReturn0().toInt()
                if (item.is_digg == "1") {
                    explosionField.explode(holder.getView(R.id.tv_adapter_digg_count))
                    // Brings the count view back to full scale and opacity after the explosion
                    // call.
                    holder.getView<TextView>(R.id.tv_adapter_digg_count).animate().scaleX(1f).scaleY(1f).alpha(1f).start()
                    count++
                } else {
                    if (count > 0) {
                        count--
                    }
                }
                item.digg_count = count.toString()
                // The row is redrawn from the changed bean before the listener is told; the
                // listener receives only the comment id, not the new state.
                changeDiggStatus(holder, item)
                itemClickListener?.onDiggClick(item.comment_id ?: "")
            }

            holder.getView<LinearLayout>(R.id.adapter_oppos_layout).clickWithTrigger {
                // Same toggle-then-count scheme as likes; the label is rebuilt here directly
                // instead of through a helper.
                item.is_oppos = if (item.is_oppos == "1") "0" else "1"
                var count = if (item.oppos_num.isNullOrEmpty()) {
                    0
                } else {
                    // The null-or-empty check above means oppos_num is non-null on this path.
                    item.oppos_num!!.toInt()
                }
                if (item.is_oppos == "1") {
                    count++
                } else {
                    if (count > 0) {
                        count--
                    }
                }
                item.oppos_num = count.toString()
                holder.setText(R.id.tv_adapter_oppos_num, "${if (item.is_oppos == "1") "已反对(" else "反对("}${item.oppos_num.checkLessThan0Return0()})")
                itemClickListener?.onOpposClick(item.comment_id ?: "")
            }

            holder.getView<LinearLayout>(R.id.adapter_coll_layout).clickWithTrigger { view ->
                item.is_coll = if (item.is_coll == "1") "0" else "1"
                var count = if (item.coll_num.isNullOrEmpty()) {
                    0
                } else {
                    item.coll_num!!.toInt()
                }
                if (item.is_coll == "1") {
                    count++
                } else {
                    if (count > 0) {
                        count--
                    }
                }
                item.coll_num = count.toString()
                changeCollStatus(holder, item)
                itemClickListener?.onCollClick(item.comment_id ?: "", item.question_id ?: "", view, item.is_coll == "1")
            }

            holder.getView<LinearLayout>(R.id.adapter_reply_layout).clickWithTrigger {
                // A comment with no replies opens the action menu; one with replies opens the
                // reply screen instead.
                if (item.reply_num.isNullOrEmpty() || item.reply_num == "0") {
                    itemClickListener?.showMenu(TempCommentData(question_id = item.question_id ?: "",
                        comment_id = item.comment_id ?: "",
                        parent_comment_id = item.comment_id ?: "",
                        user_id = item.user_id ?: "",
                        content = item.content ?: "",
                        img_url = item.img_url ?: "",
                        comment_user_id = item.user_id ?: "",
                        nickname = item.nickname ?: "",
                        sheet_id = item.sheet_id ?: "",
                        isMyComment = when (tabKey) {
                            "circle", "experience" -> {
                                // In circle and experience tabs a non-empty is_author decides
                                // ownership ("1" means mine); when it is empty, and in every other
                                // tab, ownership means user_id equals the user id stored for
                                // appID.
                                if (item.is_author.isNullOrEmpty()) {
                                    item.user_id == UserUtils.getUserIDByAppId(appID)
                                } else {
                                    "1" == item.is_author
                                }
                            }
                            "course" -> {
                                item.user_id == UserUtils.getUserIDByAppId(appID)
                            }
                            else -> {
                                item.user_id == UserUtils.getUserIDByAppId(appID)
                            }
                        },
                        ctime = item.ctime,
                        coll_count = item.coll_num,
                        digg_count = item.digg_count))
                } else {
                    // The id sent as questionID depends on context, with tabKey checked before
                    // commentSource: circle_id for circle tabs, media_id for the "course" source,
                    // otherwise question_id.
                    val id = when {
                        tabKey == "circle" -> item.circle_id
                        commentSource == "course" -> item.media_id
                        else -> item.question_id
                    }
                    ARouterUtils.goToCommentReplyActivity(
                        commentID = item.comment_id ?: "",
                        tabKey = tabKey,
                        tabType = tabType,
                        commentSource = commentSource,
                        userID = item.user_id ?: "",
                        sheetID = sheetID,
                        sheetType = sheetType,
                        questionID = id ?: "",
                        app_type = appType,
                        app_id = appID,
                        chapterId = item.chapter_id,
                        context = mContext
                    )
                }
            }

            holder.getView<RoundedImageView>(R.id.adapter_user_comment_img).clickWithTrigger {
                // Opens a preview of the comment image, anchored to the image view.
                ConvertImgUtils.showPreviewImg(mContext, holder.getView<View>(R.id.adapter_user_comment_img), item.img_url ?: "", true)
            }

            holder.getView<TextView>(R.id.adapter_user_comment_content).clickWithTrigger {
                // Tapping the comment text opens the same menu data as the reply tap does for a
                // comment without replies.
                itemClickListener?.showMenu(TempCommentData(question_id = item.question_id ?: "",
                    comment_id = item.comment_id ?: "",
                    parent_comment_id = item.comment_id ?: "",
                    user_id = item.user_id ?: "",
                    content = item.content ?: "",
                    img_url = item.img_url ?: "",
                    comment_user_id = item.user_id ?: "",
                    nickname = item.nickname ?: "",
                    sheet_id = item.sheet_id ?: "",
                    isMyComment = when (tabKey) {
                        "circle", "experience" -> {
                            if (item.is_author.isNullOrEmpty()) {
                                item.user_id == UserUtils.getUserIDByAppId(appID)
                            } else {
                                "1" == item.is_author
                            }
                        }
                        "course" -> {
                            item.user_id == UserUtils.getUserIDByAppId(appID)
                        }
                        else -> {
                            item.user_id == UserUtils.getUserIDByAppId(appID)
                        }
                    },
                    ctime = item.ctime,
                    coll_count = item.coll_num,
                    digg_count = item.digg_count))
            }
            holder.getView<View>(R.id.rl_comment_img).clickWithTrigger {
                // Forwards taps on the image container to the image view, so both share the
                // preview handler above.
                holder.getView<View>(R.id.adapter_user_comment_img).performClick()
            }
            holder.getView<LinearLayout>(R.id.look_question_layout).clickWithTrigger {
                // Circle and experience tabs navigate to a detail screen; sheet_test_center only
                // asks the listener for the question when the source is "sheet_test_chapter" and
                // does nothing for other sources.
                if (tabKey == "circle") {
                    //圈子 跳转
                    ARouter.getInstance().build("/module_forum/ForumItemDetailsActivity").withString("circle_id",item.circle_id).navigation(mContext)
                } else if (tabKey == "experience") {
                    //经验 跳转
                    ARouter.getInstance().build("/module_forum/ExperienceItemDetailsActivity").withString("experience_id",item.experience_id).withString("app_id",TiKuOnLineHelper.getCurrentAppId()).withString("app_type",TiKuOnLineHelper.getCurrentAppType()).navigation(mContext)
                } else if (tabKey == "sheet_test_center") {
                    //考试中心
                    if(commentSource == "sheet_test_chapter"){
                        itemClickListener?.getQuestionInfo(item.question_id ?: "", holder.adapterPosition)
                    }
                } else {
                    //默认处理
                    item.questionIsShow = !item.questionIsShow
                    setLookQuestionBtnText(holder, item)
                    showQuestionInfo(holder, item)
                }
            }

            // Taps on the preview title, the preview body and its WebView all lead to the same
            // question detail callback with this row's position.
            holder.getView<TextView>(R.id.wb_content).clickWithTrigger {
                itemClickListener?.goToQuestionDetail(holder.adapterPosition)
            }

            holder.getView<TextView>(R.id.adapter_question_info_title).clickWithTrigger {
                itemClickListener?.goToQuestionDetail(holder.adapterPosition)
            }

            holder.getView<WebView>(R.id.lecture_info).setOnTouchListener(object : View.OnTouchListener {
                // startTime belongs to this listener instance, and a new listener is set on each
                // bind.
                private var startTime = 0L
                override fun onTouch(view: View, event: MotionEvent): Boolean {
                    if (event.action == MotionEvent.ACTION_DOWN) startTime = System.currentTimeMillis()
                    // Counts as a tap only when finger-up comes within 300 ms of finger-down;
                    // returning false leaves the WebView to scroll and handle the touch as usual.
                    if (event.action == MotionEvent.ACTION_UP && System.currentTimeMillis() - startTime < 300) {
                        itemClickListener?.goToQuestionDetail(holder.adapterPosition)
                    }
                    return false
                }

            })

            holder.getView<TextView>(R.id.adapter_user_comment_content_look).clickWithTrigger {
                // Flips the fold state and recomputes the content height and toggle label right
                // away.
                item.isShowAllCommentContent = !item.isShowAllCommentContent
                setCommentContentStyle(holder, item)
            }
        } else {
            // For comments whose is_del is not "0", each subscription replaces the view's
            // OnClickListener with one that does nothing, so handlers from an earlier bind of the
            // recycled row stop acting; throttleFirst keeps the first click in each 300 ms window.
            RxView.clicks(holder.getView<View>(R.id.adapter_digg_layout)).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe(object : Consumer<Any> {
                override fun accept(obj: Any) {

                }
            })
            RxView.clicks(holder.getView<View>(R.id.adapter_oppos_layout)).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe(object : Consumer<Any> {
                override fun accept(obj: Any) {

                }
            })
            RxView.clicks(holder.getView<View>(R.id.adapter_coll_layout)).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe(object : Consumer<Any> {
                override fun accept(obj: Any) {

                }
            })
            RxView.clicks(holder.getView<View>(R.id.adapter_reply_layout)).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe(object : Consumer<Any> {
                override fun accept(obj: Any) {

                }
            })
            RxView.clicks(holder.getView<View>(R.id.adapter_user_comment_content)).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe(object : Consumer<Any> {
                override fun accept(obj: Any) {

                }
            })
            RxView.clicks(holder.getView<View>(R.id.adapter_user_comment_content_look)).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe(object : Consumer<Any> {
                override fun accept(obj: Any) {

                }
            })
            // The remaining views get empty handlers for the same reason.
            holder.getView<View>(R.id.adapter_user_comment_img).clickWithTrigger { }
            holder.getView<View>(R.id.rl_comment_img).clickWithTrigger { }
            holder.getView<View>(R.id.look_question_layout).clickWithTrigger { }
            holder.getView<View>(R.id.adapter_question_info_title).clickWithTrigger { }
        }
        holder.getView<RelativeLayout>(R.id.title_layout).clickWithTrigger {
            // In circle tabs the user page receives question_id as circle_id, and program_key is
            // always "circle" inside this branch.
            if (tabKey == "circle") {
                ARouter.getInstance().build("/module_forum/PersonalHomePageActivity")
                    .withString(
                        "to_user_id",
                        item.big_user_id
                    )
                    .withString("circle_id",item.question_id)
                    .withString("program_key", if(tabKey == "circle") "circle" else "").withString("app_id", appID).withString("app_type",appType).withString("tab_key",tabKey).navigation(mContext)
            } else {
                // Outside circle tabs the programKey expression always yields an empty string,
                // because tabKey is not "circle" here.
                ARouterUtils.goToUserHomeActivity(
                    item.avatar,
                    item.big_user_id,
                    item.nickname,
                    item.colleges_name,
                    item.postgraduate_name,
                    item.user_id,
                    item.is_official,
                    tabKey = tabKey,
                    app_type = appType,
                    app_id = appID,
                    programKey = if(tabKey == "circle") "circle" else "",
                    context = mContext)
            }
        }
    }

    /**
     * 是否显示查看原题
     */
    private fun showLookQuestionBtn(): Boolean {
        // For sheet tabs the button shows only for the four listed sources; for other tabs it
        // shows unless the source is one of the five forum/question sources. E.g. tabKey "sheet"
        // with "question_hot" shows it, while tabKey "course" with "question" hides it.
        return if (tabKey == "sheet" || tabKey == "sheet_test_center") {
            commentSource == "my" || commentSource == "question_hot" || commentSource == "textbook_for_customs_my" || commentSource == "sheet_test_chapter"
        } else commentSource != "forum_all" && commentSource != "forum_owner" && commentSource != "question_my" && commentSource != "question_hot" && commentSource != "question"
    }

    /**
     * 设置查看原题按钮样式
     */
    private fun setLookQuestionBtnText(holder: BaseViewHolder, item: CommentListItemBean) {
        //设置当前按钮内容
        val look = when {
            // The arrow icon is only shown in the default "查看原题" case; the four special tabs hide
            // it.
            tabKey == "circle" ->{
                holder.setGone(R.id.iv_arrow,false)
                "查看原帖"
            }
            tabKey == "experience" -> {
                holder.setGone(R.id.iv_arrow,false)
                "查看经验"
            }
            tabKey == "course" -> {
                holder.setGone(R.id.iv_arrow, false)
                "查看视频"
            };
            tabKey == "sheet_test_center" && commentSource == "sheet_test_chapter" -> {
                holder.setGone(R.id.iv_arrow, false)
                "查看考点 >"
            };
            else -> {
                holder.setGone(R.id.iv_arrow, true)
                "查看原题"
            }
        }
        //根据展开状态执行箭头动画
        if (item.questionIsShow) {
            val animation = RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)// 设置动画
            animation.duration = 50L// 动画时间
            // fillAfter keeps the arrow at its end angle after the 50 ms animation, since the view
            // itself is never rotated.
            animation.fillAfter = true // 应用最后状态
            holder.getView<ImageView>(R.id.iv_arrow).startAnimation(animation)
            holder.setText(R.id.adapter_user_comment_look_question, "收起")
            setVisibleQuestionLayout(holder, true)
        } else {
            val animation = RotateAnimation(180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)// 设置动画
            animation.duration = 50L// 动画时间
            animation.fillAfter = true // 应用最后状态
            holder.getView<ImageView>(R.id.iv_arrow).startAnimation(animation)
            // Collapsing hides the info layout here and again, together with the other preview
            // layouts, in setVisibleQuestionLayout.
            holder.setGone(R.id.adapter_question_info_layout, false)
            setVisibleQuestionLayout(holder, false)
            holder.setText(R.id.adapter_user_comment_look_question, look)
        }
    }

    private fun showQuestionInfo(holder: BaseViewHolder, item: CommentListItemBean) {
        // Nothing is loaded while the preview is collapsed.
        if (!item.questionIsShow) {
            return
        }
        // Textbook sources in the sheet tab render a lecture page in the WebView; all others
        // render question data.
        if (tabKey == "sheet" && (commentSource == "textbook_for_customs_clearance_my" || commentSource == "textbook_for_customs_clearance" || commentSource == "textbook_for_customs_my")) {
            //加载过 直接显示
            if (item.lecture_info != null) {
                item.lecture_info?.let {
                    setLectureInfo(it, holder)
                }
            } else {
                // When the bean has no cached data yet, the listener is asked to load it for this
                // question id and adapter position.
                itemClickListener?.getQuestionInfo(item.question_id ?: "", holder.adapterPosition)
            }
        } else {
            //如果加载过 直接显示
            if (item.questionInfo != null) {
                item.questionInfo?.let {
                    // tabType "2" always uses the fill-in renderer, whatever the question type.
                    if (tabType == "2") {
                        setTestQuestionInfo(it, holder)
                    } else {
                        setQuestionInfo(it, holder)
                    }
                }
            } else {
                itemClickListener?.getQuestionInfo(item.question_id ?: "", holder.adapterPosition)
            }
        }

    }

    private fun setLectureInfo(lectureBean: ItemTextBooksChildBean, holder: BaseViewHolder) {
        // A null url is passed as an empty string.
        holder.getView<WebView>(R.id.lecture_info).loadUrl(lectureBean.url ?: "")
    }

    /**
     * 设置题目信息
     */
    private fun setQuestionInfo(questionBean: OnlineQuestionBean, holder: BaseViewHolder) {
        // Types 3–7 and 20 never show the options list; among them 4 and 20 use the fill-in
        // renderer, and the rest show only the numbered title.
        if (questionBean.type == "3" || questionBean.type == "4" || questionBean.type == "5" || questionBean.type == "6" || questionBean.type == "7" || questionBean.type == "20") {
            if (questionBean.type == "4" || questionBean.type == "20") {
                setTestQuestionInfo(questionBean, holder)
            } else {
                holder.setGone(R.id.adapter_question_info_recycleview, false)
                // "&&" in a title marks a line break, e.g. s_num "3" and title "A&&B" display as
                // "3.A" over "B".
                val recycleTitle = if (questionBean.title.contains("&&")) {
                    questionBean.title.replace("&&", "\n")
                } else {
                    questionBean.title
                }
                holder.setText(R.id.adapter_question_info_title, "${questionBean.s_num}.$recycleTitle")
            }
        } else {
            holder.setGone(R.id.adapter_question_info_recycleview, true)
            // A new options adapter is built on every bind of a choice question; tapping any
            // option goes to question detail rather than selecting it.
            holder.getView<RecyclerView>(R.id.adapter_question_info_recycleview).linear().adapter(TiKuOptionsAdapter("", questionBean.answer, fontSize, false, true, questionBean.latex_data).apply {
                setNewData(questionBean.option)
                setOnItemClickListener { _, _, _ ->
                    itemClickListener?.goToQuestionDetail(holder.adapterPosition)
                }
            })

            var title = "${questionBean.s_num}." + if (questionBean.title.contains("&&")) {
                questionBean.title.replace("&&", "\n")
            } else {
                questionBean.title
            }
            val content = holder.getView<TextView>(R.id.adapter_question_info_title)
            // The title is applied on the next layout pass and the listener removes itself at
            // once, so it runs a single time; if the observer is no longer alive, the text is
            // posted to the view's message queue instead.
            val contentVto = content.viewTreeObserver
            if (contentVto.isAlive) {
                contentVto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        content.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        content.text = title
                    }
                })
            } else {
                content.post {
                    content.text = title
                }
            }
        }
    }

    /**
     * 线上刷题类题目信息
     * 填空
     * 完型
     */
    private fun setTestQuestionInfo(questionBean: OnlineQuestionBean, holder: BaseViewHolder) {
        holder.setGone(R.id.adapter_question_info_recycleview, false)
        // The title splits at each "%s" blank and blanks_answer splits at "||"; each gap between
        // segments gets the matching answer underlined, and a missing answer leaves an empty
        // underline. E.g. s_num 5, title "A%sB%sC", answers "x||y" give "5.A<u>x</u>B<u>y</u>C".
        val recycleTitle = questionBean.title.replace("&&", "<br/>").split("%s")
        val result = StringBuffer()
        val split: List<String>? = if (questionBean.blanks_answer.isNullOrEmpty()) {
            emptyList()
        } else {
            questionBean.blanks_answer?.split("||")
        }
        if (split != null) {
            for (index in recycleTitle.indices) {
                val answerBuffer = StringBuffer()
                // No underline follows the last segment, so N blanks produce exactly N underlined
                // answers.
                if (index < recycleTitle.size - 1) {
                    answerBuffer.append("<u>").append(if (split.size > index) split[index] else "").append("</u>")
                }
                if (index == 0) {
                    result.append(questionBean.s_num)
                    result.append(".")
                }
                result.append(recycleTitle[index])
                result.append(answerBuffer.toString())
            }
        }
        // The assembled string is parsed as HTML, so "&&" shows as a line break and answers show
        // underlined.
        holder.getView<TextView>(R.id.adapter_question_info_title).text = Html.fromHtml(result.toString())
    }

    private fun setReplyData(holder: BaseViewHolder, replay: List<CommentListItemBean>?, commentID: String, item: CommentListItemBean) {
        //二级评论控制
        if (commentSource != "small_copy" && !replay.isNullOrEmpty()) {
            // The touch listener returns false, so touches pass on to the nested list's normal
            // handling.
            holder.getView<RecyclerView>(R.id.adapter_reply_recycle).setOnTouchListener { _, _ -> false }
            holder.setGone(R.id.adapter_reply_recycle, true)
            holder.getView<RecyclerView>(R.id.adapter_reply_recycle).catchLinear().itemAnimator(false).adapter(
                CommonCommentReplyAdapter(explosionField, commentID).apply {
                    // replay is non-null here because of the isNullOrEmpty check above.
                    setList(replay!!)
                    setTabKey(this@CommonCommentListAdapter.tabKey)
                    setTabType(this@CommonCommentListAdapter.tabType)
                    setSheetID(this@CommonCommentListAdapter.sheetID)
                    setSheetType(this@CommonCommentListAdapter.sheetType)
                    setCommentSource(this@CommonCommentListAdapter.commentSource)
                    setAppType(this@CommonCommentListAdapter.appType)
                    setAppID(this@CommonCommentListAdapter.appID)
                    setOnItemClickListener(this@CommonCommentListAdapter.itemClickListener)
                })
        } else {
            holder.setGone(R.id.adapter_reply_recycle, false)
        }
    }

    private fun setCommentContentStyle(holder: BaseViewHolder, item: CommentListItemBean) {
        try {
            val content = holder.getView<TextView>(R.id.adapter_user_comment_content)
            // Before the TextView has been laid out, lineCount is 0, so lines are estimated from
            // the width of one CJK glyph: e.g. a 913 px usable width and a 42 px glyph give
            // floor(21.7) = 21 chars per line, and 120 chars give ceil(5.71) = 6 lines, which
            // folds the text.
            if (content.lineCount == 0) {
                // 未布局时按单字宽度估算行数
                val per = content.paint.measureText("测")
                val count = Math.floor(((ScreenUtils.getAppScreenWidth() - SizeUtils.dp2px(55.5f)) / per).toDouble())
                changeContentCount(holder, content, item, Math.ceil((item.content?.length ?: 0) / count).toInt())
            } else {
                // After layout, the real line count is used.
                changeContentCount(holder, content, item, content.lineCount)
            }
        } catch (e: Exception) {

        }
    }

    private fun changeContentCount(holder: BaseViewHolder, textView: TextView, item: CommentListItemBean, lineCount: Int) {
        // setCompoundDrawables draws using the drawables' own bounds, so the bounds are set to
        // their minimum size first; without them the icons would not appear.
        val downSelectDrawable = mContext.getDrawable(R.drawable.gray_down_icon)
        val upSelectDrawable = mContext.getDrawable(R.drawable.gray_up_icon)
        downSelectDrawable?.setBounds(0, 0, downSelectDrawable.minimumWidth, downSelectDrawable.minimumHeight)
        upSelectDrawable?.setBounds(0, 0, upSelectDrawable.minimumWidth, upSelectDrawable.minimumHeight)
        // Folding applies only above 5 lines: collapsed shows 5 lines with "查看全部" and a down
        // arrow, expanded shows all lines with "收起" and an up arrow.
        if (5 < lineCount) {
            if (item.isShowAllCommentContent) {
                holder.setText(R.id.adapter_user_comment_content_look, "收起")
                holder.getView<TextView>(R.id.adapter_user_comment_content_look).setCompoundDrawables(null, null, upSelectDrawable, null)
                textView.maxLines = Integer.MAX_VALUE
                textView.ellipsize = null
                holder.setGone(R.id.adapter_user_comment_content_look, true)
            } else {
                holder.setGone(R.id.adapter_user_comment_content_look, true)
                textView.maxLines = 5
                holder.getView<TextView>(R.id.adapter_user_comment_content_look).setCompoundDrawables(null, null, downSelectDrawable, null)
                holder.setText(R.id.adapter_user_comment_content_look, "查看全部")
            }
        } else {
            // Text of 5 lines or fewer hides the toggle and removes any limit left from an earlier
            // bind.
            holder.setGone(R.id.adapter_user_comment_content_look, false)
            textView.maxLines = Integer.MAX_VALUE
            textView.ellipsize = null
        }
    }

    private fun setGonOpposLayout(holder: BaseViewHolder) {
        // Oppose is hidden only in circle tabs.
        if (tabKey == "circle") {
            holder.setGone(R.id.adapter_oppos_layout, false)
        } else {
            holder.setGone(R.id.adapter_oppos_layout, true)
        }
    }


    /**
     * 设置收藏是否显示
     */
    private fun setGoneCollLayout(holder: BaseViewHolder) {
        // Collecting is hidden in these six tabs and shown in every other tab.
        if (tabKey == "circle" || tabKey == "experience" || tabKey == "sheet" || tabKey == "sheet_test_center" || tabKey == "sheet_muster" || tabKey == "course") {
            holder.setGone(R.id.adapter_coll_layout, false)
        } else {
            holder.setGone(R.id.adapter_coll_layout, true)
        }
    }

    private fun setVisibleQuestionLayout(holder: BaseViewHolder, isShow: Boolean) {
        if (isShow) {
            // The textbook case shows only the lecture WebView layout; all other cases show the
            // question info layout and hide wb_layout.
            if (tabKey == "sheet" && (commentSource == "textbook_for_customs_my" || commentSource == "textbook_for_customs_clearance" || commentSource == "textbook_for_customs_clearance_my")) {
                holder.setGone(R.id.adapter_question_info_layout, false)
                holder.setGone(R.id.wb_layout, false)
                holder.setGone(R.id.lecture_info_layout, true)
            } else {
                if (tabType == "2") {
                    holder.setGone(R.id.adapter_question_info_layout, true)
                    holder.setGone(R.id.wb_layout, false)
                } else {
                    holder.setGone(R.id.adapter_question_info_layout, true)
                    holder.setGone(R.id.wb_layout, false)
                }
            }
        } else {
            // Collapsing hides all three preview layouts, whatever the tab.
            holder.setGone(R.id.adapter_question_info_layout, false)
            holder.setGone(R.id.wb_layout, false)
            holder.setGone(R.id.lecture_info_layout, false)
        }
    }

    private fun changeDiggStatus(holder: BaseViewHolder, item: CommentListItemBean) {
        // The label prefix follows is_digg, while the colour below follows the count: a row with
        // digg_count "2" that the user has not liked is still shown in the highlight colour.
        holder.getView<TextView>(R.id.tv_adapter_digg_count).text = if (item.is_digg == "1") {
            "已赞同(${item.digg_count.checkLessThan0Return0()})"
        } else {
            "赞同(${item.digg_count.checkLessThan0Return0()})"
        }
        if (item.digg_count.checkNullOrEmptyReturn0().toInt() > 0) {
            holder.getView<TextView>(R.id.tv_adapter_digg_count).setTextColor(
                SkinManager.get().getColor(
                    R.color.red_fe7d37
                )
            )
        } else {
            holder.getView<TextView>(R.id.tv_adapter_digg_count).setTextColor(
                SkinManager.get().getColor(
                    R.color.gray_999999
                )
            )
        }
    }

    private fun changeCollStatus(holder: BaseViewHolder, item: CommentListItemBean) {
        // Unlike likes, both the label and the colour of the collect counter follow is_coll.
        if (item.is_coll == "1") {
            holder.getView<TextView>(R.id.tv_adapter_coll_num).text = "已收藏(${item.coll_num.checkLessThan0Return0()})"
            holder.getView<TextView>(R.id.tv_adapter_coll_num).setTextColor(
                SkinManager.get().getColor(
                    R.color.red_fe7d37
                )
            )
        } else {
            holder.getView<TextView>(R.id.tv_adapter_coll_num).text = "收藏(${item.coll_num.checkLessThan0Return0()})"
            holder.getView<TextView>(R.id.tv_adapter_coll_num).setTextColor(
                SkinManager.get().getColor(
                    R.color.gray_999999
                )
            )
        }
    }

}
