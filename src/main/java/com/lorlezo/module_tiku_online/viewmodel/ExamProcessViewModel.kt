package com.lorlezo.module_tiku_online.viewmodel

import androidx.lifecycle.ViewModel

/**
 * The bank an exam-process screen belongs to, shared by its pages (scoped to the activity).
 */
class ExamProcessViewModel : ViewModel() {
    var appId = ""
    var appType = ""
}
