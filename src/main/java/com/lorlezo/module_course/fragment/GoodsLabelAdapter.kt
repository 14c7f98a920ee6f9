package com.lorlezo.module_course.fragment

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.lorlezo.module_course.R
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

/**
 * The label tags of a goods; labels that are also in [selectList] are drawn selected.
 */
class GoodsLabelAdapter(
    private val inflater: LayoutInflater,
    list: List<String>,
    private val selectList: List<String>
) : TagAdapter<String>(list) {

    override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
        val view = inflater.inflate(R.layout.item_goods_label, parent, false) as TextView
        view.text = t
        view.isSelected = t != null && selectList.contains(t)
        return view
    }
}
