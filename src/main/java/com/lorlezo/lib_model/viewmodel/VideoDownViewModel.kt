/*
 * Carries no logic of its own: every field is a value that one fragment of the video-cache screen
 * sets and the others read or observe. The download events, edit-mode toggles, deletion lists,
 * batch start and pause lists, and page index are LiveData. An observer that subscribes late
 * therefore still gets the latest value, and values posted faster than the main thread delivers
 * them can merge into the last one. The prepared, start, progress, stop and wait channels all
 * carry AliyunDownloadMediaInfo, so observers tell the stage apart by which field fired.
 */
package com.lorlezo.lib_model.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.lorlezo.lib_model.bean.course.ItemVideoBean
import com.lorlezo.lib_model.bean.download.AliyunDownloadMediaInfo

/**
 *
 * 视频缓存页面共享后的ViewModel，用于各个Fragment通信
 */
class VideoDownViewModel : ViewModel() {
    /**
     * cateId, isHaveTeaching and isHaveTest are plain fields rather than LiveData. Changing them
     * notifies no one, so fragments must read them after they have been set.
     */
    var cateId = ""
    /**
     * 是否有课程
     */
    var isHaveTeaching: Boolean = false
    /**
     * 是否有真题
     */
    var isHaveTest: Boolean = false
    /**
     * 下载列表的数据
     */
    var mDownloadMediaLists: MutableLiveData<List<AliyunDownloadMediaInfo>> = MutableLiveData()

    /**
     * 下载列表状态改变
     */
    var mDownStatusChange: MutableLiveData<AliyunDownloadMediaInfo> = MutableLiveData()

    /**
     * 下载准备状态
     */
    var downPrepared: MutableLiveData<AliyunDownloadMediaInfo> = MutableLiveData()

    /**
     * 下载开始状态
     */
    var downStart: MutableLiveData<AliyunDownloadMediaInfo> = MutableLiveData()

    /**
     * 下载进度状态
     */
    var downProgress: MutableLiveData<AliyunDownloadMediaInfo> = MutableLiveData()

    /**
     * 下载停止状态
     */
    var downStop: MutableLiveData<AliyunDownloadMediaInfo> = MutableLiveData()
    /**
     * 下载等待状态
     */
    var downWait: MutableLiveData<AliyunDownloadMediaInfo> = MutableLiveData()
    /**
     * 下载全部删除
     */
    var downDeleteAll: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * 本地列表的编辑
     */
    var localEditStatus: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * 下载管理的编辑
     */
    var downEditStatus: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * 下载首页的编辑
     */
    var downHomeEditStatus: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * 正在下载删除列表
     */
    var downLoadingDelete: MutableLiveData<List<AliyunDownloadMediaInfo>> = MutableLiveData()
    /**
     * 本地删除列表
     */
    var downLocalDelete: MutableLiveData<List<ItemVideoBean>> = MutableLiveData()
    /**
     * 下载视频的列表
     */
    var videoDown: MutableLiveData<List<ItemVideoBean>> = MutableLiveData()
    /**
     * 开始全部下载
     */
    var startAllDown: MutableLiveData<List<AliyunDownloadMediaInfo>> = MutableLiveData()
    /**
     * 暂停全部下载
     */
    var pauseAllDown: MutableLiveData<List<AliyunDownloadMediaInfo>> = MutableLiveData()
    /**
     * ViewPager的翻页监听
     */
    var pageChange: MutableLiveData<Int> = MutableLiveData()
    /**
     * 是否有本地视频
     */
    var isHaveLocalVideo: MutableLiveData<Boolean> = MutableLiveData()


}
