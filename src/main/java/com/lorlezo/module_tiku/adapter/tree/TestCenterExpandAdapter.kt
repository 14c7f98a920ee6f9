/*
 * Renders SheetChapter nodes through one provider and one view type. Each node's level sets its
 * indent and background, and fromType picks between the progress view and a question count. The
 * adapter holds state shared by every row: fromType, isShowRate and the listener, which callers
 * set before binding. Rows are redrawn with notifyDataSetChanged when the rate toggle changes. Row
 * taps go to onClick and taps on ll_right_lock_img go to onChildClick, and both pass through the
 * same anti-shake check.
 */
package com.lorlezo.module_tiku.adapter.tree

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.bean.tiku.SheetChapter
import com.lorlezo.lib_model.help.ArouterParams
import com.lorlezo.lib_model.listener.OnUnlockItemClickListener
import com.lorlezo.lib_model.util.AntiShake
import com.lorlezo.library.adapter.base.BaseNodeAdapter
import com.lorlezo.library.adapter.base.entity.node.BaseNode
import com.lorlezo.library.adapter.base.provider.BaseNodeProvider
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder
import com.lorlezo.module_tiku.R
import com.wind.me.xskinloader.SkinManager

/**
 * The chapter tree of one test-centre tab. A chapter with sub-chapters opens and closes (one
 * open at a time); a locked top chapter asks to unlock; any other chapter goes to the listener.
 * The "all" tab shows progress (or the right rate, after a tap on the number); the other tabs
 * show question counts.
 */
class TestCenterExpandAdapter(list: MutableList<BaseNode>) : BaseNodeAdapter(list) {

    /**
     * When unset, unlock and open requests are dropped, while expanding and the empty toast still
     * work.
     */
    private var listener: OnUnlockItemClickListener? = null
    var fromType = ArouterParams.TestCenterFrom.STATE_ALL
    var appType = ""
    /**
     * Flipped by taps in the "all" tab; changeShowRateFalse resets it and redraws every row.
     */
    private var isShowRate = false

    init {
        addNodeProvider(ChapterProvider())
    }

    fun setListener(listener: OnUnlockItemClickListener) {
        this.listener = listener
    }

    fun changeShowRateFalse() {
        isShowRate = false
        notifyDataSetChanged()
    }

    /**
     * Every node maps to type 1, the type ChapterProvider declares.
     */
    override fun getItemType(data: List<BaseNode>, position: Int): Int = 1

    private inner class ChapterProvider : BaseNodeProvider() {
        /**
         * One check is shared by all rows and keyed by view id; a tap is ignored when check
         * returns true within 500 ms.
         */
        private val shake = AntiShake()

        init {
            addChildClickViewIds(R.id.ll_right_lock_img)
        }

        override val itemViewType: Int
            get() = 1

        override val layoutId: Int
            get() = R.layout.item_child_matter

        override fun convert(helper: BaseViewHolder, item: BaseNode) {
            // Assumes every node is a SheetChapter; any other node makes the cast throw.
            val chapter = item as SheetChapter
            val isRoot = chapter.level == 0
            SkinManager.get().setViewBackground(helper.itemView, if (isRoot) R.color.white_ffffff else R.color.F6F6F6_000)
            // Indent grows 10 dp per level, so a level 2 chapter starts 20 dp in.
            helper.getView<TextView>(R.id.tv_title).setPadding(SizeUtils.dp2px(chapter.level * 10f), 0, 0, 0)
            helper.setText(R.id.tv_title, chapter.title)
            helper.setGone(R.id.img_continue, true)
            val noChild = chapter.childNode.isNullOrEmpty()
            helper.setGone(R.id.iv_open_type, noChild)
            helper.setGone(R.id.iv_open_type1, noChild)
            // Exactly one of the two arrows is opaque, depending on whether the chapter is
            // expanded.
            helper.getView<View>(R.id.iv_open_type).alpha = if (chapter.isExpanded) 0f else 1f
            helper.getView<View>(R.id.iv_open_type1).alpha = if (chapter.isExpanded) 1f else 0f
            val tvNum = helper.getView<TextView>(R.id.tv_num)
            if (fromType == ArouterParams.TestCenterFrom.STATE_ALL) {
                helper.setGone(R.id.progress_bar_h, false)
                tvNum.text = if (isShowRate) {
                    // 7 right of 8 answered shows "87.5%正确率"; 0 answered shows "0.0%正确率" rather
                    // than dividing by zero.
                    val rate = if (chapter.answerNumInt > 0) chapter.rightCountInt * 100f / chapter.answerNumInt else 0f
                    String.format("%.1f%%正确率", rate)
                } else {
                    "${chapter.answerNumInt}/${chapter.countInt}"
                }
                val bar = helper.getView<ProgressBar>(R.id.progress_bar_h)
                // Integer percent, truncated: 7 answered of 30 gives 23, and 5 right of 30 gives a
                // secondary of 16; 0 questions gives 0.
                bar.progress = if (chapter.countInt > 0) chapter.answerNumInt * 100 / chapter.countInt else 0
                bar.secondaryProgress = if (chapter.countInt > 0) chapter.rightCountInt * 100 / chapter.countInt else 0
            } else {
                helper.setGone(R.id.progress_bar_h, true)
                // The comment tab counts question_num, shown as "0" when null; the other tabs use
                // countInt.
                tvNum.text = if (fromType == ArouterParams.TestCenterFrom.STATE_COMMENT) {
                    "${chapter.question_num ?: "0"}道 >"
                } else {
                    "${chapter.countInt}道 >"
                }
            }
            helper.setGone(R.id.item_right_lock_img, !isLocked(chapter))
        }

        /**
         * Only top-level chapters can be locked.
         */
        private fun isLocked(chapter: SheetChapter) = chapter.level == 0 && chapter.is_unlock == "0"

        override fun onChildClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
            // In the "all" tab the right-side area of an unlocked chapter toggles the rate view
            // for all rows. A locked chapter, or any other tab, falls through to the row click.
            if (fromType == ArouterParams.TestCenterFrom.STATE_ALL && !isLocked(data as SheetChapter)) {
                if (shake.check(view.id, 500L)) return
                isShowRate = !isShowRate
                notifyDataSetChanged()
            } else {
                onClick(helper, view, data, position)
            }
        }

        override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
            if (shake.check(view.id, 500L)) return
            val chapter = data as SheetChapter
            if (isLocked(chapter)) {
                listener?.onUnlock(position, chapter)
                return
            }
            // A chapter with children only opens or closes; expandAndCollapseOther keeps one
            // chapter open at a time.
            if (!chapter.childNode.isNullOrEmpty()) {
                if (chapter.isExpanded) {
                    collapse(position)
                } else {
                    expandAndCollapseOther(position)
                }
            } else if (chapter.countInt > 0 || fromType != ArouterParams.TestCenterFrom.STATE_ALL) {
                listener?.onItemClick(position, chapter)
            } else {
                ToastUtils.showShort("暂无题目")
            }
        }
    }
}
