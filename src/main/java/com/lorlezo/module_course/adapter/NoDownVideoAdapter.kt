/*
 * Renders a three-level expandable video list: view types 0 and 1 are group rows and type 2 is a
 * video row, and items whose aliyun_id is set count as leaves in the check helpers. Group rows
 * with a non-"0" count expand or collapse on click, and expandMap records the data index of the
 * one expanded group per level so deeper levels can be collapsed first. In edit mode each row
 * shows a check box. Ticks are stored on the beans through set_check, pushed down to nested lists
 * by setCheckChange, and group marks are recomputed from their leaves each time a row is bound.
 * After any check change the listener gets getCheckSize() and isSelectAll, which getCheckedList
 * rewrites as it counts.
 */
package com.lorlezo.module_course.adapter

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lorlezo.lib_model.bean.course.ItemVideoBean
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.module_course.R
import com.wind.me.xskinloader.SkinManager

/**
 * @Description 不带下载相关内容的播课视频列表
 */

class NoDownVideoAdapter(data: MutableList<MultiItemEntity>, var expandMap: HashMap<Int, Int>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * The type keys must match the cases in convert; an item whose type is not 0, 1 or 2 gets its
     * layout but is left unbound.
     */
    init {
        addItemType(0, R.layout.item_video_list_level0)
        addItemType(1, R.layout.item_video_list_level1)
        addItemType(2, R.layout.item_video_list)
    }

    /**
     * Decides whether check boxes are visible and whether a tap on a video row toggles its tick or
     * opens the details callback.
     */
    var isEdit = false
    /**
     * Overwritten by every getCheckSize/getCheckedList call, so after one it is true only when
     * every leaf under the level-0 items is checked and the data is non-empty.
     */
    var isSelectAll = false
    /**
     * getCheckedList returns this same list, so a caller holding it sees it cleared and refilled
     * on the next call.
     */
    private val checkList = ArrayList<ItemVideoBean>()
    private var mCheckChangeListener: ((Int, Boolean) -> Unit)? = null
    var mVideoDetailsClickListener: ((ItemVideoBean) -> Unit)? = null

    fun setCheckChangeLis(mListener: (Int, Boolean) -> Unit) {
        this.mCheckChangeListener = mListener
    }

    fun setGoVideoDetailsListener(lis: ((ItemVideoBean) -> Unit)?) {
        mVideoDetailsClickListener = lis
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        // Every entry in data must be an ItemVideoBean, otherwise this cast throws.
        val videoBean = item as ItemVideoBean
        when (helper.itemViewType) {
            0 -> {
                // BaseViewHolder.setGone shows the view when the flag is true, so the check box is
                // visible only while editing.
                helper.setGone(R.id.cb_one, isEdit)
                helper.getView<TextView>(R.id.tv_title).requestLayout()
                helper.setText(R.id.tv_title, videoBean.title)
                helper.setText(R.id.tv_count, "（" + videoBean.count + "）")
                // Count is compared as text, so only the exact string "0" greys the row; clearing
                // the listener matters because a recycled holder may still carry an earlier one.
                if (videoBean.count == "0") {
                    SkinManager.get().setTextViewColor(helper.getView<View>(R.id.tv_title), R.color.gray_999999)
                    SkinManager.get().setTextViewColor(helper.getView<View>(R.id.tv_count), R.color.gray_999999)
                    helper.itemView.setOnClickListener(null)
                } else {
                    SkinManager.get().setTextViewColor(helper.getView<View>(R.id.tv_title), R.color.gray_333333)
                    SkinManager.get().setTextViewColor(helper.getView<View>(R.id.tv_count), R.color.gray_333333)
                    helper.itemView.setOnClickListener {
                        // Read at click time because rows above may have been expanded or
                        // collapsed since binding.
                        val position = helper.layoutPosition
                        if (videoBean.isExpanded) {
                            // Deeper expanded groups are collapsed first, deepest first, so the
                            // indexes still stored in expandMap stay valid before this row is
                            // collapsed.
                            collapseOther(videoBean.level + 1)
                            collapse(position, false)
                            if (expandMap.keys.contains(videoBean.level)) {
                                expandMap.remove(videoBean.level)
                            }
                        } else {
                            // Collapsing groups at this or a deeper level can shift this row up,
                            // hence indexOf after it; e.g. group A at 0 open with 3 children,
                            // tapping group B at 4 collapses A, B becomes index 1, and
                            // expandMap[0] = 1.
                            collapseOther(videoBean.level)
                            val index = data.indexOf(videoBean)
                            expand(index, false)
                            expandMap[videoBean.level] = index
                        }
                    }
                }
                if (videoBean.isExpanded) {
                    SkinManager.get().setViewBackground(helper.getView<View>(R.id.tv_open), R.drawable.icon_one_list_down)
                } else {
                    SkinManager.get().setViewBackground(helper.getView<View>(R.id.tv_open), R.drawable.ico_ti_ku_down)
                }
                // A group at state 0 becomes checked with all its descendants; any other state
                // unchecks the whole subtree. A full refresh then redraws parents and children.
                helper.getView<TextView>(R.id.cb_one).clickWithTrigger {
                    setCheckChange(videoBean, videoBean.is_check() == 0)
                    mCheckChangeListener?.let { it(getCheckSize(), isSelectAll) }
                    notifyDataSetChanged()
                }
                if (isEdit) {
                    // The stored state is replaced from the leaves: 1 only when every leaf below
                    // is checked, else 0; a group with no list counts as fully checked.
                    videoBean.set_check(checkThisIsChecked(videoBean))
                    when (videoBean.is_check()) {
                        0 -> {
                            // Unchecked but with at least one checked leaf below, i.e. a partial
                            // selection.
                            if (checkChildIsChecked(videoBean)) {
                                SkinManager.get().setViewBackground(helper.getView<View>(R.id.cb_one), R.drawable.icon_select_yes_3)
                            } else {
                                SkinManager.get().setViewBackground(helper.getView<View>(R.id.cb_one), R.drawable.icon_select_no)
                            }
                        }
                        1 -> SkinManager.get().setViewBackground(helper.getView<View>(R.id.cb_one), R.drawable.icon_select_yes)
                        2 -> SkinManager.get().setViewBackground(helper.getView<View>(R.id.cb_one), R.drawable.icon_item_unselect)
                    }
                }
            }
            1 -> {
                val viewStub = helper.getView<View>(R.id.view_stub)
                val viewParams = viewStub.layoutParams
                if (viewParams is RelativeLayout.LayoutParams) {
                    // Indentation is 21dp per level, applied only when the stub sits in a
                    // RelativeLayout; level 1 gives 21dp.
                    viewParams.width = (SizeUtils.dp2px(21F)) * videoBean.level
                }
                // Same visibility rule as cb_one: shown only in edit mode.
                helper.setGone(R.id.cb_two, isEdit)
                helper.getView<TextView>(R.id.tv_title).requestLayout()
                helper.setText(R.id.tv_title, videoBean.title)
                helper.setText(R.id.tv_count, "（" + videoBean.count + "）")
                // Unlike level 0, only the title is recoloured here; tv_count keeps whatever
                // colour the layout or recycled view had.
                if (videoBean.count == "0") {
                    SkinManager.get().setTextViewColor(helper.getView<View>(R.id.tv_title), R.color.gray_999999)
                    helper.itemView.setOnClickListener(null)
                } else {
                    SkinManager.get().setTextViewColor(helper.getView<View>(R.id.tv_title), R.color.gray_333333)
                    // Same expand/collapse bookkeeping as the level-0 row, keyed by this row's
                    // level.
                    helper.itemView.setOnClickListener {
                        val position = helper.layoutPosition
                        if (videoBean.isExpanded) {
                            collapseOther(videoBean.level + 1)
                            collapse(position, false)
                            if (expandMap.keys.contains(videoBean.level)) {
                                expandMap.remove(videoBean.level)
                            }
                        } else {
                            collapseOther(videoBean.level)
                            val index = data.indexOf(videoBean)
                            expand(index, false)
                            expandMap[videoBean.level] = index
                        }
                    }
                }
                helper.getView<TextView>(R.id.cb_two).clickWithTrigger {
                    setCheckChange(videoBean, videoBean.is_check() == 0)
                    mCheckChangeListener?.let { it(getCheckSize(), isSelectAll) }
                    notifyDataSetChanged()
                }
                if (videoBean.isExpanded) {
                    SkinManager.get().setViewBackground(helper.getView<View>(R.id.tv_open), R.drawable.icon_two_llist_down)
                } else {
                    SkinManager.get().setViewBackground(helper.getView<View>(R.id.tv_open), R.drawable.icon_one_list_close)
                }
                if (isEdit) {
                    // Same recompute as level 0: full leaf coverage gives 1, otherwise 0 and the
                    // partial icon if any leaf is checked.
                    videoBean.set_check(checkThisIsChecked(videoBean))
                    when (videoBean.is_check()) {
                        0 -> {
                            if (checkChildIsChecked(videoBean)) {
                                SkinManager.get().setViewBackground(helper.getView<View>(R.id.cb_two), R.drawable.icon_select_yes_3)
                            } else {
                                SkinManager.get().setViewBackground(helper.getView<View>(R.id.cb_two), R.drawable.icon_select_no)
                            }
                        }
                        1 -> SkinManager.get().setViewBackground(helper.getView<View>(R.id.cb_two), R.drawable.icon_select_yes)
                        2 -> SkinManager.get().setViewBackground(helper.getView<View>(R.id.cb_two), R.drawable.icon_item_unselect)
                    }
                }
            }
            2 -> {
                helper.setGone(R.id.cb_video, isEdit)
                val viewStub = helper.getView<View>(R.id.view_stub)
                val viewParams = viewStub.layoutParams
                if (viewParams is RelativeLayout.LayoutParams) {
                    // Levels 0 and 1 both get 21dp, deeper levels 21dp per level, e.g. level 3
                    // gives 63dp.
                    viewParams.width = (SizeUtils.dp2px(21F)) * (if (videoBean.level > 1) videoBean.level else 1)
                }
                helper.setGone(R.id.view_stub, true)
                helper.getView<TextView>(R.id.tv_title).requestLayout()
                helper.setText(R.id.tv_title, videoBean.title)
                // Any state other than 1 is drawn as unchecked.
                if (videoBean.is_check() == 1) {
                    SkinManager.get().setViewBackground(helper.getView<View>(R.id.cb_video), R.drawable.icon_select_yes)
                } else {
                    SkinManager.get().setViewBackground(helper.getView<View>(R.id.cb_video), R.drawable.icon_select_no)
                }
                // Toggles only this video; a state other than 1 becomes 1.
                helper.getView<View>(R.id.cb_video).clickWithTrigger {
                    if (videoBean.is_check() == 1) {
                        videoBean.set_check(0)
                    } else {
                        videoBean.set_check(1)
                    }
                    mCheckChangeListener?.let { it(getCheckSize(), isSelectAll) }
                    notifyDataSetChanged()
                }
                // In edit mode a tap flips 0 and 1; any other state is left unchanged, though the
                // listener still fires.
                helper.itemView.clickWithTrigger {
                    if (isEdit) {
                        when (videoBean.is_check()) {
                            0 -> {
                                videoBean.set_check(1)
                                notifyDataSetChanged()
                            }
                            1 -> {
                                videoBean.set_check(0)
                                notifyDataSetChanged()
                            }
                        }
                        mCheckChangeListener?.let { it(getCheckSize(), isSelectAll) }
                    } else {
                        mVideoDetailsClickListener?.let { it(videoBean) }
                    }
                }
            }
        }
    }

    /**
     * Leaving edit mode first sets isSelectAll to true so that setCheckAll flips it to false,
     * which unchecks every item and notifies the listener.
     */
    fun setIsEdit(isEdit: Boolean) {
        this.isEdit = isEdit
        if (!isEdit) {
            isSelectAll = true
            setCheckAll()
        }
        notifyDataSetChanged()
    }

    /**
     * Unchecks every bean regardless of the current state and reports the new count.
     */
    fun cancelCheckAll() {
        isSelectAll = false
        changeAllCheckStatus()
        mCheckChangeListener?.let { it(getCheckSize(), isSelectAll) }
        notifyDataSetChanged()
    }

    /**
     * A toggle, not "select all": calling it while isSelectAll is true clears everything.
     * getCheckSize then recomputes isSelectAll from the real leaf states.
     */
    fun setCheckAll() {
        isSelectAll = !isSelectAll//反转
        changeAllCheckStatus()
        mCheckChangeListener?.let { it(getCheckSize(), isSelectAll) }
        notifyDataSetChanged()
    }

    /**
     * With no argument it walks data; with a bean it walks that bean's nested list. Groups and
     * leaves both get the same 1 or 0, and groups recurse into their list.
     */
    private fun changeAllCheckStatus(child: ItemVideoBean? = null) {
        if (child == null) {
            data.forEach {
                if (it is ItemVideoBean) {
                    if (it.aliyun_id != null) {
                        if (isSelectAll) {
                            it.set_check(1)
                        } else {
                            it.set_check(0)
                        }
                    } else {
                        if (isSelectAll) {
                            it.set_check(1)
                        } else {
                            it.set_check(0)
                        }
                        val beanList = it.list
                        beanList?.forEach { changeAllCheckStatus(it) }
                    }
                }
            }
        } else {
            if (child.aliyun_id != null) {
                if (isSelectAll) {
                    child.set_check(1)
                } else {
                    child.set_check(0)
                }
            } else {
                if (isSelectAll) {
                    child.set_check(1)
                } else {
                    child.set_check(0)
                }
                val beanList = child.list
                beanList?.forEach { changeAllCheckStatus(it) }
            }
        }
    }

    fun getCheckSize(): Int {
        return getCheckedList().size
    }

    /**
     * Only level-0 entries are walked. Deeper beans are reached through their ancestors' lists, so
     * rows in data at other levels are never counted on their own.
     */
    fun getCheckedList(): List<ItemVideoBean> {
        this.isSelectAll = true
        checkList.clear()
        // Empty data reports no selection rather than "all selected".
        if (data.isEmpty()) {
            isSelectAll = false
        }
        this.data.forEach {
            if (it is ItemVideoBean) {
                if (it.level == 0) {
                    getClickCheckList(it)
                }
            }
        }
        return checkList
    }

    private fun getClickCheckList(item: ItemVideoBean?) {
        // A checked leaf is collected and an unchecked one clears isSelectAll; a group with a null
        // list contributes nothing.
        if (item?.aliyun_id != null) {
            if (item.is_check() == 1) {
                checkList.add(item)
            } else {
                this.isSelectAll = false
            }
        } else {
            val beanList = item?.list
            beanList?.forEach { getClickCheckList(it) }
        }
    }

    /**
     * Keys are handled from highest level down. For example, {0:2, 1:5} with level 0 collapses
     * index 5 and then 2, leaving the map empty; collapsing the deeper row first keeps the
     * shallower index from shifting.
     */
    fun collapseOther(level: Int) {
        expandMap.keys.toList().filter { it >= level }.sortedDescending()
                .forEach { key ->
                    expandMap[key]?.let {
                        collapse(it, false, true)
                        expandMap.remove(key)
                    }
                }
    }

    /**
     * Same deepest-first order as collapseOther, with no level filter.
     */
    fun collapseAll() {
        expandMap.keys.toList().sortedDescending().forEach { key ->
                    expandMap[key]?.let {
                        collapse(it, false, true)
                        expandMap.remove(key)
                    }
                }
    }

    /**
     * Sets the same state on the item and, when it is a group, on every bean in its nested lists;
     * null items and null lists are skipped.
     */
    private fun setCheckChange(item: ItemVideoBean?, isCheck: Boolean) {
        if (isCheck) {
            item?.set_check(1)
        } else {
            item?.set_check(0)
        }
        if (item?.aliyun_id == null) {
            val beanList = item?.list
            beanList?.forEach { setCheckChange(it, isCheck) }
        }
    }

    /**
     * The local isSelectAll shadows the field, so the adapter-wide flag is untouched. It returns 0
     * if any leaf below is unchecked, else 1.
     */
    private fun checkThisIsChecked(item: ItemVideoBean?): Int {
        var isSelectAll = true
        if (item?.aliyun_id != null) {
            if (item.is_check() == 0) {
                isSelectAll = false
            }
        } else {
            val beanList = item?.list
            beanList?.forEach {
                if (checkThisIsChecked(it) == 0) {
                    isSelectAll = false
                }
            }
        }
        return if (isSelectAll) 1 else 0
    }

    /**
     * True as soon as any leaf below is checked; a leaf that is itself checked also yields true,
     * and a group with no list yields false.
     */
    private fun checkChildIsChecked(item: ItemVideoBean): Boolean {
        var isSelectAll = false
        if (item.aliyun_id != null) {
            if (item.is_check() == 1) {
                isSelectAll = true
            }
        } else {
            val beanList = item.list
            beanList?.forEach {
                if (checkChildIsChecked(it)) {
                    isSelectAll = true
                }
            }
        }
        return isSelectAll
    }
}
