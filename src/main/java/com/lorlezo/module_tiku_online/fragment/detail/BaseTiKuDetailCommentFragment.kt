/*
 * Shows one question with its comments in a single RecyclerView. The inflated question layout is
 * the adapter's header view, and hot and newest comments are flattened below it into pinned
 * sections. initView builds the adapter and its click handlers. When the comment-out-size mode is
 * on, it also wires pull-to-refresh, load-more, the two-tab bar and a scroll listener that keeps
 * the tab and title bar in step with the list. Loading starts after setCommentEnableTrue. The
 * first load-more moves currentPage from 0 to 1 and goes through refreshComment, which may fetch
 * an ad, then through loadNewComment. Later pages go through loadMoreComment. currentPage,
 * isNoMoreComment, isMoreCommentLoading and isTabClick are shared across these paths and decide
 * which request runs next.
 */
package com.lorlezo.module_tiku_online.fragment.detail

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.TimeUtils
import com.flyco.tablayout.listener.OnTabSelectListener
import com.lorlezo.lib_comment.adapter.CommonListAdapter
import com.lorlezo.lib_comment.listener.CommentItemClickListener
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.base.interfaces.IView
import com.lorlezo.lib_model.bean.comment.CommentData
import com.lorlezo.lib_model.bean.comment.CommentListItemBean
import com.lorlezo.lib_model.bean.comment.PinnedHeaderEntity
import com.lorlezo.lib_model.bean.comment.TempCommentData
import com.lorlezo.lib_model.bean.linetiku.WrongCommentAdBean
import com.lorlezo.lib_model.extensions.ioToMainThread
import com.lorlezo.lib_model.extensions.waitMillsUI
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.emptyWithDefault
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.help.CommentDialogHelper
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.lib_model.util.explosionfield.ExplosionField
import com.lorlezo.lib_model.widget.RoundButton
import com.lorlezo.lib_model.widget.SegmentTabLayout1
import com.lorlezo.library.adapter.base.ext.adapter
import com.lorlezo.library.adapter.base.ext.smoothScrollerLinear
import com.lorlezo.module_tiku_online.activity.TiKuQuestionDetailsActivity
import com.lorlezo.module_tiku_online.viewmodel.TiKuQuestionDetailViewModel
import com.oushangfeng.pinnedsectionitemdecoration.PinnedHeaderItemDecoration
import com.oushangfeng.pinnedsectionitemdecoration.callback.OnHeaderClickListener
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.wind.me.xskinloader.SkinManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference
import kotlin.math.max
import com.lorlezo.module_tiku_online.R

/**
 * Adds the comment list, paging, tab syncing, comment actions and a back-to-top button on top of
 * BaseTiKuDetailMaterialFragment; subclasses supply the question layout through
 * initQuestionLayoutId.
 */
abstract class BaseTiKuDetailCommentFragment<M, V : IView, P : IPresenter<V>> : BaseTiKuDetailMaterialFragment<M, V, P>() {

    /**
     * Set from TiKuOnLineHelper in initView and copied to the view model. When true, the inline
     * comment features run: tab colours, refresh and load-more listeners, tab and scroll syncing,
     * and setCommentEnableTrue.
     */
    var isCommentOutSize = false
    /**
     * Becomes true only through setCommentEnableTrue while isCommentOutSize is set. While false,
     * scrollToHotComment opens the separate comment list, and a newly written comment is not
     * inserted into this list.
     */
    private var isCanLoadComment = false
    /**
     * 0 means no comment page has been loaded. 1 is the first page, which is built by
     * loadNewComment together with the hot comments. Each later page is incremented before getNewO
     * reads it. setCommentEnableFalse resets it to 0.
     */
    private var currentPage = 0
    var commentAdapter:CommonListAdapter? = null
    private var isSlide = false
    /**
     * Set when a tab is chosen so that onScrolled does not overwrite the tab while the resulting
     * smooth scroll runs. It is cleared once the list goes idle.
     */
    private var isTabClick = false
    /**
     * Guards loadMoreComment so that the load-more listener and the near-bottom trigger in
     * onScrolled don't both request the same page.
     */
    private var isMoreCommentLoading = false
    /**
     * Set when a new-comments page returns fewer than 10 items or loadMoreComment fails. It stops
     * the near-bottom trigger; loadNewComment clears it.
     */
    private var isNoMoreComment = false
    /**
     * The hot total from the last hot response, with null or empty mapped through
     * checkNullOrEmptyReturn0. toQuestionHotComment passes it on as total_num.
     */
    private var hotCommentNum = "0"
    /**
     * The hot list size, plus one for an inserted ad row and one for the "more" entry row when
     * those are added.
     */
    private var hotCommentCount = 0
    /**
     * Set by scrollToHotComment when nothing is loaded yet. The next isNew load consumes it and
     * scrolls to the hot group; a failed load clears it.
     */
    private var isScrollToNewHotComment =false
    /**
     * Created on first use. mActivity must then be an AppCompatActivity, or the cast throws.
     */
    val commentDialogHelper:CommentDialogHelper by lazy {
        CommentDialogHelper(mActivity as AppCompatActivity)
    }

    /**
     * Each of these is looked up again from the fragment root on every access, so it is null
     * before the view exists and after it is destroyed.
     */
    private val srl_q_content: SmartRefreshLayout?
        get() = view?.findViewById(R.id.srl_q_content)
    private val rv_q_content: RecyclerView?
        get() = view?.findViewById(R.id.rv_q_content)
    private val iv_to_top: ImageView?
        get() = view?.findViewById(R.id.iv_to_top)
    private val stl_q_comment: SegmentTabLayout1?
        get() = view?.findViewById(R.id.stl_q_comment)
    private val ll_q_comment_tab: LinearLayout?
        get() = view?.findViewById(R.id.ll_q_comment_tab)

    override fun initView() {
        super.initView()
        // The mode is decided by app type. It is mirrored into the view model so other observers
        // of the view model read the same value.
        isCommentOutSize = TiKuOnLineHelper.isCommentOutSize(viewModel?.appType)
        viewModel?.isCommentOutSize = isCommentOutSize
        srl_q_content?.setEnableScrollContentWhenLoaded(true) //滚动底部展示底部操作按钮
        // Kept in a field so onDestroyView can remove the same listener instance.
        mRecyclerScrollLis = RecyclerScroll(this)
        rv_q_content?.addOnScrollListener(mRecyclerScrollLis!!)
        // Jumps to the question header without animation and hides the button straight away rather
        // than waiting for a scroll callback.
        iv_to_top?.clickWithTrigger {
            (rv_q_content?.layoutManager as LinearLayoutManager).scrollToPosition(0)
            iv_to_top?.gone()
        }
        // 评论分组头吸顶显示
        rv_q_content?.addItemDecoration(
            PinnedHeaderItemDecoration.Builder(1)
                .setClickIds(R.id.ll_comment_layout) //设置 头布局中可点击view的动态监听
                .setHeaderClickListener(object : OnHeaderClickListener {
                    // position is an adapter position that includes header views, so
                    // headerLayoutCount is subtracted to index data. Only a click on the group
                    // header tagged "hot" opens the hot comment screen; the "new" header does
                    // nothing.
                    override fun onHeaderClick(view: View, id: Int, position: Int) {
                        when (id) {
                            R.id.ll_comment_layout -> {
                                commentAdapter?.apply {
                                    data.getOrNull(position - headerLayoutCount)?.let {
                                        if (it.pinnedTag == "hot") {
                                            toQuestionHotComment()
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Long presses on pinned headers are ignored.
                    override fun onHeaderLongClick(view: View, id: Int, position: Int) {

                    }
                })
                .create()
        )

        val recyclerView = rv_q_content!!.smoothScrollerLinear()
        val explosionField = ExplosionField.attach2Window(mActivity as Activity)
        // The view is inflated against the list for layout params but not attached; it becomes the
        // adapter header. Adapter position 0 is therefore always the question, and data index i
        // sits at adapter position i + 1.
        contentView = LayoutInflater.from(rv_q_content?.context)
            .inflate(initQuestionLayoutId(), rv_q_content as ViewGroup, false)
        commentAdapter = CommonListAdapter(explosionField, "question").apply {
            addHeaderView(contentView)
            // Keeps the question header visible while the empty view is shown, so a question with
            // no comments still renders.
            setHeaderAndEmpty(true)
            viewModel?.let {
                setTabKey(it.tabKey)
                setTabType(it.tabType)
                setSheetID(it.sheetID)
                setSheetType(it.sheetTypeId)
                setAppType(it.appType)
                setAppID(it.appID)
            }
            setToHotComment {
                toQuestionHotComment()
            }
            setOnItemClickListener(object : CommentItemClickListener {
                // Sheet-type tab keys use the sheet endpoint, keyed by sheetTypeId and sheetID.
                // Every other tab key uses the per-app user id and tabKey. Both the result and any
                // error are ignored, so the row's visual state is left to the adapter.
                override fun onDiggClick(comment_id: String) {
                    viewModel?.apply {
                        addDispose(
                            when (tabKey) {
                                "sheet", "sheet_test_center","sheet_muster" -> {
                                    AllModelSingleton.getCommentModel()
                                        .diggSheetCommentByQuestion(
                                            comment_id,
                                            sheetTypeId,
                                            sheetID,
                                            appID,
                                            appType
                                        )
                                }
                                else -> {
                                    AllModelSingleton.getCommentModel().diggComment(
                                        UserUtils.getUserIDByAppId(appID),
                                        appID,
                                        appType,
                                        comment_id,
                                        tabKey
                                    )
                                }
                            }.subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                }, {
                                })
                        )
                    }
                }

                // Oppose is routed like digg. opposComment takes tabKey before comment_id, while
                // diggComment takes it after.
                override fun onOpposClick(comment_id: String) {
                    viewModel?.apply {
                        addDispose(
                            when (tabKey) {
                                "sheet", "sheet_test_center","sheet_muster" -> {
                                    AllModelSingleton.getCommentModel()
                                        .opposSheetCommentByQuestion(
                                            comment_id,
                                            sheetTypeId,
                                            sheetID,
                                            appID,
                                            appType
                                        )
                                }
                                else -> {
                                    AllModelSingleton.getCommentModel().opposComment(
                                        UserUtils.getUserIDByAppId(appID), appID, appType, tabKey,
                                        comment_id
                                    )
                                }
                            }.subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                }, {
                                })
                        )
                    }
                }

                override fun onCollClick(
                    comment_id: String,
                    questionId: String,
                    collView: View,
                    isColl: Boolean
                ) {
                    // The collect animation plays only when the host is
                    // TiKuQuestionDetailsActivity; the request is sent whatever the host.
                    if (mActivity is TiKuQuestionDetailsActivity) {
                        (mActivity as TiKuQuestionDetailsActivity).showCollCommentAnim(collView, isColl)
                    }
                    viewModel?.apply {
                        addDispose(
                            AllModelSingleton.getCommentModel().collComment(
                                UserUtils.getUserIDByAppId(appID), appID, appType, tabKey, comment_id,
                                questionId
                            ).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                }, {
                                })
                        )
                    }
                }

                // The question id comes from the bean, falling back to the item's own question_id
                // through emptyWithDefault. Each menu callback is forwarded to the matching
                // showMenuAction method, with the tapped item where the action needs it.
                override fun showMenu(item: TempCommentData) {
                    viewModel?.apply {
                        commentDialogHelper.showNewCommentMenuDialog(
                            tabKey,
                            bean?.question_id.emptyWithDefault(item.question_id ?: ""),
                            appID,
                            appType,
                            sheetID, sheetTypeId,
                            commentSource, item,
                            isOfficial = UserUtils.getIsOfficial(appID),
                            ext2 = chapterId,
                            isCanLookNoThank = true,
                            call1 = {
                                showMenuAction1(it)
                            },
                            call2 = { isHot, forcedDepart ->
                                showMenuAction2(isHot,forcedDepart,item)
                            },
                            call3 = { switch, isPermissionMuster, userId,isSecrecy ->
                                showMenuAction3(switch,isPermissionMuster, userId,isSecrecy, item)
                            },
                            call4 = { title, isPermissionMuster, userId,isSecrecy ->
                                showMenuAction4(title, isPermissionMuster, userId,isSecrecy,item)
                            },
                            call5 = { isChecked, title ->
                                showMenuAction5(isChecked, title, item)
                            },
                            call6 = {
                                showMenuAction6()
                            }
                        )
                    }

                }
            })
        }
        recyclerView.adapter(commentAdapter!!)

        // Everything in this block applies only to the comment-out-size mode. Otherwise the list
        // shows just the header and whatever the adapter holds.
        if (isCommentOutSize) {
            stl_q_comment?.setIndicatorColor(SkinManager.get().getColor(R.color.blue_3982f7))
            stl_q_comment?.setTextSelectColor(SkinManager.get().getColor(R.color.white_ffffff))
            stl_q_comment?.setTextUnselectColor(SkinManager.get().getColor(R.color.color_3982f7))
            stl_q_comment?.setIndicatorColor(SkinManager.get().getColor(R.color.color_3982f7))
            stl_q_comment?.setBarColor(SkinManager.get().getColor(R.color.color_3982f7))
            stl_q_comment?.setBarColor(SkinManager.get().getColor(R.color.color_f0f6ff))
            srl_q_content?.apply {
                setOnRefreshListener(object : OnRefreshListener {
                    override fun onRefresh(it: RefreshLayout) {
                        viewModel?.let {
                            // Pull-to-refresh always restarts at page 1 and rebuilds the hot and
                            // new groups. It passes isNew false, so loadNewComment ends with
                            // finishRefresh.
                            currentPage = 1
                            refreshComment(it, false)
                        } ?: srl_q_content?.finishRefresh()
                    }

                })
                // The first trigger goes from page 0 to 1 and runs the full refreshComment with
                // isNew true, so the footer animation is finished. The next trigger goes from 1 to
                // 2 and appends through loadMoreComment. With no view model, the footer is closed
                // as having no more data.
                setOnLoadMoreListener {
                    if (!isMoreCommentLoading) {
                        viewModel?.let {
                            currentPage += 1
                            if (currentPage == 1) {
                                refreshComment(it, true)
                            } else {
                                loadMoreComment(it)
                            }
                        } ?: srl_q_content?.finishLoadMoreWithNoMoreData()
                    }

                }
            }
            stl_q_comment?.setOnTabSelectListener(object : OnTabSelectListener {
                override fun onTabSelect(position: Int) {
                    // If an earlier tab-driven scroll has not yet reached idle, the chosen tab is
                    // set on the bar again before the new scroll starts.
                    if (isTabClick) {
                        stl_q_comment!!.currentTab = position
                    }
                    rv_q_content!!.stopScroll()
                    isTabClick = true
                    // The data index of the "new" header plus one gives its adapter position. For
                    // example, a header at data index 12 scrolls to position 13. With no "new"
                    // header, indexOfFirst returns -1 and the list scrolls to the question at 0.
                    // Tab 0 scrolls to position 1, the first data row, which is the hot group when
                    // present.
                    if (position == 1) {
                        val index = commentAdapter?.data?.indexOfFirst {
                            it.itemType == 1 && it.pinnedTag == "new"
                        }?:0
                        rv_q_content!!.smoothScrollToPosition(index + 1)
                    } else
                        rv_q_content!!.smoothScrollToPosition(1)

                }

                override fun onTabReselect(position: Int) {
                }
            })
            rv_q_content?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // A first visible position above 0 means the question header has scrolled
                    // fully out of view. The sticky tab bar is then shown; otherwise it is hidden.
                    val firstVisible = (recyclerView.layoutManager as LinearLayoutManager)
                        .findFirstVisibleItemPosition()
                    if (firstVisible > 0) {
                        ll_q_comment_tab?.visible()
                        // Title bar state is changed only when this fragment's question is the
                        // view model's current one. showChildTitle is hidden only when there is no
                        // material and title_id resolves to "0" through checkNullOrEmptyReturn0.
                        if (viewModel?.currentQuestion?.value?.question_id == bean?.question_id) {
                            if (viewModel?.showTitleBarCommentSearch?.value == false) {
                                viewModel?.showTitleBarCommentSearch?.postValue(true)
                            }
                            if (materialBean == null && bean?.title_id.checkNullOrEmptyReturn0() == "0") {
                                viewModel?.showChildTitle?.postValue(false)
                            } else {
                                viewModel?.showChildTitle?.postValue(true)
                            }
                        }
                    } else {
                        ll_q_comment_tab?.gone()
                        if (viewModel?.currentQuestion?.value?.question_id == bean?.question_id) {
                            if (viewModel?.showTitleBarCommentSearch?.value == true) {
                                viewModel?.showTitleBarCommentSearch?.postValue(false)
                            }
                            viewModel?.showChildTitle?.postValue(true)
                        }
                    }
                    // Unless a tab click is in progress, the tab follows the first visible row. A
                    // row tagged "new" selects the last tab, and any other row selects tab 0. When
                    // the question header is first, the data index is -1, getOrNull returns null,
                    // and tab 0 is chosen.
                    if (!isTabClick) {
                        val pinnedTag = commentAdapter?.data?.getOrNull(firstVisible - (commentAdapter?.headerLayoutCount?:0))?.pinnedTag
                        if (pinnedTag == "new" &&
                            stl_q_comment!!.currentTab != (stl_q_comment!!.tabCount - 1)) {
                            stl_q_comment!!.currentTab = (stl_q_comment!!.tabCount -1)
                        } else if (pinnedTag != "new"
                            && stl_q_comment!!.currentTab !=0) {
                            stl_q_comment!!.currentTab = 0
                        }
                    }
                    val lastPosition = (recyclerView.layoutManager as LinearLayoutManager)
                        .findLastVisibleItemPosition()
                    //当前展示的最后一项大于：当前的数量-4
                    //当前未处于评论加载过程
                    //当前页码不小于1
                    //当前并未处于无法加载更多的状态
                    if (lastPosition > (recyclerView.layoutManager as LinearLayoutManager).itemCount - 4
                        && !isMoreCommentLoading
                        && currentPage >= 1
                        && !isNoMoreComment
                    ) {
                        viewModel?.let {
                            currentPage += 1
                            loadMoreComment(it)
                        } ?: srl_q_content?.finishLoadMoreWithNoMoreData()
                    }
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Any state other than idle, including settling after a fling, counts as
                    // sliding.
                    isSlide = newState != 0
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // Only idle ends tab-click suppression, so the tab set by a click holds
                        // through the whole smooth scroll.
                        isTabClick = false
                    }
                }

            })
        }
        // Set in both modes. There are exactly two tabs, so tabCount - 1 in onScrolled is the same
        // tab as position 1 in onTabSelect.
        stl_q_comment?.setTabData(arrayOf("最热", "最新"))
    }

    /**
     * Re-applies the title bar rules from onScrolled when the page becomes visible, because no
     * scroll event fires on resume. The layoutManager cast assumes the list view exists by then.
     */
    override fun onFragmentResume() {
        super.onFragmentResume()
        if (isCommentOutSize){
            val firstVisible = (rv_q_content?.layoutManager as LinearLayoutManager)
                .findFirstVisibleItemPosition()
            if (firstVisible <= 0) {
                viewModel?.let {
                    it.showTitleBarCommentSearch?.postValue(false)
                }
                viewModel?.let {
                    it.showChildTitle?.postValue(true)
                }
            } else {
                viewModel?.let {
                    it.showTitleBarCommentSearch?.postValue(true)
                }
                if (materialBean == null && bean?.title_id.checkNullOrEmptyReturn0() == "0") {
                    viewModel?.let {
                        it.showChildTitle?.postValue(false)
                    }
                } else {
                    viewModel?.let {
                        it.showChildTitle?.postValue(true)
                    }
                }
            }
        }

    }

    /**
     * Does nothing outside comment-out-size mode. The placeholder empty view has a button; tapping
     * it empties the placeholder frame and starts an automatic load-more. That load runs the
     * load-more listener, which moves page 0 to 1 and loads the first page.
     */
    fun setCommentEnableTrue(){
        if (isCommentOutSize) {
            isCanLoadComment = true
            srl_q_content?.setEnableRefresh(true)
            srl_q_content?.setEnableLoadMore(true)
            commentAdapter?.isUseEmpty(true)
            commentAdapter?.setEmptyView(R.layout.q_comment_load,rv_q_content as ViewGroup)
            commentAdapter?.emptyView?.findViewById<RoundButton>(R.id.rb_look_comment)?.let {
                it.setStrokeColor(SkinManager.get().getColor(R.color.gray_cccccc))
                it.clickWithTrigger {
                    commentAdapter?.emptyView?.apply {
                        if (this is FrameLayout) {
                            removeAllViews()
                        }
                    }
                    srl_q_content?.autoLoadMore(100,250,1f,false)
                }
            }

        }
    }

    /**
     * Returns the list to its unloaded state. It clears rows, stops refresh and load-more, and
     * resets the footer's no-more state, so a later setCommentEnableTrue starts again from page 0.
     */
    fun setCommentEnableFalse(){
        isCanLoadComment = false
        srl_q_content?.setEnableRefresh(false)
        srl_q_content?.setEnableLoadMore(false)
        srl_q_content?.resetNoMoreData()
        commentAdapter?.isUseEmpty(false)
        commentAdapter?.setNewData(arrayListOf())
        currentPage = 0
    }

    /**
     * The inflated question layout, which is the adapter's header view.
     */
    private var contentView: View?=null

    /**
     * Searches only inside the question header, not the whole fragment view.
     */
    fun <T:View> findViewById(resId:Int):T?{
        return contentView?.findViewById(resId)
    }

    /**
     * The comment ad is requested at most once per fragment instance and not at all when it is
     * closed for today. Sheet sources and tab keys "104" and "105" ask with the key "sheet";
     * others use their own tabKey. Success and failure both continue to loadNewComment, so the ad
     * never blocks comments. Only the first ad returned is kept.
     */
    private fun refreshComment(
        viewModel: TiKuQuestionDetailViewModel, isNew: Boolean
    ){
        if (!isRequestCommentAd && !TiKuOnLineHelper.isTodayCloseCommentAD()){
            isRequestCommentAd = true
            addDispose(AllModelSingleton.getIiKuLineModel().getCommentAd(
                when (viewModel.commentSource == "sheet" ||  viewModel.tabKey == "104"
                        || viewModel.tabKey == "105"){
                    true -> {
                        "sheet"
                    }
                    else -> {
                        viewModel.tabKey
                    }
                },
                viewModel.getAdChapterId(bean),
                UserUtils.getBigUserID(),
                viewModel.appID,
                viewModel.appType
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe ({
                    // When the ad list is empty, any previously kept ad stays in use.
                    if (it.size > 0) {
                        wrongCommentAdBean = it[0]
                    }
                    loadNewComment(viewModel,isNew)
                },{
                    loadNewComment(viewModel,isNew)
                }))
        }else{
            loadNewComment(viewModel,isNew)
        }
    }

    private var wrongCommentAdBean: WrongCommentAdBean?= null
    private var isRequestCommentAd = false

    /**
     * Fetches the hot page (page 1, 27 items) and the new page (currentPage, 10 items) in
     * parallel, and builds one flat list inside the zip function. The zip returns true when the
     * new page is full, which means more pages may exist. isNew chooses which refresh-layout
     * animation to finish, and isScrollToNew scrolls to the new group instead.
     */
    private fun loadNewComment(
        viewModel: TiKuQuestionDetailViewModel, isNew: Boolean, isScrollToNew:Boolean = false
    ) {
        // Cleared before the request, so the near-bottom trigger can resume once this page has
        // loaded.
        isNoMoreComment = false
        // Filled on the io thread inside the zipper and handed to the adapter only on the main
        // thread.
        val tempCommentList = arrayListOf<PinnedHeaderEntity<Any>>()
        addDispose(
            Observable.zip(
                getHotO(viewModel).subscribeOn(Schedulers.io()),
                getNewO(viewModel).subscribeOn(Schedulers.io()),
                BiFunction<CommentData, CommentData, Boolean>
                { t1: CommentData, t2: CommentData ->
                    hotCommentNum = t1.comment_count.checkNullOrEmptyReturn0()
                    // The hot group header appears only when there are hot comments, and its title
                    // carries the total hot count, not the size of this page.
                    if (t1.list?.isNotEmpty() == true) {
                        hotCommentCount = t1.list?.size?:0
                        tempCommentList.add(
                            PinnedHeaderEntity(
                                CommentListItemBean(),
                                1,
                                "最热评论($hotCommentNum)",
                                "hot"
                            )
                        )
                    } else {
                        hotCommentCount = 0
                    }
                    // A loaded ad not closed today goes in front of the sixth hot comment, at
                    // index 5. With 8 hot comments the order is comments 0–4, the ad, then
                    // comments 5–7; with 5 or fewer there is no ad. Each comment becomes a type 2
                    // row, its reply rows (type 5), then a type 3 row.
                    t1.list?.forEachIndexed { index, commentListItemBean ->
                        commentListItemBean.let { fa ->
                            wrongCommentAdBean?.let {
                                if (index == 5 && !TiKuOnLineHelper.isTodayCloseCommentAD()) {
                                    hotCommentCount += 1
                                    tempCommentList.add(
                                        PinnedHeaderEntity(
                                            it, 6, "", "hot"
                                        )
                                    )
                                }
                            }
                            tempCommentList.add(
                                PinnedHeaderEntity(
                                    fa, 2, "", "hot"
                                )
                            )
                            // Each reply is linked to its parent and its position within the
                            // parent's replies, and the parent's comment_id goes into the entity.
                            fa.replay?.forEachIndexed { index, commentSingleBean ->
                                commentSingleBean.parent_comment = fa
                                commentSingleBean.reply_index = index
                                tempCommentList.add(
                                    PinnedHeaderEntity(
                                        commentSingleBean, 5, "", "hot", fa.comment_id
                                    )
                                )
                            }
                            tempCommentList.add(
                                PinnedHeaderEntity(
                                    fa, 3, "", "hot"
                                )
                            )
                        }
                    }
                    // Adds an entry of type 4 when the hot total exceeds the 27 items fetched, so
                    // the rest can be reached. For example, "30" adds it and "27" does not.
                    if (t1.comment_count.checkNullOrEmptyReturn0()
                            .toInt() > 27
                    ) {
                        hotCommentCount += 1
                        tempCommentList.add(
                            PinnedHeaderEntity(
                                CommentListItemBean(), 4, t1.comment_count ?: "", "hot"
                            )
                        )
                    }
                    // The new header's title uses the question bean's comment_count, not a count
                    // from the new-comments response.
                    if (t2.list?.isNotEmpty() == true) {
                        tempCommentList.add(
                            PinnedHeaderEntity(
                                CommentListItemBean(),
                                1,
                                "最新评论(${bean?.comment_count})",
                                "new"
                            )
                        )
                    }
                    // The new group follows the same ad and row rules as the hot group, but
                    // hotCommentCount is not changed.
                    t2.list?.forEachIndexed { index, commentListItemBean ->
                        commentListItemBean.let { fa ->
                            wrongCommentAdBean?.let { wa ->
                                if (index == 5 && !TiKuOnLineHelper.isTodayCloseCommentAD()) {
                                    tempCommentList.add(
                                        PinnedHeaderEntity(
                                            wa, 6, "", "new"
                                        )
                                    )
                                }
                            }
                            tempCommentList.add(
                                PinnedHeaderEntity(
                                    commentListItemBean, 2, "", "new"
                                )
                            )
                            commentListItemBean.replay?.forEachIndexed { index, commentSingleBean ->
                                commentSingleBean.parent_comment = fa
                                commentSingleBean.reply_index = index
                                tempCommentList.add(
                                    PinnedHeaderEntity(
                                        commentSingleBean, 5, "", "new", fa.comment_id
                                    )
                                )
                            }
                            tempCommentList.add(
                                PinnedHeaderEntity(
                                    commentListItemBean, 3, "", "new"
                                )
                            )
                        }
                    }
                    (t2.list?.size ?: 0) >= 10
                }
            ).ioToMainThread()
                .subscribe ({
                    // Replaces all rows, so a refresh never duplicates earlier pages.
                    commentAdapter?.setNewData(tempCommentList)
                    // Used after a reply is posted. The 100 ms wait lets the adapter lay out the
                    // new rows before scrolling to the "new" header's adapter position, which is
                    // its data index plus one; with no header that is -1 + 1 = 0.
                    if (isScrollToNew) {
                        addDispose(waitMillsUI(100) {
                            // 滚动到最新评论分组
                            val index = tempCommentList.indexOfFirst {
                                it.itemType == 1 && it.pinnedTag == "new"
                            }
                            rv_q_content?.smoothScrollToPosition(index + 1)
                        })
                    } else if (isNew) {
                        // The first load comes from load-more, so the footer is finished. Fewer
                        // than 10 new comments locks the footer and sets isNoMoreComment. A scroll
                        // request left by scrollToHotComment is then carried out once.
                        when(it){
                            true -> {
                                srl_q_content?.finishLoadMore()
                            }
                            else -> {
                                isNoMoreComment = true
                                srl_q_content?.finishLoadMoreWithNoMoreData()
                            }
                        }
                        if (isScrollToNewHotComment){
                            isScrollToNewHotComment = false
                            scrollToHotComment()
                        }
                    } else {
                        // Pull-to-refresh path. A full page leaves load-more open; a short page
                        // locks it.
                        srl_q_content?.finishRefresh()
                        when(it){
                            true -> {
                            }
                            else -> {
                                isNoMoreComment = true
                                srl_q_content?.finishLoadMoreWithNoMoreData()
                            }
                        }
                    }
                    // Swaps the loading placeholder for the no-comments layout once a load has
                    // finished.
                    commentAdapter?.setEmptyView(R.layout.null_data_q_comment,rv_q_content as ViewGroup)
                }, {
                    // On failure the list is cleared, a pending hot scroll is dropped, and
                    // whichever animation this load started is finished. isNoMoreComment stays
                    // false.
                    commentAdapter?.setNewData(ArrayList())
                    commentAdapter?.setEmptyView(R.layout.null_data_q_comment,rv_q_content as ViewGroup)
                    isScrollToNewHotComment = false
                    if (isNew) {
                        srl_q_content?.finishLoadMore()
                    } else {
                        srl_q_content?.finishRefresh()
                    }
                })
        )
    }

    /**
     * Appends one page of new comments, with no group headers and no ad rows. Rows are built in
     * doOnNext on the io thread, because subscribeOn precedes observeOn, and are added on the main
     * thread. The caller must already have incremented currentPage.
     */
    private fun loadMoreComment(viewModel: TiKuQuestionDetailViewModel) {
        isMoreCommentLoading = true
        val tempCommentList = arrayListOf<PinnedHeaderEntity<Any>>()
        addDispose(getNewO(viewModel).doOnNext { commentListData ->
            commentListData.list?.forEachIndexed { index, commentListItemBean ->
                commentListItemBean.let { fa ->
                    tempCommentList.add(
                        PinnedHeaderEntity(
                            commentListItemBean,
                            2, "", "new"
                        )
                    )
                    commentListItemBean.replay?.forEachIndexed { index, commentSingleBean ->
                        commentSingleBean.parent_comment = fa
                        commentSingleBean.reply_index = index
                        tempCommentList.add(
                            PinnedHeaderEntity(
                                commentSingleBean, 5, "", "new", fa.comment_id
                            )
                        )
                    }
                    tempCommentList.add(
                        PinnedHeaderEntity(
                            commentListItemBean,
                            3, "", "new"
                        )
                    )
                }
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                commentAdapter?.addData(tempCommentList)
                // A page under the size of 10 is the last one; for example, 4 comments on page 3
                // lock the footer.
                if ((it.list?.size ?: 0) < 10) {
                    isNoMoreComment = true
                    srl_q_content?.finishLoadMoreWithNoMoreData()
                }else{
                    isNoMoreComment = false
                    srl_q_content?.finishLoadMore()
                }
                isMoreCommentLoading = false
            }, {
                commentAdapter?.setNewData(ArrayList())
                srl_q_content?.finishLoadMoreWithNoMoreData()
                // Stops the near-bottom trigger and releases the loading guard, so only an
                // explicit refresh can load again.
                isNoMoreComment = true
                isMoreCommentLoading = false
            })
        )
    }

    /**
     * Reads currentPage at call time and asks for 10 comments sorted as "new". Sheet tab keys use
     * the sheet endpoint with sheet ids, defaulting null ids to empty strings. A missing bean
     * sends an empty question id.
     */
    private fun getNewO(viewModel: TiKuQuestionDetailViewModel): Observable<CommentData> {
        return when (viewModel.tabKey) {
            "sheet", "sheet_test_center","sheet_muster" -> {
                AllModelSingleton.getCommentModel()
                    .getSheetCommentByQuestionID(
                        bean?.question_id ?:"",
                        "new",
                        viewModel.sheetID ?:"",
                        viewModel.sheetTypeId  ?:"",
                        viewModel.appID,
                        viewModel.appType,
                        currentPage,
                        10
                    )
            }
            else -> {
                AllModelSingleton.getCommentModel().getCommentByQuestionID(
                    UserUtils.getUserIDByAppId(viewModel.appID), viewModel.appID,
                    viewModel.appType, viewModel.tabKey, currentPage, 10, bean?.question_id
                    ?:"","new"
                )
            }
        }
    }

    /**
     * Always requests page 1 with 27 items, sorted as "new_hot". Hot comments past those 27 are
     * reached only through the hot comment screen.
     */
    private fun getHotO(viewModel: TiKuQuestionDetailViewModel): Observable<CommentData> {
        return when (viewModel.tabKey) {
            "sheet", "sheet_test_center","sheet_muster" -> {
                AllModelSingleton.getCommentModel()
                    .getSheetCommentByQuestionID(
                        bean?.question_id ?:"",
                        "new_hot",
                        viewModel.sheetID ?:"",
                        viewModel.sheetTypeId  ?:"",
                        viewModel.appID,
                        viewModel.appType,
                        1,
                        27
                    )
            }
            else -> {
                AllModelSingleton.getCommentModel().getCommentByQuestionID(
                    UserUtils.getUserIDByAppId(viewModel.appID), viewModel.appID,
                    viewModel.appType, viewModel.tabKey, 1, 27,
                    bean?.question_id ?:"","new_hot"
                )
            }
        }
    }

    /**
     * There are three cases. If inline comments are off, the full comment list opens. If nothing
     * is loaded yet, the first page loads through the isNew path and the scroll happens after it
     * arrives. Otherwise the list scrolls to position 1, the first data row.
     */
    fun scrollToHotComment(){
        if (!isCanLoadComment){
            toQuestionComment()
            return
        }
        if ( currentPage == 0){
            isScrollToNewHotComment = true
            viewModel?.let {
                currentPage = 1
                refreshComment(it,true)
            }
            return
        }
        rv_q_content?.smoothScrollToPosition(1)
    }

    /**
     * total_num is whatever the last hot response reported, which is "0" before any load.
     */
    fun toQuestionHotComment() {
        viewModel?.let {
            ARouter.getInstance().build("/comment/QuestionHotActivity")
                .withString("total_num", hotCommentNum)
                .withString("app_id", it.appID)
                .withString("app_type", it.appType)
                .withString("sheet_id", it.sheetID)
                .withString("sheet_type", it.sheetTypeId)
                .withString("question_id", bean?.question_id)
                .withString("tab_key", it.tabKey)
                .withString("tab_type", it.tabType)
                .navigation(mActivity)
        }
    }

    /**
     * For the "sheet_muster" tab key, sheet id and type come from the question bean instead of the
     * view model; missing values become empty strings.
     */
    fun toQuestionComment() {
        ARouterUtils.goToCommentListActivity(
            viewModel?.appType ?: "",
            viewModel?.appID ?: "",
            viewModel?.tabKey ?: "",
            viewModel?.tabType ?: "",
            "question",
            bean?.question_id ?: "",
            UserUtils.getUserIDByAppId(viewModel?.appID ?: ""),
            if (viewModel?.tabKey == "sheet_muster"){
                bean?.sheet_id ?: ""
            }else{
                viewModel?.sheetID ?: ""
            },
            if (viewModel?.tabKey == "sheet_muster"){
                bean?.sheet_type ?: ""
            }else{
                viewModel?.sheetTypeId ?: ""
            },
            viewModel?.getAdChapterId(bean)?:"",
            bean?.is_comment == "1",
            false,
            "",
            viewModel?.isHaveCReward ?: false,
            viewModel?.commentRuleImg ?: "",
            viewModel?.commentRuleDes ?: "",
            context = mActivity
        )
    }

    /**
     * Reply-related arguments are null, so the dialog posts a top-level comment. After a
     * successful submit the comment is inserted locally only when inline comments are on and a
     * page is loaded, and result runs either way. hideDialog runs on every dismissal.
     */
    fun showWriteComment(
        result:()-> Unit
    ){
        viewModel?.let { viewModel ->
            commentDialogHelper.showAddCommentDialog(
                viewModel.tabKey,
                null,
                null,
                null,
                null,
                viewModel.appID,
                viewModel.appType,
                bean?.question_id ?: "",
                if (viewModel.tabKey == "sheet_muster"){
                    bean?.sheet_id ?: ""
                }else{
                    viewModel.sheetID
                },
                if (viewModel.tabKey == "sheet_muster"){
                    bean?.sheet_type ?: ""
                }else{
                    viewModel.sheetTypeId
                },
                isHaveCReward = viewModel.isHaveCReward,
                commentRuleImg = viewModel.commentRuleImg,
                onDismiss = { isCanSubmit, comment_id, content, imgUrl ->
                    if (isCanSubmit) {
                        if (isCanLoadComment && currentPage != 0) {
                            addCommentData(comment_id, content, imgUrl,false, null)
                        }
                        result()
                    }
                    hideDialog()
                },
                getImageCall = { getImage ->
                    viewModel.imgResult = getImage
                },
                showDegree = {
                    showWaitDialog("")
                })
        }
    }

    /**
     * Increments the bean's comment count, with null or empty counted as 0, marks the question as
     * commented and tells observers to refresh the count. A reply reloads from page 1 and scrolls
     * to the new group, because reply rows need server data. A new comment is built locally and
     * inserted without a request.
     */
    fun addCommentData(
        commentId: String?,
        content: String,
        imgUrl: String,
        isReply: Boolean,
        item: TempCommentData?
    ) {
        bean?.apply {
            comment_count = "${comment_count.checkNullOrEmptyReturn0().toInt()+1}"
        }
        bean?.is_comment = "1"
        viewModel?.refreshCommentNum?.postValue(true)
        if (isReply){
            viewModel?.let {
                currentPage = 1
                loadNewComment(it,false,true)
            }
        } else {
            val commentBean = CommentListItemBean().apply {
                this.comment_id = commentId
                this.content = content
                this.img_url = imgUrl
                this.sheet_id = viewModel?.sheetID
                this.avatar = UserUtils.getUserIcon()
                this.nickname = UserUtils.getUserName()
                this.user_id =
                    UserUtils.getUserIDByAppId(viewModel?.appID.detailAppId())
                // ctime is in seconds, from the current milliseconds divided by 1000.
                this.ctime = "${TimeUtils.getNowMills() / 1000}"
                this.publish_time = "刚刚"
                this.location = UserUtils.getUserCollegesName()
                this.postgraduate_name = UserUtils.getUserPostgraduateName()
                this.is_official = if (UserUtils.getBigIsOfficial()) "1" else "0"
                this.is_del = "0"
            }
            commentAdapter?.apply {
                val newHeader = data.firstOrNull {
                    it.itemType == 1 && it.pinnedTag == "new"
                }
                // The new comment goes first in the new group. If the group does not exist, a
                // header titled with the just-incremented count is appended with it.
                if (newHeader != null) {
                    // indexOf is re-evaluated after the first insert, so the type 3 row lands
                    // right after the type 2 row. For example, a header at 10 puts the rows at 11
                    // and 12.
                    data.add(data.indexOf(newHeader) + 1, PinnedHeaderEntity(commentBean, 2, "", "new"))
                    data.add(data.indexOf(newHeader) + 2, PinnedHeaderEntity(commentBean, 3, "", "new"))
                } else {
                    data.add(PinnedHeaderEntity(CommentListItemBean(), 1, "最新评论(${bean?.comment_count})", "new"))
                    data.add(PinnedHeaderEntity(commentBean, 2, "", "new"))
                    data.add(PinnedHeaderEntity(commentBean, 3, "", "new"))
                }
                // A full notify is used because rows were inserted directly into data.
                notifyDataSetChanged()
                rv_q_content!!.smoothScrollToPosition(data.indexOfFirst {
                    it.itemType == 1 && it.pinnedTag == "new"
                } + 1)
            }
        }
    }

    /**
     * If the question header is off screen, the list jumps to the top. Otherwise, when the
     * header's bottom is above the list's bottom edge, it scrolls by that gap toward the start.
     * For example, height 1000 and header bottom 700 give scrollBy(0, -300).
     */
    fun _toScrollHeaderBottom() {
        rv_q_content?.apply {
            (layoutManager as LinearLayoutManager).let { manager ->
                if (manager.findFirstVisibleItemPosition() > 0) {
                    scrollToPosition(0)
                } else {
                    val distance = measuredHeight - (manager.findViewByPosition(0)?.bottom ?: 0)
                    if (distance > 0) {
                        scrollBy(0, -distance)
                    }
                }
            }
        }
    }

    /**
     * The larger of the header's laid-out height (0 if not inflated) and _getContentHeight().
     */
    fun _getQContentHeight(): Int {
        return max(contentView?.height ?: 0, _getContentHeight())
    }

    /**
     * Estimates the offset as if every item above had the first visible item's height. For
     * example, position 3 with height 200 and top -50 gives 600 + 50 = 650. Without a list it
     * returns 0.
     */
    fun _getQContentScrollY(): Int {
        return rv_q_content?.let {
            (it.layoutManager as LinearLayoutManager).run {
                val firstPosition = findFirstVisibleItemPosition()
                val firstItemView = findViewByPosition(firstPosition)
                firstPosition * (firstItemView?.height ?: 0) - (firstItemView?.top ?: 0)
            }
        } ?: 0
    }

    // 根据滚动位置显示或隐藏回到顶部按钮
    class RecyclerScroll(
        mFragment: BaseTiKuDetailCommentFragment<*, *, *>
    ) : RecyclerView.OnScrollListener() {
        /**
         * The last scroll state reported to this listener.
         */
        var newState = 0

        var mFragment: BaseTiKuDetailCommentFragment<*, *, *>? =
            WeakReference(mFragment).get()

        /**
         * When scrolling stops, the button appears if the list has been measured and is either
         * past the header or scrolled more than one list height.
         */
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            this.newState = newState
            val mLinearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
            val first = mLinearLayoutManager.findFirstVisibleItemPosition()
            if (newState == RecyclerView.SCROLL_STATE_IDLE && (recyclerView.computeVerticalScrollOffset()
                        > recyclerView.getMeasuredHeight() || first > 0) && recyclerView.getMeasuredHeight() > 0
            ) {
                mFragment?.showToTopView()
            }
        }

        /**
         * While moving, the button appears only on an upward scroll (dy < 0) past the same
         * threshold. It hides within the first list height or on any downward scroll. For example,
         * height 1000, offset 1500 and dy -20 shows it, and dy 20 hides it.
         */
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            mFragment?.let {
                val mLayoutManager = recyclerView.layoutManager
                val mLinearLayoutManager = mLayoutManager as LinearLayoutManager
                val first = mLinearLayoutManager.findFirstVisibleItemPosition()
                if ((recyclerView.computeVerticalScrollOffset() > recyclerView.getMeasuredHeight()
                            || first > 0) && dy < 0 && recyclerView.getMeasuredHeight() > 0
                ) {
                    it.showToTopView()
                } else if (recyclerView.computeVerticalScrollOffset() <= recyclerView.getMeasuredHeight()
                    || dy > 0
                ) {
                    it.hideToTopView()
                }
            }
        }
    }

    private var mRecyclerScrollLis: RecyclerScroll? = null
    private var topShowAni: ObjectAnimator? = null

    /**
     * Starts the fade only from GONE, so repeated show calls during a scroll don't restart it. The
     * alpha goes from 0 to 1 over 1000 ms.
     */
    private fun showToTopView() {
        if (iv_to_top?.visibility == View.GONE) {
            topShowAni =
                ObjectAnimator.ofFloat(iv_to_top, "alpha", 0f, 1f)
            topShowAni?.duration = 1000
            topShowAni?.start()
            iv_to_top?.visible()
        }
    }

    /**
     * Cancels a running fade so it cannot keep animating a hidden button.
     */
    private fun hideToTopView() {
        iv_to_top?.gone()
        topShowAni?.cancel()
    }

    /**
     * Rebinds every row so they pick up resources for the new configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        commentAdapter?.notifyDataSetChanged()
    }

    /**
     * Detaches the back-to-top listener and stops the fade while the view still exists, before the
     * superclass tears it down.
     */
    override fun onDestroyView() {
        mRecyclerScrollLis?.let {
            rv_q_content?.removeOnScrollListener(it)
        }
        topShowAni?.apply {
            cancel()
        }
        super.onDestroyView()
    }

}
