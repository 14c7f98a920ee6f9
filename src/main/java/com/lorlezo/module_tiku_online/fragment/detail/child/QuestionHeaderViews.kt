/*
 * Gathers the views shared by every question page from the hosting page fragment, wires their
 * clicks once at construction, and offers show, hide and font calls that the pages forward their
 * view-contract methods to. All lookups run in the property initializers, so an instance must be
 * built after the page's views exist; the shown pages build it in initView after super.initView.
 * The explanation layout follows the page's view lifecycle and, in showExplain, receives the
 * question, the view model's ids, tags and two callbacks that post to view-model LiveData.
 * showExplain and hideExplain also switch the page's comment loading on or off.
 */
package com.lorlezo.module_tiku_online.fragment.detail.child

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lorlezo.lib_common.utils.GlideApp
import com.lorlezo.lib_model.bean.tiku.OptionBean
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.help.ConvertImgUtils
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.fragment.detail.BaseTiKuDetailCommentFragment
import com.lorlezo.module_tiku_online.widget.detail.ExplainLayout

/**
 * The parts every question page shows around its own answer area (layout_q_detail_top and
 * layout_q_detail_bottom): type, content, title image, title video, cut tips, explanation and
 * comment count.
 */
internal class QuestionHeaderViews(private val page: BaseTiKuDetailCommentFragment<*, *, *>) {

    /**
     * Every view is a nullable lookup: a layout without one of these ids leaves the field null,
     * and each call on it is then skipped by the safe calls.
     */
    val tvType: TextView? = page.findViewById(R.id.tv_q_type)
    val tvContent: TextView? = page.findViewById(R.id.tv_q_content)
    private val ivTitleImg: ImageView? = page.findViewById(R.id.iv_q_title_img)
    private val rlTopVideo: ViewGroup? = page.findViewById(R.id.rl_q_top_video)
    private val ivTopVideo: ImageView? = page.findViewById(R.id.iv_q_top_video)
    private val tvIgnoreTips: TextView? = page.findViewById(R.id.tv_q_ignore_tips)
    private val tvCommentNum: TextView? = page.findViewById(R.id.tv_q_comment_num)
    val explainLayout: ExplainLayout? = page.findViewById(R.id.explain_layout)

    /**
     * viewLifecycleOwner is read here, so constructing this object before the page has a view
     * fails.
     */
    init {
        explainLayout?.let {
            page.viewLifecycleOwner.lifecycle.addObserver(it)
        }
        // Clicks are wired only once, here: the comment count leads to the page's comment screen.
        tvCommentNum?.clickWithTrigger {
            page.toQuestionComment()
        }
        // The tapped view and the page's current question go to the explanation layout, which
        // plays the top video.
        rlTopVideo?.clickWithTrigger {
            explainLayout?.playTopLayout(it, page.bean)
        }
    }

    fun showQuestionType(type: String) {
        tvType?.text = type
        tvType?.visible()
    }

    fun hideQuestionType() {
        tvType?.gone()
    }

    fun showContent(content: String) {
        tvContent?.text = content
        tvContent?.visible()
    }

    /**
     * With isOnlyImage the text content is hidden so that only the image stands. The preview click
     * is set again on each call, so it always opens the latest URL.
     */
    fun showTitleImage(imgUrl: String, isOnlyImage: Boolean) {
        if (isOnlyImage) {
            tvContent?.gone()
        }
        ivTitleImg?.let { image ->
            image.visible()
            GlideApp.with(image).load(imgUrl).into(image)
            image.clickWithTrigger {
                ConvertImgUtils.showPreviewImg(page.requireActivity(), it, imgUrl)
            }
        }
    }

    fun hideTitleImage() {
        ivTitleImg?.gone()
    }

    /**
     * imgUrl may be null and is handed to Glide unchanged.
     */
    fun showTopVideoLayout(imgUrl: String?) {
        rlTopVideo?.visible()
        ivTopVideo?.let {
            GlideApp.with(it).load(imgUrl).into(it)
        }
    }

    fun hideTopVideoLayout() {
        rlTopVideo?.gone()
    }

    fun showIgnoreTips() {
        tvIgnoreTips?.visible()
    }

    fun hideIgnoreTips() {
        tvIgnoreTips?.gone()
    }

    /**
     * Fills and shows the explanation; with comments shown inside the page they can now be loaded.
     */
    fun showExplain(bean: QuestionBean) {
        // Without a view model nothing is shown, and the comment state is left as it was.
        val vm = page.viewModel ?: return
        explainLayout?.visible()
        // The tag list is copied with toMutableList, so the explanation layout works on its own
        // list and not on the LiveData value. A new note is posted to addExplainNote, and an
        // "enter answer" click posts true to editEnterAnswerClick.
        explainLayout?.init(page.position, bean, vm.sheetID, vm.sheetTypeId, vm.tabKey, vm.tabType, true, true,
            vm.tagMap[bean.question_id]?.value?.toMutableList() ?: mutableListOf(), vm.appID, vm.appType,
            { vm.addExplainNote.postValue(it) },
            { vm.editEnterAnswerClick.postValue(true) })
        explainLayout?.setFontSize(vm.change.value ?: 1f)
        page.setCommentEnableTrue()
    }

    fun hideExplain() {
        explainLayout?.gone()
        page.setCommentEnableFalse()
    }

    fun showCommentNum(num: String?) {
        tvCommentNum?.text = "查看评论(${num.checkNullOrEmptyReturn0()})"
        tvCommentNum?.visible()
    }

    fun hideComment() {
        tvCommentNum?.gone()
    }

    /**
     * The options with which the user judges an own answer (e.g. "答对了" / "答错了"). Once
     * answered, the right option is green and a wrong choice red, and only the exam takes another
     * choice.
     */
    fun showJudgeOptions(container: LinearLayout?, userAnswer: String?, answer: String?, options: List<OptionBean>, onChoose: (OptionBean) -> Unit) {
        val layout = container ?: return
        layout.removeAllViews()
        // The background is chosen by first match, so the right key wins over the user's key.
        // Example, not in the exam, answer "A", userAnswer "B": A is right, B is wrong, and any
        // other option is selected only if its isSelect is "1". Keys are compared to the whole
        // strings, with no comma split.
        val isAnswered = userAnswer.checkNotEmpty()
        val isExam = page.viewModel?.isExam == true
        options.forEach { item ->
            val view = LayoutInflater.from(layout.context).inflate(R.layout.item_q_detail_option, layout, false)
            view.findViewById<TextView>(R.id.tv_option_key).apply {
                text = item.key
                setBackgroundResource(
                    when {
                        isAnswered && !isExam && item.key == answer -> R.drawable.shape_option_right
                        isAnswered && !isExam && item.key == userAnswer -> R.drawable.shape_option_wrong
                        item.isSelect == "1" -> R.drawable.shape_option_select
                        else -> R.drawable.shape_option_normal
                    })
            }
            view.findViewById<TextView>(R.id.tv_option_title).text = item.title
            view.findViewById<View>(R.id.iv_option_img).gone()
            // When answered outside the exam the tap does nothing. Otherwise the tapped option,
            // matched by identity, gets "1" and all others get "2". The drawn backgrounds change
            // only when this method runs again.
            view.clickWithTrigger {
                if (!isAnswered || isExam) {
                    options.forEach { it.isSelect = if (it === item) "1" else "2" }
                    onChoose(item)
                }
            }
            layout.addView(view)
        }
    }

    /**
     * Base sizes are 12 sp for the type and 17 sp for the content, so a factor of 1.2 gives 14.4
     * and 20.4 sp. A hidden explanation is not rescaled here; showExplain gives it the current
     * factor when it appears.
     */
    fun setFontSize(size: Float) {
        tvType?.textSize = 12f * size
        tvContent?.textSize = 17f * size
        if (explainLayout?.visibility == View.VISIBLE) {
            explainLayout.setFontSize(size)
        }
    }
}
