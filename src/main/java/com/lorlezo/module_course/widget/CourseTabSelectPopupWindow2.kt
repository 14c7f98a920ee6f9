/*
 * A popup that slides in from the top and back out, showing course category tabs in a three-column
 * grid and reporting the tapped tab. The adapter is null until onCreateContentView has run, so
 * before that setData and setCurrentSelectTabID only update local fields and getSortedData returns
 * null. setData copies the given tabs into sortList and hands that list to the adapter. A tap
 * passes the position and the tab's cate_id to the listener set through setOnItemClickListener,
 * then dismisses the popup. Each showPopupWindow call first sets the width from the screen width.
 */
package com.lorlezo.module_course.widget

import android.content.Context
import android.view.View
import android.view.animation.Animation

import androidx.recyclerview.widget.RecyclerView

import com.lorlezo.lib_model.bean.course.CourseHomeTabBean
import com.lorlezo.lib_model.extensions.dp2px
import com.lorlezo.library.adapter.base.BaseQuickAdapter
import com.lorlezo.library.adapter.base.ext.adapter
import com.lorlezo.library.adapter.base.ext.grid
import com.lorlezo.library.adapter.base.listener.OnItemClickListener
import com.lorlezo.module_course.R
import com.lorlezo.module_course.adapter.AllCourseTabSelectAdapter

import razerdp.basepopup.BasePopupWindow
import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.Direction
import razerdp.util.animation.TranslationConfig

class CourseTabSelectPopupWindow2(var context: Context?) : BasePopupWindow(context) {

    var allCourseTabSelectAdapter: AllCourseTabSelectAdapter? = null
    private var mItemClickListener: ((Int,String)-> Unit)? = null
    private var sortList: MutableList<CourseHomeTabBean> = mutableListOf()
    private var currentSelectTabID: String = ""

    fun setOnItemClickListener(mListener: ((Int,String)-> Unit)){
        this.mItemClickListener = mListener
    }

    /**
     * Clearing and then refilling sortList replaces the previous tabs, and an empty list leaves
     * the grid empty.
     */
    fun setData(list: List<CourseHomeTabBean>){
        this.sortList.clear()
        this.sortList.addAll(list)
        allCourseTabSelectAdapter?.setList(this.sortList)
    }

    /**
     * The id is stored and passed to the adapter, and then the whole grid is redrawn.
     */
    fun setCurrentSelectTabID(tabId: String){
        this.currentSelectTabID = tabId
        allCourseTabSelectAdapter?.setCurrentTabId(tabId)
        allCourseTabSelectAdapter?.notifyDataSetChanged()
    }

    fun getSortedData():List<CourseHomeTabBean>?{
        return allCourseTabSelectAdapter?.data
    }

    override fun onCreateContentView(): View {
        val contentView = createPopupById(R.layout.pop_course_tab_select)
        val mRecycleView: RecyclerView = contentView.findViewById(R.id.rv_list)
        mRecycleView.grid(3)
        allCourseTabSelectAdapter = AllCourseTabSelectAdapter()
        allCourseTabSelectAdapter?.setOnItemClickListener(object:OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // A row whose data is not a CourseHomeTabBean is not reported, but the popup still
                // closes.
                val item = adapter.data[position] as? CourseHomeTabBean
                if (item != null) {
                    mItemClickListener?.invoke(position,item.cate_id)
                }
                dismiss()
            }
        })
        mRecycleView.adapter(allCourseTabSelectAdapter!!)

        return contentView
    }

    override fun onCreateShowAnimation(): Animation? {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig().from(Direction.TOP)).toShow()
    }

    override fun onCreateDismissAnimation(): Animation {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig().to(Direction.TOP)).toDismiss()
    }

    override fun showPopupWindow(anchorView: View?) {
        resize()
        super.showPopupWindow(anchorView)
    }
    fun resize() {
        context?.apply {
            // screenWidthDp is converted back to pixels with dp2px, so the popup spans the screen
            // width of the current configuration.
            width = dp2px(resources.configuration.screenWidthDp, this)
        }
    }
}
