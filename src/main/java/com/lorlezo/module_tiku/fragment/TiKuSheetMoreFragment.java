/*
 * Fragment that shows question sheets in a grid and opens a sheet's detail page when a logged-in
 * user taps one. initView works out the app id and type, taking them from the arguments or, when
 * those are empty, from TiKuOnLineHelper's current values; it then sets up the grid. initData and
 * onEventResume both ask the presenter for data, which comes back through updateDataView or
 * updateDataViewError. A payment message from EventBus calls postEventResume to trigger a reload.
 * A configuration change rebuilds the grid's column count.
 */
package com.lorlezo.module_tiku.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorlezo.lib_model.adapter.ItemSheetPicAdapter;
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment;
import com.lorlezo.lib_model.base.interfaces.IPresenter;
import com.lorlezo.lib_model.bean.tiku.TiKuQuestionSheetMoreBean;
import com.lorlezo.lib_model.help.TiKuOnLineHelper;
import com.lorlezo.lib_model.util.ARouterUtils;
import com.lorlezo.lib_model.util.UserUtils;
import com.lorlezo.module_tiku.R;
import com.lorlezo.module_tiku.activity.TiKuSheetMoreActivity;
import com.lorlezo.module_tiku.contract.TiKuSheetMoreContract;
import com.lorlezo.module_tiku.presenter.TiKuSheetMorePresenter;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import q.rorbin.badgeview.DisplayUtil;

public class TiKuSheetMoreFragment extends BasePresenterFragment<String, TiKuSheetMoreContract.View, TiKuSheetMoreContract.Presenter>
        implements TiKuSheetMoreContract.View {

    /**
     * Created together with the fragment and handed to the base class through getPresenter, which
     * lets the presenter deliver results to this view.
     */
    private TiKuSheetMorePresenter mPresenter = new TiKuSheetMorePresenter();

    @Override
    public IPresenter getPresenter() {
        return mPresenter;
    }

    /**
     * Either value may be null or empty; initView then falls back to the current app id or type.
     */
    public static TiKuSheetMoreFragment getInstance(String app_id, String app_type) {
        Bundle bundle = new Bundle();
        bundle.putString("app_id", app_id);
        bundle.putString("app_type", app_type);
        TiKuSheetMoreFragment fragment = new TiKuSheetMoreFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Replaced by a fresh adapter in initRecyclerView, so listeners and the empty view are set on
     * that later instance.
     */
    private ItemSheetPicAdapter adapter = new ItemSheetPicAdapter();

    /**
     * Kept so the click handler can turn a position into a bean; updateDataView points it at the
     * list the adapter shows.
     */
    private List<TiKuQuestionSheetMoreBean> list = new ArrayList<TiKuQuestionSheetMoreBean>();
    private RecyclerView recycler_view;
    private String appId;
    private String appType;


    @Override
    public int initLayoutId() {
        return R.layout.fragment_tiku_sheet_more;
    }

    @Override
    protected void initView() {
        super.initView();
        if (getArguments() != null) {
            // TextUtils.isEmpty treats null and "" alike, so both fall back to the current app id.
            appId = TextUtils.isEmpty(getArguments().getString("app_id")) ? TiKuOnLineHelper.INSTANCE.getCurrentAppId() : getArguments().getString("app_id");
            appType = TextUtils.isEmpty(getArguments().getString("app_type")) ? TiKuOnLineHelper.INSTANCE.getCurrentAppType() : getArguments().getString("app_type");
        } else {
            appId = TiKuOnLineHelper.INSTANCE.getCurrentAppId();
            appType = TiKuOnLineHelper.INSTANCE.getCurrentAppType();
        }
        recycler_view = mView.findViewById(R.id.recycler_view);
        // The title comes from the host activity's intent, and the cast means this fragment
        // expects to be hosted by TiKuSheetMoreActivity whenever cate_name is present.
        String cate_name = mActivity.getIntent().getStringExtra("cate_name");
        if (cate_name != null) {
            ((TiKuSheetMoreActivity) mActivity).setDefaultTitle(cate_name);
        }
        initRecyclerView();

    }


    private void initRecyclerView() {
        adapter = new ItemSheetPicAdapter();
        // Columns are the screen width divided by 120dp in pixels, rounded down; e.g. 1080 px at
        // density 3 gives 1080 / 360 = 3 columns.
        int column = ScreenUtils.getScreenWidth() / DisplayUtil.dp2px(mActivity, 120);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), column);
        recycler_view.setLayoutManager(gridLayoutManager);
        recycler_view.setAdapter(adapter);
        // The adapter shows this "no data" view whenever its data is empty, which includes the
        // first draw before any result arrives.
        adapter.setEmptyView(showLogoNullDataView("暂无数据"));
        recycler_view.setNestedScrollingEnabled(false);
        adapter.setNewData(list);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps are ignored without any message while the user is not logged in.
                if (!UserUtils.Static.isLogin()) {
                    return;
                }
                // Reads from the field rather than the adapter; this only works because
                // updateDataView keeps both on the same list.
                TiKuQuestionSheetMoreBean bean = list.get(position);
                ARouterUtils.INSTANCE.goSheetDetail(mActivity,
                        bean.getSheet_id(),
                        bean.getSheet_type(), appId, appType, bean.getIs_level());
            }
        });
    }


    @Override
    protected void initData() {
        getDataBatch();
    }

    private void getDataBatch() {
        mPresenter.updateData();
    }


    @Override
    public void updateDataView(List<TiKuQuestionSheetMoreBean> listCache) {
        // Storing the same list the adapter shows keeps click positions in line with the beans on
        // screen.
        list = listCache;
        adapter.setNewData(listCache);
    }

    @Override
    public void updateDataViewError() {
        // Only a toast is shown; the grid keeps whatever it showed before.
        ToastUtils.showShort("连接失败，请稍后重试");
    }

    @Override
    public void onEventResume() {
        getDataBatch();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(String message) {
        // On either payment-success message, a refresh is requested through postEventResume so
        // that sheets unlocked by the payment appear.
        if (!StringUtils.isTrimEmpty(message) && message.equals("pay_sucess") || message.equals("wx_pay_success")) {
            postEventResume();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The span count is fixed per layout manager here, so a new manager is built for the new
        // screen width, and the adapter is set again to redraw with it.
        int column = ScreenUtils.getScreenWidth() / DisplayUtil.dp2px(mActivity, 120);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), column);
        if (recycler_view != null) {
            recycler_view.setLayoutManager(gridLayoutManager);
            recycler_view.setAdapter(adapter);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the "sheet_list_more" entry from the default MMKV store each time the view is
        // destroyed.
        MMKV.defaultMMKV().removeValueForKey("sheet_list_more");
    }
}
