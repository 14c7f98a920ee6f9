/*
 * Shows a grid of sheet groups with a three-way filter bar above it, and opens the detail page for
 * a tapped item. initView hands the presenter the app id and type from the arguments, sizes the
 * grid to the screen width, builds the filter bar, and then attaches the click listeners. Picking
 * a filter stores its position and asks the presenter for that subset. The presenter answers
 * through mockaoList, showSheetInfo and resetSelect. A configuration change recomputes the column
 * count.
 */
package com.lorlezo.module_tiku_online.fragment.sheet

import android.content.res.Configuration
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.jakewharton.rxbinding2.view.RxView
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.online.CategoryInfo
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.help.UnlockHelper
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.widget.TiKuAnswerCardSelectorLayout2
import com.lorlezo.library.adapter.base.ext.adapter
import com.lorlezo.library.adapter.base.ext.grid
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.adapter.MockaoGroupAdapter
import com.lorlezo.module_tiku_online.bean.MockaoGroupBean
import com.lorlezo.module_tiku_online.contract.MockaoGroupContract
import com.lorlezo.module_tiku_online.presenter.MockaoGroupPresenter
import java.util.concurrent.TimeUnit

/**
 * desc：模考大赛页面
 */
class MockaoGroupFragment : BasePresenterFragment<String, MockaoGroupContract.View, MockaoGroupContract.Presenter>(), MockaoGroupContract.View {

    /**
     * Assigned inside the apply block in initView, before setListener runs. Any callback reaching
     * this fragment before initView would hit an uninitialized lateinit.
     */
    lateinit var mAdapter: MockaoGroupAdapter
    /**
     * Position of the chosen filter tab: 0, 1 or 2, in the order the tabs are added in initSelect.
     * It is sent to the presenter as is.
     */
    var typeIndex: Int = 0
    /**
     * Created from the host activity in initView.
     */
    var unlockHelper: UnlockHelper? = null
    val mPresenter = MockaoGroupPresenter()
    /**
     * Title of the last chosen filter tab, set together with typeIndex.
     */
    var typeText = ""
    override fun getPresenter(): IPresenter<MockaoGroupContract.View> {
        return mPresenter
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_mockao_group
    }

    override fun initView() {
        // Either value may be null if the argument is missing. The item click handler later reads
        // mPresenter.appId and appType back.
        mPresenter.setAppIdType(arguments?.getString("app_id"),arguments?.getString("app_type"))
        unlockHelper = UnlockHelper(mActivity)
        // Top padding equal to the status bar height pushes the toolbar content below the status
        // bar.
        requireView().findViewById<Toolbar>(R.id.ll_title_bar).setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        // Columns are the screen width minus a 15dp margin, divided by a 115dp cell, using integer
        // division. Example at density 3 and 1080 px wide: (1080 - 45) / 345 = 3 columns.
        val spanCount = (ScreenUtils.getAppScreenWidth() - SizeUtils.dp2px(15f)) / SizeUtils.dp2px(115f)
        requireView().findViewById<RecyclerView>(R.id.rv_mockao_group).grid(spanCount)
                .adapter(MockaoGroupAdapter().apply {
                    mAdapter = this
                    // The adapter shows this view whenever its list is empty.
                    setEmptyView(showNullDataView())
                })
        initSelect()
        // Must run after the adapter is built above, because it registers the item listener on
        // mAdapter.
        setListener()
    }

    private fun setListener() {
        // throttleFirst drops further taps for 300 ms after the first one, so a double tap
        // finishes the activity once. The subscription is handed to addDispose.
        addDispose(RxView.clicks(requireView().findViewById<RelativeLayout>(R.id.rl_back))
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe { finishActivity() })

        // Items that are not MockaoGroupBean, or whose t is null, are ignored. Otherwise the sheet
        // fields go to the detail page along with the presenter's app id and type.
        mAdapter.setOnItemClickListener { adapter, _, i ->
            (adapter.data[i] as? MockaoGroupBean)?.t?.let { data ->
                ARouterUtils.goSheetDetail(mActivity, data.sheet_id, data.sheet_type,
                        mPresenter.appId, mPresenter.appType, data.is_level)
            }
        }
    }




    /**
     * 头部筛选部分
     */
    fun initSelect() {
        // The order here fixes the positions 0, 1 and 2 that the callback stores in typeIndex.
        val answerCardSelectors = ArrayList<TiKuAnswerCardSelectorLayout2.AnswerCardSelector>()
        answerCardSelectors.add(TiKuAnswerCardSelectorLayout2.AnswerCardSelector("全部"))
        answerCardSelectors.add(TiKuAnswerCardSelectorLayout2.AnswerCardSelector("已解锁"))
        answerCardSelectors.add(TiKuAnswerCardSelectorLayout2.AnswerCardSelector("未解锁"))

        // Safe call: if the layout has no selector, no tabs are added and no filtering happens.
        requireView().findViewById<TiKuAnswerCardSelectorLayout2>(R.id.select)?.addSelector(answerCardSelectors) { position, title ->
            typeIndex = position
            typeText = title
            updateData()
        }
    }


    /**
     * 更新数据
     */
    private fun updateData() {
        // The result comes back asynchronously through mockaoList.
        mPresenter.getSelectData(typeIndex)
    }

    override fun mockaoList(list: MutableList<MockaoGroupBean>) {
        LogUtils.d("huanghai", this@MockaoGroupFragment, "MockaoGroupFragment.mockaoList", list.size)
        // setList replaces the whole adapter content rather than appending to it.
        mAdapter.setList(list)
    }


    override fun showSheetInfo(data: CategoryInfo) {
        requireView().findViewById<TextView>(R.id.tv_sheet_name)?.text = data.cate_title
        // The recommend line is shown only when it is non-empty. Otherwise the view is hidden, so
        // stale text from an earlier call never stays visible.
        if (data.recommend.checkNotEmpty()){
            requireView().findViewById<TextView>(R.id.tv_sheet_num)?.text = data.recommend
            requireView().findViewById<TextView>(R.id.tv_sheet_num).visible()
        }else{
            requireView().findViewById<TextView>(R.id.tv_sheet_num).gone()
        }

    }

    /**
     * The selector is cleared first so that initSelect does not add a second set of three tabs.
     */
    override fun resetSelect() {
        requireView().findViewById<TiKuAnswerCardSelectorLayout2>(R.id.select)?.clear()
        initSelect()
    }

    override fun receiveEvent(selectTagEvent: String) {
        // Only this event string is handled. It rebinds every grid cell and lets the selector
        // recolor itself.
        if (selectTagEvent == "night_mode_change") {
            mAdapter.notifyDataSetChanged()
            requireView().findViewById<TiKuAnswerCardSelectorLayout2>(R.id.select)?.nightModelChange()

        }
    }
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Same formula as in initView. The width changes on rotation, so the column count is
        // recomputed here. The cast relies on grid() having installed a GridLayoutManager.
        val spanCount = (ScreenUtils.getAppScreenWidth() - SizeUtils.dp2px(15f)) / SizeUtils.dp2px(115f)
        (requireView().findViewById<RecyclerView>(R.id.rv_mockao_group).layoutManager as GridLayoutManager).spanCount=spanCount
        mAdapter.notifyDataSetChanged()
    }


}
