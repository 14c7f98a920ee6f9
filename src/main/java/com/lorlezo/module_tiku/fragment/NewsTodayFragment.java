/*
 * Shows a paged, pull-to-refresh list of information items, and opens either a goods page or a
 * detail web page when an item is tapped. Every request goes through NewsTodayPresenter, which
 * calls updateDataView with the rows and the page size that was asked for. That page size tells a
 * 20-row list page apart from the one-row unlock probe, which is sent on each resume while
 * is_unlock is still 0. The page field is the shared cursor: refresh sets it to 1, load-more
 * increments it, and a failed load-more steps it back.
 */
package com.lorlezo.module_tiku.fragment;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment;
import com.lorlezo.lib_model.base.interfaces.IPresenter;
import com.lorlezo.lib_model.bean.tiku.InformationData;
import com.lorlezo.lib_model.help.RecycleViewDivider;
import com.lorlezo.lib_model.help.TiKuOnLineHelper;
import com.lorlezo.lib_model.util.NightModeUtil;
import com.lorlezo.module_tiku.R;
import com.lorlezo.module_tiku.adapter.TiKuNewsTodayAdapter;
import com.lorlezo.module_tiku.contract.NewsTodayContract;
import com.lorlezo.module_tiku.presenter.NewsTodayPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class NewsTodayFragment extends BasePresenterFragment<String, NewsTodayContract.View, NewsTodayContract.Presenter> implements NewsTodayContract.View {
    private RecyclerView recyclerView;
    /**
     * Created with the fragment and handed to the base class through getPresenter; every request
     * in this class goes through this instance.
     */
    private NewsTodayPresenter mPresenter = new NewsTodayPresenter();
    private SmartRefreshLayout smart_refresh;
    private TiKuNewsTodayAdapter adapter;
    /**
     * page is the 1-based page of the latest list request, and pageSize is the batch size sent
     * with it. is_unlock starts at 0 and is set from an unlock probe; once it becomes 1, onResume
     * stops sending the probe.
     */
    private int page = 1, pageSize = 20, is_unlock;
    /**
     * Every row loaded so far, in order. The adapter is given this same list object, and item
     * click positions index into it.
     */
    private List<InformationData> list = new ArrayList<>();

    /**
     * Passed to the adapter's updateSearch each time a list page arrives.
     */
    private String searchContent = "";

    @NotNull
    @Override
    public IPresenter getPresenter() {
        return mPresenter;
    }


    @Override
    public int initLayoutId() {
        return R.layout.fragment_news_today;
    }


    @Override
    protected void initView() {
        super.initView();
        // mView is the layout inflated from initLayoutId; both views must be found before
        // initRecyclerView and addListener use them.
        recyclerView = mView.findViewById(R.id.recyclerView);
        smart_refresh = mView.findViewById(R.id.smart_refresh);
        initRecyclerView();
        addListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the unlock state is checked again after returning from another
        // screen, until a probe reports it as unlocked.
        getIsUnlock();
    }

    private void addListener() {
        smart_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh starts again at page 1, so updateDataView replaces the rows rather
                // than appending to them.
                page = 1;
                getDataBatch();
            }
        });
        smart_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // page is advanced before the request is sent; if the request fails,
                // updateDataViewError steps it back so the next pull asks for the same page again.
                page++;
                getDataBatch();
            }
        });
    }

    private void initRecyclerView() {
        adapter = new TiKuNewsTodayAdapter();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // An item whose own is_unlock is exactly "0" opens the goods page for its
                // service_id; a blank value or any other value opens the article.
                if (!StringUtils.isTrimEmpty(list.get(position).getIs_unlock()) && "0".equals(list.get(position).getIs_unlock())) {//跳转商品页面
                    //未设置支付题库时使用当前题库
                    if(TextUtils.isEmpty(TiKuOnLineHelper.INSTANCE.getCurrentPayAppId())||TextUtils.isEmpty(TiKuOnLineHelper.INSTANCE.getCurrentPayAppType())){
                        // If either pay field is empty, both are overwritten with the current app
                        // id and type, so the pair always comes from the same app.
                        TiKuOnLineHelper.INSTANCE.setCurrentPayAppId(TiKuOnLineHelper.INSTANCE.getCurrentAppId());
                        TiKuOnLineHelper.INSTANCE.setCurrentPayAppType(TiKuOnLineHelper.INSTANCE.getCurrentAppType());
                    }
                    ARouter.getInstance()
                            .build("/find/ShopDetailActivity")
                            .withString("goods_id", list.get(position).getService_id())
                            .withString("is_shop", "1")
                            .navigation();
                } else {
                    // "&is_night=1" is added only in night mode, and "&app_id=" with the current
                    // app id is always added. Both are joined with "&", so the item URL is taken
                    // to already hold a query string: "news?id=7" in night mode with app 3 becomes
                    // "news?id=7&is_night=1&app_id=3".
                    ARouter.getInstance()
                            .build("/module_tiku/NewsDetailActivity")
                            .withString("web_view_title", "查看详情")
                            .withString("web_view_url", (NightModeUtil.isNightMode() ? list.get(position).getUrl() + "&is_night=1" : list.get(position).getUrl()) + "&app_id=" + TiKuOnLineHelper.INSTANCE.getCurrentAppId())
                            .navigation();
                }
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // The divider colour is picked once, from the night mode in effect at setup.
        if (NightModeUtil.isNightMode()) {
            recyclerView.addItemDecoration(new RecycleViewDivider(mActivity, 0, SizeUtils.dp2px(0.8f), mActivity.getResources().getColor(R.color.color_38404b)));
        } else {
            recyclerView.addItemDecoration(new RecycleViewDivider(mActivity, 0, SizeUtils.dp2px(0.8f), mActivity.getResources().getColor(R.color.color_EAEAEA)));
        }
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        super.initData();
        // The first list page is requested here, while onResume sends the unlock probe separately.
        getDataBatch();
    }

    private void getDataBatch() {
        // Type "1" with an empty keyword asks for pageSize rows (20) at the current page.
        mPresenter.updateData("", "1", page, pageSize);
    }

    private void getIsUnlock() {
        // A single row with type "2" is enough, because updateDataView reads only the first item's
        // is_unlock from this response.
        if (is_unlock == 0) {
            mPresenter.updateData("", "2", 1, 1);
        }
    }

    @Override
    public void updateDataView(@NotNull ArrayList<InformationData> list, int pageSize) {
        // Both spinners are stopped first, whichever request this answers, including the unlock
        // probe.
        finishLoadData();
        // The parameter shadows the field: in this method list is the incoming batch, and
        // this.list holds the accumulated rows.
        if (list == null) {
            list = new ArrayList<>();
        }
        // Any response to a request of size 1 is treated as the unlock probe. Its rows are not
        // shown; only the flag is updated and the existing rows are redrawn.
        if (pageSize == 1) {
            if (list.size() > 0 && is_unlock == 0) {
                // The flag can only go from 0 to 1 here. An empty probe leaves it at 0, so the
                // next resume probes again.
                is_unlock = "1".equals(list.get(0).getIs_unlock()) ? 1 : 0;
            }
            adapter.setIs_unlock(is_unlock);
            adapter.notifyDataSetChanged();
            return;
        }
        // A short page marks the end: with pageSize 20, a page of 13 rows turns load-more off, and
        // a full page of 20 keeps it on. A total that is an exact multiple of 20 needs one more,
        // empty, page before load-more turns off.
        if (list.size() < pageSize) {
            smart_refresh.setEnableLoadMore(false);
        } else {
            smart_refresh.setEnableLoadMore(true);
        }
        // Page 1 covers both the first load and pull-to-refresh; later pages append.
        if (page == 1) {
            this.list.clear();
            this.list.addAll(list);
        } else {
            this.list.addAll(list);
        }
        // The flag and the search text are set before setNewData, so the rows bind with the
        // current values.
        adapter.setIs_unlock(is_unlock);
        adapter.updateSearch(searchContent, getContext());
        adapter.setNewData(this.list);
    }


    @Override
    public void updateDataViewError() {
        // Only a failed load-more steps page back; a failed refresh leaves it at 1. isLoading must
        // be read before finishLoadData clears the loading state.
        if (smart_refresh.isLoading() && page > 1) {
            page--;
        }
        finishLoadData();
        ToastUtils.showShort("连接失败，请稍后重试");
    }


    /**
     * Ends both indicators, because the caller does not track which one started the request.
     */
    public void finishLoadData() {
        smart_refresh.finishRefresh();
        smart_refresh.finishLoadMore();
    }

}
