/*
 * Pairs the received-comments view with its presenter. The presenter loads and pages the list,
 * likes a comment, replies to it and opens its detail, while the view receives the items, an
 * end-of-list call and an in-place redraw. Each of the three add methods takes the item, the reply
 * text and an image path.
 */
package com.lorlezo.lib_model.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.linetiku.PraiseOrCommentMsgBean

/**
 * 收到的评论
 */
interface MyReceiveCommentContract {
    interface View : IBaseView {
        fun showMessageData(list: List<PraiseOrCommentMsgBean>)

        fun showMoreData(list: List<PraiseOrCommentMsgBean>)

        fun noMoreData()

        /**
         * An item changed in place (like state, reply count).
         */
        fun refreshAdapter()
    }

    interface Presenter : IPresenter<View> {
        fun refreshData()

        fun loadMoreData()

        fun goToReply(item: PraiseOrCommentMsgBean)

        fun diggComment(item: PraiseOrCommentMsgBean)

        fun jumpDetail(bean: PraiseOrCommentMsgBean)

        fun addForumComment(bean: PraiseOrCommentMsgBean, content: String, imgPath: String)

        fun addErrorComment(bean: PraiseOrCommentMsgBean, content: String, imgPath: String)

        fun addExamProgressComment(bean: PraiseOrCommentMsgBean, content: String, imgPath: String)
    }
}
