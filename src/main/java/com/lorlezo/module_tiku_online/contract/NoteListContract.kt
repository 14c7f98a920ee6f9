/*
 * Declares the view and presenter sides of a searchable note list. The presenter pages notes,
 * fetches a common title by ids, deletes notes and opens question details. The view receives the
 * results through its show, refresh and success callbacks.
 */
package com.lorlezo.module_tiku_online.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.linetiku.NoteListBean
import com.lorlezo.lib_model.bean.tiku.CaseTitlesBean

import java.util.ArrayList

interface NoteListContract {
    interface View : IBaseView {
        fun refreshAdapter(position: Int)
        fun getKeyWords(): String
        fun refreshSuccess()
        fun loadMoreSuccess()
        fun finishLoadMoreWithNoData()
        fun showNoteData(mList: ArrayList<NoteListBean>)
        fun setRightTitle()
        fun showCommonTitle(bean: CaseTitlesBean)
        fun setSearchVisibility(visible: Boolean)
        fun deleteNoteSuccess(bean: NoteListBean)
    }

    interface Presenter : IPresenter<View> {
        fun loadMore()
        fun goToQuestionDetail(position: Int, tabKey: String)
        fun requestCommonTitle(titleIds: String)
        fun onDeleteNote(item: NoteListBean)
        /**
         * Unlike goToQuestionDetail, which takes only a position and tab key, this also takes the
         * question type, the question id and the note item itself.
         */
        fun getQuestionDetail(
            type: String,
            questionId: String,
            position: Int,
            tabKey: String,
            item: NoteListBean
        )
    }

}
