/*
 * Shows the forum message list for a fragment inside a ViewPager2, and lets the user load it only
 * while logged in. The presenter fetches data on first visibility, on pull-to-refresh, on
 * load-more and after a login event, and calls back into showMessageList or showMoreMessage. Login
 * and logout events switch the refresh layout's gestures and the adapter's empty view between a
 * not-logged-in view and a no-data placeholder. mAdapter is created in initData, so the visibility
 * and event handlers reach it through safe calls.
 */
package com.lorlezo.module_forum.fragment

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.alibaba.android.arouter.launcher.ARouter
import com.lorlezo.lib_model.adapter.ForumMessageAdapter
import com.lorlezo.lib_model.base.fragment.LazyBaseFragmentForVp2
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.linetiku.HomeMessageItemBean
import com.lorlezo.lib_model.extensions.waitMillsUI
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.lib_model.viewmodel.HomePageViewModel
import com.lorlezo.library.adapter.base.BaseQuickAdapter
import com.lorlezo.library.adapter.base.ext.adapter
import com.lorlezo.library.adapter.base.ext.linear
import com.lorlezo.library.adapter.base.listener.OnItemClickListener
import com.lorlezo.module_forum.R
import com.lorlezo.module_forum.contract.ForumMessageListContract
import com.lorlezo.module_forum.presenter.ForumMessageListPresenter
import com.lorlezo.module_forum.viewmodel.ForumViewModel
import kotlinx.android.synthetic.main.fragment_forum_message_list.*

/**
 * 论坛消息列表
 */
class ForumMessageListFragment : LazyBaseFragmentForVp2<String, ForumMessageListContract.View, ForumMessageListContract.Presenter>(), ForumMessageListContract.View {

    override fun initLayoutId(): Int {
        return R.layout.fragment_forum_message_list
    }

    // Returns the same presenter instance that the refresh and load-more listeners and the login
    // handlers call, so all results come back to this view.
    override fun getPresenter(): IPresenter<ForumMessageListContract.View> {
        return mPresenter
    }

    private var forumViewModel: ForumViewModel? = null
    private var mAdapter: ForumMessageAdapter? = null
    private var viewModel: HomePageViewModel? = null
    private var mPresenter: ForumMessageListContract.Presenter = ForumMessageListPresenter()

    override fun initView() {
        bindVM()
    }

    private fun bindVM() {
        // Both view models come from the activity's ViewModelStore, so fragments of the same
        // activity get the same instances; mActivity must implement ViewModelStoreOwner or the
        // cast throws.
        forumViewModel = ViewModelProvider(mActivity as ViewModelStoreOwner).get(ForumViewModel::class.java)
        viewModel = ViewModelProvider(mActivity as ViewModelStoreOwner).get(HomePageViewModel::class.java)
    }

    override fun initData() {
        super.initData()
        addListener()
        // The adapter is stored in mAdapter from inside apply, because the visibility, event and
        // result callbacks reach the list only through that field.
        rv_forum_message.linear().adapter(ForumMessageAdapter().apply {
            mAdapter = this
            setOnItemClickListener(object :OnItemClickListener{
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    // Reads the clicked row from the adapter's current data and passes its id,
                    // app_id and app_type as string extras to the message detail route.
                    ARouter.getInstance()
                            .build("/lib_model/MessageInfoActivity")
                            .withString("message_id", (adapter.data[position] as HomeMessageItemBean).id)
                            .withString("app_id", (adapter.data[position] as HomeMessageItemBean).app_id)
                            .withString("app_type", (adapter.data[position] as HomeMessageItemBean).app_type)
                            .navigation(mActivity)
                }
            })
        })
    }

    private fun addListener() {
        // Refresh reloads the list from the start through getMessageList, whose result replaces
        // the data in showMessageList; load-more goes through loadMoreMessage and appends in
        // showMoreMessage.
        srl_forum_message.setOnRefreshListener {
            mPresenter.getMessageList()
        }
        srl_forum_message.setOnLoadMoreListener {
            mPresenter.loadMoreMessage()
        }
    }

    override fun onFragmentFirstVisible() {
        // The login check and first load run on the UI thread after a 100 ms delay, and the
        // returned disposable is handed to addDispose.
        addDispose(waitMillsUI(100) {
            // When logged out, both gestures are disabled and the list is cleared, so the
            // not-logged-in view is the only content.
            if (!UserUtils.isOnlyLogin()){
                srl_forum_message.setEnableRefresh(false)
                srl_forum_message.setEnableLoadMore(false)
                mAdapter?.setNewInstance(ArrayList())
                mAdapter?.setEmptyView(showNotLoginView())
            }else{
                srl_forum_message.setEnableRefresh(true)
                srl_forum_message.setEnableLoadMore(true)
            // The no-data placeholder is set before the fetch, so an empty result shows it instead
            // of a blank list.
            mAdapter?.setEmptyView(showLogoNullDataView("暂无数据"))
            mPresenter.getMessageList()
        }
        })
    }

    override fun showMessageList(list: List<HomeMessageItemBean>) {
        // Replaces every row with the new page and ends the refresh spinner.
        mAdapter?.setNewInstance(list)
        srl_forum_message.finishRefresh()
    }

    override fun showMoreMessage(list: List<HomeMessageItemBean>, haveMore: Boolean) {
        // Appends rows; when haveMore is false the footer switches to its no-more-data state
        // instead of just ending the load.
        mAdapter?.addData(list)
        if (haveMore) {
            srl_forum_message.finishLoadMore()
        } else {
            srl_forum_message.finishLoadMoreWithNoMoreData()
        }
    }

    override fun receiveEvent(selectTagEvent: String) {
        // Only login and logout events update the list; any other tag is ignored.
        if(selectTagEvent == "login_success" || selectTagEvent == "logout_success"){
            // For example, "logout_success" gives false: both gestures turn off, the list is
            // emptied and the not-logged-in view is shown.
            val loggedIn = selectTagEvent == "login_success"
            srl_forum_message.setEnableRefresh(loggedIn)
            srl_forum_message.setEnableLoadMore(loggedIn)
            if (loggedIn) {
                mAdapter?.setEmptyView(showLogoNullDataView("暂无数据"))
                mPresenter.getMessageList()
            } else {
                mAdapter?.setNewInstance(ArrayList())
                mAdapter?.setEmptyView(showNotLoginView())
            }
        }
    }
}
