/*
 * Shows the comment collection grouped by chapter as a lazily loaded ViewPager2 page. The
 * presenter loads the chapter list when the page first becomes visible and passes it back through
 * showChapterList. Tapping a chapter, or calling toCommentByTime, opens the comment list screen
 * with the presenter's app and tab values. Events from EventBus and the base class can reset,
 * reload or redraw the page.
 */
package com.lorlezo.lib_comment.fragment

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.lorlezo.lib_comment.R
import com.lorlezo.lib_comment.adapter.CommentExpandAdapter
import com.lorlezo.lib_comment.contract.CommentSubjectContract
import com.lorlezo.lib_comment.presenter.CommentSubjectPresenter
import com.lorlezo.lib_model.Event.DelQuestionEvent
import com.lorlezo.lib_model.base.fragment.LazyBaseFragmentForVp2
import com.lorlezo.lib_model.bean.app.UnlockBean
import com.lorlezo.lib_model.bean.online.OnLineChapterBean
import com.lorlezo.lib_model.listener.OnUnlockItemClickListener
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.library.adapter.base.ext.adapter
import com.lorlezo.library.adapter.base.ext.linear
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the contract's View and gets its data from the presenter.
 */
class CommentSubjectFragment: LazyBaseFragmentForVp2<String, CommentSubjectContract.View, CommentSubjectContract.Presenter>(), CommentSubjectContract.View {

    /**
     * Assigned in initRecycleView; touching it before initView has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mAdapter:CommentExpandAdapter

    /**
     * Created together with the fragment and returned from getPresenter, so each fragment instance
     * has its own presenter.
     */
    private val mPresenter = CommentSubjectPresenter()

    override fun getPresenter(): CommentSubjectPresenter {
        return mPresenter
    }

    override fun isUseEmptyView(): Boolean {
        return true
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_comment_subject
    }

    override fun initView() {
        initRecycleView()
    }

    override fun showChapterList(chapterList: List<OnLineChapterBean>) {
        // Switches the page to its success state before the adapter receives the list.
        showLoadDataNetSuccess()
        mAdapter.setList(chapterList as MutableList<OnLineChapterBean>)
    }

    private fun initRecycleView(){
        // The non-null assertion requires the fragment's view to exist, so this must run after the
        // view is created.
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.rv_list).linear()
        val commentAdapter = CommentExpandAdapter(ArrayList())
        commentAdapter.setEmptyView(showLogoNullDataView("暂无数据"))
        commentAdapter.setListener(object : OnUnlockItemClickListener {
            override fun onItemClick(position: Int, item: Any) {
                // Taps are ignored while the user is not logged in.
                if (UserUtils.isLogin()) {
                    onChapterItemClick(item)
                }
            }

            override fun onUnlock(position: Int, item: UnlockBean) {
            }
        })
        mAdapter = commentAdapter
        recyclerView.adapter(commentAdapter)
    }
    private fun onChapterItemClick(item: Any){
        // The clicked item must be an OnLineChapterBean, or this cast throws.
        val chapterBean = item as OnLineChapterBean
        // Opens the list for a single chapter, passing its chapter_id and title, with the second
        // boolean set to true.
        ARouterUtils.goToCommentListActivity(
            mPresenter.getApp_type(),
            mPresenter.getApp_id(),
            mPresenter.getTab_key(),
            mPresenter.getTab_type(),
            "collection",
            "",
            mPresenter.getUser_id(),
            chapterBean.chapter_id ?: "",
            "",
            "",
            false,
            true,
            chapterBean.title ?: "",
            context = getMActivity()
        )
    }
    /**
     * Opens the whole collection with no chapter id or title and with isHomeCollByTime set; both
     * booleans are false, unlike the chapter route.
     */
    fun toCommentByTime(){
        ARouterUtils.goToCommentListActivity(
            mPresenter.getApp_type(),
            mPresenter.getApp_id(),
            mPresenter.getTab_key(),
            mPresenter.getTab_type(),
            "collection",
            "",
            mPresenter.getUser_id(),
            "",
            "",
            "",
            false,
            false,
            "",
            isHomeCollByTime = true,
            context = getMActivity()
        )
    }

    /**
     * Data is fetched on the first visibility, not when the view is created.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        mPresenter.getData()
    }

    override fun loadFailed() {
        // The retry action runs the same load again.
        showLoadDataNetError {
            mPresenter.getData()
        }
    }

    override fun setListEmptyView(flag: Int) {
        // The flag is ignored, and the empty view text is replaced with a different message from
        // the one set in initRecycleView.
        mAdapter.setEmptyView(showLogoNullDataView("暂无评论"))
    }

    companion object {
        /**
         * Null arguments are stored as "", so later reads of the bundle never see null.
         */
        fun newInstance(appId: String?, appType: String?, tabType: String?, tabKey: String?): CommentSubjectFragment {
            val fragment = CommentSubjectFragment()
            val bundle = Bundle()
            bundle.putString("tab_type", tabType ?: "")
            bundle.putString("tab_key", tabKey ?: "")
            bundle.putString("app_id", appId ?: "")
            bundle.putString("app_type", appType ?: "")
            fragment.arguments = bundle
            return fragment
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun delQuestionEvent(data: DelQuestionEvent){
        // Reacts only when the event's tab key matches this page's tab key, and resets the base
        // class's first-visible state.
        if(data.tabKey == mPresenter.getTab_key()){
            resetFirstVisible()
        }
    }

    override fun onEventResume() {
        // Reloads the chapter list whenever the base class delivers this resume event.
        mPresenter.getData()
    }

    override fun receiveEvent(select_TAG: String) {
        // A night-mode change redraws the existing rows, and REFRESH_COMMENT_COLL is routed
        // through postEventResume rather than reloading straight away.
        if (select_TAG == "night_mode_change") {
            mAdapter.notifyDataSetChanged()
        }else if(select_TAG == "REFRESH_COMMENT_COLL"){
            postEventResume()
        }
    }
}
