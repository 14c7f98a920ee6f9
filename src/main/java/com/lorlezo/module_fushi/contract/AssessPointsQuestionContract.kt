package com.lorlezo.module_fushi.contract

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.comment.CommentListItemBean
import com.lorlezo.lib_model.bean.fushi.AssessPointsDetails
import com.lorlezo.lib_model.bean.tiku.SheetADBean
import com.lorlezo.module_fushi.adapter.AssessPointsQuestionItem

/**
 * Estimating one's score on a paper: the questions are marked right or wrong and submitted; the
 * paper's ads and its comments come with them.
 */
interface AssessPointsQuestionContract {
    interface View : IBaseView {
        fun showSheetAD(list: List<SheetADBean>)
        fun showAccessPointsList(list: List<MultiItemEntity>)
        fun showGuessRightDialog(list: List<AssessPointsDetails>)
        fun showMoreComment(list: List<CommentListItemBean>, isHaveMore: Boolean)
        fun commentCount(count: String)
    }

    interface Presenter : IPresenter<View> {
        val appId: String
        val appType: String
        val sheetId: String
        val sheetTypeId: String

        fun getAccessPointsList()
        fun getMoreComment()
        fun getGuessRightDetails(item: AssessPointsQuestionItem)
        fun diggComment(bean: CommentListItemBean)
        /** Submits the marks of the question rows in [data] with the score they add up to. */
        fun commit(data: List<MultiItemEntity>)
    }
}
