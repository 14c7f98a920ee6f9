/*
 * Two calls in order make this presenter work: initData reads the tab's ids from the bundle and
 * derives the user id from the app id, and getData sends those fields to the chapter-list request,
 * so calling getData first sends empty strings. The reply is shaped into a tree by setLevel and
 * then handed to the view, which also reads the same ids back through the getters.
 */
package com.lorlezo.lib_comment.presenter

import android.os.Bundle
import com.lorlezo.lib_comment.contract.CommentSubjectContract
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.online.OnLineChapterBean
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.detailAppType
import com.lorlezo.library.adapter.base.entity.node.BaseNode
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.UserUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Loads the chapter tree of a question bank tab, for choosing the chapter whose collected
 * comments are shown.
 */
class CommentSubjectPresenter : BasePresenter<CommentSubjectContract.View>(), CommentSubjectContract.Presenter {

    private var appId = ""
    private var appType = ""
    private var tabKey = ""
    private var tabType = ""
    private var userId = ""

    fun getApp_id() = appId
    fun getApp_type() = appType
    fun getTab_key() = tabKey
    fun getTab_type() = tabType
    fun getUser_id() = userId

    override fun initData(bundle: Bundle?) {
        appId = detailAppId(bundle?.getString("app_id"))
        appType = detailAppType(bundle?.getString("app_type"))
        tabKey = bundle?.getString("tab_key") ?: ""
        tabType = bundle?.getString("tab_type") ?: ""
        // The user id is looked up by appId, so this line must stay after appId is set.
        userId = UserUtils.getUserIDByAppId(appId)
    }

    override fun getData() {
        mView.showWaitDialog("加载中")
        // Because setLevel runs inside map, before the switch to the main thread, the whole tree
        // walk happens on the io thread.
        addDispose(AllModelSingleton.getIiKuLineModel()
            .getHomeChapterList(userId, appId, appType, tabKey, "", "0", "0", "0", "", "")
            .map { setLevel(it, 0) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mView.hideDialog()
                // An empty list still goes on to showChapterList, so the view gets both the empty
                // view and an empty chapter list.
                if (it.isEmpty()) {
                    mView.setListEmptyView(0)
                }
                mView.showChapterList(it)
            }, {
                mView.hideDialog()
                mView.loadFailed()
            }))
    }

    /**
     * Gives every chapter its depth and its sub-chapters as child nodes; chapters start collapsed.
     */
    private fun setLevel(list: List<OnLineChapterBean>, level: Int): List<OnLineChapterBean> {
        list.forEach {
            it.level = level
            it.isExpanded = false
            // A chapter whose list is null gets a null childNode and stays a leaf; for example, a
            // top chapter with two sub-chapters gets level 0 and each of its children gets level
            // 1.
            it.childNode = it.list?.let { children -> setLevel(children, level + 1).toMutableList<BaseNode>() }
        }
        return list
    }
}
