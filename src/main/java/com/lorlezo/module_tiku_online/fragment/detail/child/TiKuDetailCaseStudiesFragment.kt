/*
 * A case-study question screen: shared material (LaTeX text and images) sits in a resizable scroll
 * area above a ViewPager of sub-questions with tabs. Everything comes from the activity-scoped
 * TiKuQuestionDetailViewModel. initView picks the entries of viewModel.list whose title_id equals
 * caseId, shows the material from titlesMap, sizes the material pane, attaches the drag handler
 * and builds the pager, in that order. Page changes push the shown question into
 * viewModel.currentQuestion and the progress header. The material height is kept in
 * currentCaiLiaoHeight as a fraction of _getContentViewHeight, and the resize methods all mutate
 * the same layoutParams object.
 */
package com.lorlezo.module_tiku_online.fragment.detail.child

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.SizeUtils
import com.lorlezo.lib_common.utils.GlideApp
import com.lorlezo.lib_model.Event.EventEnum
import com.lorlezo.lib_model.base.fragment.RealVisibleHintBaseFragment
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.tiku.CaseTitlesBean
import com.lorlezo.lib_model.bean.tiku.QuestionAdapterBean
import com.lorlezo.lib_model.contract.EmptyContract
import com.lorlezo.lib_model.extensions.applyNightMode
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.dp2px
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.inVisible
import com.lorlezo.lib_model.extensions.uiThread
import com.lorlezo.lib_model.extensions.waitMillsUI
import com.lorlezo.lib_model.help.ConvertImgUtils
import com.lorlezo.lib_model.presenter.EmptyPresenter
import com.lorlezo.lib_model.util.LatexUtil
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.adapter.TiKuDetailCaseStudiesFragmentAdapter
import com.lorlezo.module_tiku_online.fragment.detail.BaseTiKuDetailCommentFragment
import com.lorlezo.module_tiku_online.viewmodel.TiKuQuestionDetailViewModel
import com.wind.me.xskinloader.SkinManager
import kotlinx.android.synthetic.main.fragment_case_question.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.math.abs

/**
 * @Description 案例分析题
 */
class TiKuDetailCaseStudiesFragment : RealVisibleHintBaseFragment<String, EmptyContract.View, EmptyContract.Presenter>() {
    /**
     * Sub-questions of this case in display order; questionIndex holds the position in
     * viewModel.list, not the pager page. Filled in initView and rebuilt in delQuestion.
     */
    var caseList: MutableList<QuestionAdapterBean> = ArrayList()
    /**
     * Read from the "temp_id" argument; used both as the key into titlesMap and to filter
     * viewModel.list by title_id.
     */
    var caseId = ""

    /**
     * 原始材料高度
     */
    private var currentCaiLiaoHeight = 0f

    /**
     * 原始材料的最小高度
     */
    private var contentMinHeight = SizeUtils.dp2px(60f)

    /**
     * 原始材料的原始高度
     */
    private lateinit var layoutParams: LinearLayout.LayoutParams
    /**
     * Raw screen Y of the previous touch event; each ACTION_MOVE measures its delta against it and
     * then replaces it.
     */
    private var lasty = 0f

    /**
     * Resolved against the activity, so the host and every case fragment share list, titlesMap,
     * scrollPosition and currentQuestion.
     */
    private val viewModel: TiKuQuestionDetailViewModel by lazy {
        ViewModelProvider(mActivity as ViewModelStoreOwner).get(TiKuQuestionDetailViewModel::class.java)
    }
    /**
     * Stays null when caseList is empty; the methods that go through mAdapter?. then do nothing,
     * and onNext never calls its callback.
     */
    private var mAdapter: TiKuDetailCaseStudiesFragmentAdapter? = null

    /**
     *用来记录点击事件用的
     */
    var startClickTime: Long = 0

    /**
     *是否撤销该滑动事件
     */
    var isClick = false

    /**
     * First element of the titlesMap list for caseId; supplies latex_data for _updateLatex and
     * gates resetCailiaoHeight.
     */
    var caseTitlesBean: CaseTitlesBean? = null

    companion object {
        /**
         * The id is stored under "temp_id", the key initView reads back.
         */
        fun getInstance(caseId: String): TiKuDetailCaseStudiesFragment {
            val fragment = TiKuDetailCaseStudiesFragment()
            val bundle = Bundle()
            bundle.putString("temp_id", caseId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_case_question
    }

    override fun getPresenter(): IPresenter<EmptyContract.View> {
        return EmptyPresenter()
    }

    override fun initView() {
        caseId = getArguments()?.getString("temp_id") ?: ""
        // inVisible keeps the title's space in the layout while hiding it; gone removes it
        // entirely.
        if (viewModel.isHaveChildTitle) {
            tv_c_q_child_title?.inVisible()
        } else {
            tv_c_q_child_title?.gone()
        }
        // The current value is applied immediately and the observer below handles later updates,
        // so setCommomTitle can run twice for the same data.
        if (viewModel.titlesMap.isNotEmpty()) {
            caseTitlesBean = viewModel.titlesMap[caseId]?.value?.getOrNull(0)
            caseTitlesBean?.let {
                setCommomTitle(it)
            }
        }
        viewModel.titlesMap[caseId]?.observe(this, Observer {
            caseTitlesBean = it?.getOrNull(0)
            caseTitlesBean?.let { it1 ->
                setCommomTitle(it1)
            }
        })
        // index is the position in the whole list; e.g. matches at 4, 5 and 6 give three pages
        // with questionIndex 4, 5 and 6.
        viewModel.list.forEachIndexed { index, item ->
            if (item.title_id == caseId) {
                this.caseList.add(QuestionAdapterBean().apply {
                    questionId = item.question_id
                    type = item.type
                    questionParentId = item.title_id
                    questionIndex = index
                    question = item
                })
            }
        }
        nightChange()
        // Must run before addCailiaoListener, because it initialises the lateinit layoutParams
        // that _moveMethod uses.
        _showCailiaoLayout()
        addCailiaoListener()
        initViewPager()
    }

    /**
     * Shows the common title text, then rebuilds the image column from common_img_url, hiding it
     * when the list is null or empty.
     */
    fun setCommomTitle(caseTitlesBean: CaseTitlesBean) {
        _showCailiaoTitle(caseTitlesBean.common_title ?: "")
        val ll_cailiao_imgs = mView.findViewById<LinearLayout>(R.id.ll_cailiao_imgs)
        // Old images are removed first, so a repeated call does not add duplicates.
        clearLayout(ll_cailiao_imgs)
        val imgList = caseTitlesBean.common_img_url
        if (!imgList.isNullOrEmpty()) {
            ll_cailiao_imgs.visibility = View.VISIBLE
            for (s in imgList) {
                val v = ImageView(mActivity as Context)
                // Each image gets its own wrap-content ImageView with a 10dp top margin; tapping
                // it opens a preview of that URL.
                val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                params.topMargin = SizeUtils.dp2px(10f)
                v.layoutParams = params
                v.scaleType = ImageView.ScaleType.FIT_XY
                // With no activity, the image is neither loaded nor clickable but the empty view
                // is still added.
                mActivity?.let {
                    GlideApp.with(it).load(s).into(v)
                    v.clickWithTrigger {
                        ConvertImgUtils.showPreviewImg(mActivity as Context, v, s)
                    }
                }
                ll_cailiao_imgs.addView(v.apply {
                    applyNightMode()
                })
            }
        } else {
            ll_cailiao_imgs.visibility = View.GONE
        }
    }

    fun clearLayout(layout: ViewGroup) {
        while (layout.childCount > 0) {
            layout.removeViewAt(0)
        }
    }

    /**
     * Builds one tab per sub-question, titled from title_num, and binds tabs and pager; an empty
     * caseList leaves the pager without an adapter.
     */
    fun initViewPager() {
        if (this.caseList.size > 0) {
            val titles: MutableList<String> = ArrayList()
            this.caseList.forEach {
                titles.add("第" + it.question?.title_num + "问")
            }
            mAdapter = TiKuDetailCaseStudiesFragmentAdapter(this.caseList, childFragmentManager)
            viewPager.setOffscreenPageLimit(1)
            viewPager?.adapter = mAdapter
            if (tab_tiku_case_studies != null) {
                tab_tiku_case_studies.setViewPager(viewPager, titles.toTypedArray())
            }
            addListener()
            gotoPage()
            // The delayed jump in gotoPage has not happened yet, and the listener gets no
            // selection event for the starting page, so the progress header is set here for page
            // 0.
            if (viewPager.currentItem == 0) {
                explain_case_top.init("", viewModel.getCurrentIndex(this.caseList[0].questionIndex), viewModel.maxIndex, true)
            }
        }
    }

    /**
     * 监听ViewPager
     */
    private fun addListener() {
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // The header updates on every selection, but currentQuestion changes only while this
            // fragment is resumed, so a preloaded fragment does not overwrite it.
            override fun onPageSelected(position: Int) {
                explain_case_top.init("", viewModel.getCurrentIndex(this@TiKuDetailCaseStudiesFragment.caseList[position].questionIndex), viewModel.maxIndex, true)
                if (isResumed) {
                    changeQuestion(position)
                }
            }
        })
    }

    /**
     * 滑动到指定题目
     */
    private fun gotoPage() {
        // Only non-negative positions are handled. After a match, scrollPosition is set to -1 so later
        // calls don't jump again. The 100 ms delay lets the pager attach its adapter first.
        if (viewModel.scrollPosition >= 0) {
            viewModel.compositeDisposable.add(waitMillsUI(100) {
                caseList.forEachIndexed { index, questionAdapterBean ->
                    if (questionAdapterBean.questionIndex == viewModel.scrollPosition) {
                        viewPager.currentItem = index
                        viewModel.scrollPosition = -1
                    }
                }
            })
        }
    }

    /**
     * 改变题目
     */
    fun changeQuestionParent(isLeft: Boolean = false) {
        // Entering backwards (isLeft) opens the last sub-question, otherwise the first; e.g.
        // countSize 3 gives page 2 or 0.
        val position = if (isLeft) (mAdapter?.countSize ?: 0) - 1 else 0
        // Setting the page the pager is already on fires no selection event, so that case calls
        // changeQuestion directly.
        if (position != viewPager.currentItem) {
            tab_tiku_case_studies.setCurrentTab(position, false)
            viewPager.setCurrentItem(position, false)
        } else {
            changeQuestion(position)
        }
    }

    /**
     * 切换题目
     */
    fun changeQuestion(position: Int) {
        // Publishes the adapter's question for this page and picks the child title:
        // question_type_tips in exam mode when tabKey is not "1" and tabType is "5", otherwise
        // exam_tips or childTitle.
        mAdapter?.getCurrentAdapterQuestion(position)?.question?.apply {
            viewModel.currentQuestion.postValue(this)
            if (viewModel.isHaveChildTitle) {
                if (viewModel.isExam && viewModel.tabKey != "1" && viewModel.tabType == "5") {
                    tv_c_q_child_title?.text = question_type_tips
                } else if (viewModel.isExamTitle) {
                    tv_c_q_child_title?.text = viewModel.exam_tips
                } else {
                    tv_c_q_child_title?.text = viewModel.childTitle
                }
            }
        }
    }

    /**
     * 下一题的方法
     */
    fun onNext(result: (Boolean) -> Unit) {
        // result(true) means the pager advanced with animation; result(false) at the last page
        // lets the caller move past this case.
        mAdapter?.let { adapter ->
            if (viewPager.getCurrentItem() < adapter.count - 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true)
                result(true)
            } else {
                result(false)
            }
        }
    }

    /**
     * 删除试题
     */
    fun delQuestion(isNoChild: (Boolean) -> Unit) {
        // Rebuilds caseList from viewModel.list, which is expected to already lack the deleted
        // question, then reports whether any sub-question is left.
        mAdapter?.apply {
            this@TiKuDetailCaseStudiesFragment.caseList.clear()
            changeAdapterData()
            changeList(this@TiKuDetailCaseStudiesFragment.caseList)
            if (count > 0) {
                isNoChild(false)
                val titles: MutableList<String> = ArrayList()
                this@TiKuDetailCaseStudiesFragment.caseList.forEach {
                    titles.add("第" + it.question?.title_num + "问")
                }
                if (tab_tiku_case_studies != null) {
                    tab_tiku_case_studies.setViewPager(viewPager, titles.toTypedArray())
                }
                // When the removed page was the last one, e.g. count 2 with current item 2, the
                // pager moves to page 1 and next is posted.
                if (viewPager.getCurrentItem() >= count) {
                    viewModel.next.postValue(true)
                    notifyDataSetChanged()
                    viewPager?.setCurrentItem(count - 1)
                } else {
                    notifyDataSetChanged()
                    // Otherwise the page index stays the same, but it may now show another
                    // question, so currentQuestion is republished.
                    val bean = getCurrentAdapterQuestion(viewPager.currentItem)
                    bean?.question?.apply {
                        viewModel.currentQuestion.postValue(bean.question)
                    }
                }
            } else {
                isNoChild(true)
            }
        }
    }

    /**
     * Same filter as initView, appending to caseList; the caller clears the list first.
     */
    private fun changeAdapterData() {
        viewModel.list.forEachIndexed { index, item ->
            if (item.title_id == caseId) {
                this.caseList.add(QuestionAdapterBean().apply {
                    questionId = item.question_id
                    type = item.type
                    questionParentId = item.title_id
                    questionIndex = index
                    question = item
                })
            }
        }
    }

    /**
     * Forwards to the child fragment of the visible page and calls result only if that fragment
     * invokes its callback.
     */
    fun showWriteComment(result: () -> Unit) {
        getCurrentFragment()?.showWriteComment {
            result()
        }
    }

    fun scrollToHotComment() {
        getCurrentFragment()?.scrollToHotComment()
    }

    /**
     * 显示原始材料布局初始高度
     */
    private fun _showCailiaoLayout() {
        // The cast requires scroll_view to sit in a LinearLayout; this object is kept and edited
        // by every later resize.
        layoutParams = scroll_view?.layoutParams as LinearLayout.LayoutParams
        // The stored fraction is reapplied to the current content height; at 0 it defaults to 2/3,
        // e.g. 1200px content gives an 800px pane.
        if (currentCaiLiaoHeight > 0) {
            layoutParams.height = (currentCaiLiaoHeight * _getContentViewHeight()).toInt()
            scroll_view?.layoutParams = layoutParams
        } else {
            currentCaiLiaoHeight = 2.0f / 3.0f
            layoutParams.height = (_getContentViewHeight() * currentCaiLiaoHeight).toInt()
            scroll_view?.layoutParams = layoutParams
        }
        // Applies the same snapping as the end of a drag.
        _moveUpMethod()
    }

    /**
     * 状态切换的时候改变对应的高度
     */
    private fun resetCailiaoHeight() {
        // Zeroing the fraction makes the pane return to 2/3 of the new screen height after
        // rotation.
        if (caseTitlesBean != null) {
            currentCaiLiaoHeight = 0f
            _showCailiaoLayout()
        }
    }

    /**
     * 点击事件上滑的方法
     */
    private fun _moveUpMethod() {
        // A pane of 120dp or less collapses to the 60dp minimum; otherwise only the fraction is
        // recorded, e.g. 600px of 1200px stores 0.5.
        if (layoutParams.height <= SizeUtils.dp2px(120f)) {
            val heightScale = contentMinHeight.toFloat() / _getContentViewHeight()
            changeCurrentCaiLiaoHeight(heightScale)
            layoutParams.height = contentMinHeight
            scroll_view?.layoutParams = layoutParams
        } else {
            val heightScale = layoutParams.height.toFloat() / _getContentViewHeight()
            changeCurrentCaiLiaoHeight(heightScale)
        }
    }

    private fun changeCurrentCaiLiaoHeight(heightScale: Float) {
        currentCaiLiaoHeight = heightScale
    }

    private fun _getContentViewHeight(): Int {
        // Screen height in dp converted to px, minus 60dp.
        return dp2px(mActivity.resources.configuration.screenHeightDp, mActivity) - SizeUtils.dp2px(60f)
    }

    /**
     * These getters return measured sizes, which are only meaningful after layout, and 0 for
     * hidden sections.
     */
    fun _getPublicProgressLayoutHight(): Int {
        return if (explain_case_top.visibility == View.VISIBLE) explain_case_top.measuredHeight else 0
    }

    fun _getPublicLayoutHeight(): Int {
        return if (rl_cailiao.visibility == View.VISIBLE) rl_cailiao.measuredHeight else 0
    }

    fun _getPublicContentHeight(): Int {
        // Whichever is taller, the material content or the material header section.
        return Math.max(ll_cailiao_content.measuredHeight, _getPublicLayoutHeight())
    }

    fun _getPublicTabHeight(): Int {
        return tab_tiku_case_studies.measuredHeight
    }

    fun _getPublicScrollY(): Int {
        val sc = sv_cailiao
        return sc?.scrollY ?: 0
    }

    /**
     * Scrolls the material scroll view by y pixels; a negative y scrolls up.
     */
    fun scrollPublic(y: Int) {
        val sc = sv_cailiao
        sc?.scrollBy(0, y)
    }

    /**
     * LaTeX layout needs the text view's width, so formatting waits for the next global layout and
     * then unregisters so it runs once; a dead observer falls back to posting.
     */
    private fun _showCailiaoTitle(tv_cailiao_title: String) {
        tv_cailiao.text = tv_cailiao_title
        val tvCailiao: View = tv_cailiao
        val tvObserver = tvCailiao.viewTreeObserver
        if (tvObserver.isAlive) {
            tvObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    tvCailiao.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    _updateLatex()
                }
            })
        } else {
            tvCailiao.post(java.lang.Runnable { uiThread { _updateLatex() } })
        }
    }

    fun _updateLatex() {
        tv_cailiao?.apply {
            // The text is reformatted with the width inside the padding as the space available.
            setText(LatexUtil.formatText(mActivity as Context, text.toString(), SpannableStringBuilder(text), caseTitlesBean?.latex_data, width - paddingLeft - paddingRight))
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        resetCailiaoHeight()
    }

    /**
     * Positive dy (finger moving down) shrinks the pane by dy pixels; e.g. 400px with dy 10
     * becomes 390px if that still exceeds 60dp.
     */
    private fun _moveMethod(dy: Float) {
        val height = (layoutParams.height - dy).toInt()
        //当滑动高度小于这个高度的时候就不执行滑动，防止把滑动滑过
        if (height > contentMinHeight) {
            val currentTop = scroll_view?.top ?: 0
            val limitTop = rl_selection.measuredHeight + explain_case_top.measuredHeight
            // Growing is allowed only while the pane's top stays more than the minimum height
            // below the header heights; shrinking is always allowed.
            if (currentTop > limitTop + contentMinHeight || dy > 0) {
                layoutParams.height = height
                scroll_view?.layoutParams = layoutParams
            }
        }
    }

    /**
     * Finds the child whose position equals the question index of the visible page; null when none
     * matches or there is no adapter.
     */
    fun getCurrentFragment(): BaseTiKuDetailCommentFragment<*, *, *>? {
        for (fragment in childFragmentManager.fragments) {
            if (fragment is BaseTiKuDetailCommentFragment<*, *, *>) {
                if (fragment.position == mAdapter?.getCurrentQuestionIndex(viewPager.currentItem)) {
                    return fragment
                }
            }
        }
        return null
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun addCailiaoListener() {
        // Local to this listener, holding the down position in view coordinates for the movement
        // check.
        var mDownY = 0f
        rl_selection?.setOnTouchListener { _, event ->
            val y = event.rawY
            if (event.action == MotionEvent.ACTION_DOWN) {
                //记录按下时候的坐标
                lasty = y
                mDownY = event.y
                startClickTime = System.currentTimeMillis()
                isClick = false
            } else if (event.action == MotionEvent.ACTION_MOVE) {
                val dy = y - lasty// 记录位置变化
                lasty = y
                _moveMethod(dy)
            } else if (event.action == MotionEvent.ACTION_UP) {
                // Set when the press lasted over 200 ms or moved over 6px vertically; the pane is
                // then snapped and the event consumed, while a short still tap returns false.
                isClick = System.currentTimeMillis() - startClickTime > 200 || abs(event.y - mDownY) > 6
                if (isClick) {
                    _moveUpMethod()
                }
            }
            isClick
        }
        // The body is empty; setting a listener makes rl_selection clickable.
        rl_selection?.setOnClickListener {
        }
    }


    /**
     * Exam-card selection: a non-Int value becomes -1, so gotoPage does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveEnumEvent(event: EventEnum) {
        when (event) {
            EventEnum.DETAIL_EXAM_CARD_SELECT -> {
                viewModel.scrollPosition = event.value as? Int ?: -1
                gotoPage()
            }
            else -> {
            }
        }
    }

    override fun receiveEvent(selectTagEvent: String) {
        when (selectTagEvent) {
            "night_mode_change" -> {//夜间模式
                nightChange()
            }
        }
    }

    /**
     * Reads the tab colours through SkinManager again so they follow the current skin after night
     * mode changes.
     */
    private fun nightChange() {
        tab_tiku_case_studies?.let {
            it.setTextSelectColor(SkinManager.get().getColor(R.color.blue_3982f7))
            it.setTextUnselectColor(SkinManager.get().getColor(R.color.black_333333))
        }
    }

}
