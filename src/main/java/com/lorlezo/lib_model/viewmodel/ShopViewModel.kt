package com.lorlezo.lib_model.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Shared by the pages of the shop detail screen (activity scope).
 */
class ShopViewModel : ViewModel() {
    /**
     * Asks the goods page to play its first try-see video.
     */
    var mTryToSeePlay: MutableLiveData<Boolean>? = MutableLiveData()
}
