package com.lorlezo.lib_model.base.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorlezo.lib_model.base.interfaces.IPresenter;

/**
 * An activity with its own layout (initLayout()) and a presenter, attached before the subclass's
 * onCreate goes on and detached when it is destroyed.
 *
 * @param <T> the screen's data type (unused by the base)
 */
public abstract class BasePresenterActivity<T, V, P extends IPresenter<V>> extends BaseFragmentActivity {

    public abstract int initLayout();

    public abstract IPresenter<V> getPresenter();

    @Override
    protected Fragment initFragment() {
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initContentView(@Nullable Bundle savedInstanceState) {
        setContentView(initLayout());
        getPresenter().attachView((V) this);
        getPresenter().initData(getIntent().getExtras());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getPresenter().detachView();
    }
}
