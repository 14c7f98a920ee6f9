/*
 * Draws and handles one chapter row of the expandable tree. The full convert binds everything,
 * while the payload overload only turns the arrows when the adapter expands or collapses with
 * EXPAND_COLLAPSE_PAYLOAD. isShowRate is shared by every row, so flipping it and redrawing
 * switches the whole list between counts and rates. onClick sends locked chapters and leaves to
 * the listener and expands or collapses the rest, and both click handlers share one AntiShake.
 */
package com.lorlezo.module_tiku_online.adapter.tree.provider

import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.lorlezo.lib_model.bean.online.OnLineChapterBean
import com.lorlezo.lib_model.listener.OnUnlockItemClickListener
import com.lorlezo.lib_model.util.AntiShake
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.library.adapter.base.entity.node.BaseNode
import com.lorlezo.library.adapter.base.provider.BaseNodeProvider
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.adapter.tree.TikuExpandCompatListAdapter
import com.wind.me.xskinloader.SkinManager

/**
 * One chapter row: title (indented by level), answered/total or right rate, progress, a lock on
 * locked chapters, the "continue" mark of the last answered chapter, and the expand arrows.
 */
class TikuExpandCompatListAdapterProvider : BaseNodeProvider() {
    /**
     * When null, taps on leaves and locked chapters are ignored.
     */
    var listener: OnUnlockItemClickListener? = null
    /**
     * One flag for all rows, reset by the adapter's changeShowRateFalse methods.
     */
    var isShowRate = false
    /**
     * Shared by both click handlers; a tap is dropped when check returns true for its view id and
     * the 500 interval.
     */
    private val shakeUtils = AntiShake()

    init {
        addChildClickViewIds(R.id.ll_right_lock_img)
    }

    override val itemViewType: Int
        get() = 1

    override val layoutId: Int
        get() = R.layout.item_online_chapter

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        val entity = item as OnLineChapterBean
        val title = helper.getView<TextView>(R.id.tv_title)
        title.text = entity.title
        // The indent grows 10 dp per level, e.g. level 2 gets 20 dp of left padding; the other
        // paddings are set to 0.
        title.setPadding(SizeUtils.dp2px(entity.level * 10F), 0, 0, 0)
        SkinManager.get().setViewBackground(helper.itemView, if (entity.level == 0) R.color.white_ffffff else R.color.F6F6F6_000)
        helper.setGone(R.id.iv_open_type, entity.childNode.isNullOrEmpty())
        helper.setGone(R.id.iv_open_type1, entity.childNode.isNullOrEmpty())
        helper.setGone(R.id.img_continue, !entity.isContinue)
        val num = helper.getView<TextView>(R.id.tv_num)
        val progress = helper.getView<ProgressBar>(R.id.progress_bar_h)
        // Rows of the wrong, collected and noted lists show only a count, e.g. "12道 >", with no
        // progress bar.
        if (entity.wrong_type == "wrong" || entity.wrong_type == "collect" || entity.wrong_type == "note") {
            helper.setGone(R.id.progress_bar_h, true)
            num.text = "${entity.countInt}道 >"
        } else {
            helper.setGone(R.id.progress_bar_h, false)
            SkinManager.get().setTextViewColor(title, if (entity.countInt > 0) R.color.color_333333 else R.color.color_c5c5c5)
            if (isShowRate) {
                // Right answers out of answered ones, e.g. 7 of 8 gives "87.5%".
                val rate = if (entity.answerNumInt > 0) String.format("%.1f", entity.rightCountInt * 100F / entity.answerNumInt) + "%" else "0.0%"
                num.text = SpanUtils().append(rate).setForegroundColor(SkinManager.get().getColor(R.color.green_07BF5F)).create()
            } else {
                num.text = "${entity.answerNumInt}/${entity.countInt}"
            }
            // Both bars are whole percentages of countInt by integer division, e.g. 8 answered of
            // 30 gives 26. With no questions both bars are 0, which avoids dividing by zero.
            progress.progress = if (entity.countInt > 0) entity.answerNumInt * 100 / entity.countInt else 0
            progress.secondaryProgress = if (entity.countInt > 0) entity.rightCountInt * 100 / entity.countInt else 0
        }
        helper.setGone(R.id.item_right_lock_img, !isLocked(entity))
        // No animation here, so a recycled view jumps straight to its chapter's arrow state.
        setArrowSpin(helper, entity, false)
    }

    /**
     * This overload handles only EXPAND_COLLAPSE_PAYLOAD, by animating the arrows. It does not
     * call the full convert, so any other payload leaves the row as it was.
     */
    override fun convert(helper: BaseViewHolder, item: BaseNode, payloads: List<Any>) {
        for (payload in payloads) {
            if (payload == TikuExpandCompatListAdapter.EXPAND_COLLAPSE_PAYLOAD) {
                setArrowSpin(helper, item as OnLineChapterBean, true)
            }
        }
    }

    /**
     * A chapter with questions is locked for a logged-in user while the server says it is not
     * unlocked.
     */
    private fun isLocked(entity: OnLineChapterBean): Boolean =
        entity.level == 0 && entity.countInt > 0 && entity.is_unlock == "0" && UserUtils.isOnlyLogin()

    /**
     * Two stacked arrows cross-fade. When collapsed, iv_open_type is shown at 0° and iv_open_type1
     * is hidden at 180°. When expanded, the first arrow turns to 180° and fades out while the
     * second turns to 0° and fades in.
     */
    private fun setArrowSpin(helper: BaseViewHolder, entity: OnLineChapterBean, isAnimate: Boolean) {
        val arrow = helper.getView<ImageView>(R.id.iv_open_type)
        val arrow1 = helper.getView<ImageView>(R.id.iv_open_type1)
        val expanded = entity.isExpanded
        // Animated over 200 ms with deceleration only for the payload bind; full binds set the end
        // state directly.
        if (isAnimate) {
            ViewCompat.animate(arrow).setDuration(200).setInterpolator(DecelerateInterpolator())
                .rotation(if (expanded) 180f else 0f).alpha(if (expanded) 0f else 1f).start()
            ViewCompat.animate(arrow1).setDuration(200).setInterpolator(DecelerateInterpolator())
                .rotation(if (expanded) 0f else 180f).alpha(if (expanded) 1f else 0f).start()
        } else {
            arrow.rotation = if (expanded) 180f else 0f
            arrow.alpha = if (expanded) 0f else 1f
            arrow1.rotation = if (expanded) 0f else 180f
            arrow1.alpha = if (expanded) 1f else 0f
        }
    }

    /**
     * The lock area toggles counts and right rates for the whole list (a row tap in the wrong,
     * collected and noted lists).
     */
    override fun onChildClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        val entity = data as OnLineChapterBean
        // For locked chapters and wrong-type rows, a tap on the lock area is handled as a row tap.
        if (isLocked(entity) || entity.wrong_type == "wrong" || entity.wrong_type == "collect" || entity.wrong_type == "note") {
            onClick(helper, view, data, position)
        } else {
            if (shakeUtils.check(view.id, 500L)) return
            isShowRate = !isShowRate
            // A full refresh is needed because the flag changes every row, not just this one.
            getAdapter()?.notifyDataSetChanged()
        }
    }

    /**
     * A locked chapter goes to the unlock listener, a chapter with children expands or
     * collapses, a leaf goes to the item listener.
     */
    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        if (shakeUtils.check(view.id, 500L)) return
        val entity = data as OnLineChapterBean
        if (isLocked(entity)) {
            listener?.onUnlock(position, entity)
            return
        }
        if (entity.childNode.isNullOrEmpty()) {
            listener?.onItemClick(position, entity)
        } else if (entity.isExpanded) {
            // Passing the payload makes the parent row rebind through the payload overload, so
            // only its arrows turn instead of a full redraw.
            getAdapter()?.collapse(position, true, true, TikuExpandCompatListAdapter.EXPAND_COLLAPSE_PAYLOAD)
        } else {
            getAdapter()?.expand(position, true, true, TikuExpandCompatListAdapter.EXPAND_COLLAPSE_PAYLOAD)
        }
    }
}
