package com.lorlezo.lib_model.base.presenter;

import android.os.Bundle;

import com.lorlezo.lib_model.base.interfaces.IPresenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Holds the attached view and the requests started for it; the requests are disposed when the
 * view detaches.
 */
public abstract class BasePresenter<V> implements IPresenter<V> {
    protected V mView;
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    public V getMView() {
        return mView;
    }

    @Override
    public void attachView(V view) {
        mView = view;
    }

    @Override
    public void detachView() {
        compositeDisposable.clear();
    }

    public void addDispose(Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    @Override
    public void initData(Bundle bundle) {
    }

    @Override
    public void refresh() {
    }
}
