package com.lorlezo.lib_model.bean.linetiku

/**
 * The tool grid, exam-point and paper items of the new home ad layout.
 */
class TKHomeToolsBean {
    var tools: List<TKHomeNewAdBean>? = null
    var exam: List<TKHomeNewAdBean>? = null
    var test_paper: List<TKHomeNewAdBean>? = null
}
