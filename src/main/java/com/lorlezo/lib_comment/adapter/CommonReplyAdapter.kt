/*
 * Binds a list of comment replies: a header row announcing the reply total (view type 1) and reply
 * rows (view type 2) showing author info, text with a five-line fold, an optional horizontal image
 * strip, and agree/oppose/collect/reply actions. convert fills each row from its
 * CommentListItemBean, then addListener wires clicks that change that same bean in place and
 * redraw the affected labels through changeDiggStatus, changeCollStatus and
 * setCommentContentStyle. The public string fields such as tabKey, commentSource, appID and
 * appType are read at bind and click time, so they should be set before data is shown. Menu taps
 * are forwarded to itemClickListener, and other taps navigate through ARouterUtils.
 */
package com.lorlezo.lib_comment.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.MarginLayoutParamsCompat
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorlezo.lib_comment.R
import com.lorlezo.lib_comment.listener.CommentItemClickListener
import com.lorlezo.lib_common.utils.GlideApp
import com.lorlezo.lib_model.adapter.BaseHeaderAdapter
import com.lorlezo.lib_model.bean.comment.CommentListItemBean
import com.lorlezo.lib_model.bean.comment.PinnedHeaderEntity
import com.lorlezo.lib_model.bean.comment.TempCommentData
import com.lorlezo.lib_model.extensions.checkLessThan0Return0
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.help.ConvertImgUtils
import com.lorlezo.lib_model.help.GlideHelp
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.lib_model.util.explosionfield.ExplosionField
import com.lorlezo.lib_model.widget.customlayout.CustomUserInfoView
import com.lorlezo.library.adapter.base.ext.adapter
import com.lorlezo.library.adapter.base.ext.linearHor
import com.makeramen.roundedimageview.RoundedImageView
import com.wind.me.xskinloader.SkinManager

/**
 * description : 评论回复列表
 */
class CommonReplyAdapter(explosionField: ExplosionField) : BaseHeaderAdapter<PinnedHeaderEntity<CommentListItemBean>>(mutableListOf()) {

    var explosionField = explosionField
    /**
     * Receives showMenu calls from the content text and from the reply button of a reply without
     * sub-replies; while null, those taps do nothing.
     */
    var itemClickListener: CommentItemClickListener?=null//条目内容点击时间
    private var mFromType = 0
    private var isFromCase = false
    /**
     * Selects per-tab behaviour. "circle" hides the oppose button and uses circle_id as the reply
     * target. "circle", "experience", "sheet", "sheet_muster" and "sheet_test_center" hide
     * collect. "circle" and "experience" let is_author decide ownership.
     */
    var tabKey = ""
    var tabType = ""
    /**
     * Chooses which id is passed as questionID when opening the reply page, unless tabKey is
     * "circle": "course" uses media_id, the three textbook sources use lecture_id, and anything
     * else uses question_id.
     */
    var commentSource = ""
    var sheetID = ""
    var sheetType = ""
    var appType = ""
    var appID = ""


    /**
     * Registers the two view types that convert switches on: 1 is the reply-count header and 2 a
     * single reply row; an entity of any other type gets no binding in convert.
     */
    override fun addItemTypes() {
        addItemType(1, R.layout.adapter_reply_header)
        addItemType(2, R.layout.adapter_question_bank_reply)
    }

    fun setFromType(type: Int) {
        mFromType = type
    }

    fun setIsFromCase(isFromCase: Boolean) {
        this.isFromCase = isFromCase

    }
    override fun convert(holder: BaseViewHolder, item: PinnedHeaderEntity<CommentListItemBean>) {
        when (holder.itemViewType) {
            // The header uses pinnedHeaderName as the count text, e.g. "12" yields "以下为该评论的全部回复，共
            // 12 条".
            1 -> holder.setText(R.id.tv_reply_num, "以下为该评论的全部回复，共 ${item?.pinnedHeaderName} 条")//共 a 条评论回复
            2 -> {
                // Inside apply, unqualified names such as nickname, content, img_url and reply_num
                // are fields of the bound CommentListItemBean.
                item.data.apply {
                    holder.getView<CustomUserInfoView>(
                        R.id.custom_tiku_replay_adapter_user_info
                    ).apply {
                        // Tapping the author block opens that author's home page by big_user_id,
                        // the same target as the title_layout tap wired in addListener.
                        setHeaderLayout(
                            isLogin = true,//是否有内容区域
                            nickName = nickname,//用户名
                            avatar = avatar,//用户图像url
                            hospital = hospital,//用户所在医院
                            colleges = colleges_name,//用户科室
                            identityType = identity_type,//用户身份
                            is_examine = is_examine,//是否认证
                            officialStr = is_official,//是否专家
                            time = publish_time,//发布时间
                            whereFrom = "1",//楼层
                            nickNameColor = R.color.color_2D549A,
                            clickListener = {
                                ARouterUtils.goToPersonalHomePage(appID, appType, UserUtils.bigUserID, big_user_id, mContext)
                            })
                    }

                    holder.setText(R.id.current_user_content, content)
                    // setGone here takes a visible flag, so empty content hides the text view;
                    // every setGone call in this class follows that convention.
                    holder.setGone(R.id.current_user_content,!content.isNullOrEmpty())
                    if (img_url.isNullOrEmpty()){
                        holder.setGone(R.id.rv_comment_img,false)
                    }else{
                        holder.setGone(R.id.rv_comment_img,true)
                        // img_url holds comma-separated URLs, and each piece becomes one cell in
                        // the horizontal strip.
                        val list = img_url?.split(",") as MutableList<String>
                        // Cell width budget is the screen width minus 65dp, times 2/7 with integer
                        // division. E.g. a 1080px screen at density 3 gives (1080 - 195) * 2 / 7 =
                        // 252px.
                        val windowWidth = (ScreenUtils.getAppScreenWidth() - SizeUtils.dp2px(65f)) * 2 / 7
                        // A new inner adapter is built on every bind, so the strip shows this
                        // bean's images; it captures list and windowWidth from this bind.
                        holder.getView<RecyclerView>(R.id.rv_comment_img)
                            .linearHor()
                            .adapter(object :
                                BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_image_view) {
                                override fun convert(
                                    holder: BaseViewHolder,
                                    item: String
                                ) {
                                    // Cells are resized only when there are more than three
                                    // images; with one to three, the item_image_view layout keeps
                                    // its own size.
                                    if (list.size > 3) {
                                        // Continuing the 252px example with a 9px end margin: 252
                                        // - 9 = 243px, which is below the 107dp cap of 321px at
                                        // density 3, so the cell is 243 by 243.
                                        val paras =
                                            holder.itemView.layoutParams
                                        // square cell, never larger than 107dp
                                        paras.width =
                                            (windowWidth - holder.itemView.layoutParams.let {
                                                if (it is ViewGroup.MarginLayoutParams) MarginLayoutParamsCompat.getMarginEnd(it) else 0
                                            }).coerceAtMost(
                                                SizeUtils.dp2px(107f)
                                            )
                                        paras.height = paras.width
                                        holder.itemView.layoutParams = paras
                                    }
                                    // The cell's root view must be a RoundedImageView, because
                                    // this cast fails for any other item layout root.
                                    GlideApp.with(holder.itemView).load(item)
                                        .apply(GlideHelp.defaultOptions()).into(holder.itemView as RoundedImageView)
                                }
                            }.apply {
                                // Tapping an image opens the previewer with the whole list and the
                                // tapped position, so the preview can page through all images of
                                // this reply.
                                setNewData(list)
                                setOnItemClickListener { adapter, view, position ->
                                    ConvertImgUtils.showPreviewImg(
                                        mContext,
                                        view,
                                        this.data,
                                        position
                                    )
                                }
                            })
                    }

                    // Agree and collect labels go through shared helpers so the click handlers in
                    // addListener can redraw them with the same formatting.
                    changeDiggStatus(holder,this)
                    // Oppose text is built inline: "1" in is_oppos gives "已反对(n)" and anything
                    // else "反对(n)", where n is oppos_num as stored.
                    holder.setText(
                        R.id.opposText,
                        (if ("1" == is_oppos) "已反对(" else "反对(") + this.oppos_num + ")"
                    )
                    changeCollStatus(holder,this)
                    // When checkLessThan0Return0 yields "0" the label is plain "回复"; otherwise the
                    // count is prefixed, e.g. "3 回复".
                    holder.setText(
                        R.id.replyText, if ("0" == checkLessThan0Return0(reply_num)) {
                            "回复"
                        } else {
                            "${reply_num} 回复"
                        }
                    )
                    // Background and text colour go through SkinManager so they follow the active
                    // skin; a non-empty count other than "0" gets the gray rounded background and
                    // darker text.
                    SkinManager.get().setViewBackground(
                        holder.getView<View>(R.id.replyText),
                        if (checkNotEmpty(reply_num) && reply_num != "0") {
                            R.drawable.shape_radius_gray_ract_9
                        } else {
                            R.color.transparent
                        }
                    )
                    SkinManager.get().setTextViewColor(
                        holder.getView<TextView>(R.id.replyText),
                        if (checkNotEmpty(reply_num) && reply_num != "0") {
                            R.color.gray_333333
                        } else {
                            R.color.gray_999999
                        }
                    )
                    // Runs after the content text is set, because it reads the TextView's
                    // lineCount to decide whether to fold.
                    setCommentContentStyle(holder, this)

                    // Visibility of oppose and collect depends only on tabKey, not on the bean.
                    setGonOpposLayout(holder)
                    setGoneCollLayout(holder)

                    // Listeners are attached on every bind with the current holder and bean,
                    // because the handlers change and redraw that bean.
                    addListener(holder, this)
                }
            }
        }
    }


    /**
     * Shares the base adapter's item-click setter name but only stores a CommentItemClickListener;
     * it registers no row click.
     */
    fun setOnItemClickListener(onItemClickListener: CommentItemClickListener){
        this.itemClickListener = onItemClickListener
    }

    /**
     * Wires row actions only when is_del is "0". For any other value, including null, it installs
     * empty handlers on the action views. The author title tap is wired in both cases.
     */
    private fun addListener(holder: BaseViewHolder, item: CommentListItemBean) {
        if ("0" == item.is_del){
            // Agree toggles is_digg and moves digg_count by one locally, e.g. "4" becomes "5" on
            // agree and "4" again on undo; checkNullOrEmptyReturn0 guards the string before toInt.
            holder.getView<View>(R.id.diggLayout).clickWithTrigger {
                if ("1" == item.is_digg) {
                    item.is_digg = "0"
                    item.digg_count = (checkNullOrEmptyReturn0(item.digg_count).toInt() - 1).toString()
                } else {
                    item.is_digg = "1"
                    item.digg_count = (checkNullOrEmptyReturn0(item.digg_count).toInt() + 1).toString()
                }
                changeDiggStatus(holder, item)
            }
            // Oppose flips is_oppos and rewrites the label; oppos_num is left as is.
            holder.getView<View>(R.id.opposLayout).clickWithTrigger {
                item.is_oppos = if ("1" == item.is_oppos) "0" else "1"
                holder.setText(
                    R.id.opposText,
                    (if ("1" == item.is_oppos) "已反对(" else "反对(") + item.oppos_num + ")"
                )
            }
            // Collect mirrors agree: it toggles is_coll, moves coll_num by one and redraws through
            // changeCollStatus.
            holder.getView<View>(R.id.collLayout).clickWithTrigger {
                if ("1" == item.is_coll) {
                    item.is_coll = "0"
                    item.coll_num = (checkNullOrEmptyReturn0(item.coll_num).toInt() - 1).toString()
                } else {
                    item.is_coll = "1"
                    item.coll_num = (checkNullOrEmptyReturn0(item.coll_num).toInt() + 1).toString()
                }
                changeCollStatus(holder, item)
            }
            holder.getView<LinearLayout>(R.id.replyLayout).clickWithTrigger {
                // A reply with no sub-replies, meaning a null, empty or "0" count, opens the
                // action menu through the listener; any other count opens the reply page instead.
                if (item.reply_num.isNullOrEmpty() || "0" == item.reply_num) {
                    itemClickListener?.apply {
                        // Ownership check: on circle and experience tabs a non-empty is_author
                        // decides, with "1" meaning the current user's reply; otherwise user_id is
                        // compared with the current user id for appID. Other tabs always compare
                        // user ids.
                        val isCurrent = if (tabKey == "circle" || tabKey == "experience"){
                           if (item.is_author.isNullOrEmpty()){
                               item.user_id == UserUtils.getUserIDByAppId(appID)
                           }else{
                               "1" == item.is_author
                           }
                        }else if (tabKey == "course"){
                            item.user_id == UserUtils.getUserIDByAppId(appID)
                        }else{
                            item.user_id == UserUtils.getUserIDByAppId(appID)
                        }
                        // Null strings become empty strings for TempCommentData; digg_count,
                        // coll_num and ctime are passed through unchanged.
                        showMenu(
                            TempCommentData(
                                question_id = item.question_id ?: "",
                                comment_id = item.comment_id ?: "",
                                user_id = item.user_id ?: "",
                                content = item.content ?: "",
                                img_url = item.img_url ?: "",
                                comment_user_id = item.user_id ?: "",
                                nickname = item.nickname ?: "",
                                sheet_id = item.sheet_id ?: "",
                                isMyComment = isCurrent,
                                digg_count = item.digg_count,
                                coll_count = item.coll_num,
                                ctime = item.ctime
                            )
                        )
                    }

                } else {
                    // Picks the target id for the reply page. The circle tab uses circle_id;
                    // otherwise commentSource picks media_id for course, lecture_id for the
                    // textbook sources, and question_id for anything else. A null id becomes
                    // empty.
                    val circle_id = if (tabKey == "circle"){
                        item.circle_id
                    }else if (commentSource =="course"){
                        item.media_id
                    }else if(commentSource == "textbook_for_customs_clearance" || commentSource == "textbook_for_customs_clearance_my" || commentSource == "textbook_for_customs_my" ){
                        item.lecture_id
                    }else{
                        item.question_id

                    }
                    ARouterUtils.goToCommentReplyActivity(
                        commentID = item.comment_id ?: "",
                        tabKey = tabKey,
                        tabType = tabType,
                        commentSource = commentSource,
                        userID = item.user_id ?: "",
                        sheetID = sheetID,
                        sheetType = sheetType,
                        questionID = circle_id?:"",
                        app_id = appID,
                        app_type = appType,
                        context = mContext
                    )

                }
            }
            // Tapping the text builds the same menu data as the reply button, whatever the reply
            // count.
            holder.getView<TextView>(R.id.current_user_content).clickWithTrigger {
                itemClickListener?.apply {
                    val question_id = item.question_id ?: ""
                    val comment_id = item.comment_id ?: ""
                    val user_id = item.user_id ?: ""

                    val isCurrent = if (tabKey == "circle" || tabKey == "experience"){
                        if (item.is_author.isNullOrEmpty()){
                            item.user_id == UserUtils.getUserIDByAppId(appID)
                        }else{
                            "1" == item.is_author
                        }
                    }else if (tabKey == "course"){
                        item.user_id == UserUtils.getUserIDByAppId(appID)
                    }else{
                        item.user_id == UserUtils.getUserIDByAppId(appID)
                    }
                    showMenu(
                        TempCommentData(
                            question_id = question_id,
                            comment_id = comment_id,
                            user_id = user_id,
                            content = item.content ?: "",
                            img_url = item.img_url ?: "",
                            comment_user_id = item.user_id ?: "",
                            nickname = item.nickname ?: "",
                            sheet_id = item.sheet_id ?: "",
                            isMyComment = isCurrent,
                            digg_count = item.digg_count,
                            coll_count = item.coll_num,
                            ctime = item.ctime
                        )
                    )
                }
            }
            // A tap on the image container is forwarded as a click on the strip RecyclerView.
            holder.getView<View>(R.id.rl_r_comment_img).clickWithTrigger {
                holder.getView<View>(R.id.rv_comment_img).performClick()
            }
            // Toggles the fold flag stored on the bean and reapplies the style, so the choice
            // stays with the reply when rows are recycled.
            holder.getView<TextView>(R.id.adapter_user_comment_content_look).clickWithTrigger {
                item.isShowAllCommentContent = !item.isShowAllCommentContent
                setCommentContentStyle(holder, item)
            }

        }else{
            holder.getView<View>(R.id.diggLayout).clickWithTrigger { }
            holder.getView<View>(R.id.opposLayout).clickWithTrigger { }
            holder.getView<View>(R.id.collLayout).clickWithTrigger { }
            holder.getView<View>(R.id.replyLayout).clickWithTrigger { }
            holder.getView<View>(R.id.current_user_content).clickWithTrigger { }
        }
        // Attached regardless of is_del, so deleted replies still link to the author's page.
        holder.getView<LinearLayout>(R.id.title_layout).clickWithTrigger {
            ARouterUtils.goToPersonalHomePage(appID, appType, UserUtils.bigUserID, item.big_user_id, mContext)
        }
    }

    /**
     * 设置评论测文字样式
     */
    internal fun setCommentContentStyle(holder: BaseViewHolder, item: CommentListItemBean) {
        // Folds text longer than five lines. Unfolded shows "收起" with the up arrow and unlimited
        // lines; folded sets maxLines to 5 with the down arrow and "查看全部". Text of five lines or
        // fewer shows fully and hides the toggle.
        val textView = holder.getView<TextView>(R.id.current_user_content)
        val topDrawable = mContext.getDrawable(R.drawable.gray_down_icon)
        val isOpen = mContext.getDrawable(R.drawable.gray_up_icon)
        // Bounds must be set because setCompoundDrawables draws with the drawable's current
        // bounds, unlike setCompoundDrawablesWithIntrinsicBounds.
        topDrawable?.setBounds(
            0,
            0,
            topDrawable.minimumWidth,
            topDrawable.minimumHeight
        )
        isOpen?.setBounds(
            0,
            0,
            isOpen.minimumWidth,
            isOpen.minimumHeight
        )
        if (5 < textView.lineCount) {
            holder.setGone(R.id.adapter_user_comment_content_look,true)
            if (item.isShowAllCommentContent) {

                holder.setText(R.id.adapter_user_comment_content_look, "收起")
                holder.getView<TextView>(R.id.adapter_user_comment_content_look)
                    .setCompoundDrawables(null, null, isOpen, null)
                textView.maxLines = Int.MAX_VALUE
                textView.ellipsize = null

            } else {
                textView.maxLines = 5
                holder.getView<TextView>(R.id.adapter_user_comment_content_look)
                    .setCompoundDrawables(null, null, topDrawable, null)
                holder.setText(R.id.adapter_user_comment_content_look, "查看全部")
            }

        }else{
            textView.maxLines = Int.MAX_VALUE
            textView.ellipsize = null
            holder.setGone(R.id.adapter_user_comment_content_look,false)
        }


    }

    /**
     * 设置反对布局显示与否
     * @param holder
     */
    private fun setGonOpposLayout(holder: BaseViewHolder) {
        // Oppose is hidden only on the circle tab.
        if (tabKey == "circle"){
            holder.setGone(R.id.opposLayout,false)
        }else{
            holder.setGone(R.id.opposLayout,true)
        }
    }

    /**
     * 设置收藏布局显示与否
     */

    private fun setGoneCollLayout(holder: BaseViewHolder) {
        // Collect is hidden on the circle, experience, sheet, sheet_muster and sheet_test_center
        // tabs and shown on all others.
        if (tabKey == ("circle"))
        {
            holder.setGone(R.id.collLayout,false)
        }else if (tabKey == ("experience")){
            holder.setGone(R.id.collLayout,false)
        }else if (tabKey == ("sheet")){
            holder.setGone(R.id.collLayout,false)
        }else if (tabKey == ("sheet_muster")){
            holder.setGone(R.id.collLayout,false)
        }else if(tabKey == ("sheet_test_center")){
            holder.setGone(R.id.collLayout,false)
        }else{
            holder.setGone(R.id.collLayout,true)
        }
    }

    /**
     * The label reads "已赞同(n)" or "赞同(n)" depending on is_digg, with n passed through
     * checkLessThan0Return0. The colour is red when the parsed count is above zero and gray
     * otherwise, whether or not the current user agreed.
     */
    internal fun changeDiggStatus(holder: BaseViewHolder, item: CommentListItemBean) {
        val textView = holder.getView<TextView>(R.id.diggText)
        textView.text = if ("1" == item.is_digg) {
            "已赞同(${checkLessThan0Return0(item.digg_count)})"
        } else {
            "赞同(${checkLessThan0Return0(item.digg_count)})"
        }
        if (checkNullOrEmptyReturn0(item.digg_count).toInt() > 0){
            textView.setTextColor(SkinManager.get().getColor(R.color.red_fe7d37))
        }else{
            textView.setTextColor(SkinManager.get().getColor(R.color.gray_999999))
        }
    }


    /**
     * 收藏状态更改
     */
    internal fun changeCollStatus(holder: BaseViewHolder, item: CommentListItemBean) {
        // Unlike agree, the colour here follows the is_coll flag, not the count.
        val collectText = holder.getView<TextView>(R.id.collText)
        if ("1" == item.is_coll) {
            collectText.text = "已收藏(${checkLessThan0Return0(item.coll_num)})"
            collectText.setTextColor(SkinManager.get().getColor(R.color.red_fe7d37))
        } else {
            collectText.text = "收藏(${checkLessThan0Return0(item.coll_num)})"
            collectText.setTextColor(SkinManager.get().getColor(R.color.gray_999999))
        }
    }


}
