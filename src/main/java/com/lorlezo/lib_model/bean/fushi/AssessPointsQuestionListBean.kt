package com.lorlezo.lib_model.bean.fushi

import com.lorlezo.lib_model.bean.tiku.SheetADBean

/**
 * The questions of an assess-points paper and the paper's ads.
 */
class AssessPointsQuestionListBean {
    var ad_list: List<SheetADBean>? = null
    var list: List<AssessPointsDetails>? = null
}
