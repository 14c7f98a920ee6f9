/*
 * Provides the unlock call and the news-list call as Observables that pass each service reply
 * through WebManager.flatResult.
 */
package com.lorlezo.lib_model.model

import com.lorlezo.lib_model.bean.tiku.InformationData
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.service.MainService
import io.reactivex.Observable

/**
 * Wraps MainService; each method unwraps the reply with WebManager.flatResult.
 */
class MainModel(private val mService: MainService) {

    /**
     * 解锁试卷/教材（同 TiKuLineService.clearLock）
     */
    fun clearLock(sheet_id: String?, unlock_type: String?, app_id: String?, app_type: String?): Observable<Any> {
        // Sends the same four values in the same order as TiKuLineModel.clearLock, which names the
        // second one type.
        return mService.clearLock(sheet_id, unlock_type, app_id, app_type)
            .flatMap { WebManager.flatResult(it) }
    }

    /**
     * 资讯列表：type 资讯分类
     */
    fun getInformation(keyword: String?, type: String?, page: Int, pagesize: Int): Observable<ArrayList<InformationData>> {
        // Sends only keyword, type and paging, with no app pair; the TiKuLineModel version adds
        // the current bank's app pair and converts is_top.
        return mService.getInformation(keyword, type, page, pagesize)
            .flatMap { WebManager.flatResult(it) }
    }
}
