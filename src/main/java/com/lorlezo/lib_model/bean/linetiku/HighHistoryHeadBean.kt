package com.lorlezo.lib_model.bean.linetiku

import com.lorlezo.lib_model.bean.tiku.HighClassAssignmentBean
import com.lorlezo.lib_model.bean.tiku.HighClassTestBean
import com.lorlezo.library.adapter.base.entity.node.BaseNode

/**
 * A section of the high-class report: its title and its tests or assignments, drawn as rows of
 * the section itself (it has no child nodes).
 */
class HighHistoryHeadBean : BaseNode() {
    var title: String = ""
    var testList: List<HighClassTestBean>? = null
    var workList: List<HighClassAssignmentBean>? = null

    override val childNode: MutableList<BaseNode>? = null
}
