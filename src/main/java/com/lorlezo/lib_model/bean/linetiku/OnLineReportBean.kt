package com.lorlezo.lib_model.bean.linetiku

/**
 * The reasons a comment or post can be reported for.
 */
class OnLineReportBean {
    var list: MutableList<OnLineReportData> = mutableListOf()
}
