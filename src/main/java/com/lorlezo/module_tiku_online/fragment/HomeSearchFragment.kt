/*
 * Runs a question search screen: the user types keywords into a SearchView, and pressing submit or
 * the search button clears focus and asks the presenter to refresh. Keywords reach the presenter
 * through getKeyWords. Matching questions fill a recycler whose adapter highlights each typed
 * word. The ad tag area and the result list are shown one at a time: showADLayout and hideADLayout
 * always toggle them together. Tapping a result turns it into a one-item QuestionBean list, stores
 * it in QuestionConstants and opens the detail route.
 */
package com.lorlezo.module_tiku_online.fragment

import android.content.res.Configuration
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import com.lorlezo.lib_model.QuestionConstants
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.bean.linetiku.ItemAdBean
import com.lorlezo.lib_model.bean.linetiku.OnlineQuestionBean
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.emptyWithDefault
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.topNewMarginStatusBarHeight
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.util.ADJumpUtils
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.NightModeUtil
import com.lorlezo.lib_model.util.TransUtils
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.library.adapter.base.ext.adapter
import com.lorlezo.library.adapter.base.ext.linear
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.adapter.HomeSearchAdapter
import com.lorlezo.module_tiku_online.contract.HomeSearchContract
import com.lorlezo.module_tiku_online.presenter.HomeSearchPresenter
import com.wind.me.xskinloader.SkinManager
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import kotlinx.android.synthetic.main.fragment_tiku_search.*

class HomeSearchFragment : BasePresenterFragment<String, HomeSearchContract.View, HomeSearchContract.Presenter>(), HomeSearchContract.View {


    // Null until initRecycleView assigns it from inside its apply block, so any call that uses it
    // before initView does nothing.
    private var mAdapter: HomeSearchAdapter? = null
    private var mPresenter = HomeSearchPresenter()

    override fun getPresenter(): HomeSearchPresenter {
        return mPresenter
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_tiku_search
    }

    // Trims the SearchView query and turns it into a String, so leading or trailing spaces never
    // reach the search.
    override fun getKeyWords(): String {
        return search_view.getQuery().trim().toString()
    }

    override fun initView() {
        super.initView()
        ll_title_bar.topNewMarginStatusBarHeight()
        // The SearchView's inner text field is found by its appcompat id and cast as nullable, so
        // all the styling below is skipped if that id is missing.
        val iSearchText  = search_view.findViewById<View>(R.id.search_src_text) as EditText?
        if(iSearchText != null) {
            iSearchText.background = null
            iSearchText.hint=   mActivity.getResources().getString(R.string.search_edit_hint)
            iSearchText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
            SkinManager.get().setTextViewColor(iSearchText, R.color.black_333333)
            // The hint colour changes with night mode, while the text colour goes through
            // SkinManager so it follows the active skin.
            if (NightModeUtil.isNightMode) {
                iSearchText.setHintTextColor(iSearchText.getResources().getColor(R.color.color_666666))
            } else {
                iSearchText.setHintTextColor(iSearchText.getResources().getColor(R.color.color_999999))
            }
            iSearchText.isFocusable = true
            iSearchText.isFocusableInTouchMode = true
            iSearchText.requestFocus()
            // Tapping the field wipes any text already typed.
            iSearchText.clickWithTrigger {
                iSearchText.setText("")
            }
        }
        initRecycleView()
        addListener()
    }

    // Called before every search so the field loses focus once a query is run.
    private fun clearETFocusable() {
        search_view.clearFocus()
    }

    // A null or empty list hides the ad area and shows the results instead; otherwise each ad
    // becomes a plain TextView holding its title.
    override fun showSearchAd(list: MutableList<ItemAdBean>?) {
        if (list == null || list.isEmpty()) {
            hideADLayout()
        } else {
            tfl_search_ad.setAdapter(object : TagAdapter<ItemAdBean>(list) {
                override fun getView(parent: FlowLayout, position: Int, t: ItemAdBean): View {
                    val textView = TextView(mActivity)
                    textView.text = t.title
                    return textView
                }
            })
            tfl_search_ad.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
                override fun onTagClick(view: View, position: Int, parent: FlowLayout): Boolean {
                    // The ad opens with its and_url, and "1" is passed as the type when the ad
                    // gives none; returning true marks the tap as handled.
                    ADJumpUtils.jumpActivityNew(list[position].and_url, list[position].type.emptyWithDefault("1"), mActivity)
                    return true
                }

            })
            showADLayout()
        }

    }

    override fun refreshSuccess() {
        refreshLayout?.finishRefresh()
    }

    // When haveMore is false the layout is told no more data exists, so further load-more gestures
    // end at once.
    override fun loadMoreSuccess(haveMore: Boolean) {
        if (haveMore) {
            refreshLayout?.finishLoadMore()
        } else {
            refreshLayout?.finishLoadMoreWithNoMoreData()
        }
    }

    // Hides the ads, then builds the highlight words from the field text: " a  b " trims to "a
    // b", splits on single spaces into "a", "" and "b", and keeps only "a" and "b".
    override fun showSearchResult(mList: ArrayList<OnlineQuestionBean>) {
        hideADLayout()
        // Reads the text field directly rather than through getKeyWords; the trim below takes care
        // of the spacing.
        val iSearchText  = mView.findViewById<View>(R.id.search_src_text) as EditText
        val filterStr = iSearchText.text.toString()
        // keywords used by the adapter to highlight matches
        val mArray = filterStr.trim().split(" ")
        val searchList = mutableListOf<String>()
        for (i in mArray.indices) {
            val str = mArray[i]
            if (str.isNotEmpty()) {
                searchList.add(str)
            }
        }
        this.mAdapter?.run {
            setSearchContent(searchList)
            setList(mList)

            // The empty-result view is inflated only on the first search and then reused.
            if (!hasEmptyView()) {
                val view = LayoutInflater.from(mActivity).inflate(R.layout.empty_tiku_search_adapter, null)
                setEmptyView(view)
            }
        }
    }

    private fun addListener() {
        // Typing alone does nothing; a search runs only on submit. Returning false leaves the
        // SearchView's own submit handling in place.
        search_view.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String?): Boolean {
                return false
            }

            override fun onQueryTextSubmit(query: String?): Boolean {
                clearETFocusable()
                mPresenter.refreshData()
                return false
            }

        })
        refreshLayout.setOnRefreshListener { mPresenter.refreshData() }
        refreshLayout.setOnLoadMoreListener { mPresenter.loadMoreData() }
        rl_back.clickWithTrigger {
            mActivity.finish()
        }
        // The search button does the same as submitting from the keyboard.
        rl_search.clickWithTrigger {
            clearETFocusable()
            mPresenter.refreshData()
        }
    }

    private fun initRecycleView() {
        // On a tap the result is converted with "chapter" and "4" as the fallback tab key and
        // type, and is added only if the conversion returns a value.
        recycler_result.linear().adapter(HomeSearchAdapter().apply {
            setItemClick {
                clearETFocusable()
                val list = arrayListOf<QuestionBean>()
                TransUtils.onlineQuestionBeanToQuestionBean(TiKuOnLineHelper.getCurrentAppType(), TiKuOnLineHelper.getCurrentAppId(), UserUtils.getUserIDByAppId("".detailAppId()), it.tab_key.emptyWithDefault("chapter"), it.tab_type.emptyWithDefault("4"), it)?.run {
                    list.add(this)
                }
                // The question list replaces the shared one, and the next chapters are reset to
                // empty, before the detail route opens with mostly default arguments.
                QuestionConstants.setQuestionList(list)
                QuestionConstants.setNextChapters(ArrayList())
                ARouterUtils.getDetailRoute(it.chapter_title ?: "", "", TiKuOnLineHelper.getCurrentAppId() ?: "", TiKuOnLineHelper.getCurrentAppType() ?: "", 0, it.chapter_id ?: "", it.chapter_parent_id ?: "", it.tab_type.emptyWithDefault("4"), it.tab_key.emptyWithDefault("chapter"), "", "default", "default", "", "", 0.0, "", 0L, 0L, "", false).navigation(mActivity)
            }
            // Saves the adapter so showSearchResult can update it later.
            this@HomeSearchFragment.mAdapter = this
        })

    }

    private fun showADLayout() {
        ll_ad_layout.visible()
        refreshLayout.gone()
    }

    private fun hideADLayout() {
        ll_ad_layout.gone()
        refreshLayout.visible()
    }

    // Sets the title bar's status-bar margin again after a configuration change, as initView did
    // the first time.
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        ll_title_bar.topNewMarginStatusBarHeight()
    }

}
