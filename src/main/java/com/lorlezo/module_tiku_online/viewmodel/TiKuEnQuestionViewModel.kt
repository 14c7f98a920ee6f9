package com.lorlezo.module_tiku_online.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lorlezo.lib_model.bean.online.EnQuestionBean

/**
 * Shared by the English question screen and its pages (scoped to the activity): the words of the
 * sheet, the page shown, the "next" request, whether the hint (meaning) is shown, and the callback
 * for the pictures a page asked to pick.
 */
class TiKuEnQuestionViewModel : ViewModel() {
    var list: MutableList<EnQuestionBean> = mutableListOf()
    val currentPosition = MutableLiveData<Int>()
    val next = MutableLiveData<Boolean>()
    val isSee = MutableLiveData<Boolean>()
    var sheetID = ""
    var appType = ""
    var appID = ""
    var imgResult: ((List<String>) -> Unit)? = null

    fun getCurrentQuestion(position: Int): EnQuestionBean? = list.getOrNull(position)
}
