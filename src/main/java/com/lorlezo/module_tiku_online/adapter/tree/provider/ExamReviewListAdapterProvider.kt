/*
 * Binds one row of a tree-shaped exam review list from a RandomReviewBean: title, a score line,
 * the right-answer percentage, a progress bar of answered and correct questions, and a pair of
 * expand arrows. A full bind in convert sets every view and places the arrows without animation,
 * while a bind carrying the adapter's EXPAND_COLLAPSE_PAYLOAD only animates the arrows. Clicks on
 * rows with children expand or collapse them through the owning adapter and pass that payload, so
 * the partial bind runs. Clicks on leaf rows go to listener instead. The isRandom flag, set
 * through setIsRandom, picks between two score line formats.
 */
package com.lorlezo.module_tiku_online.adapter.tree.provider

import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.view.ViewCompat

import com.lorlezo.lib_model.bean.linetiku.RandomReviewBean
import com.lorlezo.lib_model.extensions.applyNightMode
import com.lorlezo.lib_model.listener.OnUnlockItemClickListener
import com.lorlezo.library.adapter.base.entity.node.BaseNode
import com.lorlezo.library.adapter.base.provider.BaseNodeProvider
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.adapter.tree.ExamReviewListAdapter
import com.wind.me.xskinloader.SkinManager

import java.text.DecimalFormat

class ExamReviewListAdapterProvider : BaseNodeProvider() {
    /**
     * Called only from onClick, and only for rows without children; while null, leaf clicks do
     * nothing.
     */
    var listener: OnUnlockItemClickListener? = null
    private var tabKey = ""
    private var tabType = ""
    /**
     * Read on each full bind: true puts the question count in the score line, false puts the score
     * there.
     */
    private var isRandom = false
    /**
     * One decimal place for the percentage, so 58.333 becomes "58.3".
     */
    private val df = DecimalFormat("0.0")
    override val layoutId: Int
        get() = R.layout.item_group_matter_score
    override val itemViewType: Int
        get() = 1

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        val bean = item as? RandomReviewBean
        bean?.let {
            helper.setText(R.id.tv_title, it.title)
            if(isRandom){
                helper.setText(R.id.tv_score, "共" + it.number + "题，对" + it.right_num + "，错" + it.wrong_num + "，未做" + it.un_do_num)
            }else{
                helper.setText(R.id.tv_score, " 得分${it.score}，对" + it.right_num + "，错" + it.wrong_num + "，未做" + it.un_do_num)
            }
            // The guard shows "0.0 %" for a row with no questions instead of dividing by zero;
            // with 7 right of 12 the rate is 58.33, shown as "58.3 %".
            val rate = if (it.number == 0) 0.0 else it.right_num.toDouble()*100/it.number
            helper.setText(R.id.tv_percent, " ${df.format(rate)} %")
            // Rows with children show the arrow and tv_right_rate; leaves hide the arrow with
            // INVISIBLE, which keeps its layout space, and remove tv_right_rate with GONE.
            if(it.childNode != null && it.childNode!!.size > 0){
                helper.getView<ImageView>(R.id.iv_open_type).visibility = View.VISIBLE
                helper.getView<TextView>(R.id.tv_right_rate).visibility = View.VISIBLE
            }else{
                helper.getView<ImageView>(R.id.iv_open_type).visibility = View.INVISIBLE
                helper.getView<TextView>(R.id.tv_right_rate).visibility = View.GONE
            }
            // Primary progress counts answered questions and secondary counts right ones: with 20
            // questions, 12 right and 5 wrong, max is 20, progress 17 and secondary 12.
            val progressH = helper.getView<ProgressBar>(R.id.progress_bar_h)
            progressH.max = it.number
            progressH.progress = it.wrong_num + it.right_num
            progressH.secondaryProgress = it.right_num
            progressH.applyNightMode()
        }
        // Top-level rows (level 0) get a 16sp title on white; deeper rows get 14sp on the other
        // color, both backgrounds set through SkinManager.
        if (bean != null && bean.level == 0) {
            helper.getView<TextView>(R.id.tv_title).textSize = 16f
            SkinManager.get().setViewBackground(helper.itemView, R.color.white_ffffff)
        } else {
            helper.getView<TextView>(R.id.tv_title).textSize = 14f
            SkinManager.get().setViewBackground(helper.itemView, R.color.F6F6F6_000)
        }
        // Places the arrows instantly, so a recycled row never keeps the previous item's arrow
        // state.
        setArrowSpin(helper, item, false)
    }

    /**
     * Partial bind: only the expand/collapse payload is handled, by animating the arrows; text and
     * progress stay as they are, and other payloads do nothing.
     */
    override fun convert(helper: BaseViewHolder, item: BaseNode, payloads: List<Any>) {
        for (payload in payloads) {
            if (payload is Int && payload == ExamReviewListAdapter.EXPAND_COLLAPSE_PAYLOAD) {
                setArrowSpin(helper, item, true)
            }
        }
    }

    /**
     * Two stacked arrows crossfade over 200 ms: expanded shows iv_open_type1 at 0° and hides
     * iv_open_type rotated 180°, and collapsed does the reverse.
     */
    private fun setArrowSpin(helper: BaseViewHolder, data: BaseNode, isAnimate: Boolean) {
        val data1 = data as RandomReviewBean
        val arrow = helper.getView<ImageView>(R.id.iv_open_type)
        val arrow1 = helper.getView<ImageView>(R.id.iv_open_type1)
        if (data1.isExpanded) {
            if (isAnimate) {
                ViewCompat.animate(arrow).setDuration(200)
                    .setInterpolator(DecelerateInterpolator()).rotation(180f).alpha(0f).start()
                ViewCompat.animate(arrow1).setDuration(200)
                    .setInterpolator(DecelerateInterpolator()).rotation(0F).alpha(1f).start()
            } else {
                arrow.rotation = 180f
                arrow.alpha = 0f
                arrow1.rotation = 0F
                arrow1.alpha = 1f
            }
        } else {
            if (isAnimate) {
                ViewCompat.animate(arrow).setDuration(200)
                    .setInterpolator(DecelerateInterpolator()).rotation(0f).alpha(1f).start()
                ViewCompat.animate(arrow1).setDuration(200)
                    .setInterpolator(DecelerateInterpolator()).rotation(180F).alpha(0f).start()
            } else {
                arrow.rotation = 0F
                arrow.alpha =  1f
                arrow1.rotation = 180f
                arrow1.alpha = 0f
            }
        }
    }

    /**
     * Rows without children report the click with their adapter position. Other rows toggle: an
     * open row collapses, and a closed row expands while the others collapse. Both calls pass
     * EXPAND_COLLAPSE_PAYLOAD, so the payload convert animates the arrow.
     */
    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        val levelData = data as RandomReviewBean
        if (levelData.childNode == null || levelData.childNode!!.size == 0) {
            listener?.onItemClick(position, levelData)
        } else {
            if (levelData.isExpanded) {
                adapter?.collapse(
                    position,
                    true,
                    true,
                    ExamReviewListAdapter.EXPAND_COLLAPSE_PAYLOAD
                )
            } else {
                adapter?.expandAndCollapseOther(
                    position,
                    false,
                    false,
                    true,
                    true,
                    ExamReviewListAdapter.EXPAND_COLLAPSE_PAYLOAD
                )
            }
        }
    }

    fun setTabKey(str: String) {
        this.tabKey = str
    }

    fun setTabType(str: String) {
        this.tabType = str
    }

    fun setIsRandom(isRandom: Boolean){
        this.isRandom = isRandom
    }

}
