package com.lorlezo.module_tiku_online.bean

import com.lorlezo.lib_model.bean.tiku.TiKuQuestionSheetMoreBean

/**
 * A row of the mock-exam group grid: a section header, or a sheet (t).
 */
class MockaoGroupBean(
    val isHeader: Boolean = false,
    val header: String? = null,
    val t: TiKuQuestionSheetMoreBean? = null
)
