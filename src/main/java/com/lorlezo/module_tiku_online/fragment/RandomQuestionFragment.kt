/*
 * Shows the user's random-question history as a paged list inside a ViewPager2 page, with a
 * presenter doing loading, deleting and renaming and reporting back through the
 * RandQuestionContract.View callbacks. The first load waits until the page first becomes visible.
 * showRefreshList replaces the adapter data and showMoreList appends to it, while the refresh
 * layout's no-more-data state follows each isHaveMore flag. A HomePageViewModel scoped to the host
 * activity receives the list's scroll deltas and whether the home floating button should show.
 * Successful renames and deletes also write a marker into an MMKV store.
 */
package com.lorlezo.module_tiku_online.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.lorlezo.lib_model.base.fragment.LazyBaseFragmentForVp2
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.linetiku.RandomHistoryBean
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.help.DialogHelper
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.lib_model.viewmodel.HomePageViewModel
import com.lorlezo.library.adapter.base.ext.adapter
import com.lorlezo.library.adapter.base.ext.linear
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.adapter.RandomHistoryAdapter
import com.lorlezo.module_tiku_online.contract.RandQuestionContract
import com.lorlezo.module_tiku_online.presenter.RandQuestionPresenter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.mmkv.MMKV
import kotlinx.android.synthetic.main.activity_random_theme.*
import kotlinx.android.synthetic.main.null_random_theme.view.*

class RandomQuestionFragment : LazyBaseFragmentForVp2<String, RandQuestionContract.View, RandQuestionContract.Presenter>(), RandQuestionContract.View {

    private val mAdapter : RandomHistoryAdapter by lazy {
        RandomHistoryAdapter()
    }

    // Scoped to the host activity, so any other owner that asks that activity for
    // HomePageViewModel gets this same instance.
    private val viewModel: HomePageViewModel by lazy {
        ViewModelProvider(mActivity as ViewModelStoreOwner).get(HomePageViewModel::class.java)
    }

    // Inflated against rv_random_home, so it must not be touched before the fragment's views
    // exist; showRefreshList attaches it to the adapter at most once.
    private val emptyView : View by lazy {
        LayoutInflater.from(rv_random_home.context).inflate(R.layout.null_random_theme, rv_random_home, false)
    }

    companion object {

        /**
         * A null tab type or key is stored as an empty string, while app id and app type are
         * stored exactly as given, null included.
         */
        fun newInstance(tabType: String?, tabKey: String?, appId: String?, appType: String?): RandomQuestionFragment {
            val fragment = RandomQuestionFragment()
            val bundle = Bundle()
            bundle.putString("tab_type", tabType ?: "")
            bundle.putString("tab_key", tabKey ?: "")
            bundle.putString("app_id", appId)
            bundle.putString("app_type", appType)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initLayoutId(): Int {
        return R.layout.activity_random_theme
    }

    var mPresenter: RandQuestionPresenter = RandQuestionPresenter()

    override fun getPresenter(): IPresenter<RandQuestionContract.View> {
        return mPresenter
    }

    override fun initView() {
        rv_random_home.linear().adapter(mAdapter)
        mAdapter.setIsTKHome(true)
        // Only load-more is wired here; the first page comes from refreshHistory in
        // onFragmentFirstVisible.
        srl_random_home.setOnLoadMoreListener {
            mPresenter.getMoreHistory()
        }
        // The empty-state button navigates only for a logged-in user, passing the presenter's
        // appId and appType; otherwise a tap does nothing.
        emptyView.iv_step.clickWithTrigger {
            if(UserUtils.isLogin()){
                ARouter.getInstance().build("/online/RandomActivity")
                    .withString("app_id",mPresenter.appId)
                    .withString("app_type",mPresenter.appType)
                    .navigation(mActivity)
            }
        }
        rv_random_home.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Every vertical scroll delta is posted, including negative values for upward
                // scrolls.
                viewModel.randomListScroll.postValue(dy)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_SETTLING-> {
                        //当前为自动滚动，参数newState== RecyclerView.SCROLL_STATE_SETTLING
                        Log.e("列表滚动状态","惯性滚动")
                    }
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        //当前为拖动状态，参数newState==RecyclerView.SCROLL_STATE_DRAGGING
                        Log.e("列表滚动状态","开始滚动")
                        // Starting a drag clears the long-press selected state on every row.
                        mAdapter.cancelSelectLongAll()
                    }
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        //当前为停止状态，参数newState==RecyclerView.SCROLL_STATE_IDLE
                        Log.e("列表滚动状态","停止滚动")
                    }
                }
            }
        })
        // Each branch reads the tapped row's item, and an item that is not a RandomHistoryBean is
        // ignored.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                //删除
                R.id.btn_del -> {
                    (adapter.data[position] as? RandomHistoryBean)?.let {
                        // Tapping delete checks only this item before the dialog opens, so a
                        // confirmed delete removes just this item.
                        mAdapter.getData().forEach { bean -> bean.is_check = false }
                        it.is_check = true
                        it.is_select_long = false
                        mAdapter.notifyItemChanged(position)
                    }
                    // A true result is the "删除" (delete) choice; the dialog then deletes every
                    // item whose is_check flag is set.
                    DialogHelper.showDialog(mActivity, "确定删除试卷吗？","取消","删除" ){
                        if (it){
                            val list = mAdapter.getData().filter {bean->
                                bean.is_check
                            }
                            // The list is empty when no item is checked; nothing is deleted then.
                            if (list.isNullOrEmpty()){
                                Toast.makeText(mActivity, "请选择试卷删除", Toast.LENGTH_SHORT).show()
                                return@showDialog
                            }
                            // The presenter reports success through deleteRandomsSuccess with the
                            // items it removed.
                            mPresenter.deleteRandoms(list)
                        }
                    }
                }
                //编辑
                R.id.btn_edit -> {
                    (adapter.data[position] as? RandomHistoryBean)?.let {
                        it.is_select_long = false
                        mAdapter.notifyItemChanged(position)
                        // A null or empty name shows a toast and keeps the old title; any other
                        // name goes to the presenter with the bean and its row position.
                        DialogHelper.showRandomChangeNameDialog(mActivity!!,it.random_title){ name ->
                            if (name.isNullOrEmpty()){
                                Toast.makeText(mActivity, "试卷名称不可为空", Toast.LENGTH_SHORT).show()
                                return@showRandomChangeNameDialog
                            }
                            mPresenter.updateRandomName(it, name, position)
                        }
                    }
                }
                //跳转详情
                R.id.xll_history_bg ->{
                    (adapter.data[position] as? RandomHistoryBean)?.let {
                        // Opening the details screen is left entirely to the presenter.
                        mPresenter.goToDetails(it)
                    }
                }
            }
        }
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // Deferring the first request to first visibility means pages in the pager that are never
        // shown never load.
        mPresenter.refreshHistory()
    }

    override fun onFragmentResume() {
        super.onFragmentResume()
        // Re-evaluates the floating button each time the page resumes, since the list may have
        // changed while it was hidden.
        checkShowHomeRandomBtn()
    }

    // Replaces all rows, so any is_check or is_select_long flags on the old items are dropped.
    override fun showRefreshList(list: MutableList<RandomHistoryBean>, isHaveMore: Boolean) {
        mAdapter.setNewInstance(list)
        srl_random_home.finishRefresh()
        if (list.isEmpty() && !mAdapter.hasEmptyView()) {
            mAdapter.setEmptyView(emptyView)
        }
        // With no more data, load-more is closed; otherwise resetNoMoreData reopens it after an
        // earlier end.
        if(!isHaveMore){
            srl_random_home.finishLoadMoreWithNoMoreData()
        }else{
            srl_random_home.resetNoMoreData()
        }
        checkShowHomeRandomBtn()
    }

    override fun onEventResume() {
        resetFirstVisible()
    }

    override fun showMoreList(list: MutableList<RandomHistoryBean>, isHaveMore: Boolean) {
        // Appends after the existing rows; load-more then either finishes normally or ends with no
        // more data.
        mAdapter.addData(list)
        if(isHaveMore){
            srl_random_home.finishLoadMore()
        }else{
            srl_random_home.finishLoadMoreWithNoMoreData()
        }
    }

    // Rebinds all rows, and if the adapter holds nothing, reloads from the first page.
    override fun updateRandomNameSuccess(position: Int) {
        alreadyEdit()
        mAdapter.notifyDataSetChanged()
        if(mAdapter.getData().isNullOrEmpty()){
            mPresenter.refreshHistory()
        }
    }

    fun alreadyEdit(){
        // Any successful rename or delete sets key already_edit to "1" in the
        // RANDOM_ANSWER_CARD_MASK store.
        MMKV.mmkvWithID("RANDOM_ANSWER_CARD_MASK").encode("already_edit","1")
    }

    override fun deleteRandomsSuccess(list : MutableList<RandomHistoryBean>) {
        alreadyEdit()
        // Removes each returned item one by one, in reverse order, then rebinds everything. If
        // that empties the list, refreshHistory reloads it, which shows either more records or the
        // empty view.
        list.reversed().forEach {
            mAdapter.remove(it)
        }
        mAdapter.notifyDataSetChanged()
        if(mAdapter.getData().isNullOrEmpty()){
            mPresenter.refreshHistory()
        }
    }

    /*
    * 根据是否有历史记录控制首页悬浮按钮显示
    * */
    private fun checkShowHomeRandomBtn() {
        // Nothing is posted until the presenter reports dataLoad. After that, a value is posted
        // only when it changes. For example, with 3 rows and a current value of false, true is
        // posted; a second call with 3 rows posts nothing.
        if (mPresenter.dataLoad) {
            val showRandomBtn = !mAdapter.getData().isNullOrEmpty()
            if (viewModel.homeRandomShow.value != showRandomBtn) {
                viewModel.homeRandomShow.postValue(showRandomBtn)
            }
        }
    }

    override fun receiveEvent(selectTagEvent: String) {
        // A history-refresh event is handed to postEventResume, and a night-mode change rebinds
        // every row; any other event is ignored.
        when(selectTagEvent){
            "REFRESH_RANDOM_HISTORY"->{
                postEventResume()
            }
            "night_mode_change"->{
                mAdapter.notifyDataSetChanged()
            }
            else->{}
        }

    }

}
