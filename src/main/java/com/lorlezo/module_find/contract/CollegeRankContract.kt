package com.lorlezo.module_find.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.find.RankItemData
import com.lorlezo.lib_model.bean.find.UserRankData

/**
 * The score ranking of an exam paper among users with the same target school.
 */
interface CollegeRankContract {
    interface View : IBaseView {
        fun setUserRank(userRank: UserRankData)
        fun setRankData(rankDataList: ArrayList<RankItemData>)

        /** The user has no target school yet. */
        fun showNeedEditUserInfo()
        fun showSchoolName(name: String)
    }

    interface Presenter : IPresenter<View> {
        fun getPostgraduateRank()

        /** Whether the user has answered the paper, so has a place of their own. */
        fun isAnswer(): Boolean
        fun getAppId(): String
        fun getAppType(): String
    }
}
