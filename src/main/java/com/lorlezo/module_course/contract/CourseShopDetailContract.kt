package com.lorlezo.module_course.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.course.GroupMemberBean

/**
 * The goods page of a course-goods screen: the group-buy members of the goods.
 */
interface CourseShopDetailContract {
    interface View : IBaseView {
        fun showGroupBuyMemberList(list: ArrayList<GroupMemberBean>?)

        fun showGroupBuyMemberTitle(personNum: String?)
    }

    interface Presenter : IPresenter<View> {
        fun getGroupBuyMemberList(goods_id: String, marketId: String?)
    }
}
