/*
 * Hosts a comment screen built on two lists and relays every user action to a CommentPresenter.
 * The main list holds a hot section followed by a newer section. The second list is shown only
 * under the third tab. The presenter reports back through the CommentContract.View callbacks,
 * which fill or append to the two CommonCommentListAdapter instances, end the pull-to-refresh
 * states and reset the presenter's isRefreshing flag. Tabs and scrolling are kept in step through
 * currentPosition, isTabClick and isSlide: a tab tap scrolls the main list, and a manual scroll
 * moves the selected tab. A successful post sets isAddComment, and the next showCommentData call
 * uses it to jump to the newer section.
 */
package com.lorlezo.lib_comment.fragment

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.flyco.tablayout.listener.OnTabSelectListener
import com.lorlezo.lib_comment.R
import com.lorlezo.lib_comment.adapter.CommonCommentListAdapter
import com.lorlezo.lib_comment.contract.CommentContract
import com.lorlezo.lib_comment.listener.CommentItemClickListener
import com.lorlezo.lib_comment.presenter.CommentPresenter
import com.lorlezo.lib_model.Constants
import com.lorlezo.lib_model.Event.EventMessage
import com.lorlezo.lib_model.base.fragment.RealVisibleHintBaseFragment
import com.lorlezo.lib_model.bean.comment.CommentListItemBean
import com.lorlezo.lib_model.bean.comment.PinnedHeaderEntity
import com.lorlezo.lib_model.bean.comment.TempCommentData
import com.lorlezo.lib_model.bean.linetiku.OnlineQuestionBean
import com.lorlezo.lib_model.bean.tiku.ItemTextBooksChildBean
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.emptyWithDefault
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.help.CommentDialogHelper
import com.lorlezo.lib_model.help.ImageShowUtils
import com.lorlezo.lib_model.help.TopSmoothScroller
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.CollAnimationUtil
import com.lorlezo.lib_model.util.NightModeUtil
import com.lorlezo.lib_model.util.UMEventUtils
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.lib_model.util.explosionfield.ExplosionField
import com.lorlezo.lib_model.util.explosionfield.SharedPreferencesCommentMoreUtil
import com.lorlezo.lib_model.viewmodel.CourseViewModel
import com.lorlezo.library.adapter.base.ext.adapter
import com.lorlezo.library.adapter.base.ext.catchLinear
import com.oushangfeng.pinnedsectionitemdecoration.PinnedHeaderItemDecoration
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.wind.me.xskinloader.SkinManager
import com.zhihu.matisse.Matisse
import kotlinx.android.synthetic.main.fragment_common_comment.*
import org.greenrobot.eventbus.EventBus

/**
 * Every presenter-driven update arrives through the overridden CommentContract.View methods below.
 * Every user-driven action goes out through mPresenter.
 */
class CommentFragment : RealVisibleHintBaseFragment<String, CommentContract.View, CommentContract.Presenter>(), CommentContract.View {


    /**
     * Created together with the fragment. getPresenter returns this same instance, and its tabKey,
     * appID, commentSource and sheet fields are copied into the adapters and dialogs when they are
     * built.
     */
    private var mPresenter: CommentPresenter = CommentPresenter()
    /**
     * Lazy, so it is built on first use. The cast needs the host activity to be an
     * AppCompatActivity, or the first use throws ClassCastException.
     */
    private val commentDialogHelper: CommentDialogHelper by lazy {
        CommentDialogHelper(mActivity as AppCompatActivity)
    }
    /**
     * Built lazily with the same AppCompatActivity cast. It is used only by the collect-click
     * handlers to play the collect animation.
     */
    private val collUtils: CollAnimationUtil by lazy {
        CollAnimationUtil(mActivity as AppCompatActivity)
    }
    /**
     * When true, the next showCommentData selects tab 1 and scrolls to the newer section, then
     * clears the flag. It is set by a successful post, refreshDataToHot and the two comment events
     * in receiveEvent. recycleViewsmoothScrollToPosition clears it.
     */
    var isAddComment = false
    private var tempCommentData: TempCommentData? = null
    /**
     * Selected tab index. Values 0 and 1 both show comment_recycle, and 2 shows
     * comment_coll_recycle. The refresh and load-more listeners call the presenter's coll methods
     * only when this is 2.
     */
    private var currentPosition = 0
    /**
     * Created in initView, and reused for every jump to position getHotCommentCount() + 1. Calls
     * made before initView pass null to startSmoothScroll.
     */
    private var topSmoothScroller: TopSmoothScroller? = null
    var mAdapter: CommonCommentListAdapter? = null
    /**
     * Backs comment_coll_recycle. It is filled by showCollCommentdata and showMoreCollCommentdata,
     * never by the main-list callbacks.
     */
    private var collAdapter: CommonCommentListAdapter? = null
    /**
     * Scoped to the activity through ViewModelProvider(mActivity), so other screens of the same
     * activity share its videoPlayChange data.
     */
    private var courseViewModel: CourseViewModel? = null
    override fun initLayoutId(): Int {
        return R.layout.fragment_common_comment
    }

    override fun initView() {
        super.initView()
        // Pushes the title bar down by the status bar height. The layout params object is changed
        // in place before the first layout pass.
        val fm_title_layout = mView.findViewById<View>(R.id.comment_fragment_title)
        val layoutParam  = fm_title_layout.layoutParams as LinearLayout.LayoutParams
        //设置TopMargin
        layoutParam.topMargin = BarUtils.getStatusBarHeight()
        // Set before addListener so the tab and scroll handlers find a scroller ready.
        topSmoothScroller= TopSmoothScroller(mActivity)
        initSlidingTab()
        addListener()
        addViewModel()
    }

    /**
     * Runs once, when the fragment first becomes visible. At that point currentPosition is still
     * 0, unless a tab was chosen earlier.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        //加载ad
        mPresenter.getCommentAd(currentPosition)
    }

    /**
     * Called once a full reload has landed. It ends the pull animation, and the presenter may
     * start another request after isRefreshing is cleared.
     */
    override fun refreshSuccess() {
        question_bank_comment_refresh_layout.finishRefresh()
        // For the "circle" tab key, pull-to-refresh is switched off after the first reload. Only
        // refreshData and refreshDataToHot switch it back on.
        if(arguments?.getString("tab_key")=="circle"){
            question_bank_comment_refresh_layout.setEnableRefresh(false)
        }
        mPresenter.isRefreshing = false
    }

    override fun loadMoreSuccess() {
        // Ends the load-more state but keeps paging open. loadMoreSuccessNoMore is the variant
        // that closes it.
        question_bank_comment_refresh_layout.finishLoadMore()
        mPresenter.isRefreshing = false
    }

    override fun loadMoreSuccessNoMore() {
        question_bank_comment_refresh_layout.finishLoadMoreWithNoMoreData()
        mPresenter.isRefreshing = false
    }

    override fun hideTitleLayout() {
        comment_fragment_title.visibility = View.GONE
    }

    override fun hideBottomLayout() {
        comment_bottom_layout.visibility = View.GONE
        view_line_bottom.visibility = View.GONE
    }

    override fun showTitleBySub() {
        comment_by_sub.clickWithTrigger {
            finishActivity()
        }
        comment_by_sub.visible()
    }

    /**
     * Replaces the whole main list. The empty view chosen here appears only when mList is empty.
     * If mAdapter is still null, nothing is set, but the dialog is hidden anyway.
     */
    override fun showCommentData(mList: MutableList<PinnedHeaderEntity<CommentListItemBean>>) {
        mAdapter?.let { adapter ->
            if (adapter.emptyViewCount <= 0) {
                var nullDataLayoutView: View? = null
                // "forum_all" and "forum_owner" get a clickable picture view with a no-op click.
                // Every other source gets the logo view, and its text depends on the inner match.
                when (arguments?.getString("comment_source")) {
                    "forum_all" -> {
                        nullDataLayoutView =
                            showClickNullDataView(
                                R.drawable.search_no_data,
                                "发布第一条评论，沙发就是你的了~",
                                {}
                            )
                    }

                    "forum_owner" -> {
                        nullDataLayoutView =
                            showClickNullDataView(
                                R.drawable.search_no_data,
                                "楼主还没评论过\n快发布评论和TA互动吧~",
                                {}
                            )
                    }

                    else -> {
                        nullDataLayoutView = when (arguments?.getString("comment_source")) {
                            "question_my" -> {
                                showLogoNullDataView("本题您还没有发布评论哦")
                            }

                            "textbook_for_customs_clearance_my" -> {
                                showLogoNullDataView("本题您还没有发布评论哦")
                            }

                            else -> {
                                showLogoNullDataView("暂无数据")
                            }
                        }
                    }
                }
                adapter.setEmptyView(nullDataLayoutView)
            }
            // setNewData runs before the jump below, so the smooth scroll targets positions that
            // exist in the new data.
            adapter.setNewData(mList)
            // A post just succeeded, or a refresh was asked to land on tab 1. Tab 1 is selected
            // and the main list shown. With getHotCommentCount() = 3, the scroller is aimed at
            // position 4.
            if (isAddComment) {
                subject_comment_tab?.setCurrentTab(1)
                currentPosition = 1
                comment_recycle.visibility = View.VISIBLE
                comment_coll_recycle.visibility = View.GONE
                topSmoothScroller?.targetPosition = mPresenter.getHotCommentCount() + 1
                comment_recycle.layoutManager?.startSmoothScroll(topSmoothScroller)
                // Cleared here so a later plain refresh stays at the current scroll position.
                isAddComment = false
            }
        }
        hideDialog()
    }

    override fun showMyHaveCollEmpty(){
        // The empty layout goes on the main adapter, not collAdapter, and the data is emptied so
        // that view appears.
        mAdapter?.emptyView = LayoutInflater.from(mActivity).inflate(R.layout.null_comment_data, null)
        mAdapter?.setNewData(ArrayList())
        hideDialog()
    }


    override fun addCommentData(mList: MutableList<PinnedHeaderEntity<CommentListItemBean>>) {
        // Appends a load-more page to the main list. Unlike showCommentData, it neither hides the
        // dialog nor triggers a jump.
        mAdapter?.addData(mList)
    }

    override fun showCollCommentdata(mList: MutableList<PinnedHeaderEntity<CommentListItemBean>>) {
        // Replaces the second list's data and hides the loading dialog. Its empty view was fixed
        // in initRecycleView.
        collAdapter?.setNewData(mList)
        hideDialog()
    }

    override fun showMoreCollCommentdata(mList: MutableList<PinnedHeaderEntity<CommentListItemBean>>) {
        collAdapter?.addData(mList)
    }

    override fun setGoneCollRecycleView(isGone: Boolean){
        comment_coll_recycle.visibility = if (isGone) View.GONE else View.VISIBLE
    }

    override fun setGoneRecycleView(isGone: Boolean) {
        comment_recycle.visibility = if (isGone) View.GONE else View.VISIBLE
    }

    override fun showSearchLayout() {
        comment_search.visible()
    }

    override fun initRecycleView() {
        // Builder(1) marks item type 1 as the pinned header type. Comment rows are type 2, as the
        // filter in showCommentMenu shows.
        comment_recycle.addItemDecoration(PinnedHeaderItemDecoration.Builder(1).create())
        val commentRecycle = comment_recycle.catchLinear()
        val mExplosionField: ExplosionField = ExplosionField.attach2Window(mActivity)
        // Only the main adapter maps "question_hot" to "question". The second adapter below gets
        // commentSource unchanged and no setAuthorId call.
        val sourceStr = if(mPresenter.commentSource == "question_hot"){
            "question"
        }else{
            mPresenter.commentSource
        }
        val commentAdapter = CommonCommentListAdapter(mExplosionField,sourceStr)
        commentAdapter.setTabKey(mPresenter.tabKey)
        commentAdapter.setTabType(mPresenter.tabType)
        commentAdapter.setSheetID(mPresenter.sheetID)
        commentAdapter.setSheetType(mPresenter.sheetType)
        commentAdapter.setAppType(mPresenter.appType)
        commentAdapter.setAppID(mPresenter.appID)
        commentAdapter.setAuthorId(mPresenter.openingId)
        // Digg, oppose and collect clicks go straight to the presenter by comment id. Menu and
        // question clicks look up the row's data by adapter position first.
        commentAdapter.setOnItemClickListener(object : CommentItemClickListener {
            override fun onDiggClick(comment_id: String) {
                mPresenter.diggComment(comment_id)
            }


            override fun onOpposClick(comment_id: String) {
                mPresenter.opposComment(comment_id)
            }

            override fun onCollClick(
                comment_id: String,
                questionId: String,
                collView: View,
                isCollect: Boolean
            ) {
                mPresenter.collComment(comment_id, questionId)
                // The animation that also takes tv_comment_my is used only when collecting, and
                // only while both the bottom bar and its my-comment entry are visible.
                // Uncollecting, or collecting with either hidden, uses the message variant with
                // the isCollect flag.
                if (comment_bottom_layout.visibility == View.VISIBLE && ll_comment.visibility == View.VISIBLE && isCollect) {
                    collUtils.showCollView(collView, tv_comment_my,"收藏评论成功")
                } else {
                    collUtils.showCollView(collView, if(isCollect) "收藏评论成功" else "取消收藏评论",isCollect)
                }
            }

            override fun showMenu(item: TempCommentData) {
                tempCommentData = item
                showCommentMenu()
            }

            override fun getQuestionInfo(questinID: String, i: Int) {
                // Reads the row by index from the main adapter's data. The presenter later calls
                // refreshAdapter with the same index once the detail arrives.
                mAdapter?.data?.get(i)?.data?.let {
                    mPresenter.getQuestionDetail(
                        questinID,
                        i, it
                    )
                }
            }

            override fun goToQuestionDetail(i: Int) {
                mAdapter?.data?.get(i)?.data?.let {
                    mPresenter.goToQuestionDetail(i, it)
                }
            }

        })
        // Stored only after the listener is attached, so mAdapter is still null while the adapter
        // is being configured.
        mAdapter = commentAdapter
        commentRecycle.adapter(commentAdapter)
        comment_coll_recycle.addItemDecoration(PinnedHeaderItemDecoration.Builder(1).create())
        val collRecycle = comment_coll_recycle.catchLinear()
        // Each list gets its own ExplosionField attached to the activity window.
        val collExplosionField: ExplosionField = ExplosionField.attach2Window(mActivity)
        val commentCollAdapter = CommonCommentListAdapter(collExplosionField,mPresenter.commentSource)
        // The second list's empty view is fixed here once. It is the plain logo view, whatever the
        // comment source.
        commentCollAdapter.emptyView = showLogoNullDataView("暂无数据")
        commentCollAdapter.setTabKey(mPresenter.tabKey)
        commentCollAdapter.setTabType(mPresenter.tabType)
        commentCollAdapter.setSheetID(mPresenter.sheetID)
        commentCollAdapter.setSheetType(mPresenter.sheetType)
        commentCollAdapter.setAppType(mPresenter.appType)
        commentCollAdapter.setAppID(mPresenter.appID)
        commentCollAdapter.setOnItemClickListener(object : CommentItemClickListener {
            override fun onDiggClick(comment_id: String) {
                mPresenter.diggComment(comment_id)
            }

            override fun onOpposClick(comment_id: String) {
                mPresenter.opposComment(comment_id)
            }

            override fun onCollClick(
                comment_id: String,
                questionId: String,
                collView: View,
                isCollect: Boolean
            ) {
                mPresenter.collComment(comment_id, questionId)
                if (comment_bottom_layout.visibility == View.VISIBLE && ll_comment.visibility == View.VISIBLE && isCollect) {
                    collUtils.showCollView(collView, tv_comment_my,"收藏评论成功")
                } else {
                    collUtils.showCollView(collView, if(isCollect) "收藏评论成功" else "取消收藏评论",isCollect)
                }
            }

            override fun showMenu(item: TempCommentData) {
                tempCommentData = item
                showCommentMenu()
            }

            override fun getQuestionInfo(questinID: String, i: Int) {
                // getOrNull makes a stale index a no-op for this list, with no request sent.
                commentCollAdapter.data?.getOrNull(i)?.data?.let {
                    mPresenter.getQuestionDetail(
                        questinID,
                        i, it
                    )
                }
            }

            override fun goToQuestionDetail(i: Int) {
                commentCollAdapter.data?.getOrNull(i)?.data?.let {
                    mPresenter.goToQuestionDetail(i, it)
                }
            }

        })
        collAdapter = commentCollAdapter
        collRecycle.adapter(commentCollAdapter)
    }

    override fun refreshAdapter(position: Int, bean: OnlineQuestionBean) {
        // The presenter has already set bean on the tapped item, so a collected row holding it
        // is refreshed in the collected list; any other row in the main list.
        (if (collAdapter?.getItem(position)?.data?.questionInfo === bean) collAdapter else mAdapter)?.let { adapter ->
            val entity = adapter.getItem(position)
            (entity?.data as CommentListItemBean).questionInfo = bean
            adapter.notifyItemChanged(position)
        }
    }

    /**
     * Same choice as the overload above, matched by identity on lecture_info instead of
     * questionInfo.
     */
    override fun refreshAdapter(position: Int, lectureInfo: ItemTextBooksChildBean) {
        (if (collAdapter?.getItem(position)?.data?.lecture_info === lectureInfo) collAdapter else mAdapter)?.let { adapter ->
            val entity = adapter.getItem(position)
            (entity?.data as CommentListItemBean).lecture_info = lectureInfo
            adapter.notifyItemChanged(position)
        }
    }

    // 1202：选择图片的请求码
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles only the picker code 1202 with RESULT_OK, and only while a pending callback
        // exists. A cancelled picker leaves the callback set for the next pick.
        if (requestCode == 1202 && resultCode == Activity.RESULT_OK && commentImgResult!=null) {
            // Only the first selected path is passed on. With an empty result, a failure toast is
            // shown instead.
            Matisse.obtainPathResult(data).let {
                if (it.size > 0) {
                    commentImgResult?.invoke(it[0])
                } else {
                    ToastUtils.showShort("图片选择失败")
                }
                // Cleared on both outcomes, so one pick answers one request.
                commentImgResult = null
            }
        }
    }
    /**
     * Does the same decoding without the callback-present check and without calling super. Here
     * the callback is cleared only after a path was delivered, so an empty result leaves it
     * waiting.
     */
    fun forActivityResult(requestCode: Int, resultCode: Int, data: Intent?){
        if (requestCode == 1202 && resultCode == Activity.RESULT_OK) {
            Matisse.obtainPathResult(data).let {
                if (it.size > 0) {
                    commentImgResult?.invoke(it[0])
                    commentImgResult = null
                } else {
                    ToastUtils.showShort("图片选择失败")
                }
            }
        }
    }

    override fun setTitle(title: String) {
        comment_fragment_title_content.text = title
    }

    override fun getPresenter(): CommentPresenter {
        return mPresenter
    }

    override fun showTab(titles: Array<String>) {
        subject_comment_tab.setTabData(titles)
    }

    override fun setVisibleTab(visible: Boolean) {
        // The flag is also stored on the presenter, so the presenter sees the same value that
        // hides or shows the tab bar.
        mPresenter.isHaveNewAndHot = visible
        tab_layout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun showMyCommentStatus(isHaveMy: Boolean, isShow: Boolean) {
        // isShow false hides the my-comment entry and ignores isHaveMy. Otherwise the icon is set
        // through SkinManager, so it follows skin changes.
        if (isShow) {
            if (isHaveMy) {
                SkinManager.get().setViewBackground(iv_comment, R.drawable.ico_my_comment_h)
            } else {
                SkinManager.get().setViewBackground(iv_comment, R.drawable.ico_comment)
            }
        } else {
            ll_comment.gone()
        }
    }

    override fun changeEtHintText(hide: String) {
        tv_write_comment.text = hide
    }

    /**
     * Tints the write bar with the reward colours and replaces its hint with commentRuleDes. A
     * later changeEtHintText call overwrites that text.
     */
    override fun changeCRewardLayout() {
        ll_write_comment.setBackgroundColor(
            SkinManager.get().getColor(
                R.color.color_FFEEE9
            )
        )
        iv_write_comment.imageTintList = ColorStateList.valueOf(
            SkinManager.get().getColor(R.color.color_EF6743)
        )
        tv_write_comment.setTextColor(
            SkinManager.get().getColor(R.color.color_EF6743)
        )
        tv_write_comment.text = mPresenter.commentRuleDes
    }

    private fun addListener() {
        //下拉刷新
        question_bank_comment_refresh_layout.setOnRefreshListener(object :
            OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Tab 2 pulls the second list, and tabs 0 and 1 share the main list's reload. For
                // example, pulling while currentPosition is 1 calls refreshData.
                if(currentPosition==2){
                    mPresenter.refreshCollData()
                }else{
                    mPresenter.refreshData()
                }
            }
        })

        question_bank_comment_refresh_layout.setOnLoadMoreListener(object :
            OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if(currentPosition==2){
                    mPresenter.loadMoreCollData()
                }else{
                    mPresenter.loadMoreData()
                }
            }

        })

        comment_back_img.clickWithTrigger {
            mActivity.finish()
        }

        // Opens the add-comment dialog with the presenter's context. Its image request stores the
        // callback before opening the picker, and the picker result reaches it through
        // onActivityResult or forActivityResult.
        ll_write_comment.clickWithTrigger {
            // The flag is marked only after a successful post, so the reload that follows
            // scrolls to the new comments.
            isAddComment = false
            commentDialogHelper.showAddCommentDialog(
                mPresenter.tabKey,
                appId = mPresenter.appID,
                appType = mPresenter.appType,
                fromComment = mPresenter.commentSource,
                questionId = mPresenter.questioID,
                sheetID = mPresenter.sheetID,
                sheetType = mPresenter.sheetType,
                isHaveCReward = mPresenter.isHaveCReward,
                crewardImgUrl = mPresenter.commentRuleImg,
                chapterID = mPresenter.chapterId,
                isShowImg = true,
                requestImgListener = {
                    commentImgResult = it
                    ImageShowUtils.selectPhotos(mActivity, 1, false)
                },
                addCommentListener = { _, isSuccess ->
                    if (isSuccess) {
                        UMEventUtils.onEvent("user_publish_comment", HashMap())
                        isAddComment = true
                        mPresenter.scrollToNew = true
                        // This is posted on success so listeners of this string mark that the user
                        // has commented and reload. On failure, both jump flags are cleared so no
                        // jump follows.
                        EventBus.getDefault().post("refresh_comment_state")
                    } else {
                        isAddComment = false
                        mPresenter.scrollToNew = false
                    }
                }
            )
        }

        // Tab taps and scrolling must not fight. While a tap-driven scroll runs, onScrolled skips
        // its tab sync until the list settles.
        subject_comment_tab.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // A selection arriving during a tap-driven scroll first snaps the tab back to
                // currentPosition.
                if (isTabClick) {
                    //如果tab点击，就不允许移动tab
                    subject_comment_tab.currentTab = currentPosition
                }
                // While the list is still moving, the new selection is dropped entirely, and
                // currentPosition and the shown list stay unchanged.
                if (isSlide) {
                    return
                }
                // Set before scrolling so that the onScrolled calls caused by the scroll below
                // leave the tab alone. It is reset when the scroll state turns idle.
                isTabClick = true
                subject_comment_tab.currentTab = position
                currentPosition = position
                when (position) {
                    0 -> {
                        comment_recycle.visibility = View.VISIBLE
                        comment_coll_recycle.visibility = View.GONE
                        // Tab 0 scrolls the main list to its top.
                        comment_recycle.smoothScrollToPosition(0)
                    }
                    1 -> {
                        comment_recycle.visibility = View.VISIBLE
                        comment_coll_recycle.visibility = View.GONE
                        // Tab 1 aims the shared scroller just past the hot section. With 5 hot
                        // comments the target is position 6.
                        topSmoothScroller?.targetPosition = mPresenter.getHotCommentCount() + 1
                        comment_recycle.layoutManager?.startSmoothScroll(
                            topSmoothScroller
                        )
                    }
                    2 -> {
                        // Tab 2 only swaps which list is visible. No scroll is started.
                        comment_recycle.visibility = View.GONE
                        comment_coll_recycle.visibility = View.VISIBLE
                    }
                }
            }

            // Reselecting repeats the same view switch and scroll without touching isTabClick or
            // currentPosition.
            override fun onTabReselect(position: Int) {
                when (position) {
                    0 -> {
                        comment_recycle.visibility = View.VISIBLE
                        comment_coll_recycle.visibility = View.GONE
                        comment_recycle.smoothScrollToPosition(0)
                    }
                    1 -> {
                        comment_recycle.visibility = View.VISIBLE
                        comment_coll_recycle.visibility = View.GONE
                        topSmoothScroller?.targetPosition = mPresenter.getHotCommentCount() + 1
                        comment_recycle.layoutManager?.startSmoothScroll(
                            topSmoothScroller
                        )
                    }
                    2 -> {
                        comment_recycle.visibility = View.GONE
                        comment_coll_recycle.visibility = View.VISIBLE
                    }
                }
            }

        })
        comment_recycle.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layout = recyclerView.layoutManager as LinearLayoutManager
                val firstVisibleItemPosition = layout.findFirstVisibleItemPosition()
                // No tab sync while a tab-driven scroll is in progress.
                if (isTabClick) {
                    return
                }
                // Positions up to getHotCommentCount() count as the hot tab. With 3 hot comments,
                // first visible positions 0 to 3 select tab 0 and position 4 or later selects tab
                // 1. The event is posted only when the tab actually changes, so other subscribers
                // see one message per crossing.
                if (firstVisibleItemPosition <= mPresenter.getHotCommentCount() && subject_comment_tab.currentTab != 0) {
                    EventBus.getDefault().post(EventMessage(0, "commentCurrentTab"))
                    subject_comment_tab.currentTab = 0
                } else if (firstVisibleItemPosition > mPresenter.getHotCommentCount() && subject_comment_tab.currentTab != 1) {
                    EventBus.getDefault().post(EventMessage(1, "commentCurrentTab"))
                    subject_comment_tab.currentTab = 1
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // isSlide is true for dragging and settling. Only the idle state ends a tap-driven
                // scroll by clearing isTabClick.
                isSlide = (newState != RecyclerView.SCROLL_STATE_IDLE)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isTabClick = false
                }
            }
        })
        comment_fragment_right_icon.clickWithTrigger {
            ARouter.getInstance().build("/my/FunctionIntroductionActivity")
                .withString("title", "评论说明")
                .withString("url", Constants.explainUrl)
                .navigation(mActivity)
        }
        ll_comment.clickWithTrigger {
            mPresenter.goMyComment()
        }
        comment_search.clickWithTrigger {
            ARouterUtils.goToSearchCommentActivity(
                mPresenter.appType,
                mPresenter.appID,
                mPresenter.tabKey,
                mPresenter.tabType,
                mPresenter.commentSource,
                mPresenter.questioID,
                mPresenter.sheetID,
                mPresenter.sheetType,
                mActivity
            )
        }
    }

    /**
     * True from a tab tap until the main list's scroll state next turns idle.
     */
    private var isTabClick = false
    /**
     * Mirrors whether comment_recycle is moving. It is updated only by the main list's scroll
     * listener.
     */
    var isSlide = false

    private fun addViewModel(){
        courseViewModel = ViewModelProvider(mActivity).get(
            CourseViewModel::class.java
        )
        // Observed with the fragment as lifecycle owner. Each emitted item switches the presenter
        // to its id and reloads the list.
        courseViewModel?.videoPlayChange?.observe(this, Observer {
            changeQuestionID(it.id)
        })
    }

    private fun showCommentMenu() {
        // The menu needs the row saved by showMenu. Without it, nothing is shown.
        val mTempCommentData = tempCommentData ?: return
        // The question id is taken from the presenter's questioID and the tapped row's
        // question_id, and a null question_id becomes "".
        val qId = emptyWithDefault(mPresenter.questioID, mTempCommentData.question_id?:"")
        commentDialogHelper.showNewCommentMenuDialog(
            key = mPresenter.tabKey,
            questionId = qId,
            appId = mPresenter.appID,
            appType = mPresenter.appType,
            sheetID = mPresenter.sheetID,
            sheetType = mPresenter.sheetType,
            fromComment = mPresenter.commentSource,
            item = mTempCommentData,
            isOfficial = mPresenter.isOfficial,
            chapterID = mPresenter.chapterId,
            isShowImg = true,
            requestImgListener = {
                commentImgResult = it
                ImageShowUtils.selectPhotos(mActivity, 1, false)
            },
            addCommentListener = { _, isSuccess ->
                if (isSuccess) {
                    UMEventUtils.onEvent("user_publish_comment", HashMap())
                    mPresenter.scrollToNew = true
                    EventBus.getDefault().post("refresh_comment_state")
                } else {
                    mPresenter.scrollToNew = false
                }
            },
            diggCommentListener = { isColl, count ->
                mAdapter?.data?.filter { item ->
                    item?.itemType == 2 && item?.data?.comment_id == tempCommentData?.comment_id
                }?.let {
                    it.forEach { item ->
                        if(isColl){
                            item.data.coll_num = "$count"
                        }else{
                            item.data.digg_count = "$count"
                        }
                    }
                    // The whole list is redrawn only if at least one row matched.
                    if (it.isNotEmpty()) {
                        mAdapter?.notifyDataSetChanged()
                    }
                }
            }
        )
    }

    private fun initSlidingTab() {
        // The night-mode check runs once, at view creation. A later mode switch does not recolour
        // the tabs until the view is rebuilt.
        if (NightModeUtil.isNightMode()) {//夜间模式
            subject_comment_tab.setTextSelectColor(
                resources.getColor(
                    R.color.color_1a1a1a
                )
            )
            subject_comment_tab.setTextUnselectColor(Color.parseColor("#ff4975ca"))
            subject_comment_tab.setBackgroundColor(Color.parseColor("#00ffffff"))
            subject_comment_tab.setIndicatorColor(Color.parseColor("#ff4975ca"))
            subject_comment_tab.setDividerColor(Color.parseColor("#ff181a1f"))
            subject_comment_tab.setBarColor(Color.parseColor("#ff212429"))
        } else {
            subject_comment_tab.setTextSelectColor(
                resources.getColor(
                    R.color.white_ffffff
                )
            )
            subject_comment_tab.setTextUnselectColor(
                resources.getColor(
                    R.color.color_3982f7
                )
            )
            subject_comment_tab.setBackgroundColor(Color.parseColor("#00ffffff"))
            subject_comment_tab.setIndicatorColor(
                resources.getColor(
                    R.color.color_3982f7
                )
            )
            subject_comment_tab.setDividerColor(Color.parseColor("#ffe6ecf6"))
            subject_comment_tab.setBarColor(Color.parseColor("#fff0f6ff"))
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the shared SharedPreferencesCommentMoreUtil state each time this view is torn
        // down.
        SharedPreferencesCommentMoreUtil.getInstance().clear()
    }


    fun refreshData() {
        // Refresh is switched on again first, since the "circle" tab disables it after each
        // reload.
        question_bank_comment_refresh_layout.setEnableRefresh(true)
        // Starts the pull animation after 100 ms with a 250 ms drag and animationOnly false. The
        // refresh listener therefore fires and routes by currentPosition.
        question_bank_comment_refresh_layout.autoRefresh(100, 250, 1.0f, false)
    }
    fun refreshDataToHot(){
        // Same as refreshData, but it first sets isAddComment, so the resulting showCommentData
        // switches to tab 1 and scrolls to the newer section.
        isAddComment = true
        question_bank_comment_refresh_layout.setEnableRefresh(true)
        question_bank_comment_refresh_layout.autoRefresh(100, 250, 1.0f, false)
    }

    //滚动列表到热门评论(0)或最新评论(1)
    override fun recycleViewsmoothScrollToPosition(position: Int) {
        when (position) {
            0 -> {
                val layoutManager = comment_recycle.layoutManager
                // Scrolls only when the list has items. With an empty list the request is ignored,
                // but the flags below are still cleared.
                if (layoutManager != null && layoutManager.itemCount > 0) {
                    comment_recycle.smoothScrollToPosition(0)
                }
            }
            1 -> {
                comment_recycle.layoutManager?.itemCount?.let { itemCount ->
                    if (mPresenter.getHotCommentCount() + 1 <= itemCount) {
                        topSmoothScroller?.targetPosition = mPresenter.getHotCommentCount() + 1
                        comment_recycle.layoutManager?.startSmoothScroll(
                            topSmoothScroller
                        )
                    }
                }
            }
        }
        // Both jump flags are cleared whatever position was given, so a later reload does not jump
        // again.
        isAddComment = false
        mPresenter.scrollToNew = false
    }

    override fun notifyAdapterDataChange() {
        // Redraws both lists, for changes made to shared row objects rather than to the lists
        // themselves.
        mAdapter?.notifyDataSetChanged()
        collAdapter?.notifyDataSetChanged()
    }

    override fun changeQuestionID(ID: String) {
        // The id is stored on the presenter before the reload, so refreshData requests the new
        // question's comments.
        mPresenter.questioID = ID
        mPresenter.refreshData()
    }

    override fun receiveEvent(selectTagEvent: String) {
        // "add_comment" and "refresh_comment_state" run the same steps: mark that the user has
        // commented, then reload with isAddComment set so the reload jumps. Any other string is
        // ignored.
        when (selectTagEvent) {
            "add_comment" -> {
                isAddComment = true
                mPresenter.isHaveMyComment = true
                mPresenter.setCommentIsHaveMy()
                mPresenter.refreshData()
            }
            "refresh_comment_list" -> {
                // Reloads without setting isAddComment, so the scroll position is kept.
                mPresenter.refreshData()
            }
            "refresh_comment_state" -> {
                isAddComment = true
                //修改有没有评论过的状态
                mPresenter.isHaveMyComment = true
                mPresenter.setCommentIsHaveMy()
                //刷新数据
                mPresenter.refreshData()
            }
        }
    }

    /**
     * 选择评论图片后的回调
     */
    private var commentImgResult: ((String) -> Unit)? = null

    /**
     * Delivers a path to the pending callback without clearing it, unlike the two result handlers
     * above.
     */
    fun selectImgResult(path: String) = commentImgResult?.invoke(path)

    companion object {
        // Packs every setting into the arguments Bundle under fixed keys. Only "tab_key" and
        // "comment_source" are read back within this class. Renaming a key breaks whatever reads
        // it.
        fun newInstance(
            tabKey: String = "chapter",
            commentSource: String = "my",
            questionId: String = "",
            userID: String = "",
            tabType: String = "4",
            sheetID: String = "",
            sheetType: String = "",
            authorID: String = "",
            programaKey: String = "",
            appType: String? = "",
            appID: String? = "",
            lookUserId: String = "",
            adChapterId: String? = "",
            openingId: String? = "",
            isHaveMyComment: Boolean = false,
            isHomeChapter: Boolean = false,
            chapterName:String = "",
            commentNum:String = "0",
            commentQHotType:String="",
        ): CommentFragment {
            val fragment = CommentFragment()
            val bundle = Bundle()
            bundle.putString("tab_key", tabKey)
            bundle.putString("comment_source", commentSource)
            bundle.putString("question_id", questionId)
            // An empty userID is replaced by the id UserUtils returns for the app id that
            // detailAppId derives from appID.
            bundle.putString("user_id", if (userID.isEmpty()) {
                UserUtils.getUserIDByAppId(detailAppId(appID))
            } else {
                userID
            })
            bundle.putString("sheet_id", sheetID)
            bundle.putString("sheet_type", sheetType)
            bundle.putString("tab_type", tabType)
            bundle.putString("author_id", authorID)
            bundle.putString("programaKey", programaKey)
            bundle.putString("app_type", appType)
            bundle.putString("app_id", appID)
            bundle.putString("look_user_id", lookUserId)
            bundle.putString("ad_chapter_id", adChapterId)
            bundle.putString("opening_id", openingId)
            bundle.putBoolean("is_have_my_comment", isHaveMyComment)
            bundle.putBoolean("is_home", isHomeChapter)
            bundle.putString("title",chapterName)
            bundle.putString("total_num",commentNum)
            bundle.putString("COMMENT_Q_HOT_TYPE",commentQHotType)
            // Arguments are attached before the fragment is returned, so they exist when initView
            // and showCommentData read them.
            fragment.arguments = bundle
            return fragment
        }
    }

}
