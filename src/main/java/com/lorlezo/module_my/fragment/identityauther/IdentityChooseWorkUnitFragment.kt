/*
 * Lets the user pick a work unit from nearby or keyword-matched AMap POIs and returns the chosen
 * title to the calling activity. initView wires the search box, refresh layout and adapter, then
 * fetchData checks location permission and, once a location fix arrives, initSearch starts a paged
 * POI search. Every text edit and every successful fix restarts paging at page 1 through
 * initSearch, while load-more steps currentPage and calls doSearchQuery directly. The search
 * callback fills or appends to MyAdapter, and a row tap sends the title back through setResult.
 */
package com.lorlezo.module_my.fragment.identityauther

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import com.amap.api.location.AMapLocationListener
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.jakewharton.rxbinding2.view.RxView
import com.lorlezo.gaodemap.LocationClient
import com.lorlezo.gaodemap.LocationConstants
import com.lorlezo.lib_common.PermissionManager
import com.lorlezo.lib_model.base.fragment.BaseFragment
import com.lorlezo.lib_model.bean.linetiku.TiKuOnLineGroupBean
import com.lorlezo.lib_model.bean.linetiku.TiKuOnLineGroupListBean
import com.lorlezo.lib_model.extensions.checkEmpty
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.setVisibleOrGone
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.help.DialogHelper
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.model.TiKuLineModel
import com.lorlezo.lib_model.util.NightModeUtil
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.library.adapter.base.BaseQuickAdapter
import com.lorlezo.library.adapter.base.ext.adapter
import com.lorlezo.library.adapter.base.ext.linear
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder
import com.lorlezo.module_my.R
import com.lorlezo.module_my.presenter.IdentityAuthenPresenter
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_identity_choose_work_unit.*
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

class IdentityChooseWorkUnitFragment : BaseFragment() {

    val mPresenter = IdentityAuthenPresenter()
    private var mAdapter = MyAdapter()
    /**
     * Read from the intent extra "from_type_" (default 1) and later passed back unchanged as the
     * result code in toNext.
     */
    var fromType = 1
    private lateinit var textChangeLis: SearchTextChangeLis
    /**
     * Created in initView and disposed in onDestroyView, so only subscriptions made between those
     * calls are tracked.
     */
    var compositeDisposable: CompositeDisposable? = null

    //locator
    private var locationClient: LocationClient? = null

    // poi 检索部分
    private var poiResult: PoiResult? = null // poi返回的结果
    /**
     * Shared by initSearch, load-more and the search callback; the callback uses it to choose
     * between replacing and appending rows.
     */
    private var currentPage = 1 // 当前页码，从1开始计数
    /**
     * Replaced on each doSearchQuery call; the callback compares against it so that a response to
     * an earlier query is ignored.
     */
    private var query: PoiSearch.Query? = null // Poi查询条件类
    private var poiSearch: PoiSearch? = null
    /**
     * Passed as the POI type to PoiSearch.Query; fetchTkClassify may set it after its network call
     * returns.
     */
    private var searchType = LocationConstants.searchTypeOne

    override fun initLayoutId(): Int {
        return R.layout.fragment_identity_choose_work_unit
    }

    /**
     * Order matters: the location client must exist before fetchData can start it, and the text
     * watcher is attached before any text is set.
     */
    override fun initView() {
        mActivity.intent?.let {
            fromType = it.getIntExtra("from_type_", 1)
        }
        locationClient = LocationClient.getInstance(mActivity)
        compositeDisposable = CompositeDisposable()
        searchWorkUnit()
        fetchData()

        // Pull-to-refresh only closes the indicator; it does not search again.
        refreshLayout.setOnRefreshListener {
            refreshLayout.finishRefresh()
        }
        refreshLayout.setOnLoadMoreListener {
            currentPage++
            doSearchQuery()
        }
        // Clearing the text also fires the watcher, which already runs initSearch; this then runs
        // the search path again and resets the page.
        iv_close.clickWithTrigger {
            search_edit_text?.setText("")
            initSearch()
            currentPage = 1
        }
        if (NightModeUtil.isNightMode()) {
            search_edit_text.alpha = 0.5F
        }
        recyclerView.linear().adapter(mAdapter)
        mAdapter.setEmptyView(R.layout.empty_work_unit_layout)
    }

    override fun initData() {
        fetchTkClassify()
    }

    /**根据定位权限状态显示对应界面*/
    fun fetchData() {
        // Without permission the list is hidden and the prompt row asks for it; once granted, the
        // same method runs again and starts locating.
        if (!getLocationPermissionState()) {
            llLocation?.visible()
            recyclerView?.gone()
            title_name?.gone()
            llLocation?.clickWithTrigger {
                selectLocationPermission(mActivity)
            }
        } else {
            llLocation?.gone()
            recyclerView?.visible()
            title_name?.visible()
            locationClient?.startLocation()
        }
        // The listener is installed on both branches, so a fix reported later still triggers a
        // search.
        setLocationListener()
    }

    //设置高德的位置监听
    fun setLocationListener() {
        val mLocationListener = AMapLocationListener { amapLocation ->
            if (amapLocation.errorCode == 0) {    //可在其中解析amapLocation获取相应内容。
                Log.e("AmapSuccess", "location 纬度:${amapLocation.latitude}, 经度:${amapLocation.longitude}")
                // A successful fix starts page 1 of the search; a failed fix is only logged and
                // leaves the list as it is.
                initSearch()
            } else {   //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息。
                Log.e("AmapError", "location Error, ErrCode:" + amapLocation.errorCode + ", errInfo:" + amapLocation.errorInfo)
            }
        }
        locationClient?.setLocationListener1(mLocationListener)
    }

    /**定位完成-执行搜索-显示列表*/
    fun initSearch() {
        // Resets paging before any search so the callback replaces the list rather than appending
        // to it.
        currentPage = 1
        refreshLayout?.resetNoMoreData()
        doSearchQuery()
        llLocation?.gone()
        recyclerView?.visible()
    }

    /**获取分类,如果分类包含14，设置poi搜索类型*/
    private fun fetchTkClassify() {
        // The request runs on the io scheduler, and its result is handled on the main thread.
        val iiKuLineModel: TiKuLineModel = AllModelSingleton.iiKuLineModel
        compositeDisposable?.add(
            iiKuLineModel.getTiKuClassify("".detailAppId(), UserUtils.getUserID(), "yes")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bean: TiKuOnLineGroupListBean ->
                    if (bean.oneself_list.isNotEmpty()) {
                        for (classify: TiKuOnLineGroupBean in bean.oneself_list) {
                            // Only entries whose app_id equals the app's own id are checked; if
                            // one has "14" in p_ids, searchType is set to searchTypeOne.
                            if (classify.app_id == "".detailAppId()) {
                                Log.e("ghy", classify.app_id + "    " + classify.p_ids)
                                if (classify.p_ids.contains("14")) {
                                    searchType = LocationConstants.searchTypeOne
                                }
                            }
                        }
                    }
                }, {
                })
        )
    }

    /**开始搜索*/
    fun doSearchQuery() {
        // A coordinate of 0.0 is treated as "no fix yet"; with no keyword and no fix the list is
        // emptied and no request is sent.
        var latitude = locationClient?.locationLat ?: 0.0
        var longitude = locationClient?.locationLng ?: 0.0
        val search = search_edit_text.text.toString().trim()
        // The section title is shown only while the keyword is empty, that is, while results are
        // the nearby list.
        title_name.setVisibleOrGone(!search.checkNotEmpty())
        if (search.isEmpty() && latitude == 0.0 && longitude == 0.0) {
            mAdapter.setNewInstance(arrayListOf())
            return
        }
        try {
            // 参数分别为要检索的poi关键字、poi类型和城市
            query = PoiSearch.Query(search, searchType, "")
            // Pages of 20: page 3, for example, asks for items 41 to 60 of the result set.
            query?.pageSize = 20// 设置每页最多返回多少条poiItem
            query?.pageNum = currentPage// 设置查询页码

            query?.extensions = "all"
            // No city is given and cityLimit is off, so a keyword search is not limited to one
            // city.
            query?.cityLimit = false
            query?.requireSubPois(true)
            query?.isDistanceSort = false
            poiSearch = PoiSearch(context, query)

            // Only a keyword-less search is bounded, to a 3500 m radius around the current fix; a
            // keyword search has no bound.
            if (search.checkEmpty()) {
                if (latitude != 0.0 && longitude != 0.0) {
                    poiSearch?.bound = PoiSearch.SearchBound(LatLonPoint(latitude, longitude), 3500)
                }
            }
            poiSearch?.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
                /**搜索结果回调*/
                override fun onPoiSearched(result: PoiResult?, rCode: Int) {
                    // Runs on every callback, including responses that are then ignored as stale.
                    hideDialog()
                    var noMoreData = false
                    var failed = false
                    if (result != null && result.query != null) {
                        // A response from an older query, for example one typed over quickly,
                        // leaves the list untouched.
                        if (result.query == query) {// 是否是同一条
                            poiResult = result
                            val poiItems = poiResult?.pois
                            if (poiItems != null && poiItems.size > 0) {
                                if (currentPage == 1) {
                                    mAdapter.setNewInstance(poiItems)
                                } else {
                                    mAdapter.addData(poiItems)
                                }
                            } else {
                                if (currentPage == 1) {
                                    mAdapter.setNewInstance(arrayListOf())
                                } else {
                                    // An empty later page marks the end, so the footer switches to
                                    // "no more data" instead of offering another load.
                                    mAdapter.addData(arrayListOf())
                                    noMoreData = true
                                }
                            }
                        }
                    } else {
                        if (currentPage == 1) {
                            mAdapter.setNewInstance(arrayListOf())
                        } else {
                            mAdapter.addData(arrayListOf())
                        }
                        // A null result or null query counts as a failure; the list is cleared on
                        // page 1 or kept on later pages.
                        failed = true
                        Log.e("location", "Search failed, rCode: $rCode")
                    }
                    // Page 1 ends the refresh state and later pages end the load-more state, so
                    // the indicator for that request always stops.
                    if (currentPage == 1) {
                        refreshLayout?.finishRefresh()
                    } else if (noMoreData) {
                        refreshLayout?.finishLoadMoreWithNoMoreData()
                    } else {
                        refreshLayout?.finishLoadMore()
                    }
                    // Steps the page back after a failed load-more, so the next pull asks for the
                    // same page again: a failure on page 3 leaves 2, and the retry requests 3.
                    if (failed && currentPage > 1) {
                        currentPage--
                    }
                }

                override fun onPoiItemSearched(poiItem: PoiItem?, rCode: Int) {
                }
            })
            // Returns at once; results arrive only through onPoiSearched above.
            poiSearch?.searchPOIAsyn()// 异步搜索
        } catch (e: AMapException) {
            e.printStackTrace()
        }
    }

    fun searchWorkUnit() {
        // Edits reach this fragment's onTextChanged through the watcher below.
        textChangeLis = SearchTextChangeLis(this@IdentityChooseWorkUnitFragment)
        search_edit_text.addTextChangedListener(textChangeLis)
    }

    private fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // The clear icon is shown only while there is text, and any edit, including clearing,
        // restarts the search from page 1.
        if (s == null || s.isEmpty()) {
            iv_close.visibility = View.GONE
        } else {
            iv_close.visibility = View.VISIBLE
        }
        initSearch()
    }

    private class SearchTextChangeLis(fragment: IdentityChooseWorkUnitFragment) : TextWatcher {

        /**
         * The watcher forwards only onTextChanged; the before and after callbacks do nothing.
         */
        var mSelectWorkPlaceFragment: IdentityChooseWorkUnitFragment? = WeakReference(fragment).get()

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            mSelectWorkPlaceFragment?.onTextChanged(s, start, before, count)
        }

        override fun afterTextChanged(s: Editable?) {
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops location updates when the fragment is destroyed; the view-level disposal happens
        // earlier in onDestroyView.
        locationClient?.stopLocation()
    }

    override fun onDestroyView() {
        compositeDisposable?.dispose()
        super.onDestroyView()
    }

    /**
     * Binds each PoiItem's title to a row; tapping a row finishes the host with that item.
     */
    inner class MyAdapter : BaseQuickAdapter<PoiItem, BaseViewHolder>(R.layout.adapter_work_unit_tiem) {

        override fun convert(holder: BaseViewHolder, item: PoiItem) {
            holder.setText(R.id.tv_work_unit_name, item.title)
            // throttleFirst keeps only the first tap in each 300 ms window, so a double tap
            // returns one result.
            RxView.clicks(holder.getView<View>(R.id.ll_work_unit)).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe {
                toNext(item)
            }
        }
    }

    /**检查定位权限*/
    fun getLocationPermissionState(): Boolean {
        val rxPermissions = RxPermissions(mActivity)
        // Both fine and coarse location must be granted; if either is missing, the method returns
        // false.
        if (!rxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)
                || !rxPermissions.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return false
        }
        return true
    }

    /**申请定位权限*/
    fun selectLocationPermission(mContext: Activity) {
        // On grant, fetchData runs again to show the list and start locating; on refusal, a dialog
        // explains the need and its button dismisses the permission window.
        PermissionManager.location(mContext, {
            fetchData()
        }, { window ->
            DialogHelper.showNeedPermissionDialog4(
                mContext,
                mContext.resources.getString(com.lorlezo.lib_model.R.string.permission_8),
                mContext.resources.getString(com.lorlezo.lib_model.R.string.permission_7)
            ) {
                window.dismiss()
            }
        })
    }

    private fun toNext(item: PoiItem) {
        val intent = Intent()
        intent.putExtra("employer_name", item.title)
        // fromType is sent as the result code, with the POI title under "employer_name".
        mActivity.setResult(fromType, intent)
        mActivity.finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any returning activity result re-runs fetchData, so a permission change made elsewhere
        // is picked up.
        fetchData()
    }
}
