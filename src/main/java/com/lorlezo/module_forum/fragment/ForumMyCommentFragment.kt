/*
 * Shows the signed-in user's forum comments in a ViewPager2 page, with a second list of forum
 * posts for the collection circle type. onFragmentFirstVisible picks which list is visible and
 * checks login after a short delay, then hands loading to the presenter. The presenter answers
 * through the show* callbacks, which fill the two adapters and close the refresh header or
 * load-more footer. Item actions on the adapters go to the presenter or to dialogs. A picked image
 * comes back through onActivityResult to the imgResult callback that a write dialog left behind,
 * and a scroll listener shows or hides the floating buttons.
 */
package com.lorlezo.module_forum.fragment

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.flyco.tablayout.listener.OnTabSelectListener
import com.lorlezo.lib_model.adapter.ForumMutiItemAdapter
import com.lorlezo.lib_model.base.fragment.LazyBaseFragmentForVp2
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.comment.ForumCommentBean
import com.lorlezo.lib_model.bean.forum.ForumItemDetailBean
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.extensions.waitMillsUI
import com.lorlezo.lib_model.help.ArouterParams
import com.lorlezo.lib_model.help.ForumDialogHelper
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.CollAnimationUtil
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.lib_model.util.explosionfield.ExplosionField
import com.lorlezo.library.adapter.base.ext.adapter
import com.lorlezo.library.adapter.base.ext.linear
import com.lorlezo.module_forum.R
import com.lorlezo.module_forum.adapter.AdapterForumMyOrCollComment
import com.lorlezo.module_forum.contract.ForumMyCommentContract
import com.lorlezo.module_forum.presenter.ForumMyCommentPresenter
import com.lorlezo.module_forum.viewmodel.ForumViewModel
import com.wind.me.xskinloader.SkinManager
import com.zhihu.matisse.Matisse
import kotlinx.android.synthetic.main.fragment_forum_my_comment.*
import kotlinx.android.synthetic.main.null_forum_comment.view.*
import java.lang.ref.WeakReference

/**
 * 功能描述:我的评论 页面
 */
class ForumMyCommentFragment : LazyBaseFragmentForVp2<String, ForumMyCommentContract.View, ForumMyCommentContract.Presenter>(), ForumMyCommentContract.View {

    /**
     * Created in initView before addListener attaches it, and removed in onDestroyView; it is only
     * added to recycler_view, so scrolling recycler_view_forum never moves the floating buttons.
     */
    private var mRecyclerScrollLis: RecyclerScroll? =null
    /**
     * Set by a write-comment dialog when it asks for images; onActivityResult calls it once with
     * the picked paths and then clears it, so a later picker result with no dialog waiting is
     * dropped.
     */
    var imgResult: ((List<String>) -> Unit) ?= null
    internal var mPresenter = ForumMyCommentPresenter()
    /**
     * Lazy, so mActivity is first read when a reply, edit or delete dialog is opened, not at
     * construction.
     */
    private val mForumDialogHelper: ForumDialogHelper by lazy {
        ForumDialogHelper(mActivity as AppCompatActivity)
    }
    /**
     * Comment list adapter; it gets an ExplosionField attached to the hosting activity's window.
     */
    internal val mAdapter: AdapterForumMyOrCollComment by lazy {
        AdapterForumMyOrCollComment(ExplosionField.attach2Window(mActivity))
    }
    /**
     * Post list adapter, only visible for the COLL child type while tab 0 is selected.
     */
    private val mForumAdapter: ForumMutiItemAdapter by lazy {
        ForumMutiItemAdapter()
    }

    /**
     * Scoped to the activity, so this page reads the same forum tab list as other fragments of
     * that activity.
     */
    private val forumViewModel: ForumViewModel by lazy {
        ViewModelProvider(mActivity as ViewModelStoreOwner).get(ForumViewModel::class.java)
    }

    /**
     * Used only by the cancel-collection action to animate the removed row away.
     */
    internal val collUtils: CollAnimationUtil by lazy {
        CollAnimationUtil(mActivity as AppCompatActivity)
    }

    companion object {
        /**
         * The circle type is stored under "category_child_type". The big_user_id default is
         * evaluated at each call, so it is the user id current at creation time.
         */
        fun getInstance(category_parent_id: String?, appId: String?, appType: String?, circle_type: String?, big_user_id: String = UserUtils.bigUserID): ForumMyCommentFragment {
            val fragment = ForumMyCommentFragment()
            val bundle = Bundle()
            bundle.putString("category_id", category_parent_id)
            bundle.putString("app_id", appId)
            bundle.putString("app_type", appType)
            bundle.putString("category_child_type", circle_type)
            bundle.putString("big_user_id", big_user_id)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getPresenter(): IPresenter<ForumMyCommentContract.View> {
        return mPresenter
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_forum_my_comment
    }

    /**
     * The scroll listener must exist before addListener runs, or the null check there skips
     * attaching it; nightChange colours the tabs before first display.
     */
    override fun initView() {
        super.initView()
        mRecyclerScrollLis = RecyclerScroll(this)
        nightChange()
        initRecyclerView()
        addListener()
    }

    private fun initRecyclerView() {
        recycler_view.linear().adapter(mAdapter)
        recycler_view?.isNestedScrollingEnabled = true

        recycler_view_forum.linear().adapter(mForumAdapter)
        recycler_view_forum?.isNestedScrollingEnabled = true
    }

    /**
     * Runs on first visibility, and again on login or logout via onEventResume and from the retry
     * of the network error view. With COLL the post list starts visible to match tab 0; any other
     * type starts on comments.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        if (mPresenter.circleChildType == ArouterParams.ForumType.COLL) {
            recycler_view_forum.visible()
            recycler_view.gone()
        } else {
            recycler_view.visible()
            recycler_view_forum.gone()
        }
        // The body runs 100 ms later and is registered with addDispose. When logged out, refresh
        // and load-more are disabled, both lists are cleared to a not-logged-in empty view, and no
        // request is made. When logged in, both are re-enabled, empty views are rebuilt and the
        // presenter loads data.
        addDispose(waitMillsUI(100){
            if (!UserUtils.isOnlyLogin()) {
                smart_refresh?.setEnableRefresh(false)
                smart_refresh?.setEnableLoadMore(false)
                mForumAdapter.setNewData(mutableListOf())
                mForumAdapter.setEmptyView(showNotLoginView())

                mAdapter.setNewData(mutableListOf())
                mAdapter.setEmptyView(showNotLoginView())
                return@waitMillsUI
            }
            smart_refresh?.setEnableRefresh(true)
            smart_refresh?.setEnableLoadMore(true)


            changeCommentEmptyView()
            mForumAdapter.setEmptyView(showWriteNullDataView("暂无数据"))
            mPresenter.onFragmentResume()
        })
    }

    private fun addListener() {
        // Pull-to-refresh asks for the first page (false); load-more asks for the next page
        // (true).
        smart_refresh?.setOnRefreshListener {
            mPresenter.getCommentList(false)
        }
        smart_refresh?.setOnLoadMoreListener {
            mPresenter.getCommentList(true)
        }
        mRecyclerScrollLis?.let {
            recycler_view?.addOnScrollListener(it)
        }
        tab_forum_item.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {
            }
            override fun onTabSelect(position: Int) {
                // Only COLL with tab 0 shows posts; every other combination shows comments and
                // rebuilds the empty view, because its wording depends on currentTab. The adapter
                // is switched to collected-comment mode exactly when tab 1 is picked, before the
                // presenter reloads for the new tab.
                if (mPresenter.circleChildType == ArouterParams.ForumType.COLL && position == 0) {
                    recycler_view_forum.visible()
                    recycler_view.gone()
                } else {
                    changeCommentEmptyView()
                    recycler_view.visible()
                    recycler_view_forum.gone()
                }
                mAdapter.setIsCollComment(position == 1)
                mPresenter.onTagClick(position)
            }
        })
        // Does nothing when logged out. The forum tab list is passed as JSON, leaving out entries
        // whose is_all equals "1".
        tv_send_circle?.clickWithTrigger {
            if (UserUtils.isLogin()){
                ARouter.getInstance()
                    .build("/module_forum/SendForumActivity")
                    .withString("category_id",mPresenter.getCategoryId())
                    .withString("category_child_id",mPresenter.getCategoryChildId())
                    .withString("forum_tab_str",GsonUtils.toJson(forumViewModel.getForumAllTab().filter{
                        it.is_all != "1"
                    }))
                    .navigation(mActivity)
            }
        }
        tv_to_top?.clickWithTrigger {
            scrollToTop()
        }
        mAdapter.setToUserHomeListener {
            ARouterUtils.goToPersonalHomePage(mPresenter.appId, mPresenter.appType, UserUtils.bigUserID, it.big_user_id, mActivity)
        }
        mAdapter.setDiggCommentListener {
            mPresenter.diggComment(it)
        }
        mAdapter.setReplyCommentListener {
            // Reply dialog addressed to the comment author's id and nickname, with empty strings
            // in place of null; submitting publishes a reply tied to this comment bean.
            mForumDialogHelper.showWriteCDialog(it.big_user_id ?: "", it.nickname ?: "", null, "", "", false, { addImgListener ->
                imgResult = addImgListener
            }, { imgUrl, content ->
                mPresenter.publishComment(imgUrl, content, null, it, false)
            }, null, null)
        }
        mAdapter.setDeleteCommentListener {
            mForumDialogHelper.showDeleteDialog(false, "确定要删除此评论吗？", false, "", "", false) { _, _ ->
                mPresenter.deleteComment(it)
            }
        }
        // Edit dialog prefilled with the comment's text, image and ctime; submitting goes to
        // editComment for the same bean.
        mAdapter.setEditCommentListener { itemBean ->
            mForumDialogHelper.showWriteCDialog("", "", itemBean.content, itemBean.img_url ?: "", itemBean.ctime
                    ?: "", UserUtils.bigIsOfficial, { addImgListener ->
                imgResult = addImgListener
            }, null, { imgUrl, content ->
                mPresenter.editComment(imgUrl, content, null, itemBean)
            }, null)
        }
        // Opens the post detail and points it at the tapped comment; ignored when logged out.
        mAdapter.setToCircleListener { circle_id, comment_id ->
            if (!UserUtils.isLogin()) {
                return@setToCircleListener
            }
            ARouter.getInstance().build("/module_forum/ForumItemDetailsActivity")
                    .withString("circle_id", circle_id)
                    .withString("comment_id", comment_id)
                    .navigation(mActivity)
        }
        // The row is animated away only from the presenter's callback, so the view stays if
        // cancelling fails to reach that callback.
        mAdapter.setCancelCollListener { bean, view ->
            mPresenter.cancelCollComment(bean){
                collUtils.removeAnimationItem(view, bean)
            }
        }
        mForumAdapter.setOnItemClickListener { adapter, _, position ->
            if (!UserUtils.isLogin()) {
                return@setOnItemClickListener
            }
            // Items are cast to ForumItemDetailBean, and only the post id is passed on.
            ARouter.getInstance().build("/module_forum/ForumItemDetailsActivity").withString("circle_id", (adapter.getItem(position) as ForumItemDetailBean).id).navigation(mActivity)
        }

    }

    override fun showRefresh() {
        // Starts the refresh animation after 100 ms for 250 ms; animationOnly is false, so the
        // refresh listener fires and reloads the first page.
        smart_refresh?.autoRefresh(100, 250, 1.0f, false)
    }

    /**
     * The highlighted word reads "collected" for the COLL type, or for an empty child type while
     * tab 1 is selected, and "published" otherwise. The same test picks the image: for example
     * childType "" on tab 1 gives ic_null_data_2, while tab 0 gives ic_null_data_1.
     */
    private fun changeCommentEmptyView() {
        val emptyView = LayoutInflater.from(mActivity).inflate(R.layout.null_forum_comment, null)
        val builder = SpanUtils()
        builder.append("您还没有")
                .append(if (mPresenter.circleChildType == ArouterParams.ForumType.COLL || (mPresenter.circleChildType == "" && tab_forum_item?.currentTab == 1)) "收藏" else "发布")
                .setForegroundColor(SkinManager.get().getColor(R.color.color_F16E4C))
                .setBold()
                .append("的评论哦")
        emptyView.tv_null_top_des.text = builder.create()
        if (mPresenter.circleChildType == ArouterParams.ForumType.COLL || (mPresenter.circleChildType == "" && tab_forum_item?.currentTab == 1)) {
            SkinManager.get().setImageDrawable(emptyView.iv_null_logo, R.drawable.ic_null_data_2)
        } else {
            SkinManager.get().setImageDrawable(emptyView.iv_null_logo, R.drawable.ic_null_data_1)
        }
        mAdapter.setEmptyView(emptyView)
    }

    /**
     * Moves the updated comment to the top: remove relies on equality, so if no equal bean is
     * present nothing is removed and the bean is simply inserted at 0. A full redraw and a jump to
     * the top follow.
     */
    override fun updateCommentSuccess(bean: ForumCommentBean) {
        mAdapter.data.remove(bean)
        mAdapter.data.add(0, bean)
        mAdapter.notifyDataSetChanged()
        recycler_view?.scrollToPosition(0)
    }

    /**
     * Load-more is re-enabled here because a previous finishLoadMoreWithNoMoreData leaves the
     * footer blocked until the next refresh.
     */
    override fun showRefreshData(list: List<ForumCommentBean>) {
        showLoadDataNetSuccess()
        smart_refresh?.setEnableLoadMore(true)
        smart_refresh?.finishRefresh()
        mAdapter.setNewData(list)
    }

    /**
     * When haveMore is false the footer switches to its no-more-data state and further load-more
     * is blocked until a refresh succeeds.
     */
    override fun showMoreData(list: List<ForumCommentBean>, haveMore: Boolean) {
        mAdapter.addData(list)
        if (haveMore) {
            smart_refresh?.finishLoadMore()
        } else {
            smart_refresh?.finishLoadMoreWithNoMoreData()
        }
    }

    override fun showForumRefreshData(list: List<ForumItemDetailBean>) {
        showLoadDataNetSuccess()
        smart_refresh?.setEnableLoadMore(true)
        smart_refresh?.finishRefresh()
        mForumAdapter.setNewData(list)
    }

    override fun showForumMoreData(list: List<ForumItemDetailBean>, haveMore: Boolean) {
        mForumAdapter.addData(list)
        if (haveMore) {
            smart_refresh?.finishLoadMore()
        } else {
            smart_refresh?.finishLoadMoreWithNoMoreData()
        }
    }

    /**
     * Both lists are reset because either one may be the visible list.
     */
    override fun scrollToTop() {
        tv_to_top?.gone()
        recycler_view?.scrollToPosition(0)
        recycler_view_forum?.scrollToPosition(0)
    }

    /**
     * The cast only works when the presenter actually passes an ArrayList. Resets selection to tab
     * 0 and turns collected-comment mode off to match.
     */
    override fun showForumTabs(nameList: MutableList<String>) {
        tab_forum_item?.setNewData(nameList as ArrayList<String>)
        tab_forum_item?.currentTab = 0
        mAdapter.setIsCollComment(false)
    }

    /**
     * A failed load-more only closes the footer and keeps the loaded items; a failed refresh
     * replaces the page with an error view whose retry reruns the first-visible flow.
     */
    override fun showDataFail(isLoadMore: Boolean) {
        if (isLoadMore) {
            smart_refresh?.finishLoadMore()
        } else {
            smart_refresh?.finishRefresh()
            showLoadDataNetError {
                onFragmentFirstVisible()
            }
        }
    }

    /**
     * To-top shows only past one screen height while scrolling up (dy < 0), and hides within one
     * height or when scrolling down. With height 1000, offset 1500 and dy -20 it shows; with dy 20
     * it hides; with dy 0 it stays as it was. The send button shows only on upward scroll and
     * hides for dy 0 or above.
     */
    fun onRecyclerScrolled(newState: Int, recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (recyclerView.computeVerticalScrollOffset() > recyclerView.measuredHeight && dy < 0) {
            showToTopView()
        } else if (recyclerView.computeVerticalScrollOffset() <= recyclerView.measuredHeight || dy > 0) {
            hideToTopView()
        }
        if (dy < 0) {
            showSendCircleView()
        } else {
            hideSendCircleView()
        }
    }

    /**
     * Records the latest scroll state and passes scroll deltas to the fragment.
     */
    class RecyclerScroll(mCircleFragment: ForumMyCommentFragment) : RecyclerView.OnScrollListener() {

        var newState = 0
        var mFragment: ForumMyCommentFragment? = null

        init {
            mFragment = WeakReference(mCircleFragment).get()
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            this.newState = newState
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // onScrolled also fires after layout passes and scrollToPosition while the list is
            // idle; those calls are filtered out here, so only touch or fling scrolling moves the
            // buttons.
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                mFragment?.onRecyclerScrolled(newState, recyclerView, dx, dy)
            }
        }

    }

    private fun showToTopView() {
        // Visibility is checked first so that repeated scroll events do not reapply an unchanged
        // state.
        if (tv_to_top.visibility == View.GONE) {
            tv_to_top?.visible()
        }
    }

    private fun hideToTopView() {
        if (tv_to_top.visibility == View.VISIBLE) {
            tv_to_top?.gone()
        }
    }

    private fun showSendCircleView() {
        if (tv_send_circle?.visibility == View.GONE) {
            tv_send_circle?.visible()
        }
    }

    private fun hideSendCircleView() {
        if (tv_send_circle?.visibility == View.VISIBLE) {
            tv_send_circle?.gone()
        }
    }

    /**
     * Login and logout re-run loading because the login check decides whether any data is
     * requested. Night mode redraws both lists and recolours the tabs.
     */
    override fun receiveEvent(selectTagEvent: String) {
        when (selectTagEvent) {
            "login_success",
            "logout_success" -> {
                postEventResume()
            }
            "night_mode_change" -> {
                mAdapter.notifyDataSetChanged()
                mForumAdapter.notifyDataSetChanged()
                nightChange()
            }
        }
    }

    override fun onEventResume() {
        onFragmentFirstVisible()
    }

    private fun nightChange() {
        // Colours are read through SkinManager, so a skin change takes effect each time this runs.
        tab_forum_item?.setIndicatorColor(SkinManager.get().getColor(R.color.color_E6F0FF))
        tab_forum_item?.setTextSelectColor(SkinManager.get().getColor(R.color.blue_3982f7))
        tab_forum_item?.setTextUnselectColor(SkinManager.get().getColor(R.color.black_666666))
    }

    /**
     * Forces both lists to rebind so that item views take resources for the new configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mAdapter.notifyDataSetChanged()
        mForumAdapter.notifyDataSetChanged()
    }

    /**
     * The listener is removed before super tears the view down, so it does not outlive the
     * RecyclerView it was added to.
     */
    override fun onDestroyView() {
        mRecyclerScrollLis?.let {
            recycler_view?.removeOnScrollListener(it)
        }
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1202 with RESULT_OK is handled; an empty path list shows an
        // image-selection-failed toast and keeps imgResult waiting.
        if (requestCode == 1202 && resultCode == Activity.RESULT_OK) {
            val result = Matisse.obtainPathResult(data)
            if (result.size > 0) {
                imgResult?.invoke(result)
                imgResult = null
            } else {
                ToastUtils.showShort("图片选择失败")
            }
        }
    }

    /**
     * Turns on the base class's empty and error views, which showDataFail relies on through
     * showLoadDataNetError.
     */
    override fun isUseEmptyView(): Boolean {
        return true
    }
}
