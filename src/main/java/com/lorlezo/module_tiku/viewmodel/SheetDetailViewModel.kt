package com.lorlezo.module_tiku.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lorlezo.lib_model.bean.tiku.SheetInfoNewBean

/**
 * Shared by a sheet detail page and its tab pages: the sheet info, a signal that it was
 * (re)loaded, and the index of the tab switched to.
 */
class SheetDetailViewModel : ViewModel() {
    var sheetInfoNewBean: SheetInfoNewBean? = null
    val refresh = MutableLiveData<Boolean>()
    val tabChange = MutableLiveData<Int>()
}
