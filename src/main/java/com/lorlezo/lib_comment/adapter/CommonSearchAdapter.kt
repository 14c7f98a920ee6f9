/*
 * Binds search-result comments into list rows. Each row highlights the search keyword in the text,
 * shows attached images in a nested horizontal list, formats the agree, oppose, collect and reply
 * counters, and attaches click handlers. The setters store context strings (tab key, sheet, app,
 * keyword) that are read each time a row is bound, so they take effect on rows bound after they
 * change. convert fills the header, content, images and counters, then applies the collapse and
 * visibility rules, and attaches listeners last. The reply area either opens the reply screen or
 * passes a TempCommentData to itemClickListener.showMenu; tapping the content always does the
 * latter for live comments.
 */
package com.lorlezo.lib_comment.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.view.marginEnd
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.jakewharton.rxbinding2.view.RxView
import com.lorlezo.lib_comment.R
import com.lorlezo.lib_comment.listener.CommentItemClickListener
import com.lorlezo.lib_common.utils.GlideApp
import com.lorlezo.lib_model.bean.comment.CommentListItemBean
import com.lorlezo.lib_model.bean.comment.TempCommentData
import com.lorlezo.lib_model.extensions.checkLessThan0Return0
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.help.ConvertImgUtils
import com.lorlezo.lib_model.help.GlideHelp
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.lib_model.util.explosionfield.ExplosionField
import com.lorlezo.lib_model.widget.customlayout.CustomUserInfoView
import com.lorlezo.library.adapter.base.BaseQuickAdapter
import com.lorlezo.library.adapter.base.ext.adapter
import com.lorlezo.library.adapter.base.ext.linearHor
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.wind.me.xskinloader.SkinManager

import java.util.concurrent.TimeUnit

/**
 * @description 搜 - 评论
 */
class CommonSearchAdapter(var explosionField: ExplosionField, private var commentSource: String) : BaseQuickAdapter<CommentListItemBean, BaseViewHolder>(R.layout.adapter_comment_search) {
    /**
     * Compared against fixed keys such as "circle", "experience" and "course" to pick which
     * layouts are hidden, which id is passed as circle_id and how isMyComment is worked out; any
     * other value falls into the default branches.
     */
    private var tabKey: String = ""
    private var tabType: String = ""
    private var sheetType: String = ""
    private var sheetID: String = ""
    private var appType: String = ""
    private var appID: String = ""
    /**
     * When null, the menu branches in addListener do nothing because showMenu is called with ?.
     */
    var itemClickListener: CommentItemClickListener? = null
    /**
     * Used both to split the content and as the red text inserted between the pieces, so matching
     * is exact and case-sensitive.
     */
    private var keyWord = ""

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

    fun setKeyWord(keyword: String) {
        keyWord = keyword
    }

    /**
     * Writes the same field as the public itemClickListener property and replaces any listener set
     * before.
     */
    fun setOnItemClickListener(itemClickListener: CommentItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    /**
     * Text sizes are set first, so the later line-count estimate in setCommentContentStyle
     * measures with the scaled paint.
     */
    override fun convert(holder: BaseViewHolder, item: CommentListItemBean) {
        setTextSize(holder)
        holder.getView<CustomUserInfoView>(R.id.custom_search_comment_user_info).setHeaderLayout(true,
                item.nickname,
                item.avatar,
                item.hospital,
                item.colleges_name,
                item.is_official,
                item.is_examine,
                item.identity_type,
                item.publish_time,
                "1",
                null,
                R.color.color_2D549A,
                {
                    // Opens the commenter's home page, passing the current big user id and the
                    // item's big_user_id along with appID and appType.
                    ARouterUtils.goToPersonalHomePage(appID, appType, UserUtils.Static.getBigUserID(), item.big_user_id, context)
                })
        val utils = SpanUtils()
        val content = item.content
        if (content != null) {
            // 高亮搜索关键字
            val list = content.split(keyWord)
            list.forEachIndexed { i, text ->
                utils.append(text)
                if (i != list.lastIndex) {
                    utils.append(keyWord)
                            .setForegroundColor(SkinManager.get().getColor(R.color.red_FA6C58))
                }
            }
        }
        // With null content the builder stays empty, and the next line hides the view.
        holder.setText(R.id.adapter_user_comment_content, utils.create())
        holder.setGone(R.id.adapter_user_comment_content, item.content.isNullOrEmpty())
        holder.setGone(R.id.rl_comment_img, item.img_url.isNullOrEmpty())
        if (item.img_url.checkNotEmpty()) {
            // img_url holds comma-separated image URLs, one nested list cell per URL.
            val list = item.img_url?.split(",") as MutableList<String>
            // Integer pixel arithmetic. On a 1080 px screen at density 3, 65 dp is 195 px, so
            // (1080 − 195) × 2 / 7 = 252.
            val itemWidth = (ScreenUtils.getAppScreenWidth() - SizeUtils.dp2px(65f)) * 2 / 7
            val rv = holder.getView<RecyclerView>(R.id.rv_user_comment_img)
            val linearHor = rv.linearHor()
            // A new inner adapter from the other adapter library is built on every bind and handed
            // to the recycled RecyclerView, replacing the previous one.
            val adapter = object : com.chad.library.adapter.base.BaseQuickAdapter<String, com.chad.library.adapter.base.BaseViewHolder>(R.layout.item_image_view) {
                override fun convert(holder: com.chad.library.adapter.base.BaseViewHolder, item: String) {
                    // Cells are resized only when there are more than three images; otherwise the
                    // item_image_view layout size is kept. The width is itemWidth minus the cell's
                    // end margin, capped at 107 dp, and the height is set equal to it, so cells
                    // are square.
                    if (list.size > 3) {
                        val layoutParams = holder.itemView.layoutParams
                        val width = (itemWidth - holder.itemView.marginEnd).coerceAtMost(SizeUtils.dp2px(107f))
                        layoutParams.width = width
                        layoutParams.height = width
                        holder.itemView.layoutParams = layoutParams
                    }
                    GlideApp.with(holder.itemView)
                            .load(item)
                            .apply(GlideHelp.defaultOptions())
                            .into(holder.itemView as RoundedImageView)
                }
            }
            adapter.setNewData(list)
            // The preview gets the whole URL list and the tapped position, so it can page through
            // all of the comment's images.
            adapter.setOnItemClickListener { _, view, position ->
                ConvertImgUtils.showPreviewImg(rv.context, view, adapter.data, position)
            }
            linearHor.adapter(adapter)
        }

        changeDiggStatus(holder, item)
        // The label switches to "已反对" when is_oppos is "1"; the count is passed through
        // checkLessThan0Return0 before display.
        holder.setText(R.id.tv_adapter_oppos_num, "${if ("1" == item.is_oppos) "已反对" else "反对"}(${item.oppos_num.checkLessThan0Return0()})")
        changeCollStatus(holder, item)
        val reply_num = item.reply_num
        // The label reads "回复" alone when the normalized count is "0". The background and colour
        // on the next two lines test the raw reply_num for being non-empty and not "0".
        holder.setText(R.id.tv_adapter_reply_num, if (reply_num.checkLessThan0Return0() == "0") "回复" else "$reply_num 回复")
        SkinManager.get().setViewBackground(holder.getView(R.id.tv_adapter_reply_num), if (reply_num.checkNotEmpty() && reply_num != "0") R.drawable.shape_radius_gray_ract_9 else R.color.white_ffffff)
        SkinManager.get().setTextViewColor(holder.getView(R.id.tv_adapter_reply_num), if (reply_num.checkNotEmpty() && reply_num != "0") R.color.gray_333333 else R.color.gray_999999)
        // The god-comment badge is shown only when the collect count is above 300; below that it
        // is hidden again, which matters because rows are recycled.
        if (item.coll_num.checkNullOrEmptyReturn0()
                .toInt() > 300) {
            holder.setVisible(R.id.adapter_god_comment, true)
        } else {
            holder.setVisible(R.id.adapter_god_comment, false)
        }
        setCommentContentStyle(holder, item)
        setGonOpposLayout(holder)
        setGoneCollLayout(holder)
        addListener(holder, item)
    }


    /**
     * Every size is a base sp value multiplied by the global TiKuOnLineHelper.fontSize factor. For
     * example, content at factor 1.2 becomes 16.8.
     */
    private fun setTextSize(holder: BaseViewHolder) {
        holder.getView<TextView>(R.id.adapter_user_comment_content).setTextSize(14 * TiKuOnLineHelper.fontSize)
        holder.getView<TextView>(R.id.adapter_user_comment_content_look).setTextSize(10 * TiKuOnLineHelper.fontSize)
        holder.getView<TextView>(R.id.tv_adapter_digg_count).setTextSize(11 * TiKuOnLineHelper.fontSize)
        holder.getView<TextView>(R.id.tv_adapter_oppos_num).setTextSize(11 * TiKuOnLineHelper.fontSize)
        holder.getView<TextView>(R.id.tv_adapter_coll_num).setTextSize(11 * TiKuOnLineHelper.fontSize)
        holder.getView<TextView>(R.id.tv_adapter_reply_num).setTextSize(11 * TiKuOnLineHelper.fontSize)
    }

    /**
     * The Disposables returned by the RxView subscriptions below are not kept, hence the
     * CheckResult suppression.
     */
    @SuppressLint("CheckResult")
    private fun addListener(holder: BaseViewHolder, item: CommentListItemBean) {
        // Only is_del equal to "0" counts as a live comment; any other value, null included, takes
        // the deleted branch.
        if ("0" == item.is_del) {
            holder.getView<View>(R.id.adapter_digg_layout).clickWithTrigger {
            }
            holder.getView<View>(R.id.adapter_oppos_layout).clickWithTrigger {
            }
            holder.getView<View>(R.id.adapter_coll_layout).clickWithTrigger {
            }
            // When the reply count is non-empty and not "0", this opens the reply screen;
            // otherwise it falls back to the same menu as tapping the content.
            holder.getView<LinearLayout>(R.id.adapter_reply_layout).clickWithTrigger {
                if (!item.reply_num.isNullOrEmpty() && "0" != item.reply_num) {
                    var circle_id: String? = null
                    // The id sent as circle_id depends on context: circle_id on the "circle" tab,
                    // media_id when commentSource is "course", and question_id otherwise. Null
                    // becomes "".
                    if (tabKey == "circle") {
                        circle_id = item.circle_id
                    } else {
                        if (commentSource == "course") {
                            circle_id = item.media_id
                        } else {
                            circle_id = item.question_id
                        }
                    }
                    ARouterUtils.goToCommentReplyActivity(item.comment_id ?: "",
                            tabKey,
                            tabType,
                            commentSource,
                            item.user_id ?: "",
                            sheetID,
                            sheetType,
                            circle_id ?: "",
                            appType,
                            appID,
                            false,
                            null,
                            context)
                } else {
                    // isMyComment on the "circle" and "experience" tabs trusts is_author ("1"
                    // means author) when it is present. Otherwise, and on every other tab, it
                    // compares the comment's user_id with the current user id for appID.
                    itemClickListener?.showMenu(TempCommentData(item.question_id
                            ?: "", item.comment_id ?: "", user_id = item.user_id
                            ?: "", content = item.content
                            ?: "", img_url = item.img_url ?: "", comment_user_id = item.user_id ?: "", nickname = item.nickname ?: "", sheet_id = item.sheet_id
                            ?: "", isMyComment = if (tabKey == "circle" || tabKey == "experience") {
                        if (item.is_author.isNullOrEmpty()) {
                            item.user_id == UserUtils.Static.getUserIDByAppId(appID)
                        } else {
                            "1" == item.is_author
                        }
                    } else if (tabKey == "course") {
                        item.user_id == UserUtils.Static.getUserIDByAppId(appID)
                    } else {
                        item.user_id == UserUtils.Static.getUserIDByAppId(appID)
                    }, digg_count = item.digg_count, coll_count = item.coll_num, ctime = item.ctime))
                }
            }
            // Builds the same TempCommentData as the reply fallback above, with the same
            // isMyComment rules.
            holder.getView<TextView>(R.id.adapter_user_comment_content).clickWithTrigger {
                itemClickListener?.showMenu(TempCommentData(item.question_id
                        ?: "", item.comment_id ?: "", user_id = item.user_id
                        ?: "", content = item.content
                        ?: "", img_url = item.img_url ?: "", comment_user_id = item.user_id ?: "", nickname = item.nickname ?: "", sheet_id = item.sheet_id
                        ?: "", isMyComment = if (tabKey == "circle" || tabKey == "experience") {
                    if (item.is_author.isNullOrEmpty()) {
                        item.user_id == UserUtils.Static.getUserIDByAppId(appID)
                    } else {
                        "1" == item.is_author
                    }
                } else if (tabKey == "course") {
                    item.user_id == UserUtils.Static.getUserIDByAppId(appID)
                } else {
                    item.user_id == UserUtils.Static.getUserIDByAppId(appID)
                }, digg_count = item.digg_count, coll_count = item.coll_num, ctime = item.ctime))
            }
            // Tapping the image area hides it and then fires the click listener currently on the
            // expand toggle, so the content collapse state flips as well. The images reappear on
            // the next bind because convert recomputes their visibility.
            holder.getView<View>(R.id.rl_comment_img).clickWithTrigger {
                holder.getView<RelativeLayout>(R.id.rl_comment_img).visibility = View.GONE
                holder.getView<TextView>(R.id.adapter_user_comment_content_look)
                        .callOnClick()
            }
            holder.getView<View>(R.id.adapter_user_comment_content_look).clickWithTrigger {
                // The expand flag lives on the bean, not the view, so it survives recycling and is
                // re-applied by setCommentContentStyle on every bind.
                item.isShowAllCommentContent = !item.isShowAllCommentContent
                setCommentContentStyle(holder, item)
            }
        } else {
            // 已删除的评论：点击不做任何处理
            RxView.clicks(holder.getView(R.id.adapter_digg_layout)).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe {
            }
            // Each RxView.clicks subscription sets the view's click listener, so in deleted rows
            // it replaces any handler attached while the recycled view held a live comment.
            RxView.clicks(holder.getView(R.id.adapter_oppos_layout)).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe {
            }
            RxView.clicks(holder.getView(R.id.adapter_coll_layout)).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe {
            }
            RxView.clicks(holder.getView(R.id.adapter_reply_layout)).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe {
            }
            RxView.clicks(holder.getView(R.id.adapter_user_comment_content)).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe {
            }
            RxView.clicks(holder.getView(R.id.adapter_user_comment_content_look)).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe {
            }
        }
    }

    /**
     * 设置评论内容展开/收起样式
     */
    fun setCommentContentStyle(holder: BaseViewHolder, item: CommentListItemBean) {
        // Any exception thrown while measuring or styling is caught and dropped, so binding of the
        // row continues.
        try {
            val textView = holder.getView<TextView>(R.id.adapter_user_comment_content)
            // Before layout, lineCount is 0, so lines are estimated instead. Characters per line =
            // floor((screen width − 55.5 dp) / width of one "测"), and lines = ceil(content length
            // / that). For example, 912 px available and 42 px per character give 21 per line, so
            // 130 characters give 7 lines and the text collapses.
            if (textView.lineCount == 0) {
                val paint = textView.paint
                val textWidth = paint.measureText("测")
                val dp2px = SizeUtils.dp2px(55.5f)
                val num = Math.floor(((ScreenUtils.getAppScreenWidth() - dp2px) / textWidth).toDouble())
                changeContentCount(holder, textView, item, Math.ceil((item.content?.length ?: 0) / num).toInt())
            } else {
                changeContentCount(holder, textView, item, textView.lineCount)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * More than five lines shows the toggle. When expanded, the content is unlimited with "收起" and
     * an up arrow; when collapsed, it is limited to five lines with "查看全部" and a down arrow. Five
     * lines or fewer hide the toggle and lift the line limit.
     */
    private fun changeContentCount(holder: BaseViewHolder, textView: TextView, item: CommentListItemBean, lineCount: Int) {
        val down = context.getDrawable(R.drawable.gray_down_icon)
        val up = context.getDrawable(R.drawable.gray_up_icon)
        // setCompoundDrawables draws using the drawables' own bounds, so the bounds are set to
        // their intrinsic minimum size first.
        down?.setBounds(0, 0, down.minimumWidth, down.minimumHeight)
        up?.setBounds(0, 0, up.minimumWidth, up.minimumHeight)
        if (5 < lineCount) {
            if (item.isShowAllCommentContent) {
                holder.setText(R.id.adapter_user_comment_content_look, "收起")
                holder.getView<TextView>(R.id.adapter_user_comment_content_look).setCompoundDrawables(null, null, up, null)
                textView.setMaxLines(Int.MAX_VALUE)
                textView.setEllipsize(null)
                holder.setGone(R.id.adapter_user_comment_content_look, false)
            } else {
                holder.setGone(R.id.adapter_user_comment_content_look, false)
                textView.setMaxLines(5)
                holder.getView<TextView>(R.id.adapter_user_comment_content_look).setCompoundDrawables(null, null, down, null)
                holder.setText(R.id.adapter_user_comment_content_look, "查看全部")
            }
        } else {
            holder.setGone(R.id.adapter_user_comment_content_look, true)
            textView.setMaxLines(Int.MAX_VALUE)
            textView.setEllipsize(null)
        }
    }

    /**
     * The oppose button is hidden only on the "circle" tab and shown again for any other key.
     */
    private fun setGonOpposLayout(holder: BaseViewHolder) {
        if (tabKey == "circle") {
            holder.setGone(R.id.adapter_oppos_layout, true)
        } else {
            holder.setGone(R.id.adapter_oppos_layout, false)
        }
    }

    /**
     * The collect button is hidden on these six tabs and shown on all others.
     */
    private fun setGoneCollLayout(holder: BaseViewHolder) {
        if (tabKey == "circle" || tabKey == "experience" || tabKey == "sheet" || tabKey == "sheet_test_center" || tabKey == "sheet_muster" || tabKey == "course") {
            holder.setGone(R.id.adapter_coll_layout, true)
        } else {
            holder.setGone(R.id.adapter_coll_layout, false)
        }
    }

    /**
     * 更新点赞状态显示
     */
    fun changeDiggStatus(holder: BaseViewHolder, item: CommentListItemBean) {
        // Public so a single row's agree counter can be refreshed without a full rebind. The label
        // turns "已赞同" when is_digg is "1", and the colour is orange whenever the normalized count
        // is above zero, whether or not the current user agreed.
        val tvDigg = holder.getView<TextView>(R.id.tv_adapter_digg_count)
        tvDigg.text = "${if ("1" == item.is_digg) "已赞同" else "赞同"}(${item.digg_count.checkLessThan0Return0()})"
        if (item.digg_count.checkNullOrEmptyReturn0().toInt() > 0) {
            tvDigg.setTextColor(SkinManager.get().getColor(R.color.red_fe7d37))
        } else {
            tvDigg.setTextColor(SkinManager.get().getColor(R.color.gray_999999))
        }
    }

    /**
     * 更新收藏状态显示
     */
    fun changeCollStatus(holder: BaseViewHolder, item: CommentListItemBean) {
        // The label and colour depend only on is_coll being "1"; the count is shown normalized by
        // checkLessThan0Return0 in both states.
        val tvColl = holder.getView<TextView>(R.id.tv_adapter_coll_num)
        if ("1" == item.is_coll) {
            tvColl.text = "已收藏(${item.coll_num.checkLessThan0Return0()})"
            tvColl.setTextColor(SkinManager.get().getColor(R.color.red_fe7d37))
        } else {
            tvColl.text = "收藏(${item.coll_num.checkLessThan0Return0()})"
            tvColl.setTextColor(SkinManager.get().getColor(R.color.gray_999999))
        }
    }
}
