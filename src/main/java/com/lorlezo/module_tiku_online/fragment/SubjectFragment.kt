/*
 * Shows a chapter tree for one question-bank tab inside a lazily loaded ViewPager2 page, with
 * `SubjectPresenter` supplying the data. The fragment asks the presenter to `getData()` on first
 * visibility, after an unlock, on resume events, after a school pick and after a filter change.
 * The presenter then calls back into the view methods here, such as `showChapterList`,
 * `showQuestionRecord` and `showSiftLayout`. Tapping a chapter opens a note list, a year intro
 * screen or an answer card, depending on the presenter's `type` and `tab_type`. Locked chapters go
 * through `UnlockHelper`, whose callback reports back to the presenter using the item kept in
 * `unlockItem`.
 */
package com.lorlezo.module_tiku_online.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.StringUtils
import com.lorlezo.lib_common.utils.GlideApp
import com.lorlezo.lib_model.Event.DelQuestionEvent
import com.lorlezo.lib_model.Event.SchoolSelectEvent
import com.lorlezo.lib_model.QuestionConstants
import com.lorlezo.lib_model.base.fragment.LazyBaseFragmentForVp2
import com.lorlezo.lib_model.bean.app.UnlockBean
import com.lorlezo.lib_model.bean.online.OnLineChapterBean
import com.lorlezo.lib_model.bean.tiku.OnlineUserAnswerCacheBean
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.help.UnlockHelper
import com.lorlezo.lib_model.listener.OnUnlockItemClickListener
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.lib_model.viewmodel.HomePageViewModel
import com.lorlezo.lib_model.widget.RoundButton
import com.lorlezo.library.adapter.base.ext.adapter
import com.lorlezo.library.adapter.base.ext.linear
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.adapter.tree.TikuExpandCompatListAdapter
import com.lorlezo.module_tiku_online.contract.SubjectContract
import com.lorlezo.module_tiku_online.presenter.SubjectPresenter
import com.lorlezo.module_tiku_online.widget.home.TiKuSelectPopupWindow2
import com.wind.me.xskinloader.SkinManager
import kotlinx.android.synthetic.main.fragment_ti_ku_subject_online.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import razerdp.basepopup.BasePopupWindow

/**
 * 分章节练习
 */
class SubjectFragment : LazyBaseFragmentForVp2<String,SubjectContract.View,SubjectContract.Presenter>(), SubjectContract.View {

    /**
     * Set by the filter popup's selection callback and cleared on dismiss, so several picks in one
     * popup session cause only one reload.
     */
    var isSelectChanged = false
    /**
     * The chapter whose unlock flow is in progress; `unlockListener` reads it after the helper
     * reports success, so it must be set before `showUnlock()` is called.
     */
    private var unlockItem:UnlockBean?=null
    private var mAdapter: TikuExpandCompatListAdapter? = null
    private var mHeaderView: View? = null
    /**
     * Filled only from the "position" argument in `initView`; the rest of this class does not read
     * it.
     */
    private var position = 0
    /**
     * Created only when the parent is `TiKuHomeItemOnlineFragment`, and otherwise stays null, so
     * the `?.` calls on it do nothing.
     */
    private var viewModel:HomePageViewModel?=null
    private var unlockHelper:UnlockHelper?=null

    /**
     * The same instance is returned by `getPresenter()`, so the base class and this fragment share
     * one presenter and its tab fields.
     */
    private var mPresenter = SubjectPresenter()

    override fun getPresenter(): SubjectPresenter {
        return mPresenter
    }

    /**
     * Built lazily on the first header click in `addListener`, because it needs `mActivity` and
     * the list adapter to exist.
     */
    private val popupWindow: TiKuSelectPopupWindow2  by lazy {
        TiKuSelectPopupWindow2(mActivity).apply {
            setOutSideDismiss(true)
            // On a pick, the tab is re-requested using the type-"240" tab of the current app type,
            // the tip text is updated and rate display is switched off at once. The actual reload
            // waits for dismiss.
            setCallBack { text, question_type ->
                isSelectChanged = true
                val tabBean = TiKuOnLineHelper.getTabByType(TiKuOnLineHelper.getCurrentAppType(), "240")
                mPresenter.requestTab(tabBean, question_type)
                text?.let {
                    mTips.changeSelectContent(it)
                }
                mAdapter?.changeShowRateFalse()
            }
            // Reloads only if a selection happened while open. The flag is cleared first, so a
            // later plain dismiss does not fetch again.
            setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
                override fun onDismiss() {
                    if (isSelectChanged) {
                        isSelectChanged = false
                        showWaitDialog("加载中")
                        mPresenter.getData()
                    }
                }
            })
        }
    }

    /**
     * Both success paths send the stored `unlockItem` to the presenter, each with its own code
     * string. If no item is stored, nothing is sent.
     */
    var unlockListener: UnlockHelper.Callback = object : UnlockHelper.Callback {
        override fun onMarketSuccess() {
            unlockItem?.let {
                mPresenter.requestUnlock("40", it)
            }
        }

        override fun onShareSuccess() {
            unlockItem?.let {
                mPresenter.requestUnlock("1", it)
            }
        }

        // A failed market step does nothing, so `unlockItem` stays set until the next unlock
        // replaces it.
        override fun onMarketFailed() {
        }
    }

    companion object {
        /**
         * Null strings are stored as "" so the bundle never holds null for them. `support_select`
         * is saved under "show_year_select" and `homeSearch` under "show_home_search".
         */
        fun newInstance(position: Int, appId: String?, appType: String?, wrongType: String, title: String?, tabType: String?, tabKey: String?,school_is_search:Boolean,support_select:Boolean,homeSearch:Boolean) =
                SubjectFragment().apply {
                    val bundle = Bundle()
                    bundle.putInt("position", position)
                    bundle.putString("wrong_type", wrongType)
                    bundle.putString("title", title?:"")
                    bundle.putString("tab_type", tabType?:"")
                    bundle.putString("tab_key", tabKey?:"")
                    bundle.putString("app_id", appId?:"")
                    bundle.putString("app_type", appType?:"")
                    bundle.putBoolean("school_is_search",school_is_search)
                    bundle.putBoolean("show_year_select",support_select)
                    bundle.putBoolean("show_home_search",homeSearch)
                    arguments = bundle
                }
    }

    override fun isUseEmptyView(): Boolean = true

    override fun initLayoutId(): Int {
        return R.layout.fragment_ti_ku_subject_online
    }

    /**
     * The view model comes from the activity's store, so every fragment of that activity observing
     * `tkTabChange` sees the same tab-change signal.
     */
    override fun initView() {
        if(parentFragment is TiKuHomeItemOnlineFragment){
        viewModel = ViewModelProvider(mActivity).get(HomePageViewModel::class.java)
        viewModel?.tkTabChange?.observe(viewLifecycleOwner, Observer {
            mAdapter?.changeShowRateFalse()
        })
        }
        arguments?.let {
            position = it.getInt("position")
        }

        unlockHelper = UnlockHelper(mActivity)

        initRecycleView()
        addListener()
    }

    /**
     * Clears any loading or error state before handing the list to the adapter.
     */
    override fun showChapterList(chapterList: MutableList<OnLineChapterBean>) {
        showLoadDataNetSuccess()
        mAdapter?.setList(chapterList)
    }

    private fun initRecycleView() {
        val rvList = rv_list.linear()
        val listAdapter = TikuExpandCompatListAdapter(ArrayList())
        // A "暂无数据" empty view is set up front. `setListEmptyView` may later replace it with the
        // school style.
        if (!listAdapter.hasEmptyView()) {
            listAdapter.setEmptyView(showLogoNullDataView("暂无数据"))
        }
        // Both clicks are silently ignored when the user is not logged in.
        listAdapter.setListener(object :OnUnlockItemClickListener{
            override fun onUnlock(position: Int, item: UnlockBean) {
                if (UserUtils.isLogin()) {
                    // The unlock request needs the current tab and app identity, which the adapter
                    // item does not carry, so they are copied from the presenter first.
                    item.tabKey = mPresenter.tab_key
                    item.tabType = mPresenter.tab_type
                    item.appId = mPresenter.app_id
                    item.appType = mPresenter.app_type
                    onChapterUnlock(position,item)
                }
            }

            override fun onItemClick(position: Int, item: Any) {
                if (UserUtils.isLogin()) {
                    onChapterItemClick(position,item)
                }
            }
        })
        // The header is only inflated here. It is attached to the list by `showSiftLayout` and
        // removed by `hideSiftLayout`.
        mHeaderView = LayoutInflater.from(mActivity).inflate(R.layout.header_subject_select,null)
        val selectRb: RoundButton? = mHeaderView?.findViewById(R.id.rb_sift)
        selectRb?.setBtnSolidColor(SkinManager.get().getColor(R.color.color_F8DDAE))
        // This keeps the filter header visible even when the list shows its empty view, so the
        // filter can still be changed.
        listAdapter.setHeaderWithEmptyEnable(true)
        mAdapter = listAdapter
        rvList.adapter(listAdapter)
    }

    private fun onChapterUnlock(position: Int, item: UnlockBean) {
        unlockItem = item
        // The helper receives the item and the shared callback, and then shows its unlock prompt.
        unlockHelper?.init(item,null)?.listener(unlockListener)?.showUnlock()
    }

    private fun onChapterItemClick(position: Int, item: Any) {
        mAdapter?.let { adapter->
            var parent : OnLineChapterBean?=null
            // Finds the tapped node's parent, used for titles of child chapters. Any lookup
            // failure is printed and `parent` stays null.
            try {
                val parentNode = adapter.findParentNode(position)
                val node = adapter.getItem(parentNode)
                if(node is OnLineChapterBean){
                    parent = node
                }
            }catch (e:Exception){
                e.printStackTrace()
            }
            val node = item as OnLineChapterBean
            // There are three routes. Type "note" opens the note list. Type "default" with
            // tab_type "5" opens the year intro screen. Everything else opens the answer card.
            if(mPresenter.type == "note"){
                ARouterUtils.goToSubNoteListActivity(mPresenter.tab_type,
                        node.title?:"我的笔记",
                        "default",
                        node.chapter_id?:"",
                        node.parent_id?:"","",
                        mPresenter.tab_key,
                        app_id = mPresenter.app_id,
                        app_type = mPresenter.app_type,
                        context = mActivity)
            } else {
                // Only the answer-card branch reads this tab, as the source of `year_title`,
                // falling back to "年份真题" when absent.
                val tabBean = TiKuOnLineHelper.getTabByType(TiKuOnLineHelper.getCurrentAppType(), "5")
                if(mPresenter.type == "default" && mPresenter.tab_type==  "5"){
                    // The presenter's chapter list is stored globally before navigation, so the
                    // opened screen can move on to the following chapter (`is_next_chapter` is
                    // true in both routes).
                    QuestionConstants.setNextChapters(mPresenter.allNextChapterList)
                    ARouter.getInstance()
                            .build("/online/TiKuOnlineYearIntroActivity")
                            .withString("title",if (node.level == 0) node.title else parent?.title)
                            .withString("child_title",if (node.level == 0) "" else node.title)
                            .withString("chapter_id",node.chapter_id)
                            .withString("year_title",mPresenter.title)
                            .withString("chapter_parent_id",node.parent_id)
                            .withString("tab_type",mPresenter.tab_type)
                            .withString("tab_key",mPresenter.tab_key)
                            .withString("chapter_level",(node.level+1).toString())
                            .withBoolean("is_next_chapter",true)
                            .navigation(mActivity)
                }else{
                    QuestionConstants.setNextChapters(mPresenter.allNextChapterList)
                    ARouter.getInstance()
                            .build("/online/TiKuOnlineAnswerCardActivity")
                            .withString("title",if (node.level == 0) node.title else parent?.title)
                            .withString("child_title",if (node.level == 0) "" else node.title)
                            .withString("year_title",tabBean?.value?:"年份真题")
                            .withString("chapter_id",node.chapter_id)
                            .withString("chapter_parent_id",node.parent_id)
                            .withString("tab_type",mPresenter.tab_type)
                            .withString("tab_key",mPresenter.tab_key)
                            .withString("wrong_type",mPresenter.type)
                            .withString("exam_type","default")
                            .withString("chapter_level",(node.level+1).toString())
                            .withBoolean("is_next_chapter",true)
                            .navigation(mActivity)
                }
            }
        }
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // Rate display is switched off without a list refresh, because the fetch that follows
        // refills the list anyway.
        mAdapter?.changeShowRateFalseUnRefresh()
        mPresenter.getData()
    }

    /**
     * A full reload picks up the chapters' new lock state from the server.
     */
    override fun unlockSuccess() {
        mPresenter.getData()
    }


    override fun showQuestionRecord(record: OnlineUserAnswerCacheBean) {
        // Saving the record locally must not stop the in-list marking below, so errors are only
        // printed.
        try {
            UserUtils.setChapterRecord(mPresenter.tab_type, mPresenter.app_type, record)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mAdapter?.apply {
            data?.apply {
                // Without a chapter id there is nothing to mark. Otherwise the record is applied
                // through the whole tree and the list is redrawn in full.
                if (!StringUtils.isEmpty(record.chapter_id)) {
                    TiKuOnLineHelper.setRecordRecursive(this, record.chapter_id ?: "", record.chapter_parent_id ?: "", mPresenter.tab_type)
                    notifyDataSetChanged()
                }
            }
        }
    }

    override fun loadFailed() {
        // The error view's retry action runs the same `getData()` as the first load.
        showLoadDataNetError {
            mPresenter.getData()
        }
    }

    override fun showTopAD(adImgUrl: String) {
        topAdImg.visibility = View.VISIBLE
        GlideApp.with(mActivity).load(adImgUrl)
                .into(topAdImg)
    }

    /**
     * isScroll:是否需要滚动到顶部
     */
    override fun showSiftLayout(content: String, isScroll: Boolean) {
        // The header text is updated even when the header is already attached.
        val tv_sift_content = mHeaderView?.findViewById<TextView>(R.id.tv_sift_content)
        tv_sift_content?.text = content

        var rvList = this.rv_list
        if(rvList!=null) {
            var adapter = rvList.adapter
            if (adapter != null) {
                if (adapter is TikuExpandCompatListAdapter) {
                    var headerLayoutCount = adapter.headerLayoutCount
                    // The header is added only when none exists yet, so repeated calls do not
                    // stack duplicate headers.
                    if (headerLayoutCount <= 0) {
                        mHeaderView?.apply {
                            adapter.addHeaderView(this)
                        }
                    }
                }
            }
        }

        // Jumping to the top happens only in the "default" type, and only when asked.
        if(isScroll && mPresenter.type == "default") {
            rv_list.scrollToPosition(0)
        }
    }

    override fun hideSiftLayout() {
        // Clears the text and then detaches every header. The inflated `mHeaderView` is kept for
        // the next `showSiftLayout`.
        val tv_sift_content = mHeaderView?.findViewById<TextView>(R.id.tv_sift_content)
        tv_sift_content?.text = ""

        var rvList = this.rv_list
        if(rvList!=null) {
            var adapter = rvList.adapter
            if (adapter != null) {
                if (adapter is TikuExpandCompatListAdapter) {
                    var headerLayoutCount = adapter.headerLayoutCount
                    if (headerLayoutCount >= 0) {
                        mHeaderView?.apply {
                            adapter.removeAllHeaderView()
                        }
                    }
                }
            }
        }
    }

    /**
     * 设置空布局类型
     */
    override fun setListEmptyView(style: Int) {
        // Style 1 uses the school-specific empty view. Any other value falls back to the generic
        // "暂无数据" view.
        if(style==1){
            mAdapter?.setEmptyView(showSchoolNullDataView())
        }else{
            mAdapter?.setEmptyView(showLogoNullDataView("暂无数据"))
        }
    }

    override fun showSchoolSearch(schoolName: String, tabKey:String) {
        schoolSearchLayout.visibility = View.VISIBLE
        // The click handler is set again on each call, so the latest one replaces the earlier one.
        schoolSearchLayout.clickWithTrigger {
            mPresenter.goToSchoolSelect()
        }
       // The trimmed name "全国院校" gets the grey, unselected look. Any other school gets the blue,
       // selected look.
       if(("全国院校") == schoolName.trim()){

           SkinManager.get().setTextViewColor(school_name, R.color.gray_656565)
           SkinManager.get().setViewBackground(school_name, R.drawable.retest_unselect_bg)
        }else{
           SkinManager.get().setTextViewColor(school_name, R.color.blue_3982f7)
           SkinManager.get().setViewBackground(school_name, R.drawable.retest_selected_bg)
        }
        school_name.text = schoolName
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun schoolSelectEvent(event: SchoolSelectEvent) {
        // Several of these fragments may be subscribed at once, so only the one whose `tab_key`
        // matches reloads.
        if (event.tabKey == mPresenter.tab_key) {
            showWaitDialog("正在为您筛选此院校的题目")
            mPresenter.getData()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun delQuestionEvent(event: DelQuestionEvent) {
        if (event.tabKey == mPresenter.tab_key) {
            // Instead of fetching directly, the fragment hands control to the base class's
            // first-visible handling.
            resetFirstVisible()
        }
    }

    override fun onEventResume() {
        mPresenter.getData()
    }

    /**
     * For both "note" and "wrong" lists, an "update_note_list" tag schedules a resume reload. A
     * night-mode change redraws rows for every list type.
     */
    override fun receiveEvent(selectTagEvent: String) {
        if (mPresenter.wrong_type == "note") {
            if (selectTagEvent == "update_note_list") {
                postEventResume()
            }
        } else if (mPresenter.wrong_type == "wrong") {
            if (selectTagEvent == "update_note_list") {
                postEventResume()
            }
        }
        if ("night_mode_change" == selectTagEvent) {
            mAdapter?.notifyDataSetChanged()
        }
    }

    private fun addListener() {
        topAdImg.clickWithTrigger {
            // Tapping the top ad treats the first adapter row as the chapter to unlock. If the
            // list is empty, or that row is not a chapter, nothing happens.
            val node = mAdapter?.getItem(0)
            var parent : OnLineChapterBean?=null
            if(node is OnLineChapterBean){
                parent = node
            }
            parent?.apply {
                // Only the tab key and type are copied here. App id and app type are not set,
                // unlike in the item unlock path.
                this.tabKey = mPresenter.tab_key
                this.tabType = mPresenter.tab_type
                onChapterUnlock(0,this)
            }
        }
        // The popup's data is refreshed before each showing, and a tap while it is already open
        // does nothing.
        mHeaderView?.clickWithTrigger {
            if (!popupWindow.isShowing) {
                popupWindow.refreshData()
                popupWindow.setPopupGravity(Gravity.BOTTOM)
                popupWindow.showPopupWindow()
            }
        }
    }
}
