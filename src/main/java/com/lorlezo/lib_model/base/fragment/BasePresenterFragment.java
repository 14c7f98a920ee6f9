package com.lorlezo.lib_model.base.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorlezo.lib_model.base.interfaces.IPresenter;

/**
 * A fragment with a presenter: the presenter is attached and gets the arguments before
 * initView(); after initView() and initData() its refresh() makes the first load; it is detached
 * with the view.
 *
 * @param <T> the screen's data type (unused by the base)
 */
public abstract class BasePresenterFragment<T, V, P extends IPresenter<V>> extends BaseFragment {

    public abstract IPresenter<V> getPresenter();

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        getPresenter().attachView((V) this);
        getPresenter().initData(getArguments());
        super.onViewCreated(view, savedInstanceState);
        getPresenter().refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getPresenter().detachView();
    }
}
