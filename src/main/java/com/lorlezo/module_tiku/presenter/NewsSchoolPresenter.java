/*
 * Fetches a page of information items from the MainModel and passes it to the bound
 * NewsSchoolContract view. Each updateData call starts one subscription, which ends in either
 * updateDataView or updateDataViewError.
 */
package com.lorlezo.module_tiku.presenter;

import com.blankj.utilcode.util.LogUtils;
import com.lorlezo.lib_model.base.presenter.BasePresenter;
import com.lorlezo.lib_model.bean.tiku.InformationData;
import com.lorlezo.lib_model.model.AllModelSingleton;
import com.lorlezo.lib_model.model.MainModel;
import com.lorlezo.module_tiku.contract.NewsSchoolContract;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class NewsSchoolPresenter extends BasePresenter<NewsSchoolContract.View> implements NewsSchoolContract.Presenter {
    /**
     * Taken from AllModelSingleton once, when the presenter is created.
     */
    MainModel mMainModel = AllModelSingleton.INSTANCE.getMainModel();

    @Override
    public void updateData(String keyword, String type, int page, int pageSize) {
        try {
            // The request runs on the io scheduler and the callbacks run on the main thread, so
            // the view can update widgets. The subscription is passed to addDispose.
            addDispose(mMainModel.getInformation(keyword, type, page, pageSize)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ArrayList<InformationData>>() {
                        @Override
                        public void accept(ArrayList<InformationData> list) throws Exception {
                            // The requested pageSize is returned along with the rows, rather than
                            // the number of rows received, so the view knows which request this
                            // answers.
                            mView.updateDataView(list, pageSize);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // The view is notified before logging, so its spinners stop even if
                            // logging fails.
                            mView.updateDataViewError();
                            LogUtils.dTag("getInformation fail", throwable);
                        }
                    }));
        } catch (Exception e) {
            // Reached only for exceptions thrown while setting up the chain; failures of the
            // request itself go to the error consumer above.
            e.printStackTrace();
        }
    }

    /**
     * Does nothing; to reload, the view must call updateData again.
     */
    @Override
    public void refresh() {

    }
}
