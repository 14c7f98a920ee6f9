/*
 * Binds each reply row of a nested reply list for one parent comment. Every row is drawn as a
 * stacked frame, with the earliest rows boxed inside the outlines of later ones, and rows fold
 * behind a "more" row until the list is expanded. convert clears the frame lines left by the row's
 * last bind, works out a pixel inset from the row's position and draws thin divider views at that
 * inset. It then fills in the texts and counters, wires clicks through addListener and decides
 * whether the row is shown. Expansion is stored through SharedPreferencesCommentMoreUtil under
 * commentID, and both convert and isExpandReply read it back. Like, oppose and collect clicks
 * change the item in place, redraw the row's labels and then notify CommentItemClickListener.
 */
package com.lorlezo.lib_comment.adapter

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.lorlezo.lib_comment.R
import com.lorlezo.lib_comment.listener.CommentItemClickListener
import com.lorlezo.lib_model.bean.comment.CommentListItemBean
import com.lorlezo.lib_model.bean.comment.TempCommentData
import com.lorlezo.lib_model.extensions.checkLessThan0Return0
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.help.ConvertImgUtils
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.lib_model.util.explosionfield.ExplosionField
import com.lorlezo.lib_model.util.explosionfield.SharedPreferencesCommentMoreUtil
import com.lorlezo.library.adapter.base.BaseQuickAdapter
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder
import com.wind.me.xskinloader.SkinManager

/**
 * commentID is the parent comment's id. It serves as both the key and the stored value that marks
 * this reply list as expanded, so expansion is kept per parent comment. explosionField plays the
 * particle effect when a reply is liked.
 */
class CommonCommentReplyAdapter(private var explosionField: ExplosionField, var commentID: String) :
    BaseQuickAdapter<CommentListItemBean, BaseViewHolder>(R.layout.adapter_reply_item) {
    /**
     * Gets digg, oppose, collect and menu callbacks. While it is null, clicks still update the
     * row's own texts but reach nothing else.
     */
    private var itemClickListener: CommentItemClickListener? = null
    /**
     * Compared against literal keys such as "circle", "experience", "course" and the "sheet" keys.
     * It decides which action layouts are hidden, which id a reply screen opens with, and how the
     * author flag is worked out.
     */
    private var tabKey: String = ""
    /**
     * Only passed on to ARouterUtils.goToCommentReplyActivity.
     */
    private var tabType: String = ""

    //评论来源
    private var commentSource: String = ""

    //答案ID
    private var sheetID: String = ""

    //答案类型
    private var sheetType: String = ""

    /**
     * Only passed on to ARouterUtils.goToCommentReplyActivity.
     */
    private var appType: String = ""
    /**
     * Used to look up the current user's id through UserUtils.getUserIDByAppId when deciding
     * whether a reply is the user's own. It is also passed on to the reply screen.
     */
    private var appID: String = ""

    /**
     * The setters only store values. setGoneOpposLayout and setGoneCollLayout read tabKey during
     * convert, so rows already on screen change only when rebound, while click handlers read the
     * fields at the moment of the click.
     */
    fun setTabKey(tabKey: String) {
        this.tabKey = tabKey
    }

    fun setTabType(tabType: String) {
        this.tabType = tabType
    }

    fun setSheetType(sheetType: String) {
        this.sheetType = sheetType
    }

    fun setSheetID(sheetID: String) {
        this.sheetID = sheetID
    }

    fun setCommentSource(commentSource: String) {
        this.commentSource = commentSource
    }

    fun setAppType(appType: String) {
        this.appType = appType
    }

    fun setAppID(appID: String) {
        this.appID = appID
    }

    /**
     * Binds one reply in this order: frame lines, texts, counters, click handlers, content
     * folding, and finally row visibility. The visibility step must come last because the vertical
     * lines are added only when the row ends up shown.
     */
    override fun convert(helper: BaseViewHolder, item: CommentListItemBean) {
        // Holders are reused, so lines tagged on a previous bind must be removed first. Otherwise
        // every rebind would stack further copies of the lines.
        removeNestLines(helper)
        val size = data.size
        // maxSize is the number of rows that count toward nesting. It is every row when the list
        // is expanded or has fewer than five items; otherwise it is capped at four.
        val maxSize = if (isExpandReply() || size < 5) size else 4
        // Rows nearer the top have more rows below them, so they get a larger inset. Rows past
        // maxSize get a negative row, which is clamped to 0 on the next line.
        val row = maxSize - helper.adapterPosition - 1
        val size_ = if (row < 0) 0 else row
        // Each layer adds 7 px and the total is capped at 21, which is three layers. With 6
        // collapsed items maxSize is 4: position 0 gets row 3 and i = 21, position 1 gets 14,
        // position 2 gets 7, and positions 3 to 5 get 0.
        val i =
            if (size_ * 7 >= 21) 21 else size_ * 7
        val rlp = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        // setMargins takes pixels, so the 7 px steps do not scale with screen density, while the
        // line thickness below uses dp2px.
        rlp.setMargins(i, 0, i, 0)
        helper.getView<LinearLayout>(R.id.ll_right).layoutParams = rlp

        // Only the top row draws the horizontal top edges of all the frames. It also pushes
        // ll_right down by i so the content sits under the innermost edge.
        if (helper.adapterPosition == 0) {
            val rl2 = helper.getView<LinearLayout>(R.id.ll_right)
                .layoutParams as RelativeLayout.LayoutParams
            rl2.setMargins(rl2.leftMargin, i, rl2.rightMargin, 0)
            // One horizontal line per layer, each inset j on the left and right and j from the
            // top. With i = 21 that gives lines at 0, 7, 14 and 21 px.
            for (j in 0..i step 7) {
                val view = View(context)
                SkinManager.get().setViewBackground(view, R.color.F1E6DE_333131)
                val params = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    SizeUtils.dp2px(0.5f)
                )
                params.setMargins(j, j, j, 0)
                view.layoutParams = params
                // The tag is what removeNestLines looks for on the next bind.
                view.tag = NEST_LINE_TAG
                helper.getView<RelativeLayout>(R.id.rl_item).addView(view)
            }
        }
        // Text sizes are set again on every bind so that font-size changes from TiKuOnLineHelper
        // take effect on reused rows.
        setTextSize(helper)
        helper.setText(R.id.reply_item_position_num, (helper.adapterPosition + 1).toString())
        helper.setText(R.id.reply_item_user_nick, item.nickname)
        val loca = SpanUtils()
        // Official authors get the official name as a prefix and a different nickname color. Only
        // the variant for which getIsOfficialLager is true shows the separate badge view, and that
        // variant also leaves out the location.
        if (UserUtils.getIsOfficialByType(item.is_official)) {
            SkinManager.get()
                .setTextViewColor(helper.getView(R.id.reply_item_user_nick), R.color.color_ff7a57)
            loca.append(UserUtils.getOfficialName(item.is_official) ?: "")
                .append(" ")
            if (UserUtils.getIsOfficialLager(item.is_official)) {
                helper.setGone(R.id.reply_item_user_nick_official, false)
            } else {
                helper.setGone(R.id.reply_item_user_nick_official, true)
                if (item.location?.isNotEmpty() ?: false) {
                    loca.append(item.location ?: "")
                        .append(" ")
                }

            }
        } else {
            SkinManager.get()
                .setTextViewColor(helper.getView(R.id.reply_item_user_nick), R.color.color_2D549A)
            helper.setGone(R.id.reply_item_user_nick_official, true)
            if (item.location?.isNotEmpty() ?: false) {
                loca.append(item.location ?: "")
                    .append(" ")
            } else {
                // When an ordinary user has no location, the fixed label "示例考生" takes its place.
                loca.append("示例考生")
                    .append(" ")
            }
        }
        // publish_time always ends the line, whichever prefix came before it.
        loca.append(item.publish_time ?: "")

        helper.setText(R.id.reply_item_location_and_time, loca.create())
        changeDiggStatus(helper, item)
        helper.setText(
            R.id.tv_reply_item_oppos_num,
            "${if ("1" == item.is_oppos) "已反对(" else "反对("}${checkLessThan0Return0(item.oppos_num)})"
        )
        changeCollStatus(helper, item)


        // Shows the bare "回复" label when checkLessThan0Return0 turns reply_num into "0"; otherwise
        // the raw reply_num is shown before the label.
        helper.setText(
            R.id.tv_adapter_reply_item_num,
            if (checkLessThan0Return0(item.reply_num) == "0") "回复" else "${item.reply_num} 回复"
        )
        helper.setText(R.id.reply_item_user_comment_content, item.content)
        // The gray rounded background and darker text appear only when reply_num is non-empty and
        // not "0". This uses the raw string, not the checked value.
        SkinManager.get().setViewBackground(
            helper.getView(R.id.tv_adapter_reply_item_num),
            if (checkNotEmpty(item.reply_num) && item.reply_num != "0") R.drawable.shape_radius_gray_ract_9_1 else R.color.transparent
        )
        SkinManager.get().setTextViewColor(
            helper.getView(R.id.tv_adapter_reply_item_num),
            if (checkNotEmpty(item.reply_num) && item.reply_num != "0") R.color.gray_333333 else R.color.gray_999999
        )
        setGoneOpposLayout(helper)
        setGoneCollLayout(helper)
        // setCompoundDrawables draws nothing unless bounds are set, so each icon is given its
        // intrinsic minimum size before use.
        val down_icon = context.resources.getDrawable(R.drawable.gray_down_icon)
        val up_icon = context.resources.getDrawable(R.drawable.gray_up_icon)
        down_icon.setBounds(0, 0, down_icon.minimumWidth, down_icon.minimumHeight)
        up_icon.setBounds(0, 0, up_icon.minimumWidth, up_icon.minimumHeight)
        addListener(helper, item)
        setCommentContentStyle(helper, item)
        // Toggles between the five-line clipped view and the full text. It reads the current label
        // to decide which way to switch.
        helper.getView<TextView>(R.id.adapter_user_comment_content_look)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val tv = helper.getView<TextView>(R.id.adapter_user_comment_content_look)
                    if (tv.text == "查看全部") {
                        helper.getView<TextView>(R.id.adapter_user_comment_content_look)
                            .setText("收起")
                        helper.getView<TextView>(R.id.adapter_user_comment_content_look)
                            .setCompoundDrawables(
                                null,
                                null,
                                up_icon,
                                null
                            )
                        helper.getView<TextView>(R.id.reply_item_user_comment_content)
                            .maxLines = Int.MAX_VALUE
                        helper.getView<TextView>(R.id.reply_item_user_comment_content).ellipsize =
                            null
                        // The chosen state is stored on the item so that changeContentCount
                        // restores it when the row is rebound after scrolling.
                        item.isShowContentType = 1
                    } else {
                        helper.getView<TextView>(R.id.adapter_user_comment_content_look)
                            .setText("查看全部")

                        helper.getView<TextView>(R.id.reply_item_user_comment_content).maxLines = 5
                        helper.getView<TextView>(R.id.adapter_user_comment_content_look)
                            .setCompoundDrawables(
                                null,
                                null,
                                down_icon,
                                null
                            )
                        helper.getView<TextView>(R.id.reply_item_user_comment_content).ellipsize =
                            TextUtils.TruncateAt.END
                        item.isShowContentType = 0
                    }

                }
            })
        // With no img_url both image views are hidden. Otherwise only the "show image" text is
        // made visible, and the thumbnail keeps whatever visibility the layout or an earlier bind
        // gave it.
        if (TextUtils.isEmpty(item.img_url)) {
            helper.getView<ImageView>(R.id.reply_item_user_comment_img).visibility = View.GONE
            helper.getView<TextView>(R.id.adapter_user_comment_show_img).visibility = View.GONE
        } else {
            helper.getView<TextView>(R.id.adapter_user_comment_show_img).visibility = View.VISIBLE
        }
        helper.getView<ImageView>(R.id.reply_item_user_comment_img)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The cast assumes the adapter's context is an Activity.
                    ConvertImgUtils.showPreviewImg(context as Activity, v, item.img_url ?: "", true)
                }
            })
        helper.getView<TextView>(R.id.adapter_user_comment_show_img)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    ConvertImgUtils.showPreviewImg(context as Activity, v, item.img_url ?: "", true)
                }
            })
        // The same LayoutParams object is changed in every branch and assigned back after the line
        // drawing, so the row's size and visibility are set together.
        val params = helper.itemView.layoutParams
        // The row counts as expanded when the stored value for commentID equals commentID. With no
        // stored value the default "-1" is returned, so the list starts collapsed.
        if (SharedPreferencesCommentMoreUtil.getInstance()
                .getValue(commentID, "-1").toString() == commentID
        ) {
            helper.itemView.visibility = View.VISIBLE
            helper.getView<RelativeLayout>(R.id.view_more).visibility = View.GONE
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            // When collapsed with more than three rows, positions 0 and 1 are shown, the last
            // position is shown with the "more" bar, and every row in between is hidden and shrunk
            // to 0 x 0. For example, with 6 rows, positions 2 to 4 collapse.
            if (itemCount > 3) {
                if (helper.adapterPosition < 2) {
                    helper.itemView.visibility = View.VISIBLE
                    helper.getView<RelativeLayout>(R.id.view_more).visibility = View.GONE
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT
                } else if (helper.adapterPosition == itemCount - 1) {
                    helper.getView<RelativeLayout>(R.id.view_more).visibility = View.VISIBLE
                    helper.itemView.visibility = View.VISIBLE
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT
                } else {
                    // Only the visibility flag would leave the space in place, so the size is also
                    // zeroed to remove the gap.
                    helper.itemView.visibility = View.GONE
                    params.height = 0
                    params.width = 0
                }
            } else {
                helper.getView<RelativeLayout>(R.id.view_more).visibility = View.GONE
                helper.itemView.visibility = View.VISIBLE
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
        // Hidden rows get no vertical lines. The row carrying the "more" bar gets only a 7 px side
        // margin on that bar instead of frame lines.
        if (helper.itemView.visibility == View.VISIBLE) {
            if (helper.getView<RelativeLayout>(R.id.view_more).visibility == View.VISIBLE) {
                val rl1 = helper.getView<RelativeLayout>(R.id.view_more)
                    .layoutParams as LinearLayout.LayoutParams
                rl1.setMargins(7, 0, 7, 0)
            } else {
                // 每一层左右两侧各加一条竖线
                for (j in 0..i step 7) {
                    val view = View(context)
                    SkinManager.get().setViewBackground(view, R.color.F1E6DE_333131)
                    val params = RelativeLayout.LayoutParams(SizeUtils.dp2px(0.5f), RelativeLayout.LayoutParams.MATCH_PARENT)
                    // In the top row ll_right sits i pixels below its top edge. Starting each line
                    // j - i above ll_right makes it reach up to its matching horizontal line; for
                    // example, with i = 21 and j = 7 the line starts 14 px above ll_right.
                    if (helper.adapterPosition == 0) {
                        params.setMargins(j, j - i, 0, 0)
                    } else {
                        params.setMargins(j, 0, 0, 0)
                    }
                    // Aligning to the top and bottom of ll_right makes the vertical lines stretch
                    // to the content's height, whatever that height is.
                    params.addRule(RelativeLayout.ALIGN_TOP, R.id.ll_right)
                    params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.ll_right)
                    view.layoutParams = params
                    view.tag = NEST_LINE_TAG
                    helper.getView<RelativeLayout>(R.id.rl_item).addView(view)
                    val view2 = View(context)
                    SkinManager.get().setViewBackground(view2, R.color.F1E6DE_333131)
                    val params2 = RelativeLayout.LayoutParams(SizeUtils.dp2px(0.5f), RelativeLayout.LayoutParams.MATCH_PARENT)
                    params2.setMargins(0, 0, j, 0)
                    if (helper.adapterPosition == 0) {
                        params2.setMargins(0, j - i, j, 0)
                    } else {
                        params2.setMargins(0, 0, j, 0)
                    }
                    params2.addRule(RelativeLayout.ALIGN_TOP, R.id.ll_right)
                    params2.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.ll_right)
                    // The right-hand line is anchored to the parent's right edge, so its right
                    // margin j mirrors the left line's inset.
                    params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    view2.layoutParams = params2
                    view2.tag = NEST_LINE_TAG
                    helper.getView<RelativeLayout>(R.id.rl_item).addView(view2)
                }

            }

        }
        // This runs in every case, so a reused holder never keeps the size it was given for a
        // different position.
        helper.itemView.layoutParams = params
        // Stores the expanded flag for this parent comment and rebinds every row. On the rebind,
        // convert and isExpandReply read the flag as expanded and show all rows.
        helper.getView<RelativeLayout>(R.id.view_more).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                SharedPreferencesCommentMoreUtil.getInstance().putValue(commentID,commentID)
                notifyDataSetChanged()
            }

        })

    }

    /**
     * The tag marks divider views this adapter added, so they can be told apart from the views
     * inflated from the layout.
     */
    private val NEST_LINE_TAG = "nest_line"

    /**
     * Walks the children from last to first so that removing a child does not shift the indices
     * still to be visited.
     */
    private fun removeNestLines(holder: BaseViewHolder) {
        val rl = holder.getView<RelativeLayout>(R.id.rl_item)
        for (k in rl.childCount - 1 downTo 0) {
            if (rl.getChildAt(k).tag == NEST_LINE_TAG) rl.removeViewAt(k)
        }
    }

    /**
     * Finds how many lines the content needs and passes that count to changeContentCount. Any
     * exception is swallowed, which leaves the row with its previous folding state.
     */
    private fun setCommentContentStyle(holder: BaseViewHolder, item: CommentListItemBean) {
        try {
            val textView = holder.getView<TextView>(R.id.reply_item_user_comment_content)
            // A TextView that has not been laid out yet reports 0 lines, so the count is estimated
            // from the screen width and the width of one CJK character.
            if (textView.lineCount == 0) {
                // 此处直接侧量一次，获取每行的长度
                val oneCount =
                    Math.floor(((ScreenUtils.getAppScreenWidth() - SizeUtils.dp2px(78.5f)) / (textView.paint.measureText(
                        "测"
                    ))).toDouble())
                // 通过 文本总长度 / 每行的度度 = 行数 来计算总共的行数
                val countLine = Math.ceil((item.content?.length ?: 0) / oneCount)
                // Worked example: a 1080 px screen at density 3 loses about 236 px to the 78.5 dp,
                // leaving about 844 px. At 42 px per character that is 20 characters per line, so
                // 130 characters gives ceil(6.5) = 7 lines.
                changeContentCount(holder, textView, item, countLine.toInt())
            } else {
                changeContentCount(holder, textView, item, textView.lineCount)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Applies folding from the line count. More than five lines shows the toggle in the state
     * stored on the item; five or fewer removes the toggle and shows the full text.
     */
    private fun changeContentCount(
        holder: BaseViewHolder,
        textView: TextView,
        item: CommentListItemBean,
        line: Int
    ) {
        val dMenu = context.getDrawable(R.drawable.gray_down_icon);
        val uMenu = context.getDrawable(R.drawable.gray_up_icon);
        dMenu?.setBounds(0, 0, dMenu.minimumWidth, dMenu.minimumHeight)
        uMenu?.setBounds(0, 0, uMenu.minimumWidth, uMenu.minimumHeight)
        // Five is the clipped height, the same as in the toggle handler in convert.
        if (line > 5) {
            //如果为true  显示收起
            if (item.isShowContentType == 1) {
                holder.getView<TextView>(R.id.adapter_user_comment_content_look).setText("收起")
                holder.getView<TextView>(R.id.adapter_user_comment_content_look)
                    .setCompoundDrawables(null, null, uMenu, null)
                holder.getView<TextView>(R.id.reply_item_user_comment_content).maxLines =
                    Int.MAX_VALUE
                holder.getView<TextView>(R.id.reply_item_user_comment_content).ellipsize = null
                holder.getView<TextView>(R.id.adapter_user_comment_content_look).visibility =
                    View.VISIBLE
            } else {
                holder.getView<TextView>(R.id.reply_item_user_comment_content).visibility =
                    View.VISIBLE
                holder.getView<TextView>(R.id.reply_item_user_comment_content).maxLines = 5
                holder.getView<TextView>(R.id.adapter_user_comment_content_look).setText("查看全部")
                holder.getView<TextView>(R.id.adapter_user_comment_content_look)
                    .setCompoundDrawables(null, null, dMenu, null)
                holder.getView<TextView>(R.id.reply_item_user_comment_content).ellipsize =
                    TextUtils.TruncateAt.END
                holder.getView<TextView>(R.id.adapter_user_comment_content_look).visibility =
                    View.VISIBLE

            }
        } else {
            // A short reply cannot be folded, so its stored state is reset to 0 as well.
            holder.getView<TextView>(R.id.adapter_user_comment_content_look).visibility =
                View.GONE
            holder.getView<TextView>(R.id.reply_item_user_comment_content).maxLines =
                Int.MAX_VALUE
            holder.getView<TextView>(R.id.reply_item_user_comment_content).ellipsize = null
            item.isShowContentType = 0
        }
    }

    /**
     * Lists of three or fewer replies always count as expanded. Longer lists count as expanded
     * only after the "more" bar has stored commentID. convert uses this when choosing maxSize for
     * the nesting depth.
     */
    fun isExpandReply(): Boolean {
        return if (data.size <= 3) true else SharedPreferencesCommentMoreUtil.getInstance()
            .getValue(commentID, "-1").toString() == commentID
    }

    fun setOnItemClickListener(itemClickListener: CommentItemClickListener?) {
        this.itemClickListener = itemClickListener
    }

    /**
     * Each base size in sp is multiplied by the user's font-size factor, so all labels keep their
     * proportions to one another.
     */
    private fun setTextSize(holder: BaseViewHolder) {
        holder.getView<TextView>(R.id.reply_item_user_nick)
            .setTextSize(12 * TiKuOnLineHelper.getFontSize())
        holder.getView<TextView>(R.id.reply_item_location_and_time)
            .setTextSize(10 * TiKuOnLineHelper.getFontSize())
        holder.getView<TextView>(R.id.reply_item_user_comment_content)
            .setTextSize(14 * TiKuOnLineHelper.getFontSize())
        holder.getView<TextView>(R.id.adapter_user_comment_content_look)
            .setTextSize(10 * TiKuOnLineHelper.getFontSize())
        holder.getView<TextView>(R.id.adapter_user_comment_show_img)
            .setTextSize(13 * TiKuOnLineHelper.getFontSize())
        holder.getView<TextView>(R.id.tv_reply_item_digg_count)
            .setTextSize(11 * TiKuOnLineHelper.getFontSize())
        holder.getView<TextView>(R.id.tv_reply_item_oppos_num)
            .setTextSize(11 * TiKuOnLineHelper.getFontSize())
        holder.getView<TextView>(R.id.tv_reply_item_coll_num)
            .setTextSize(11 * TiKuOnLineHelper.getFontSize())
        holder.getView<TextView>(R.id.tv_adapter_reply_item_num)
            .setTextSize(11 * TiKuOnLineHelper.getFontSize())
    }

    /**
     * Rebinds every clickable area on each bind. For deleted replies (is_del not "0") empty
     * handlers replace any left from an earlier bind of the same holder, which makes those areas
     * inert.
     */
    private fun addListener(holder: BaseViewHolder, item: CommentListItemBean) {
        if ("0" == item.is_del) {
            holder.getView<LinearLayout>(R.id.reply_item_digg_layout).clickWithTrigger {
                // Flips the local like state before counting. The count goes up on a like and down
                // on an unlike, but never below 0; for example, "0" becoming unliked stays 0.
                item.is_digg = (if ("1" == item.is_digg) "0" else "1")
                var count = if (item.digg_count.isNullOrEmpty()) {
                    0
                } else Integer.parseInt(item.digg_count ?: "0")
                if ("1" == item.is_digg) {
                    count++
                    explosionField.explode(holder.getView(R.id.tv_reply_item_digg_count))
                    holder.getView<TextView>(R.id.tv_reply_item_digg_count).animate()
                        .scaleX(1.0f).scaleY(1.0f).alpha(1f).start()
                } else {
                    if (count > 0) {
                        count--
                    }
                }
                item.digg_count = "$count"
                changeDiggStatus(holder, item)

                // The listener hears about the click only after the row has already shown the new
                // state.
                itemClickListener?.onDiggClick(item.comment_id ?: "")
            }
            holder.getView<LinearLayout>(R.id.reply_item_oppps_layout).clickWithTrigger {
                // Follows the same toggle and floor-at-zero rule as likes, but writes its label
                // directly instead of going through a helper method.
                item.is_oppos = (if ("1" == item.is_oppos) "0" else "1")
                var count = if (item.oppos_num.isNullOrEmpty()) {
                    0
                } else Integer.parseInt(item.oppos_num ?: "0")
                if ("1" == item.is_oppos) {
                    count++
                } else {
                    if (count > 0) {
                        count--
                    }
                }
                item.oppos_num = "$count"
                holder.setText(
                    R.id.tv_reply_item_oppos_num,
                    "${if ("1" == item.is_oppos) "已反对(" else "反对("}${checkLessThan0Return0(item.oppos_num)})"
                )
                itemClickListener?.onOpposClick(item.comment_id ?: "")
            }
            holder.getView<LinearLayout>(R.id.reply_item_coll_layout).clickWithTrigger {
                item.is_coll = (if ("1" == item.is_coll) "0" else "1")
                // Unlike the like and oppose handlers, this uses Kotlin's toInt.
                var count = if (item.coll_num.isNullOrEmpty()) 0 else item.coll_num!!.toInt()
                if ("1" == item.is_coll) {
                    count++
                } else {
                    if (count > 0) {
                        count--
                    }
                }
                item.coll_num = "$count"
                changeCollStatus(holder, item)
                // Passes the clicked view and the new collected state, so the listener can react
                // to the exact button that was tapped.
                itemClickListener?.onCollClick(
                    item.comment_id ?: "",
                    item.question_id ?: "",
                    it,
                    "1" == item.is_coll
                )
            }
            holder.getView<LinearLayout>(R.id.reply_item_reply_layout).clickWithTrigger {
                // A reply with no sub-replies opens the action menu instead of the reply screen,
                // then returns early so no navigation happens.
                val id = if (item.reply_num.isNullOrEmpty() || item.reply_num == "0") {
                    itemClickListener?.showMenu(
                        TempCommentData(
                            item.question_id ?: "",
                            item.comment_id ?: "",
                            commentID,
                            item.user_id ?: "",
                            item.content ?: "",
                            item.img_url ?: "",
                            null,
                            null,
                            null,
                            item.user_id ?: "",
                            item.nickname ?: "",
                            item.sheet_id?:"",
                            if (tabKey == "circle" || tabKey == "experience") {
                                // On circle and experience tabs the author flag comes from
                                // is_author when it is present. Every other case compares the
                                // current user's id for appID with the reply's user_id.
                                if (item.is_author.isNullOrEmpty()) {
                                    UserUtils.getUserIDByAppId(appID) == item.user_id
                                } else "1" == item.is_author
                            } else if (tabKey == "course") {
                                UserUtils.getUserIDByAppId(appID) == item.user_id
                            } else {
                                UserUtils.getUserIDByAppId(appID) == item.user_id
                            },
                            item.digg_count,
                            item.coll_num

                        )
                    )
                    return@clickWithTrigger
                } else {
                    (if (tabKey == "circle") {
                        // Picks the id the reply screen is opened with: circle_id on the circle
                        // tab, lecture_id for the three textbook comment sources, and question_id
                        // otherwise. A null id becomes an empty string.
                        item.circle_id
                    } else if (commentSource == "textbook_for_customs_clearance" || commentSource == "textbook_for_customs_clearance_my" || commentSource == "textbook_for_customs_my") {
                        item.lecture_id
                    } else {
                        item.question_id
                    }) ?: ""

                }
                ARouterUtils.goToCommentReplyActivity(
                   item.comment_id?:"",tabKey,tabType,commentSource,item.user_id?:"",sheetID,sheetType,id,appType, appID, context = context
                )
            }
            // Tapping the content also opens the menu, and this is the only call that passes ctime
            // as the last argument.
            holder.getView<TextView>(R.id.reply_item_user_comment_content).clickWithTrigger {
                itemClickListener?.showMenu(
                    TempCommentData(
                        item.question_id ?: "",
                        item.comment_id ?: "",
                        commentID,
                        item.user_id ?: "",
                        item.content ?: "",
                        item.img_url ?: "",
                        null,
                        null,
                        null,
                        item.user_id ?: "",
                        item.nickname ?: "",
                        item.sheet_id?:"",
                        if (tabKey == "circle" || tabKey == "experience") {
                            if (item.is_author.isNullOrEmpty()) {
                                UserUtils.getUserIDByAppId(appID) == item.user_id
                            } else "1" == item.is_author
                        } else if (tabKey == "course") {
                            UserUtils.getUserIDByAppId(appID) == item.user_id
                        } else {
                            UserUtils.getUserIDByAppId(appID) == item.user_id
                        },
                        item.digg_count,
                        item.coll_num ,
                        item.ctime
                    )
                )
            }
        } else {
            // Replacing the handlers stops a recycled holder from keeping the actions of a reply
            // it showed earlier.
            holder.getView<LinearLayout>(R.id.reply_item_digg_layout).clickWithTrigger { }
            holder.getView<LinearLayout>(R.id.reply_item_oppps_layout).clickWithTrigger { }
            holder.getView<LinearLayout>(R.id.reply_item_coll_layout).clickWithTrigger { }
            holder.getView<LinearLayout>(R.id.reply_item_reply_layout).clickWithTrigger { }
            holder.getView<TextView>(R.id.reply_item_user_comment_content).clickWithTrigger { }
        }
    }

    /**
     * The oppose action is hidden only on the circle tab.
     */
    private fun setGoneOpposLayout(holder: BaseViewHolder) {
        if (tabKey == "circle") {
            holder.setGone(R.id.reply_item_oppps_layout, true)
        } else {
            holder.setGone(R.id.reply_item_oppps_layout, false)
        }
    }

    /**
     * The collect action is shown only when tabKey is none of the six listed keys.
     */
    private fun setGoneCollLayout(holder: BaseViewHolder) {
        if (tabKey == "circle" || tabKey == "experience" || tabKey == "sheet" || tabKey == "sheet_test_center" || tabKey == "sheet_muster" || tabKey == "course") {
            holder.setGone(R.id.reply_item_coll_layout, true)
        } else {
            holder.setGone(R.id.reply_item_coll_layout, false)
        }
    }

    /**
     * The label reflects whether the user liked the reply. The color depends only on whether the
     * count is above 0, so a reply liked by others is highlighted even if the user has not liked
     * it.
     */
    private fun changeDiggStatus(holder: BaseViewHolder, item: CommentListItemBean) {
        var count = item.digg_count
        holder.getView<TextView>(R.id.tv_reply_item_digg_count).setText(
            if ("1" == item.is_digg) "已赞同(${checkLessThan0Return0(count)})" else "赞同(${
                checkLessThan0Return0(
                    count
                )
            })"
        )
        // The null-or-empty check turns a missing count into "0" before parsing.
        if (Integer.parseInt(checkNullOrEmptyReturn0(count)) > 0) {
            holder.getView<TextView>(R.id.tv_reply_item_digg_count)
                .setTextColor(SkinManager.get().getColor(R.color.red_fe7d37))
        } else {
            holder.getView<TextView>(R.id.tv_reply_item_digg_count)
                .setTextColor(SkinManager.get().getColor(R.color.gray_999999))
        }
    }

    /**
     * Both the label and the color follow is_coll. The count shown is whatever coll_num holds
     * after checkLessThan0Return0.
     */
    private fun changeCollStatus(holder: BaseViewHolder, item: CommentListItemBean) {
        var count = item.coll_num
        if ("1" == item.is_coll) {
            holder.getView<TextView>(R.id.tv_reply_item_coll_num)
                .setText("已收藏(${checkLessThan0Return0(count)})")
            holder.getView<TextView>(R.id.tv_reply_item_coll_num)
                .setTextColor(SkinManager.get().getColor(R.color.red_fe7d37))
        } else {
            holder.getView<TextView>(R.id.tv_reply_item_coll_num)
                .setText("收藏(${checkLessThan0Return0(count)})")
            holder.getView<TextView>(R.id.tv_reply_item_coll_num)
                .setTextColor(SkinManager.get().getColor(R.color.gray_999999))
        }
    }
}
