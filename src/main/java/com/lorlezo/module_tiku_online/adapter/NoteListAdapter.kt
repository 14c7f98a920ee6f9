/*
 * Binds note entries into RecyclerView rows. Each row shows the note text with search keywords
 * highlighted, note and comment images, an expandable comment, and an optional preview of the
 * question the note belongs to. convert fills the fixed parts first. setLookQuestionBtn and
 * showQuestionInfo then use each item's showQuestionInfo flag to choose between an expanded and a
 * collapsed preview. Clicks go through addListener to a QuestionDetailListener. The listener is
 * asked to load a question when it is not cached yet; a cached question is drawn in place. tabKey
 * is the fallback when an item has no tab_key, and the value "course" turns the toggle into a
 * request to the listener.
 */
package com.lorlezo.module_tiku_online.adapter

import android.app.Activity
import android.text.Html
import android.util.SparseBooleanArray
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.lorlezo.lib_common.utils.GlideApp
import com.lorlezo.lib_model.adapter.CutQOptionAdapter
import com.lorlezo.lib_model.bean.linetiku.NoteListBean
import com.lorlezo.lib_model.bean.linetiku.OnlineQuestionBean
import com.lorlezo.lib_model.bean.tiku.CaseTitlesBean
import com.lorlezo.lib_model.extensions.checkEmpty
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.help.ConvertImgUtils
import com.lorlezo.lib_model.help.GlideHelp
import com.lorlezo.lib_model.help.ImageShowUtils
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.widget.ExpandableTextView
import com.lorlezo.library.adapter.base.BaseQuickAdapter
import com.lorlezo.library.adapter.base.ext.adapter
import com.lorlezo.library.adapter.base.ext.linear
import com.lorlezo.library.adapter.base.ext.linearHor
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder
import com.lorlezo.module_tiku_online.R

/**
 * When showLookQuestionBtn is true, the look-question row appears only for items with a non-empty
 * question_id. When it is false, the row is never shown.
 */
class NoteListAdapter(var showLookQuestionBtn: Boolean) : BaseQuickAdapter<NoteListBean, BaseViewHolder>(R.layout.adapter_note_list) {
    /**
     * Case title shared by every row whose question has a title_id that is set and not "0". While
     * it is null, the case title text and images are not drawn. Nothing in this adapter resets it.
     */
    private var commomTitleBean: CaseTitlesBean? = null
    /**
     * Keywords from setKeyWord. When the list is empty, convert skips highlighting.
     */
    private var searchContent: MutableList<String> = mutableListOf()
    private var TAG = "NoteListAdapter"
    /**
     * Used wherever an item's tab_key is null. The value "course" changes the button label and
     * what a click on it does.
     */
    private var tabKey: String = ""
    private var tabType: String = ""
    /**
     * Collapsed or expanded state of the comment text, keyed by layout position. It is handed to
     * ExpandableTextView so the state is kept when a view is reused for another row.
     */
    private val mCollapsedStatus = SparseBooleanArray()

    fun setTabKey(tabKey: String) {
        this.tabKey = tabKey
    }

    fun setTabType(tabType: String) {
        this.tabType = tabType
    }

    /**
     * Splits on single spaces and drops the empty pieces that doubled spaces produce, so " a  b "
     * gives ["a", "b"]. Rows already bound are not refreshed here; the keywords take effect at the
     * next bind.
     */
    fun setKeyWord(keyWord: String) {
        searchContent.clear()
        val list = keyWord.trim().split(" ")
        for (i in list) {
            if (i.isNotEmpty()) {
                searchContent.add(i)
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: NoteListBean) {
        var content = item.content
        // Each keyword is wrapped in a coloured font tag in one pass over the raw text. Where
        // matches overlap, the keyword given first wins.
        if (searchContent.isNotEmpty()) {
            // Each keyword is escaped, so characters such as "+" or "." are matched literally. For
            // example, "c++" matches only that exact text.
            val keywordRegex = Regex(searchContent.joinToString("|") { Regex.escape(it) })
            content = content?.replace(keywordRegex) { "<font color='#f16e69'>" + it.value + "</font>" }
        }
        // Newlines become <br/> after highlighting, because Html.fromHtml treats raw newlines as
        // plain whitespace.
        content = content?.replace("\n", "<br/>")
        holder.setText(R.id.tv_note_content, Html.fromHtml(content))
        // Visibility follows the raw content, so a note with no text hides the view even though an
        // empty Spanned was set just above.
        holder.setGone(R.id.tv_note_content, item.content.isNullOrEmpty())
        holder.setText(R.id.tv_time, item.cdate)

        // comment_img takes priority over comment_img_url. The photo is hidden only when both are
        // null or empty.
        if (item.comment_img.isNullOrEmpty()) {
            if (item.comment_img_url.isNullOrEmpty()) {
                holder.setGone(R.id.iv_comment_photo, true)
            } else {
                holder.setVisible(R.id.iv_comment_photo, true)
                GlideApp.with(context)
                        .load(item.comment_img_url)
                        .apply(GlideHelp.defaultOptions())
                        .into(holder.getView<ImageView>(R.id.iv_comment_photo))
            }
        } else {
            holder.setVisible(R.id.iv_comment_photo, true)
            GlideApp.with(context)
                    .load(item.comment_img)
                    .apply(GlideHelp.defaultOptions())
                    .into(holder.getView<ImageView>(R.id.iv_comment_photo))
        }
        // note_img_url holds comma-separated URLs that are shown as a horizontal strip.
        if (item.note_img_url.checkEmpty()) {
            holder.setGone(R.id.rv_note_photo, true)
        } else {
            holder.setVisible(R.id.rv_note_photo, true)
            holder.getView<RecyclerView>(R.id.rv_note_photo).apply {
                val imgList = item.note_img_url?.split(",") as MutableList<String>
                // Each cell is two sevenths of the screen width after 30dp is taken off. For
                // example, on a 1080px screen at density 3: (1080 - 90) * 2 / 7 = 282px, after
                // integer division.
                val itemImageWidth = ((ScreenUtils.getAppScreenWidth() - SizeUtils.dp2px(30f)) * 2) / 7
                // A new NotePhotoAdapter is attached on every bind. imgList goes both to its
                // constructor, where it decides the cell sizing, and to setNewInstance, where it
                // supplies the data.
                this.linearHor().adapter(NotePhotoAdapter(imgList, itemImageWidth, R.layout.item_image_view).also { photoAdapter ->
                    photoAdapter.setNewInstance(imgList)
                    // Tapping a photo opens the preview with the whole list, starting at the
                    // tapped position.
                    photoAdapter.setOnItemClickListener { _, view, position ->
                        ConvertImgUtils.showPreviewImg(this@apply.context, view, photoAdapter.data, position)
                    }
                })
            }
        }
        // Passing the position lets ExpandableTextView read and save this row's collapsed state in
        // mCollapsedStatus.
        holder.getView<ExpandableTextView>(R.id.tv_comment_content).setText(item.comment_content, mCollapsedStatus, holder.layoutPosition)
        if (showLookQuestionBtn) {
            holder.setGone(R.id.look_question_layout, item.question_id.isNullOrEmpty())
        } else {
            // showLookQuestionBtn is false here, so setVisible always receives false.
            holder.setVisible(R.id.look_question_layout, showLookQuestionBtn)
        }
        // Runs before showQuestionInfo. setLookQuestionBtn sets the label and arrow and shows or
        // hides lt_item; showQuestionInfo then fills in the question content.
        setLookQuestionBtn(item, holder.getView(R.id.tv_find_question), holder.getView(R.id.iv_arrow), holder)
        showQuestionInfo(holder, item)
        addListener(holder, item)
    }

    private fun setLookQuestionBtn(noteBean: NoteListBean, textView: TextView, imageView: ImageView, holder: BaseViewHolder) {
        val str: String
        // On the "course" tab, the label points to a video and the arrow is hidden.
        if ("course" == tabKey) {
            str = "查看视频 >"
            imageView.visibility = View.GONE
        } else {
            str = "查看原题"
            imageView.visibility = View.VISIBLE
        }

        // The arrow turns 0→180 when expanded and 180→0 when collapsed. fillAfter keeps the final
        // angle, and the animation runs on every bind, so a reused view shows the item's own
        // state.
        if (noteBean.showQuestionInfo) {
            val animation = RotateAnimation(0.0f, 180.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f)
            animation.duration = 50
            animation.fillAfter = true
            imageView.startAnimation(animation)
            textView.text = "收起"
            // A question of type "20" is flagged as a fill-in-blank question.
            // setVisibleQuestionLayout gives both kinds the same visibility.
            setVisibleQuestionLayout(holder, true, ("20" == noteBean.questionInfo?.type))
        } else {
            val animation = RotateAnimation(180.0f, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f)
            animation.duration = 50
            animation.fillAfter = true
            imageView.startAnimation(animation)
            textView.text = str
            setVisibleQuestionLayout(holder, false, ("20" == noteBean.questionInfo?.type))
        }
    }

    /**
     * Does nothing while the item is collapsed. Type "20" is drawn as fill-in-blank, and other
     * types go to setQuestionInfo with the item's tab_key, or tabKey when that is null. With no
     * questionInfo loaded, the option list, title and image are hidden.
     */
    private fun showQuestionInfo(holder: BaseViewHolder, item: NoteListBean) {
        if (item.showQuestionInfo) {
            if (null != item.questionInfo) {
                item.questionInfo?.let {
                    LogUtils.d(TAG, "显示题的信息---->item的tabkey ： ${item.tab_key}")
                    if ("20" == it.type) {
                        LogUtils.d(TAG, "显示题的信息---->必备考点")
                        setTestQuestionInfo(it, holder)
                    } else {
                        LogUtils.d(TAG, "显示题的信息---->普通题的信息")
                        setQuestionInfo(it, holder, item.tab_key ?: tabKey)
                    }
                }
            } else {
                holder.setGone(R.id.rv_option, true)
                holder.setGone(R.id.tv_note_question_title, true)
                holder.setGone(R.id.iv_note_question_img, true)
            }
        }
    }



    /**
     * While null, every click handler in addListener does nothing.
     */
    private var mListener: QuestionDetailListener? = null
    fun setQuestionDetailListener(mListener: QuestionDetailListener) {
        this.mListener = mListener
    }

    /**
     * Handlers are set again on every bind. They read holder.adapterPosition when the click
     * happens, so the position reported matches the row's current place even after items move.
     */
    private fun addListener(holder: BaseViewHolder, item: NoteListBean) {
        holder.getView<LinearLayout>(R.id.look_question_layout).clickWithTrigger {
            // On the "course" tab the preview is not toggled here. The listener gets the item's
            // type, or "0" when that is empty.
            if ("course" == tabKey) {
                mListener?.getQuestionDetail(if (item.type.isNullOrEmpty()) "0" else item.type!!,
                        item.question_id ?: "", holder.adapterPosition, item.tab_key ?: tabKey, item)
            } else {
                // Flips the flag and redraws the button first. If questionInfo is still null, the
                // listener is asked for the question, with the type mapped from the tab key;
                // otherwise the cached question is drawn at once.
                item.showQuestionInfo = item.showQuestionInfo.not()
                setLookQuestionBtn(item, holder.getView(R.id.tv_find_question), holder.getView(R.id.iv_arrow), holder)
                if (null == item.questionInfo) {
                    mListener?.getQuestionDetail(TiKuOnLineHelper.changeTabKeyToType(item.tab_key ?: tabKey),
                            item.question_id ?: "", holder.adapterPosition, item.tab_key ?: tabKey, item)
                } else {
                    showQuestionInfo(holder, item)
                }
            }
        }
        holder.getView<TextView>(R.id.tv_edit).clickWithTrigger {
            mListener?.onEditClick(holder.adapterPosition, item)

        }
        holder.getView<TextView>(R.id.tv_delete).clickWithTrigger {
            mListener?.onDeleteClick(item)
        }
        // This handler falls back to "" when tab_key is null, while the next two fall back to
        // tabKey.
        holder.getView<TextView>(R.id.wb_content).clickWithTrigger { mListener?.goToQuestionDetail(holder.adapterPosition, item.tab_key ?: "") }
        holder.getView<TextView>(R.id.tv_note_question_title).clickWithTrigger { mListener?.goToQuestionDetail(holder.adapterPosition, item.tab_key ?: tabKey) }
        holder.getView<LinearLayout>(R.id.lt_item).clickWithTrigger { mListener?.goToQuestionDetail(holder.adapterPosition, item.tab_key ?: tabKey) }
        holder.getView<ImageView>(R.id.iv_comment_photo).clickWithTrigger {
            // The cast requires the adapter's context to be an Activity. Any other context throws
            // ClassCastException on tap.
            val activity = context as Activity
            val ivCommentPhoto = holder.getView<ImageView>(R.id.iv_comment_photo)
            // Uses the same source order as binding: comment_img unless empty, then
            // comment_img_url, then "".
            ImageShowUtils.showDotImgView(activity,
                    ConvertImgUtils.toImgList(ivCommentPhoto, item.comment_img.takeUnless { it.isNullOrEmpty() } ?: item.comment_img_url ?: ""), 0)
        }
    }

    /**
     * Draws a regular question. Types 3, 4, 5, 6, 7 and 20 get no option list: 4 and 20 are drawn
     * as fill-in-blank, and the rest as a plain numbered title. Any other type also gets a
     * tappable option list.
     */
    private fun setQuestionInfo(questionBean: OnlineQuestionBean, holder: BaseViewHolder, tabKey: String) {
        //题的题干
        holder.setGone(R.id.tv_note_question_title, false)
        // A title_id that is set and not "0" marks one part of a case question. The "第N问" label is
        // shown, and the shared case title is drawn only if setCommonTitle has stored one.
        if (questionBean.title_id.checkNotEmpty() && questionBean.title_id != "0") {
            if (commomTitleBean != null) {
                setCommomTitle(holder, commomTitleBean!!, questionBean)
            }
            holder.getView<TextView>(R.id.tv_note_common_title_num)?.apply {
                text = "第${questionBean.title_num}问"
                visible()
            }
        } else {
            holder.getView<View>(R.id.ll_case_title).gone()
        }
        if (questionBean.type !in listOf("3", "4", "5", "6", "7", "20")) {
            holder.setGone(R.id.rv_option, false)
            // CutQOptionAdapter receives the answer, the LaTeX data and the options. Tapping any
            // option opens the question detail for this row.
            holder.getView<RecyclerView>(R.id.rv_option).linear().adapter(CutQOptionAdapter().apply {
                setAnswer(questionBean.answer)
                setLatexList(questionBean.latex_data)
                setList(questionBean.option)
                setOnItemClickListener { _, _, _ ->
                    mListener?.goToQuestionDetail(holder.adapterPosition, tabKey)
                }
            })
            // The title is built as s_num, then ".", then the title with "&&" turned into
            // newlines. For example, s_num 3 and "A&&B" give "3.A\nB".
            val questionContent = StringBuilder().apply {
                append(questionBean.s_num).append('.')
                append(
                        if (questionBean.title.contains("&&")) {
                            questionBean.title.replace("&&", "\n")
                        } else {
                            questionBean.title
                        }
                )
            }.toString()
            val textView = holder.getView<TextView>(R.id.tv_note_question_title)
            val textViewOT = textView.viewTreeObserver
            // Set the title once the view has been laid out
            if (textViewOT.isAlive) {
                textViewOT.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        textView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        textView.text = questionContent
                    }
                })
            } else {
                textView.post(object : Runnable {
                    override fun run() {
                        textView.text = questionContent
                    }
                })
            }
        } else {
            // Types 3, 5, 6 and 7 reach the else branch: no options, only the numbered title with
            // "&&" turned into newlines.
            if (questionBean.type in listOf("4", "20")) {
                setTestQuestionInfo(questionBean, holder)
            } else {
                holder.setGone(R.id.rv_option, true)
                val questionTitle = if (questionBean.title.contains("&&")) {
                    questionBean.title.replace("&&", "\n")
                } else {
                    questionBean.title
                }
                holder.getView<TextView>(R.id.tv_note_question_title)?.apply {
                    text = questionBean.s_num.toString() + "." + questionTitle
                }
            }
        }
    }

    /**
     * The caption comes from the commomTitleBean field, while the images come from the
     * caseTitlesBean parameter. The call in setQuestionInfo passes that same field, so both match.
     */
    fun setCommomTitle(holder: BaseViewHolder, caseTitlesBean: CaseTitlesBean, questionBean: OnlineQuestionBean) {
        holder.getView<View>(R.id.ll_case_title).visible()
        val commonMark = commomTitleBean?.common_title ?: ""
        holder.getView<TextView>(R.id.tv_case_title).apply {
            val textViewOT = viewTreeObserver
            // Set the case title once the view has been laid out
            if (textViewOT.isAlive) {
                textViewOT.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        viewTreeObserver.removeOnGlobalLayoutListener(this)
                        text = commonMark
                    }
                })
            } else {
                post(object : Runnable {
                    override fun run() {
                        text = commonMark
                    }
                })
            }
        }

        val ll_case_title_imgs = holder.getView<LinearLayout>(R.id.ll_case_title_imgs)
        // Reused views still hold the images from their previous bind. Removing them first stops
        // images from piling up.
        clearLayout(ll_case_title_imgs)
        val list = caseTitlesBean.common_img_url
        if (!list.isNullOrEmpty()) {
            ll_case_title_imgs.visibility = View.VISIBLE
            // Adds one ImageView per URL, at wrap-content size with a 5dp top margin and FIT_XY
            // scaling. Tapping an image previews only that URL.
            list.forEach { url ->
                val imageView = ImageView(context)
                imageView.layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply { topMargin = SizeUtils.dp2px(5f) }
                imageView.scaleType = ImageView.ScaleType.FIT_XY
                context?.run {
                    GlideApp.with(context).load(url).into(imageView)
                    imageView.clickWithTrigger { ConvertImgUtils.showPreviewImg(this@run, it, url) }
                }
                ll_case_title_imgs.addView(imageView)
            }
        } else {
            ll_case_title_imgs.visibility = View.GONE
        }
        // Tapping the case title opens the detail using the question's own tab_key, with no
        // fallback to tabKey.
        holder.getView<TextView>(R.id.tv_case_title).clickWithTrigger {
            mListener?.goToQuestionDetail(holder.adapterPosition, questionBean.tab_key)
        }
    }

    /**
     * Removes children from index 0 one at a time until none are left.
     */
    fun clearLayout(layout: ViewGroup) {
        while (layout.childCount > 0) {
            layout.removeViewAt(0)
        }
    }

    /**
     * "&&" in the title becomes <br/>, and the title is cut at each "%s". Every gap is filled with
     * the matching answer from blanks_answer, split on "||" and underlined. For example, s_num 2,
     * title "A%sB%sC" and answers "x||y" give "2.A<u>x</u>B<u>y</u>C". Missing answers leave empty
     * <u></u>, and a title with no "%s" has no blanks.
     */
    private fun setTestQuestionInfo(questionBean: OnlineQuestionBean, holder: BaseViewHolder) {
        holder.setGone(R.id.rv_option, true)
        //1. 填空题目
        val testTitleBuilder = questionBean.title.replace("&&", "<br/>")
        val testTempList = testTitleBuilder.split("%s")
        val testFullContent = StringBuffer()
        val split = if (questionBean.blanks_answer.isNullOrEmpty()) {
            arrayOf()
        } else {
            questionBean.blanks_answer?.split(Regex("\\|\\|"))?.toTypedArray()
        }
        if (split != null) {
            testTempList.forEachIndexed { index, testItem ->
                val testItemContent = StringBuffer()
                if (index < testTempList.size - 1) {
                    testItemContent.append("<u>").append(if (split.size > index) split[index] else "").append("</u>")
                }
                if (index == 0) {
                    testFullContent.append(questionBean.s_num).append(".")
                }
                testFullContent.append(testItem).append(testItemContent.toString())
            }
        }
        holder.getView<TextView>(R.id.tv_note_question_title)?.apply {
            text = Html.fromHtml(testFullContent.toString())
        }
    }

    /**
     * Expanding shows lt_item, and collapsing hides it. wb_layout is hidden in every branch.
     */
    private fun setVisibleQuestionLayout(holder: BaseViewHolder, isVisible: Boolean, isTestQuestion: Boolean) {
        if (isVisible) {
            if (isTestQuestion) {
                holder.setGone(R.id.lt_item, false)
                holder.setGone(R.id.wb_layout, true)
            } else {
                holder.setGone(R.id.lt_item, false)
                holder.setGone(R.id.wb_layout, true)
            }
        } else {
            holder.setGone(R.id.lt_item, true)
            holder.setGone(R.id.wb_layout, true)
        }
    }

    /**
     * Stores the case title for later binds. Rows already on screen are not redrawn.
     */
    fun setCommonTitle(title: CaseTitlesBean) {
        commomTitleBean = title
    }

    /**
     * Callbacks for every click this adapter handles. onDeleteClick has an empty default body, so
     * implementers may leave it out.
     */
    interface QuestionDetailListener {
        fun getQuestionDetail(type: String, questionId: String, position: Int, tabKey: String, item: NoteListBean)
        fun goToQuestionDetail(position: Int, tabKey: String)
        fun setBottonVisibility(visible: Boolean)
        fun onEditClick(position: Int, item: NoteListBean)
        fun onDeleteClick(item: NoteListBean) {}
    }
}
