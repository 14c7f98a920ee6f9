/*
 * Binds course cards for the course home page using the older adapter API, where the bound item
 * may be null. For courses that are not live, the subtitle is built from hour tags and a coloured
 * red_explain. A tap on the whole card reaches mItemClickListener only while the user is logged
 * in.
 */
package com.lorlezo.module_course.adapter

import android.widget.TextView
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorlezo.lib_model.bean.course.CourseClassBean
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_course.R

class CourseHomePageVideoAdapter :
    BaseQuickAdapter<CourseClassBean, BaseViewHolder>(R.layout.item_course_home_page) {

    var mItemClickListener: ((CourseClassBean?) -> Unit)? = null

    fun setItemClickListener(lis: ((CourseClassBean?) -> Unit)?) {
        this.mItemClickListener = lis
    }

    override fun convert(helper: BaseViewHolder, item: CourseClassBean?) {
        helper.setText(R.id.tv_title, item?.title)
        helper.setGone(R.id.tv_study_class_history, false)
        // Asks the title view to re-measure after its text has been set.
        helper.getView<TextView>(R.id.tv_title).requestLayout()
        // is_course "2" marks a live course. For these, the live label's setGone flag is the
        // opposite of other courses, and the hours text is cleared so a reused row drops an old
        // subtitle.
        if (item?.is_course == "2") {//直播课
            helper.setGone(R.id.tv_live_label, true)
            helper.setText(R.id.tv_study_class_hours, "")
        } else {
            helper.setGone(R.id.tv_live_label, false)
            val spanUtils = SpanUtils()
            // A null item leaves the builder empty, so the subtitle is set to empty text.
            item?.let {
                if (it.hour_tags.checkNotEmpty()) {
                    spanUtils.append(it.hour_tags)
                        .append(" ")
                }

                if (it.red_explain.checkNotEmpty()) {
                    spanUtils.append(it.red_explain)
                        .setForegroundColor(mContext.resources.getColor(R.color.color_c59b5b))
                }
            }
            helper.setText(R.id.tv_study_class_hours, spanUtils.create())
        }
        helper.itemView.clickWithTrigger {
            // Taps while logged out are dropped without calling the listener.
            if (!UserUtils.isLogin()) {
                return@clickWithTrigger
            }
            // The listener receives null when the row was bound with a null item.
            mItemClickListener?.invoke(item)
        }

    }
}
