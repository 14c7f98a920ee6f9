/*
 * Builds a filtered tree of downloadable course materials and requests an export of the chosen
 * items. getGratisClassList walks the level-0 entries of CourseHelper.vodList. Entries with a
 * non-empty aliyun_id are added directly. Every other entry becomes a fresh copy that
 * findDownTypeData fills, and the copy is kept only if something was collected under it. The
 * result lives in noDownList, is rebuilt on each call, and goes to the view. getExportUrl is
 * independent of this list and hands the export response to the view's downZip.
 */
package com.lorlezo.module_course.presenter

import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.course.ItemVideoBean
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.ioToMainThread
import com.lorlezo.lib_model.help.CourseHelper
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.module_course.contract.CourseDownMaterialsContract

class CourseDownMaterialsPresenter : BasePresenter<CourseDownMaterialsContract.View>(), CourseDownMaterialsContract.Presenter {
    val noDownList: MutableList<ItemVideoBean> = ArrayList()

    override fun getGratisClassList(cateId: String) {
        // The list is cleared first, because otherwise repeated calls would append duplicates to
        // the same instance the view already holds.
        noDownList.clear()
        for (bean in CourseHelper.vodList) {
            if (bean.level == 0){
                if (bean.aliyun_id.checkNotEmpty()){
                    // The original bean is added here, not a copy, so resetting its check state
                    // also changes the entry stored in CourseHelper.vodList.
                    bean.set_check(0)
                    noDownList.add(bean)
                }else{
                    // The copy carries cateId as its course id, a count of "0" and an empty list,
                    // which findDownTypeData then fills.
                    var mod = ItemVideoBean()
                    mod.id = bean.id
                    mod.course_id = cateId
                    mod.parent_id = bean.parent_id
                    mod.title = bean.title
                    mod.item_level = bean.level
                    mod.item_type = bean.item_type
                    mod.set_check(0)
                    mod.list = ArrayList()
                    mod.count = "0"
                    if (findDownTypeData(bean.list, mod,cateId)){
                        noDownList.add(mod)
                    }
                }
            }
        }
        mView.showVideoList(noDownList)
    }

    override fun getExportUrl(cateId: String, cateName: String, zipName:String, vodIds: String, appId: String,appType:String) {
        // The dialog is hidden only on error; on success the response goes to downZip without
        // hiding the dialog here.
        mView.showWaitDialog("")
        val disposable = AllModelSingleton.getCourseModel().getVodTeachingExport(vodIds,
            cateName,
            appId,
            appType
        )
            .ioToMainThread()
            .subscribe({
                mView.downZip(zipName,it)
            }, {
                mView.hideDialog()
            })
        addDispose(disposable)
    }

    /**
     * Recursively collects the downloadable items of [list] into [rootData], summing their count.
     * Returns whether [rootData] ended up with any items.
     */
    private fun findDownTypeData(list: List<ItemVideoBean>?, rootData: ItemVideoBean,cate_id: String):Boolean{
        list?.let {
            for (bean in list) {
                // A null or empty id marks a chapter, so recurse into a fresh copy and keep it only if it
                // ends up non-empty.
                if (!bean.aliyun_id.checkNotEmpty()){
                    var item = ItemVideoBean()
                    item.id = bean.id
                    item.title = bean.title
                    item.item_level = bean.level
                    item.item_type = bean.item_type
                    item.set_check(0)
                    item.list = ArrayList()
                    item.count = "0"
                    if (findDownTypeData(bean.list,item,cate_id)){
                        // Child counts add into the parent. For example, two items plus a
                        // sub-chapter holding one item gives a parent count of "3".
                        rootData.count = (checkNullOrEmptyReturn0(item.count).toInt() +
                                checkNullOrEmptyReturn0(rootData.count).toInt()).toString()
                        rootData.list?.add(item)
                    }
                }else{
                    // Each item adds 1 to the parent count, so at every level the count is the
                    // total number of items beneath it.
                    rootData.count = (checkNullOrEmptyReturn0(rootData.count).toInt() + 1).toString()
                    rootData.set_check(0)
                    rootData.list?.add(bean)
                }

            }
        }
        return !rootData.list.isNullOrEmpty()
    }

    /**
     * Refresh does nothing.
     */
    override fun refresh() {
    }
}
