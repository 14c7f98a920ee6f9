package com.lorlezo.module_tiku.presenter

import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.tiku.TiKuQuestionSheetMoreBean
import com.lorlezo.lib_model.help.MmkvKey
import com.lorlezo.module_tiku.contract.TiKuSheetMoreContract
import com.tencent.mmkv.MMKV

/**
 * The sheets of the category come from the sheet home, which stores the whole list (as JSON)
 * under "sheet_list_more" before opening this page.
 */
class TiKuSheetMorePresenter : BasePresenter<TiKuSheetMoreContract.View>(), TiKuSheetMoreContract.Presenter {

    override fun updateData() {
        val json = MMKV.defaultMMKV().decodeString(MmkvKey.SHEET_LIST_MORE)
        if (json.isNullOrEmpty()) {
            mView.updateDataViewError()
            return
        }
        try {
            val list: List<TiKuQuestionSheetMoreBean>? = GsonUtils.fromJson(json, object : TypeToken<List<TiKuQuestionSheetMoreBean>>() {}.type)
            mView.updateDataView(list?.toMutableList() ?: mutableListOf())
        } catch (e: Exception) {
            mView.updateDataViewError()
        }
    }
}
