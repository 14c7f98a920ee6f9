package com.lorlezo.module_find.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.find.RankItemData
import com.lorlezo.lib_model.bean.find.UserRankData

/**
 * The overall score ranking of an exam paper and the user's own place in it.
 */
interface RankContract {
    interface View : IBaseView {
        fun setUserRank(userRank: UserRankData)
        fun setRankData(rankDataList: ArrayList<RankItemData>)
        fun showNeedEditUserInfo()
    }

    interface Presenter : IPresenter<View> {
        fun getUserRank(collegesId: String, postgraduateId: String, isSchool: String)
        fun getAllRank()

        /** Whether the user has answered the paper, so has a place of their own. */
        fun isAnswer(): Boolean
        fun getAppId(): String
        fun getAppType(): String
    }
}
