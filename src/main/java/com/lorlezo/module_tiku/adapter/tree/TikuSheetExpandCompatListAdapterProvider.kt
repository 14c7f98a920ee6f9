/*
 * Binds each SheetChapter row of an expandable chapter tree and routes its taps. A full bind sets
 * the indent and background by nesting, the count or progress text, the lock icon and the arrow. A
 * partial bind carrying EXPAND_COLLAPSE_PAYLOAD only animates the arrow. A tap goes to the unlock
 * callback for a locked top-level row, expands or collapses a row with children, or reports a
 * leaf. The owner sets unlock, haveTestSee, wrong_type and isShowRate, and they are read on every
 * bind, so a change shows only after the rows are rebound.
 */
package com.lorlezo.module_tiku.adapter.tree

import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.view.ViewCompat

import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.bean.tiku.SheetChapter
import com.lorlezo.lib_model.listener.OnUnlockItemClickListener
import com.lorlezo.lib_model.util.AntiShake
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.library.adapter.base.entity.node.BaseNode
import com.lorlezo.library.adapter.base.provider.BaseNodeProvider
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder
import com.lorlezo.module_tiku.R
import com.wind.me.xskinloader.SkinManager

/**
 * Node provider for SheetChapter rows; it must only receive SheetChapter items, because convert
 * and onClick cast without checking.
 */
class TikuSheetExpandCompatListAdapterProvider : BaseNodeProvider() {
    var listener: OnUnlockItemClickListener? = null
    /**
     * Rows are locked only when this equals "0"; null or any other value leaves every row
     * unlocked.
     */
    var unlock: String? = null
    var haveTestSee: Boolean = false   //标记有试看内容（第一项不加锁）
    /**
     * Switches tv_num between answered/total and a correct-rate percentage; tapping the right area
     * in normal mode flips it for all rows.
     */
    var isShowRate: Boolean = false

    /**
     * -1 after a collapse; after an expand it holds the expanded chapter's index in the adapter
     * data.
     */
    var expendPosition: Int = -1

    /**
     * "wrong" or "collect" hides the progress bar, shows only the question count and makes the
     * right area behave like a row tap.
     */
    var wrong_type = "default"

    /**
     * One debouncer shared by onChildClick and onClick, keyed by view id with a 500 ms window.
     */
    val shakeUtils = AntiShake()

    init {
        // Registers the right area so its taps reach onChildClick instead of onClick.
        addChildClickViewIds(R.id.ll_right_lock_img)
    }


    override val itemViewType: Int
        get() = 1

    override val layoutId: Int
        get() = R.layout.item_child_matter

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        val entity = item as SheetChapter
        val adapter = getAdapter()
        // findParentNode gives -1 for a node with no parent, so this is true only for top-level
        // rows.
        val isRootParent = adapter?.findParentNode(helper.layoutPosition) == -1
        // Rows are recycled, so padding and arrow visibility are reset before the branches below
        // set them again.
        helper.getView<TextView>(R.id.tv_title).setPadding(0, 0, 0, 0)
        helper.setGone(R.id.iv_open_type, false)
        SkinManager.get().setViewBackground(helper.getView<View>(R.id.line_view), R.color.color_f8f8f8)
        if (isRootParent) {
            SkinManager.get().setViewBackground(helper.itemView, R.color.white_ffffff)
            SkinManager.get().setViewBackground(helper.getView<View>(R.id.line_view), R.color.color_f8f8f8)
        } else {
            SkinManager.get().setViewBackground(helper.itemView, R.color.F6F6F6_000)
            SkinManager.get().setViewBackground(helper.getView<View>(R.id.line_view), R.color.color_e6_2c)
            // The indent grows 10 dp per level, e.g. level 2 gives 20 dp.
            helper.getView<TextView>(R.id.tv_title).setPadding(SizeUtils.dp2px(entity.level * 10F), 0, 0, 0)
        }
        // A chapter without children is a leaf and gets no expand arrow.
        if (entity.childNode == null || entity.childNode!!.size == 0) {
            helper.setGone(R.id.iv_open_type, true)
        }
        if (entity.isContinue) {
            helper.setGone(R.id.img_continue, false)
        } else {
            helper.setGone(R.id.img_continue, true)
        }
        helper.getView<TextView>(R.id.tv_title).text = entity.title
        if (wrong_type == "wrong" || wrong_type == "collect") {
            helper.setGone(R.id.progress_bar_h, true)
            helper.setText(R.id.tv_num, entity.countInt.toString() + "道 >")
        } else {
            helper.setGone(R.id.progress_bar_h, false)
            if (entity.countInt > 0) {
                SkinManager.get().setTextViewColor(helper.getView<TextView>(R.id.tv_title), R.color.color_333333)
                SkinManager.get().setTextViewColor(helper.getView<TextView>(R.id.tv_num), R.color.color_666666)
            } else {
                SkinManager.get().setTextViewColor(helper.getView<TextView>(R.id.tv_title), R.color.color_c5c5c5)
                SkinManager.get().setTextViewColor(helper.getView<TextView>(R.id.tv_num), R.color.color_c5c5c5)
            }
            if (isShowRate) {
                val rate = StringBuilder()
                val spanUtils = SpanUtils()
                if (entity.answerNumInt > 0) {
                    // The rate is measured against answered questions, not the total: 7 right of 9
                    // answered gives "77.8".
                    val count = entity.rightCountInt * 100F / entity.answerNumInt
                    rate.append(String.format("%.1f", count))
                    rate.append("%")
                    spanUtils.append(rate.toString())
                } else {
                    // With no answers the rate is written as 0.0%, which avoids dividing by zero.
                    spanUtils.append("0.0%")
                }
                // The colour applies to the span appended last, so only the percentage turns green
                // and the label added after it keeps the default colour.
                spanUtils.setForegroundColor(SkinManager.get().getColor(R.color.green_07BF5F))
                if (isRootParent) {
                    spanUtils.append("正确率")
                }
                helper.getView<TextView>(R.id.tv_num).text = spanUtils.create()
            } else {
                helper.getView<TextView>(R.id.tv_num).text = entity.answerNumInt.toString() + "/" + entity.countInt
            }
            // Integer division truncates, e.g. 2 answered of 3 gives 66; the secondary progress
            // shows right answers on the same scale.
            helper.getView<ProgressBar>(R.id.progress_bar_h).progress = if (entity.countInt > 0) (entity.answerNumInt * 100 / entity.countInt) else 0
            helper.getView<ProgressBar>(R.id.progress_bar_h).secondaryProgress = if (entity.countInt > 0) (entity.rightCountInt * 100 / entity.countInt) else 0
        }
        if (entity.isContinue) {
            helper.getView<TextView>(R.id.img_continue).visibility = View.VISIBLE
        } else {
            helper.getView<TextView>(R.id.img_continue).visibility = View.GONE
        }
        val linearParams = helper.getView<LinearLayout>(R.id.ll_right_lock_img).layoutParams as LinearLayout.LayoutParams
        val imgLinearParams = helper.getView<ImageView>(R.id.item_right_lock_img).layoutParams as LinearLayout.LayoutParams
        // Top-level rows get a taller lock area and a larger icon than nested rows.
        if (entity.level == 0) {
            linearParams.height = SizeUtils.dp2px(31F)
            imgLinearParams.width = SizeUtils.dp2px(14F)
            imgLinearParams.height = SizeUtils.dp2px(16F)
        } else {
            linearParams.height = SizeUtils.dp2px(27F)
            imgLinearParams.width = SizeUtils.dp2px(11F)
            imgLinearParams.height = SizeUtils.dp2px(12F)
        }
        helper.getView<LinearLayout>(R.id.ll_right_lock_img).layoutParams = linearParams
        helper.getView<ImageView>(R.id.item_right_lock_img).layoutParams = imgLinearParams
        // Clears a lock background left over from a recycled row before deciding whether this row
        // needs one.
        helper.getView<LinearLayout>(R.id.ll_right_lock_img).background = null
        // The lock shows only on a top-level chapter that has questions, while unlock is "0" and
        // UserUtils.isOnlyLogin() is true.
        if (isRootParent && entity.countInt > 0 && "0" == unlock && UserUtils.isOnlyLogin()) {
            // With a trial chapter, the row at adapter position 0 stays unlocked.
            if (!haveTestSee || (haveTestSee && helper.adapterPosition > 0)) {
                helper.setGone(R.id.item_right_lock_img, false)
                if (isRootParent) {
                    SkinManager.get().setViewBackground(helper.getView<LinearLayout>(R.id.ll_right_lock_img), R.drawable.shape_radius_gray_left_16)
                } else {
                    SkinManager.get().setViewBackground(helper.getView<LinearLayout>(R.id.ll_right_lock_img), R.drawable.shape_radius_gray_left_ea_16)
                }
            } else {
                helper.setGone(R.id.item_right_lock_img, true)
            }
        } else {
            helper.setGone(R.id.item_right_lock_img, true)
        }
        //根据展开状态设置箭头状态
        setArrowSpin(helper, item, false)
    }

    /**
     * Reacts only to the expand/collapse payload; any other payload leaves the row as it is.
     */
    override fun convert(helper: BaseViewHolder, item: BaseNode, payloads: List<Any>) {
        for (payload in payloads) {
            if (payload is Int && payload == TikuSheetExpandCompatListAdapter.EXPAND_COLLAPSE_PAYLOAD) {
                setArrowSpin(helper, item, true)
            }
        }
    }

    /**
     * Two arrow images crossfade. When collapsed, iv_open_type is shown upright; when expanded,
     * iv_open_type1 is shown and the other is rotated and faded out. Full binds set the end state
     * directly so that recycled rows never replay the animation.
     */
    private fun setArrowSpin(helper: BaseViewHolder, data: BaseNode, isAnimate: Boolean) {
        val mEntity = data as SheetChapter
        val imageView: ImageView = helper.getView(R.id.iv_open_type)
        val imageView1: ImageView = helper.getView(R.id.iv_open_type1)
        if (mEntity.isExpanded) {
            if (isAnimate) {
                ViewCompat.animate(imageView)
                        .setDuration(200)
                        .setInterpolator(DecelerateInterpolator())
                        .rotation(180f)
                        .alpha(0f)
                        .start()
                ViewCompat.animate(imageView1)
                        .setDuration(200)
                        .setInterpolator(DecelerateInterpolator())
                        .rotation(0f)
                        .alpha(1f)
                        .start()
            } else {
                imageView.rotation = 180f
                imageView.alpha = 0f
                imageView1.rotation = 0f
                imageView1.alpha = 1f
            }
        } else {
            if (isAnimate) {
                ViewCompat.animate(imageView).setDuration(200)
                        .setInterpolator(DecelerateInterpolator()).rotation(0f)
                        .alpha(1f)
                        .start()
                ViewCompat.animate(imageView1).setDuration(200)
                        .setInterpolator(DecelerateInterpolator()).rotation(180f)
                        .alpha(0f)
                        .start()
            } else {
                imageView.rotation = 0f
                imageView.alpha = 1f
                imageView1.rotation = 180f
                imageView1.alpha = 0f
            }
        }
    }

    /**
     * In wrong/collect mode the right area acts as a row tap. Otherwise it toggles the rate
     * display and rebinds every row.
     */
    override fun onChildClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        if (view.id == R.id.ll_right_lock_img) {
            if (wrong_type == "wrong" || wrong_type == "collect") {
                onClick(helper, view, data, position)
            } else {
                // Uses the same debouncer as onClick, so a quick second tap on this view is
                // dropped.
                if (shakeUtils.check(view.id, 500L)) {
                    return
                }
                isShowRate = !isShowRate
                getAdapter()?.notifyDataSetChanged()
            }
        }
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        if (shakeUtils.check(view.id, 500L)) {
            return
        }
        val entity = data as SheetChapter
        val adapter = getAdapter()
        val isRootParent = adapter?.findParentNode(position) == -1
        // A locked top-level row sends its tap to onUnlock and returns before any expand or item
        // click.
        if (isRootParent && "0" == unlock) {
            if (!haveTestSee || (haveTestSee && position > 0)) {
                listener?.onUnlock(position, entity)
                return
            }
        }
        if (entity.childNode != null && entity.childNode?.size!! > 0) {
            if (entity.isExpanded) {
                expendPosition = -1
                // Collapsing with the payload makes the adapter call the payload convert, which
                // animates the arrow back.
                getAdapter()?.collapse(position, true, true, TikuSheetExpandCompatListAdapter.EXPAND_COLLAPSE_PAYLOAD)
            } else {
                // Expanding also collapses other expanded nodes, which can shift positions, so the
                // index is looked up again by identity afterward.
                getAdapter()?.expandAndCollapseOther(position, false, false, true, true, TikuSheetExpandCompatListAdapter.EXPAND_COLLAPSE_PAYLOAD)
                // Falls back to the tapped position when no adapter is attached.
                expendPosition = getAdapter()?.data?.indexOfFirst { it === entity } ?: position
            }

        } else {
            // A leaf with questions is reported through onItemClick; an empty leaf only shows a
            // short toast.
            if (entity.countInt > 0) {
                listener?.onItemClick(position, entity)
            } else {
                ToastUtils.showShort("暂无题目")
            }
        }
    }


}
