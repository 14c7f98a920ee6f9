/*
 * Shows a list of comments and acts as the view side of NewCommentContract. NewCommentPresenter
 * loads and changes the data, then calls the override methods here, which feed pages into two
 * CommonListAdapter instances. The main list (comment_recycle) holds sections split by header rows
 * whose pinnedTag is "hot" or "new". The second list (comment_coll_recycle) holds collected
 * comments and is shown for tab index 2. The tab strip, the scroll position and the flags
 * isTabClick, isSlide and isAddComment are kept in step, so that after a comment is posted the
 * main list scrolls to the first "new" header. initView sets up the title margin, the scroller,
 * the tab colours, the listeners and the activity-scoped CourseViewModel observer, in that order.
 */
package com.lorlezo.lib_comment.fragment

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.flyco.tablayout.listener.OnTabSelectListener
import com.lorlezo.lib_comment.R
import com.lorlezo.lib_comment.adapter.CommonListAdapter
import com.lorlezo.lib_comment.contract.NewCommentContract
import com.lorlezo.lib_comment.listener.CommentItemClickListener
import com.lorlezo.lib_comment.presenter.NewCommentPresenter
import com.lorlezo.lib_model.Constants
import com.lorlezo.lib_model.base.fragment.RealVisibleHintBaseFragment
import com.lorlezo.lib_model.bean.comment.CommentListItemBean
import com.lorlezo.lib_model.bean.comment.PinnedHeaderEntity
import com.lorlezo.lib_model.bean.comment.TempCommentData
import com.lorlezo.lib_model.bean.course.ItemVideoBean
import com.lorlezo.lib_model.bean.linetiku.OnlineQuestionBean
import com.lorlezo.lib_model.bean.tiku.CaseTitlesBean
import com.lorlezo.lib_model.bean.tiku.ItemTextBooksChildBean
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.emptyWithDefault
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.help.CommentDialogHelper
import com.lorlezo.lib_model.help.ForumDialogHelper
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
import com.wind.me.xskinloader.SkinManager
import com.zhihu.matisse.Matisse
import kotlinx.android.synthetic.main.fragment_common_comment.*
import org.greenrobot.eventbus.EventBus

class NewCommentFragment : RealVisibleHintBaseFragment<String, NewCommentContract.View, NewCommentContract.Presenter>(), NewCommentContract.View {

    override fun initLayoutId(): Int {
        return R.layout.fragment_common_comment
    }


    /**
     * Scoped to the host activity rather than this fragment, so a video change published by
     * another screen of the same activity reaches the observer set in addViewModel.
     */
    private var courseViewModel: CourseViewModel? = null
    /**
     * Built eagerly, and getPresenter returns this same instance, so the base class and this
     * fragment share presenter state such as isRefreshing, tabKey and commentSource.
     */
    var mPresenter: NewCommentPresenter = NewCommentPresenter()
    override fun getPresenter(): NewCommentPresenter {
        return mPresenter
    }

    /**
     * Index of the selected tab. Index 2 sends pull-to-refresh and load-more to the collected-list
     * calls of the presenter; every other value uses the main-list calls.
     */
    private var currentPosition: Int = 0
    var mAdapter: CommonListAdapter? = null
    /**
     * Set when a tab is tapped and cleared when comment_recycle goes idle. While it is set,
     * onScrolled does not move the tab to match the visible section, so the scroll a tap starts
     * cannot flip the tab partway through.
     */
    private var isTabClick = false
    private var collAdapter: CommonListAdapter? = null
    private var topSmoothScroller: TopSmoothScroller? = null
    /**
     * True while comment_recycle is being dragged or is settling; onTabSelect ignores taps while
     * it is true.
     */
    var isSlide = false

    /**
     * One-shot request: the next showCommentData switches to tab 1, scrolls to the first "new"
     * header and then clears the flag. It is set by the write button, by refreshDataToHot and by
     * the add-comment events.
     */
    var isAddComment = false


    /**
     * The comment whose long-press menu is open. showCommentMenu reads it, and the themeCollAction
     * callback uses it to match rows by comment_id.
     */
    private var tempCommentData: TempCommentData? = null
    override fun initView() {
        super.initView()
        val commentFragmentTitle = mView.findViewById<View>(R.id.comment_fragment_title)
        // The cast assumes the title's parent is a LinearLayout; the top margin of status-bar
        // height keeps the title out from under the status bar.
        val lp: LinearLayout.LayoutParams = commentFragmentTitle.layoutParams as LinearLayout.LayoutParams
        lp.topMargin = BarUtils.getStatusBarHeight()
        topSmoothScroller = TopSmoothScroller(mActivity)
        // Runs after the scroller is created and before addListener, which attaches listeners to
        // the same tab view.
        initSlidingTab()
        addListener()
        addViewModel()
    }

    /**
     * 可见时执行的方法
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // Asks for the ad of the current tab once, on first visibility. This is 0 unless a tab was
        // already chosen.
        mPresenter.getCommentAd(currentPosition)
    }


    /**
     * Turns refresh back on and starts an automatic refresh. That fires the OnRefreshListener from
     * addListener, so the reload goes through the presenter path chosen by currentPosition.
     */
    fun refreshData() {
        question_bank_comment_refresh_layout.let {
            it.setEnableRefresh(true)
            it.autoRefresh(100, 250, 1.0f, false)
        }
    }

    /**
     * Same reload as refreshData, but sets isAddComment first so that showCommentData ends on the
     * "new" section.
     */
    fun refreshDataToHot() {
        isAddComment = true
        question_bank_comment_refresh_layout.let {
            it.setEnableRefresh(true)
            it.autoRefresh(100, 250, 1.0f, false)
        }
    }

    /**
     * Each of the three completion callbacks clears the presenter's isRefreshing once the refresh
     * layout is told the request has finished.
     */
    override fun refreshSuccess() {
        question_bank_comment_refresh_layout.finishRefresh()
        mPresenter.isRefreshing = false
    }

    override fun loadMoreSuccess() {
        question_bank_comment_refresh_layout.finishLoadMore()
        mPresenter.isRefreshing = false
    }

    /**
     * Ends load-more and marks the list as having no further pages.
     */
    override fun loadMoreSuccessNoMore() {
        question_bank_comment_refresh_layout.finishLoadMoreWithNoMoreData()
        mPresenter.isRefreshing = false
    }

    override fun hideTitleLayout() {
        comment_fragment_title.apply {
            visibility = View.GONE
        }
    }

    override fun hideBottomLayout() {
        comment_bottom_layout.apply {
            visibility = View.GONE
        }
        view_line_bottom.apply {
            visibility = View.GONE
        }
    }

    /**
     * The extra back button closes the whole host activity, not only this fragment.
     */
    override fun showTitleBySub() {
        comment_by_sub.apply {
            clickWithTrigger {
                finishActivity()
            }
            visible()
        }
    }

    override fun showCommentData(mList: List<PinnedHeaderEntity<Any>>) {
        mAdapter?.run {
            // The empty view is attached only while the adapter has none. The first text chosen
            // sticks, and so does a view set earlier by showMyHaveCollEmpty.
            if (emptyViewCount <= 0) {
                // The empty view depends on the comment_source argument: "forum_all" gets a
                // clickable view that runs emptyForumAllClick, "forum_owner" gets a plain one, and
                // the two "_my" sources get their own message. All other sources get the default
                // text.
                val emptyView = if (arguments?.getString("comment_source") == "forum_all") {
                    showClickNullDataView(R.drawable.search_no_data, "发布第一条评论，沙发就是你的了~") {
                        emptyForumAllClick()
                    }
                } else if (arguments?.getString("comment_source") == "forum_owner") {
                    showLogoNullDataView("暂无内容")
                } else {
                    showLogoNullDataView(if (arguments?.getString("comment_source") == "question_my" || arguments?.getString("comment_source") == "textbook_for_customs_clearance_my") "本题您还没有发布评论哦" else "暂无数据")
                }
                setEmptyView(emptyView)
            }
            // Replaces the whole list; pages are appended later through addCommentData.
            setNewData(mList)
            if (isAddComment) {
                // The tab is moved to 1 only when the tab strip is on screen, but the list still
                // scrolls either way.
                if (subject_comment_tab != null && subject_comment_tab.visibility == View.VISIBLE) {
                    subject_comment_tab?.currentTab = 1
                    currentPosition = 1
                }
                comment_recycle.visibility = View.VISIBLE
                comment_coll_recycle.visibility = View.GONE
                // Finds the first header row tagged "new". For rows [hot header, comment, comment,
                // new header, …] the result is 3; with no such header it falls back to 0, the top.
                var position = -1
                for ((index, it) in mList.withIndex()) {
                    if (it.itemType == 1 && it.pinnedTag == "new") {
                        position = index
                        break
                    }
                }
                position = if (position < 0) 0 else position
                // One TopSmoothScroller is reused. Its target is set just before each
                // startSmoothScroll, and the call is a no-op while no layout manager is attached.
                topSmoothScroller?.targetPosition = position
                val layoutManager = comment_recycle.layoutManager
                layoutManager?.startSmoothScroll(topSmoothScroller)
                // Cleared here so that later plain refreshes keep the user's scroll position.
                isAddComment = false
            }
        }
        // Closes any wait dialog, such as the one the menu's setLoading callback opens.
        hideDialog()
    }

    /**
     * Swaps the main adapter's empty view for the null_comment_data layout and clears the rows.
     * Because the adapter then has an empty view, showCommentData will not replace it.
     */
    override fun showMyHaveCollEmpty() {
        mAdapter?.run {
            setEmptyView(LayoutInflater.from(mActivity).inflate(R.layout.null_comment_data, null))
        }
        mAdapter?.setNewData(arrayListOf())
        hideDialog()
    }

    /**
     * Appends one more page to the main list without touching the empty view or the scroll.
     */
    override fun addCommentData(mList: List<PinnedHeaderEntity<Any>>) {
        mAdapter?.run {
            addData(mList)
        }
    }

    /**
     * Replaces the collected list; its empty view was set once in initRecycleView.
     */
    override fun showCollCommentdata(mList: List<PinnedHeaderEntity<Any>>) {
        collAdapter?.run {
            setNewData(mList)
        }
        hideDialog()
    }

    override fun showMoreCollCommentdata(mList: List<PinnedHeaderEntity<Any>>) {
        collAdapter?.run {
            addData(mList)
        }
    }

    /**
     * The two setGone methods let the presenter hide either list on its own, apart from the
     * tab-driven swaps.
     */
    override fun setGoneCollRecycleView(isGone: Boolean) {
        comment_coll_recycle.visibility = if (isGone) View.GONE else View.VISIBLE
    }

    override fun setGoneRecycleView(isGone: Boolean) {
        comment_recycle.visibility = if (isGone) View.GONE else View.VISIBLE
    }

    override fun showSearchLayout() {
        comment_search.apply {
            visible()
        }
    }

    override fun initRecycleView() {
        // Builder(1) pins rows of item type 1, the same type that the "new" header searches treat
        // as section headers.
        comment_recycle.addItemDecoration(PinnedHeaderItemDecoration.Builder(1).create())
        val recycleView = comment_recycle.catchLinear()
        // Each list gets its own ExplosionField attached to the activity window, which the adapter
        // receives as its first argument.
        val explosionField = ExplosionField.attach2Window(mActivity)
        // The main adapter gets "question" when the source is "question_hot"; the collected
        // adapter below gets the raw source.
        recycleView.adapter(CommonListAdapter(explosionField, if (mPresenter.commentSource == "question_hot") "question" else mPresenter.commentSource).apply {
            setTabKey(mPresenter.tabKey)
            setTabType(mPresenter.tabType)
            setSheetID(mPresenter.sheetID)
            setSheetType(mPresenter.sheetType)
            setAppType(mPresenter.appType)
            setAppID(mPresenter.appID)
            // Only the main adapter is given the author id.
            setAuthorId(mPresenter.openingId)
            setOnItemClickListener(object : CommentItemClickListener {
                override fun onDiggClick(comment_id: String) {
                    mPresenter.diggComment(comment_id)
                }

                override fun onOpposClick(comment_id: String) {
                    mPresenter.opposComment(comment_id)
                }

                // The presenter call comes first. The animation then flies toward tv_comment_my
                // when the bottom bar and the my-comment entry are both visible and the comment is
                // being collected. Otherwise it plays in place, with the message for collecting or
                // uncollecting.
                override fun onCollClick(comment_id: String, questionId: String, collView: View, isColl: Boolean) {
                    mPresenter.collComment(comment_id, questionId)
                    if (comment_bottom_layout.visibility == View.VISIBLE && ll_comment.visibility == View.VISIBLE && isColl) {
                        collUtils.showCollView(collView, tv_comment_my, "收藏评论成功")
                    } else {
                        collUtils.showCollView(collView, if (!isColl) "取消收藏评论" else "收藏评论成功", isColl)
                    }

                }


                override fun showMenu(item: TempCommentData) {
                    tempCommentData = item
                    showCommentMenu()
                }

                // Looks the row up in mAdapter by adapter position and casts its data to
                // CommentListItemBean, so the position must hold a comment row. The presenter
                // later writes the result back through refreshAdapter(position, bean).
                override fun getQuestionInfo(questinID: String, position: Int) {
                    mAdapter?.data?.get(position)?.data?.let {
                        mPresenter.getQuestionDetail(questinID, position, it as CommentListItemBean)
                    }
                }

                override fun goToQuestionDetail(position: Int) {
                    mAdapter?.data?.get(position)?.data?.let {
                        mPresenter.goToQuestionDetail(position, it as CommentListItemBean)
                    }
                }

            })
            // Forum menu flags: is_coll equal to "1" marks the comment as collected, and a
            // matching big_user_id marks it as the user's own. Each dialog action is handed to a
            // forumMenuAction function along with this fragment.
            showForumMenuLis = { item, position ->
                mForumDialogHelper.showForumCNMenuDialog(item.nickname, item.content, item.comment_id, UserUtils.bigIsOfficial, item.is_coll == "1", false, item.big_user_id == UserUtils.bigUserID,
                        { forumMenuAction1(this@NewCommentFragment, item) },
                        { forumMenuAction2(this@NewCommentFragment, item) },
                        { forumMenuAction3(this@NewCommentFragment, item) },
                        { value -> forumMenuAction4(this@NewCommentFragment, item, position, value) },
                        { first, second -> forumMenuAction5(this@NewCommentFragment, item, position, first, second) },
                        { value -> forumMenuAction6(this@NewCommentFragment, item, value) },
                        { first, second, third -> forumMenuAction7(item, this@NewCommentFragment, first, second, third) })
            }
            diggForumCommentLis = {
                mPresenter.diggForumComment(it)
            }
            // A null user id or nickname is passed to the reply dialog as an empty string.
            replyForumCommentLis = {
                mForumDialogHelper.showWriteCDialog(it.big_user_id ?: "", it.nickname
                        ?: "", null, "", "", false,
                        { result -> replyForumAction1(this@NewCommentFragment, result) },
                        { first, second -> replyForumAction2(this@NewCommentFragment, it, first, second) })
            }
            // Same lookup as goToQuestionDetail above, exposed as a lambda property of the
            // adapter.
            goToQuestionDetailLis = { position ->
                mAdapter?.data?.get(position)?.data?.let {
                    mPresenter.goToQuestionDetail(position, it as CommentListItemBean)
                }
            }
            // Stores the adapter. The listeners above read mAdapter only when they fire, so by
            // then it is set.
            mAdapter = this
        })

        comment_coll_recycle.addItemDecoration(PinnedHeaderItemDecoration.Builder(1).create())
        val collRecycleView = comment_coll_recycle.catchLinear()
        val collExplosionField = ExplosionField.attach2Window(mActivity)
        collRecycleView.adapter(CommonListAdapter(collExplosionField, mPresenter.commentSource).apply {
            // Unlike the main adapter, which gets its empty view in showCommentData, the collected
            // adapter gets a fixed one as it is created.
            setEmptyView(showLogoNullDataView("暂无数据"))
            setTabKey(mPresenter.tabKey)
            setTabType(mPresenter.tabType)
            setSheetID(mPresenter.sheetID)
            setSheetType(mPresenter.sheetType)
            setAppType(mPresenter.appType)
            setAppID(mPresenter.appID)
            // Same handlers as the main list, except that row lookups read collAdapter, so each
            // position refers to the collected list.
            setOnItemClickListener(object : CommentItemClickListener {
                override fun onDiggClick(comment_id: String) {
                    mPresenter.diggComment(comment_id)
                }

                override fun onOpposClick(comment_id: String) {
                    mPresenter.opposComment(comment_id)
                }

                override fun onCollClick(comment_id: String, questionId: String, collView: View, isColl: Boolean) {
                    mPresenter.collComment(comment_id, questionId)
                    if (comment_bottom_layout.visibility == View.VISIBLE && ll_comment.visibility == View.VISIBLE && isColl) {
                        collUtils.showCollView(collView, tv_comment_my, "收藏评论成功")
                    } else {
                        collUtils.showCollView(collView, if (!isColl) "取消收藏评论" else "收藏评论成功", isColl)
                    }
                }

                override fun showMenu(item: TempCommentData) {
                    tempCommentData = item
                    showCommentMenu()
                }

                override fun getQuestionInfo(questinID: String, position: Int) {
                    collAdapter?.data?.get(position)?.data?.let {
                        mPresenter.getQuestionDetail(questinID, position, it as CommentListItemBean)
                    }
                }

                override fun goToQuestionDetail(position: Int) {
                    collAdapter?.data?.get(position)?.data?.let {
                        mPresenter.goToQuestionDetail(position, it as CommentListItemBean)
                    }
                }

            })
            collAdapter = this
        })
    }

    private fun addListener() {
        // Refresh and load-more both branch on currentPosition: 2 means the collected list,
        // anything else the main list.
        question_bank_comment_refresh_layout.setOnRefreshListener {
            if (currentPosition == 2) {
                mPresenter.refreshCollData()
            } else {
                mPresenter.refreshData()
            }
        }
        question_bank_comment_refresh_layout.setOnLoadMoreListener {
            if (currentPosition == 2) {
                mPresenter.loadMoreCollData()
            } else {
                mPresenter.loadMoreData()
            }
        }
        comment_back_img.apply {
            clickWithTrigger {
                mActivity.finish()
            }
        }
        ll_write_comment.apply {
            clickWithTrigger {
                // Set before the dialog opens, so the refresh that follows a posted comment
                // scrolls to the "new" section. The dialog results go to the addCommentAction
                // functions.
                isAddComment = true
                commentDialogHelper.showAddCommentDialog(mPresenter.tabKey, null, null, mPresenter.commentSource, null,
                        mPresenter.appID, mPresenter.appType, mPresenter.questioID, mPresenter.sheetID, mPresenter.sheetType,
                        isHaveReward = mPresenter.isHaveCReward, rewardUrl = mPresenter.commentRuleImg,
                        chapterId = mPresenter.chapterId, isAddComment = true,
                        clickOK = { first, second -> addCommentAction1(this@NewCommentFragment, first, second) },
                        showImg = { addCommentAction2(this@NewCommentFragment, it) },
                        showHand = { addCommentAction3(this@NewCommentFragment) })
            }
        }

        subject_comment_tab.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // While an earlier tap's scroll is still running, the strip is first put back on
                // currentPosition. A tap during any scroll is then dropped by the isSlide check.
                if (isTabClick) {
                    subject_comment_tab.currentTab = currentPosition
                }
                if (isSlide) {
                    return
                }
                isTabClick = true
                subject_comment_tab.currentTab = position
                currentPosition = position
                // Tab 0 scrolls the main list to the top, tab 1 scrolls to the first "new" header
                // (or to the top if there is none), and tab 2 swaps in the collected list without
                // scrolling.
                when (position) {
                    0 -> {
                        comment_recycle.visibility = View.VISIBLE
                        comment_coll_recycle.visibility = View.GONE
                        comment_recycle.smoothScrollToPosition(0)
                    }
                    1 -> {
                        comment_recycle.visibility = View.VISIBLE
                        comment_coll_recycle.visibility = View.GONE
                        var position = -1
                        mAdapter?.data?.run {
                            for ((index, it) in this.withIndex()) {
                                if (it.itemType == 1 && it.pinnedTag == "new") {
                                    position = index
                                    break
                                }
                            }
                        }
                        position = if (position < 0) 0 else position
                        topSmoothScroller?.targetPosition = position
                        val layoutManager = comment_recycle.layoutManager
                        layoutManager?.startSmoothScroll(topSmoothScroller)
                    }
                    2 -> {
                        comment_recycle.visibility = View.GONE
                        comment_coll_recycle.visibility = View.VISIBLE

                    }
                }
            }

            // Tapping the current tab again repeats the same move without touching isTabClick or
            // currentPosition, so it also works mid-scroll.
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
                        var position = -1
                        mAdapter?.data?.run {
                            for ((index, it) in this.withIndex()) {
                                if (it.itemType == 1 && it.pinnedTag == "new") {
                                    position = index
                                    break
                                }
                            }
                        }
                        position = if (position < 0) 0 else position
                        topSmoothScroller?.targetPosition = position
                        val layoutManager = comment_recycle.layoutManager
                        layoutManager?.startSmoothScroll(topSmoothScroller)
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
                // The cast assumes catchLinear installed a LinearLayoutManager.
                val position = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                // Keeps the tab in step with the section of the first visible row. Only rows
                // tagged "hot" or "new" move it, and currentPosition is left unchanged.
                if (!isTabClick) {
                    val item = mAdapter?.data?.getOrNull(position)
                    if (item?.pinnedTag == "hot" && subject_comment_tab.currentTab != 0) {
                        subject_comment_tab.currentTab = 0
                    } else if (item?.pinnedTag == "new" && subject_comment_tab.currentTab != 1) {
                        subject_comment_tab.currentTab = 1
                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Any non-idle state, whether dragging or settling, counts as sliding. Reaching
                // idle ends the tap-driven scroll and turns scroll-to-tab syncing back on.
                isSlide = newState != RecyclerView.SCROLL_STATE_IDLE
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isTabClick = false
                }
            }
        })

        comment_fragment_right_icon.clickWithTrigger {
            // Opens the comment-explanation page through an ARouter path, passing a title and
            // Constants.explainUrl.
            ARouter.getInstance()
                    .build("/my/FunctionIntroductionActivity")
                    .withString("title", "评论说明")
                    .withString("url", Constants.explainUrl)
                    .navigation(mActivity)
        }

        ll_comment.clickWithTrigger {
            mPresenter.goMyComment()
        }
        comment_search.clickWithTrigger {
            ARouterUtils.goToSearchCommentActivity(mPresenter.appType, mPresenter.appID, mPresenter.tabKey,
                    mPresenter.tabType, mPresenter.commentSource, mPresenter.questioID, mPresenter.sheetID, mPresenter.sheetType, mActivity)
        }
    }

    /**
     * These helpers are created on first use and need the host activity to be an
     * AppCompatActivity; the cast throws otherwise.
     */
    private val commentDialogHelper: CommentDialogHelper by lazy {
        CommentDialogHelper(mActivity as AppCompatActivity)
    }
    /**
     * Internal rather than private, so the forum action functions in this module can reach it.
     */
    internal val mForumDialogHelper: ForumDialogHelper by lazy {
        ForumDialogHelper(mActivity as AppCompatActivity)
    }
    private val collUtils: CollAnimationUtil by lazy {
        CollAnimationUtil(mActivity as AppCompatActivity)
    }

    override fun refreshAdapter(position: Int, bean: OnlineQuestionBean) {
        // The presenter has already set bean on the tapped item, so a collected row holding it
        // is refreshed in the collected list; any other row in the main list.
        (if ((collAdapter?.getItem(position)?.data as? CommentListItemBean)?.questionInfo === bean) collAdapter else mAdapter)?.run {
            // The item is the one chosen above by reference identity, and the presenter's bean is
            // written back onto it.
            var item = getItem(position)
            (item?.data as CommentListItemBean).questionInfo = bean
            // Rebinds only that row.
            notifyItemChanged(position)
        }
    }

    override fun refreshAdapter() {
        mAdapter?.notifyDataSetChanged()
    }

    override fun refreshAdapter(position: Int, lectureInfo: ItemTextBooksChildBean) {
        (if ((collAdapter?.getItem(position)?.data as? CommentListItemBean)?.lecture_info === lectureInfo) collAdapter else mAdapter)?.run {
            var item = getItem(position)
            (item?.data as CommentListItemBean).lecture_info = lectureInfo
            notifyItemChanged(position)
        }
    }

    /**
     * One-shot image-picker callback. The menu dialog's onSelectImg stores it, and each result
     * handler clears it after delivery.
     */
    var commentImgResult: ((imgList: List<String>) -> Unit)? = null
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles only request code 1202 with RESULT_OK. With no pending callback nothing happens,
        // not even the toast. An empty selection shows the toast, and the callback is cleared in
        // both cases.
        if (requestCode == 1202 && resultCode == Activity.RESULT_OK) {
            commentImgResult?.let {
                val mSelected = Matisse.obtainPathResult(data)
                if (mSelected.size > 0) {
                    it(mSelected)
                } else {
                    ToastUtils.showShort("图片选择失败")
                }
                commentImgResult = null
            }
        }
    }

    /**
     * 选择图片返回
     */
    fun forActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Unlike onActivityResult, this shows the failure toast even when no callback is pending,
        // and keeps the callback when the selection is empty.
        if (requestCode == 1202 && resultCode == Activity.RESULT_OK) {
            val mSelected = Matisse.obtainPathResult(data)
            if (mSelected.size > 0) {
                commentImgResult?.let {
                    it(mSelected)
                }
                commentImgResult = null
            } else {
                ToastUtils.showShort("图片选择失败")
            }
        }
    }

    override fun setTitle(title: String) {
        comment_fragment_title_content.text = title
    }

    override fun showTab(titles: Array<String>) {
        subject_comment_tab.setTabData(titles)
    }

    override fun setVisibleTab(visible: Boolean) {
        // Saves the flag on the presenter as well as hiding or showing the tab layout.
        mPresenter.isHaveNewAndHot = visible
        tab_layout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun showMyCommentStatus(isHaveMy: Boolean, isShow: Boolean) {
        // When isShow is false the whole entry is hidden and the icon is not touched. Otherwise
        // the icon is set through SkinManager, so skin changes apply to it too.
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

    override fun showCommonTitle(caseTitlesBean: CaseTitlesBean) {
        mAdapter?.setCommonTitle(caseTitlesBean)
        mAdapter?.notifyDataSetChanged()
    }

    override fun changeCRewardLayout() {
        // Switches the write bar to the reward colours and shows the presenter's rule text in
        // place of the hint.
        ll_write_comment.setBackgroundColor(SkinManager.get().getColor(R.color.color_FFEEE9))
        iv_write_comment.imageTintList = ColorStateList.valueOf(SkinManager.get().getColor(R.color.color_EF6743))
        tv_write_comment.setTextColor(SkinManager.get().getColor(R.color.color_EF6743))
        tv_write_comment.text = mPresenter.commentRuleDes
    }

    override fun recycleViewsmoothScrollToPosition(position: Int) {
        when (position) {
            // Scrolls to the top only when the layout manager has items.
            0 -> {
                val layoutManager = comment_recycle.layoutManager
                layoutManager?.let {
                    if (it.itemCount > 0) {
                        comment_recycle.smoothScrollToPosition(0)
                    }
                }
            }
            1 -> {
                // Each non-matching row sets -1 and the first "new" header sets its index. For
                // [hot header, comment, new header] that gives 2; with no header it gives 0. An
                // empty list leaves the starting 0.
                var position = 0
                mAdapter?.data?.run {
                    for ((index, it) in this.withIndex()) {
                        if (it.itemType == 1 && it.pinnedTag == "new") {
                            position = index
                            break
                        } else {
                            position = -1
                        }
                    }
                }
                position = if (position < 0) 0 else position
                topSmoothScroller?.targetPosition = position
                val layoutManager = comment_recycle.layoutManager
                layoutManager?.startSmoothScroll(topSmoothScroller)
            }
        }
        // Both flags are cleared so that neither this view nor the presenter scrolls again on the
        // next refresh.
        isAddComment = false
        mPresenter.scrollToNew = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the shared store of SharedPreferencesCommentMoreUtil whenever this view is
        // destroyed.
        SharedPreferencesCommentMoreUtil.getInstance().clear()
    }

    override fun notifyAdapterDataChange() {
        mAdapter?.notifyDataSetChanged()
        collAdapter?.notifyDataSetChanged()
    }

    /**
     * Points the presenter at another question and reloads the main list right away, whatever the
     * current tab.
     */
    override fun changeQuestionID(ID: String) {
        mPresenter.questioID = ID
        mPresenter.refreshData()
    }

    private fun addViewModel() {
        courseViewModel = ViewModelProvider(mActivity as ViewModelStoreOwner).get(CourseViewModel::class.java)
        // Observed with the fragment as lifecycle owner, so updates stop once it is destroyed.
        courseViewModel?.videoPlayChange?.observe(this, Observer {
            changeQuestionID(it.id)
        })
    }

    override fun receiveEvent(selectTagEvent: String) {
        when (selectTagEvent) {
            "refresh_comment_state", "add_comment" -> {
                isAddComment = true
                mPresenter.isHaveMyComment = true
                mPresenter.setCommentIsHaveMy()
                mPresenter.refreshData()
            }
            "refresh_comment_list" -> {
                mPresenter.refreshData()
            }
        }
    }


    /**
     * 展示评论的二次弹框
     */
    private fun showCommentMenu() {
        // Does nothing when no comment has been stored by showMenu.
        tempCommentData?.let { data ->
            commentDialogHelper.showNewCommentMenuDialog(mPresenter.tabKey, emptyWithDefault(mPresenter.questioID, data.question_id
                    ?: ""), mPresenter.appID, mPresenter.appType, mPresenter.sheetID, mPresenter.sheetType, mPresenter.commentSource, data, isTeacher = mPresenter.isOfficial,
                    chapterId = mPresenter.chapterId, isAddComment = true, onSelectImg = { question ->
                commentImgResult = question
            }, replyAction = { value, isOK ->
                if (isOK) {
                    // After a successful reply it logs an event, asks the presenter to scroll to
                    // the new section and posts "refresh_comment_state", the same string
                    // receiveEvent handles.
                    UMEventUtils.onEvent("user_publish_comment", hashMapOf())
                    mPresenter.scrollToNew = true
                    EventBus.getDefault().post("refresh_comment_state")
                } else {
                    mPresenter.scrollToNew = false
                }
                hideDialog()
            },
                    themeCollAction = { bool, count ->
                        mAdapter?.run {
                            // Updates every comment row (item type 2) whose comment_id matches the
                            // open menu's comment. A true flag writes coll_num, otherwise
                            // digg_count; for example, true and 5 set coll_num to "5". The list is
                            // redrawn only if some row matched.
                            val itemList = this.data?.filter { item ->
                                item.itemType == 2 && item.data is CommentListItemBean && item.data.comment_id == tempCommentData?.comment_id
                            } ?: return@run
                            for (item in itemList) {
                                if (bool) {
                                    (item.data as CommentListItemBean).coll_num = count.toString()
                                } else {
                                    (item.data as CommentListItemBean).digg_count = count.toString()
                                }
                            }
                            if (itemList.isNotEmpty()) {
                                notifyDataSetChanged()
                            }
                        }
                    }, setLoading = {
                showWaitDialog("")
            })
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rebinds both lists after a configuration change, such as a switch between night and day
        // mode.
        mAdapter?.notifyDataSetChanged()
        collAdapter?.notifyDataSetChanged()
    }

    companion object {
        /**
         * Packs the arguments into the fragment's Bundle under the keys the rest of the module
         * reads, such as "comment_source". Defaults include tabKey "chapter", commentSource "my"
         * and tabType "4". An empty userID is replaced by UserUtils.getUserIDByAppId applied to
         * the app id.
         */
        fun newInstance(
            tabKey: String = "chapter",//tab_key
            commentSource: String = "my",//评论来源
            questionId: String = "",//题目id
            userID: String = "",//userId
            tabType: String = "4",//tab_type
            sheetID: String = "",//sheet_id，试卷id
            sheetType: String = "",//sheet_type
            authorID: String = "",//作者id
            programaKey: String = "",
            appType: String? = "",//app_type
            appID: String? = "",//app_id
            lookUserId: String = "",//look_user_id
            lookBigUserId: String = "",//look_big_user_id
            adChapterId: String? = "",//ad_chapter_id
            openingId: String? = "",//opening_id
            isHaveMyComment: Boolean = false,//是否有我的评论
            isHomeChapter: Boolean = false,//是否是首页章节
            chapterName: String = "",
            commentNum: String = "0",//首页章节的评论数
            commentQHotType: String = "") = NewCommentFragment().apply {
            arguments = Bundle().apply {
                putString("tab_key", tabKey)
                putString("comment_source", commentSource)
                putString("question_id", questionId)
                putString("user_id", if (userID.isEmpty()) UserUtils.getUserIDByAppId(appID.detailAppId()) else userID)
                putString("sheet_id", sheetID)
                putString("sheet_type", sheetType)
                putString("tab_type", tabType)
                putString("author_id", authorID)
                putString("programaKey", programaKey)
                putString("app_type", appType)
                putString("app_id", appID)
                putString("look_user_id", lookUserId)
                putString("look_big_user_id", lookBigUserId)
                putString("ad_chapter_id", adChapterId)
                putString("opening_id", openingId)
                putBoolean("is_have_my_comment", isHaveMyComment)
                putBoolean("is_home", isHomeChapter)
                putString("title", chapterName)
                putString("total_num", commentNum)
                putString("COMMENT_Q_HOT_TYPE", commentQHotType)
            }
        }
    }

    private fun initSlidingTab() {
        // Picks the tab strip's text, indicator, divider and bar colours for night or day mode.
        // The strip's background is transparent in both modes.
        if (NightModeUtil.isNightMode()) {
            subject_comment_tab.textSelectColor = resources.getColor(R.color.color_1a1a1a)
            subject_comment_tab.textUnselectColor = Color.parseColor("#ff4975ca")
            subject_comment_tab.setBackgroundColor(Color.parseColor("#00ffffff"))
            subject_comment_tab.indicatorColor = Color.parseColor("#ff4975ca")
            subject_comment_tab.dividerColor = Color.parseColor("#ff181a1f")
            subject_comment_tab.barColor = Color.parseColor("#ff212429")
        } else {
            subject_comment_tab.textSelectColor = resources.getColor(R.color.white_ffffff)
            subject_comment_tab.textUnselectColor = resources.getColor(R.color.color_3982f7)
            subject_comment_tab.setBackgroundColor(Color.parseColor("#00ffffff"))
            subject_comment_tab.indicatorColor = resources.getColor(R.color.color_3982f7)
            subject_comment_tab.dividerColor = Color.parseColor("#ffe6ecf6")
            subject_comment_tab.barColor = Color.parseColor("#fff0f6ff")
        }
    }


}
