package com.lorlezo.module_tiku_online.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Shared by the wrong-question book and its pages (scoped to the activity): the export editing
 * state, "check all", the export button (the page index it was pressed on) and the chapters a page
 * chose to export with its filters.
 */
class WrongQuestionViewModel : ViewModel() {
    val editChange = MutableLiveData<Boolean>()
    val checkAll = MutableLiveData<Boolean>()
    val submitReportClick = MutableLiveData<Int>()
    val submitExportIds = MutableLiveData<ExportSubmit>()

    /**
     * The chosen chapter ids (comma separated) and the filter texts of the page they came from.
     */
    class ExportSubmit(
        val submitExportIds: String,
        val popCutStr: String = "",
        val popTypeStr: String = "",
        val popWrongStr: String = "",
        val popYearStr: String = ""
    )
}
