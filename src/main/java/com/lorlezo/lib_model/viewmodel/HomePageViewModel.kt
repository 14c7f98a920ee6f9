/*
 * Holds home-screen state that several screens share. Most fields are LiveData set by callers and
 * observed elsewhere, and a few are plain flags read directly. requestMessageNum is the only
 * network call. It posts the user's message counts, or null on failure, to userMessageNumbsVo. Its
 * subscription goes into compositeDisposable, which onCleared disposes when the ViewModel is
 * destroyed.
 */
package com.lorlezo.lib_model.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.lorlezo.lib_model.bean.app.HomeJumpBean
import com.lorlezo.lib_model.bean.course.CourseHomeTabBean
import com.lorlezo.lib_model.bean.linetiku.ItemAdBean
import com.lorlezo.lib_model.bean.linetiku.TiKuOnlineTabInfo
import com.lorlezo.lib_model.bean.personal.UserMessageNumsVo
import com.lorlezo.lib_model.extensions.ioToMainThread
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.UserUtils

import io.reactivex.disposables.CompositeDisposable

class HomePageViewModel : ViewModel() {
    var currentAppId = ""
    var currentAppType = ""
    var compositeDisposable = CompositeDisposable()
    var homeCurrentPosition: MutableLiveData<Int> = MutableLiveData()
    var jump: MutableLiveData<HomeJumpBean> = MutableLiveData()
    var tabList: MutableLiveData<List<TiKuOnlineTabInfo>> = MutableLiveData()
    var appTypeChange: MutableLiveData<Boolean> = MutableLiveData()
    var homeRefreshEvent: MutableLiveData<Int> = MutableLiveData()
    var homeWebAdBean: MutableLiveData<ItemAdBean> = MutableLiveData()

    var tabMoreFirstClick: MutableLiveData<Boolean> = MutableLiveData()

    var homeRandomShow: MutableLiveData<Boolean> = MutableLiveData()
    var randomListScroll: MutableLiveData<Int> = MutableLiveData()

    var tkTabChange: MutableLiveData<Boolean> = MutableLiveData()

    // After the bank tabs were reordered: per page index, whether it scrolls by itself, and
    // whether it is shown as a test-centre tab (first) at that index.
    var autoScroll: MutableLiveData<Pair<Boolean, Int>> = MutableLiveData()
    var specifyTabShow: MutableLiveData<Pair<Boolean, Int>> = MutableLiveData()

    /**
     * Unlike the LiveData fields, these plain flags notify no one when they change; readers see
     * only the value at the moment they read it.
     */
    var forumTabChange: Boolean = false
    var courseTabChange: Boolean = false
    var shopTabChange: Boolean = false
    var isShowTabRefreshLoading: Boolean = false
    var currentCourseCateId: MutableLiveData<String> = MutableLiveData()
    var courseTabList: MutableList<CourseHomeTabBean> = mutableListOf()
    /**
     * If this field is set to null, the request below still runs, but the safe calls throw its
     * result away.
     */
    var userMessageNumbsVo: MutableLiveData<UserMessageNumsVo>? = MutableLiveData()

    fun requestMessageNum() {
        // Without a login nothing is requested or posted, so observers keep the count they last
        // received.
        if (UserUtils.isOnlyLogin()) {
            // These locals shadow the currentAppId and currentAppType fields, which this method
            // neither reads nor changes.
            val currentAppId = TiKuOnLineHelper.getCurrentAppId()
            val currentAppType = TiKuOnLineHelper.getCurrentAppType()
            if (!currentAppId.isNullOrEmpty() && !currentAppType.isNullOrEmpty()) {
                compositeDisposable.add(AllModelSingleton.getTKUserModel().getUserMessageNums(TiKuOnLineHelper.getCurrentAppId(), TiKuOnLineHelper.getCurrentAppType(), UserUtils.bigUserID).ioToMainThread().subscribe({
                    userMessageNumbsVo?.postValue(it)
                }, {
                    // A failed request posts null, so observers must treat null as no count
                    // available.
                    userMessageNumbsVo?.postValue(null)
                }))
            }
        }
    }

    /**
     * For example, postAutoScroll(true, 2) posts Pair(true, 2). Because postValue defers delivery
     * to the main thread, quick repeated calls may reach observers as only the last pair.
     */
    fun postAutoScroll(isAutoScroll: Boolean, index: Int) {
        autoScroll.postValue(Pair(isAutoScroll, index))
    }

    override fun onCleared() {
        // Disposing cancels a message-count request still in flight, so its callbacks no longer
        // post.
        compositeDisposable.dispose()
        super.onCleared()
    }
}
