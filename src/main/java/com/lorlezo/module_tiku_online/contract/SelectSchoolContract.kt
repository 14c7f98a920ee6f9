/*
 * Declares the view and presenter sides of a school picker: group and child lists (getChildList
 * takes prvinceName), separate fetches for the two school kinds the view tells apart with isBenKe,
 * keyword search, and recording a chosen position.
 */
package com.lorlezo.module_tiku_online.contract

import com.lorlezo.lib_model.base.interfaces.IBaseView
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.linetiku.OnLineSchoolData

import java.util.ArrayList

/**
 * A class used only as a namespace for the nested interfaces; it has no members of its own.
 */
class SelectSchoolContract {

    interface View : IBaseView {
        fun getKeyWords():String
        fun isBenKe():Boolean
        fun showGroupList(mList:MutableList<String>)
        fun showChildList(mList:ArrayList<OnLineSchoolData>)
        fun showEmptyView(visible:Boolean)
        fun showSelectDialog()
    }

    interface Presenter : IPresenter<View> {
        fun getSelectSchoolList()
        fun getBenKeSchoolList()
        fun getZhuanKeSchoolList()
        fun getChildList(prvinceName:String)
        fun addSearchRecord(position:Int)
    }


}
